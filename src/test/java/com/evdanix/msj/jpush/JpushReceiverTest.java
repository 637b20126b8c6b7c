package com.evdanix.msj.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import cn.jpush.android.api.JPushInterface;

import com.evdanix.msj.R;
import com.evdanix.msj.TestServer;
import com.evdanix.msj.activity.forcelogin.ForceLoginActivity_;
import com.evdanix.msj.activity.main.MainActivity_;
import com.evdanix.msj.db.AppDatabase;
import com.evdanix.msj.db.dao.UserDao;
import com.evdanix.msj.entity.User;
import com.evdanix.stub.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

/** Issue 8: push notifications as JPush delivers them, a broadcast with its actions and extras. */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {
    private static final String STUDENT2 = "student2@example.com"; // has a teacher's comment not yet rated
    private static final String KEEP_STATUS = "duiaApp/singleKeepStatus";
    private static final String PRAISE = "msbMassage/getAlterMassageList";

    private StubServer server;

    @BeforeClass
    public static void startServer() {
        TestServer.server();
    }

    @Before
    public void setUp() throws Exception {
        server = TestServer.server();
        AppDatabase.getDb().deleteAll(User.class);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void tearDown() {
        try {
            AppDatabase.getDb().deleteAll(User.class);
        } catch (Exception e) {
            // the forced logout drops the table
        }
    }

    /** Logs in on the login screen as a VIP and opens the main screen it starts. */
    private MainActivity_ loginAndOpenMain() {
        server.grantVip(STUDENT2);
        ForceLoginActivity_ login = Robolectric.buildActivity(ForceLoginActivity_.class).setup().get();
        type(login, R.id.edt_login_useremil, STUDENT2);
        type(login, R.id.edt_login_password, "msj1002");
        login.findViewById(R.id.tv_login).performClick();
        assertTrue(waitFor(() -> shadowOf(login).peekNextStartedActivity() != null));
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class, main).setup().get();
        // the main screen's own session check passed: it loads the classes
        assertTrue(waitFor(() -> server.requestCount("msb/getClassList") > 0));
        return activity;
    }

    /** Runs the main looper (its clock too) until the condition holds. */
    private static boolean waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
        return true;
    }

    /** Types into a field; Robolectric's Activity.getCurrentFocus() reports only a focus the test sets. */
    private static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText(text);
    }

    private static void push(String action, String type) {
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\"}"));
    }

    /** The shown dialog holding that view (a loading dialog of the main screen may have come after it). */
    private static Dialog dialogWith(int viewId) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && dialog.findViewById(viewId) != null) {
                return dialog;
            }
        }
        return null;
    }

    @Test
    public void singleLoginPushFromAnotherDeviceEndsAtTheLoginScreen() {
        MainActivity_ main = loginAndOpenMain();
        int checks = server.requestCount(KEEP_STATUS);
        server.bindDevice(STUDENT2, "device-of-someone-else");

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "single_login");
        assertTrue(waitFor(() -> dialogWith(R.id.tv_commit) != null));
        assertEquals(checks + 1, server.requestCount(KEEP_STATUS));
        dialogWith(R.id.tv_commit).findViewById(R.id.tv_commit).performClick();

        assertEquals(ForceLoginActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(UserDao.getInstance().findUser());
        assertEquals("", main.getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE).getString("single_mac", null));
    }

    @Test
    public void teacherCommentPushOnTheMainScreenShowsThePraise() {
        MainActivity_ main = loginAndOpenMain();
        // the system reports the main screen as the front task
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(main, MainActivity_.class);
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        int fetches = server.requestCount(PRAISE);

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "teacher_comment_1002");
        assertTrue(waitFor(() -> dialogWith(R.id.wevview_praise) != null));
        assertEquals(fetches + 1, server.requestCount(PRAISE));
        ShadowWebView webView = shadowOf((android.webkit.WebView) dialogWith(R.id.wevview_praise).findViewById(R.id.wevview_praise));
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains("<b>自我介绍</b>"));
    }
}
