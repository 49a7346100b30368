/*
 * Drives interstitial and rewarded-video shows through AdvertHelper and checks the callbacks, the
 * network order afterwards, reloading and the reported analytics. Connectivity is set through the
 * shadow ConnectivityManager, since videos are expected to load only on Wi-Fi unless
 * Yodo1Advert.loadAdForTypeMobile is set. Network order is read from AdvertHelper's private list
 * fields by reflection, and adapters are taken from AdapterFactory's map by their code.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.drateno.AdTestBase;
import com.drateno.Recorder;
import com.drateno.advert.AdNetworkAdapter;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.adapter.AdvertAdaptermopub;
import com.drateno.advert.factory.AdapterFactory;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.plugin.dmp.RecordingAnalyticsAdapter;

import org.junit.Test;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Arrays;
import java.util.List;

public class InterstitialVideoTest extends AdTestBase {

    private final Recorder recorder = new Recorder();
    private final AdvertHelper helper = AdvertHelper.getInstance();

    private ConnectivityManager connectivity() {
        return (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
    }

    /**
     * Makes a connected Wi-Fi network the active one. The arguments are detailed state, type,
     * subtype, availability and state.
     */
    private void onWifi() {
        shadowOf(connectivity()).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static AdNetworkAdapter adapter(String code) {
        return AdapterFactory.getInstance().getAdapters().get(code);
    }

    /**
     * Reads a private List field of the current AdvertHelper by name.
     */
    private List<String> list(String name) throws Exception {
        return get(AdvertHelper.getInstance(), name);
    }

    @Test
    public void interstitialPlaysTheHeadThenCountsResortsReloadsAndReportsTheClose() throws Exception {
        // The recording adapter keeps its calls in a static list, so it is emptied first to drop
        // entries left by earlier tests.
        RecordingAnalyticsAdapter.calls.clear();
        initialize("demo");
        waitFor(() -> AdvertHelper.getInstance().isInterstitialAdLoaded(activity));

        assertTrue(AdvertHelper.getInstance().showInterstitialAd(activity, "level_end", recorder));
        waitFor(() -> !recorder.calls.isEmpty());

        assertEquals(Arrays.asList("shown", "closed"), recorder.calls);
        // Worked order: the demo list starts as mopub, appnext. After mopub plays it becomes
        // appnext, mopub, so the network that just played moves behind the other.
        assertEquals(Arrays.asList("appnext", "mopub"), list("interstitialAdList"));
        // The played network is expected to load again. Its analytics event must name it with
        // Result=close and Type=interstitial.
        waitFor(() -> adapter("mopub").isInterstitialLoaded(activity));
        assertTrue(RecordingAnalyticsAdapter.calls.stream().anyMatch(c -> c.startsWith("Appsflyer.trackCustomEvent:Ad_Monetized")
                && c.contains("Result=close") && c.contains("AdvertCode=Mopub") && c.contains("Type=interstitial")));
    }

    @Test
    public void videoPlaysTheHeadAndReportsCompletionAfterTheClose() throws Exception {
        initialize("demo");
        // Before Wi-Fi is set, no video has loaded. Turning Wi-Fi on is expected to start the
        // load.
        assertFalse("no video loads off Wi-Fi", AdvertHelper.getInstance().isVideoAdLoaded(activity));
        onWifi();
        waitFor(() -> AdvertHelper.getInstance().isVideoAdLoaded(activity));

        AdvertHelper.getInstance().showVideoAd(activity, recorder);
        waitFor(() -> recorder.calls.contains("shown"));
        // The close comes after a delay, and 500 ms of looper time lets it through with its
        // completion flag.
        idleFor(500);

        assertEquals(Arrays.asList("shown", "closed:true"), recorder.calls);
        // The demo video list starts as appnext, mopub and becomes mopub, appnext once appnext has
        // played.
        assertEquals(Arrays.asList("mopub", "appnext"), list("videoAdList"));

        // The second show waits for mopub, now at the head, to finish loading, and it must again
        // end in closed:true.
        waitFor(() -> adapter("mopub").isVideoLoaded(activity));
        AdvertHelper.getInstance().showVideoAd(activity, recorder);
        waitFor(() -> recorder.calls.size() == 3);
        idleFor(500);
        assertEquals(Arrays.asList("shown", "closed:true", "shown", "closed:true"), recorder.calls);
    }

    @Test
    public void aClosedVideoThatDidNotCompleteIsReportedSkipped() throws Exception {
        initialize("edge");
        // Set after initialize so that videos load without Wi-Fi. The video edge plays is expected
        // to close without completing.
        Yodo1Advert.loadAdForTypeMobile = true;
        waitFor(() -> AdvertHelper.getInstance().isVideoAdLoaded(activity));

        AdvertHelper.getInstance().showVideoAd(activity, recorder);
        waitFor(() -> recorder.calls.contains("shown"));
        idleFor(500);

        assertEquals(Arrays.asList("shown", "closed:false"), recorder.calls);
    }

    @Test
    public void whenNoNetworkHasAVideoTheShowFails() throws Exception {
        initialize("edge");

        // No wait: with no video loaded, the failure is expected synchronously.
        AdvertHelper.getInstance().showVideoAd(activity, recorder);

        assertEquals(Arrays.asList("failed:ADVERT_ERROR_LOADED_FAILED"), recorder.calls);
    }

    @Test
    public void anUninitializedNetworkHandsOnAndTheIntervalHoldsTheNextShow() throws Exception {
        initialize("edge");
        waitFor(() -> adapter("appnext").isInterstitialLoaded(activity));
        // Under edge the mopub interstitial never initializes, so the show is expected to pass on
        // to appnext.
        assertFalse(adapter("mopub").isInterstitialInitialized());

        AdvertHelper.getInstance().showInterstitialAd(activity, "default", recorder);
        waitFor(() -> recorder.calls.contains("closed"));
        // The immediate second show falls inside the interval and fails with MISS_INTERVAL. Under
        // edge appnext has a max play count of 1, so after one play it leaves the list and only
        // mopub remains.
        AdvertHelper.getInstance().showInterstitialAd(activity, "default", recorder);

        assertEquals(Arrays.asList("shown", "closed", "failed:ADVERT_ERROR_MISS_INTERVAL"), recorder.calls);
        assertEquals("appnext reached its max play count", Arrays.asList("mopub"), list("interstitialAdList"));
    }

    @Test
    public void aDestroyedActivityReleasesTheMoPubInterstitial() throws Exception {
        initialize("demo");
        AdvertAdaptermopub mopub = new AdvertAdaptermopub();
        // The init result is ignored here; only the path of a load followed by a destroy matters.
        mopub.initInterstitial(activity, new AdvertInitCallback() {
            public void onInitSucceeded(String advertCode) {
            }

            public void onInitFailed(int code, int ec, String msg, String advertCode) {
            }
        });

        mopub.loadInterstitial(activity, null);
        // The destroy follows the load at once. After 500 ms the adapter must still not report a
        // loaded interstitial.
        mopub.onDestroy(activity);
        idleFor(500);

        assertFalse("the load reached the adapter after the destroy", mopub.isInterstitialLoaded(activity));
    }

    @Test
    public void anUnknownPlacementOrNoNetworkFailsAtOnce() throws Exception {
        initialize("demo");

        AdvertHelper.getInstance().showInterstitialAd(activity, "shop", recorder);
        // The interstitial fails first because shop is an unavailable placement. Then, with no
        // active network, the video fails with ADVERT_ERROR_NETWORK.
        shadowOf(connectivity()).setActiveNetworkInfo(null);
        AdvertHelper.getInstance().showVideoAd(activity, recorder);

        assertEquals(Arrays.asList("failed:ADVERT_ERROR_INVALID_PLACEMENT", "failed:ADVERT_ERROR_NETWORK"), recorder.calls);
    }
}
