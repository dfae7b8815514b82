/*
 * Drives the side panel: it shows either a logged-out or a logged-in layout with the user's
 * avatar, an unread-message badge and the app version, and routes taps to other screens through
 * HomeActivity. Login state is read from the stored user on each call to getUserData rather than
 * cached in a field. On creation the unread count is requested only for a logged-in user, and
 * onSuccess fills the badge from that reply. Screens opened with the REFRESH request code lead
 * back to refreshView through onResult, and most navigation taps also close the panel.
 */
package com.zenmelia.lezi.ui.menu;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.PreferenceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.SearchObj;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.ui.HomeActivity;
import com.zenmelia.lezi.ui.LoginActivity;
import com.zenmelia.lezi.ui.right.DatumDetailActivity;
import com.zenmelia.lezi.ui.right.HelpActivity;
import com.zenmelia.lezi.ui.right.LockOtherActivity;
import com.zenmelia.lezi.ui.right.MyMsgActivity;
import com.zenmelia.lezi.ui.right.MyPublishActivity;
import com.zenmelia.lezi.ui.right.PersonnalSettingActivity;
import com.zenmelia.lezi.ui.user.HotUserActivity;
import com.zenmelia.lezi.util.PreferencesUtil;
import com.zenmelia.lezi.util.StrParseUtil;

import java.lang.reflect.Type;
import java.util.HashMap;

public class RightFragment extends Fragment implements View.OnClickListener {

	/**
	 * Request code for screens whose return should redraw the panel; onResult matches on it.
	 */
	private static final int REFRESH = 1;

	private View view;
	private LinearLayout ll_right, ll_unlogin, ll_login, ll_other, ll_my_msg, ll_mypublish, ll_mycollect, ll_myfans, ll_attention, ll_lock_other,
	ll_personal_set, ll_help;
	private TextView tv_login, tv_exit, tv_version, tv_user_detail, tv_msg_number;

	/**
	 * versionName of the installed package, shown in tv_version.
	 */
	private String version;

	private ImageView iv_pic;
	private SearchObj search;
	private DisplayImageOptions options;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.frag_right, container, false);
		getData();
		findView();
		refreshView();
		return view;
	}

	public void getData() {

		// Guests get no unread-count request; MessageNum reads the user's id and so needs a stored
		// user.
		if (getUserData() != null) {
			MessageNum();
		}

	}

	/**
	 * Reads the stored user fresh on each call; null means logged out.
	 */
	private UserObj getUserData() {
		UserObj user = (UserObj) PreferencesUtil.getPreferences(getActivity(), PreferenceFinals.KEY_USER);
		return user;
	}

	private void MessageNum() {

		Type t = String.class;
		BaseAsyncTask<String> task = new BaseAsyncTask<String>(getActivity(), t, InterfaceFinals.INF_GET_NOTREAD_MSG);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getUserData().gettId());
		task.execute(params);

	}

	protected void findView() {

		ll_right = (LinearLayout) view.findViewById(R.id.ll_right);
		ll_right.setOnClickListener(this);
		ll_unlogin = (LinearLayout) view.findViewById(R.id.ll_unlogin);
		ll_login = (LinearLayout) view.findViewById(R.id.ll_login);
		ll_other = (LinearLayout) view.findViewById(R.id.ll_other);
		ll_my_msg = (LinearLayout) view.findViewById(R.id.ll_my_msg);
		ll_my_msg.setOnClickListener(this);
		ll_mypublish = (LinearLayout) view.findViewById(R.id.ll_mypublish);
		ll_mypublish.setOnClickListener(this);
		ll_mycollect = (LinearLayout) view.findViewById(R.id.ll_mycollect);
		ll_mycollect.setOnClickListener(this);
		ll_myfans = (LinearLayout) view.findViewById(R.id.ll_myfans);
		ll_myfans.setOnClickListener(this);
		ll_attention = (LinearLayout) view.findViewById(R.id.ll_attention);
		ll_attention.setOnClickListener(this);
		ll_lock_other = (LinearLayout) view.findViewById(R.id.ll_lock_other);
		ll_lock_other.setOnClickListener(this);
		ll_personal_set = (LinearLayout) view.findViewById(R.id.ll_personal_set);
		ll_personal_set.setOnClickListener(this);
		ll_help = (LinearLayout) view.findViewById(R.id.ll_help);
		ll_help.setOnClickListener(this);

		tv_login = (TextView) view.findViewById(R.id.tv_login);
		tv_login.setOnClickListener(this);
		tv_exit = (TextView) view.findViewById(R.id.tv_exit);
		tv_exit.setOnClickListener(this);
		tv_version = (TextView) view.findViewById(R.id.tv_version);
		tv_version.setOnClickListener(this);
		tv_user_detail = (TextView) view.findViewById(R.id.tv_user_detail);
		tv_user_detail.setOnClickListener(this);
		// Badge only: it gets no click listener, and onSuccess controls its text and visibility.
		tv_msg_number = (TextView) view.findViewById(R.id.tv_msg_number);

		iv_pic = (ImageView) view.findViewById(R.id.iv_pic);

		// The default mine drawable is shown while loading, for an empty URI and on failure;
		// images are cached in memory and on disk, drawn with corner radius 1000 and decoded as
		// RGB_565, which uses two bytes per pixel and has no alpha.
		options = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.ic_df_mine).resetViewBeforeLoading(true)
				.showImageForEmptyUri(R.drawable.ic_df_mine).showImageOnFail(R.drawable.ic_df_mine).cacheInMemory(true).cacheOnDisk(true)
				.displayer(new RoundedBitmapDisplayer(1000)).bitmapConfig(Bitmap.Config.RGB_565).build();

	}

	public void refreshView() {

		UserObj user = getUserData();
		// Logged in shows the login and other sections and loads the avatar by appending the
		// user's icon path to a fixed server base; logged out shows only the unlogin section.
		if (user != null) {
			ll_unlogin.setVisibility(View.GONE);
			ll_login.setVisibility(View.VISIBLE);
			ll_other.setVisibility(View.VISIBLE);
			ImageLoader.getInstance().displayImage("http://www.server.example:8080/" + user.getIcon(), iv_pic, options);
		} else {
			ll_unlogin.setVisibility(View.VISIBLE);
			ll_login.setVisibility(View.GONE);
			ll_other.setVisibility(View.GONE);
		}

		PackageManager pm = ((HomeActivity) getActivity()).getPackageManager();
		// If the package lookup fails, the error is only printed and tv_version keeps its previous
		// text.
		try {
			PackageInfo info = pm.getPackageInfo(((HomeActivity) getActivity()).getPackageName(), 0);
			version = info.versionName;
			tv_version.setText("版本："+ version);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings({ "unchecked" })
	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_NOTREAD_MSG:
			// The reply is a count as a string, e.g. "5" shows 5, "150" shows 99+, and 0 or less
			// hides the badge.
			int num = StrParseUtil.parseInt((String) res.getObject());
			if (num > 0) {
				tv_msg_number.setVisibility(View.VISIBLE);
				if (num < 100) {
					tv_msg_number.setText(num + "");
				} else {
					tv_msg_number.setText("99+");
				}
			} else {
				// INVISIBLE keeps the badge's layout space, so neighbouring views do not shift.
				tv_msg_number.setVisibility(View.INVISIBLE);
			}
			break;
		}
	}

	@Override
	public void onClick(View v) {

		Dialog alertDialog;
		switch (v.getId()) {
		// Tapping the panel background only closes it.
		case R.id.ll_right:
			((HomeActivity) getActivity()).hideRight();
			break;
		case R.id.tv_login:
			((HomeActivity) getActivity()).startActivity(LoginActivity.class, null);
			((HomeActivity) getActivity()).hideRight();
			break;
		case R.id.tv_exit:
			// Logout asks for confirmation first; the cancel button has no listener and just
			// dismisses the dialog.
			alertDialog = new AlertDialog.Builder(getActivity()).setTitle("提示").setMessage("确认退出？")
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
							// Stores null as the user, then sets the NEWSTYLE, MYATTENTION and
							// MINE flags to true; NewStyleFragment sets NEWSTYLE back to false
							// after a list load.
							PreferencesUtil.setPreferences(getActivity(), PreferenceFinals.KEY_USER, null);
							
							PreferencesUtil.setPreferences(getActivity(), PreferenceFinals.NEWSTYLE, true);
							PreferencesUtil.setPreferences(getActivity(), PreferenceFinals.MYATTENTION, true);
							PreferencesUtil.setPreferences(getActivity(), PreferenceFinals.MINE, true);
							
							// The panel switches to the logged-out layout directly, without going
							// through refreshView.
							ll_unlogin.setVisibility(View.VISIBLE);
							ll_login.setVisibility(View.GONE);
							ll_other.setVisibility(View.GONE);
						}
					}).setNegativeButton("取消", null).create();
			alertDialog.show();
			break;
		case R.id.ll_mypublish:
			((HomeActivity) getActivity()).startActivity(MyPublishActivity.class, "发布");
			((HomeActivity) getActivity()).hideRight();
			break;
		case R.id.ll_mycollect:
			((HomeActivity) getActivity()).startActivity(MyPublishActivity.class, "收藏");
			((HomeActivity) getActivity()).hideRight();
			break;
		case R.id.ll_myfans:
			// Fans and attention both open HotUserActivity with a SearchObj whose type selects the
			// list.
			search = new SearchObj();
			search.setType("fans");
			((HomeActivity) getActivity()).startActivity(HotUserActivity.class, search);
			((HomeActivity) getActivity()).hideRight();
			break;
		case R.id.ll_attention:
			search = new SearchObj();
			search.setType("attention");
			((HomeActivity) getActivity()).startActivity(HotUserActivity.class, search);
			((HomeActivity) getActivity()).hideRight();
			break;
		case R.id.ll_my_msg:
			((HomeActivity) getActivity()).startActivityForResult(MyMsgActivity.class, null, REFRESH);
			((HomeActivity) getActivity()).hideRight();
			break;
		case R.id.tv_user_detail:
			((HomeActivity) getActivity()).startActivityForResult(DatumDetailActivity.class, null, REFRESH);
			((HomeActivity) getActivity()).hideRight();
			break;
		case R.id.ll_lock_other:
			((HomeActivity) getActivity()).startActivity(LockOtherActivity.class, null);
			((HomeActivity) getActivity()).hideRight();
			break;
		case R.id.ll_personal_set:
			((HomeActivity) getActivity()).startActivity(PersonnalSettingActivity.class, null);
			((HomeActivity) getActivity()).hideRight();
			break;
		case R.id.ll_help:
			((HomeActivity) getActivity()).startActivity(HelpActivity.class, null);
			((HomeActivity) getActivity()).hideRight();
			break;
		}
	}

	/**
	 * Only REFRESH is handled; it redraws login state, avatar and version but does not request the
	 * unread count again.
	 */
	public void onResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REFRESH:
			refreshView();
			break;
		}

	}

}
