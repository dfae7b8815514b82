/*
 * Drives the item-creation and look-publishing screens end to end under Robolectric, with native
 * graphics and a phone-sized configuration so views are really measured, laid out and drawn.
 * Outside apps are played by helpers: camera writes a bitmap to the path in the capture intent,
 * album answers a pick with either a file URI or a content URI that the Album provider resolves to
 * the file it last saved, and filter, pickType and pickBrand start the child screen from the
 * intent the parent launched and pass it to returnResult. Each helper consumes the next
 * started-for-result intent, so helpers must be called in the order the screen launches its
 * activities. The tests then check what the server stored through post calls.
 */
package com.zenmelia.lezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.zenmelia.lezi.ui.goods.CreateGoodsActivity;
import com.zenmelia.lezi.ui.goods.EditPicActivity;
import com.zenmelia.lezi.ui.goods.NewGoodsActivity;
import com.zenmelia.lezi.ui.left.ChoiceBrandActivity;
import com.zenmelia.lezi.ui.left.ChoiceGoodsActivity;
import com.zenmelia.lezi.ui.left.ChoiceTagActivity;
import com.zenmelia.lezi.ui.style.SendStyleGoodsActivity;

import android.widget.ExpandableListView;
import android.widget.GridView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.time.Duration;

/** Publishing an item and a look, on a phone's screen drawn for real. */
@Config(qualifiers = "w360dp-h640dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PublishTest extends AppTest {

    /** The device's media store, as far as the album answers: one picture's path. */
    public static class Album extends ContentProvider {
        /**
         * Static and shared: album writes it before delivering its result, and query reads it. It
         * keeps its value across tests, so each album call sets it again before the screen can
         * query.
         */
        static String path;

        @Override
        public boolean onCreate() {
            // Returning true reports the provider as loaded, so Robolectric can register it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // The URI, projection, selection and order are ignored. Every query gets a one-row
            // cursor whose single DATA column holds path, so any image content URI resolves to the
            // last picture album saved. A null path gives a row holding null.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Every URI is reported as JPEG, whatever it names.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Writes are not supported: insert returns null, and delete and update below report
            // zero rows.
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /**
     * A 60x80 ARGB_8888 bitmap filled with one colour; the camera fills it blue and the album
     * green.
     */
    private static Bitmap photo(int color) {
        Bitmap bm = Bitmap.createBitmap(60, 80, Bitmap.Config.ARGB_8888);
        bm.eraseColor(color);
        return bm;
    }


    /** The camera app: writes the photo where the screen asked, and returns OK. */
    private static void camera(Activity screen) {
        // Consumes the next for-result intent and fails unless it asks for an image capture.
        ShadowActivity.IntentForResult take = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, take.intent.getAction());
        // The screen chooses where the photo goes; getPath is used as a file path, so a file-style
        // URI is expected here.
        Uri out = take.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The save must succeed before OK is reported, or the screen would read a missing file.
        assertTrue(com.zenmelia.lezi.util.BitmapUtil.saveBitmap2file(photo(Color.BLUE), out.getPath()));
        // Data is null because a capture result is read from the output file, not from the result
        // intent.
        shadowOf(screen).receiveResult(take.intent, Activity.RESULT_OK, null);
    }

    /** The gallery app: hands back a picture of the media store, or (asFile) the picture's file itself. */
    private static void album(Activity screen, boolean asFile) {
        ShadowActivity.IntentForResult pick = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Saved in the screen's cache directory and overwritten on each call.
        File picture = new File(screen.getCacheDir(), "album.jpg");
        com.zenmelia.lezi.util.BitmapUtil.saveBitmap2file(photo(Color.GREEN), picture.getPath());
        // Set before receiveResult so the provider already knows the path when the screen queries
        // it.
        Album.path = picture.getPath();
        // With asFile the screen gets a file URI it can read directly; otherwise it gets a content
        // URI under the media authority, which Album answers whatever the rest of the path is.
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(asFile ? Uri.fromFile(picture) : Uri.parse("content://media/external/images/media/7")));
    }

    /** A gallery that hands back nothing: the screen goes on waiting for a picture. */
    private static void albumHandsBackNothing(Activity screen) {
        click(screen, R.id.ll_pic);
        // Option 1 is the album, as in addPicture, where sources 1 and 2 both map to 1.
        pickInDialog(1);
        // OK with null data: the screen must ignore it rather than open the filter screen.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Proves nothing else was started, so no filter screen follows an empty pick.
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
    }

    /** The filter screen: the window is drawn as a device draws it, a filter is picked and kept. */
    private static void filter(Activity screen) {
        EditPicActivity edit = start(EditPicActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        View window = edit.getWindow().getDecorView();
        // Draws the whole window into an off-screen bitmap. Math.max(1, ...) is needed because
        // createBitmap rejects a zero size, which a window reports before layout.
        window.draw(new Canvas(Bitmap.createBitmap(Math.max(1, window.getWidth()), Math.max(1, window.getHeight()),
                Bitmap.Config.ARGB_8888)));
        // Advances the main looper's fake clock by 500 ms so that work the screen posted with a
        // delay runs before the previews are checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // After drawing, all six filter previews must be visible.
        for (int shown : new int[]{R.id.iv_none_show, R.id.iv_one_show, R.id.iv_two_show, R.id.iv_three_show,
                R.id.iv_four_show, R.id.iv_five_show}) {
            assertEquals(View.VISIBLE, edit.findViewById(shown).getVisibility());
        }
        // Chooses the filter behind ll_two, then confirms it with tv_right.
        click(edit, R.id.ll_two);
        click(edit, R.id.tv_right);
        returnResult(screen, edit);
    }

    /** Picks T恤 in the type picker the screen opened. */
    private static void pickType(Activity screen) {
        ChoiceGoodsActivity types = start(ChoiceGoodsActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        ExpandableListView list = (ExpandableListView) types.findViewById(R.id.lv_goods_list);
        // The type list is filled asynchronously; the test needs all four groups before indexing
        // into them.
        waitUntil(() -> list.getExpandableListAdapter() != null && list.getExpandableListAdapter().getGroupCount() == 4);
        list.expandGroup(0);
        // The flat position of child 0 in group 0 exists only once that group is expanded, so this
        // must follow expandGroup. A fresh View stands in for the clicked row.
        list.performItemClick(new View(types), list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(0, 0)), 0);
        click(types, R.id.tv_right);
        returnResult(screen, types);
    }

    /** Picks the brand at row in the one-brand picker the screen opened. */
    private static void pickBrand(Activity screen, int row) {
        ChoiceBrandActivity brands = start(ChoiceBrandActivity.class, shadowOf(screen).getNextStartedActivityForResult().intent);
        ListView list = (ListView) brands.findViewById(R.id.lv_brand);
        // Waits for six rows so that any row up to index 5 can be clicked.
        waitForRows(list, 6);
        clickItem(list, row);
        click(brands, R.id.tv_right);
        returnResult(screen, brands);
    }

    /**
     * Adds a picture from the camera (source 0), the album (1) or the album of a gallery that hands back
     * the file (2) through the filter, and waits for its upload.
     */
    private static void addPicture(Activity screen, int source, int upload) {
        click(screen, R.id.ll_pic);
        // Math.min folds sources 1 and 2 into dialog option 1 (album); the two differ only in the
        // URI the album returns.
        pickInDialog(Math.min(source, 1));
        if (source == 0) {
            camera(screen);
        } else {
            album(screen, source == 2);
        }
        filter(screen);
        // The upload argument must name the view the screen hides once the picture is in; each
        // screen uses its own id.
        waitUntil(() -> screen.findViewById(upload).getVisibility() == View.GONE);
    }

    /** Makes the new item women's T恤 of the brand and colour at those rows. */
    private static void describeItem(CreateGoodsActivity create, int brandRow, int colorRow) {
        click(create, R.id.ll_sex);
        // Option 1 of the sex dialog; the javadoc calls this women's.
        pickInDialog(1);
        click(create, R.id.ll_name);
        pickType(create);
        click(create, R.id.ll_brand);
        pickBrand(create, brandRow);
        click(create, R.id.ll_color);
        pickInDialog(colorRow);
    }

    private static JsonObject myItems(String userId) {
        // Asks for the first page of up to 12 items, enough for the two the test expects.
        return post("/consumer/findMyItemPage", "userId", userId, "nextPage", "0", "pageSize", "12");
    }

    @Test
    public void publishAnItemFromTheCameraOrTheAlbumWithAFilter() {
        // Registers Album under the "media" authority, so the content URIs album returns resolve
        // through it.
        Robolectric.setupContentProvider(Album.class, "media");
        String mei = register("13800000001", "Mei", "1");
        logIn("13800000001");
        // Source 0 (camera) on the first pass, then 1 (album) on the second.
        for (int source = 0; source < 2; source++) {
            CreateGoodsActivity create = start(CreateGoodsActivity.class);
            if (source == 1) {
                // On the album pass, an empty gallery result is checked first on the same screen.
                albumHandsBackNothing(create);
            }
            // Uploading with no picture is refused first; after a picture is added, a missing sex
            // is refused next.
            click(create, R.id.tv_upload);
            assertEquals("请上传图片", toast());
            addPicture(create, source, R.id.ll_upload);
            click(create, R.id.tv_upload);
            assertEquals("请选择性别", toast());
            // Brand row 2 and colour row 3.
            describeItem(create, 2, 3);
            click(create, R.id.ll_level);
            // Level option 1; the check below expects the saved item's privacyLevel to be "2".
            pickInDialog(1);
            click(create, R.id.ll_add_watermark);
            type(create, R.id.et_description, "新买的");
            click(create, R.id.tv_upload);
            waitForToast("新建单品成功");
            // A successful upload must finish the create screen.
            assertTrue(create.isFinishing());
        }
        JsonObject item = myItems(mei).getAsJsonArray("content").get(0).getAsJsonObject();
        // One item per pass of the loop, so two in all.
        assertEquals(2, myItems(mei).getAsJsonArray("content").size());
        assertEquals("2", item.get("privacyLevel").getAsString());
        // The server stores the uploaded picture under an "upload/" path.
        assertTrue(item.get("icon").getAsString().startsWith("upload/"));
    }

    @Test
    public void publishALookWithTagsAndOwnItemsThenShareIt() {
        String mei = register("13800000001", "Mei", "1");
        // Gives the user one item in advance, so the item picker below starts with it listed.
        publishItem(mei, "1", "1");
        logIn("13800000001");
        SendStyleGoodsActivity send = start(SendStyleGoodsActivity.class);
        albumHandsBackNothing(send);
        // Source 2: the album returns a file URI, so this test needs no registered provider.
        addPicture(send, 2, R.id.ll_upload_pic);
        click(send, R.id.tv_upload);
        // The look screen's checks run in order: picture, then sex, then at least one tag.
        assertEquals("请选择性别", toast());
        click(send, R.id.ll_sex);
        pickInDialog(1);
        click(send, R.id.tv_upload);
        assertEquals("请添加标签", toast());

        // With nothing typed in et_tag, tv_add_tag opens the tag picker, whose intent is taken
        // next.
        click(send, R.id.tv_add_tag);
        ChoiceTagActivity tags = start(ChoiceTagActivity.class, shadowOf(send).getNextStartedActivityForResult().intent);
        ListView tagList = (ListView) tags.findViewById(R.id.lv_tag);
        waitForRows(tagList, 6);
        clickItem(tagList, 3);
        returnResult(send, tags);
        type(send, R.id.et_tag, "春装");
        click(send, R.id.tv_add_tag);
        click(send, R.id.tv_add_tag);
        // Typing the same tag again must be refused with a duplicate warning, so the look saves
        // two tags: the picked one and the typed one.
        type(send, R.id.et_tag, "春装");
        click(send, R.id.tv_add_tag);
        assertEquals("不能重复添加", toast());

        GridView goods = (GridView) send.findViewById(R.id.gv_goods);
        // Cell 0 of the goods grid opens the picker of the user's own items.
        clickItem(goods, 0);
        NewGoodsActivity add = start(NewGoodsActivity.class, shadowOf(send).getNextStartedActivityForResult().intent);
        GridView mine = ((PullToRefreshGridView) add.findViewById(R.id.gv_add_goods)).getRefreshableView();
        // Two rows: cell 0, which opens item creation, and the item published in advance.
        waitForRows(mine, 2);
        clickItem(mine, 0);
        CreateGoodsActivity create = start(CreateGoodsActivity.class, shadowOf(add).getNextStartedActivityForResult().intent);
        addPicture(create, 0, R.id.ll_upload);
        // Brand row 4 and colour row 0 this time.
        describeItem(create, 4, 0);
        click(create, R.id.tv_upload);
        waitForToast("新建单品成功");
        // Handing the new item back makes the picker reload, hence three rows below.
        returnResult(add, create);
        waitForRows(mine, 3);
        // Picks rows 1 and 2, the two items, leaving cell 0 alone.
        clickItem(mine, 1);
        clickItem(mine, 2);
        click(add, R.id.tv_right);
        returnResult(send, add);
        // The grid shows three cells while the saved look lists two items, as checked at the end.
        assertEquals(3, goods.getAdapter().getCount());

        click(send, R.id.ll_add_watermark);
        click(send, R.id.tv_upload);
        waitForToast("发布搭配成功");
        // Publishing also sends a broadcast with the share action; the test waits until one
        // appears among the app's broadcasts.
        waitUntil(() -> shadowOf(send.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "com.zenmelia.share".equals(i.getAction())));
        assertTrue(send.isFinishing());
        // newestLooks().get(0) is taken as the look just published.
        JsonObject look = post("/look/findLookDetail", "userId", mei, "lookId", newestLooks().get(0));
        assertEquals(2, look.getAsJsonArray("itemList").size());
        assertEquals(2, look.getAsJsonArray("labelList").size());
    }
}
