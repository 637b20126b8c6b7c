package com.evdanix.msj.application;

import com.evdanix.msj.cache.DataCache;
import com.example.welcome_banner.DbHolder;

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

/**
 * Robolectric creates the manifest's Application again for every test of the JVM, where a real start
 * always runs in a new process. Before each test's Application is created, this resets the static state
 * that a new process would not have: the banner library's database and the DataCache (both bound to the previous test's data folder, which
 * Robolectric deletes) and the default EventBus (which still holds the previous tests' activities).
 * Registered in META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
public class FreshProcess implements TestEnvironmentLifecyclePlugin {
    @Override
    public void onSetupApplicationState() {
        ReflectionHelpers.setStaticField(DbHolder.class, "dbUtils", null);
        ReflectionHelpers.setStaticField(DataCache.class, "instance", null);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }
}
