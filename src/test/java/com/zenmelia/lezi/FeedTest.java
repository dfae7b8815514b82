/*
 * Drives the home feeds against a live backend: the popular-looks list, the attention and newest
 * tabs of the home screen, and the mine tab. Each test seeds users, looks and items through the
 * inherited helpers and opens an activity under Robolectric. Pages load asynchronously, so the
 * tests wait on the grid's adapter count rather than asserting at once. Two tests stop the shared
 * server partway through and rebuild it with restartServer, rerunning the same seed so that the
 * retried page has rows to return. Adapter data is read through item, and the views on screen
 * through row.
 */
package com.zenmelia.lezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmelia.lezi.obj.GoodsListDetailObj;
import com.zenmelia.lezi.obj.RefreshObj;
import com.zenmelia.lezi.obj.SearchObj;
import com.zenmelia.lezi.ui.HomeActivity;
import com.zenmelia.lezi.ui.HomeStyleGoodsActivity;
import com.zenmelia.lezi.ui.LoginActivity;
import com.zenmelia.lezi.ui.goods.GoodsDetailActivity;
import com.zenmelia.lezi.ui.menu.AttentionFragment;
import com.zenmelia.lezi.ui.menu.MineFragment;
import com.zenmelia.lezi.ui.menu.NewStyleFragment;
import com.zenmelia.lezi.ui.right.MyIconBigActivity;
import com.zenmelia.lezi.ui.style.StyleDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.List;

/** The lists from home, the attention and newest feeds, mine. */
public class FeedTest extends AppTest {

    /**
     * Casts the adapter's entry, so this throws ClassCastException if the grid's adapter holds
     * anything other than GoodsListDetailObj.
     */
    private static GoodsListDetailObj item(GridView grid, int position) {
        return (GoodsListDetailObj) grid.getAdapter().getItem(position);
    }

    /**
     * Reaches the tab bar as the grandparent of the home icon and searches it for the given id, so
     * this relies on every tab icon sitting inside that same ancestor.
     */
    private static View tab(HomeActivity home, int id) {
        return ((View) home.findViewById(R.id.iv_home).getParent().getParent()).findViewById(id);
    }

    /**
     * Searches the view of the fragment that shown returns, so that fragment must already have a
     * view; the tests tap the matching tab first.
     */
    private static PullToRefreshGridView grid(HomeActivity home, Class<? extends Fragment> cls, int id) {
        return (PullToRefreshGridView) shown(home, cls).getView().findViewById(id);
    }

    @Test
    public void popularLooksPageSortLikeAndCollectAfterLoggingIn() {
        String mei = register("13800000001", "Mei", "1");
        String lan = register("13800000002", "Lan", "1");
        // Thirteen looks is one more than a page: the list first shows 12 rows and reaches 13 only
        // after a pull-up.
        for (int i = 0; i < 13; i++) {
            publishLook(mei, "1", "");
        }
        List<String> looks = newestLooks();
        // newestLooks lists newest first, as the newest-order check below shows, so the last entry
        // is the earliest look.
        String oldest = looks.get(looks.size() - 1);
        // Collecting the oldest look is what puts it at the top of the popular list, ahead of
        // twelve newer looks that have no collects.
        post("/myCollect/collectOrCancleShowId", "userId", lan, "showId", oldest, "type", "1", "operatorType", "1");

        SearchObj search = new SearchObj();
        search.setType("homeStyle");
        // An empty userId opens the list as no one, so the first row reads iscollect "0" even
        // though Lan has collected it.
        search.setUserId("");
        search.setSex("1");
        HomeStyleGoodsActivity list = start(HomeStyleGoodsActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HomeStyleGoodsActivity.class).putExtra("data", search));
        assertEquals("人气搭配", text(list, R.id.tv_title));
        PullToRefreshGridView pulled = (PullToRefreshGridView) list.findViewById(R.id.gv_detail_list);
        GridView grid = pulled.getRefreshableView();
        waitForRows(grid, 12);
        assertEquals(oldest, item(grid, 0).gettId());
        assertEquals("0", item(grid, 0).getIscollect());

        // A like tapped while logged out starts LoginActivity for a result with request code 4.
        // Once logIn has run and RESULT_OK is fed back, the list reloads as Lan: still 12 rows,
        // with the first row now collected.
        row(grid, 0).findViewById(R.id.iv_zan).performClick();
        ShadowActivity.IntentForResult login = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(4, login.requestCode);
        logIn("13800000002");
        shadowOf(list).receiveResult(login.intent, Activity.RESULT_OK, null);
        waitUntil(() -> grid.getAdapter().getCount() == 12 && "1".equals(item(grid, 0).getIscollect()));

        // Now logged in, the like goes straight through and the row's counter moves from 0 to 1.
        row(grid, 1).findViewById(R.id.iv_zan).performClick();
        waitForToast("点赞成功");
        assertEquals("1", ((TextView) row(grid, 1).findViewById(R.id.tv_number)).getText().toString());
        row(grid, 1).findViewById(R.id.iv_add).performClick();
        waitForToast("收藏成功");
        assertEquals("0", item(grid, 1).getOperatorType());

        // The pull-up adds the 13th look. Tapping ll_new then switches to newest order and reloads
        // from the first page, so the count falls back to 12 and looks.get(0) leads.
        pullUp(pulled);
        waitForRows(grid, 13);
        click(list, R.id.ll_new);
        waitUntil(() -> grid.getAdapter().getCount() == 12 && looks.get(0).equals(item(grid, 0).gettId()));
        // Opening a row starts StyleDetailActivity for a result, passing the look's id as the
        // string extra "data"; in newest order row 2 holds looks.get(2).
        clickItem(grid, 2);
        ShadowActivity.IntentForResult detail = shadowOf(list).getNextStartedActivityForResult();
        assertEquals(StyleDetailActivity.class.getName(), detail.intent.getComponent().getClassName());
        assertEquals(looks.get(2), detail.intent.getStringExtra("data"));
    }

    /** Lan follows Mei, who published twelve looks and an item; Hao, not followed, a look. */
    private static void seedAttention() {
        // Static so that it can be passed as a Runnable to restartServer. Mei's 12 looks plus 1
        // item make 13 followed entries, which is one full page and then one more row, so Hao's
        // look never appears.
        String mei = register("13800000001", "Mei", "1");
        String lan = register("13800000002", "Lan", "1");
        String hao = register("13800000003", "Hao", "2");
        post("/friends/addOrCancleFans", "userId", lan, "friendsId", mei, "operator", "1");
        for (int i = 0; i < 12; i++) {
            publishLook(mei, "1", "");
        }
        // Published last, the item heads the feed, which is why the first row has type "2" while
        // looks have type "1".
        publishItem(mei, "1", "2");
        publishLook(hao, "2", "");
    }

    /** A fresh backend after a stop, seeded the same way. */
    private void restartServer(Runnable seed) {
        try {
            // Sets the inherited server field on port 8080, the port that the app's image URLs
            // also use.
            server = new backend.BackendServer().start(8080);
        } catch (Exception e) {
            // Rethrown as an AssertionError so that a failed start fails the test without a throws
            // clause.
            throw new AssertionError(e);
        }
        // The new backend starts without data, so the seed runs again to give the retried page its
        // rows.
        seed.run();
    }

    @Test
    public void attentionFeedShowsWhatFollowedUsersPublishAndRetriesAFailedPage() {
        seedAttention();
        // Logging in before HomeActivity starts makes the attention tab load Lan's followed feed
        // on first display.
        logIn("13800000002");
        HomeActivity home = start(HomeActivity.class);
        tab(home, R.id.iv_attention).performClick();
        PullToRefreshGridView pulled = grid(home, AttentionFragment.class, R.id.gv_attention);
        GridView grid = pulled.getRefreshableView();
        waitForRows(grid, 12);
        assertEquals("2", item(grid, 0).getType());

        // With the server down the pull-up fails. Waiting for refreshing to end checks that the
        // failed load closes the spinner.
        server.stop();
        pullUp(pulled);
        waitUntil(() -> !pulled.isRefreshing());
        restartServer(FeedTest::seedAttention);
        // The second pull-up asks again for the page that failed and gets the 13th row, so the
        // failed attempt was not counted as a loaded page.
        pullUp(pulled);
        waitForRows(grid, 13);

        row(grid, 0).findViewById(R.id.iv_zan).performClick();
        waitForToast("点赞成功");
        row(grid, 0).findViewById(R.id.iv_add).performClick();
        waitForToast("收藏成功");
        // Row 0 is Mei's item, so opening it starts GoodsDetailActivity rather than the look
        // detail.
        clickItem(grid, 0);
        assertEquals(GoodsDetailActivity.class.getName(),
                shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    private static void seedNewest() {
        String mei = register("13800000001", "Mei", "1");
        for (int i = 0; i < 13; i++) {
            publishLook(mei, "1", "");
        }
        // Lan is registered but stays logged out, so this test logs in through the login screen.
        register("13800000002", "Lan", "1");
    }

    @Test
    public void newestLooksFeedPagesLikesCollectsAndRetriesAFailedPage() {
        seedNewest();
        List<String> looks = newestLooks();
        HomeActivity home = start(HomeActivity.class);
        tab(home, R.id.iv_newstyle).performClick();
        PullToRefreshGridView pulled = grid(home, NewStyleFragment.class, R.id.gv_attention);
        GridView grid = pulled.getRefreshableView();
        waitForRows(grid, 12);
        // The newest tab, opened logged out, starts with the most recent look.
        assertEquals(looks.get(0), item(grid, 0).gettId());

        server.stop();
        pullUp(pulled);
        // A failed pull-up shows the network toast and stops refreshing.
        waitForToast("网络连接失败，请稍后再试");
        assertFalse(pulled.isRefreshing());
        restartServer(FeedTest::seedNewest);
        pullUp(pulled);
        waitForRows(grid, 13);

        row(grid, 3).findViewById(R.id.iv_zan).performClick();
        // A like tapped while logged out opens LoginActivity. After the login toast, the same
        // row's like succeeds.
        LoginActivity login = follow(home, LoginActivity.class);
        type(login, R.id.et_username, "13800000002");
        type(login, R.id.et_psw, "abc12345");
        click(login, R.id.tv_login);
        waitForToast("登录成功！");
        row(grid, 3).findViewById(R.id.iv_zan).performClick();
        waitForToast("点赞成功");
        // Leaving the tab and coming back reloads the newest fragment from its first page as Lan,
        // so it shows 12 rows again.
        tab(home, R.id.iv_home).performClick();
        tab(home, R.id.iv_newstyle).performClick();
        waitForRows(grid, 12);
        row(grid, 3).findViewById(R.id.iv_add).performClick();
        waitForToast("收藏成功");
        // A second collect tap on the same row undoes the first.
        row(grid, 3).findViewById(R.id.iv_add).performClick();
        waitForToast("取消收藏成功");
        clickItem(grid, 3);
        ShadowActivity.IntentForResult detail = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(StyleDetailActivity.class.getName(), detail.intent.getComponent().getClassName());

        // Back from the detail the feed reloads once for the user now logged in; later only the
        // opened row takes the detail's like.
        pullUp(pulled);
        // Returning from the detail with an empty RefreshObj after the login reloads the whole
        // feed, so the count drops from 13 to 12.
        waitForRows(grid, 13);
        shadowOf(home).receiveResult(detail.intent, Activity.RESULT_OK, new Intent().putExtra("data", new RefreshObj()));
        waitForRows(grid, 12);
        pullUp(pulled);
        waitForRows(grid, 13);
        // This result, with isZ "1", only updates row 3 and keeps all 13 rows. Lan's earlier like
        // made that row's count 1, and this like makes it 2.
        RefreshObj liked = new RefreshObj();
        liked.setIsZ("1");
        shadowOf(home).receiveResult(detail.intent, Activity.RESULT_OK, new Intent().putExtra("data", liked));
        assertEquals(13, grid.getAdapter().getCount());
        assertEquals("2", item(grid, 3).getPointCount());
    }

    /**
     * The qualifiers fix a 360x640dp screen, and native graphics lets the views be measured for
     * real.
     */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void mineShowsTheProfileAndBothTabsAndTheBigAvatar() {
        // The first item is worn by one look, and two more looks follow, for 3 looks in all; a
        // second item makes 2 items. The looks tab therefore shows 3 rows and the items tab 2.
        String mei = register("13800000001", "Mei", "1");
        publishLook(mei, "1", publishItem(mei, "1", "1"));
        publishLook(mei, "1", "");
        publishLook(mei, "1", "");
        publishItem(mei, "1", "3");
        logIn("13800000001");
        HomeActivity home = start(HomeActivity.class);
        tab(home, R.id.iv_mine).performClick();
        PullToRefreshGridView pulled = grid(home, MineFragment.class, R.id.gv_user_style_goods);
        GridView grid = pulled.getRefreshableView();
        // The grid's parent also holds the profile header, with the name and avatar views.
        View mine = (View) pulled.getParent();
        waitUntil(() -> "Mei".equals(((TextView) mine.findViewById(R.id.tv_name)).getText().toString()));
        waitForRows(grid, 3);
        assertEquals("1", item(grid, 0).getType());
        // On a phone's screen the header leaves two rows of looks shown below it.
        assertTrue(shownHeight(grid) >= 250);
        // All three looks are laid out as children, not just counted in the adapter.
        assertEquals(3, grid.getChildCount());
        // ll_goods switches the grid to Mei's items: 2 rows, the first of type "2".
        mine.findViewById(R.id.ll_goods).performClick();
        waitForRows(grid, 2);
        assertEquals("2", item(grid, 0).getType());
        row(grid, 1).findViewById(R.id.iv_zan).performClick();
        waitForToast("点赞成功");
        row(grid, 1).findViewById(R.id.iv_add).performClick();
        waitForToast("收藏成功");
        // The avatar opens MyIconBigActivity with a plain start rather than one for a result.
        mine.findViewById(R.id.iv_pic).performClick();
        assertEquals(MyIconBigActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertFalse(grid.getAdapter().isEmpty());
        // The mine tab is not clickable while it is shown, so tapping it again cannot trigger a
        // reload.
        assertFalse(tab(home, R.id.iv_mine).isClickable());

        // A pull-up that fails ends, and the items loaded stay shown.
        server.stop();
        pullUp(pulled);
        waitForToast("网络连接失败，请稍后再试");
        assertFalse(pulled.isRefreshing());
        // The two items from the items tab are still in the adapter after the failure.
        assertEquals(2, grid.getAdapter().getCount());
    }
}
