/*
 * Application subclass whose onCreate does only the framework's default work.
 */
package sweet.snappy.faces.filters.app;

import android.app.Application;

public class CrashAnalytics extends Application {

    public void onCreate() {

        super.onCreate();
    }

}
