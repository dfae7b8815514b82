/*
 * Binds and unbinds a Sina Weibo account through ShareSDK. getSinaState reads whether the platform
 * holds a valid login and sets both icons and the isSinaBind flag. A tap either removes the
 * account or starts authorization. The three authorization callbacks each wrap the platform in a
 * Message with a result code in arg1 and pass it through UIHandler to handleMessage. handleMessage
 * shows the toast and refreshes the state on success.
 */
package com.zenmelia.lezi.ui.right;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;
import cn.sharesdk.sina.weibo.SinaWeibo;

import com.zenmelia.lezi.BaseActivity;
import com.zenmelia.lezi.R;

import java.util.HashMap;

/**
 * 第三方界面
 *
 */
public class LockOtherActivity extends BaseActivity implements View.OnClickListener, Handler.Callback, PlatformActionListener
{
    private ImageView iv_sina, iv_sina_lock;
    /**
     * Only getSinaState refreshes this flag. onClick reads it to choose between unbinding and
     * authorizing.
     */
    private boolean   isSinaBind = false;

    public LockOtherActivity()
    {
        super(R.layout.act_lock_other);
    }

    @Override
    protected void getData()
    {
        // Runs before refreshView, which calls ShareSDK.getPlatform through getSinaState.
        ShareSDK.initSDK(this);
    }

    @Override
    protected void findView()
    {
        iv_sina = (ImageView) findViewById(R.id.iv_sina);
        iv_sina_lock = (ImageView) findViewById(R.id.iv_sina_lock);
        iv_sina_lock.setOnClickListener(this);
    }

    @Override
    protected void refreshView()
    {
        tv_title.setText("绑定第三方");
        getSinaState();
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
        case R.id.iv_sina_lock:
            Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
            // Unbinding is immediate: remove the account, re-read the state, then toast. Binding
            // returns through the listener callbacks.
            if (isSinaBind)
            {
                sina.removeAccount();
                getSinaState();
                showToast(getResString(R.string.SuccessUnbind));
            }
            else
            {
                sina.setPlatformActionListener(this);
                sina.authorize();
            }
            break;
        default:
            break;
        }
    }

    /** 描述:获取微博是否绑定 */
    private void getSinaState()
    {
        Platform sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);
        isSinaBind = sina.isValid();
        if (isSinaBind)
        {
            iv_sina.setImageResource(R.drawable.iv_sina);
            iv_sina_lock.setImageResource(R.drawable.iv_unlock);
        }
        else
        {
            iv_sina.setImageResource(R.drawable.iv_sina_unlock);
            iv_sina_lock.setImageResource(R.drawable.iv_lock);
        }
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // arg1 codes: 1 means authorized, 2 means failed, 3 means cancelled. They are set by
        // onComplete, onError and onCancel.
        switch (msg.arg1)
        {
        case 1:
            // 绑定成功
        {
            showToast(getResString(R.string.BindSuccess));
            String plat = ((Platform) msg.obj).getName();
            // Only a Sina result refreshes the icons.
            if (SinaWeibo.NAME.equals(plat))
            {
                getSinaState();
            }
        }
        break;
        case 2:
            // 绑定失败
            showToast(getResources().getString(R.string.BindFail));
            break;
        case 3:
            // 绑定取消
            showToast(getResources().getString(R.string.BindStop));
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public void onCancel(Platform platform, int action)
    {
        // Like the other two callbacks, this one does no UI work itself and forwards through
        // UIHandler so the toast is shown from handleMessage.
        Message msg = new Message();
        msg.arg1 = 3;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> values)
    {
        Message msg = new Message();
        msg.arg1 = 1;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

    @Override
    public void onError(Platform platform, int action, Throwable throwable)
    {
        // Prints the stack trace, then reports the failure with code 2.
        throwable.printStackTrace();
        Message msg = new Message();
        msg.arg1 = 2;
        msg.arg2 = action;
        msg.obj = platform;
        UIHandler.sendMessage(msg, this);
    }

}
