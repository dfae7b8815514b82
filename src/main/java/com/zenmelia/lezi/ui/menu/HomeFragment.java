/*
 * Runs the home screen: a banner pager of links and a ViewPager of three groups tagged with sex
 * codes "1", "2" and "3", both filled from one home-data request. A version check is also sent
 * each time the view is set up. Each request goes out through BaseAsyncTask with an interface
 * code, and onSuccess dispatches replies by that code into loopobj and groupList before notifying
 * the adapters. Attention sends a follow or unfollow request whose reply also reloads home data,
 * and settling a swipe on the group pager reloads it too.
 */
package com.zenmelia.lezi.ui.menu;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.zenmelia.lezi.R;
import com.zenmelia.lezi.adapter.BannerAdapter;
import com.zenmelia.lezi.adapter.BannerVPAdapter;
import com.zenmelia.lezi.adapter.OnCustomListener;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.PreferenceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BannerVoListObj;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.GroupObj;
import com.zenmelia.lezi.obj.HomeObj;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.obj.VersionInfoObj;
import com.zenmelia.lezi.ui.HomeActivity;
import com.zenmelia.lezi.ui.LoginActivity;
import com.zenmelia.lezi.util.PreferencesUtil;
import com.zenmelia.lezi.widget.BannerPager;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;

public class HomeFragment extends Fragment implements View.OnClickListener {
	private View view;
	private ImageView iv_search, iv_mine;
	private ViewPager vp_home;
	protected BannerPager bp_ad;
	private BannerAdapter bannerAdpater;
	private BannerVPAdapter adapter;
	private ArrayList<BannerVoListObj> loopobj;
	private ArrayList<GroupObj> groupList;
	private String operator;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The view is inflated once and reused. A reused view is first detached from its old
		// parent, since Android refuses to add a view that already has one. findView still runs
		// each time, building new lists and adapters.
		if (view == null) {
			view = inflater.inflate(R.layout.frag_home, container, false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		getData();
		findView();
		refreshView();
		return view;
	}

	public void getData() {
		HomeData();
	}

	/**
	 * Returns "" when no user is stored; Attention relies on that to send the user to login.
	 */
	private String getUserId() {
		UserObj user = (UserObj) PreferencesUtil.getPreferences(getActivity(),
				PreferenceFinals.KEY_USER);
		String userId = "";
		if (user != null) {
			userId = user.gettId();
		}
		return userId;
	}

	private void HomeData() {
		Type t = HomeObj.class;
		BaseAsyncTask<HomeObj> task = new BaseAsyncTask<HomeObj>(
				getActivity(), t, InterfaceFinals.INF_GET_HOMEDATA);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("userId", getUserId());
		task.execute(params);
	}

	private void Update(String appVersion) {
		Type t = VersionInfoObj.class;
		BaseAsyncTask<VersionInfoObj> task = new BaseAsyncTask<VersionInfoObj>(
				getActivity(), t, InterfaceFinals.INF_UPDATEVERSIONINFO);
		HashMap<String, String> params = new HashMap<String, String>();
		// Sends the installed versionName given by refreshView; the reply decides whether to
		// prompt.
		params.put("appVersion", appVersion);
		task.execute(params);
	}

	public void Attention(String friendsId, String operator) {
		String userid = getUserId();
		// With no stored user, the login screen opens and no request is sent. operator is stored
		// only when a request goes out, for the reply's toast.
		if (TextUtils.isEmpty(userid)) {
			((HomeActivity) getActivity()).startActivity(LoginActivity.class);
		} else {
			this.operator = operator;
			Type t = Object.class;
			BaseAsyncTask<Object> task = new BaseAsyncTask<Object>(
					getActivity(), t, InterfaceFinals.INF_ATTENTION_FRIENDS);
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userId", userid);
			params.put("friendsId", friendsId);
			params.put("operator", operator);
			task.execute(params);
		}
	}

	public void findView() {
		iv_search = (ImageView) view.findViewById(R.id.iv_search);
		iv_search.setOnClickListener(this);
		iv_mine = (ImageView) view.findViewById(R.id.iv_mine);
		iv_mine.setOnClickListener(this);
		bp_ad = (BannerPager) view.findViewById(R.id.bp_ad);
		loopobj = new ArrayList<BannerVoListObj>();
		bannerAdpater = new BannerAdapter(getActivity(), loopobj);
		bannerAdpater.setOnCustomListener(new OnCustomListener() {

			@Override
			public void onCustomerListener(View v, int position) {
				// A banner tap opens that item's href in a browser.
				startBrowser(loopobj.get(position).getHref());
			}
		});
		bp_ad.setAdapter(bannerAdpater);

		vp_home = (ViewPager) view.findViewById(R.id.vp_home);
		groupList = new ArrayList<GroupObj>();
		adapter = new BannerVPAdapter(getChildFragmentManager(), groupList);
		vp_home.setAdapter(adapter);
		vp_home.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// Every swipe that reaches the settling state reloads all home data, rebuilding
				// the banner and the group pages.
				if (state == ViewPager.SCROLL_STATE_SETTLING) {
					HomeData();
				}
			}
		});
	}

	public void refreshView() {
		PackageManager packageManager = getActivity().getPackageManager();
		PackageInfo packInfo = null;
		try {
			packInfo = packageManager.getPackageInfo(getActivity()
					.getPackageName(), 0);
			Update(packInfo.versionName);
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, the stack trace is printed and no version check is
			// sent.
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_mine:
			((HomeActivity) getActivity()).showRight();
			break;

		case R.id.iv_search:
			((HomeActivity) getActivity()).showLeft();
			break;

		default:
			break;
		}
	}

	private void addGroup(GroupObj obj, String sex) {
		// A missing group becomes an empty GroupObj, so groupList always holds three entries in
		// fixed order and each page keeps its position; a null kid group still yields a third page
		// tagged "3".
		if (obj == null) {
			obj = new GroupObj();
		}
		obj.setSex(sex);
		groupList.add(obj);
	}

	public void onSuccess(BaseModel res) {
		switch (res.getInfCode()) {
		case InterfaceFinals.INF_GET_HOMEDATA:
			HomeObj obj = (HomeObj) res.getObject();
			// Lists are cleared before refilling, so a reload replaces rather than appends; a null
			// banner list leaves the banner empty.
			loopobj.clear();
			if (obj.getBannerVoList() != null) {
				loopobj.addAll(obj.getBannerVoList());
			}
			bannerAdpater.notifyDataSetChanged();
			bp_ad.stopScroll();
			bp_ad.startScroll(getActivity());

			groupList.clear();
			addGroup(obj.getFemaleGroup(), "1");
			addGroup(obj.getMaleGroup(), "2");
			addGroup(obj.getKidGroup(), "3");
			adapter.notifyDataSetChanged();
			break;

		case InterfaceFinals.INF_UPDATEVERSIONINFO:
			final VersionInfoObj versionObj = (VersionInfoObj) res.getObject();
			// Only isupdate "1" prompts. With forceUpdate "1", the dialog cannot be cancelled and
			// has no cancel button, so confirming, which opens the reply's url in a browser, is
			// the only choice.
			if ("1".equals(versionObj.getIsupdate())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(
						getActivity());
				builder.setMessage("检查到新版本,是否确认更新?");
				builder.setPositiveButton("确认",
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								startBrowser(versionObj.getUrl());
							}
						});
				if ("1".equals(versionObj.getForceUpdate())) {
					builder.setCancelable(false);
				} else {
					builder.setNegativeButton("取消", null);
				}
				builder.create().show();
			}
			break;

		case InterfaceFinals.INF_ATTENTION_FRIENDS:
			// operator "1" shows the follow toast, "0" the unfollow toast, and anything else no
			// toast; home data reloads either way.
			if ("1".equals(operator)) {
				((HomeActivity) getActivity()).showToast("关注成功");
			} else if ("0".equals(operator)) {
				((HomeActivity) getActivity()).showToast("取消关注成功");
			}
			HomeData();
			break;
		}
	}

	/**
	 * 用系统浏览器打开 .
	 * 
	 * @param url
	 *            url
	 */
	private void startBrowser(String url) {
		try {
			Intent intent = new Intent();
			intent.setAction("android.intent.action.VIEW");
			// A link without a scheme gets http's; "//host" only needs "http:".
			if (!TextUtils.isEmpty(url) && !url.startsWith("http:") && !url.startsWith("https:")) {
				url = (url.startsWith("//") ? "http:" : "http://") + url;
			}
			Uri u = Uri.parse(url);
			intent.setData(u);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
