/*
 * Exercises SaveActivity opened on a PNG written to the app's files directory: the picture
 * display, sharing through a chooser, the store-page fallback, home, the rating dialog, the save
 * toast and back navigation. SaveActivity.navigationMode is static, so setUp resets it to 1 before
 * each build. The click helpers return the intent the click started, or null. The rating dialog is
 * read from the "custom-dialog" fragment by child index, so these tests depend on the order of
 * views in that dialog.
 */
package sweet.snappy.faces.filters.activity;

import android.app.DialogFragment;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

import sweet.snappy.faces.filters.Host;
import sweet.snappy.faces.filters.R;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveActivityTest {

    private ActivityController<SaveActivity> controller;
    private SaveActivity activity;

    @Before
    public void setUp() throws IOException {
        // The static field would otherwise carry over a value left by an earlier test in the same
        // JVM.
        SaveActivity.navigationMode = 1;
        File picture = Host.writePicture(new File(Host.app().getFilesDir(), "saved.png"));
        Intent intent = new Intent(Host.app(), SaveActivity.class).putExtra("picture_path", picture.getAbsolutePath());
        controller = Robolectric.buildActivity(SaveActivity.class, intent).setup();
        activity = controller.get();
    }

    /**
     * Clicks the view, runs the posted work, and returns the next started intent, consuming it.
     * The result is null when the click started nothing.
     */
    private Intent click(View view) {
        view.performClick();
        shadowOf(getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private Intent click(int id) {
        return click(activity.findViewById(id));
    }

    /**
     * Child index within save_buttons; the tests use index 0 and index 1, which is the save
     * button.
     */
    private View button(int index) {
        return ((ViewGroup) activity.findViewById(R.id.save_buttons)).getChildAt(index);
    }

    /** The rating dialog's root: cross, icon, name, message, stars, row of rate/share/later. */
    private LinearLayout rateDialog() {
        // The fragment exists only while the dialog is shown; if the dialog is not shown,
        // findFragmentByTag returns null and the next line throws.
        DialogFragment rate = (DialogFragment) activity.getFragmentManager().findFragmentByTag("custom-dialog");
        return (LinearLayout) ((ViewGroup) rate.getDialog().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** The picture shows; share sends it through a chooser, Instagram (absent) opens its store page, home opens main. */
    @Test
    public void pictureIsShownSharedAndSentOn() {
        assertNotNull(((ImageView) activity.findViewById(R.id.picture)).getDrawable());
        Intent chooser = click(R.id.activity_save_share_content_imageV);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
        // The target app is not installed, so the button opens a market details page instead.
        Intent store = click(R.id.instagram_btn);
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.instagram.android", store.getDataString());
        assertEquals(MainActivity.class.getName(), click(R.id.activity_save_home_img).getComponent().getClassName());
    }

    /** Each button of a rating dialog row shows its whole label on one line. */
    private static void assertLabelsWhole(ViewGroup row) {
        // Line counts need a real text layout, which is why the calling test uses native graphics
        // and a fixed 360dp screen.
        for (int i = 0; i < row.getChildCount(); i++) {
            Button button = (Button) row.getChildAt(i);
            // The failure message names the label that wrapped.
            assertEquals(button.getText() + " on one line", 1, button.getLayout().getLineCount());
        }
    }

    /** The rate icon shows the rating dialog, every button's word whole on a 360dp screen; the save button its toast, the back image closes the screen. */
    @Test
    @Config(qualifiers = "w360dp-h640dp-mdpi")
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void rateSaveAndBackImage() {
        // The rate icon starts no activity; it only shows the dialog.
        assertNull(click(R.id.activity_save_rate_app_imageV));
        // Child 5 is the row of rate, share and later buttons.
        assertLabelsWhole((ViewGroup) rateDialog().getChildAt(5));
        ((RatingBar) rateDialog().getChildAt(4)).setRating(2);
        // A 2-star rating followed by the rate button starts nothing. Afterwards the dialog has a
        // button row at child 6, whose labels must also fit on one line.
        assertNull(click(((ViewGroup) rateDialog().getChildAt(5)).getChildAt(0)));
        assertLabelsWhole((ViewGroup) rateDialog().getChildAt(6));
        // button(1) is the save button, which shows the saved-image toast.
        click(button(1));
        assertEquals(activity.getString(R.string.msg_image_saved), ShadowToast.getTextOfLatestToast());
        click(R.id.activity_save_back_img);
        assertTrue(activity.isFinishing());
    }

    /** Back, after a pause and resume, shows the rating dialog; only a named outcome makes the next back open main, once. */
    @Test
    public void backGoesToMainOnlyAfterNamedOutcome() {
        // The pause and resume come before the back press, so the dialog is shown on a resumed
        // activity.
        controller.pause().resume();
        activity.onBackPressed();
        shadowOf(getMainLooper()).idle();
        ((RatingBar) rateDialog().getChildAt(4)).setRating(5);
        // A 5-star rating followed by the rate button starts an activity, and navigationMode stays
        // 1.
        assertNotNull(click(((ViewGroup) rateDialog().getChildAt(5)).getChildAt(0)));
        assertEquals(1, SaveActivity.navigationMode);

        // button(0) starts nothing; the dialog fetched next is open again.
        assertNull(click(button(0)));
        // Closing with the cross (child 0) starts nothing and sets navigationMode to -1.
        assertNull(click(rateDialog().getChildAt(0)));
        assertEquals(-1, SaveActivity.navigationMode);
        activity.onBackPressed();
        // With mode -1, back starts MainActivity exactly once and resets the mode to 1.
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, SaveActivity.navigationMode);
    }
}
