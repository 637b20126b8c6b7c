/*
 * Runs before each test's Application is created and first waits until the app's HTTP clients are
 * idle. Idle means no call running or queued for 100 ms without a break, with a limit of 10 s.
 * Then it clears the static singletons, so each one is built again on first use.
 */
package com.evdanix.msj.application;

import com.evdanix.msj.cache.DataCache;
import com.evdanix.msj.http.ApiClient;
import com.evdanix.msj.util.PreferenceUtils;
import com.example.welcome_banner.DbHolder;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;

import de.greenrobot.event.EventBus;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

/**
 * Robolectric creates the manifest's Application again for every test of the JVM, where a real start
 * always runs in a new process. Before each test's Application is created, this resets the static state
 * that a new process would not have: the banner library's database, the DataCache and PreferenceUtils' preferences (all bound
 * to the previous test's data folder, which Robolectric deletes; the preferences would hand the next test the previous one's
 * values, e.g. the stored account that the login screen fills in) and the default EventBus (which still holds the previous
 * tests' activities). And the previous process is gone for good: the answers its screens still awaited from the
 * app's HTTP clients (static, they serve every test) are let in first, to be dropped with the rest of the main
 * looper's queue that Robolectric empties next -- else they would run in this test, on its data.
 * Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        long quietSince = System.currentTimeMillis();
        for (long end = quietSince + 10000; System.currentTimeMillis() < end
                && System.currentTimeMillis() - quietSince < 100; ) {
            if (callsRunning() > 0) {
                quietSince = System.currentTimeMillis();
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // On interrupt the wait stops early, but the reset below still runs.
                break;
            }
        }
        // Setting each field to null makes the owning class create a new instance, bound to the
        // new data folder, on its next use.
        ReflectionHelpers.setStaticField(DbHolder.class, "dbUtils", null);
        ReflectionHelpers.setStaticField(DataCache.class, "instance", null);
        ReflectionHelpers.setStaticField(PreferenceUtils.class, "prefs", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    private static int callsRunning() {
        // Counts queued calls as well as running ones, since a queued call would still deliver its
        // answer later.
        int calls = 0;
        for (Object service : new Object[]{ApiClient.userService, ApiClient.loginService, ApiClient.msjService,
                com.example.welcome_banner.ApiClient.api}) {
            // A service that has not been created yet has no calls to wait for.
            if (service != null) {
                // The service is a dynamic proxy whose invocation handler is an inner class; its
                // synthetic this$0 field holds the enclosing Retrofit.
                Retrofit retrofit = ReflectionHelpers.getField(Proxy.getInvocationHandler(service), "this$0");
                // Assumes each Retrofit was built with an OkHttpClient as its call factory; the
                // cast fails otherwise.
                Dispatcher dispatcher = ((OkHttpClient) retrofit.callFactory()).dispatcher();
                calls += dispatcher.runningCallsCount() + dispatcher.queuedCallsCount();
            }
        }
        return calls;
    }
}
