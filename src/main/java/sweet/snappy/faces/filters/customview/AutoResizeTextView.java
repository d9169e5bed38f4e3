/*
 * Every trigger ends in fitText: a new box, new text, a new size range, a cache setting or a
 * refitText call. fitText binary-searches the largest size whose wrapped layout fits the height,
 * measuring with a scratch copy of the view's paint. It sets the result through super.setTextSize,
 * so maxTextSize keeps the size the caller asked for. When enabled, a cache keyed by text length
 * skips the search.
 */
package sweet.snappy.faces.filters.customview;

import android.content.Context;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * Text view whose text shrinks from the set text size down to the minimum size until it fits the
 * box inside the padding.
 */
public class AutoResizeTextView extends AppCompatTextView {

    /**
     * In pixels; the upper end of the search.
     */
    private float maxTextSize;
    private float minTextSize;
    private boolean enableSizeCache;
    // Fitted sizes by text length; any change of box, size range or typeface clears it.
    private SparseArray<Float> sizeCache;
    /**
     * Scratch paint for measuring, so trial sizes never touch the view's own paint.
     */
    private TextPaint testPaint;

    public AutoResizeTextView(Context context) {
        this(context, null);
    }

    public AutoResizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        sizeCache = new SparseArray<>();
        testPaint = new TextPaint();
        maxTextSize = getTextSize();
        // Defaults to 8 px, or to the maximum when that is smaller, so the range never starts
        // inverted.
        minTextSize = Math.min(8, maxTextSize);
    }

    /**
     * The size set here is the largest the text may take; the shown size may be smaller.
     */
    @Override
    public void setTextSize(int unit, float size) {
        // Converted to pixels so it compares with getTextSize; the super call then shows this size
        // until the refit lowers it.
        maxTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(unit, size);
        clearAndRefit();
    }

    /**
     * in pixels, like getTextSize()
     */
    public void setMinTextSize(float minTextSize) {
        this.minTextSize = minTextSize;
        clearAndRefit();
    }

    public void setEnableSizeCache(boolean enableSizeCache) {
        this.enableSizeCache = enableSizeCache;
        clearAndRefit();
    }

    /**
     * Fits again now, for changes the view does not see itself, such as a new typeface.
     */
    public void refitText() {
        clearAndRefit();
    }

    private void clearAndRefit() {
        // Calls from the super constructor come before the cache exists.
        if (sizeCache != null) {
            sizeCache.clear();
            fitText();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            clearAndRefit();
        }
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        if (sizeCache != null) {
            fitText();
        }
    }

    private void fitText() {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Before the first layout there is no box to fit.
        if (width <= 0 || height <= 0) {
            return;
        }
        CharSequence text = getText();
        // Texts of the same length share one cached size.
        Float cached = enableSizeCache ? sizeCache.get(text.length()) : null;
        float size;
        if (cached != null) {
            size = cached;
        } else {
            // Binary search for the largest size that fits, to half a pixel.
            float low = minTextSize;
            float high = maxTextSize;
            // Example with min 8 and max 24: the first trial is 16, and the range halves until its
            // gap is at most 0.5. When no trial fits, the minimum is used anyway.
            size = low;
            while (high - low > 0.5f) {
                float mid = (low + high) / 2;
                if (fits(text, mid, width, height)) {
                    size = mid;
                    low = mid;
                } else {
                    high = mid;
                }
            }
            // The loop never tests high itself, so this lets a text that fits at the full maximum
            // get it.
            if (fits(text, high, width, height)) {
                size = high;
            }
            if (enableSizeCache) {
                sizeCache.put(text.length(), size);
            }
        }
        // The pixel unit and the super call bypass the override above, which would reset
        // maxTextSize and refit again.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
    }

    private boolean fits(CharSequence text, float size, int width, int height) {
        testPaint.set(getPaint());
        testPaint.setTextSize(size);
        // Width only sets where lines wrap; line spacing and font padding are copied so the
        // measured height matches what the view draws.
        StaticLayout layout = StaticLayout.Builder.obtain(text, 0, text.length(), testPaint, width)
                .setLineSpacing(getLineSpacingExtra(), getLineSpacingMultiplier())
                .setIncludePad(getIncludeFontPadding())
                .build();
        return layout.getHeight() <= height;
    }
}
