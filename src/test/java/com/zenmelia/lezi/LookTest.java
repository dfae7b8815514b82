/*
 * Covers a look's detail screen, its comments, reporting, messaging the author and sharing. seed
 * stores the user and look ids in fields and logs Hao in. openLook starts the detail with the
 * look's id and waits for the author's name, so that later checks see loaded data. Some checks
 * query the backend directly with post and read the JSON reply, to confirm what the screens sent.
 */
package com.zenmelia.lezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zenmelia.lezi.obj.ShareObj;
import com.zenmelia.lezi.ui.share.ShareOptionDialog;
import com.zenmelia.lezi.ui.style.ChatListActivity;
import com.zenmelia.lezi.ui.style.ChatOrReportActivity;
import com.zenmelia.lezi.ui.style.StyleDetailActivity;
import com.zenmelia.lezi.ui.user.UserDetailActivity;
import com.zenmelia.lezi.widget.AutoLineFeedLayout;
import com.zenmelia.lezi.widget.BannerPager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** A look's detail, its comments, sharing it. */
public class LookTest extends AppTest {

    /**
     * Set by seed, which every test calls first.
     */
    private String mei, lan, hao, look;

    /**
     * Mei's look, tagged 复古 and 海岛度假, wears four of her items; Lan has commented on it. Hao is
     * logged in.
     */
    private void seed() {
        mei = register("13800000001", "Mei", "1");
        lan = register("13800000002", "Lan", "1");
        hao = register("13800000003", "Hao", "2");
        StringBuilder items = new StringBuilder();
        // Joins the four item ids with commas; the third arguments 1 to 4 give the four brands
        // that the detail lists.
        for (int i = 1; i <= 4; i++) {
            items.append(i > 1 ? "," : "").append(publishItem(mei, "1", String.valueOf(i)));
        }
        // Two labels are attached, one with a tId and one with an empty tId, and the detail shows
        // their names 复古 and 海岛度假 as tags.
        post("/look/publishLook", "userId", mei, "bigUrl", "upload/look.jpg", "sex", "1", "publishAddress", "",
                "labelJsonString", "[{\"tId\":\"4\",\"type\":\"1\",\"name\":\"复古\"},"
                        + "{\"tId\":\"\",\"type\":\"2\",\"name\":\"海岛度假\"}]",
                "description", "周一通勤", "itemJsonString", items.toString(), "isWaterMark", "2");
        look = newestLooks().get(0);
        // An empty commentsId makes a top-level comment, so the look starts with 1 comment.
        post("/comments/createOrResponseComments", "showId", look, "userId", lan, "commentsId", "", "content", "好看");
        // Hao is not the author, which is what lets the follow button work on the detail.
        logIn("13800000003");
    }

    private StyleDetailActivity openLook() {
        StyleDetailActivity detail = start(StyleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StyleDetailActivity.class).putExtra("data", look));
        waitUntil(() -> "Mei".equals(text(detail, R.id.tv_name)));
        return detail;
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void detailShowsTheLookAndFollowsLikesAndCollects() {
        seed();
        StyleDetailActivity detail = openLook();
        // Each worn item appears as its type and brand on its own line, in the order published.
        assertEquals("T恤：Aurora\nT恤：Baylin\nT恤：Cedar & Co\nT恤：Dune\n", text(detail, R.id.tv_style_content));
        AutoLineFeedLayout tags = (AutoLineFeedLayout) detail.findViewById(R.id.ll_line);
        // On a phone's screen each tag shows whole, on one line of its chip.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 2; i++) {
            TextView tag = (TextView) tags.getChildAt(i);
            assertEquals(i == 0 ? "复古" : "海岛度假", tag.getText().toString());
            assertEquals(1, tag.getLayout().getLineCount());
        }
        assertEquals("评论（1条）", text(detail, R.id.tv_chat_total));
        assertEquals(1, ((ListView) detail.findViewById(R.id.lv_chatlist)).getAdapter().getCount());

        click(detail, R.id.ll_attention);
        waitForToast("关注成功");
        // Following sets the button's text to "1", and unfollowing restores "关注".
        waitUntil(() -> "1".equals(text(detail, R.id.tv_attention)));
        click(detail, R.id.ll_attention);
        waitForToast("取消关注成功");
        waitUntil(() -> "关注".equals(text(detail, R.id.tv_attention)));

        click(detail, R.id.ll_zan);
        waitForToast("点赞成功");
        assertEquals("1", text(detail, R.id.tv_zan_num));
        click(detail, R.id.ll_collect);
        waitForToast("收藏成功");
        assertEquals("1", text(detail, R.id.tv_collect_num));
        click(detail, R.id.ll_collect);
        waitForToast("取消收藏成功");
        assertEquals("0", text(detail, R.id.tv_collect_num));

        // Four items make two carousel pages; the pager's later pages repeat them, pictures and all.
        BannerPager carousel = (BannerPager) detail.findViewById(R.id.bp_ad);
        // Pausing the loader leaves the display request bound to the view without running it, so
        // its URI can be read. The finally block resumes the loader so that later image loads are
        // not left waiting.
        ImageLoader.getInstance().pause();
        try {
            // Index 3 lies past the two real pages, yet it still gets a page whose first picture
            // points at an item image.
            View page = (View) carousel.getAdapter().instantiateItem(new FrameLayout(detail), 3);
            assertTrue(String.valueOf(ImageLoader.getInstance().getLoadingUriForView(
                    (ImageView) page.findViewById(R.id.iv_pic1))).startsWith("http://www.shop.example:8080/upload/item.jpg"));
        } finally {
            ImageLoader.getInstance().resume();
        }

        // The author row opens UserDetailActivity for a result.
        click(detail, R.id.rl_person);
        assertEquals(UserDetailActivity.class.getName(),
                shadowOf(detail).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }

    @Test
    public void commentsAreListedAnsweredReportedAndTheAuthorMessaged() {
        seed();
        StyleDetailActivity detail = openLook();
        click(detail, R.id.tv_show_all);
        ChatListActivity all = start(ChatListActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        ListView comments = (ListView) all.findViewById(R.id.lv_chat);
        // The full list starts with Lan's one comment.
        waitForRows(comments, 1);
        // Lan answers Hao's comment from the full list once Hao has written one.
        click(detail, R.id.ll_chat);
        ChatOrReportActivity write = start(ChatOrReportActivity.class, shadowOf(detail).getNextStartedActivityForResult().intent);
        click(write, R.id.tv_right);
        // Sending empty content is refused at once with a toast, and no request is made.
        assertEquals("评论不能为空", toast());
        type(write, R.id.et_content, "同款哪里买");
        click(write, R.id.tv_right);
        waitForToast("评论成功");
        // Handing the result back makes the detail reload its count, which goes from 1 to 2.
        returnResult(detail, write);
        waitUntil(() -> "评论（2条）".equals(text(detail, R.id.tv_chat_total)));

        // Logged in as 13800000001, the list's newest row is Hao's comment, so the answer is
        // addressed to Hao.
        logIn("13800000001");
        ChatListActivity mine = start(ChatListActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), ChatListActivity.class).putExtra("data", look));
        ListView list = (ListView) mine.findViewById(R.id.lv_chat);
        waitForRows(list, 2);
        row(list, 0).findViewById(R.id.iv_comment).performClick();
        ChatOrReportActivity reply = start(ChatOrReportActivity.class, shadowOf(mine).getNextStartedActivityForResult().intent);
        type(reply, R.id.et_content, "淘宝");
        click(reply, R.id.tv_right);
        waitForToast("评论成功");
        returnResult(mine, reply);
        // The answer makes three rows, and the top row shows who it replies to.
        waitForRows(list, 3);
        assertEquals("回复“Hao”：", ((TextView) row(list, 0).findViewById(R.id.tv_reply)).getText().toString());

        // Back on the detail, a new comment after a begun reply answers no one.
        logIn("13800000003");
        StyleDetailActivity again = openLook();
        ListView preview = (ListView) again.findViewById(R.id.lv_chatlist);
        row(preview, 0).findViewById(R.id.iv_comment).performClick();
        // The reply started from the preview is dropped unopened, before the plain comment button
        // is used.
        shadowOf(again).getNextStartedActivityForResult();
        click(again, R.id.ll_chat);
        ChatOrReportActivity fresh = start(ChatOrReportActivity.class, shadowOf(again).getNextStartedActivityForResult().intent);
        type(fresh, R.id.et_content, "收藏了");
        click(fresh, R.id.tv_right);
        waitForToast("评论成功");
        // The newest comment's parentId "0" shows the later comment was sent with no parent.
        assertEquals("0", post("/comments/findCommentsListByShowId", "showId", look).getAsJsonArray("object")
                .get(0).getAsJsonObject().get("parentId").getAsString());

        // The title's right button opens the report screen, which reuses ChatOrReportActivity
        // under the title 举报.
        click(again, R.id.tv_right);
        ChatOrReportActivity report = follow(again, ChatOrReportActivity.class);
        assertEquals("举报", text(report, R.id.tv_title));
        type(report, R.id.et_content, "盗图");
        click(report, R.id.tv_right);
        waitForToast("举报信息提交成功");

        click(again, R.id.rl_person);
        UserDetailActivity author = start(UserDetailActivity.class, shadowOf(again).getNextStartedActivityForResult().intent);
        waitUntil(() -> "Mei".equals(text(author, R.id.tv_name)));
        click(author, R.id.tv_right);
        ChatOrReportActivity letter = follow(author, ChatOrReportActivity.class);
        type(letter, R.id.et_content, "你好");
        click(letter, R.id.tv_right);
        waitForToast("发送私信成功");
        // Hao's message list now starts with Mei, confirming the letter reached the backend.
        assertEquals(mei, post("/info/findMessageUser", "userId", hao, "nextPage", "0", "pageSize", "12")
                .getAsJsonArray("content").get(0).getAsJsonObject().get("tId").getAsString());
    }

    @Test
    public void sharingALookIsCountedAndShown() {
        seed();
        java.util.List<Runnable> held = holdRequests();
        StyleDetailActivity detail = start(StyleDetailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), StyleDetailActivity.class).putExtra("data", look));
        // A share tapped before the look arrives waits for it.
        click(detail, R.id.ll_share);
        // The share tapped while replies are held starts nothing.
        assertNull(shadowOf(detail).getNextStartedActivity());
        release(held);
        waitUntil(() -> "Mei".equals(text(detail, R.id.tv_name)));
        click(detail, R.id.ll_share);
        Intent choose = shadowOf(detail).getNextStartedActivity();
        // The share screen receives a ShareObj whose content is "乐子".
        assertEquals("乐子", ((ShareObj) choose.getSerializableExtra("data")).getContent());
        int[] targets = {R.id.ll_sina, R.id.ll_wchat, R.id.ll_wchatmoment};
        for (int i = 0; i < targets.length; i++) {
            // A fresh ShareOptionDialog is started for each target from the same intent; each tap
            // finishes it and raises the share count by one, to 1, 2 and then 3.
            ShareOptionDialog dialog = start(ShareOptionDialog.class, choose);
            click(dialog, targets[i]);
            assertTrue(dialog.isFinishing());
            // Copied into an effectively final local so that the lambda can read it.
            int shares = i + 1;
            waitUntil(() -> String.valueOf(shares).equals(text(detail, R.id.tv_share_num)));
        }
    }
}
