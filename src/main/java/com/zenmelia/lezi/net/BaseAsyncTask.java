/*
 * Runs one server request off the UI thread for a chosen interface code and hands the parsed reply
 * back to the hosting screen. onPreExecute may show a progress dialog, doInBackground maps InfCode
 * to a server path and posts params[0], parseJson turns the reply text into a BaseModel<T> through
 * Gson, and onPostExecute routes that model to onSuccess, onFail or onCancel on the context. The
 * context must be an Activity for the dialog step and a BaseInteractActivity for the result step.
 * isException is written on the background thread and mCancelled on the UI thread, and
 * onPostExecute reads both to pick the route.
 */
package com.zenmelia.lezi.net;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.$Gson$Types;
import com.zenmelia.lezi.BaseInteractActivity;
import com.zenmelia.lezi.R;
import com.zenmelia.lezi.finals.InterfaceFinals;
import com.zenmelia.lezi.finals.OtherFinals;
import com.zenmelia.lezi.obj.BaseModel;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.util.HashMap;

@SuppressLint("NewApi") public class BaseAsyncTask<T> extends AsyncTask<HashMap<String, String>, Integer, BaseModel<T>> {

    /**
     * Read for resources while running and cast to Activity and BaseInteractActivity, so it must
     * be non-null and of those types.
     */
    protected Context mContext;
    /**
     * Type argument for BaseModel when Gson parses a reply, so T is given at runtime rather than
     * erased.
     */
    protected Type mType;
    /**
     * Null unless onPreExecute actually showed a dialog; closeDialog sets it back to null.
     */
    protected ProgressDialog proDialog;
    /**
     * When false, no dialog is created or dismissed.
     */
    protected boolean mIsShow = true;
    /**
     * Set only by parseJson when parsing throws; makes onPostExecute show a data-error toast and
     * call onCancel instead of onSuccess or onFail.
     */
    protected boolean isException = false;
    /**
     * Picks the endpoint in doInBackground and is copied into every model built by parseJson; the
     * default -1 matches no case.
     */
    protected int InfCode = -1;
    /**
     * Dialog text, defaulting to the net_request string.
     */
    protected String msg;
    // Set when this task's own wait is backed out of; other tasks still report their results.
    protected boolean mCancelled = false;

    /**
     * The resource lookup here dereferences ctx at once, so a null context fails in the
     * constructor.
     */
    public BaseAsyncTask(Context ctx, Type t, int inf, boolean isShow) {
        this.mContext = ctx;
        this.InfCode = inf;
        this.mType = t;
        this.mIsShow = isShow;
        msg = mContext.getResources().getString(R.string.net_request);

    }

    /**
     * Shows the progress dialog by default.
     */
    public BaseAsyncTask(Context ctx, Type t, int inf) {
        this(ctx, t, inf, true);
    }

    /**
     * Only has an effect if called before execute, because onPreExecute reads msg once.
     */
    public void setDialogMsg(String message) {
        this.msg = message;
    }

    /**
     * Runs on the UI thread before the request; the dialog is skipped if the activity is already
     * finishing.
     */
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (mContext != null && mIsShow) {
            if (!((Activity) mContext).isFinishing()) {
                proDialog = new ProgressDialog(mContext);
                proDialog.setMessage(msg);
                // Taps outside do not close the dialog, but a dialog is still cancelable with the
                // back key by default, which triggers the listener below.
                proDialog.setCanceledOnTouchOutside(false);
                proDialog.show();
                // The listener calls onCancelled directly rather than cancel(), so the background
                // request keeps running; onPostExecute still fires later and, seeing mCancelled,
                // routes to onCancel.
                proDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        BaseAsyncTask.this.onCancelled();
                    }
                });
            }
        }
    }

    /**
     * Only params[0] is used. Any InfCode with no case leaves resModel null, and that null is
     * returned as is.
     */
    @Override
    protected BaseModel<T> doInBackground(HashMap<String, String>... params) {
        BaseModel<T> resModel = null;
        // When offline, nothing is sent and a model carrying only the err_net message is returned;
        // its infCode is never set, unlike models from parseJson.
        if (!HttpUtil.checkConnection(mContext)) {
            resModel = new BaseModel<T>();
            resModel.setMessage(getStringById(R.string.err_net));
        } else {
            // Each case appends its suffix to the fixed base URL in postData or postBitmap.
            String suffix = "";
            switch (InfCode) {
                case InterfaceFinals.INF_CITY_LIST:   //省
                    suffix = "/province";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_REGISTER:   //注册
                    suffix = "/consumer/register";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_OTHERLOGIN:  //第三方登录
                    suffix = "/consumer/otherLogin";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_COMPLETEOTHERINFO:  //第三方登陆后填写资料
                    suffix = "/consumer/completeOtherIdInfo";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_LOGIN:  //登录
                    suffix = "/consumer/login";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_RESET_GETCODE:  //获取验证码
                    suffix = "/consumer/getRegistCode";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_RESET_PSW:  //忘记密码修改密码
                    suffix = "/consumer/changePasswordByCode";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_CHANGE_PSW:  //自己修改密码
                    suffix = "/consumer/changePasswordByOldPassword";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_USERINFO:  //获取自己信息
                    suffix = "/consumer/findConsumerById";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_EDIT_USERINFO:  //修改用户信息
                    suffix = "/consumer/changeConsumer";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_UPLOAD_PHOTO:  //头像上传
                    suffix = "/consumer/photoUpload";
                    // The photo path is moved out of the text fields into its own map so
                    // postBitmap sends it as a file; remove() changes the caller's map.
                    HashMap<String, String> path_user = new HashMap<>();
                    path_user.put("photoFile", params[0].get("photoFile"));
                    params[0].remove("photoFile");
                    resModel = postBitmap(suffix, params[0], path_user);
                    break;



                case InterfaceFinals.INF_GET_GOODS_TYPELIST:  //分类列表
                    suffix = "/classType/findClassTypeList";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_BRAND_LIST:  //品牌
                    suffix = "/brand/findBrandList";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_COLOR_LIST:  //颜色
                    suffix = "/color/findColorList";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_LABEL_LIST:  //标签
                    suffix = "/label/findLabelList";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_ABOUTUS:  //关于我们
                    suffix = "/aboutAs/findAboutAs";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_SET_PRIVACYLEVEL:  //设置隐私等级
                    suffix = "/consumer/changePrivacyLevel";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_UPDATEVERSIONINFO:  //版本升级
                    suffix = "/appversion/updateVersionInfo";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_GOODS_DETAIL:  //获取商品详情
                    suffix = "/item/findItemDetail";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_CREATE_PUBLISH_GOODS:  //发布商品
                    suffix = "/item/createOrPubItem";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_UPLOAD_GOODS_STYLE_PHOTO:  //商品图片上传
                    suffix = "/item/photoUpload";
                    // Same split as the user photo upload: the file path goes to its own map and
                    // is removed from the caller's text parameters.
                    HashMap<String, String> path_goods = new HashMap<>();
                    path_goods.put("photoFile", params[0].get("photoFile"));
                    params[0].remove("photoFile");
                    resModel = postBitmap(suffix, params[0], path_goods);
                    break;
                case InterfaceFinals.INF_GET_GOODS_STYLE_LIST:  //获取show详情
                    suffix = "/show/findShowById";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_GOODS_STYLE_DETAIL:  //查看索引详情
                    suffix = "/look/findLookDetail";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_COMMENT_LIST:  //获取评论
                    suffix = "/comments/findCommentsListByShowId";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_COMMENT:  //发或者回评论
                    suffix = "/comments/createOrResponseComments";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_PUBLISH_STYLE:  //发布索引
                    suffix = "/look/publishLook";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_ATTENTION_FRIENDS:  //用户粉丝管理
                    suffix = "/friends/addOrCancleFans";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_ZAN:  //获取用户积分流水
                    suffix = "/pointlog/findPointlogList";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_COLLECT:  //收藏或取消收藏
                    suffix = "/myCollect/collectOrCancleShowId";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_SHARE:  //分享
                    suffix = "/myShare/shareLook";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_REPORT:  //举报
                    suffix = "/prosecute/createProsecute";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_USER_LIST:
                    suffix = "/consumer/findbConsumerList";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_OTHERUSER_DETAIL:  //查看其他人信息
                    suffix = "/consumer/findOtherPeopleInfo";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_OTHERPUBLISH_LIST:  //查看其他人发布的show
                    suffix = "/show/queryOtherPublish";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_HOMEDATA:  //查看索引首页
                    suffix = "/index/listIndexPage";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_ATTENTION_LIST:  //查看关注的索引
                    suffix = "/consumer/findMyAttentionLook";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_NEWSTYLE_LIST:  //查询最新发布索引
                    suffix = "/look/findLatestPublishLook";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_SEARCH_STYLE:  //查询索引
                    suffix = "/look/lookSearch";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_SEARCH_GOODS:  //查询商品
                    suffix = "/item/itemSearch";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_SEARCH_USER:  //查询用户
                    suffix = "/consumer/consumerSearch";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_MYSTYLE:  //查询自己发布的索引
                    suffix = "/consumer/findMyLookPage";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_MYGOODS:  //查询自己发布的商品
                    suffix = "/consumer/findMyItemPage";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_DELETE_MYPUBLISH:  //删除自己的发布
                    suffix = "/consumer/deleteMyPublish";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_MYCOLLECT:  //查询我的收藏
                    suffix = "/consumer/findMyCollectPublish";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_MY_FANSATTENTION:  //查询我的关注和粉丝
                    suffix = "/consumer/findMyfansAndAttention";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_NOTREAD_MSG:  //查询未读消息个数
                    suffix = "/info/findNotReadMessageCount";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_SYSTEM_MSG:  //查询系统消息
                    suffix = "/info/findSystemInfoPage";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_DELETE_SYSTEM_MSG:  //删除系统消息
                    suffix = "/info/deletSystemMsgById";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_MSG_USERLIST:  //查询消息用户
                    suffix = "/info/findMessageUser";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_GET_MSG_LIST:  //查询与某用户的消息
                    suffix = "/info/findusMsgList";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_SEND_MSG:  //发送消息
                    suffix = "/info/sendMessageToOther";
                    resModel = postData(suffix, params[0]);
                    break;
                case InterfaceFinals.INF_DELETE_MSG_USER:  //删除与某用户的消息
                    suffix = "/info/deletMessageByconsumerId";
                    resModel = postData(suffix, params[0]);
                    break;
                // Unknown codes send nothing.
                default:
                    break;
            }
        }
        return resModel;
    }


    /**
     * GET variant that appends an encoded query string from getParamsByMap; doInBackground never
     * calls it.
     */
    protected BaseModel<T> getData(String suffix, HashMap<String, String> data) {
        String params = getParamsByMap(data);
        String res = HttpUtil.httpGet("http://www.server.example:8080/m" + suffix + params);
        return parseJson(res);
    }

    /**
     * Adds userDevice to the caller's own map, replacing any value already under that key, before
     * posting.
     */
    protected BaseModel<T> postData(String suffix, HashMap<String, String> data) {
        data.put("userDevice", OtherFinals.USERDEVICE);
        String res = HttpUtil.httpPost("http://www.server.example:8080/m" + suffix, data);
        return parseJson(res);
    }

    /**
     * Unlike postData, no userDevice field is added to upload requests.
     */
    protected BaseModel<T> postBitmap(String suffix, HashMap<String, String> data, HashMap<String, String> pathMap) {
        String res = HttpUtil.postFile("http://www.server.example:8080/m" + suffix, data, pathMap);
        return parseJson(res);
    }

    /**
     * Builds a BaseModel from the reply text. Text containing "{" is treated as JSON. Any other
     * non-empty text is matched against exception names that HttpUtil returns on failure, for
     * example "IOException" gives the err_io message. If Gson throws, the pre-built model is
     * returned with only infCode set, and isException is raised.
     */
    private BaseModel<T> parseJson(String res) {
        BaseModel<T> resModel = new BaseModel<T>();
        // Builds BaseModel<mType> with no owner type; for example, if mType is String.class the
        // result is BaseModel<String>.
        Type t = $Gson$Types.newParameterizedTypeWithOwner(null, BaseModel.class, mType);
        resModel.setInfCode(InfCode);
        try {
            if (TextUtils.isEmpty(res)) {
                resModel.setMessage(getStringById(R.string.err_net));
            } else {
                if (res.contains("{")) {
                    Gson mGson = new Gson();
                    resModel = mGson.fromJson(res, t);
                    // The Gson-made object replaces the pre-built one, so infCode has to be set
                    // again.
                    resModel.setInfCode(InfCode);
                } else {
                    if ("ClientProtocolException".equals(res)) {
                        resModel.setMessage(getStringById(R.string.err_client));
                    } else if ("ParseException".equals(res)) {
                        resModel.setMessage(getStringById(R.string.err_parse));
                    } else if ("IllegalArgumentException".equals(res)) {
                        resModel.setMessage(getStringById(R.string.err_illeagal));
                    } else if ("IOException".equals(res)) {
                        resModel.setMessage(getStringById(R.string.err_io));
                    } else if ("UnsupportedEncodingException".equals(res)) {
                        resModel.setMessage(getStringById(R.string.err_unsupport));
                    } else {
                        resModel.setMessage(getStringById(R.string.err_unknow));
                    }
                }
            }
        } catch (Exception e) {
            // Read on the UI thread in onPostExecute, which then treats the result as a data
            // error.
            isException = true;
            e.printStackTrace();
        }
        return resModel;
    }

    /**
     * Needs mContext, so it cannot be used with a null context.
     */
    private String getStringById(int resId) {
        return mContext.getResources().getString(resId);
    }

    /**
     * Closes the dialog first, then routes: onCancel if the wait was cancelled, a toast plus
     * onCancel if parsing failed, onSuccess if the code is 1, and onFail otherwise.
     */
    @Override
    protected void onPostExecute(BaseModel<T> result) {
        closeDialog();
        if (!mCancelled) {
            if (isException) {
                ((BaseInteractActivity) mContext).showToast(getStringById(R.string.err_data));
                ((BaseInteractActivity) mContext).onCancel(result);
            } else {
                // Only code 1 counts as success. Locally built models, such as offline or
                // exception-name replies, never get a server code, so they go to onFail with their
                // message.
                if (1 == result.getCode()) {
                    ((BaseInteractActivity) mContext).onSuccess(result);
                } else {
                    ((BaseInteractActivity) mContext).onFail(result);
                }
            }
        } else {
            ((BaseInteractActivity) mContext).onCancel(result);
        }
        super.onPostExecute(result);
    }

    /**
     * Builds "?k1=v1&k2=v2" with URL-encoded values but raw keys, in HashMap iteration order; for
     * example {q: "a b"} gives "?q=a+b". A null or empty map gives "".
     */
    protected String getParamsByMap(HashMap<String, String> map) {
        String code = "UTF-8";
        if (map == null || map.isEmpty())
            return "";
        StringBuffer params = new StringBuffer();
        params.append("?");
        for (String key : map.keySet()) {
            try {
                // If encoding fails, that pair is skipped and the loop goes on with the next key.
                params.append(key).append("=").append(URLEncoder.encode(map.get(key), code)).append("&");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // Removes the trailing "&" left after the last appended pair.
        return params.substring(0, params.length() - 1);
    }

    /**
     * Reached either from AsyncTask after cancel() or directly from the dialog's cancel listener;
     * it closes the dialog before setting the flag that onPostExecute checks.
     */
    @Override
    protected void onCancelled() {
        closeDialog();
        mCancelled = true;
        super.onCancelled();
    }

    /**
     * Setting proDialog to null makes a second call do nothing, since onCancelled and
     * onPostExecute can both run for one task. Any exception from dismiss is printed and not
     * passed on.
     */
    private void closeDialog() {
        try {
            if (proDialog != null && mIsShow) {
                proDialog.dismiss();
                proDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
