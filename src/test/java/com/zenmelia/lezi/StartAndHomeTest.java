/*
 * Covers launch and the home screen. The first run shows a three-page guide whose clickable page
 * opens home and clears the first-run flag; later runs hold a splash on the main looper's fake
 * clock before opening home. Home loads three groups and an update prompt from the server, lists
 * stylists and can follow one. Holding requests shows that cancelling one wait drops only that
 * request's reply.
 */
package com.zenmelia.lezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenmelia.lezi.ui.HomeActivity;
import com.zenmelia.lezi.ui.LoadingActivity;
import com.zenmelia.lezi.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import android.app.AlertDialog;
import android.support.v4.app.Fragment;
import android.widget.GridView;

import com.zenmelia.lezi.ui.style.StyleDetailActivity;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartAndHomeTest extends AppTest {

    @Test
    public void firstRunShowsTheGuideAndItsLastPageEntersHome() {
        // setup takes the activity through create, start and resume.
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        ViewPager guide = (ViewPager) loading.findViewById(R.id.vp_loading);
        assertEquals(View.VISIBLE, guide.getVisibility());
        assertEquals(3, guide.getAdapter().getCount());
        // The launch must have stored a positive AppSession.Wid.
        assertTrue(AppSession.Wid > 0);

        // Jumps to the last page without animation; idling lets the pager lay it out.
        guide.setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        View last = guide.getChildAt(guide.getChildCount() - 1);
        // The pager's children need not be in page order, so the last child with a click listener
        // is taken, falling back to the last child.
        for (int i = 0; i < guide.getChildCount(); i++) {
            if (guide.getChildAt(i).hasOnClickListeners()) {
                last = guide.getChildAt(i);
            }
        }
        last.performClick();
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(loading.isFinishing());
        // The default is true, so false proves the launch wrote the flag.
        assertFalse(PreferencesUtil.getBooleanPreferences(loading, "isFirst", true));
    }

    @Test
    public void laterRunsShowTheSplashForThreeSecondsThenHome() {
        PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "isFirst", false);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        assertEquals(View.GONE, loading.findViewById(R.id.vp_loading).getVisibility());
        // Nothing has started at 2900 ms and home has at 3100 ms, bracketing the three-second
        // delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(shadowOf(loading).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(loading).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void homeShowsEachGroupFromTheServerAndFollowsAStylist() {
        String mei = register("13800000001", "Mei", "1");
        register("13800000002", "Lan", "1");
        register("13800000003", "Hao", "2");
        // Two of the three users register with "1", matching the two stylists expected on the
        // first group.
        publishLook(mei, "1", publishItem(mei, "1", "1"));
        logIn("13800000002");

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        ViewPager groups = (ViewPager) home.findViewById(R.id.vp_home);
        waitUntil(() -> groups.getAdapter().getCount() == 3 && groups.getChildCount() > 0);
        AlertDialog update = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(update);
        assertEquals("检查到新版本,是否确认更新?", shadowOf(update).getMessage().toString());

        View women = groups.getChildAt(0);
        GridView stylists = (GridView) women.findViewById(R.id.gv_hot_user);
        waitUntil(() -> stylists.getAdapter().getCount() == 2);
        women.findViewById(R.id.iv_style_1).performClick();
        Intent detail = shadowOf(home).getNextStartedActivity();
        assertEquals(StyleDetailActivity.class.getName(), detail.getComponent().getClassName());

        // The right menu, opened and closed on the home tab, hands the replies back to home.
        home.findViewById(R.id.fl_content).findViewById(R.id.iv_mine).performClick();
        home.findViewById(R.id.fl_right).findViewById(R.id.ll_right).performClick();
        // A fresh row from the adapter, so the follow button can be clicked whether or not the
        // grid has laid out its children.
        View row = stylists.getAdapter().getView(0, null, stylists);
        row.findViewById(R.id.iv_attention).performClick();
        waitUntil(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void backingOutOfOneWaitDropsOnlyThatRequestsReply() {
        register("13800000001", "Mei", "1");
        java.util.List<Runnable> held = holdRequests();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Two requests are held: the update check and the groups.
        assertEquals(2, held.size());
        // The user backs out of the update check's wait while the groups are still being asked for.
        ShadowDialog.getLatestDialog().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        // Once released, the groups' reply still fills the pager even though the update check's
        // wait was cancelled.
        release(held);
        ViewPager groups = (ViewPager) home.findViewById(R.id.vp_home);
        waitUntil(() -> groups.getAdapter().getCount() == 3 && groups.getChildCount() > 0);
    }
}
