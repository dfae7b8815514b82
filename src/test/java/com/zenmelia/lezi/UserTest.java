/*
 * Robolectric tests that drive the user-facing screens against seeded data and check the lists,
 * titles and toasts they show. Each test seeds accounts and content, either through the inherited
 * register and publish helpers or by posting straight to backend paths. It may log one account in,
 * starts an activity, then clicks, types and picks in dialogs. It waits for grid rows or toasts
 * and follows each started activity to the next screen. The two private helpers reach the plain
 * GridView inside a PullToRefreshGridView and a row's HotUserListObj.
 */
package com.zenmelia.lezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.zenmelia.lezi.obj.GoodsListDetailObj;
import com.zenmelia.lezi.obj.HotUserListObj;
import com.zenmelia.lezi.obj.SearchObj;
import com.zenmelia.lezi.ui.HomeActivity;
import com.zenmelia.lezi.ui.HomeStyleGoodsActivity;
import com.zenmelia.lezi.ui.left.ChoiceTagActivity;
import com.zenmelia.lezi.ui.left.SearchStyleActivity;
import com.zenmelia.lezi.ui.left.SearchUserActivity;
import com.zenmelia.lezi.ui.style.ChatOrReportActivity;
import com.zenmelia.lezi.ui.user.HotUserActivity;
import com.zenmelia.lezi.ui.user.UserDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** Look search, users, fans and follows, another user's page. */
public class UserTest extends AppTest {

    private static GridView users(android.app.Activity activity) {
        return ((PullToRefreshGridView) activity.findViewById(R.id.gv_hot_user)).getRefreshableView();
    }

    /**
     * The position counts adapter items, not laid-out children, so rows that are scrolled out of
     * view can still be read.
     */
    private static HotUserListObj user(GridView grid, int position) {
        return (HotUserListObj) grid.getAdapter().getItem(position);
    }


    @Test
    public void lookSearchByTagSexAndCity() {
        String mei = register("13800000001", "Mei", "1");
        // This look and the one below it differ only in their second argument, which the sex pick
        // further down is there to drop.
        publishLook(mei, "1", "");
        // Posted directly so that its only label is 度假 while its sex is still "1". The tag chosen
        // below therefore has to exclude it, even though the sex filter alone would keep it.
        post("/look/publishLook", "userId", mei, "bigUrl", "upload/look.jpg", "sex", "1", "publishAddress", "",
                "labelJsonString", "[{\"tId\":\"5\",\"type\":\"1\",\"name\":\"度假\"}]", "description", "海边",
                "itemJsonString", "", "isWaterMark", "2");
        publishLook(mei, "2", "");
        SearchStyleActivity search = start(SearchStyleActivity.class);
        click(search, R.id.ll_tag);
        // The tag screen was started for a result, so it is built from that same intent;
        // returnResult can then hand the picked tag back to the search screen.
        ChoiceTagActivity tags = start(ChoiceTagActivity.class, shadowOf(search).getNextStartedActivityForResult().intent);
        ListView list = (ListView) tags.findViewById(R.id.lv_tag);
        // Six tags show before filtering, and typing 通 has to narrow them to exactly one.
        waitForRows(list, 6);
        type(tags, R.id.et_search, "通");
        waitForRows(list, 1);
        clickItem(list, 0);
        returnResult(search, tags);
        shadowOf(search).getNextStartedActivityForResult();
        click(search, R.id.ll_sex);
        pickInDialog(1);
        click(search, R.id.tv_search);
        HomeStyleGoodsActivity results = follow(search, HomeStyleGoodsActivity.class);
        GridView grid = ((PullToRefreshGridView) results.findViewById(R.id.gv_detail_list)).getRefreshableView();
        // Of the three looks, only one is expected to pass both the tag filter and the sex filter.
        waitForRows(grid, 1);
        assertEquals("1", ((GoodsListDetailObj) grid.getAdapter().getItem(0)).getSex());
    }

    @Test
    public void hotUsersPageFilterByCityAndAreFollowedAndUnfollowed() {
        // Thirteen accounts plus the one posted below make fourteen with the third argument "1".
        // The first screen shows twelve of them, so the last two arrive only on the second page
        // loaded by pulling up.
        for (int i = 0; i < 13; i++) {
            register("139000000" + (10 + i), "用户" + i, "1");
        }
        // Posted directly so it can carry downtownId 4403; it is expected to be the only account
        // the city filter at the end keeps.
        post("/consumer/register", "loginName", "13911111111", "name", "深圳妹", "sex", "1", "provinceId", "44",
                "downtownId", "4403", "password", "abc12345");
        register("13800000002", "Hao", "2");
        // The viewer is the account registered with "2". Because the search asks for sex "1", the
        // viewer is not among the fourteen rows.
        logIn("13800000002");
        SearchObj hot = new SearchObj();
        hot.setType("hot");
        hot.setSex("1");
        // The SearchObj travels as the "data" extra, and its type "hot" is what gives the 热门用户
        // title checked next.
        HotUserActivity page = start(HotUserActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), HotUserActivity.class).putExtra("data", hot));
        assertEquals("热门用户", text(page, R.id.tv_title));
        GridView grid = users(page);
        waitForRows(grid, 12);
        pullUp((PullToRefreshGridView) page.findViewById(R.id.gv_hot_user));
        waitForRows(grid, 14);

        // The first click follows the user in row 0, so that row's isFriends becomes "1", meaning
        // the viewer follows them but not the other way round. The second click unfollows them
        // again.
        row(grid, 0).findViewById(R.id.iv_attention).performClick();
        waitForToast("关注成功");
        assertEquals("1", user(grid, 0).getIsFriends());
        row(grid, 0).findViewById(R.id.iv_attention).performClick();
        waitForToast("取消关注成功");

        click(page, R.id.ll_right);
        ListView provinces = (ListView) page.findViewById(R.id.lv_province);
        // The catalogue has four provinces. Province position 2 followed by city position 1
        // selects the pair shown as 广东 深圳.
        waitForRows(provinces, 4);
        clickItem(provinces, 2);
        clickItem((ListView) page.findViewById(R.id.lv_city), 1);
        waitUntil(() -> grid.getAdapter().getCount() == 1 && "深圳妹".equals(user(grid, 0).getName()));
        assertEquals("广东 深圳", text(page, R.id.tv_right));
    }

    @Test
    public void userSearchByNameSexAndAge() {
        register("13800000001", "Mei", "1");
        register("13800000002", "Meng", "1");
        register("13800000003", "Mei Ling", "2");
        register("13800000004", "Lan", "1");
        // Logs in by a direct post only to read Mei's tId, which the profile change below needs.
        String mei = post("/consumer/login", "loginName", "13800000001", "password", "abc12345").get("tId").getAsString();
        // Only Mei gets a birthday. Accounts without one never pass an age filter, so at most she
        // can remain after the age pick.
        post("/consumer/changeConsumer", "tId", mei, "icon", "", "sex", "1", "brithday", "2000-05-01",
                "height", "165", "weight", "50", "preference", "通勤");
        SearchUserActivity search = start(SearchUserActivity.class);
        // "Me" matches Mei, Meng and Mei Ling as a substring. The sex pick then leaves the two
        // registered with "1".
        type(search, R.id.et_name, "Me");
        click(search, R.id.ll_sex);
        pickInDialog(1);
        click(search, R.id.tv_search);
        HotUserActivity found = follow(search, HotUserActivity.class);
        waitForRows(users(found), 2);
        // The earlier name and sex choices are expected to still apply, so the age pick narrows
        // the same search to Mei alone.
        click(search, R.id.ll_age);
        pickInDialog(2);
        click(search, R.id.tv_search);
        HotUserActivity aged = follow(search, HotUserActivity.class);
        waitForRows(users(aged), 1);
        assertEquals("Mei", user(users(aged), 0).getName());
    }

    @Test
    public void myFansAndMyFollowsFromTheRightMenu() {
        String mei = register("13800000001", "Mei", "1");
        String lan = register("13800000002", "Lan", "1");
        String hao = register("13800000003", "Hao", "2");
        // Lan and Hao follow Mei, and Mei follows Hao back. That gives Mei two fans and one
        // follow, and the follow is mutual, which the list marks as "3".
        post("/friends/addOrCancleFans", "userId", lan, "friendsId", mei, "operator", "1");
        post("/friends/addOrCancleFans", "userId", hao, "friendsId", mei, "operator", "1");
        post("/friends/addOrCancleFans", "userId", mei, "friendsId", hao, "operator", "1");
        logIn("13800000001");
        HomeActivity home = start(HomeActivity.class);
        // performClick does not check whether a view is visible, so the right menu's entries can
        // be clicked without opening the drawer.
        View right = home.findViewById(R.id.fl_right);
        right.findViewById(R.id.ll_myfans).performClick();
        HotUserActivity fans = follow(home, HotUserActivity.class);
        assertEquals("我的粉丝", text(fans, R.id.tv_title));
        waitForRows(users(fans), 2);
        right.findViewById(R.id.ll_attention).performClick();
        HotUserActivity follows = follow(home, HotUserActivity.class);
        assertEquals("我的关注", text(follows, R.id.tv_title));
        GridView grid = users(follows);
        waitForRows(grid, 1);
        assertEquals("3", user(grid, 0).getIsFriends());
        row(grid, 0).findViewById(R.id.iv_attention).performClick();
        waitForToast("取消关注成功");
        // Asks the backend directly, where type "2" lists the users Mei follows; after the
        // unfollow the list is empty.
        assertEquals(0, post("/consumer/findMyfansAndAttention", "userId", mei, "type", "2")
                .getAsJsonArray("content").size());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void anotherUsersPageShowsTheirLooksAndItemsAndIsFollowedAndMessaged() {
        String mei = register("13800000001", "Mei", "1");
        // The item's result goes into the first look. Together with two bare looks this gives
        // Mei's page three looks and one item.
        publishLook(mei, "1", publishItem(mei, "1", "1"));
        publishLook(mei, "1", "");
        publishLook(mei, "1", "");
        register("13800000002", "Lan", "1");
        logIn("13800000002");
        UserDetailActivity page = start(UserDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), UserDetailActivity.class).putExtra("data", mei));
        waitUntil(() -> "Mei".equals(text(page, R.id.tv_name)));
        GridView grid = ((PullToRefreshGridView) page.findViewById(R.id.gv_user_style_goods)).getRefreshableView();
        waitForRows(grid, 3);
        // The looks tab comes first, and type "1" marks a look where "2" marks an item.
        assertEquals("1", ((GoodsListDetailObj) grid.getAdapter().getItem(0)).getType());
        // On a phone's screen the header leaves two rows of looks shown below it.
        assertTrue(shownHeight(grid) >= 250);
        // All three look rows have views, so none of them is pushed out of the grid by the header.
        assertEquals(3, grid.getChildCount());
        click(page, R.id.ll_goods);
        // The goods tab reloads the same grid with Mei's single item, so the wait checks both the
        // count and the type.
        waitUntil(() -> grid.getAdapter().getCount() == 1
                && "2".equals(((GoodsListDetailObj) grid.getAdapter().getItem(0)).getType()));
        row(grid, 0).findViewById(R.id.iv_zan).performClick();
        waitForToast("点赞成功");
        row(grid, 0).findViewById(R.id.iv_add).performClick();
        waitForToast("收藏成功");
        click(page, R.id.ll_attention);
        waitForToast("关注成功");
        click(page, R.id.ll_attention);
        waitForToast("取消关注成功");
        click(page, R.id.tv_right);
        ChatOrReportActivity letter = follow(page, ChatOrReportActivity.class);
        assertEquals("私信", text(letter, R.id.tv_title));
        click(letter, R.id.tv_right);
        // The empty-letter check toasts at once, so toast() is read without waiting.
        assertEquals("私信不能为空", toast());
        type(letter, R.id.et_content, "你好");
        click(letter, R.id.tv_right);
        waitForToast("发送私信成功");
    }
}
