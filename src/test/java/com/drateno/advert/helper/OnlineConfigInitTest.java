/*
 * Checks what AdvertHelper.initialize builds from the fetched online config: the network list for
 * each ad type, which adapters start for which types, the answers of the YOnlineConfigUtils
 * queries, and the fallback when the server is down. The app keys demo, edge and testdevice each
 * select a different stub config. The code in the getOnlineConfig code: log line tells the cases
 * apart: 0 for a fresh fetch, 10 for a saved copy and -1 for no config.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.drateno.AdTestBase;
import com.drateno.advert.AdNetworkAdapter;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.onlineconfig.OnlineConfig.AdType;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.onlineconfig.OnlineConfig;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OnlineConfigInitTest extends AdTestBase {

    private List<String> list(String name) throws Exception {
        return get(AdvertHelper.getInstance(), name);
    }

    /**
     * The four lists the demo config gives. They are reused to show that a saved copy and a
     * refused second initialize produce the same result.
     */
    private void assertDemoLists() throws Exception {
        assertEquals(Arrays.asList("mopub", "appnext"), list("interstitialAdList"));
        assertEquals(Arrays.asList("appnext", "mopub"), list("videoAdList"));
        assertEquals(Arrays.asList("mopub", "appnext"), list("bannerAdList"));
        assertEquals(Arrays.asList("drateno"), list("nativeAdList"));
    }

    private static AdNetworkAdapter adapter(String code) {
        return AdapterFactory.getInstance().getAdapters().get(code);
    }

    @Test
    public void initializeBuildsTheListsAndStartsEachNetworkForItsTypes() throws Exception {
        initialize("demo");
        // The adapters start after the config has been handled, so the test also waits for mopub
        // to finish initializing.
        waitFor(() -> adapter("mopub").isInitialized());

        assertTrue(logged("getOnlineConfig code: 0"));
        assertTrue(logged("\"event\":\"onlineParameter\"") && logged("\"errorCode\":\"0\""));
        assertDemoLists();
        assertTrue(adapter("mopub").isInterstitialInitialized() && adapter("mopub").isBannerInitialized());
        assertTrue(adapter("appnext").isInterstitialInitialized() && adapter("appnext").isBannerInitialized());
        // Under demo, drateno serves only native ads, so its interstitial and banner never
        // initialize while its native ad loads.
        assertFalse(adapter("drateno").isInterstitialInitialized() || adapter("drateno").isBannerInitialized());
        assertTrue(adapter("drateno").isNativeLoaded(activity));
    }

    @Test
    public void configQueriesReadTheFetchedConfig() throws Exception {
        initialize("demo");

        assertTrue(YOnlineConfigUtils.isEnabled(AdType.Platform_VideoAd));
        assertEquals(30000L, YOnlineConfigUtils.getBannerAdInterval());
        assertEquals(0L, YOnlineConfigUtils.getInterstitialAdInterval());
        // level_end and default are expected to be available, while shop and nope are not.
        assertTrue(YOnlineConfigUtils.isPlacementAvailable(AdType.Platform_InterstitialAd, "level_end"));
        assertFalse(YOnlineConfigUtils.isPlacementAvailable(AdType.Platform_InterstitialAd, "shop"));
        assertFalse(YOnlineConfigUtils.isPlacementAvailable(AdType.Platform_InterstitialAd, "nope"));
        assertTrue(YOnlineConfigUtils.isPlacementAvailable(AdType.Platform_InterstitialAd, "default"));
        assertTrue(YOnlineConfigUtils.isFeedbackEnabled() && YOnlineConfigUtils.isRewardGameEnabled());
        assertFalse(YOnlineConfigUtils.isRequestPermissionEnabled() || YOnlineConfigUtils.isAdBlockedOutsideChina(activity));
        assertFalse(YOnlineConfigUtils.isTestDevice(activity) || YOnlineConfigUtils.hasNoAdPlatforms());
        assertEquals("demo", YOnlineConfigUtils.getGameAppKey(activity));
        assertEquals("demo", OnlineConfig.getInstance().getCustomEventParams().getJSONObject(0).getString("value"));
        // A key missing from the config returns the default that was passed in.
        assertEquals("fallback", OnlineConfig.getInstance().getValue("absent", "fallback"));
    }

    @Test
    public void serverDownUsesTheSavedCopy() throws Exception {
        initialize("demo");
        // A restart followed by stopping the server makes the second initialize fall back to the
        // copy saved by the first, which logs code 10 and gives the same lists.
        newProcess();
        server.stop();

        initialize("demo");

        assertTrue(logged("getOnlineConfig code: 10"));
        assertDemoLists();
    }

    @Test
    public void serverDownWithoutCopyBuildsNothing() throws Exception {
        // The server is stopped before any initialize, so there is no saved copy to fall back on.
        server.stop();
        initialize("demo");
        List<AdErrorCode> failures = new ArrayList<>();

        // With empty lists the show is expected to fail with NO_ADLIST, delivered synchronously.
        AdvertHelper.getInstance().showInterstitialAd(activity, "default", new InterstitialCallback() {
            public void onInterstitialShowSucceeded() { }
            public void onInterstitialClicked() { }
            public void onInterstitialClosed() { }
            public void onInterstitialShowFailed(AdErrorCode errorCode) { failures.add(errorCode); }
        });

        assertTrue(logged("getOnlineConfig code: -1"));
        assertTrue(list("interstitialAdList").isEmpty() && list("videoAdList").isEmpty());
        assertEquals(Arrays.asList(AdErrorCode.ADVERT_ERROR_NO_ADLIST), failures);
    }

    @Test
    public void absentAdaptersAreDroppedRatiosNormalizedAndSwitchedOffTypesSkipped() throws Exception {
        initialize("edge");

        assertEquals(Arrays.asList("mopub", "appnext"), list("interstitialAdList"));
        List<AdvertHelper.AdStat> stats = get(AdvertHelper.getInstance(), "interstitialStats");
        // Worked example: the ratios are normalized to sum to 1, so weights in the proportion 3 :
        // 5 become 0.375 and 0.625.
        assertEquals(0.375f, stats.get(0).percentage, 0.0001f);
        assertEquals(0.625f, stats.get(1).percentage, 0.0001f);
        assertEquals(1, stats.get(1).maxPlayCount);
        // Native is switched off in edge, so its list stays empty.
        assertTrue(list("nativeAdList").isEmpty());
    }

    @Test
    public void testDeviceWithoutNetworksPlaysOnlyTheTestNetwork() throws Exception {
        initialize("testdevice");

        for (String name : new String[]{"interstitialAdList", "videoAdList", "bannerAdList", "nativeAdList"}) {
            // A test device with no networks configured gets drateno alone in every list.
            assertEquals(Arrays.asList("drateno"), list(name));
        }
    }

    @Test
    public void aSecondInitializeIsRefused() throws Exception {
        initialize("demo");
        // A second initialize with another key. waitFor(() -> true) idles the looper once so that
        // its log appears, and the lists must still match demo.
        AdvertHelper.getInstance().initialize(activity, "edge");
        waitFor(() -> true);

        assertTrue(logged("Drateno Ad core has been initialized"));
        assertDemoLists();
    }
}
