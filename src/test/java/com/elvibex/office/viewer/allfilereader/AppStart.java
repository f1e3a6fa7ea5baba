/*
 * Boots the app from its launcher intent and follows, one step at a time, each activity the
 * current screen starts, until MainActivity is on top or 30 seconds of wall-clock time pass. The
 * ads settings server and the media provider are set up before any activity is built. The server
 * is stopped in the finally block whatever happens. The private start helper turns each intent it
 * is given into a created and resumed activity, and the loop feeds it every intent the latest
 * screen starts.
 */
package com.elvibex.office.viewer.allfilereader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.elvibex.office.viewer.allfilereader.Activitys.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import stubs.AdsSettingsServer;
import stubs.MediaStoreProvider;

/**
 * The app's start (README): runs the launcher activity of the manifest with the ads settings
 * stand-in, drives the main looper until MainActivity shows, prints the screen reached and writes a
 * PNG of it (in native graphics, so that the PNG shows the screen as drawn). Not part of the test
 * suite: `mvn test -Dtest=AppStart`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AdsSettingsServer server = AdsSettingsServer.start(0);
        // "media" is the MediaStore authority, so queries the app makes on MediaStore URIs reach
        // MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
            Activity activity = start(launch);
            // If MainActivity never appears, the loop just ends; the last screen reached is still
            // printed and drawn.
            long deadline = System.currentTimeMillis() + 30000;
            while (!(activity instanceof MainActivity) && System.currentTimeMillis() < deadline) {
                // idleFor advances the paused main looper's clock by 100 ms and runs what falls
                // due, such as delayed posts. The real sleep gives background threads time to post
                // back.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(20);
                // Only the screen reached last is polled, and getNextStartedActivity consumes the
                // intent it returns.
                Intent next = shadowOf(activity).getNextStartedActivity();
                if (next != null) {
                    activity = start(next);
                }
            }
            // A last half second lets layout and pending posts settle before the screen is drawn.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            System.out.println("Screen reached: " + activity.getClass().getSimpleName());
            View screen = activity.getWindow().getDecorView();
            // The bitmap takes the decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // The path is relative to the working directory, so under Maven this lands in target/.
            File png = new File("target/start-screen.png");
            png.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen written to " + png.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        // The class is resolved from the intent's component name; asSubclass throws
        // ClassCastException if it is not an Activity.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        // setup() runs the activity through create, start, resume and becoming visible before it
        // is returned.
        return controller.setup().get();
    }
}
