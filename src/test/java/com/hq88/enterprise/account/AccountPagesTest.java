/*
 * Drives the account pages under Robolectric against the backend server: register, user protocol,
 * forgot and reset password, WeChat binding and login. It checks the toasts, the activities each
 * page starts and what lands in the "learn" preferences. Helpers type into fields by id, tap
 * views, and chain pages by building the next activity from the intent the previous one started.
 * Server answers arrive asynchronously, so those results are awaited with Wait.until. Refusals of
 * local input are asserted right after the click.
 */
package com.hq88.enterprise.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.hq88.enterprise.R;
import com.hq88.enterprise.Wait;
import com.hq88.enterprise.ui.account.ActivityBundlingweixin;
import com.hq88.enterprise.ui.account.ActivityFlash;
import com.hq88.enterprise.ui.account.ActivityForgetPass;
import com.hq88.enterprise.ui.account.ActivityLogin;
import com.hq88.enterprise.ui.account.ActivityRegister;
import com.hq88.enterprise.ui.account.ActivityResetPass;
import com.hq88.enterprise.ui.account.ActivityUserProtocol;
import com.hq88.enterprise.ui.base.ActivityMain;
import com.hq88.enterprise.utility.CommonTimeUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import backend.BackendServer;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class AccountPagesTest {
    private Context app;
    /**
     * The preferences where the app keeps its login. Tests read username, password, uuid and
     * ticket from here.
     */
    private SharedPreferences pref;

    @Before
    public void setUp() throws Exception {
        // The backend must be listening before any page sends a request.
        BackendServer.ensureStarted();
        app = RuntimeEnvironment.getApplication();
        pref = app.getSharedPreferences("learn", Context.MODE_PRIVATE);
        // The double-click guard keeps the last click's time across tests, whose clocks restart.
        Field last = CommonTimeUtils.class.getDeclaredField("lastClickTime");
        last.setAccessible(true);
        // Zero means no click was recorded yet, so the first tap of each test is accepted.
        last.set(null, 0L);
    }

    private static void type(Activity page, int id, String text) {
        ((EditText) page.findViewById(id)).setText(text);
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitToast(String text) {
        // Calls equals on the expected text, so a null toast or a different latest toast just
        // keeps the wait going.
        Wait.until(() -> text.equals(toast()));
    }

    private static String started(Activity page) {
        // Peeking leaves the intent queued, so a later getNextStartedActivity still sees it. Null
        // means the page has started nothing yet.
        Intent next = shadowOf(page).peekNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** Asks for a code for the phone, reads it from the SMS and waits until the page has heard
     * that it was sent. */
    private static String getCode(ActivityRegister page, String phone) throws Exception {
        type(page, R.id.et_login_user, phone);
        // smsCode taps 获取验证码 itself, so the phone has to be typed before it.
        String code = smsCode(page, phone);
        // The page's private isGetCode flag is read by reflection. The printed code can appear
        // before the page has handled the server's answer.
        Field sent = ActivityRegister.class.getDeclaredField("isGetCode");
        sent.setAccessible(true);
        Wait.until(() -> {
            try {
                return sent.getBoolean(page);
            } catch (IllegalAccessException e) {
                // The supplier cannot throw a checked exception, so it is wrapped.
                throw new AssertionError(e);
            }
        });
        return code;
    }

    private ActivityRegister register() {
        return Robolectric.buildActivity(ActivityRegister.class).setup().get();
    }

    @Test
    public void registerGetsACodeThenRegistersLogsInAndOpensTheMainPage() throws Exception {
        ActivityRegister page = register();
        String code = getCode(page, "13900000009");
        type(page, R.id.et_register_code, code);
        type(page, R.id.et_register_pass, "abc123");
        page.findViewById(R.id.btn_register).performClick();
        // Registration and the login after it are asynchronous; the main page being started marks
        // the end.
        Wait.until(() -> started(page) != null);
        assertEquals(ActivityMain.class.getName(), started(page));
        // The registered phone and password become the stored login.
        assertEquals("13900000009", pref.getString("username", ""));
        assertEquals("abc123", pref.getString("password", ""));
        assertTrue(pref.getString("ticket", "").length() > 0);
    }

    @Test
    public void registerRefusesBadInputBeforeAnyRequestAndTheServerRefusesACodeOfAnotherPhone() throws Exception {
        ActivityRegister page = register();
        // An empty phone is refused by the page itself, so the toast is already there with no
        // waiting.
        page.findViewById(R.id.tv_get_code).performClick();
        assertEquals(app.getString(R.string.message_phone_number_donot_input), toast());
        // A seven-digit number fails the page's phone check too.
        type(page, R.id.et_login_user, "1390000");
        page.findViewById(R.id.tv_get_code).performClick();
        assertEquals(app.getString(R.string.message_phone_number_error), toast());
        assertEquals(View.GONE, page.findViewById(R.id.tv_show_time).getVisibility());

        String code = getCode(page, "13900000009");
        type(page, R.id.et_register_pass, "abc123");
        // A password but no code is refused before sending.
        page.findViewById(R.id.btn_register).performClick();
        assertEquals(app.getString(R.string.message_erification_null), toast());
        type(page, R.id.et_register_code, code);
        // A three-character password is refused as too short.
        type(page, R.id.et_register_pass, "abc");
        page.findViewById(R.id.btn_register).performClick();
        assertEquals(app.getString(R.string.message_password_length_less), toast());

        // A code sent to one phone does not register another.
        type(page, R.id.et_register_pass, "abc123");
        // The code was sent for 13900000009. Only the server can reject it for 13900000008, hence
        // waitToast.
        type(page, R.id.et_login_user, "13900000008");
        page.findViewById(R.id.btn_register).performClick();
        waitToast("验证码不正确或已失效");
        assertNull(started(page));
    }

    @Test
    public void theProtocolOpensFromRegisterAndShowsTheAgreementPage() throws Exception {
        ActivityRegister page = register();
        page.findViewById(R.id.tv_register_read_me).performClick();
        // getNextStartedActivity takes the intent off the queue, and it is handed straight to the
        // protocol page's builder.
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityUserProtocol.class.getName(), next.getComponent().getClassName());
        Activity protocol = Robolectric.buildActivity(ActivityUserProtocol.class, next).setup().get();
        // The WebView shadow records the loaded URL without rendering anything.
        String url = shadowOf((WebView) protocol.findViewById(R.id.wv_content)).getLastLoadedUrl();
        assertEquals(app.getString(R.string.user_agreement), url);
        assertEquals("注册协议", ((TextView) protocol.findViewById(R.id.tv_title)).getText().toString());
        // Fetches the same URL directly to check that the backend serves the agreement text.
        assertTrue(new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()
                .body().string().contains("用户注册协议"));
    }

    /** The login page's 忘记密码, with the phone typed there: the page it opens. */
    private ActivityForgetPass forgetStep(String phone) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        type(login, R.id.et_login_user, phone);
        login.findViewById(R.id.tv_login_forget).performClick();
        // The page is built from the intent the login page started, so whatever the login page put
        // into it reaches the new page.
        return Robolectric.buildActivity(ActivityForgetPass.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** Taps 获取验证码 and reads the code from the SMS, which the replacement prints. */
    private static String smsCode(Activity step, String phone) {
        PrintStream out = System.out;
        ByteArrayOutputStream sms = new ByteArrayOutputStream();
        // Captures standard output with autoflush, so each printed line is readable as soon as it
        // is written.
        System.setOut(new PrintStream(sms, true));
        try {
            step.findViewById(R.id.tv_get_code).performClick();
            // The matcher starts on empty input. Each poll resets it to the output so far and
            // searches again.
            Matcher code = Pattern.compile("SMS to " + phone + ": (\\d+)").matcher("");
            Wait.until(() -> code.reset(sms.toString()).find());
            // group(1) is valid because the last find() in the wait succeeded.
            return code.group(1);
        } finally {
            // Puts the real output back even when the wait times out.
            System.setOut(out);
        }
    }

    /** Types the code, taps 下一步, types the new password on the reset page it opens and taps 完成. */
    private ActivityResetPass reset(ActivityForgetPass step, String code, String password) {
        type(step, R.id.et_forget_code, code);
        step.findViewById(R.id.btn_forget_next).performClick();
        Intent next = shadowOf(step).getNextStartedActivity();
        ActivityResetPass page = Robolectric.buildActivity(ActivityResetPass.class, next).setup().get();
        type(page, R.id.et_new_pass, password);
        // The reset page's 完成 button reuses the btn_forget_next id.
        page.findViewById(R.id.btn_forget_next).performClick();
        return page;
    }

    private ActivityLogin login(Intent intent, String password) {
        // Built from the intent the reset page started, which carries the phone in "activity", so
        // only the password is typed.
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class, intent).setup().get();
        type(login, R.id.et_login_pass, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void forgetPasswordGetsACodeThenTheOldPasswordFailsAndTheNewOneLogsIn() throws Exception {
        ActivityForgetPass step = forgetStep("13800000002");
        // smsCode runs before reset types the code, so the server has issued it by then.
        ActivityResetPass page = reset(step, smsCode(step, "13800000002"), "newpass1");
        Wait.until(() -> started(page) != null);
        Intent toLogin = shadowOf(page).getNextStartedActivity();
        assertEquals(ActivityLogin.class.getName(), toLogin.getComponent().getClassName());
        // The phone comes back to the login page in the "activity" extra.
        assertEquals("13800000002", toLogin.getStringExtra("activity"));
        // 654321 is the account's old password, which the server no longer accepts after the
        // reset.
        login(toLogin, "654321");
        waitToast("用户名或密码错误");
        // A second login page is built from the same intent, this time with the new password.
        ActivityLogin login = login(toLogin, "newpass1");
        Wait.until(() -> started(login) != null);
        assertEquals(ActivityMain.class.getName(), started(login));
        // u0002 is the uuid the server returns for 13800000002.
        assertEquals("u0002", pref.getString("uuid", ""));
    }

    @Test
    public void resetRefusesAShortPasswordBeforeAnyRequestAndTheServerAWrongCode() throws Exception {
        ActivityForgetPass step = forgetStep("13800000002");
        // A code is requested so the server has one pending. The wrong code 1234567 is typed
        // instead.
        smsCode(step, "13800000002");
        ActivityResetPass page = reset(step, "1234567", "123");
        // A three-character password is refused before any request is made.
        assertEquals(app.getString(R.string.message_password_length_less), toast());
        type(page, R.id.et_new_pass, "newpass1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100)); // a quicker second click is ignored
        page.findViewById(R.id.btn_forget_next).performClick();
        waitToast("验证码不正确或已失效");
        // The wrong code keeps the reset page from opening anything.
        assertNull(started(page));
    }

    /** The login page's 微信绑定 signs in with WeChat; the account is typed on the binding page it opens. */
    private ActivityBundlingweixin bind(String password) {
        ActivityLogin login = Robolectric.buildActivity(ActivityLogin.class).setup().get();
        login.findViewById(R.id.tv_login_weixin).performClick();
        // The intent of the WeChat step; page.getIntent() later supplies its openid.
        Intent intent = shadowOf(login).getNextStartedActivity();
        ActivityBundlingweixin page = Robolectric.buildActivity(ActivityBundlingweixin.class, intent).setup().get();
        type(page, R.id.et_login_user, "13800000001");
        type(page, R.id.et_login_pass, password);
        page.findViewById(R.id.btn_login).performClick();
        return page;
    }

    @Test
    public void bindingAnExistingAccountToWeChatLogsInForLaterStartsAndTheUserHoldsTheOpenId() throws Exception {
        pref.edit().putBoolean("isfirstOpen", false).commit(); // the guide was seen on the first start
        ActivityBundlingweixin page = bind("123456");
        // Binding ends on the main page once the server has accepted the account.
        Wait.until(() -> started(page) != null);
        assertEquals(ActivityMain.class.getName(), started(page));
        assertEquals("u0001", pref.getString("uuid", ""));
        assertTrue(pref.getString("ticket", "").length() > 0);
        // A fresh start of the splash page now goes straight to the main page, because the login
        // was stored.
        Activity flash = Robolectric.buildActivity(ActivityFlash.class).setup().get();
        Wait.until(() -> started(flash) != null);
        assertEquals(ActivityMain.class.getName(), started(flash));
        // Logs in directly to read the account as the server now holds it.
        String answer = new OkHttpClient().newCall(new Request.Builder().url(app.getString(R.string.login_url))
                .post(new FormBody.Builder().add("username", "13800000001").add("password", "123456").build())
                .build()).execute().body().string();
        String openid = page.getIntent().getStringExtra("openid");
        assertTrue(openid.length() > 0);
        // The server's openId for the account equals the one the binding page was started with.
        assertEquals(openid, JsonParser.parseString(answer).getAsJsonObject().get("openId").getAsString());
    }

    @Test
    public void bindingWithAWrongPasswordShowsTheServersMessage() {
        ActivityBundlingweixin page = bind("000000");
        // The toast carries the server's text rather than a local message.
        waitToast("用户名或密码错误");
        assertNull(started(page));
    }
}
