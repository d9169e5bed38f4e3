/*
 * Tests the editor's custom views under Robolectric, using ActivityAboutUs only as their context.
 * It covers GestureImageview zoom clamping, AutoResizeTextView shrinking, ClipArt control
 * visibility, CircleImageView drawing, ScreenScaler fitting, and GestureLayoutview dragging after
 * a pinch. touch() builds one- or two-finger events centred at (5000, 500), with the fingers half
 * apart on each side horizontally. Doubling half therefore doubles the pinch span, which drives
 * the gesture tests.
 */
package sweet.snappy.faces.filters.customview;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.text.StaticLayout;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import sweet.snappy.faces.filters.activity.ActivityAboutUs;
import sweet.snappy.faces.filters.customlibs.CircleImageView;
import sweet.snappy.faces.filters.model.ScreenScaler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class EditorViewsTest {

    /**
     * A freshly built activity on each call, used only as a themed context for the views.
     */
    private Activity activity() {
        return Robolectric.buildActivity(ActivityAboutUs.class).setup().get();
    }

    /** Photo frame: zoom limits stay ordered and a pinch keeps the scale inside them. */
    @Test
    public void pinchStaysWithinZoomLimits() throws Exception {
        GestureImageview view = new GestureImageview(activity());
        // A min of 3 above the max of 2, and then a max of 0.4 below the min of 0.5, are both
        // rejected, so the limits stay at 2 and 0.5.
        view.setMaxZoom(2f);
        view.setMinZoom(0.5f);
        view.setMinZoom(3f);
        view.setMaxZoom(0.4f);
        assertEquals(2f, view.maxZoom, 0f);
        assertEquals(0.5f, view.minZoom, 0f);
        // The scale field is private, so reflection sets it to 1 as the pinch's starting point.
        Field scale = GestureImageview.class.getDeclaredField("scale");
        scale.setAccessible(true);
        scale.setFloat(view, 1f);
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, 1, 200);
        // POINTER_DOWN shifted by ACTION_POINTER_INDEX_SHIFT marks pointer index 1 as the finger
        // going down; the span starts at 400 px.
        touch(view, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 200);
        // Half takes the values 400, 800, 1600 and 3200, so the span grows from 400 to 6400,
        // sixteen times over. The scale clamps at the maximum of 2.
        for (int half = 400; half <= 3200; half *= 2) {
            touch(view, down, MotionEvent.ACTION_MOVE, 2, half);
        }
        assertEquals(2f, scale.getFloat(view), 0f);
        // Half takes the values 1600, 800, 400, 200 and 100, so the span falls to 200, a 32-fold
        // shrink from 2 to 0.0625. The scale clamps at the minimum of 0.5.
        for (int half = 1600; half >= 100; half /= 2) {
            touch(view, down, MotionEvent.ACTION_MOVE, 2, half);
        }
        assertEquals(0.5f, scale.getFloat(view), 0f);
    }

    /** Text art: a long text shrinks to fit its box, never below the minimum; a short one keeps the set size. */
    @Test
    public void textShrinksToFitItsBox() {
        AutoResizeTextView view = new AutoResizeTextView(activity());
        // With no padding, the text box is exactly the 400 × 200 px the view is laid out at.
        view.setPadding(0, 0, 0, 0);
        view.setLayoutParams(new ViewGroup.LayoutParams(400, 200));
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, 60);
        view.setMinTextSize(10);
        // Measure and layout come before setText so the view knows its box when it resizes text.
        view.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 400, 200);
        view.setText("Hi");
        // "Hi" fits at 60 px, so the size is left alone.
        assertEquals(60f, view.getTextSize(), 0f);
        String text = "a long line of words ";
        // Five copies of the 21-character phrase (105 characters) overflow at 60 px, so the size
        // drops, but not below 10.
        view.setText(text + text + text + text + text);
        float size = view.getTextSize();
        assertTrue(size < 60f && size >= 10f);
        // Re-laying the text at 400 px wide with the view's paint confirms that the chosen size
        // really fits within 200 px of height.
        assertTrue(StaticLayout.Builder.obtain(view.getText(), 0, view.length(), view.getPaint(), 400)
                .build().getHeight() <= 200);
        // Eight doublings make 21 × 256 = 5376 characters, which cannot fit even at the minimum,
        // so the size settles at exactly 10 px.
        for (int i = 0; i < 8; i++) {
            text += text;
        }
        view.setText(text);
        assertEquals(10f, view.getTextSize(), 0f);
    }

    /** Stickers: shown controls include flip after a hide. */
    @Test
    public void clipArtShowsAllControlsAgain() {
        Activity activity = activity();
        // Both size pairs are 720 × 1280, so the ClipArt is built at a one-to-one scale.
        ScreenScaler scaler = ScreenScaler.initialize(activity, new int[]{720, 1280}, new int[]{720, 1280});
        ClipArt clipArt = new ClipArt(activity, scaler);
        // Hiding and then showing must bring back every control, the flip button included.
        clipArt.hideControls();
        clipArt.showControls();
        for (View button : new View[]{clipArt.flipButton, clipArt.closeButton, clipArt.rotateButton,
                clipArt.zoomButton, clipArt.editButton}) {
            assertEquals(View.VISIBLE, button.getVisibility());
        }
    }

    /** Sticker grid: a round thumbnail draws its image inside the circle and nothing in the corners. */
    @Test
    public void circleThumbnailDrawsItsImage() {
        CircleImageView view = new CircleImageView(activity());
        // A 40 px red bitmap is scaled into a 100 px view.
        Bitmap image = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        image.eraseColor(Color.RED);
        view.setImageBitmap(image);
        view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 100, 100);
        Bitmap shown = Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(shown));
        // The centre lies inside the circle, so it is red. Pixel (2, 2) is about 68 px from the
        // centre, outside the 50 px radius, so it stays transparent.
        assertEquals(Color.RED, shown.getPixel(50, 50));
        assertEquals(Color.TRANSPARENT, shown.getPixel(2, 2));
    }

    /** Editor scale: a reference is fitted inside the screen by comparing the two ratios. */
    @Test
    public void scalerFitsReferenceInsideScreen() {
        // The result keeps the second pair's aspect ratio inside the first pair's bounds. Here
        // 1200/1600 = 0.75 is wider than 1080/1920 = 0.5625, so the width fills at 1080 and the
        // height becomes 1080 / 0.75 = 1440.
        ScreenScaler portrait = ScreenScaler.initialize(activity(), new int[]{1080, 1920}, new int[]{1200, 1600});
        assertEquals(1080, portrait.getWidth());
        assertEquals(1440f, portrait.percentHeight(100), 0f);
        // Here 1600/1200 ≈ 1.33 is narrower than 1920/1080 ≈ 1.78, so the height fills at 1080 and
        // the width becomes 1080 × 1600/1200 = 1440.
        ScreenScaler wide = ScreenScaler.initialize(activity(), new int[]{1920, 1080}, new int[]{1600, 1200});
        assertEquals(1440, wide.getWidth());
        assertEquals(1080f, wide.percentHeight(100), 0f);
    }

    /** Pan-zoom layout: after a pinch from scale one, the finger left down drags on from where the content stands. */
    @Test
    public void dragAfterPinchStartsWhereContentStands() {
        Activity activity = activity();
        FrameLayout parent = new FrameLayout(activity);
        GestureLayoutview view = new GestureLayoutview(activity);
        View content = new View(activity);
        view.addView(content);
        parent.addView(view);
        // The content is 10000 × 1000, so touch()'s centre (5000, 500) falls in its middle.
        content.layout(0, 0, 10000, 1000);
        long down = SystemClock.uptimeMillis();
        touch(view, down, MotionEvent.ACTION_DOWN, 1, 200);
        touch(view, down, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 200);
        // The span doubles twice, from 400 to 1600, which zooms the content above scale 1.
        touch(view, down, MotionEvent.ACTION_MOVE, 2, 400);
        touch(view, down, MotionEvent.ACTION_MOVE, 2, 800);
        assertTrue(content.getScaleX() > 1f);
        // Lifting pointer 1 leaves finger 0 down at 5000 − 800 = 4200.
        touch(view, down, MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, 800);
        // Finger 0 moves to 5000 − 790 = 4210, 10 px right. A translation of exactly 10 shows that
        // the drag is measured from where the finger stood after the pinch, not from its first
        // touch at 4800.
        touch(view, down, MotionEvent.ACTION_MOVE, 1, 790);
        assertEquals(10f, content.getTranslationX(), 0f);
    }

    /**
     * Builds and dispatches one event with count fingers, ids 0 to count − 1. Finger 0 sits at
     * 5000 − half and finger 1 at 5000 + half, both at y 500. All events of a gesture share the
     * down time passed in.
     */
    private void touch(View view, long down, int action, int count, float half) {
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            props[i] = new MotionEvent.PointerProperties();
            props[i].id = i;
            props[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = 5000 + (i == 0 ? -half : half);
            coords[i].y = 500;
            coords[i].pressure = 1;
            coords[i].size = 1;
        }
        // The trailing arguments zero the meta state, button state, device, edge flags, source and
        // flags, and set both precisions to 1.
        view.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, count, props, coords,
                0, 0, 1, 1, 0, 0, 0, 0));
    }
}
