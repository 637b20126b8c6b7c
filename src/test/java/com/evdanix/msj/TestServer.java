/*
 * Shared helpers for Robolectric tests: one stub server for the whole JVM, loops that run the main
 * looper until a condition holds, and shortcuts for typing into fields and logging in. waitFor
 * runs only the messages already due, with real sleeps so background threads can finish. runUntil
 * also advances the looper clock, so delayed posts fire. loginAsVip needs server() to have run
 * first, because it grants VIP on the shared server.
 */
package com.evdanix.msj;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.evdanix.msj.activity.forcelogin.ForceLoginActivity_;
import com.evdanix.msj.activity.main.MainActivity_;
import com.evdanix.stub.server.StubServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * One server stand-in per test JVM: ApiClient keeps its Retrofit clients (with the base URL) in static fields, so
 * the port must not change between test classes. Call server() in a @BeforeClass (it runs before Robolectric creates
 * the Application, whose start already calls the server) and again in @Before when a test needs the seed state.
 */
public class TestServer {
    private static StubServer server;

    /** Starts the stand-in on first use (System property msj.server points at it), then resets it to the seed. */
    public static synchronized StubServer server() {
        // The first call only starts the server. Later calls point msj.server back at its URL, in
        // case a test changed the property, and reset its data to the seed.
        if (server == null) {
            server = StubServer.start();
        } else {
            System.setProperty("msj.server", server.url());
            server.reset();
        }
        return server;
    }

    public static boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 5000);
    }

    /** Idles the main looper and sleeps until the condition holds or the time is up; returns the condition. */
    public static boolean waitFor(BooleanSupplier condition, long timeoutMs) {
        // The condition is checked once before the deadline is tested, so even a timeout of 0
        // gives it one try. An interrupt ends the wait with false.
        long end = System.currentTimeMillis() + timeoutMs;
        while (true) {
            // Runs only the tasks due at the current looper time without advancing that time;
            // delayed posts need runUntil.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return true;
            }
            if (System.currentTimeMillis() > end) {
                return false;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return false;
            }
        }
    }

    /** Runs the main looper, its clock too (20 ms a step), until the condition holds or 5 s have passed. */
    public static boolean runUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        // The condition is checked before each step, so one that already holds returns at once
        // without running the looper. Each round moves the clock 20 ms but sleeps only 10 ms of
        // real time, so within 5 s the looper clock can move up to about 10 s.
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

    /** The intent of the next activity the given one starts. */
    public static Intent nextStarted(Activity activity) {
        // peek waits without consuming the intent, then get takes it off the queue so a later call
        // sees the next one. The test fails if nothing starts within 5 s.
        assertTrue(runUntil(() -> shadowOf(activity).peekNextStartedActivity() != null));
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Types into a field; Robolectric's Activity.getCurrentFocus() reports only a focus the test sets. */
    public static void type(Activity activity, int id, String text) {
        // The result is cast by type inference, so an id whose view is not an EditText throws
        // ClassCastException.
        EditText edit = activity.findViewById(id);
        edit.requestFocus();
        shadowOf(activity).setCurrentFocus(edit);
        edit.setText(text);
    }

    /** Logs in on the login screen as a VIP (granted on the stand-in); returns the main screen's intent it starts. */
    public static Intent loginAsVip(String account, String password) {
        // server is null until server() has run, so call that first.
        server.grantVip(account);
        // A fresh login activity is built on each call. Clicking tv_login must start MainActivity_
        // within runUntil's 5 s, or the test fails.
        ForceLoginActivity_ login = Robolectric.buildActivity(ForceLoginActivity_.class).setup().get();
        type(login, R.id.edt_login_useremil, account);
        type(login, R.id.edt_login_password, password);
        login.findViewById(R.id.tv_login).performClick();
        Intent main = nextStarted(login);
        assertEquals(MainActivity_.class.getName(), main.getComponent().getClassName());
        return main;
    }
}
