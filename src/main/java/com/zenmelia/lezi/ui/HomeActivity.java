/*
 * Hosts the main screen. A content frame switches between the home, attention, new-style and mine
 * tabs by showing and hiding fragments, and a left and a right frame slide in and out.
 * now_fragment records which fragment gets the network callbacks, and onSuccess, onFail and
 * onCancel forward to it; last_fragment remembers the tab to go back to when the right panel
 * closes. The attention, camera and mine buttons open LoginActivity when no user data is stored,
 * and onActivityResult refreshes the fragment that fromF points at. Two back presses within two
 * seconds send a broadcast with OtherFinals.BROAD_ACTION.
 */
package com.zenmelia.lezi.ui;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.sharesdk.framework.ShareSDK;

import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.finals.PreferenceFinals;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.RefreshObj;
import com.zenmelia.lezi.ui.menu.AttentionFragment;
import com.zenmelia.lezi.ui.menu.HomeFragment;
import com.zenmelia.lezi.ui.menu.LeftFragment;
import com.zenmelia.lezi.ui.menu.MineFragment;
import com.zenmelia.lezi.ui.menu.NewStyleFragment;
import com.zenmelia.lezi.ui.menu.RightFragment;
import com.zenmelia.lezi.ui.style.SendStyleGoodsActivity;
import com.zenmelia.lezi.util.PreferencesUtil;

public class HomeActivity extends BaseInteractActivity implements
		View.OnClickListener {

	private ImageView iv_home, iv_attention, iv_newstyle, iv_camera, iv_mine;
	private FrameLayout fl_content, fl_left, fl_right;

	private HomeFragment home;
	private LeftFragment left;
	private AttentionFragment attention;
	private NewStyleFragment newstyle;
	private MineFragment mine;
	private RightFragment right;
	/**
	 * fromF is the fragment shown in the content frame. switchFragment hides it before showing the
	 * next one, so it must be set before any switch, which refreshView does by setting it to home.
	 */
	private Fragment fromF;
	/**
	 * Tab codes used to route callbacks are 1 home, 2 attention, 4 new style and 5 mine, and -1
	 * while the right panel is open. last_fragment only ever holds a tab code.
	 */
	private int now_fragment = 1, last_fragment = 1;

	/**
	 * exitTime is the time of the last back press that showed the hint. Starting at 0 means the
	 * first press always shows the hint.
	 */
	private long exitTime = 0;

	public HomeActivity() {
		super(R.layout.act_mainhome, false);
	}

	@Override
	protected void getData() {
	}

	@Override
	protected void findView() {
		fl_content = (FrameLayout) findViewById(R.id.fl_content);
		fl_left = (FrameLayout) findViewById(R.id.fl_left);
		fl_right = (FrameLayout) findViewById(R.id.fl_right);
		iv_home = (ImageView) findViewById(R.id.iv_home);
		iv_home.setOnClickListener(this);
		iv_attention = (ImageView) findViewById(R.id.iv_attention);
		iv_attention.setOnClickListener(this);
		iv_camera = (ImageView) findViewById(R.id.iv_camera);
		iv_camera.setOnClickListener(this);
		iv_newstyle = (ImageView) findViewById(R.id.iv_newstyle);
		iv_newstyle.setOnClickListener(this);
		iv_mine = (ImageView) findViewById(R.id.iv_mine);
		iv_mine.setOnClickListener(this);
	}

	@Override
	protected void refreshView() {
		FragmentManager fm = this.getSupportFragmentManager();
		FragmentTransaction transaction = fm.beginTransaction();
		if (home == null) {
			home = new HomeFragment();
		}
		// home is added, not replaced, so it becomes the first fragment in the content frame. The
		// side frames use replace, so each holds a single fragment.
		transaction.add(fl_content.getId(), home);
		fromF = home;

		if (left == null) {
			left = new LeftFragment();
		}
		transaction.replace(fl_left.getId(), left);
		if (right == null) {
			right = new RightFragment();
		}
		transaction.replace(fl_right.getId(), right);
		transaction.commit();
	}

	private void reSetMenu() {
		iv_home.setImageResource(R.drawable.iv_home_off);
		iv_attention.setImageResource(R.drawable.iv_attention_off);
		iv_newstyle.setImageResource(R.drawable.iv_newstyle_off);
		iv_mine.setImageResource(R.drawable.iv_mine_off);
		// This makes every button clickable again. Each tab branch then disables its own button,
		// except home, so tapping home again reloads it.
		iv_home.setClickable(true);
		iv_attention.setClickable(true);
		iv_newstyle.setClickable(true);
		iv_mine.setClickable(true);
	}

	public void showLeft() {
		fl_left.setVisibility(View.VISIBLE);
		Animation anim_in_left = AnimationUtils.loadAnimation(this,
				R.anim.push_left_in);
		fl_left.startAnimation(anim_in_left);
	}

	public void hideLeft() {
		fl_left.setVisibility(View.GONE);
		Animation anim_out_left = AnimationUtils.loadAnimation(this,
				R.anim.push_left_out);
		fl_left.startAnimation(anim_out_left);
	}

	public void showRight() {
		// The right fragment reloads its data each time it slides in. Setting now_fragment to -1
		// sends callbacks to it until hideRight restores the last tab code.
		right.getData();
		right.refreshView();
		now_fragment = -1;
		fl_right.setVisibility(View.VISIBLE);
		Animation anim_in_right = AnimationUtils.loadAnimation(this,
				R.anim.push_right_in);
		fl_right.startAnimation(anim_in_right);
	}

	public void hideRight() {
		now_fragment = last_fragment;
		fl_right.setVisibility(View.GONE);
		Animation anim_out_right = AnimationUtils.loadAnimation(this,
				R.anim.push_right_out);
		fl_right.startAnimation(anim_out_right);
	}

	public void Attention(String friendsId, String operator) {
		// This always forwards to the home fragment, whichever tab is showing.
		home.Attention(friendsId, operator);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_home:
			reSetMenu();
			switchFragment(home);
			iv_home.setImageResource(R.drawable.iv_home_on);
			now_fragment = 1;
			last_fragment = 1;
			home.getData();
			break;
		case R.id.iv_attention:
			// The MYATTENTION preference, true by default, decides whether entering the tab
			// reloads its data.
			boolean b_a = PreferencesUtil.getBooleanPreferences(this, PreferenceFinals.MYATTENTION,
					true);
			if (getUserData() == null) {
				HomeActivity.this.startActivityForResult(LoginActivity.class,
						null, OtherFinals.LOGIN);
			} else {
				reSetMenu();
				if (attention == null) {
					attention = new AttentionFragment();
				}
				switchFragment(attention);
				iv_attention.setImageResource(R.drawable.iv_attention_on);
				iv_attention.setClickable(false);
				now_fragment = 2;
				last_fragment = 2;
				// A fragment created in this same tap is not yet added, so it is not asked to load
				// here.
				if (attention.isAdded() && b_a) {
					attention.getData();
				}
			}
			break;
		case R.id.iv_newstyle:
			// NEWSTYLE is the flag ComplementUserinfoActivity sets to true after the profile is
			// completed. It also defaults to true.
			boolean b_n = PreferencesUtil.getBooleanPreferences(this, PreferenceFinals.NEWSTYLE,
					true);
			reSetMenu();
			if (newstyle == null) {
				newstyle = new NewStyleFragment();
			}
			switchFragment(newstyle);
			iv_newstyle.setImageResource(R.drawable.iv_newstyle_on);
			iv_newstyle.setClickable(false);
			now_fragment = 4;
			last_fragment = 4;
			if (newstyle.isAdded() && b_n) {
				newstyle.getData();
			}
			break;
		case R.id.iv_camera:
			if (getUserData() == null) {
				HomeActivity.this.startActivityForResult(LoginActivity.class,
						null, OtherFinals.LOGIN);
			} else {
				startActivity(SendStyleGoodsActivity.class);
			}
			break;
		case R.id.iv_mine:
			if (getUserData() == null) {
				HomeActivity.this.startActivityForResult(LoginActivity.class,
						null, OtherFinals.LOGIN);
			} else {
				reSetMenu();
				if (mine == null) {
					mine = new MineFragment();
				}
				switchFragment(mine);
				iv_mine.setImageResource(R.drawable.iv_mine_on);
				iv_mine.setClickable(false);
				now_fragment = 5;
				last_fragment = 5;
				if (mine.isAdded()) {
					mine.getData();
				}
			}
			break;
		}
	}

	private void switchFragment(Fragment f) {
		FragmentManager fragmentManager = this.getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		if (!f.isAdded()) { // 先判断是否被add过
			transaction.hide(fromF).add(fl_content.getId(), f); // 隐藏当前的fragment，add下一个到Activity中
		} else {
			transaction.hide(fromF).show(f); // 隐藏当前的fragment，显示下一个
		}
		// commitAllowingStateLoss lets the switch go through even after the activity state has
		// been saved.
		transaction.commitAllowingStateLoss();
		fromF = f;
	}

	@Override
	public void onSuccess(BaseModel res) {
		// Every success first runs onCancel, so the cancel handling of the active fragment and of
		// the base class runs before the result is passed on.
		onCancel(res);
		if (now_fragment == 1) {
			home.onSuccess(res);
		} else if (now_fragment == 2) {
			attention.onSuccess(res);
		} else if (now_fragment == 4) {
			newstyle.onSuccess(res);
		} else if (now_fragment == 5) {
			mine.onSuccess(res);
		} else {
			// Any other code, which in the shown code means -1, goes to the right panel.
			right.onSuccess(res);
		}
	}

	@Override
	public void onFail(BaseModel res) {
		// The home tab gets no fail or cancel callback; only the base class handles those.
		if (now_fragment == 1) {
		} else if (now_fragment == 2) {
			attention.onFail(res);
		} else if (now_fragment == 4) {
			newstyle.onFail(res);
		} else if (now_fragment == 5) {
			mine.onFail(res);
		}
		super.onFail(res);
	}

	@Override
	public void onCancel(BaseModel res) {
		if (now_fragment == 1) {
		} else if (now_fragment == 2) {
			attention.onCancel(res);
		} else if (now_fragment == 4) {
			newstyle.onCancel(res);
		} else if (now_fragment == 5) {
			mine.onCancel(res);
		}
		super.onCancel(res);
	}

	@Override
	protected void onDestroy() {
		// ShareSDK is stopped before the base class tears the activity down.
		ShareSDK.stopSDK(this);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isKey = false;
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			// Example: a press more than 2000 ms after the last hint shows the hint again and
			// resets exitTime; a second press 1500 ms later falls through to the broadcast.
			if ((System.currentTimeMillis() - exitTime) > 2000) {
				showToast(getResources().getString(R.string.pressAgain));
				exitTime = System.currentTimeMillis();
			} else {
				Intent intent = new Intent();
				intent.setAction(OtherFinals.BROAD_ACTION);
				sendBroadcast(intent);
			}
			// A back-key down event is always reported as handled, so the base class does not
			// close the activity on it.
			isKey = true;
		} else {
			isKey = super.onKeyDown(keyCode, event);
		}
		return isKey;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == RESULT_OK) {
			if (requestCode == OtherFinals.USERDETAIL) {
				home.getData();
			} else if (requestCode == OtherFinals.LOGIN) {// 登陆
				// After a login, only the home or new-style tab is refreshed, whichever one is
				// currently shown.
				if (fromF.equals(home)) {
					home.getData();
				} else if (fromF.equals(newstyle)) {
					newstyle.getData();
				}
			} else if (requestCode == OtherFinals.GOODSDETAIL
					|| requestCode == OtherFinals.STYLEDETAIL) {
				// The RefreshObj from a detail screen may be missing, so each refreshData call
				// below is guarded by a null check.
				RefreshObj obj = (RefreshObj) data
						.getSerializableExtra("data");
				if (fromF.equals(attention)) {
					if (obj != null)
						attention.refreshData(obj);
				} else if (fromF.equals(newstyle)) {
					if (obj != null)
						newstyle.refreshData(obj);
				} else if (fromF.equals(mine)) {
					if (obj != null)
						mine.refreshData(obj);
				} else {
					// If none of these tabs is shown, for example when home is, the whole result
					// goes to the right fragment.
					right.onResult(requestCode, resultCode, data);
				}
				super.onActivityResult(requestCode, resultCode, data);
			}
		}
	}
}
