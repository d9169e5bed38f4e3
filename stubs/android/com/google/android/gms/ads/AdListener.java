/* Stand-in for the ad SDK's AdListener: callbacks for an ad; c() is called when the ad closes. */
package com.google.android.gms.ads;

public class AdListener {
    /**
     * Called when the ad is closed. Does nothing here.
     */
    public void c() {
    }
}
