/*
 * Lets the user share a ShareObj from the launching intent to Sina Weibo, WeChat friends or WeChat
 * Moments through ShareSDK. A tap stores the chosen platform name in the ShareObj, and when its
 * content is non-empty, share() builds that platform's parameters and starts the share, finishing
 * the activity first. ShareSDK's listener callbacks pack their outcome into Messages, with a
 * status in arg1 and the action in arg2, and post them through UIHandler with this class as the
 * callback. handleMessage turns them into short-lived notifications and, on success, a broadcast.
 * Every notification reuses one id, so each replaces the previous one.
 */
package com.zenmelia.lezi.ui.share;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.zenmelia.lezi.BaseActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.obj.ShareObj;

import java.util.HashMap;

/**
 * 分享第三方选择对话框
 */
public class ShareOptionDialog extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener {

    /**
     * Message kinds for handleMessage. MSG_ACTION_CALLBACK carries status 1 for complete, 2 for
     * cancel and 0 for error; MSG_TOAST shows String.valueOf(msg.obj).
     */
    private static final int MSG_TOAST = 3;
    private static final int MSG_ACTION_CALLBACK = 1;
    private static final int MSG_CANCEL_NOTIFY = 2;

    /**
     * Comes from the "data" extra and may be null; onClick then substitutes an empty ShareObj,
     * whose empty content stops the share with a toast.
     */
    private ShareObj shareData;

    public ShareOptionDialog() {
        super(R.layout.dia_share_choose, false);
    }

    @Override
    protected void getData() {
        shareData = (ShareObj) getIntent().getSerializableExtra("data");
    }

    @Override
    protected void findView() {
        LinearLayout ll_sina = (LinearLayout) findViewById(R.id.ll_sina);
        ll_sina.setOnClickListener(this);
        LinearLayout ll_wchat = (LinearLayout) findViewById(R.id.ll_wchat);
        ll_wchat.setOnClickListener(this);
        LinearLayout ll_wchatmoment = (LinearLayout) findViewById(R.id.ll_wchatmoment);
        ll_wchatmoment.setOnClickListener(this);
        TextView tv_cancel = (TextView) findViewById(R.id.tv_cancel);
        tv_cancel.setOnClickListener(this);

    }

    @Override
    protected void refreshView() {

    }

    @Override
    public void onClick(View v) {
        // Stays empty for the cancel button and any unmatched view, so after finish() nothing is
        // shared.
        String platName = "";
        switch (v.getId()) {
            case R.id.ll_sina:
                platName = SinaWeibo.NAME;
                break;
            case R.id.ll_wchat:
                platName = Wechat.NAME;
                break;
            case R.id.ll_wchatmoment:
                platName = WechatMoments.NAME;
                break;
            case R.id.tv_cancel:
                finish();
                break;
        }
        if (shareData == null) {
            shareData = new ShareObj();
        }
        // Example: tapping ll_wchat sets platName to Wechat.NAME; if the content is null or "",
        // the EmptyShare toast appears and share() is not called.
        if (!TextUtils.isEmpty(platName)) {
            shareData.setPlatName(platName);
            if (TextUtils.isEmpty(shareData.getContent())) {
                showToast(getResString(R.string.EmptyShare));
            } else
                share();
        }
    }

    /**
     * 分享后显示通知
     */
    private void showNotification(long cancelTime, int stringId) {
        try {
            String text = getResources().getString(stringId);
            Context app = getApplicationContext();
            NotificationManager nm = (NotificationManager) app
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Cancelling this fixed id first and notifying under the same id keeps at most one
            // share notification on screen.
            final int id = 165191050;
            nm.cancel(id);
            long when = System.currentTimeMillis();
            Notification notification = new Notification(R.drawable.ic_launcher, text, when);
            PendingIntent pintent = PendingIntent.getActivity(app, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE);
            notification = new Notification.Builder(app).setSmallIcon(R.drawable.ic_launcher).setTicker(text).setWhen(when).setContentTitle(text).setContentText(text).setContentIntent(pintent).build();
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            nm.notify(id, notification);
            // For example, a cancelTime of 2000 delays a MSG_CANCEL_NOTIFY message carrying the
            // manager and id by two seconds. A value of 0 or less leaves the notification in place
            // until it is tapped, because of FLAG_AUTO_CANCEL.
            if (cancelTime > 0) {
                Message msg = new Message();
                msg.what = MSG_CANCEL_NOTIFY;
                msg.obj = nm;
                msg.arg1 = id;
                UIHandler.sendMessageDelayed(msg, cancelTime, this);
            }
        } catch (Exception e) {
            // Any failure while building or posting the notification is only printed, so it never
            // stops the share itself.
            e.printStackTrace();
        }
    }

    /**
     * 开始分享
     */
    private void share() {

        ShareSDK.initSDK(getApplicationContext());
        Platform plat = ShareSDK.getPlatform(this, shareData.getPlatName());
        // The comparison is exact, so only this class, and no subclass, shows the "sharing"
        // notification.
        if (ShareOptionDialog.class.equals(getClass())) {
            showNotification(2000, R.string.sharing);
        }
        // finish() only schedules the close, so the share below still runs. Results reach this
        // finished instance, whose handleMessage responds with notifications and a broadcast.
        this.finish();
        plat.setPlatformActionListener(this);

        // Weibo gets the URL appended directly to the text with no separator. The WeChat branches
        // pass the URL separately and use app_name as the title. A platform name matching none of
        // the three branches shares nothing.
        if (SinaWeibo.NAME.equals(shareData.getPlatName())) {
            // 新浪微博分享
            SinaWeibo.ShareParams sp = new SinaWeibo.ShareParams();
            sp.setShareType(4);
            sp.setText(shareData.getContent() + shareData.getUrl());
            sp.setImageUrl(shareData.getImageUrl());
            plat.SSOSetting(true);
            plat.share(sp);
        } else if (Wechat.NAME.equals(shareData.getPlatName())) {
            // 微信好友
            Wechat.ShareParams sp = new Wechat.ShareParams();
            sp.setShareType(4);
            sp.setText(shareData.getContent());
            sp.setImageUrl(shareData.getImageUrl());
            sp.setUrl(shareData.getUrl());
            sp.setTitle(getResString(R.string.app_name));
            plat.share(sp);
        } else if (WechatMoments.NAME.equals(shareData.getPlatName())) {
            // 微信朋友圈
            WechatMoments.ShareParams sp = new WechatMoments.ShareParams();
            sp.setShareType(4);
            sp.setText(shareData.getContent());
            sp.setImageUrl(shareData.getImageUrl());
            sp.setUrl(shareData.getUrl());
            sp.setTitle(getResString(R.string.app_name));
            plat.share(sp);
        }
    }

    @Override
    public void onCancel(Platform platform, int action) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        // Cancel is status 2, with the Platform as obj; handleMessage reads only arg1 for this
        // case.
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> data) {
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        // Success is status 1. The result map travels in obj, but handleMessage does not read it.
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = data;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        t.printStackTrace();
        Message msg = new Message();
        msg.what = MSG_ACTION_CALLBACK;
        msg.arg1 = 0;
        msg.arg2 = action;
        // 传递异常，以便根据异常类型提示
        msg.obj = t;
        UIHandler.sendMessage(msg, this);
        ShareSDK.logDemoEvent(4, platform);
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_TOAST: {
                String text = String.valueOf(msg.obj);
                showToast(text);
            }
            break;
            case MSG_ACTION_CALLBACK: {
                switch (msg.arg1) {
                    case 1: {
                        // 成功
                        showNotification(2000, R.string.ShareSuccess);
                        // After a successful share, the "com.zenmelia.share" broadcast lets other
                        // screens react.
                        Intent mIntent = new Intent(OtherFinals.BROAD_SHARE);
                        sendBroadcast(mIntent);
                    }
                    break;
                    case 2: {
                        // 取消
                        showNotification(2000, R.string.ShareStop);
                    }
                    break;
                    case 0: {
                        // Errors are told apart by the exception's simple class name. A missing
                        // WeChat client or unsupported Moments shows wechat_client_inavailable,
                        // and every other error shows ShareFail.
                        String expName = msg.obj.getClass().getSimpleName();
                        if ("WechatClientNotExistException".equals(expName)
                                || "WechatTimelineNotSupportedException".equals(expName)) {
                            showNotification(2000, R.string.wechat_client_inavailable);
                        } else {
                            showNotification(2000, R.string.ShareFail);
                        }
                    }
                    break;
                }
            }
            break;
            case MSG_CANCEL_NOTIFY: {
                // In showNotification, obj was set to the NotificationManager and arg1 to the
                // notification id.
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null) {
                    nm.cancel(msg.arg1);
                }
            }
            break;
        }
        return false;
    }

}
