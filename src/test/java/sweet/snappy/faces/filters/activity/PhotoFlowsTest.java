/*
 * Drives MainActivity's gallery, camera and live-filter buttons under Robolectric and checks that
 * each flow ends by starting CropActivityV2 with the right image Uri, or ends in a toast. Every
 * test gets a fresh main activity from setUp and clicks a button found by its label. It then plays
 * out permission prompts and activity results by hand: results reach main through
 * shadowOf(main).receiveResult, and permissions asked through DexterActivity are answered on an
 * instance that dexter() builds from the started intent. The main looper is idled after each click
 * or result so that posted work has run before the next assertion.
 */
package sweet.snappy.faces.filters.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.karumi.dexter.DexterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSepiaToneFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageToneCurveFilter;
import sweet.snappy.faces.filters.Host;
import sweet.snappy.faces.filters.R;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PhotoFlowsTest {
    /**
     * Short aliases for the three runtime permissions that the flows request and the tests grant
     * or deny.
     */
    private static final String READ = Manifest.permission.READ_EXTERNAL_STORAGE;
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    private static final String CAMERA = Manifest.permission.CAMERA;
    /**
     * Rebuilt before every test, so each test starts with an empty queue of started activities.
     */
    private MainActivity main;

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume and makes it visible, so its
        // layout exists when click looks buttons up by text.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Clicks the first view whose text contains the given string resource. findViewsWithText
     * matches case-insensitively on contained text, so the label must pick out the intended button
     * at index 0; if nothing matches, get(0) throws.
     */
    private void click(int text) {
        ArrayList<View> found = new ArrayList<>();
        main.getWindow().getDecorView().findViewsWithText(found, main.getString(text), View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        // Runs the handlers the click posted, so callers see the permission requests and started
        // activities it caused.
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Takes the next intent main started and checks that it targets DexterActivity. It builds that
     * activity from the same intent so the test can feed it a permission result. The intent is
     * consumed from main's queue.
     */
    private Activity dexter() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(DexterActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(DexterActivity.class, intent).setup().get();
    }

    /**
     * Consumes the next started intent and checks that it targets CropActivityV2 and carries the
     * Uri as the string extra "imageuri".
     */
    private void assertCropGets(String imageUri) {
        Intent crop = shadowOf(main).getNextStartedActivity();
        assertEquals(CropActivityV2.class.getName(), crop.getComponent().getClassName());
        assertEquals(imageUri, crop.getStringExtra("imageuri"));
    }

    /** Gallery asks code 3, keeps its callback, goes on past Dexter's rationale, picks (24) and crops the Uri. */
    @Test
    public void galleryPickReachesCrop() {
        // With the rationale flag set for READ, the rest of the test shows that the flow still
        // goes on to the picker.
        shadowOf(main.getPackageManager()).setShouldShowRequestPermissionRationale(READ, true);
        click(R.string.main_gallery);
        // The first click asks only for WRITE, and main asks for it directly rather than through
        // Dexter.
        assertArrayEquals(new String[]{WRITE}, shadowOf(main).getLastRequestedPermission().requestedPermissions);
        Host.grant(WRITE);
        // Robolectric does not answer permission requests by itself, so the result with request
        // code 6 is delivered by hand after the grant.
        main.onRequestPermissionsResult(6, new String[]{WRITE}, new int[]{PERMISSION_GRANTED});
        shadowOf(getMainLooper()).idle();
        Activity dexter = dexter();
        // Dexter's own request lists READ first; the whole array is answered below.
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        assertEquals(READ, asked[0]);
        Host.grant(READ);
        // A fresh int array is all zeros, which equals PERMISSION_GRANTED, so every permission
        // Dexter asked for is reported granted.
        dexter.onRequestPermissionsResult(42, asked, new int[asked.length]);
        shadowOf(getMainLooper()).idle();
        // The picker must be started for a result, with ACTION_GET_CONTENT and request code 24, so
        // the result below is routed back to main.
        IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        assertEquals(24, pick.requestCode);
        // The picked content Uri comes back as the result data and must reach crop unchanged.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/7")));
        assertCropGets("content://media/7");
    }

    /** A cancelled pick, a result without data and one without an intent each toast and crop nothing. */
    @Test
    public void galleryPickFailuresToast() {
        // Both storage permissions are granted up front, so the click goes straight to the picker
        // with no prompts.
        Host.grant(READ, WRITE);
        click(R.string.main_gallery);
        // The picker intent is read here only so that the three results below can be matched back
        // to it.
        Intent pick = shadowOf(main).getNextStartedActivity();
        // Each result hits a different failure path: a cancelled result, an OK result whose intent
        // has no data, and an OK result with no intent at all. Each path has its own toast text.
        shadowOf(main).receiveResult(pick, Activity.RESULT_CANCELED, null);
        assertEquals("Cannot retrieve image!", ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent());
        assertEquals(main.getString(R.string.toast_cannot_retrieve_selected_image), ShadowToast.getTextOfLatestToast());
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, null);
        assertEquals("Unsupported Image Format! Please try again", ShadowToast.getTextOfLatestToast());
        // None of the three failures started crop or anything else.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** Camera captures (31) into a FileProvider Uri; the picture goes to MediaStore, then to crop. */
    @Test
    public void cameraPhotoReachesCrop() throws Exception {
        // All three permissions are granted, a back camera is present, and a capture activity is
        // made resolvable, so the click can go straight to the capture intent.
        Host.grant(READ, WRITE, CAMERA);
        Host.addBackCamera();
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = "com.example.camera";
        camera.activityInfo.name = "com.example.camera.Capture";
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(R.string.main_camera);
        IntentForResult capture = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(31, capture.requestCode);
        // The output Uri's authority is the package name, so the picture file lives under this
        // app's files directory.
        Uri output = capture.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        assertEquals(main.getPackageName(), output.getAuthority());
        // Writes a picture at the file the Uri's last path segment names, as a camera app would
        // before returning OK.
        Host.writePicture(new File(main.getFilesDir(), output.getLastPathSegment()));
        ShadowContentResolver media = shadowOf(main.getContentResolver());
        ByteArrayOutputStream stored = new ByteArrayOutputStream();
        // Bytes that the app writes to the Uri returned by its first MediaStore insert are
        // captured in stored.
        media.registerOutputStream(Uri.parse("content://media/external/images/media/1"), stored);
        shadowOf(main).receiveResult(capture.intent, Activity.RESULT_OK, new Intent());
        // The first insert must carry the display name "Title".
        assertEquals("Title", media.getInsertStatements().get(0).getContentValues().get(MediaStore.MediaColumns.DISPLAY_NAME));
        // The captured bytes must decode as an image 48 pixels high, which shows the picture was
        // copied into the MediaStore entry.
        assertEquals(48, BitmapFactory.decodeByteArray(stored.toByteArray(), 0, stored.size()).getHeight());
        // Crop receives the MediaStore Uri, not the FileProvider one.
        assertCropGets("content://media/external/images/media/1");
    }

    /** Dexter denied toasts "Permission denied!"; granted without a camera toasts "Failed to connect to camera". */
    @Test
    public void cameraFailuresToast() {
        // Only WRITE is granted, so the camera click routes READ and CAMERA through Dexter.
        Host.grant(WRITE);
        click(R.string.main_camera);
        Activity dexter = dexter();
        String[] asked = shadowOf(dexter).getLastRequestedPermission().requestedPermissions;
        // Every asked permission is reported as PERMISSION_DENIED, which produces the "Permission
        // denied!" toast.
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PERMISSION_DENIED);
        dexter.onRequestPermissionsResult(42, asked, denied);
        shadowOf(getMainLooper()).idle();
        assertEquals("Permission denied!", ShadowToast.getTextOfLatestToast());
        // With the permissions now granted but camera info cleared, no camera is found on the
        // second click, which produces the connection-failure toast.
        Host.grant(READ, CAMERA);
        ShadowCamera.clearCameraInfo();
        click(R.string.main_camera);
        assertEquals("Failed to connect to camera", ShadowToast.getTextOfLatestToast());
    }

    /** Live starts LiveFilterActivity (31); an effect builds its config's filters; its path goes to crop. */
    @Test
    public void liveFilterPathReachesCrop() throws Exception {
        Host.grant(READ, WRITE, CAMERA);
        Host.addBackCamera();
        Host.reportGlEs2();
        // The live button starts LiveFilterActivity for a result with request code 31, the same
        // code the camera capture uses.
        click(R.string.main_live);
        IntentForResult live = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LiveFilterActivity.class.getName(), live.intent.getComponent().getClassName());
        assertEquals(31, live.requestCode);
        // The filter screen is built from main's intent so that its effect list can be clicked
        // directly.
        LiveFilterActivity filter = Robolectric.buildActivity(LiveFilterActivity.class, live.intent).setup().get();
        int sepia = filter.effects.indexOf("sepia.png");
        // Position and id both take the index of "sepia.png", so the click selects that effect.
        filter.effectsView.performItemClick(null, sepia, sepia);
        List<GPUImageFilter> filters = filter.currentFilter.getFilters();
        // The sepia effect yields three filters; the test checks that index 1 is sepia tone and
        // index 2 is a tone curve, and leaves index 0 unchecked.
        assertEquals(3, filters.size());
        assertTrue(filters.get(1) instanceof GPUImageSepiaToneFilter);
        assertTrue(filters.get(2) instanceof GPUImageToneCurveFilter);
        // The result carries a file Uri string in the "path" extra, and crop must get that same
        // string.
        String path = Uri.fromFile(Host.writePicture(new File(main.getFilesDir(), "live.jpg"))).toString();
        shadowOf(main).receiveResult(live.intent, Activity.RESULT_OK, new Intent().putExtra("path", path));
        assertCropGets(path);
    }
}
