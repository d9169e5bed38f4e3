/*
 * Asks for Android permissions by small integer codes 1 to 6, each mapped to a permission name. A
 * single request keeps its permission, code and callback in static fields until
 * handlePendingResults re-checks the permission and reports it once. Rationale and settings
 * dialogs both have a button that opens the app's system settings page, and cancelling either
 * dialog calls handlePendingResults. Because all state is static, a new request replaces any
 * earlier pending one.
 */
package sweet.snappy.faces.filters.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.text.Html;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import sweet.snappy.faces.filters.R;

import static android.content.pm.PackageManager.PERMISSION_DENIED;
import static android.content.pm.PackageManager.PERMISSION_GRANTED;

public class PermissionHelper {
     /**
      * The caller's code 1 to 6 for the pending single request, returned to the callback.
      */
     private static int pendingRequestCode;
     private static String pendingPermission;
     /**
      * Lists of codes drained by handlePendingResults; each is set to null after use.
      */
     static ArrayList<Integer> pendingRationaleIds, pendingGrantIds;
     private static PermissionCallback permissionCallback;
     private static ResultCallback grantCallback;
     static Integer[] permissionCodes =  {1, 2, 3, 4, 5, 6};
     // Permission code n maps to permissionNames[n - 1]
     static String[] permissionNames = {
            Manifest.permission.INTERNET,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.FLASHLIGHT
    };

    /**
     * Kept so that a dialog already on screen is not shown a second time.
     */
    static AlertDialog rationaleDialog, settingsDialog;

    public interface PermissionCallback {
        void onPermissionResult(int permissionCode, boolean granted);
    }

    public interface ResultCallback {
        void onPermissionsResult(ArrayList<Integer> permissionCodes, ArrayList<Boolean> granted);
    }

    /**
     * Returns after checking the first permission, since each check is granted or denied, so only
     * the first name decides the result; an empty list gives PERMISSION_DENIED.
     */
    private static int checkPermissions(Context context, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PERMISSION_GRANTED) {
                return PERMISSION_GRANTED;
            }
            if (ContextCompat.checkSelfPermission(context, permission) == PERMISSION_DENIED) return PERMISSION_DENIED;
        }
        return PERMISSION_DENIED;
    }

    static String getPermissionName(int permissionCode) {
        // Code 4 gives CAMERA; code 0, a negative code or 7 gives null.
        return (permissionCode <= 0 || permissionCode > permissionCodes.length) ? null : permissionNames[permissionCode - 1];
    }

    /**
     * A granted permission answers the callback at once. Otherwise this shows a rationale dialog
     * or starts the system request, and records the code and callback for handlePendingResults.
     */
    public static void requestPermission(final Activity activity, final int permissionCode, PermissionCallback callback) {
        final String permissionName = getPermissionName(permissionCode);

        // An unknown code shows a toast and never calls the callback.
        if (permissionName == null) {
            Toast.makeText(activity, R.string.wrongPermissionRequestMessage, Toast.LENGTH_SHORT).show();
            return;
        }

        if (checkPermissions(activity, permissionName) == PERMISSION_GRANTED) {
            if (callback != null) {
                callback.onPermissionResult(permissionCode, true);
            }
            return;
        }

        if (shouldShowRationale(activity, permissionName)) {
            // Pending state is recorded only when the delayed task runs, 200 ms later, and the
            // rationale text is taken from the string array at index code minus 1.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    pendingPermission = permissionName;
                    pendingRequestCode = permissionCode;
                    permissionCallback = callback;
                    showRationaleDialog(activity, activity.getResources().getStringArray(R.array.ratinale_list)[permissionCode - 1]);
                }
            }, 200);
            return;
        }

        // The system request always uses request code 6; the result is later found by re-checking
        // the permission, not by matching this code.
        ActivityCompat.requestPermissions(activity, new String[]{permissionName}, 6);
        pendingPermission = permissionName;
        pendingRequestCode = permissionCode;
        permissionCallback = callback;
    }

    public static void handlePendingResults(Context context) {
        // The single pending result is reported first; after that, only one of the two list
        // branches below runs in a call.
        if (pendingPermission != null && permissionCallback != null) {
            if (checkPermissions(context, pendingPermission) == PERMISSION_GRANTED) {
                permissionCallback.onPermissionResult(pendingRequestCode, true);
            } else {
                permissionCallback.onPermissionResult(pendingRequestCode, false);
            }

            // Clearing these means a repeated call does not report the same result twice.
            pendingPermission = null;
            permissionCallback = null;
            if (rationaleDialog != null && rationaleDialog.isShowing()) {
                rationaleDialog.dismiss();
            }
        }

        if (pendingRationaleIds != null && pendingRationaleIds.size() > 0 && grantCallback != null) {
            // Builds a list such as "message1 w2, w4, ", then cuts the final ", " and appends ".
            // message2"; words already in the message are skipped, so duplicate codes appear once.
            String msg = context.getString(R.string.permission_list_rationale_message1) + " ";
            String[] words = context.getResources().getStringArray(R.array.permission_words);

            for (int code : pendingRationaleIds) {
                if (!msg.contains(words[code - 1])) {
                    msg += words[code - 1] + ", ";
                }
            }

            showSettingsDialog(context, msg.substring(0, (msg.length() - 2)) + ". " + context.getString(R.string.permission_list_rationale_message2));
            // grantCallback is left set in this branch, so a later call can still report
            // pendingGrantIds.
            pendingRationaleIds.clear();
            pendingRationaleIds = null;
        } else if (pendingGrantIds != null && pendingGrantIds.size() > 0 && grantCallback != null) {

            ArrayList<Integer> codes = new ArrayList<>();
            ArrayList<Boolean> granted = new ArrayList<>();

            for (int code : pendingGrantIds) {
                codes.add(code);
                // Each result is read from the permission's state now, not from the system's
                // request result.
                granted.add(checkPermissions(context, permissionNames[code - 1]) == PERMISSION_GRANTED);
            }

            grantCallback.onPermissionsResult(codes, granted);
            grantCallback = null;
            pendingGrantIds.clear();
            pendingGrantIds = null;
        }
    }

    /**
     * Nothing happens if a settings dialog is already showing; the message is treated as HTML.
     */
    static void showSettingsDialog(final Context context, String message) {
        if (settingsDialog == null || !settingsDialog.isShowing()) {
            settingsDialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.allow_permission))
                    .setMessage(Html.fromHtml(message))
                    .setPositiveButton(context.getString(R.string.app_settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            context.startActivity(intent);
                        }
                    })
                    .setCancelable(true)
                    .create();

            // Only cancelling runs handlePendingResults; the settings button opens system settings
            // without reporting results.
            settingsDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handlePendingResults(context);
                }
            });

            settingsDialog.show();
        }
    }


    /**
     * True if any listed permission needs a rationale; false for an empty list.
     */
    public static boolean shouldShowRationale(Activity activity, String... permissions) {
        for (String permission : permissions) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Built like the settings dialog, and its cancel reports the pending single request through
     * handlePendingResults.
     */
    static void showRationaleDialog(final Context context, String message) {
        if (rationaleDialog == null || !rationaleDialog.isShowing()) {
            rationaleDialog = new AlertDialog.Builder(context).setTitle(context.getString(R.string.allow_permission))
                    .setMessage(Html.fromHtml(message))
                    .setPositiveButton(context.getString(R.string.app_settings), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            Uri uri = Uri.fromParts("package", context.getPackageName(), null);
                            intent.setData(uri);
                            context.startActivity(intent);
                        }
                    })
                    .setCancelable(true)
                    .create();

            rationaleDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    handlePendingResults(context);
                }
            });

            rationaleDialog.show();
        }
    }

}
