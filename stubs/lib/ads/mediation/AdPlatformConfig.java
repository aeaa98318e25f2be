// Stand-in for the ad mediation service (no ads are shown): one platform's set-up.
package lib.ads.mediation;

public class AdPlatformConfig {

    public String appId;
    public AdPlatform platform;
    public int priority;
    public AdUnitIds interstitialIds, nativeIds, bannerIds;

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setPlatform(AdPlatform platform) {
        this.platform = platform;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setInterstitialIds(AdUnitIds ids) {
        interstitialIds = ids;
    }

    public void setNativeIds(AdUnitIds ids) {
        nativeIds = ids;
    }

    public void setBannerIds(AdUnitIds ids) {
        bannerIds = ids;
    }

}
