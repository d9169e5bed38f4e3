/*
 * Sets up the host, then loops: launch the current intent, save a numbered PNG of its window, and
 * wait for the activity to start another, ending when none comes. The package manager's launcher
 * intent starts the loop, and each screen's next intent is the one launched after it. AdServer is
 * stopped in finally, so a failed launch still frees it.
 */
package start;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import adserver.AdServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app in Robolectric as Android launches it: the manifest's launcher intent, with the ad
 * server stand-in answering on loopback. It does the host's part (a phone with a back camera and
 * OpenGL ES 2.0), lets the main looper run, and writes a PNG of each screen shown under target/start/.
 * Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        AdServer server = AdServer.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            ConfigurationInfo gl = new ConfigurationInfo();
            // The high 16 bits give the major version and the low 16 the minor, so 0x20000 reports
            // 2.0.
            gl.reqGlEsVersion = 0x20000;
            shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
            Camera.CameraInfo back = new Camera.CameraInfo();
            back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
            ShadowCamera.addCameraInfo(0, back);

            // Null when the manifest declares no launcher activity, in which case the loop never
            // runs.
            Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            File out = new File("target/start");
            out.mkdirs();
            for (int screen = 1; intent != null; screen++) {
                Activity activity = launch(intent);
                // Files are named by order, then class, such as 1-MainActivity.png.
                File png = new File(out, screen + "-" + activity.getClass().getSimpleName() + ".png");
                screenshot(activity, png);
                System.out.println("Shown: " + activity.getClass().getName() + " -> " + png);
                intent = waitForNextActivity(activity, Duration.ofSeconds(10));
            }
        } finally {
            server.stop();
        }
    }

    private static Activity launch(Intent intent) throws ClassNotFoundException {
        // The intent must name a component, and that class must be an Activity, or asSubclass
        // throws.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and becoming visible.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent).setup();
        // Runs tasks the activity posted while starting, so the screenshot shows their result.
        shadowOf(getMainLooper()).idle();
        return controller.get();
    }

    /**
     * Runs the main looper in real time until the activity starts another one; null when none
     * comes within the time.
     */
    private static Intent waitForNextActivity(Activity activity, Duration limit) throws InterruptedException {
        // Wall-clock time, since answers from the server arrive on other threads in real time.
        long end = System.currentTimeMillis() + limit.toMillis();
        while (System.currentTimeMillis() < end) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Advances the looper's clock by 100 ms, running delayed tasks such as timers, then
            // sleeps so other threads can deliver.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
        return null;
    }

    private static void screenshot(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // With the class's qualifiers the window is 360 by 640 pixels at mdpi.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream stream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
    }
}
