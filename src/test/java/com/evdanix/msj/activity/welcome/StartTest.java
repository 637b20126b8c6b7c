/*
 * Checks the launcher start when the server has no banner: the welcome screen fades in, opens
 * nothing for 2.5 s, then opens the login screen and finishes itself. launchPastSplash drives the
 * main looper and the frame clock by hand and is shared with the banner tests, which call it after
 * their own setup. The server is set up in a class hook because the Application's start already
 * asks it for the banner.
 */
package com.evdanix.msj.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evdanix.msj.R;
import com.evdanix.msj.TestServer;
import com.evdanix.msj.activity.forcelogin.ForceLoginActivity_;
import com.evdanix.msj.application.MyApp;
import com.evdanix.stub.server.StubServer;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The start from the launcher (the server has no banner to show). */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    private static StubServer server;

    /** Runs before the Application is created: its start asks for the banner and gets none. */
    @BeforeClass
    public static void startServer() {
        server = TestServer.server();
        // The banner path answers with a failure, so the Application's start stores no banner and
        // the welcome screen goes straight on to login.
        server.failPath("appBack/getWelcomeBanner", -1, "没有启动页广告");
    }

    /** Starts the launcher activity and runs the main looper through the 2.5 s splash. */
    static WelcomeActivity_ launchPastSplash() {
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // Guards that the manifest's launcher entry is the welcome screen, so the test starts what
        // a real launcher would.
        assertEquals(WelcomeActivity_.class.getName(), launcher.getComponent().getClassName());
        // frames advance the clock only when the test says so (else Robolectric runs the fade at once)
        ShadowChoreographer.setPaused(true);
        ActivityController<WelcomeActivity_> controller = Robolectric.buildActivity(WelcomeActivity_.class, launcher)
                .create().start().postCreate(null).resume();
        WelcomeActivity_ welcome = controller.get();
        // the splash fades in and nothing else opens before 2.5 s
        assertNotNull(welcome.findViewById(R.id.cet_welcome_rootview).getAnimation());
        // At 2400 ms the splash delay of 2500 ms has not run out, so no activity may have been
        // started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2400));
        assertNull(shadowOf(welcome).peekNextStartedActivity());
        ShadowChoreographer.setPaused(false);
        // The extra 100 ms reaches 2400 + 100 = 2500 ms, so the delayed switch to the next screen
        // runs, with frames now free to advance.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Makes the activity's window visible; the callers' isShown checks on its views depend on
        // it.
        controller.visible();
        return welcome;
    }

    @Test
    public void launcherShowsTheSplashThenTheLoginScreen() {
        // Confirms the manifest's Application ran, since its start is what sends the banner
        // request checked below.
        assertTrue(RuntimeEnvironment.getApplication() instanceof MyApp);
        WelcomeActivity_ welcome = launchPastSplash();

        Intent login = shadowOf(welcome).getNextStartedActivity();
        assertEquals(ForceLoginActivity_.class.getName(), login.getComponent().getClassName());
        // The welcome screen finishes after starting login, so going back does not return to it.
        assertTrue(welcome.isFinishing());
        ForceLoginActivity_ screen = Robolectric.buildActivity(ForceLoginActivity_.class, login).setup().get();
        assertTrue(screen.findViewById(R.id.tv_login).isShown());
        // the start asked the stub server for the banner
        assertTrue(TestServer.waitFor(() -> server.requestCount("appBack/getWelcomeBanner") > 0));
    }
}
