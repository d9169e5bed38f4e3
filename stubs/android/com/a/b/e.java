/* Stand-in for the rating dialog library's settings: keeps whether the dialog may show again. */
package com.a.b;

import android.content.Context;

public class e {
    public static void a(Context context, boolean showAgain) {
        context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE).edit()
                .putBoolean("show_again", showAgain).apply();
    }
}
