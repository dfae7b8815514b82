/*
 * Shares a ShareObj's content to a ShareSDK platform and reports the outcome through notifications
 * and toasts. toShare sets the platform name on the data and answers empty content with a toast;
 * otherwise share() builds webpage parameters for that platform and registers this object as the
 * listener. The three ShareSDK callbacks do no UI work themselves: they post MSG_ACTION_CALLBACK
 * through UIHandler, with arg1 set to 1 for success, 0 for error or 2 for cancel. handleMessage
 * then shows the notification, and each notification is cancelled by a delayed MSG_CANCEL_NOTIFY
 * message two seconds later.
 */
package com.zenmelia.lezi.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.obj.ShareObj;

import java.util.HashMap;

/**
 * 分享模块Util1.调用分享模块(接口中有说明);
 * 2.分享成功广播发出：com.zenmelia.share;
 * 
 */
public class ShareUnshow implements Handler.Callback, PlatformActionListener {
	/**
	 * These are the what codes that handleMessage switches on.
	 */
	private static final int MSG_ACTION_CALLBACK = 1;
	private static final int MSG_CANCEL_NOTIFY = 2;
	private static final int MSG_TOAST = 3;

	/**
	 * toShare replaces a null value with an empty ShareObj, so empty data leads to the empty-share
	 * toast.
	 */
	private ShareObj mShareData;
	private Context mContext;

	public ShareUnshow(ShareObj mShareData, Context context) {
		super();
		this.mShareData = mShareData;
		this.mContext = context;
	}

	/**
	 * 分享到新浪微博
	 */

	public void ShareSina() {
		String platName = SinaWeibo.NAME;
		toShare(platName);

	}

	/**
	 * 分享到微信朋友圈
	 */

	public void ShareWchatMoment() {
		String platName = WechatMoments.NAME;
		toShare(platName);
	}

	private void toShare(String platName) {
		// Wechat 微信好友platName;QQ qq,WechatMoments 微信朋友圈platName;--全部在JAR包中有
		if (mShareData == null) {
			mShareData = new ShareObj();
		}
		// An empty platform name does nothing at all, not even show a toast.
		if (!TextUtils.isEmpty(platName)) {
			mShareData.setPlatName(platName);
			// Content is the only field checked here, so the image and url may be empty.
			if (TextUtils.isEmpty(mShareData.getContent())) {
				showToast(mContext.getResources().getString(
						R.string.EmptyShare));
			} else {
				share();
			}
		}
	}

	public void showToast(String text) {
		if (!TextUtils.isEmpty(text)) {
			// One Toast is created lazily and reused, so repeated calls update that toast instead
			// of creating new ones.
			if (mToast == null) {
				mToast = Toast.makeText(mContext, "", Toast.LENGTH_LONG);
			}
			mToast.setText(text);
			mToast.show();
		}
	}

	private void showNotification(long cancelTime, int textResid) {
		try {
			String text = mContext.getResources().getString(textResid);

			Context app = mContext;
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// The id is fixed, so cancelling it first removes any earlier share notification
			// before the new one is posted.
			final int id = 165191050;
			nm.cancel(id);

			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher,
					text, when);
			// The content intent wraps an empty Intent, and FLAG_AUTO_CANCEL below dismisses the
			// notification when it is tapped.
			PendingIntent pi = PendingIntent.getActivity(app, 0, new Intent(),
					PendingIntent.FLAG_IMMUTABLE);
			notification = new Notification.Builder(app).setSmallIcon(R.drawable.ic_launcher).setTicker(text).setWhen(when).setContentTitle(text).setContentText(text).setContentIntent(pi).build();
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);

			// cancelTime is in milliseconds. The manager and id travel in the message so that
			// handleMessage can cancel the notification later; a value of 0 or less leaves the
			// notification up.
			if (cancelTime > 0) {
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
				UIHandler.sendMessageDelayed(msg, cancelTime, this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void share() {

		// The SDK is initialised on every share, before the platform lookup.
		ShareSDK.initSDK(mContext);
		Platform plat = null;

		plat = ShareSDK.getPlatform(mContext, mShareData.getPlatName());
		plat.setPlatformActionListener(this);

		// Only the Sina Weibo, Wechat and WechatMoments names get parameters. Any other platform
		// gets the listener but no share call, so no callback follows.
		if (SinaWeibo.NAME.equals(mShareData.getPlatName())) {

			SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);

			sp.setText(mShareData.getContent());
			sp.setImageUrl(mShareData.getImageUrl());

			sp.setUrl(mShareData.getUrl());

			plat.SSOSetting(true);
			plat.share(sp);
		} else if (Wechat.NAME.equals(mShareData.getPlatName())) {

			Wechat.ShareParams sp = new Wechat.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);

			sp.setText(mShareData.getContent());

			sp.setImageUrl(mShareData.getImageUrl());
			sp.setUrl(mShareData.getUrl());
			// Both Wechat variants use the app name as the title, while the Weibo branch sets
			// none.
			sp.setTitle(mContext.getResources().getString(
					R.string.app_name));
			plat.share(sp);
		} else if (WechatMoments.NAME.equals(mShareData.getPlatName())) {
			WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
			sp.setShareType(Platform.SHARE_WEBPAGE);

			sp.setText(mShareData.getContent());

			sp.setImageUrl(mShareData.getImageUrl());
			sp.setUrl(mShareData.getUrl());
			sp.setTitle(mContext.getResources().getString(
					R.string.app_name));
			plat.share(sp);
		}
	}

	@Override
	public void onCancel(Platform arg0, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		// Here obj is the Platform, while onComplete posts the result map and onError posts the
		// throwable.
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = arg0;
		UIHandler.sendMessage(msg, this);

	}

	@Override
	public void onComplete(Platform arg0, int action,
			HashMap<String, Object> arg2) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = arg2;
		UIHandler.sendMessage(msg, this);
	}

	/**
	 * Prints the throwable, then posts it so that handleMessage tells the error apart by its class.
	 */
	@Override
	public void onError(Platform arg0, int action, Throwable arg2) {
		arg2.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CALLBACK;
		msg.arg1 = 0;
		msg.arg2 = action;
		msg.obj = arg2;
		UIHandler.sendMessage(msg, this);
		ShareSDK.logDemoEvent(4, arg0);
	}

	/**
	 * Always returns false. On success the "com.zenmelia.share" broadcast follows the notification,
	 * as the class comment promises.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_ACTION_CALLBACK: {
			// These arg1 codes come from onComplete (1), onError (0) and onCancel (2).
			switch (msg.arg1) {
			case 1: {
				showNotification(2000, R.string.ShareSuccess);
				Intent mIntent = new Intent(OtherFinals.BROAD_SHARE);
				mContext.sendBroadcast(mIntent);
			}
				break;
			case 0: {
				// Errors are matched by simple class name. The two Wechat client errors get both a
				// toast and a specific notification, and any other throwable gets the generic
				// failure notification.
				String expName = msg.obj.getClass().getSimpleName();
				if ("WechatClientNotExistException".equals(expName)
						|| "WechatTimelineNotSupportedException"
								.equals(expName)) {
					showToast("请登录微信客户端");
					showNotification(2000, R.string.wechat_client_inavailable);
				} else {
					showNotification(2000, R.string.ShareFail);
				}
			}
				break;
			case 2: {
				showNotification(2000, R.string.ShareStop);
			}
				break;
			}
		}
			break;
		case MSG_CANCEL_NOTIFY: {
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		case MSG_TOAST: {
			showToast(String.valueOf(msg.obj));
		}
			break;
		}
		return false;
	}

	/**
	 * showToast sets this field, and it stays null until the first non-empty message.
	 */
	protected Toast mToast;

}
