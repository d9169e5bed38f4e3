/*
 * Keeps the size and four margins of a RelativeLayout.LayoutParams as plain ints, so sticker
 * models can be serialized. fromLayoutParams copies values in, and toLayoutParams builds a new
 * LayoutParams from them. A round trip keeps only these six values.
 */
package sweet.snappy.faces.filters.model;

import android.widget.RelativeLayout;

import java.io.Serializable;

public class LayoutSnapshot implements Serializable {
    private int width, height, leftMargin, topMargin, rightMargin, bottomMargin;

    RelativeLayout.LayoutParams toLayoutParams() {
        // Width and height go straight to the constructor, so special values such as MATCH_PARENT
        // pass through unchanged.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
        layoutParams.leftMargin = leftMargin;
        layoutParams.topMargin = topMargin;
        layoutParams.rightMargin = rightMargin;
        layoutParams.bottomMargin = bottomMargin;
        return layoutParams;
    }

    void fromLayoutParams(RelativeLayout.LayoutParams layoutParams) {
        this.width = layoutParams.width;
        this.height = layoutParams.height;
        this.leftMargin = layoutParams.leftMargin;
        this.topMargin = layoutParams.topMargin;
        this.rightMargin = layoutParams.rightMargin;
        this.bottomMargin = layoutParams.bottomMargin;
    }
}
