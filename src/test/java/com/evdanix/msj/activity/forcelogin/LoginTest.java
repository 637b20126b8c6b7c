/*
 * Runs the login, sign-up link and new-device SMS screens under Robolectric against the shared
 * stub server. Each test builds activities through their lifecycle, fills and taps views, and then
 * checks started intents, toasts, the User table, shared preferences and the requests the server
 * recorded. The server is one instance from TestServer.server(). Tests change its behaviour by
 * granting VIP, taking it offline or scripting failures, and reset those changes before any later
 * step depends on them. The User table is emptied before and after every test, because a stored
 * user sends the login screen straight to the main screen.
 */
package com.evdanix.msj.activity.forcelogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evdanix.msj.TestServer.nextStarted;
import static com.evdanix.msj.TestServer.type;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.text.method.PasswordTransformationMethod;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.evdanix.msj.R;
import com.evdanix.msj.TestServer;
import com.evdanix.msj.WebViewActivity_;
import com.evdanix.msj.activity.main.MainActivity_;
import com.evdanix.msj.db.AppDatabase;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.User;
import com.evdanix.msj.util.DeviceUtils;
import com.evdanix.msj.util.PreferenceUtils;
import com.evdanix.onlineconfig.api.OnlineConfigManager;
import com.evdanix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Log in, the sign-up link, and verifying a new device by SMS code. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Stub-server paths of the device-change code requests, used both to script their answers and
     * to read back the parameters the app sent.
     */
    private static final String SEND_CODE = "duiaApp/getVerificationCodeForChangeEquipment";
    private static final String CHECK_CODE = "duiaApp/checkVerificationCodeForChangeEquipment";

    /**
     * Fetched again in every setUp from TestServer.server(), so scripted state lives on the server
     * object rather than in this field.
     */
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        TestServer.server(); // before Robolectric creates the Application, whose start calls the server
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.server();
        // A user left behind by the VIP login test would make openLogin jump to the main screen
        // and break every other test here.
        AppDatabase.getDb().deleteAll(User.class);
    }

    @After
    public void tearDown() throws Exception {
        AppDatabase.getDb().deleteAll(User.class);
    }

    /**
     * setup() drives create, start and resume, so views are inflated and any requests issued on
     * creation are already sent when this returns.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ForceLoginActivity_ openLogin() {
        return Robolectric.buildActivity(ForceLoginActivity_.class).setup().get();
    }

    /**
     * Idling the main looper runs posted work such as toasts and activity starts before the caller
     * asserts; replies that come back from the server later still need waitFor.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Fills both fields before tapping, so the screen's own empty-field checks pass and the
     * request reaches the server.
     */
    private static void login(Activity activity, String account, String password) {
        type(activity, R.id.edt_login_useremil, account);
        type(activity, R.id.edt_login_password, password);
        click(activity, R.id.tv_login);
    }

    /**
     * Only the latest toast counts, so waitFor must poll this until the server's answer has
     * produced the expected text.
     */
    private static boolean toastIs(String text) {
        return text.equals(ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void vipLoginOpensMainAndIsRememberedForAutoLogin() {
        // Without the grant the same login is refused with msj_notvip, as nonVipUserIsRefused
        // shows.
        server.grantVip("student1@example.com");
        ForceLoginActivity_ activity = openLogin();
        login(activity, "student1@example.com", "msj1001");

        Intent main = nextStarted(activity);
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        // The user id 1001 comes back from the server's login answer and is now stored, which is
        // what makes the next start log in automatically.
        assertEquals(1001, UserDao.getInstance().getUserId(true));
        assertTrue(UserDao.getInstance().hasAliveUser());
        assertEquals("msj1001", PreferenceUtils.getString(activity, PreferenceUtils.passwordKey, ""));
        // The single-login request carries the device token, and the same token plus the user id
        // are kept in the SINGLEMAC preferences.
        String token = server.lastParams("duiaApp/singleLogin").get("token");
        // Android 15 (release "15") is 6 or later: the device's address, not Wi-Fi's placeholder
        assertEquals(DeviceUtils.getMacAddress(), token);
        assertEquals(token, activity.getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE).getString("single_mac", null));
        assertEquals(1001, activity.getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE).getInt("userId", 0));
        assertTrue(server.isLoggedIn("student1@example.com"));

        // Next start: the stored user goes straight to the main screen, with the account filled in.
        ForceLoginActivity_ again = openLogin();
        // The redirect happens during setup with no tap, so the started intent is read directly
        // instead of through nextStarted.
        assertEquals(MainActivity_.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
        assertTrue(again.isFinishing());
    }

    @Test
    public void nonVipUserIsRefused() {
        ForceLoginActivity_ activity = openLogin();
        login(activity, "student2@example.com", "msj1002");

        String notVip = activity.getString(R.string.msj_notvip);
        // The refusal arrives with the server's reply, so the toast is polled rather than read
        // once.
        assertTrue(TestServer.waitFor(() -> toastIs(notVip)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A refused login stores no user, so a later start still shows this screen.
        assertNull(UserDao.getInstance().findUser());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void loginScreenChecks() throws Exception {
        ForceLoginActivity_ activity = openLogin();
        // An empty account is caught locally with msj_nouername, before any request is made.
        click(activity, R.id.tv_login);
        assertEquals(activity.getString(R.string.msj_nouername), ShadowToast.getTextOfLatestToast());
        type(activity, R.id.edt_login_useremil, "student1@example.com");
        // A tap right after the previous one gets msj_notchongfu instead of a check, so every
        // later step first sleeps 1.1 s to get past that guard.
        click(activity, R.id.tv_login);
        assertEquals(activity.getString(R.string.msj_notchongfu), ShadowToast.getTextOfLatestToast());
        Thread.sleep(1100);
        click(activity, R.id.tv_login);
        assertEquals(activity.getString(R.string.msj_nopassword), ShadowToast.getTextOfLatestToast());

        // Wrong password: the server's state info is shown.
        Thread.sleep(1100);
        // The server rejects the password, and its state text is shown as the toast.
        login(activity, "student1@example.com", "wrong");
        assertTrue(TestServer.waitFor(() -> toastIs("密码错误")));
        assertNull(shadowOf(activity).getNextStartedActivity());

        // Server unreachable: the failure toast.
        Thread.sleep(1100);
        // Offline makes the request fail, which shows msj_loginfail; it is switched back at once
        // so the shared server is left online.
        server.setOffline(true);
        click(activity, R.id.tv_login);
        String fail = activity.getString(R.string.msj_loginfail);
        assertTrue(TestServer.waitFor(() -> toastIs(fail)));
        server.setOffline(false);

        // The eye shows the password and the choice is kept.
        EditText password = activity.findViewById(R.id.edt_login_password);
        // The password starts hidden; the eye toggles the transformation, selects itself and saves
        // canSeePasswordKey.
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(activity, R.id.iv_eye);
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        assertTrue(activity.findViewById(R.id.iv_eye).isSelected());
        assertTrue(PreferenceUtils.getBoolean(activity, PreferenceUtils.canSeePasswordKey, false));

        // Back once warns, back twice leaves.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(activity.getString(R.string.msj_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        // The second press comes right after the first, inside the exit window, so the activity
        // finishes.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void signUpLinkOpensTheConfiguredPage() {
        Context app = RuntimeEnvironment.getApplication();
        // the link and its page come from the online config that the app's start fetched from the server
        assertTrue(TestServer.waitFor(() -> OnlineConfigManager.getInstance().getConfig(app, "baboon_showorhide").contains("true")));
        ForceLoginActivity_ activity = openLogin();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_boban).getVisibility());

        click(activity, R.id.rl_boban);
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), web.getComponent().getClassName());
        // The started intent is built into a real WebViewActivity_ to check the title and that the
        // page URL is made from server.url().
        WebViewActivity_ page = open(WebViewActivity_.class, web);
        assertEquals("我要报班", ((TextView) page.findViewById(R.id.textview_action_title)).getText().toString());
        assertEquals(server.url() + "page/baoban.html", shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the tap only toasts msj_nonet_baoban and starts nothing.
        shadowOf(cm).setActiveNetworkInfo(null);
        click(activity, R.id.rl_boban);
        assertEquals(activity.getString(R.string.msj_nonet_baoban), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void newDeviceIsVerifiedBySmsCode() {
        // student4 is bound to another device, so the login answers state -2.
        server.grantVip("student4@example.com");
        // The login answer's state sends the user to VertificateActivity_ instead of the main
        // screen, and nothing is stored until the code is checked.
        ForceLoginActivity_ login = openLogin();
        login(login, "student4@example.com", "msj1004");
        Intent verify = nextStarted(login);
        assertEquals(VertificateActivity_.class.getName(), verify.getComponent().getClassName());
        assertNull(UserDao.getInstance().findUser());

        VertificateActivity_ first = open(VertificateActivity_.class, verify);
        TextView mobile = first.findViewById(R.id.tv_curren_right);
        // The masked mobile number is fetched after the screen opens, so the text is polled.
        assertTrue(TestServer.waitFor(() -> "138****1004".equals(mobile.getText().toString())));
        click(first, R.id.tv_startvertify);

        // Opening the code screen sends the code at once. The countdown matches (110s) to (129s),
        // for example (119s), and the send button stays unclickable while it runs.
        VertificateMessageActivity_ second = open(VertificateMessageActivity_.class, nextStarted(first));
        TextView left = second.findViewById(R.id.tv_leftseconds);
        assertTrue(TestServer.waitFor(() -> left.getVisibility() == View.VISIBLE));
        assertTrue(left.getText().toString().matches("\\(1[12]\\ds\\)"));
        assertFalse(second.findViewById(R.id.rl_sendyanzhengma).isClickable());
        // The stub records the code it would have sent to that phone, so the test can type the
        // real one.
        String code = server.sentCode("13800001004");
        assertNotNull(code);

        type(second, R.id.tv_yanzhengma, code);
        click(second, R.id.tv_confirm);
        Intent main = nextStarted(second);
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        // type 2 tells the main screen it was reached through the SMS check.
        assertEquals(2, main.getIntExtra("type", 0));
        assertEquals(1004, UserDao.getInstance().getUserId(true));
        // The token sent with the check becomes the account's bound device, and it equals this
        // device's address.
        assertEquals(server.lastParams(CHECK_CODE).get("token"), server.boundToken("student4@example.com"));
        assertEquals(DeviceUtils.getMacAddress(), server.boundToken("student4@example.com"));
    }

    @Test
    public void codeSendAndCheckStates() {
        // The code screen is opened directly; the phone number arrives as the iphone extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VertificateMessageActivity_.class)
                .putExtra("iphone", "13800001002");
        // The failure is scripted before open because onCreate sends the first code request
        // immediately; -7 produces check_phone_unregist and no countdown.
        server.failPath(SEND_CODE, -7, "unregistered");
        VertificateMessageActivity_ activity = open(VertificateMessageActivity_.class, intent);
        String unregistered = activity.getString(R.string.check_phone_unregist);
        assertTrue(TestServer.waitFor(() -> toastIs(unregistered)));
        assertEquals(View.GONE, activity.findViewById(R.id.tv_leftseconds).getVisibility());

        // -4 without a code: the server's text; "N秒后" locks the send button.
        server.failPath(SEND_CODE, -4, "请60秒后再试");
        // The resend tap gets the scripted -4 with no data, so the server's text is the toast and
        // the send button locks.
        click(activity, R.id.rl_sendyanzhengma);
        assertTrue(TestServer.waitFor(() -> toastIs("请60秒后再试")));
        assertFalse(activity.findViewById(R.id.rl_sendyanzhengma).isClickable());

        // -4 with a code: the wait in its text, here of one digit, runs the countdown.
        server.answerPath(SEND_CODE, -4, "", "{\"code\":\"-4\",\"msg\":\"请5秒后再试\"}");
        click(activity, R.id.rl_sendyanzhengma);
        TextView left = activity.findViewById(R.id.tv_leftseconds);
        assertTrue(TestServer.waitFor(() -> "(5s)".equals(left.getText().toString())));

        // No code was sent, so checking one finds it expired.
        server.clearFailures();
        type(activity, R.id.tv_yanzhengma, "000000");
        click(activity, R.id.tv_confirm);
        String expired = activity.getString(R.string.check_token_expire);
        assertTrue(TestServer.waitFor(() -> toastIs(expired)));

        // A sent code, typed wrongly.
        VertificateMessageActivity_ again = open(VertificateMessageActivity_.class, intent);
        assertTrue(TestServer.waitFor(() -> again.findViewById(R.id.tv_leftseconds).getVisibility() == View.VISIBLE));
        // Picks whichever of two codes differs from the sent one, so the check is always wrong: a
        // sent 000000 makes it type 111111.
        type(again, R.id.tv_yanzhengma, "000000".equals(server.sentCode("13800001002")) ? "111111" : "000000");
        click(again, R.id.tv_confirm);
        String wrong = again.getString(R.string.check_input_token_error);
        assertTrue(TestServer.waitFor(() -> toastIs(wrong)));
        assertNull(shadowOf(again).getNextStartedActivity());
        // A wrong code neither moves on nor stores a user.
        assertNull(UserDao.getInstance().findUser());
    }
}
