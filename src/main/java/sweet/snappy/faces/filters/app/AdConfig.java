/*
 * Holds one ad entry as plain strings: banner and interstitial values, a privacy link, and the
 * title and icon that MoreAppsAdapter shows. It does no validation, and unset fields stay null.
 * The fields are package-private, so other classes in this package can also read and write them
 * directly.
 */
package sweet.snappy.faces.filters.app;

public class AdConfig {
    String bannerAd;
    String interstitialAd;
    String adTitle;
    String adIcon;
    String privacyLink;

    public String getBannerAd() {
        return bannerAd;
    }

    public String getAdTitle() {
        return adTitle;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public String getAdIcon() {
        return adIcon;
    }

    public void setAdIcon(String adIcon) {
        this.adIcon = adIcon;
    }

    public String getPrivacyLink() {
        return privacyLink;
    }

    public void setInterstitialAd(String interstitialAd) {
        this.interstitialAd = interstitialAd;
    }

    public void setBannerAd(String bannerAd) {
        this.bannerAd = bannerAd;
    }

    public void setPrivacyLink(String privacyLink) {
        this.privacyLink = privacyLink;
    }


}
