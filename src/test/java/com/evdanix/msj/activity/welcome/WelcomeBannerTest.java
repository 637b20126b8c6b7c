/*
 * Checks the banner that the Application's start fetched and cached: after the splash, the welcome
 * screen shows it with a skip button that counts down. Each test first waits until the banner is
 * available, then reuses StartTest.launchPastSplash. Unlike StartTest, no failure is set on the
 * banner path, so the fetch succeeds.
 */
package com.evdanix.msj.activity.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;

import com.evdanix.msj.R;
import com.evdanix.msj.TestServer;
import com.evdanix.msj.WebViewActivity_;
import com.evdanix.msj.activity.forcelogin.ForceLoginActivity_;
import com.evdanix.onlineconfig.api.OnlineConfigManager;
import com.evdanix.stub.server.StubServer;
import com.example.welcome_banner.WelcomeBannerUtil;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The welcome banner that the app's start fetched and stored, shown on the next start. */
@RunWith(RobolectricTestRunner.class)
public class WelcomeBannerTest {
    private StubServer server;

    @BeforeClass
    public static void startServer() {
        // Called before the Application is created, so the server answers the banner fetch of that
        // start.
        TestServer.server();
    }

    @Before
    public void setUp() {
        // Kept per test for its url, which the banner's target page is built from.
        server = TestServer.server();
    }

    /**
     * Reads and removes the next started activity; a NullPointerException here means nothing was
     * started.
     */
    private static String nextStarted(WelcomeActivity_ welcome) {
        return shadowOf(welcome).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void storedBannerCountsDownAndSkipOpensLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // the app's start fetched the banner, stored it and cached its image: the next start shows it
        assertTrue(TestServer.waitFor(() -> WelcomeBannerUtil.isBannerAvailable(app), 10000));
        WelcomeActivity_ welcome = StartTest.launchPastSplash();

        Button skip = welcome.findViewById(R.id.cet_activity_welcome_banner_bt);
        assertTrue(skip.isShown());
        assertEquals("3 跳过", skip.getText().toString());
        // The count starts at 3 and must reach 2 within 3 s; the message shows the text actually
        // found.
        assertTrue(skip.getText().toString(), TestServer.waitFor(() -> "2 跳过".equals(skip.getText().toString()), 3000));
        // Skipping before the countdown ends opens login at once.
        skip.performClick();
        assertEquals(ForceLoginActivity_.class.getName(), nextStarted(welcome));
        assertTrue(welcome.isFinishing());
    }

    @Test
    public void bannerClickOpensLoginAndTheBannersPage() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TestServer.waitFor(() -> WelcomeBannerUtil.isBannerAvailable(app), 10000));
        // the fetched config holds a countdown that is no number: the banner counts the default 3 s
        assertTrue(TestServer.waitFor(() -> !OnlineConfigManager.getInstance().getConfig(app, "welcome_banner_count_down").isEmpty()));
        // commit writes synchronously, so the launch below already reads the non-numeric value.
        app.getSharedPreferences("online_config", Context.MODE_PRIVATE).edit().putString("welcome_banner_count_down", "3秒").commit();
        WelcomeActivity_ welcome = StartTest.launchPastSplash();
        assertEquals("3 跳过", ((Button) welcome.findViewById(R.id.cet_activity_welcome_banner_bt)).getText().toString());

        // One click starts two activities, read back in order: first the banner's web page, then
        // login.
        welcome.findViewById(R.id.cet_activity_welcome_banner_sdv).performClick();
        Intent page = shadowOf(welcome).getNextStartedActivity();
        assertEquals(WebViewActivity_.class.getName(), page.getComponent().getClassName());
        // The extra key is spelled as the web view screen expects it.
        assertEquals(server.url() + "page/banner.html", page.getStringExtra("wevViewUrl"));
        assertEquals(ForceLoginActivity_.class.getName(), nextStarted(welcome));
        assertTrue(welcome.isFinishing());
    }
}
