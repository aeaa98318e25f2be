/*
 * Sets up the application at process start by building one ad configuration per mediation
 * platform, AdMob and FAN. It passes them, with a key and the splash screen class, to
 * AdManager.init. Only after that does it run AppInitializer.init.
 */
package com.renvano.toujun.wawacamera;

import androidx.multidex.MultiDexApplication;

import lib.ads.mediation.AdManager;
import lib.ads.mediation.AdPlatform;
import lib.ads.mediation.AdPlatformConfig;
import lib.ads.mediation.AdUnitIds;
import lib.startup.core.AppInitializer;

import com.renvano.toujun.wawacamera.screens.SplashActivity;

import java.util.ArrayList;
import java.util.List;

public class MainApplication extends MultiDexApplication {

    /**
     * 初始化
     */
    @Override
    public void onCreate() {
        super.onCreate();

        // Each platform's AdPlatformConfig is appended here, and the whole list goes to
        // AdManager.init below, so every config must be filled in before that call.
        List<AdPlatformConfig> configs = new ArrayList<>();

        List<String> interstitialIDs = new ArrayList<>();
        List<String> bannerIDs = new ArrayList<>();
        List<String> nativeIDs = new ArrayList<>();

        //admob
        AdPlatformConfig admobSdk = new AdPlatformConfig();
        admobSdk.setAppId("YOUR_ADMOB_APP_ID");
        admobSdk.setPlatform(AdPlatform.ADMOB);
        // Both configs use priority 5, so neither outranks the other by this value.
        admobSdk.setPriority(5);
        bannerIDs.add("YOUR_AD_UNIT_ID_1");
        bannerIDs.add("YOUR_AD_UNIT_ID_2");
        bannerIDs.add("YOUR_AD_UNIT_ID_3");
        interstitialIDs.add("YOUR_AD_UNIT_ID_4");
        interstitialIDs.add("YOUR_AD_UNIT_ID_5");
        interstitialIDs.add("YOUR_AD_UNIT_ID_6");
        // This copies interstitialIDs as they are now, so native ads use the same three units as
        // interstitials. IDs added to interstitialIDs after this line do not reach nativeIDs.
        nativeIDs.addAll(interstitialIDs);
        // toArray() yields an Object[] of the ids in insertion order, which is the form
        // AdUnitIds.of receives here.
        admobSdk.setInterstitialIds(AdUnitIds.of(interstitialIDs.toArray()));
        admobSdk.setNativeIds(AdUnitIds.of(nativeIDs.toArray()));
        admobSdk.setBannerIds(AdUnitIds.of(bannerIDs.toArray()));
        configs.add(admobSdk);

        List<String> fanInterstitialIDs = new ArrayList<>();
        List<String> fanBannerIDs = new ArrayList<>();
        List<String> fanNativeIDs = new ArrayList<>();

        //fan
        AdPlatformConfig fanSdk = new AdPlatformConfig();
        fanSdk.setPlatform(AdPlatform.FAN);
        fanSdk.setPriority(5);
        fanSdk.setInterstitialIds(AdUnitIds.of(fanInterstitialIDs.toArray()));
        fanSdk.setNativeIds(AdUnitIds.of(fanNativeIDs.toArray()));
        fanSdk.setBannerIds(AdUnitIds.of(fanBannerIDs.toArray()));
        configs.add(fanSdk);



        //初始化广告
        AdManager.init(this, "YOUR_AD_SDK_KEY", SplashActivity.class, configs);

        // Runs only after AdManager.init has returned.
        AppInitializer.init(this);
    }

}
