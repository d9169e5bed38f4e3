/*
 * Reads and writes three string settings in a private SharedPreferences file named after the app
 * package: the banner ad id, the interstitial ad id and the privacy policy link. Each getter
 * returns an empty string when its key was never written. Each setter uses commit(), which writes
 * synchronously and blocks the calling thread until the write finishes.
 */
package sweet.snappy.faces.filters.c;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
  public Context context;
  SharedPreferences preferences;
  public String bannerAdIdKey = "banner_ads_id";
  public String interstitialAdIdKey = "intersial_ads_id";
  public String privacyPolicyLinkKey = "privacypolicy_link";

  public String dateTimeKey = "mDateTime";
  public String tagKey = "mTag";

  public AdPreferences(Context context) {
    this.context = context;
    preferences = context.getSharedPreferences(context.getPackageName(),
            Context.MODE_PRIVATE);
  }

  public String getPrivacyPolicyLink() {
    return preferences.getString(privacyPolicyLinkKey, "");
  }

  public void setPrivacyPolicyLink(String text) {
    preferences.edit().putString(privacyPolicyLinkKey, text).commit();

  }

  public String getInterstitialAdId() {
    return preferences.getString(interstitialAdIdKey, "");
  }

  public void setInterstitialAdId(String text) {
    preferences.edit().putString(interstitialAdIdKey, text).commit();

  }

  public String getBannerAdId() {
    return preferences.getString(bannerAdIdKey, "");
  }

  public void setBannerAdId(String text) {
    preferences.edit().putString(bannerAdIdKey, text).commit();

  }



}
