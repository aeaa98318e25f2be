// Stand-in for the ad mediation service: it keeps the set-up it is given and shows no ads.
package lib.ads.mediation;

import android.app.Application;

import java.util.List;

public final class AdManager {

    public static List<AdPlatformConfig> configs;

    public static void init(Application application, String key, Class<?> splashClass, List<AdPlatformConfig> platformConfigs) {
        configs = platformConfigs;
    }

}
