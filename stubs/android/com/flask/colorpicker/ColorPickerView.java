/* Stand-in for the colour picker library's ColorPickerView: a preview bar over rows of colour swatches. */
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

public class ColorPickerView extends LinearLayout {
    /**
     * Only these twelve colours can be picked in this stub, as swatches in rows of six, unlike the
     * library's view, which draws a colour wheel to pick from.
     */
    private static final int[] PALETTE = {
            Color.RED, 0xFFFF9800, Color.YELLOW, Color.GREEN, Color.CYAN, Color.BLUE,
            0xFF9C27B0, Color.MAGENTA, 0xFF795548, Color.WHITE, Color.GRAY, Color.BLACK
    };
    private final View preview;
    private int selectedColor = PALETTE[0];

    public enum WHEEL_TYPE {
        CIRCLE
    }

    /**
     * Swatches are circles for the CIRCLE type.
     */
    public ColorPickerView(Context context, WHEEL_TYPE wheelType) {
        super(context);
        setOrientation(VERTICAL);
        int dp = Math.round(getResources().getDisplayMetrics().density);
        setPadding(16 * dp, 16 * dp, 16 * dp, 0);
        preview = new View(context);
        preview.setBackgroundColor(selectedColor);
        addView(preview, new LayoutParams(LayoutParams.MATCH_PARENT, 40 * dp));
        LinearLayout row = null;
        for (int i = 0; i < PALETTE.length; i++) {
            if (i % 6 == 0) {
                row = new LinearLayout(context);
                addView(row);
            }
            final int color = PALETTE[i];
            GradientDrawable swatch = new GradientDrawable();
            swatch.setShape(wheelType == WHEEL_TYPE.CIRCLE ? GradientDrawable.OVAL : GradientDrawable.RECTANGLE);
            swatch.setColor(color);
            swatch.setStroke(dp, Color.DKGRAY);
            View view = new View(context);
            view.setBackground(swatch);
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectedColor = color;
                    preview.setBackgroundColor(color);
                }
            });
            LayoutParams params = new LayoutParams(36 * dp, 36 * dp);
            params.setMargins(4 * dp, 8 * dp, 4 * dp, 0);
            row.addView(view, params);
        }
    }

    public int getSelectedColor() {
        return selectedColor;
    }
}
