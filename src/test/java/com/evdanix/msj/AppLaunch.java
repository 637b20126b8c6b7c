/*
 * Launches the app under Robolectric as the launcher would and saves a picture of the screen it
 * ends on. A stub server started before the class answers the app's requests and is stopped
 * afterwards. Starting from the package's launch intent, it builds each activity, then advances
 * the looper clock and real time in 100 ms steps until that activity starts another one, whose
 * intent it follows. When no new intent comes within 5 s, the current activity's decor view is
 * drawn into a bitmap and written as start-screen.png next to the resource apk.
 */
package com.evdanix.msj;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.evdanix.stub.server.StubServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Properties;

/**
 * Not a test (the default run skips it, its name doesn't end in Test): the README's start command,
 * {@code mvn -B test -Dtest=AppLaunch}. Starts the app the way Android does -- the manifest's
 * application, then the activity of its MAIN/LAUNCHER filter, the main looper run past the splash,
 * following every screen the app opens (the banner too, if one shows) -- and saves the screen reached
 * as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLaunch {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's MAIN/LAUNCHER filter. The loop ends when an activity starts
        // nothing further.
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity activity = null;
        while (intent != null) {
            System.out.println("start: " + intent.getComponent().getClassName());
            // setup runs create, start and resume and makes the activity visible, so its screen is
            // laid out and can be drawn later.
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                    .setup().get();
            // up to 5 s (a shown banner counts down 3 s in real time)
            for (int i = 0; i < 50 && (intent = shadowOf(activity).getNextStartedActivity()) == null; i++) {
                // Idling moves Robolectric's looper clock so delayed posts fire, while the real
                // sleep lets work timed by the wall clock or on other threads progress. Fifty
                // steps of 100 ms make the 5 s limit.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(100);
            }
        }
        View decor = activity.getWindow().getDecorView();
        // The bitmap takes the decor view's size from the configured qualifiers. NATIVE graphics
        // mode makes draw render real pixels into it.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        // into the build directory (target/), where the build put the resource apk
        Properties config = new Properties();
        // The test config on the class path names the resource apk, and that apk's directory
        // receives the PNG.
        config.load(AppLaunch.class.getResourceAsStream("/com/android/tools/test_config.properties"));
        File png = new File(new File(config.getProperty("android_resource_apk")).getParentFile(), "start-screen.png");
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen reached: " + activity.getClass().getName() + " -> " + png.getAbsolutePath());
    }
}
