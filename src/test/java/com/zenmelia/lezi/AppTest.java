package com.zenmelia.lezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenmelia.lezi.net.HttpUtil;
import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.util.PreferencesUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Runs each test against a fresh backend replacement on 127.0.0.1:8080, where the hosts file
 * points the app's server names.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTest {

    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = new BackendServer().start(8080);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds, while requests finish in the background. */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Holds each request the app sends from now on, so the app waits for its reply, until release. */
    protected static java.util.List<Runnable> holdRequests() {
        java.util.List<Runnable> held = new java.util.ArrayList<Runnable>();
        ShadowPausedAsyncTask.overrideExecutor(held::add);
        return held;
    }

    /** Sends the held requests, and those that follow, at once. */
    protected static void release(java.util.List<Runnable> held) {
        ShadowPausedAsyncTask.overrideExecutor(null);
        held.forEach(AsyncTask.THREAD_POOL_EXECUTOR::execute);
    }

    /** Starts the screen as the app does, with the intent it built. */
    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    protected static <T extends Activity> T start(Class<T> cls) {
        return start(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    /** Starts the screen that from started last, which must be of class cls. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return start(cls, next);
    }

    /** The fragment of class cls that the home screen has added. */
    protected static <T extends Fragment> T shown(FragmentActivity home, Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return cls.cast(f);
            }
        }
        throw new AssertionError(cls.getSimpleName() + " is not shown");
    }

    /** Hands the result that callee finished with back to caller, which started it for a result. */
    protected static void returnResult(Activity caller, Activity callee) {
        shadowOf(caller).receiveResult(callee.getIntent(), shadowOf(callee).getResultCode(),
                shadowOf(callee).getResultIntent());
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        assertTrue(activity.findViewById(id).performClick());
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits for a toast the screen shows after a request; one shown before the call doesn't count. */
    protected static void waitForToast(String text) {
        int shown = ShadowToast.shownToastCount();
        waitUntil(() -> ShadowToast.shownToastCount() > shown && text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks row which of the list dialog the screen shows last. */
    protected static void pickInDialog(int which) {
        ListView items = ShadowAlertDialog.getLatestAlertDialog().getListView();
        items.performItemClick(items.getAdapter().getView(which, null, items), which, which);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps row position of a list as a user would. */
    protected static void clickItem(AbsListView list, int position) {
        shadowOf(Looper.getMainLooper()).idle();
        list.performItemClick(list.getAdapter().getView(position, null, list), position,
                list.getAdapter().getItemId(position));
    }

    /** Waits until the list shows count rows. */
    protected static void waitForRows(AbsListView list, int count) {
        waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == count);
    }

    /**
     * The end of a user's pull-up on a pulled list: the list turns to refreshing and tells its
     * listener, as PullToRefreshBase does when the finger is lifted past the threshold.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    protected static void pullUp(PullToRefreshBase list) {
        try {
            java.lang.reflect.Field field = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            field.setAccessible(true);
            list.setRefreshing(false);
            ((PullToRefreshBase.OnRefreshListener2) field.get(list)).onPullUpToRefresh(list);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** How many pixels high the screen shows the view, once the screen is laid out. */
    protected static int shownHeight(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        android.graphics.Rect shown = new android.graphics.Rect();
        return view.getGlobalVisibleRect(shown) ? shown.height() : 0;
    }

    /** The row view at position of a list, as the list shows it. */
    protected static View row(AbsListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** The ids of the newest looks, newest first, as the backend lists them. */
    protected static java.util.List<String> newestLooks() {
        java.util.List<String> ids = new java.util.ArrayList<String>();
        for (com.google.gson.JsonElement e : post("/look/findLatestPublishLook", "userId", "", "nextPage", "0",
                "pageSize", "100").getAsJsonArray("content")) {
            ids.add(e.getAsJsonObject().get("tId").getAsString());
        }
        return ids;
    }

    /** Posts to the backend as the app does, and returns the reply's object. */
    protected static JsonObject post(String path, String... keysAndValues) {
        HashMap<String, String> params = new HashMap<String, String>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            params.put(keysAndValues[i], keysAndValues[i + 1]);
        }
        JsonObject reply = JsonParser.parseString(
                HttpUtil.httpPost("http://www.server.example:8080/m" + path, params)).getAsJsonObject();
        if (reply.get("code").getAsInt() != 1) {
            throw new AssertionError(reply.get("message").getAsString());
        }
        return reply.get("object").isJsonObject() ? reply.getAsJsonObject("object") : reply;
    }

    /** Registers a user and returns its id. */
    protected static String register(String loginName, String name, String sex) {
        return post("/consumer/register", "loginName", loginName, "name", name, "sex", sex,
                "provinceId", "11", "downtownId", "1102", "password", "abc12345").get("tId").getAsString();
    }

    /** Logs the user in as LoginActivity does: the reply is stored as the user. */
    protected static UserObj logIn(String loginName) {
        UserObj user = new Gson().fromJson(post("/consumer/login", "loginName", loginName,
                "password", "abc12345"), UserObj.class);
        PreferencesUtil.setPreferences(RuntimeEnvironment.getApplication(), "user", user);
        return user;
    }

    /** Publishes an item of the user's and returns its id. */
    protected static String publishItem(String userId, String sex, String brandId) {
        return post("/item/createOrPubItem", "userId", userId, "bigUrl", "upload/item.jpg", "sex", sex,
                "classTypeId", "101", "brandId", brandId, "colorId", "1", "description", "白T",
                "operator", "1", "privacyLevel", "3", "isWaterMark", "2").get("tId").getAsString();
    }

    /** Publishes a look of the user's, tagged 通勤, wearing the given items. */
    protected static void publishLook(String userId, String sex, String items) {
        post("/look/publishLook", "userId", userId, "bigUrl", "upload/look.jpg", "sex", sex,
                "publishAddress", "", "labelJsonString", "[{\"tId\":\"1\",\"type\":\"1\",\"name\":\"通勤\"}]",
                "description", "周一通勤", "itemJsonString", items, "isWaterMark", "2");
    }
}
