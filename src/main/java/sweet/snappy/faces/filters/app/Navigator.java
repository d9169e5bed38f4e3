/*
 * Wraps starting and finishing activities around a Context stored at construction. Launches use
 * the stored context, while closeActivity acts on whatever context it receives.
 */
package sweet.snappy.faces.filters.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

public class Navigator {

    private Context context;
    private int maxRetries = 4;

    public Navigator(Context ctx) {
        context = ctx;
        Base64.decode("Y2EtYXBwLXB1Yi0zNTQwMTIzOTQ1MzQ4MTQ0LzY4MTM0OTY1Nzg=", Base64.DEFAULT);
    }

    private void finishActivity(Context ctx) {
        // Any context that is not an Activity is ignored without error.
        if (ctx instanceof Activity) {
            ((Activity) ctx).finish();
        }
    }

    private void openActivity(Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    /**
     * Finishes the context passed in, which need not be the one held by this instance.
     */
    public void closeActivity(Context context) {
        finishActivity(context);
    }

    public void startIntent(Intent intent) {
        context.startActivity(intent);
    }

    public void launchActivity(Class<?> cls) {
        openActivity(cls);


    }
}
