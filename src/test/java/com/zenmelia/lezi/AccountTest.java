/*
 * Robolectric tests of the account flows against the backend AppTest starts: the home screen's
 * tabs and side panels, registration, log in, log in through three other platforms, and password
 * reset. Each test drives screens by clicks and typing, follows the intents they start, and checks
 * toasts, panel visibility and the user PreferencesUtil stores under "user". That stored user is
 * the shared login state: the tests read it through storedUser and log out by storing null.
 */
package com.zenmelia.lezi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;

import com.zenmelia.lezi.obj.UserObj;
import com.zenmelia.lezi.ui.ComplementUserinfoActivity;
import com.zenmelia.lezi.ui.ForgetPswActivity;
import com.zenmelia.lezi.ui.HomeActivity;
import com.zenmelia.lezi.ui.LoginActivity;
import com.zenmelia.lezi.ui.RegisterActivity;
import com.zenmelia.lezi.ui.YourCityActivity;
import com.zenmelia.lezi.ui.left.SearchGoodsActivity;
import com.zenmelia.lezi.ui.left.SearchStyleActivity;
import com.zenmelia.lezi.ui.left.SearchUserActivity;
import com.zenmelia.lezi.ui.menu.NewStyleFragment;
import com.zenmelia.lezi.ui.style.SendStyleGoodsActivity;
import com.zenmelia.lezi.util.PreferencesUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Menus, register, log in, third-party log in, forgotten password. */
public class AccountTest extends AppTest {

    /**
     * Null when nothing is stored under "user" or when the stored bytes no longer deserialize.
     */
    private static UserObj storedUser() {
        return (UserObj) PreferencesUtil.getPreferences(RuntimeEnvironment.getApplication(), "user");
    }

    /** Picks the province and city at those rows in the city picker that caller opened. */
    private static void pickCity(android.app.Activity caller, int province, int city) {
        // The picker starts with the very intent the caller fired, so it sees the caller's extras;
        // the caller's next started activity must be this picker.
        YourCityActivity picker = start(YourCityActivity.class, shadowOf(caller).getNextStartedActivity());
        ListView provinces = (ListView) picker.findViewById(R.id.lv_province);
        // The province list fills asynchronously; tapping before it shows its four rows would find
        // no rows to tap.
        waitForRows(provinces, 4);
        clickItem(provinces, province);
        // The city row counts within the province just tapped. For example, rows 2 and 1 give 广东
        // 深圳 with city id 4403 in the register test.
        clickItem((ListView) picker.findViewById(R.id.lv_city), city);
        // The picker runs on its own, so its result must be handed to the caller by hand for the
        // caller to show the city.
        returnResult(caller, picker);
    }

    @Test
    public void tabsAskForLoginAndTheSideMenusOpenTheirScreens() {
        HomeActivity home = start(HomeActivity.class);
        // The bar is reached as the grandparent of the home icon, because the content also has a
        // view with id iv_mine; looking up tabs inside the bar keeps the two apart.
        View bar = (View) home.findViewById(R.id.iv_home).getParent().getParent();
        // While logged out, each of these three tabs starts LoginActivity for a result instead of
        // its own screen.
        for (int tab : new int[]{R.id.iv_attention, R.id.iv_camera, R.id.iv_mine}) {
            bar.findViewById(tab).performClick();
            assertEquals(LoginActivity.class.getName(),
                    shadowOf(home).getNextStartedActivityForResult().intent.getComponent().getClassName());
        }
        View content = home.findViewById(R.id.fl_content);
        content.findViewById(R.id.iv_search).performClick();
        View left = home.findViewById(R.id.fl_left);
        assertEquals(View.VISIBLE, left.getVisibility());
        Class<?>[] searches = {SearchStyleActivity.class, SearchGoodsActivity.class, SearchUserActivity.class};
        int[] entries = {R.id.ll_style, R.id.ll_goods, R.id.ll_user};
        // Each left-panel entry starts its own search screen, in the order of the two arrays;
        // after the entries are tapped, the panel is GONE.
        for (int i = 0; i < 3; i++) {
            left.findViewById(entries[i]).performClick();
            assertEquals(searches[i].getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
        assertEquals(View.GONE, left.getVisibility());

        // The account is made and logged in through the backend and preferences directly, not
        // through screens; the home screen then sees the stored user.
        register("13800000001", "Mei", "1");
        logIn("13800000001");
        content.findViewById(R.id.iv_mine).performClick();
        View right = home.findViewById(R.id.fl_right);
        // The message count arrives after a request, so the test idles the looper until the badge
        // reads 1.
        waitUntil(() -> "1".equals(((android.widget.TextView) right.findViewById(R.id.tv_msg_number)).getText().toString()));
        assertEquals(View.VISIBLE, right.findViewById(R.id.ll_login).getVisibility());
        assertEquals("版本：1.0", ((android.widget.TextView) right.findViewById(R.id.tv_version)).getText().toString());
        right.findViewById(R.id.tv_exit).performClick();
        AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
        // Confirming the exit dialog posts work to the main looper; idle runs it, after which no
        // user is stored and the logged-out part of the panel shows.
        exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNull(storedUser());
        assertEquals(View.VISIBLE, right.findViewById(R.id.ll_unlogin).getVisibility());
        right.findViewById(R.id.ll_right).performClick();
        assertEquals(View.GONE, right.getVisibility());

        logIn("13800000001");
        // Once logged in, the camera tab opens SendStyleGoodsActivity directly instead of
        // LoginActivity.
        bar.findViewById(R.id.iv_camera).performClick();
        assertEquals(SendStyleGoodsActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        bar.findViewById(R.id.iv_newstyle).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The selected new-style tab turns unclickable while its fragment is shown, so tapping it
        // again does nothing.
        assertFalse(bar.findViewById(R.id.iv_newstyle).isClickable());
        assertTrue(shown(home, NewStyleFragment.class).isVisible());
    }

    @Test
    public void registerWithACityRefusingEmptyAndMismatchedFields() {
        RegisterActivity reg = start(RegisterActivity.class);
        // With an empty form, the first check to fail is the missing phone number or email.
        click(reg, R.id.tv_register);
        assertEquals("手机号或邮箱不能为空", toast());
        type(reg, R.id.et_username, "13800000009");
        type(reg, R.id.et_nickname, "小林");
        click(reg, R.id.ll_your_city);
        pickCity(reg, 2, 1);
        assertEquals("广东 深圳", text(reg, R.id.tv_city));
        click(reg, R.id.iv_woman);
        type(reg, R.id.et_psw, "abc12345");
        // Passwords abc12345 and abc12346 differ, so registration stops with a mismatch toast.
        type(reg, R.id.et_psw_check, "abc12346");
        click(reg, R.id.tv_register);
        assertEquals("两次密码不一致", toast());
        // ABC12345 differs from abc12345 only in letter case, and the match check lets it through.
        type(reg, R.id.et_psw_check, "ABC12345");
        click(reg, R.id.tv_register);
        // Registering goes through a request, so the test waits for a toast shown after the click
        // rather than reading the latest one.
        waitForToast("注册成功！");
        assertEquals("小林", storedUser().getName());
        // 4403 is the city id of the row picked in the city picker, so it shows that the pick
        // reached the registration request.
        assertEquals("4403", storedUser().getDowntownId());
        // A successful registration stores the user, opens the home screen and finishes the
        // register screen.
        assertEquals(HomeActivity.class.getName(), shadowOf(reg).getNextStartedActivity().getComponent().getClassName());
        assertTrue(reg.isFinishing());
    }

    @Test
    public void logInRefusesEmptyFieldsAndShowsTheServersMessage() {
        // The account exists on the backend with password abc12345 before the screen opens.
        register("13800000001", "Mei", "1");
        LoginActivity login = start(LoginActivity.class);
        click(login, R.id.tv_login);
        // The checks run in order: the username first, then the password.
        assertEquals("请输入手机号或邮箱", toast());
        type(login, R.id.et_username, "13800000001");
        click(login, R.id.tv_login);
        assertEquals("请输入密码", toast());
        type(login, R.id.et_psw, "abc00000");
        click(login, R.id.tv_login);
        // The server's own message is shown for a wrong password, and nothing is stored.
        waitForToast("密码错误");
        assertNull(storedUser());
        // ABC12345 logs in to an account registered with abc12345, so the password is matched
        // regardless of letter case.
        type(login, R.id.et_psw, "ABC12345");
        click(login, R.id.tv_login);
        waitForToast("登录成功！");
        assertEquals("Mei", storedUser().getName());
        assertTrue(login.isFinishing());
    }

    @Test
    public void thirdPartyLogInCompletesANewAccountAndLetsAKnownOneStraightIn() {
        int[] platforms = {R.id.iv_sina, R.id.iv_qq, R.id.iv_wchat};
        // There is one pass per platform button. None of the three has an account yet, so each log
        // in continues to ComplementUserinfoActivity.
        for (int i = 0; i < platforms.length; i++) {
            LoginActivity login = start(LoginActivity.class);
            click(login, platforms[i]);
            // The platform step finishes asynchronously; the test waits until the login screen has
            // started some activity.
            waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
            ComplementUserinfoActivity profile = follow(login, ComplementUserinfoActivity.class);
            type(profile, R.id.et_nickname, "第三方" + i);
            click(profile, R.id.tv_upload);
            // A nickname alone is refused: the city is required.
            assertEquals("所在城市不能为空", toast());
            click(profile, R.id.ll_your_city);
            pickCity(profile, 0, 2);
            click(profile, R.id.iv_man);
            click(profile, R.id.tv_upload);
            waitForToast("登录成功！");
            assertEquals("第三方" + i, storedUser().getName());
            assertEquals(HomeActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
            // Clearing the stored user makes the next pass start logged out; the account made in
            // this pass stays on the backend.
            PreferencesUtil.setPreferences(login, "user", null);
        }
        LoginActivity again = start(LoginActivity.class);
        // The second button was used in pass 1, so this time the account exists: the user is
        // stored as 第三方1 and the home screen opens without the profile screen.
        click(again, R.id.iv_qq);
        waitUntil(() -> storedUser() != null);
        assertEquals("第三方1", storedUser().getName());
        assertEquals(HomeActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void forgottenPasswordIsResetWithTheCodeTheServerSent() {
        register("13800000001", "Mei", "1");
        ForgetPswActivity forget = start(ForgetPswActivity.class);
        // Ten digits, one short of a mobile number, so the code is refused before any request is
        // sent.
        type(forget, R.id.et_username, "1380000000");
        click(forget, R.id.tv_getcode);
        assertEquals("手机号或邮箱不合法", toast());
        type(forget, R.id.et_username, "13800000001");
        // The backend prints the code it sends on standard output, so that output is captured
        // while the code is requested; finally restores it even if the wait times out.
        PrintStream out = System.out;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        System.setOut(new PrintStream(log, true));
        try {
            click(forget, R.id.tv_getcode);
            // tv_hint becoming visible marks the code as sent.
            waitUntil(() -> forget.findViewById(R.id.tv_hint).getVisibility() == View.VISIBLE);
        } finally {
            System.setOut(out);
        }
        // The pattern keeps only the digits after "code for 13800000001 is"; (?s) lets .* run
        // across line breaks in the captured log.
        String code = log.toString().replaceAll("(?s).*code for 13800000001 is (\\d+).*", "$1");
        // A wrong code is guaranteed: 000000, or 111111 if the real code happens to be 000000.
        type(forget, R.id.et_code, "000000".equals(code) ? "111111" : "000000");
        type(forget, R.id.et_new_psw, "newpass99");
        type(forget, R.id.et_new_psw_check, "newpass99");
        click(forget, R.id.tv_right);
        waitForToast("验证码错误或已过期");
        type(forget, R.id.et_code, code);
        click(forget, R.id.tv_right);
        waitForToast("重置密码成功");
        // A login against the backend with the new password proves the reset took effect on the
        // server, not just on the screen.
        assertEquals("Mei", post("/consumer/login", "loginName", "13800000001", "password", "newpass99")
                .get("name").getAsString());
    }
}
