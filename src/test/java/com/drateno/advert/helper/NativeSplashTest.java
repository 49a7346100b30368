/*
 * Checks native ads, splash ads and the test network used on test devices. A test network ad is a
 * view group whose first child holds the ad text and whose second child closes the ad when
 * clicked. Such an ad is found either as the last child of the activity's content frame or inside
 * the content of the latest dialog. Splash counters are read from the drateno_sdk preferences to
 * check what a show stores and how saved counts reorder the splash list.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drateno.AdTestBase;
import com.drateno.Recorder;
import com.drateno.advert.open.Yodo1Advert;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

public class NativeSplashTest extends AdTestBase {

    private final Recorder recorder = new Recorder();
    private final AdvertHelper helper = AdvertHelper.getInstance();

    /** The test network's placeholder ad that stands on the activity, or null. */
    private ViewGroup testAdOnActivity() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Takes the last child, which is the view added most recently. It returns null when the
        // frame is empty, and the tests use this to confirm a removal.
        return content.getChildCount() == 0 ? null : (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    private static ViewGroup testAdInLatestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Needs a dialog to have been shown with a child in its content frame; otherwise this
        // throws.
        return (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
    }

    private SharedPreferences prefs() {
        return activity.getSharedPreferences("drateno_sdk", Context.MODE_PRIVATE);
    }

    @Test
    public void aNativeAdShowsInItsRectangleReportsTapAndCloseAndIsReloaded() throws Exception {
        initialize("demo");
        waitFor(() -> AdvertHelper.getInstance().isNativeAdLoaded(activity));

        // The numbers are read as left, top, right and bottom. The expected params are width 100
        // (110 - 10), height 50 (70 - 20), left margin 10 and top margin 20.
        AdvertHelper.getInstance().showNativeAd(activity, "default", 10, 20, 110, 70, recorder);
        ViewGroup ad = testAdOnActivity();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ad.getLayoutParams();
        assertEquals(Arrays.asList(100, 50, 10, 20), Arrays.asList(params.width, params.height, params.leftMargin, params.topMargin));
        assertEquals("Test native ad", ((TextView) ad.getChildAt(0)).getText().toString());
        // Clicking the first child counts as a tap on the ad. Clicking the second closes the ad
        // and removes its view from the activity.
        ad.getChildAt(0).performClick();
        ad.getChildAt(1).performClick();

        assertEquals(Arrays.asList("shown", "clicked", "closed"), recorder.calls);
        assertNull(testAdOnActivity());
        // After the close a new native ad loads. Showing it and then calling removeNativeAd must
        // leave the frame empty.
        waitFor(() -> AdvertHelper.getInstance().isNativeAdLoaded(activity));
        AdvertHelper.getInstance().showNativeAd(activity, "default", 0, 0, 50, 50, recorder);
        AdvertHelper.getInstance().removeNativeAd(activity);
        assertNull(testAdOnActivity());
    }

    @Test
    public void aNativeAdInsideTheIntervalFails() throws Exception {
        initialize("testdevice");
        waitFor(() -> AdvertHelper.getInstance().isNativeAdLoaded(activity));

        AdvertHelper.getInstance().showNativeAd(activity, "default", 0, 0, 50, 50, recorder);
        // Under testdevice this second show, made right after the first, falls inside the native
        // interval and fails.
        AdvertHelper.getInstance().showNativeAd(activity, "default", 0, 0, 50, 50, recorder);

        assertEquals(Arrays.asList("shown", "failed:ADVERT_ERROR_MISS_INTERVAL"), recorder.calls);
    }

    @Test
    public void aSplashFallsThroughToTheTestNetworkAndStoresItsCounters() throws Exception {
        initialize("demo");
        // initSplashAds builds the splash list, so it must run before showSplashAd.
        AdvertHelper.getInstance().initSplashAds(activity);

        AdvertHelper.getInstance().showSplashAd(activity, recorder);
        waitFor(() -> !recorder.calls.isEmpty());
        testAdInLatestDialog().getChildAt(1).performClick();

        assertEquals(Arrays.asList("shown", "closed"), recorder.calls);
        // A shown splash adds one to the counter of the network that showed it, keyed by its code,
        // and one to the overall total.
        assertEquals(1, prefs().getInt("drateno", 0));
        assertEquals(1, prefs().getInt("Platform_SplashAdShowAllTimes", 0));
    }

    @Test
    public void theSplashWaitsForItsLaunchCountThenPutsCodesUnderTheirShareFirst() throws Exception {
        initialize("edge");
        AdvertHelper.getInstance().initSplashAds(activity);
        AdvertHelper.getInstance().showSplashAd(activity, recorder);
        // At this first launch under edge the splash list is empty, so the show fails with
        // NO_ADLIST.
        assertEquals(Arrays.asList("failed:ADVERT_ERROR_NO_ADLIST"), recorder.calls);

        // Worked order: out of 10 total shows, drateno has 8 and mopub has 2. After the rebuild,
        // mopub is expected ahead of drateno.
        prefs().edit().putInt("Platform_SplashAdShowAllTimes", 10).putInt("drateno", 8).putInt("mopub", 2).apply();
        AdvertHelper.getInstance().initSplashAds(activity);

        List<String> splashList = get(AdvertHelper.getInstance(), "splashAdList");
        assertEquals(Arrays.asList("mopub", "drateno"), splashList);
    }

    @Test
    public void aTestDevicePlaysTheTestNetworkForEveryType() throws Exception {
        initialize("testdevice");
        // Lets the video load without Wi-Fi, so that both types can be loaded before the shows.
        Yodo1Advert.loadAdForTypeMobile = true;
        waitFor(() -> AdvertHelper.getInstance().isVideoAdLoaded(activity) && AdvertHelper.getInstance().isInterstitialAdLoaded(activity));

        AdvertHelper.getInstance().showInterstitialAd(activity, "default", recorder);
        assertEquals("Test interstitial ad", ((TextView) testAdInLatestDialog().getChildAt(0)).getText().toString());
        testAdInLatestDialog().getChildAt(1).performClick();
        AdvertHelper.getInstance().showVideoAd(activity, recorder);
        // Waits for the third entry, the video's shown, before clicking close. The idle that
        // follows delivers closed:true.
        waitFor(() -> recorder.calls.size() == 3);
        testAdInLatestDialog().getChildAt(1).performClick();
        idleFor(500);
        AdvertHelper.getInstance().showBanner(activity, recorder);
        // The banner adds the fifth entry. Its view stands on the activity rather than in a
        // dialog.
        waitFor(() -> recorder.calls.size() == 5);

        assertEquals(Arrays.asList("shown", "closed", "shown", "closed:true", "shown"), recorder.calls);
        assertEquals("Test banner ad", ((TextView) testAdOnActivity().getChildAt(0)).getText().toString());
    }
}
