// Stand-in for the ad mediation service (no ads are shown): the ad platforms.
package lib.ads.mediation;

public enum AdPlatform {
    ADMOB, FAN
}
