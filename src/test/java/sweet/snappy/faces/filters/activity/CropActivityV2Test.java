/*
 * Drives CropActivityV2 as a user would, through its package-visible fields and views. click and
 * pick idle the main looper after each action, so work the tap posted runs before the next
 * assertion. start and image loads wait with Host.runUntil, because they finish on other threads.
 * editAndSave walks every tool from effects to save, and textCancelAndClose covers a cancelled
 * text and a removed one.
 */
package sweet.snappy.faces.filters.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import jp.co.cyberagent.android.gpuimage.filter.GPUImageBrightnessFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilter;
import sweet.snappy.faces.filters.Host;
import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.customview.ClipArt;
import sweet.snappy.faces.filters.customview.TextArtView;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * At mdpi one dp is one pixel, so the screen is 360 by 640 pixels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CropActivityV2Test {
    private static final Duration LIMIT = Duration.ofSeconds(10);
    private CropActivityV2 crop;

    private void click(int id) {
        crop.findViewById(id).performClick();
        shadowOf(getMainLooper()).idle();
    }

    private void pick(int position) {
        // Builds a fresh cell view and reports a click on it, the same route a tap on the tool
        // grid takes; the row id is 0.
        crop.toolGrid.performItemClick(crop.toolGrid.getAdapter().getView(position, null, crop.toolGrid), position, 0);
        shadowOf(getMainLooper()).idle();
    }

    private BooleanSupplier shown(final ImageView view) {
        return new BooleanSupplier() {
            @Override
            public boolean getAsBoolean() {
                // Both checks are needed: images load asynchronously, and the view may be visible
                // before its drawable is set.
                return view.getVisibility() == View.VISIBLE && view.getDrawable() != null;
            }
        };
    }

    private void start() throws Exception {
        File photo = Host.writePicture(new File(Host.app().getFilesDir(), "photo.png"));
        // The photo path goes in the imageuri extra as a file URI string.
        Intent intent = new Intent(Host.app(), CropActivityV2.class).putExtra("imageuri", Uri.fromFile(photo).toString());
        crop = Robolectric.buildActivity(CropActivityV2.class, intent).setup().get();
        Host.runUntil(shown(crop.zoomLayout.imageView), LIMIT);
    }

    private void enterText(String words, int button) {
        click(R.id.btn_text);
        // The dialog's custom view is an EditText, which is typed into directly.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(words);
        dialog.getButton(button).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A drag of (30, 40) on the zoom handle of a box turned 30 degrees is 45 along its width and 19 across: each side grows by twice that. */
    private void assertResizedAlongItsTurn(View box, View zoom) {
        // The rotation is set before the size is read, and the events go straight to the handle
        // rather than through the box.
        box.setRotation(30);
        int width = box.getWidth();
        int height = box.getHeight();
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        zoom.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 140, 0));
        assertEquals(width + 90, box.getLayoutParams().width);
        assertEquals(height + 38, box.getLayoutParams().height);
    }

    /** A photo is loaded, framed, overlaid, textured, given an effect, a sticker (moved, coloured, removed) and a text in a font, then saved. */
    @Test
    public void editAndSave() throws Exception {
        Host.reportGlEs2();
        start();
        // 64 is the width Host.writePicture uses, so the image shown is that picture at full size.
        assertEquals(64, crop.zoomLayout.getImage().getWidth());

        click(R.id.btn_effects);
        try {
            // The filter chain is chosen before any pixels are drawn, so the assertions below
            // still hold when drawing throws.
            pick(crop.effectItems.indexOf("bright.png"));
        } catch (UnsatisfiedLinkError noGl) {
            // Drawing the pixels through the filters needs GL, which Robolectric lacks.
        }
        assertNotNull(crop.gpuImage);
        // For the bright effect the chain holds a plain filter, then brightness, then contrast, in
        // that order.
        List<Class<?>> types = Arrays.<Class<?>>asList(GPUImageFilter.class, GPUImageBrightnessFilter.class, GPUImageContrastFilter.class);
        for (int i = 0; i < types.size(); i++) {
            assertEquals(types.get(i), crop.currentFilter.getFilters().get(i).getClass());
        }
        // Checking the size as well rejects any extra filter after the three.
        assertEquals(types.size(), crop.currentFilter.getFilters().size());

        click(R.id.btn_frames);
        // Frames, overlays and textures each take a different cell and wait for their image to
        // load.
        pick(0);
        Host.runUntil(shown(crop.frameView), LIMIT);
        click(R.id.btn_overlays);
        pick(1);
        Host.runUntil(shown(crop.overlayView), LIMIT);
        click(R.id.btn_textures);
        pick(2);
        Host.runUntil(shown(crop.textureView), LIMIT);

        click(R.id.btn_stickers);
        pick(0);
        // After two picks at position 0, the first clip art sits in the edit area.
        pick(0);
        ClipArt sticker = crop.clipArts.get(0);
        assertSame(crop.editArea, sticker.getParent());
        final ImageView stickerImage = (ImageView) sticker.findViewById(R.id.stikerimage);
        Host.runUntil(shown(stickerImage), LIMIT);
        int left = ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).leftMargin;
        stickerImage.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        stickerImage.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 130, 120, 0));
        // A drag of 30 across moves the view's left margin by 30, and the entity's saved layout
        // must follow.
        assertEquals(left + 30, ((RelativeLayout.LayoutParams) sticker.getLayoutParams()).leftMargin);
        assertEquals(left + 30, sticker.getClipArtEntity().getLayoutParams().leftMargin);
        assertResizedAlongItsTurn(sticker, sticker.findViewById(R.id.zoom));
        click(R.id.edit);
        // The fourth cell of the picker view's second child is the colour the check below expects
        // to be green.
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        ((ViewGroup) ((ViewGroup) shadowOf(picker).getView()).getChildAt(1)).getChildAt(3).performClick();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(Color.GREEN, stickerImage.getTag());
        sticker.findViewById(R.id.close).performClick();
        // Close both detaches the sticker and empties the list.
        assertNull(sticker.getParent());
        assertTrue(crop.clipArts.isEmpty());

        enterText("Hello", DialogInterface.BUTTON_POSITIVE);
        TextArtView text = crop.textArts.get(0);
        assertSame(crop.editArea, text.getParent());
        assertEquals("Hello", text.textView.getText().toString());
        assertResizedAlongItsTurn(text, text.findViewById(R.id.zoom));
        // The tool grid now lists fonts, so picking 1 sets fontNames[1] on the current text while
        // its words stay.
        pick(1);
        assertEquals(crop.fontNames[1], text.getTextArtEntity().getFont());
        assertEquals("Hello", text.getTextArtEntity().getText());
        assertEquals("Hello", text.textView.getText().toString());

        click(R.id.btn_save);
        Intent saved = shadowOf(crop).getNextStartedActivity();
        assertEquals(SaveActivity.class.getName(), saved.getComponent().getClassName());
        BitmapFactory.Options png = new BitmapFactory.Options();
        png.inJustDecodeBounds = true;
        // Only the bounds are decoded, which is enough to read the type and size.
        BitmapFactory.decodeFile(saved.getStringExtra("picture_path"), png);
        assertEquals("image/png", png.outMimeType);
        assertEquals(crop.editArea.getWidth(), png.outWidth);
        assertEquals(crop.editArea.getHeight(), png.outHeight);
        // This rules out both sides being 0.
        assertTrue(crop.editArea.getWidth() > 0);
        // Save starts exactly one activity.
        assertNull(shadowOf(crop).getNextStartedActivity());
    }

    /** A cancelled text dialog adds nothing; a closed text leaves the area and fonts then have no target. */
    @Test
    public void textCancelAndClose() throws Exception {
        start();
        enterText("Gone", DialogInterface.BUTTON_NEGATIVE);
        assertTrue(crop.textArts.isEmpty());
        // A cancelled dialog leaves no text selected.
        assertNull(crop.currentText);

        enterText("Bye", DialogInterface.BUTTON_POSITIVE);
        TextArtView text = crop.textArts.get(0);
        text.findViewById(R.id.close).performClick();
        assertNull(text.getParent());
        assertTrue(crop.textArts.isEmpty());
        assertNull(crop.currentText);
        pick(0);
        // The closed text's font stays unset, so the font pick reached no text.
        assertNull(text.getTextArtEntity().getFont());
    }
}
