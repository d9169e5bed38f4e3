package sweet.snappy.faces.filters.model;

import android.content.Context;

/**
 * All state is static. Each initialize call replaces it, and every instance reads the same values.
 */
public class ScreenScaler {
    private static ScreenScaler instance;
    private static int screenWidth, screenHeight;
    static int width, height;
    static int refWidth = 1, refHeight = 1;

    /**
     * sDim and refDim are {width, height}. Both reference values must be non-zero, or computeScale
     * divides by zero.
     */
    public static ScreenScaler initialize(Context context, int[] sDim, int[] refDim) {
        if (instance == null) {
            instance = new ScreenScaler();
        }
        screenWidth = sDim[0];
        screenHeight = sDim[1];
        refWidth = refDim[0];
        refHeight = refDim[1];
        computeScale(context);
        return instance;
    }

    /**
     * Fits the reference aspect ratio to the screen. For example, screen 1080x1920 with reference
     * 1600x900 gives width 1080 and height 900*1080/1600 = 607, since integer division drops the
     * .5. A reference of the screen's own ratio uses the whole screen.
     */
    private static void computeScale(Context context) {
        if (refWidth * screenHeight > refHeight * screenWidth) {
            width = screenWidth;
            height = (refHeight * width) / refWidth;
        } else if (refWidth * screenHeight < refHeight * screenWidth) {
            height = screenHeight;
            width = (refWidth * height) / refHeight;
        } else {
            width = screenWidth;
            height = screenHeight;
        }
    }

    /**
     * Uses the fitted width, not the screen width: 50 with width 1080 gives 540.
     */
    public float percentWidth(float percentage) {
        return ((width * percentage) / 100.0f);
    }

    public int getWidth() {
        return width;
    }

    /**
     * Drops the alpha byte: 0xFF00FF00 becomes "#00FF00".
     */
    public String toHexColor(int color) {
        return String.format("#%06X", (0xFFFFFF & color));
    }

    public float percentHeight(float percentage) {
        return ((height * percentage) / 100.0f);

    }
}
