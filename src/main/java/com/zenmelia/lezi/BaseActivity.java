/*
 * Base for the app's screens: onCreate sets up the shared image loader on first use, registers a
 * receiver that finishes the screen on a broadcast, inflates layoutID and wires the optional title
 * bar, then hands off to the subclass hooks. Subclasses also get helpers for toasts, resource
 * strings, list dialogs, the user stored in preferences, and launching screens with a Serializable
 * extra under "data". The receiver registered in onCreate is unregistered in onDestroy, so
 * overrides of either method must keep calling super.
 */
package com.zenmelia.lezi;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.zenmelia.lezi.filter.FinishBroadcast;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.finals.PreferenceFinals;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.util.PreferencesUtil;

import java.io.Serializable;

/**
 * 所有界面的基类：设置布局和标题栏，依次调用 getData、findView、refreshView
 */
public abstract class BaseActivity extends FragmentActivity {

	/**
	 * Bound in onCreate only when hasTitle is true; otherwise they stay null, so subclasses must
	 * check before using them.
	 */
	protected TextView tv_title, tv_right;
	protected ImageView iv_left;
	private final int layoutID;
	/** false for screens without the shared title bar */
	private final boolean hasTitle;
	/** Finishes this screen on OtherFinals.BROAD_ACTION, whichever context the receiver is handed. */
	private final FinishBroadcast finishBroadcast = new FinishBroadcast() {

		@Override
		public void onReceive(Context context, Intent intent) {
			super.onReceive(BaseActivity.this, intent);
		}
	};

	/**
	 * The layout must then contain iv_left, since onCreate attaches a click listener to it without
	 * a null check.
	 */
	public BaseActivity(int layoutID) {
		this(layoutID, true);
	}

	public BaseActivity(int layoutID, boolean hasTitle) {
		this.layoutID = layoutID;
		this.hasTitle = hasTitle;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The loader is a process-wide singleton, so only the first screen created sets it up, and
		// it does so with the application context rather than this activity.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoader.getInstance().init(
					ImageLoaderConfiguration.createDefault(getApplicationContext()));
		}
		// RECEIVER_NOT_EXPORTED keeps other apps from delivering this action.
		registerReceiver(finishBroadcast, new IntentFilter(OtherFinals.BROAD_ACTION),
				Context.RECEIVER_NOT_EXPORTED);
		setContentView(layoutID);
		if (hasTitle) {
			tv_title = (TextView) findViewById(R.id.tv_title);
			tv_right = (TextView) findViewById(R.id.tv_right);
			iv_left = (ImageView) findViewById(R.id.iv_left);
			iv_left.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
		// The hooks run after the title views are bound, so they may set tv_title or tv_right.
		getData();
		findView();
		refreshView();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishBroadcast);
		super.onDestroy();
	}

	protected abstract void getData();

	protected abstract void findView();

	protected abstract void refreshView();

	public void showToast(String msg) {
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	public String getResString(int resId) {
		return getResources().getString(resId);
	}

	public void showDialogList(String title, String[] items, DialogInterface.OnClickListener listener) {
		new AlertDialog.Builder(this).setTitle(title).setItems(items, listener).show();
	}

	/**
	 * getLoginUserId treats a null result as nobody logged in.
	 */
	public UserObj getUserData() {
		return (UserObj) PreferencesUtil.getPreferences(this, PreferenceFinals.KEY_USER);
	}

	public void setUserData(UserObj user) {
		PreferencesUtil.setPreferences(this, PreferenceFinals.KEY_USER, user);
	}

	/**
	 * The logged-in user's id, or "" when nobody is logged in.
	 */
	public String getLoginUserId() {
		UserObj user = getUserData();
		return user == null ? "" : user.gettId();
	}

	public void startActivity(Class<?> cls) {
		startActivity(cls, null);
	}

	/**
	 * Starts cls with value as the extra "data".
	 */
	public void startActivity(Class<?> cls, Object value) {
		startActivity(intentFor(cls, value));
	}

	public void startActivityForResult(Class<?> cls, Object value, int requestCode) {
		startActivityForResult(intentFor(cls, value), requestCode);
	}

	/**
	 * A non-null value that is not Serializable fails the cast with a ClassCastException; a null
	 * value adds no extra.
	 */
	private Intent intentFor(Class<?> cls, Object value) {
		Intent intent = new Intent(this, cls);
		if (value != null) {
			intent.putExtra("data", (Serializable) value);
		}
		return intent;
	}
}
