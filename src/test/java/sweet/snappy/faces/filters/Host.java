/*
 * Static helpers that a test calls before starting an activity, to set up what a device provides,
 * or while waiting on it; none keeps state of its own.
 */
package sweet.snappy.faces.filters;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests: what a phone gives the app (OpenGL ES 2.0, a back camera, granted
 * permissions, a picture on disk) and a main looper that runs in real time while Volley answers.
 */
public final class Host {

    private Host() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    public static void reportGlEs2() {
        ConfigurationInfo gl = new ConfigurationInfo();
        // 0x20000 reports version 2.0, with the major version in the high 16 bits.
        gl.reqGlEsVersion = 0x20000;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).setDeviceConfigurationInfo(gl);
    }

    public static void addBackCamera() {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, back);
    }

    public static void grant(String... permissions) {
        // Granted on the application's shadow, so permission checks report them as granted without
        // a prompt.
        shadowOf(app()).grantPermissions(permissions);
    }

    /** Idles the main looper in real time until done, failing after the limit. */
    public static void runUntil(BooleanSupplier done, Duration limit) throws InterruptedException {
        long end = System.currentTimeMillis() + limit.toMillis();
        // Checks first, so a condition that is already true returns at once; the timeout is only
        // asserted after a false check.
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each round advances the looper 50 ms and sleeps 20 ms of real time so background
            // threads can post their results.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }

    /** Writes a solid 64x48 PNG, a stand-in photo. */
    public static File writePicture(File file) throws IOException {
        // Tests rely on the 64-pixel width to recognise this picture after loading.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(200, 60, 40));
        // Creates missing parent folders; the same file is returned for chaining.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
