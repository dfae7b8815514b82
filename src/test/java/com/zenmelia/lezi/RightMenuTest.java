/*
 * Covers the right menu's screens: published and collected grids, system messages and
 * conversations, profile editing with an avatar upload, privacy level and password change, account
 * binding, the help page and leaving the app with a double back press. Each test seeds data
 * through server posts and registrations, logs in, drives the screens with clicks and typing, and
 * then checks both the screen and the server's answer. confirm presses the positive button of the
 * latest alert dialog, so it must follow the action that opened that dialog. storedUser reads the
 * user object kept in preferences, showing what a screen saved locally.
 */
package com.zenmelia.lezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.zenmelia.lezi.obj.InfoVoListObj;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.ui.HomeActivity;
import com.zenmelia.lezi.ui.right.ChangePswActivity;
import com.zenmelia.lezi.ui.right.DatumDetailActivity;
import com.zenmelia.lezi.ui.right.EditMyInfoActivity;
import com.zenmelia.lezi.ui.right.HelpActivity;
import com.zenmelia.lezi.ui.right.LockOtherActivity;
import com.zenmelia.lezi.ui.right.MyMsgActivity;
import com.zenmelia.lezi.ui.right.MyMsgDetailActivity;
import com.zenmelia.lezi.ui.right.MyPublishActivity;
import com.zenmelia.lezi.ui.right.PersonnalSettingActivity;
import com.zenmelia.lezi.ui.style.StyleDetailActivity;
import com.zenmelia.lezi.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.Predicate;


/** The right menu's screens, and leaving the app. */
public class RightMenuTest extends AppTest {

    private static View rightMenu(HomeActivity home) {
        // The right menu is the fl_right container inside home; tests click its rows directly
        // without opening a drawer.
        return home.findViewById(R.id.fl_right);
    }

    private static void confirm() {
        // Takes the most recent alert dialog; if none was shown this is null and the call below
        // throws.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** How many texts the shown view shows that match. */
    private static int shownTexts(View view, Predicate<String> match) {
        // isShown also checks ancestors, so a hidden view and everything under it count as zero.
        if (!view.isShown()) {
            return 0;
        }
        // A TextView, or any subclass such as a button, counts as a leaf: 1 if its text matches,
        // else 0.
        if (view instanceof TextView) {
            return match.test(((TextView) view).getText().toString()) ? 1 : 0;
        }
        int count = 0;
        // The instanceof check in the loop condition makes views that are neither text nor groups
        // count 0. A row with a matching title and a non-matching date gives 1.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            count += shownTexts(((ViewGroup) view).getChildAt(i), match);
        }
        return count;
    }

    private static UserObj storedUser() {
        // The object saved under the "user" key, cast to UserObj.
        return (UserObj) PreferencesUtil.getPreferences(RuntimeEnvironment.getApplication(), "user");
    }

    @Test
    public void myPublishedAndCollectedAreListedDeletedAndUncollected() {
        String mei = register("13800000001", "Mei", "1");
        // The first user publishes two looks and the second user one; the first user then collects
        // the newest look, so that user's collected list holds one entry.
        publishLook(mei, "1", "");
        publishLook(mei, "1", "");
        String other = register("13800000002", "Lan", "1");
        publishLook(other, "1", "");
        post("/myCollect/collectOrCancleShowId", "userId", mei, "showId", newestLooks().get(0), "type", "1", "operatorType", "1");
        logIn("13800000001");
        HomeActivity home = start(HomeActivity.class);

        rightMenu(home).findViewById(R.id.ll_mypublish).performClick();
        MyPublishActivity published = follow(home, MyPublishActivity.class);
        GridView grid = ((PullToRefreshGridView) published.findViewById(R.id.gv_publish)).getRefreshableView();
        waitForRows(grid, 2);
        clickItem(grid, 0);
        // In normal mode a cell opens the look detail.
        assertEquals(StyleDetailActivity.class.getName(), shadowOf(published).getNextStartedActivity().getComponent().getClassName());
        // tv_right toggles delete mode, and its label becomes "完成" while the mode is on.
        click(published, R.id.tv_right);
        assertEquals("完成", text(published, R.id.tv_right));
        row(grid, 0).findViewById(R.id.iv_delete).performClick();
        confirm();
        waitForRows(grid, 1);
        // The server must agree that one of the two looks is left.
        assertEquals(1, post("/consumer/findMyLookPage", "userId", mei).getAsJsonArray("content").size());

        rightMenu(home).findViewById(R.id.ll_mycollect).performClick();
        // Collections reuse MyPublishActivity with the same grid id.
        MyPublishActivity collected = follow(home, MyPublishActivity.class);
        GridView collects = ((PullToRefreshGridView) collected.findViewById(R.id.gv_publish)).getRefreshableView();
        waitForRows(collects, 1);
        click(collected, R.id.tv_right);
        row(collects, 0).findViewById(R.id.iv_delete).performClick();
        confirm();
        waitForRows(collects, 0);
        assertEquals(0, post("/consumer/findMyCollectPublish", "userId", mei, "lookOrItem", "1")
                .getAsJsonArray("content").size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void messagesSystemAndConversationsAreReadDeletedAndAnswered() {
        String mei = register("13800000001", "Mei", "1");
        String lan = register("13800000002", "Lan", "1");
        publishLook(mei, "1", "");
        // Three events addressed to the first user: a follow, a comment on the look and a private
        // message.
        post("/friends/addOrCancleFans", "userId", lan, "friendsId", mei, "operator", "1");
        post("/comments/createOrResponseComments", "showId", newestLooks().get(0), "userId", lan, "commentsId", "", "content", "好看");
        post("/info/sendMessageToOther", "userId", lan, "userId1", mei, "content", "在吗");
        logIn("13800000001");
        HomeActivity home = start(HomeActivity.class);
        rightMenu(home).findViewById(R.id.ll_my_msg).performClick();
        MyMsgActivity messages = start(MyMsgActivity.class, shadowOf(home).getNextStartedActivityForResult().intent);
        ListView system = ((PullToRefreshListView) messages.findViewById(R.id.lv_msg_system)).getRefreshableView();
        // The adapter count includes the pull-to-refresh list's headers and footers, so three
        // notices means 3 plus those.
        waitUntil(() -> system.getAdapter().getCount() == 3 + system.getHeaderViewsCount() + system.getFooterViewsCount());
        assertEquals("1", text(messages, R.id.tv_mine_num));
        // Adapter position of the first notice, after the headers.
        int first = system.getHeaderViewsCount();
        // On a phone's screen the three notices fit at once, each showing its text and date once.
        shadowOf(Looper.getMainLooper()).idle();
        // Every adapter position has a child view, so getChildAt(i) lines up with getItem(i); a
        // scrolled list would break this.
        assertEquals(system.getAdapter().getCount(), system.getChildCount());
        for (int i = first; i < first + 3; i++) {
            String content = ((InfoVoListObj) system.getAdapter().getItem(i)).getContent();
            assertEquals(1, shownTexts(system.getChildAt(i), content::equals));
            // The date must appear once, written as digits in the form dddd.dd.dd.
            assertEquals(1, shownTexts(system.getChildAt(i), t -> t.matches("\\d{4}\\.\\d{2}\\.\\d{2}")));
        }
        clickItem(system, first);
        assertEquals(StyleDetailActivity.class.getName(), shadowOf(messages).getNextStartedActivity().getComponent().getClassName());
        click(messages, R.id.tv_right);
        // Delete mode is on, so the second notice's row shows a delete button.
        row(system, first + 1).findViewById(R.id.iv_delete).performClick();
        confirm();
        waitForToast("删除成功");
        // Two notices remain on the server after one of three is deleted.
        assertEquals(2, post("/info/findSystemInfoPage", "userId", mei).getAsJsonArray("infoVoList").size());

        click(messages, R.id.ll_mine);
        ListView mine = ((PullToRefreshListView) messages.findViewById(R.id.lv_msg_mine)).getRefreshableView();
        waitUntil(() -> mine.getAdapter().getCount() == 1 + mine.getHeaderViewsCount() + mine.getFooterViewsCount());
        clickItem(mine, mine.getHeaderViewsCount());
        MyMsgDetailActivity talk = follow(messages, MyMsgDetailActivity.class);
        // The conversation is titled with the other user's name.
        assertEquals("Lan", text(talk, R.id.tv_title));
        ListView lines = (ListView) talk.findViewById(R.id.lv_msg_detail);
        // One line: the message the other user sent.
        waitForRows(lines, 1);
        click(talk, R.id.tv_send);
        // An empty send is refused before any request is made.
        assertEquals("发送内容不能为空", toast());
        type(talk, R.id.et_content, "在的");
        click(talk, R.id.tv_send);
        waitUntil(() -> lines.getAdapter().getCount() == 2);
        // Read from the other user's side: the reply is the second line of the conversation.
        assertEquals("在的", post("/info/findusMsgList", "userId", lan, "otherId", mei).getAsJsonArray("object")
                .get(1).getAsJsonObject().get("content").getAsString());

        click(messages, R.id.tv_right);
        click(messages, R.id.tv_right);
        row(mine, mine.getHeaderViewsCount()).findViewById(R.id.iv_delete).performClick();
        confirm();
        waitForToast("删除成功");
        // The deleted conversation no longer appears in the server's list.
        assertEquals(0, post("/info/findMessageUser", "userId", mei).getAsJsonArray("content").size());
    }

    @Test
    public void myDataIsShownEditedWithAnUploadedAvatarAndShownBack() {
        register("13800000001", "Mei", "1");
        logIn("13800000001");
        DatumDetailActivity datum = start(DatumDetailActivity.class);
        // The profile loads asynchronously, so the test waits for the nickname.
        waitUntil(() -> "Mei".equals(text(datum, R.id.tv_nickname)));
        assertEquals("北京 朝阳区", text(datum, R.id.tv_city));
        click(datum, R.id.tv_edit);
        EditMyInfoActivity edit = start(EditMyInfoActivity.class, shadowOf(datum).getNextStartedActivityForResult().intent);
        // A gallery that hands back nothing leaves the avatar as it was.
        click(edit, R.id.tv_edit);
        pickInDialog(1);
        shadowOf(edit).receiveResult(shadowOf(edit).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        assertEquals("头像获取失败", toast());
        click(edit, R.id.tv_edit);
        pickInDialog(1);
        Intent pick = shadowOf(edit).getNextStartedActivityForResult().intent;
        Bitmap avatar = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        avatar.eraseColor(Color.MAGENTA);
        // The avatar arrives as a bitmap in the "data" extra of the result.
        shadowOf(edit).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("data", avatar));
        // Waits until the server is present, the user lookup answers and the main looper is idle,
        // so the avatar upload's callbacks have finished before editing continues.
        waitUntil(() -> server != null && post("/consumer/findConsumerById", "tId", storedUser().gettId()) != null
                && shadowOf(Looper.getMainLooper()).isIdle());
        click(edit, R.id.iv_woman);
        click(edit, R.id.tv_birthday);
        DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months start at zero: 4 is May, so the saved birthday begins "1995-05-20".
        date.updateDate(1995, 4, 20);
        date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // A height of 400 is refused; the message bounds heights between 0 and 300 cm.
        type(edit, R.id.et_height, "400");
        click(edit, R.id.tv_right);
        assertEquals("身高为负数或大于300cm", toast());
        type(edit, R.id.et_height, "165");
        type(edit, R.id.et_weight, "50");
        type(edit, R.id.et_prefrence, "简约");
        click(edit, R.id.tv_right);
        // Saving is asynchronous; the stored user's height is the signal that it finished.
        waitUntil(() -> "165".equals(storedUser().getHeight()));
        assertTrue(storedUser().getIcon().startsWith("upload/"));
        assertTrue(storedUser().getBrithDay().startsWith("1995-05-20"));
        returnResult(datum, edit);
        // After the edit result returns, the profile screen shows the height with a "cm" suffix.
        waitUntil(() -> "165cm".equals(text(datum, R.id.tv_height)));
        assertEquals("简约", text(datum, R.id.tv_prefrence));
    }

    @Test
    public void privacyLevelIsSetAndThePasswordChangedWithTheOldOne() {
        register("13800000001", "Mei", "1");
        logIn("13800000001");
        PersonnalSettingActivity privacy = start(PersonnalSettingActivity.class);
        // ll_friends sets privacy level "2", both locally and on the server, and shows the friends
        // tick.
        click(privacy, R.id.ll_friends);
        waitUntil(() -> "2".equals(storedUser().getPrivacyLevel()));
        assertEquals(View.VISIBLE, privacy.findViewById(R.id.iv_friends).getVisibility());
        assertEquals("2", post("/consumer/findConsumerById", "tId", storedUser().gettId()).get("privacyLevel").getAsString());

        ChangePswActivity change = start(ChangePswActivity.class);
        type(change, R.id.et_oldpsw, "wrongpass");
        type(change, R.id.et_newpsw, "newpass99");
        type(change, R.id.et_newpsw_check, "newpass98");
        click(change, R.id.tv_right);
        // The mismatch is caught at once (plain toast); the wrong old password below is only
        // refused after the server answers, hence waitForToast.
        assertEquals("两次密码不一致", toast());
        type(change, R.id.et_newpsw_check, "newpass99");
        click(change, R.id.tv_right);
        waitForToast("原密码错误");
        // The test takes "abc12345" as the password that registration set.
        type(change, R.id.et_oldpsw, "abc12345");
        click(change, R.id.tv_right);
        waitForToast("修改密码成功");
        // Logging in with the new password must return the user.
        assertEquals("Mei", post("/consumer/login", "loginName", "13800000001", "password", "newpass99")
                .get("name").getAsString());
    }

    @Test
    public void sinaIsBoundAndUnbound() {
        LockOtherActivity lock = start(LockOtherActivity.class);
        // Each new screen reads the binding state again: the first binds, the second sees it bound
        // and unbinds, whose toast shows at once, and the third binds again.
        click(lock, R.id.iv_sina_lock);
        waitForToast("绑定成功");
        LockOtherActivity again = start(LockOtherActivity.class);
        click(again, R.id.iv_sina_lock);
        assertEquals("解除绑定成功", toast());
        LockOtherActivity third = start(LockOtherActivity.class);
        click(third, R.id.iv_sina_lock);
        waitForToast("绑定成功");
    }

    @Test
    public void helpShowsAboutUsFromTheServer() {
        HelpActivity help = start(HelpActivity.class);
        WebView page = (WebView) help.findViewById(R.id.wv_webview);
        // The help text arrives from the server and is loaded with loadDataWithBaseURL, so the
        // test waits for that call.
        waitUntil(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.startsWith("乐子是一个分享时尚搭配和单品的社区"));
    }

    /** HomeActivity times the presses with the wall clock. */
    private static void sleep(long millis) {
        try {
            // A real sleep because the presses are timed by the wall clock, not the looper's fake
            // clock; an interruption fails the test.
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsFinishesEveryOpenScreen() {
        HomeActivity home = start(HomeActivity.class);
        HelpActivity help = start(HelpActivity.class);
        // One back-key press event, reused for every press.
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first press is consumed and only warns with a toast.
        assertTrue(home.onKeyDown(KeyEvent.KEYCODE_BACK, back));
        assertEquals("再按一次退出程序", toast());
        // 2100 ms is past the two-second window, so this press counts as a new first press and
        // nothing finishes.
        sleep(2100);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(home.isFinishing());
        assertFalse(help.isFinishing());
        // 1500 ms after the last press is inside the window, so this press finishes home and the
        // help screen opened after it.
        sleep(1500);
        home.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(home.isFinishing());
        assertTrue(help.isFinishing());
    }
}
