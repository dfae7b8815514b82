/*
 * A launch screen that stores the screen metrics, resets three preference flags, and then goes to
 * HomeActivity. On the first launch it does this through a swipe guide, and on later launches
 * after a 3-second delay.
 */
package com.zenmelia.lezi.ui;

import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.zenmelia.lezi.AppSession;
import com.zenmelia.lezi.BaseActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.adapter.VPagerFirstInAdapter;
import com.zenmelia.lezi.finals.PreferenceFinals;
import com.zenmelia.lezi.util.PreferencesUtil;

public class LoadingActivity extends BaseActivity {
    private ViewPager vp_loading;
    private ImageView iv_loading;

    public LoadingActivity() {
        super(R.layout.act_loading, false);
    }

    @Override
    protected void getData() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        // The display metrics go into AppSession and are also saved to preferences.
        AppSession.Wid = dm.widthPixels; // 屏幕宽度
        AppSession.Hei = dm.heightPixels; // 屏幕高度
        AppSession.Den = dm.density; // 屏幕密度
        PreferencesUtil.setTotalScreen(this, AppSession.Wid, AppSession.Hei,
                AppSession.Den);
    }

    @Override
    protected void findView() {
        vp_loading = (ViewPager) findViewById(R.id.vp_loading);
        iv_loading = (ImageView) findViewById(R.id.iv_loading);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    protected void refreshView() {
        // These three flags are set to false on every launch, before the first-launch check.
        PreferencesUtil.setPreferences(this, PreferenceFinals.NEWSTYLE, false);
        PreferencesUtil.setPreferences(this, PreferenceFinals.MYATTENTION, false);
        PreferencesUtil.setPreferences(this, PreferenceFinals.MINE, false);
        if (isFirst()) {
            iv_loading.setVisibility(View.GONE);
            // Cleared before the guide is shown, so the guide appears only on the first launch.
            PreferencesUtil.setPreferences(this, PreferenceFinals.KEY_IS_FIRST, false);
            VPagerFirstInAdapter vpAdapter = new VPagerFirstInAdapter(this);
            vp_loading.setAdapter(vpAdapter);
            vp_loading.setVisibility(View.VISIBLE);
            vpAdapter.setOnEnterListener(new OnCustomListener() {

                @Override
                public void onCustomerListener(View v, int position) {
                    // The guide only moves on when the adapter reports position 2.
                    if (position == 2) {
                        startActivity(HomeActivity.class);
                        finish();
                    }
                }
            });
        } else {
            (new Handler()).postDelayed(new Runnable() {
                public void run() {
                    iv_loading.setVisibility(View.VISIBLE);
                    startActivity(HomeActivity.class);
                    finish();
                }
            }, 3000);
        }
    }

    private boolean isFirst() {
        // Defaults to true when the key has never been written, so a fresh install counts as the
        // first launch.
        return PreferencesUtil.getBooleanPreferences(this, PreferenceFinals.KEY_IS_FIRST, true);
    }

}
