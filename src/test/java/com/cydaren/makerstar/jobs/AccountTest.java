/*
 * Exercises sign-in, registration, password reset and the token-refused path through the UI
 * against the Backend server. Members are created and changed directly with AccountSteps requests,
 * as from another device, while the AppTest helpers open, tap, type into and follow the screens
 * and read toasts. Results are checked in AppPreference's stored user, in the server's records and
 * in the device list kept in shared preferences. Two tests add their own network observers: one
 * wraps the default ProxySelector to record each address the app opens, and another runs a local
 * HttpServer to capture exactly what HttpC sends.
 */
package com.cydaren.makerstar.jobs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.cydaren.makerstar.AppTest;
import com.cydaren.makerstar.R;
import com.cydaren.makerstar.entity.User;
import com.cydaren.makerstar.ui.MainAct;
import com.cydaren.makerstar.ui.app.SettingAct;
import com.cydaren.makerstar.ui.user.FindPwdAct;
import com.cydaren.makerstar.ui.user.LoginAct;
import com.cydaren.makerstar.ui.user.RegisterAct;
import com.cydaren.makerstar.util.AppPreference;
import com.cydaren.makerstar.util.http.HttpC;
import com.google.gson.Gson;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import backend.Backend;

import static com.cydaren.makerstar.jobs.AccountSteps.ask;
import static com.cydaren.makerstar.jobs.AccountSteps.captchaSentTo;
import static com.cydaren.makerstar.jobs.AccountSteps.freshMobile;
import static com.cydaren.makerstar.jobs.AccountSteps.registerElsewhere;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Sign in, register, reset the password: from the Me tab's login screen, with the
 * stand-in's captchas; a token the server refuses brings the user back to LoginAct; the
 * third-party logins end in their stand-ins' "not installed"/cancelled answers.
 */
public class AccountTest extends AppTest {

    @Test
    public void fromTheMeTabResetThePasswordAndSignIn() throws Exception {
        String mobile = freshMobile();
        // The account is created directly on the server so the UI path starts from an existing
        // member whose password it will change.
        registerElsewhere(mobile, "first123");
        MainAct main = open(MainAct.class);
        tap(main, R.id.tab_me);
        // follow's result is cast to LoginAct, so the test fails if the Me tab opens any other
        // screen.
        LoginAct login = follow(main);

        tap(login, R.id.tv_to_find_pwd);
        // peek leaves the intent queued for follow and keeps it to replay FindPwdAct's result into
        // LoginAct later.
        Intent toFind = shadowOf(login).peekNextStartedActivity();
        FindPwdAct find = follow(login);
        type(find, R.id.et_username, mobile);
        tap(find, R.id.btn_get_captcha);
        // captchaSentTo reads the server's last text to this number and throws an AssertionError
        // if it holds no 6-digit code.
        type(find, R.id.et_captcha, captchaSentTo(mobile));
        type(find, R.id.et_password, "second123");
        tap(find, R.id.btn_register);
        assertEquals("密码重置成功", toast());
        assertTrue(find.isFinishing());
        // Robolectric does not deliver results by itself; the finished screen's result code is
        // handed to LoginAct, which must then have cleared the password field.
        shadowOf(login).receiveResult(toFind, shadowOf(find).getResultCode(), null);
        assertEquals("", ((TextView) login.findViewById(R.id.et_password)).getText().toString());

        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "second123");
        ((CheckBox) login.findViewById(R.id.privacy_cb)).setChecked(true);
        tap(login, R.id.btn_login);
        assertTrue(login.isFinishing());
        // The stored user comes from the login answer, and MainAct's Me tab must show that user's
        // name.
        assertEquals(mobile, AppPreference.I().getUser().getMobile());
        TextView name = (TextView) main.findViewById(R.id.member_name_tv);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals(AppPreference.I().getUser().getName(), name.getText().toString());
        // the door list needs the token: it came back and was kept
        String doors = app.getSharedPreferences(LoginAct.PRE_DEVICE_NAME, Context.MODE_PRIVATE)
                .getString(LoginAct.preDeviceKey(), "");
        assertTrue(doors, doors.startsWith("["));
    }

    @Test
    public void aPasswordLoginSendsNoPasswordInTheAddress() throws Exception {
        // every connection the app opens asks the proxy selector with its full address
        final ProxySelector was = ProxySelector.getDefault();
        // Synchronized because connections may consult the selector from several threads.
        final List<String> addresses = Collections.synchronizedList(new ArrayList<String>());
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                addresses.add(uri.toString());
                // Each address is only recorded, then passed on to the previous selector, so
                // connections still route as before.
                return was.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException e) {
                was.connectFailed(uri, sa, e);
            }
        });
        try {
            login();
        } finally {
            // Restored in finally so a failing login does not leave the recorder installed for
            // later tests in the same JVM.
            ProxySelector.setDefault(was);
        }
        assertTrue(addresses.toString(), addresses.toString().contains("/member/memberAccount/acct"));
        // The acct path proves the login request was seen; no recorded address may contain the
        // password.
        assertFalse(addresses.toString(), addresses.toString().contains(PWD));
    }

    @Test
    public void theDeviceListIsKeptUnderTheMemberWhoSignedInLast() throws Exception {
        login();
        SettingAct settings = open(SettingAct.class);
        tap(settings, R.id.btn_logout);
        // Logging out asks for confirmation in a dialog, whose OK button is tapped here.
        tap(shownDialog().findViewById(R.id.dialog_ok_tv));
        login("13800000002", PWD);
        String doors = app.getSharedPreferences(LoginAct.PRE_DEVICE_NAME, Context.MODE_PRIVATE)
                .getString("1002device_key", "");
        assertTrue(doors, doors.startsWith("["));
    }

    @Test
    public void registerWithTheCaptchaTheStandInSent_aWrongOneIsRefused() throws Exception {
        LoginAct login = open(LoginAct.class);
        tap(login, R.id.tv_to_register);
        RegisterAct register = follow(login);
        String mobile = freshMobile();
        type(register, R.id.et_username, mobile);
        tap(register, R.id.btn_get_captcha);
        String captcha = captchaSentTo(mobile);
        type(register, R.id.et_password, "reg12345");

        // The wrong code is chosen so it surely differs: "111111" when the real one is "000000",
        // otherwise "000000".
        type(register, R.id.et_captcha, captcha.equals("000000") ? "111111" : "000000");
        tap(register, R.id.btn_register);
        assertEquals("验证码错误或已过期", toast());
        assertFalse(register.isFinishing());
        // A refused registration must leave no member with this number in the server's store.
        assertFalse(Backend.records("members").contains(mobile));

        type(register, R.id.et_captcha, captcha);
        tap(register, R.id.btn_register);
        // nextScreen gives the started activity's class name relative to the package.
        assertEquals(".ui.ImproveInfoAct", nextScreen(register));
        assertTrue(login.isFinishing());
        assertEquals(mobile, AppPreference.I().getUser().getMobile());
        // the new member signs in with that password
        login(mobile, "reg12345");
    }

    @Test
    public void signInRefusals_anEmptyFieldSendsNothing_aWrongPasswordShowsTheServersMessage() throws Exception {
        LoginAct login = open(LoginAct.class);
        ((CheckBox) login.findViewById(R.id.privacy_cb)).setChecked(true);
        tap(login, R.id.btn_login);
        assertEquals("请输入手机号", toast());
        type(login, R.id.et_username, MOBILE);
        tap(login, R.id.btn_login);
        assertEquals("请输入密码", toast());

        type(login, R.id.et_password, "wrong-" + PWD);
        tap(login, R.id.btn_login);
        // The expected text is the server's own errorMsg for the same wrong credentials, so it is
        // not written into the test.
        String refusal = ask("/member/memberAccount/acct", null, "login_name", MOBILE, "pwd", "wrong-" + PWD)
                .getString("errorMsg");
        assertEquals(refusal, toast());
        assertFalse(login.isFinishing());
        // A null token shows that nothing was stored for the refused login.
        assertNull(AppPreference.I().getUser().getToken());
    }

    @Test
    public void aTokenTheServerRefusesBringsTheUserBackToLoginAct() throws Exception {
        String mobile = freshMobile();
        registerElsewhere(mobile, "first123");
        login(mobile, "first123");
        // the password is reset on another phone: the server drops this phone's token
        ask("/member/memberAccount/getCaptcha_V102", null, "mobile", mobile, "type", "2");
        ask("/member/memberAccount/resetpwd_V102", null, "loginName", mobile, "newPwd", "second123",
                "captcha", captchaSentTo(mobile));

        // the home tab's first calls are refused: the stored member is cleared, LoginAct opens
        MainAct main = open(MainAct.class);
        assertEquals(".ui.user.LoginAct", nextScreen(main));
        LoginAct login = follow(main);
        assertTrue(login.getIntent().getBooleanExtra("token_error", false));
        // The refused token must have been cleared before LoginAct opened, and the intent carries
        // token_error.
        assertNull(AppPreference.I().getUser().getToken());

        type(login, R.id.et_username, mobile);
        type(login, R.id.et_password, "second123");
        ((CheckBox) login.findViewById(R.id.privacy_cb)).setChecked(true);
        tap(login, R.id.btn_login);
        assertTrue(login.isFinishing());
        // Signing in again with the new password closes LoginAct and reopens MainAct.
        assertEquals(".ui.MainAct", nextScreen(login));
    }

    @Test
    public void thirdPartyLoginsEndInTheirStandInsRefusal() throws Exception {
        LoginAct login = open(LoginAct.class);
        View layer = login.findViewById(R.id.fl_login_layer);
        int[] buttons = {R.id.ll_login_wx, R.id.ll_login_qq, R.id.ll_login_weibo};
        String[] shown = {"未安装微信客户端", "设备上未安装QQ", "未安装微博客户端"};
        // buttons[i] pairs with shown[i]; after each refusal the loading layer must be hidden
        // again, or the next tap would be covered.
        for (int i = 0; i < buttons.length; i++) {
            tap(login, buttons[i]);
            assertEquals(shown[i], toast());
            assertEquals(View.GONE, layer.getVisibility());
        }
        // Facebook's own login screen opens; the user comes back without signing in
        tap(login, R.id.ll_login_facebook);
        Intent facebook = shadowOf(login).getNextStartedActivity();
        assertEquals("com.facebook.FacebookActivity", facebook.getComponent().getClassName());
        // The Facebook screen's cancel is replayed as RESULT_CANCELED, and settle lets the login
        // callback run.
        shadowOf(login).receiveResult(facebook, Activity.RESULT_CANCELED, null);
        settle();
        assertFalse(login.isFinishing());
        // No member id stored means the cancelled login signed nobody in.
        assertNull(AppPreference.I().getUser().getId());
    }

    @Test
    public void httpcSendsTheEnvelopeHeadersAndSignAsMade() throws Exception {
        // Filled on the server's thread and read only after waitFor sees one request.
        final List<Headers> headers = new ArrayList<Headers>();
        final List<String> bodies = new ArrayList<String>();
        // Port 0 lets the system pick a free port, read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                // The body is URL-decoded here, so the JSON envelope can be read as plain text
                // below.
                bodies.add(URLDecoder.decode(new String(ex.getRequestBody().readAllBytes(), "UTF-8"), "UTF-8"));
                headers.add(ex.getRequestHeaders());
                // A minimal success answer with errorCode "0000", so HttpC's callback runs without
                // error.
                byte[] answer = "{\"errorCode\":\"0000\",\"data\":{}}".getBytes(StandardCharsets.UTF_8);
                ex.sendResponseHeaders(200, answer.length);
                ex.getResponseBody().write(answer);
                ex.close();
            }
        });
        server.start();
        try {
            // The stored user supplies the token and memberId that HttpC must copy into the
            // envelope and headers.
            AppPreference.I().putUser(new Gson().fromJson("{\"id\":\"1001\",\"token\":\"token-1001\"}", User.class));
            Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
            Map<String, String> data = new HashMap<String, String>();
            // The space, & and = and the non-ASCII characters check that encoding round-trips the
            // value intact.
            data.put("content", "你好 a&b=c");
            new HttpC(screen, new HttpC.HandlerResultImpl() {
            }).doPost("http:/" + server.getAddress() + "/makerstar_appserver/x", data);
            waitFor("the request", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return headers.size() == 1;
                }
            });
            // Stripping the "params=" prefix leaves the envelope JSON exactly as HttpC built it.
            String params = bodies.get(0).substring("params=".length());
            JSONObject envelope = new JSONObject(params);
            assertEquals("token-1001", envelope.getString("token"));
            assertEquals("1001", envelope.getString("memberId"));
            assertEquals("你好 a&b=c", envelope.getJSONObject("data").getString("content"));
            Headers h = headers.get(0);
            assertEquals("makerstar-android", h.getFirst("sn"));
            assertNotNull(h.getFirst("brandId"));
            assertEquals("1001", h.getFirst("memberId"));
            assertEquals("token-1001", h.getFirst("token"));
            byte[] md5 = MessageDigest.getInstance("MD5").digest(
                    ("params=" + params + "&key=YOUR_SIGN_KEY").getBytes(StandardCharsets.UTF_8));
            // The sign is the MD5 of "params=<json>&key=YOUR_SIGN_KEY" in upper-case hex.
            // BigInteger drops leading zero bytes, so %032X pads back to 32 digits; a digest
            // starting 0A prints "0A…", not "A…".
            assertEquals(String.format("%032X", new BigInteger(1, md5)), h.getFirst("sign"));
        } finally {
            // Stopped in finally so the port is freed even when an assertion fails.
            server.stop(0);
        }
    }
}
