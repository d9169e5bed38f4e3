/* Stand-in for the colour picker library's ColorPickerClickListener: told the picked colour on the positive button. */
package com.flask.colorpicker.builder;

import android.content.DialogInterface;

public interface ColorPickerClickListener {
    void onClick(DialogInterface d, int lastSelectedColor, Integer[] allColors);
}
