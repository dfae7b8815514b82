/*
 * Drives the app once from the splash screen to the home screen against seeded data and prints
 * what it shows, asserting nothing. It registers two accounts, publishes one look that holds one
 * item, and stores isFirst as false. It then builds LoadingActivity and advances the main looper
 * by three seconds. From the intent the splash started it builds that activity and, for each of
 * the three home pages, prints the number of looks and items and the names of the stylists.
 */
package com.zenmelia.lezi;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.zenmelia.lezi.adapter.BannerVPAdapter;
import com.zenmelia.lezi.obj.GroupObj;
import com.zenmelia.lezi.obj.HotUserListObj;
import com.zenmelia.lezi.ui.HomeActivity;
import com.zenmelia.lezi.ui.LoadingActivity;
import com.zenmelia.lezi.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * The start: the host's part and no more. It starts the backend replacement with two sample
 * accounts and what they published, launches LoadingActivity, lets the 3 s splash lead into
 * HomeActivity and prints what the home screen shows. Run it with the README's start command.
 */
public class StartApp extends AppTest {

    @Test
    public void start() {
        String mei = register("13800000001", "Mei", "1");
        register("13800000002", "Hao", "2");
        publishLook(mei, "1", publishItem(mei, "1", "1"));
        PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "isFirst", false);

        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        // Robolectric runs a task posted with a delay only when the looper's clock is moved past
        // that delay, so without this step no next activity would have been started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(loading).getNextStartedActivity();
        System.out.println("start: splash led to " + next.getComponent().getShortClassName());

        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).setup().get();
        ViewPager groups = (ViewPager) home.findViewById(R.id.vp_home);
        // The home groups fill in after the app's request returns. Waiting for exactly three pages
        // and at least one built child keeps the loop below from reading adapters or arguments
        // that are not there yet.
        waitUntil(() -> groups.getAdapter().getCount() == 3 && groups.getChildCount() > 0);
        // There is one label per page, in page order. The wait above guarantees the count is
        // three, so the index stays in range.
        String[] names = {"女生", "男生", "小孩"};
        BannerVPAdapter pages = (BannerVPAdapter) groups.getAdapter();
        for (int page = 0; page < pages.getCount(); page++) {
            // Each page's fragment carries its group as the serializable "data" argument, which
            // holds the look, item and stylist lists printed here.
            GroupObj group = (GroupObj) pages.getItem(page).getArguments().getSerializable("data");
            StringBuilder line = new StringBuilder("home: " + names[page] + ": " + group.getLookVoList().size()
                    + " looks, " + group.getItemVoList().size() + " items, stylists:");
            for (HotUserListObj user : group.getConsumerVoList()) {
                line.append(' ').append(user.getName());
            }
            System.out.println(line);
        }
    }
}
