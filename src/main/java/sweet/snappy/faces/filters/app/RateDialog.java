/*
 * Exposes one static entry point that configures a dialog through the com.a.b types and shows it
 * under the tag "custom-dialog". It passes the package name and app name, three colors and the
 * launcher icon from resources, along with boolean flags and a callback. The callback logs the
 * outcome's name. For a fixed list of names it sets SaveActivity.navigationMode to -1 and calls
 * e.a with the application context and false.
 */
package sweet.snappy.faces.filters.app;

import android.app.Activity;
import android.content.Context;
import android.os.Parcel;
import android.util.Log;

import com.a.b.c;
import com.a.b.d;
import com.a.b.e;

import java.util.Arrays;

import sweet.snappy.faces.filters.R;
import sweet.snappy.faces.filters.activity.SaveActivity;

public class RateDialog {
    /**
     * The context is cast to Activity to reach its fragment manager, so any other kind of Context
     * fails with ClassCastException.
     */
    private static void buildRateDialog(final Context context) {
        new d.a(context.getPackageName(), context.getString(R.string.app_name))
                .a(context.getResources().getColor(R.color.colorDark))
                .b(context.getResources().getColor(R.color.white))
                .c(context.getResources().getColor(R.color.colorAccent))
                .a("feedback@mail.example")
                .d(R.mipmap.ic_launcher)
                .a(true)
                .b(true)
                .a(new c() {
                    @Override
                    public void a(c.a rate, float rating) {
                        Log.d("Rate", rate.name());
                        // Matching is on the name string, and a name listed twice matches the same
                        // way as once. Any outcome whose name is outside the list is only logged.
                        if (Arrays.asList(new String[]{"LOW_RATING_REFUSED_TO_GIVE_FEEDBACK", "SHARED_APP", "DISMISSED_WITH_BACK_OR_CLICK", "DISMISSED_WITH_CROSS", "SHARED_APP"}).contains(rate.name())) {
                            SaveActivity.navigationMode = -1;
                            e.a(context.getApplicationContext(), false);
                        }
                    }

                    @Override
                    public int describeContents() {
                        return 0;
                    }

                    @Override
                    public void writeToParcel(Parcel dest, int flags) {

                    }
                })
                .e(context.getResources().getColor(R.color.colorAccent))
                .a(true)
                .a().show(((Activity) context).getFragmentManager(), "custom-dialog");


    }


    /**
     * The context must be an Activity, because of the cast in buildRateDialog.
     */
    public static void showRateDialog(Context context) {
        buildRateDialog(context);
    }
}
