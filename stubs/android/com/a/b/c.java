/* Stand-in for the rating dialog library's listener: told once how the dialog was left. */
package com.a.b;

import android.os.Parcelable;

public interface c extends Parcelable {
    void a(c.a rate, float rating);

    /** The ways out of the rating dialog. */
    enum a {
        HIGH_RATING_WENT_TO_STORE,
        LOW_RATING_GAVE_FEEDBACK,
        LOW_RATING_REFUSED_TO_GIVE_FEEDBACK,
        SHARED_APP,
        DISMISSED_WITH_BACK_OR_CLICK,
        DISMISSED_WITH_CROSS
    }
}
