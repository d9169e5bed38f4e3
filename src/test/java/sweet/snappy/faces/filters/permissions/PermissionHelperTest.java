/*
 * Drives the static PermissionHelper through Robolectric: requests by numeric code, the system
 * answer delivered via handlePendingResults, the delayed rationale dialog, and the settings dialog
 * built from pending lists. Codes select permissions, code 4 asking for CAMERA, and ratinale_list
 * entries are indexed by code - 1. The callback records each answer as "code=granted" in answers,
 * so a test checks both what was reported and how many times. PermissionHelper keeps its state in
 * static fields, which is why the last test sets pendingRationaleIds, pendingGrantIds and the
 * private grantCallback directly.
 */
package sweet.snappy.faces.filters.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

import sweet.snappy.faces.filters.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    private Activity activity;
    /**
     * Answers in the order the callback was called, each as "code=granted".
     */
    private final ArrayList<String> answers = new ArrayList<>();
    private final PermissionHelper.PermissionCallback callback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onPermissionResult(int permissionCode, boolean computed) {
            answers.add(permissionCode + "=" + computed);
        }
    };

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume, so it can show dialogs and
        // toasts.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** After the system answer the waiting callback is called, once. */
    @Test
    public void systemAnswerReachesCallbackOnce() {
        PermissionHelper.requestPermission(activity, 4, callback);
        assertArrayEquals(new String[]{CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // Granting through the application shadow plays the user's answer; handlePendingResults is
        // then called twice to show that the first call clears the waiting request, so the answer
        // is reported only once.
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        PermissionHelper.handlePendingResults(activity);
        PermissionHelper.handlePendingResults(activity);
        assertEquals(Arrays.asList("4=true"), answers);
    }

    /** A code outside 1..6 toasts wrongPermissionRequestMessage and asks for nothing. */
    @Test
    public void wrongCodeToastsAndAsksNothing() {
        // 0 and 7 lie just outside 1..6, one on each side, so both ends of the range check are
        // covered.
        PermissionHelper.requestPermission(activity, 0, callback);
        PermissionHelper.requestPermission(activity, 7, callback);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(activity.getString(R.string.wrongPermissionRequestMessage), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertTrue(answers.isEmpty());
    }

    /** A rationale shows ratinale_list[code - 1] after 200 ms; cancelling it reports not granted. */
    @Test
    public void rationaleDialogCancelReportsDenied() {
        // Marking CAMERA as needing a rationale sends the request down the dialog path instead of
        // straight to the system.
        shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(CAMERA, true);
        PermissionHelper.requestPermission(activity, 4, callback);
        // Idling 199 ms and then 1 ms pins the delay to exactly 200 ms: no dialog at 199, the
        // dialog at 200.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(199));
        assertNull(ShadowDialog.getLatestDialog());
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // Index 3 is code 4 minus 1.
        assertEquals(activity.getResources().getStringArray(R.array.ratinale_list)[3], shadowOf(dialog).getMessage().toString());
        // Cancelling counts as a refusal: the callback gets false and the system request is never
        // made.
        dialog.cancel();
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("4=false"), answers);
        assertNull(shadowOf(activity).getLastRequestedPermission());
    }

    /** The settings dialog names each permission word once; cancelling it reports the waiting grants. */
    @Test
    public void settingsDialogListsWordsOnceThenReportsGrants() throws Exception {
        final ArrayList<String> grants = new ArrayList<>();
        Field grantCallback = PermissionHelper.class.getDeclaredField("grantCallback");
        grantCallback.setAccessible(true);
        grantCallback.set(null, new PermissionHelper.ResultCallback() {
            @Override
            public void onPermissionsResult(ArrayList<Integer> permissionCode, ArrayList<Boolean> computed) {
                grants.add(permissionCode + "=" + computed);
            }
        });
        // Code 4 is CAMERA, so codes 2 and 3 both give the word storage, which the message shows
        // once; code 4 is granted and code 2 is not.
        PermissionHelper.pendingRationaleIds = new ArrayList<>(Arrays.asList(2, 3, 4));
        PermissionHelper.pendingGrantIds = new ArrayList<>(Arrays.asList(4, 2));
        shadowOf(activity.getApplication()).grantPermissions(CAMERA);
        PermissionHelper.handlePendingResults(activity);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.permission_list_rationale_message1) + " storage, camera. "
                + activity.getString(R.string.permission_list_rationale_message2), shadowOf(dialog).getMessage().toString());
        // The grant callback stays silent while the dialog is open and is called only after it is
        // cancelled.
        assertTrue(grants.isEmpty());
        dialog.cancel();
        shadowOf(getMainLooper()).idle();
        // Results follow pendingGrantIds order, 4 then 2, with only CAMERA granted.
        assertEquals(Arrays.asList("[4, 2]=[true, false]"), grants);
    }
}
