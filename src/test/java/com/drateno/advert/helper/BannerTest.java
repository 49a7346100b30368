/*
 * Checks banner behaviour through AdvertHelper against the stub configs. It covers the placement
 * and gravity of the first loaded banner, timed rotation between networks and how it stops,
 * removal, alignment, handing on to another network, setup without a callback, and an unknown
 * placement. Views are found by class among the direct children of the activity's content frame.
 * Each show waits until the Recorder gets its first callback.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.appnext.banners.BannerView;
import com.drateno.AdTestBase;
import com.drateno.Recorder;
import com.drateno.advert.adapter.AdvertAdapterappnext;
import com.drateno.advert.adapter.AdvertAdaptermopub;
import com.mopub.mobileads.MoPubView;

import org.junit.Test;

import java.util.Arrays;

public class BannerTest extends AdTestBase {

    private final Recorder recorder = new Recorder();

    /**
     * Returns the first direct child of android.R.id.content that has the given class, or null.
     * Nested views are not searched.
     */
    private <T extends View> T banner(Class<T> type) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            if (type.isInstance(content.getChildAt(i))) return type.cast(content.getChildAt(i));
        }
        return null;
    }

    /**
     * The banner must be loaded before showBanner is called. Waiting for a callback afterwards
     * keeps the assertions from running before the show is handled.
     */
    private void showWhenLoaded(String appKey) throws Exception {
        initialize(appKey);
        waitFor(() -> AdvertHelper.getInstance().isBannerAdLoaded(activity));
        AdvertHelper.getInstance().showBanner(activity, recorder);
        waitFor(() -> !recorder.calls.isEmpty());
    }

    @Test
    public void theFirstLoadedBannerShowsAtTheBottomCentre() throws Exception {
        showWhenLoaded("demo");

        MoPubView view = banner(MoPubView.class);
        assertEquals(View.VISIBLE, view.getVisibility());
        assertEquals(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, ((FrameLayout.LayoutParams) view.getLayoutParams()).gravity);
        assertEquals(Arrays.asList("shown"), recorder.calls);
    }

    @Test
    public void theBannerRotatesEachIntervalUntilStopped() throws Exception {
        showWhenLoaded("demo");

        // With the 30000 ms banner interval that the demo config is asserted to give, 61000 ms of
        // looper time covers two rotations after the first show, which gives three shown entries.
        // The BannerView is expected to be the visible one.
        idleFor(61000);
        assertEquals(View.VISIBLE, banner(BannerView.class).getVisibility());
        assertEquals(View.GONE, banner(MoPubView.class).getVisibility());
        assertEquals(Arrays.asList("shown", "shown", "shown"), recorder.calls);

        // After stopBanner, another 60000 ms must add no shown entry, so the call count stays at
        // 3.
        AdvertHelper.getInstance().stopBanner(activity);
        idleFor(60000);
        assertNull("Appnext's hide detaches its view", banner(BannerView.class));
        assertEquals(View.GONE, banner(MoPubView.class).getVisibility());
        assertEquals(3, recorder.calls.size());
    }

    @Test
    public void removeTakesTheBannerOffTheLayout() throws Exception {
        showWhenLoaded("edge");

        AdvertHelper.getInstance().removeBanner(activity);

        assertNull(banner(BannerView.class));
    }

    @Test
    public void theAlignPlacesTheNextBanner() throws Exception {
        initialize("demo");
        waitFor(() -> AdvertHelper.getInstance().isBannerAdLoaded(activity));

        // 1 | 8 is 9. It is set before showBanner, and the next banner's layout params are
        // expected to get Gravity.LEFT | Gravity.TOP.
        AdvertHelper.getInstance().setBannerAlign(activity, 1 | 8);
        AdvertHelper.getInstance().showBanner(activity, recorder);
        waitFor(() -> !recorder.calls.isEmpty());

        assertEquals(Gravity.LEFT | Gravity.TOP, ((FrameLayout.LayoutParams) banner(MoPubView.class).getLayoutParams()).gravity);
    }

    @Test
    public void aNetworkWithoutABannerHandsOnToTheNext() throws Exception {
        // Under edge the mopub adapter has no banner, so no MoPubView is ever added and only the
        // BannerView shows, with a single shown entry.
        showWhenLoaded("edge");

        assertNull(banner(MoPubView.class));
        assertEquals(View.VISIBLE, banner(BannerView.class).getVisibility());
        assertEquals(Arrays.asList("shown"), recorder.calls);
    }

    @Test
    public void aBannerInitWithoutACallbackStillSetsTheBannerUp() throws Exception {
        initialize("edge");
        AdvertAdapterappnext appnext = new AdvertAdapterappnext();
        AdvertAdaptermopub mopub = new AdvertAdaptermopub();

        // Both adapters are called directly with a null callback. The appnext banner is still
        // expected to load, while mopub stays uninitialized under edge.
        appnext.initBanner(activity, null);
        mopub.initBanner(activity, null);

        waitFor(appnext::isBannerLoaded);
        assertFalse("edge gives MoPub no banner id", mopub.isBannerInitialized());
    }

    @Test
    public void anUnknownPlacementFails() throws Exception {
        initialize("demo");

        // The failure is checked without waiting, so it is expected to arrive synchronously.
        AdvertHelper.getInstance().showBannerAd(activity, "nope", recorder);

        assertEquals(Arrays.asList("failed:ADVERT_ERROR_INVALID_PLACEMENT"), recorder.calls);
    }
}
