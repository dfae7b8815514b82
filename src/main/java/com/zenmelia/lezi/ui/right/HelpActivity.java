/*
 * Shows help content fetched from the server in a WebView. getData requests the INF_GET_ABOUTUS
 * interface, and onSuccess loads the returned HTML into the view that findView set up. The back
 * key walks the WebView's history before leaving the screen.
 */
package com.zenmelia.lezi.ui.right;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.net.BaseAsyncTask;
import com.zenmelia.lezi.obj.BaseModel;
import com.zenmelia.lezi.obj.HelpObj;

import java.util.HashMap;

/**
 * 帮助界面
 *
 */
public class HelpActivity extends BaseInteractActivity
{
    private WebView mWebView;
    private HelpObj help;

    public HelpActivity()
    {
        super(R.layout.act_help);
    }

    @Override
    protected void getData()
    {
        Help();
    }

    private void Help()
    {
        // Sends no parameters. The reply is handled in onSuccess.
        BaseAsyncTask<HelpObj> task = new BaseAsyncTask<>(this, HelpObj.class, InterfaceFinals.INF_GET_ABOUTUS);
        HashMap<String, String> params = new HashMap<String, String>();
        task.execute(params);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void findView()
    {
        mWebView = (WebView) findViewById(R.id.wv_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setBuiltInZoomControls(false);
        mWebView.getSettings().setDefaultTextEncodingName("utf-8");
        mWebView.setWebViewClient(new WebViewClient()
        {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url)
            {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
            {
                // Shows the WebView's error description as a toast. The page is left as it is.
                showToast(description);
            }
        });
    }

    @Override
    protected void refreshView()
    {
        tv_title.setText("帮助");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back first moves through pages opened inside the view, and only leaves the screen when
        // there is no history.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack())
        {
            mWebView.goBack();

            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onSuccess(BaseModel res)
    {
        switch (res.getInfCode())
        {
        case InterfaceFinals.INF_GET_ABOUTUS:
            help = (HelpObj) res.getObject();
            // A null object or empty content leaves the view blank.
            if ((help != null) && !TextUtils.isEmpty(help.getContent()))
            {
                // The base URL makes relative image and link paths in the HTML resolve against the
                // file server.
                mWebView.loadDataWithBaseURL("http://files.example:8080/", help.getContent(), "text/html", "utf-8", null);
            }
            break;
        default:
            break;
        }
    }
}
