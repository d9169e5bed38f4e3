/*
 * Fills in the version line of an otherwise static about screen. onCreate inflates the layout,
 * finds the version TextView, reads this package's versionName and formats it into the
 * screens_about_version string.
 */
package sweet.snappy.faces.filters.activity;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import sweet.snappy.faces.filters.R;

/**
 * Shows the app's name, its version and a short text about it. Only the version is set from
 * code; the name and the text come from the layout.
 */
public class ActivityAboutUs extends AppCompatActivity {
    TextView versionText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
        versionText = (TextView) findViewById(R.id.about_version);

        // If the package lookup fails, only the stack trace is printed and the version view keeps
        // the text from its layout.
        try {
            String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            versionText.setText(getString(R.string.screens_about_version, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }
}
