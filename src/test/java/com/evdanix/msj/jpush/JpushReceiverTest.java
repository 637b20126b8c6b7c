/*
 * Sends JPush-style broadcasts to the running app and checks what each push type does. A
 * single_login push leads to one session check and, after the user confirms, to the login screen
 * with the stored user cleared. A teacher_comment push leads to one fetch of the newest unrated
 * comment, which is shown in a web view dialog. Every test starts with an empty User table and two
 * permissions granted. Server calls are measured as the change in requestCount across the push.
 * Opened notifications with no live screen are expected to start the main screen.
 */
package com.evdanix.msj.jpush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static com.evdanix.msj.TestServer.nextStarted;
import static com.evdanix.msj.TestServer.runUntil;
import static com.evdanix.msj.TestServer.type;
import static com.evdanix.msj.TestServer.loginAsVip;

import android.Manifest;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.evdanix.msj.R;
import com.evdanix.msj.TestServer;
import com.evdanix.msj.activity.forcelogin.ForceLoginActivity_;
import com.evdanix.msj.activity.main.MainActivity_;
import com.evdanix.msj.application.MyAppLike;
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

import java.util.Collections;

/** Push notifications as JPush delivers them, a broadcast with its actions and extras. */
@RunWith(RobolectricTestRunner.class)
public class JpushReceiverTest {
    private static final String STUDENT2 = "student2@example.com"; // has a teacher's comment not yet rated
    /**
     * These paths must match the cleaned paths the app requests, or requestCount stays at zero and
     * the waits fail.
     */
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
        // No user is stored at the start, so only the login each test does counts.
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
        MainActivity_ activity = Robolectric.buildActivity(MainActivity_.class, loginAsVip(STUDENT2, "msj1002")).setup().get();
        // the main screen's own session check passed: it loads the classes
        assertTrue(runUntil(() -> server.requestCount("msb/getClassList") > 0));
        return activity;
    }

    private static void push(String action, String type) {
        // The extra is JSON text of the form {"type":...}. Sending it from the application reaches
        // any receiver the app has registered for that action.
        RuntimeEnvironment.getApplication().sendBroadcast(
                new Intent(action).putExtra(JPushInterface.EXTRA_EXTRA, "{\"type\":\"" + type + "\"}"));
    }

    /** The shown dialog holding that view (a loading dialog of the main screen may have come after it). */
    private static Dialog dialogWith(int viewId) {
        // Every shown dialog is searched, not just the latest, and dismissed ones are skipped by
        // the isShowing check.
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
        // Count taken before the push, because the push must cause exactly one more session check.
        int checks = server.requestCount(KEEP_STATUS);
        // A foreign token makes that check fail, since keepStatus needs the bound token to equal
        // the token the app sends.
        server.bindDevice(STUDENT2, "device-of-someone-else");

        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "single_login");
        assertTrue(runUntil(() -> dialogWith(R.id.tv_commit) != null));
        assertEquals(checks + 1, server.requestCount(KEEP_STATUS));
        // Clicking the dialog's tv_commit view confirms the forced logout.
        dialogWith(R.id.tv_commit).findViewById(R.id.tv_commit).performClick();

        assertEquals(ForceLoginActivity_.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
        assertNull(UserDao.getInstance().findUser());
        // The device key must be emptied to "" rather than removed, because a removed key would
        // read as the null default.
        assertEquals("", main.getSharedPreferences("SINGLEMAC", Context.MODE_PRIVATE).getString("single_mac", null));
    }

    @Test
    public void teacherCommentPushOnTheMainScreenShowsThePraise() {
        MainActivity_ main = loginAndOpenMain();
        // the system reports the main screen as the front task
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.baseActivity = task.topActivity = new ComponentName(main, MainActivity_.class);
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric's shadow ActivityManager reports no running tasks unless it is given some,
        // so the main screen is set as the top task here.
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        int fetches = server.requestCount(PRAISE);

        // The server's alterMessage returns the newest of this user's comments that has no rating,
        // and STUDENT2's seed comment qualifies.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "teacher_comment_1002");
        assertTrue(runUntil(() -> dialogWith(R.id.wevview_praise) != null));
        assertEquals(fetches + 1, server.requestCount(PRAISE));
        ShadowWebView webView = shadowOf((android.webkit.WebView) dialogWith(R.id.wevview_praise).findViewById(R.id.wevview_praise));
        // The comment text is sent as massageText, and the dialog is expected to load it as HTML
        // into the web view.
        assertTrue(webView.getLastLoadDataWithBaseURL().data.contains("<b>自我介绍</b>"));
    }

    @Test
    public void singleLoginNotificationOpenedBeforeAnyScreenOpensTheMainScreen() {
        MyAppLike.currentActivity = null; // the process was just started for the notification
        int checks = server.requestCount(KEEP_STATUS);
        Application app = RuntimeEnvironment.getApplication();

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "single_login");
        assertTrue(runUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        Intent main = shadowOf(app).getNextStartedActivity();
        // Even with no screen open, opening the notification is expected to start the main screen.
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        // The intent must carry type 1 for this push.
        assertEquals(1, main.getIntExtra("type", 0));
        assertTrue(runUntil(() -> server.requestCount(KEEP_STATUS) == checks + 1));
    }

    @Test
    public void teacherCommentNotificationOpenedAfterTheScreensClosedOpensMainAndNoDialogOnAClosedOne() {
        // A main screen is created and fully destroyed, so one has existed but none is live when
        // the notification is opened.
        Robolectric.buildActivity(MainActivity_.class, loginAsVip(STUDENT2, "msj1002")).setup().pause().stop().destroy();
        int fetches = server.requestCount(PRAISE);
        Application app = RuntimeEnvironment.getApplication();

        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "teacher_comment_1002");
        assertTrue(runUntil(() -> shadowOf(app).peekNextStartedActivity() != null));
        assertEquals(MainActivity_.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(runUntil(() -> server.requestCount(PRAISE) == fetches + 1));
        // waitFor must return false within the given limit: the praise is fetched, but no dialog
        // may show.
        assertFalse(TestServer.waitFor(() -> dialogWith(R.id.wevview_praise) != null, 1000));
    }
}
