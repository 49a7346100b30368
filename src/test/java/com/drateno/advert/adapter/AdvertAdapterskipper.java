/*
 * A test ad network under the code skipper that offers only a rewarded video. initSdk marks the
 * SDK initialized and reports success, and loadVideo marks the video loaded at once. showVideo
 * clears the loaded flag before sending its events, so isVideoLoaded stays false until the next
 * load. The interstitial and banner methods do nothing, and an interstitial never reports as
 * loaded.
 */
package com.drateno.advert.adapter;

import android.app.Activity;

import com.drateno.advert.AdNetworkAdapter;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;

/** A test network whose rewarded video the player always skips: it shows (4) and closes (0). */
public class AdvertAdapterskipper extends AdNetworkAdapter {
    @Override public String getAdvertCode() { return "skipper"; }
    @Override public String getSdkVersion() { return "1"; }
    @Override public String getAdapterVersion() { return "1"; }
    @Override public void initSdk(Activity a, AdvertInitCallback c) { setSdkInitialized(true); c.onInitSucceeded("skipper"); }
    @Override public void initInterstitial(Activity a, AdvertInitCallback c) { }
    @Override public void loadInterstitial(Activity a, AdvertLoadCallback c) { }
    @Override public boolean isInterstitialLoaded(Activity a) { return false; }
    @Override public void showInterstitial(Activity a, AdvertShowCallback c) { }
    @Override public void initVideo(Activity a, AdvertInitCallback c) { c.onInitSucceeded("skipper"); }
    @Override public void loadVideo(Activity a, AdvertLoadCallback c) { setVideoLoaded(true); c.onLoadSucceeded("skipper"); }
    @Override public boolean isVideoLoaded(Activity a) { return isVideoLoaded(); }
    /**
     * Both events are sent synchronously, in this order, inside showVideo, and no other event
     * follows them.
     */
    @Override public void showVideo(Activity a, AdvertShowCallback c) { setVideoLoaded(false); c.onEvent(4, "skipper"); c.onEvent(0, "skipper"); }
    @Override public void initBanner(Activity a, AdvertInitCallback c) { }
    @Override public void showBanner(Activity a, AdvertShowCallback c) { }
    @Override public void hideBanner(Activity a) { }
    @Override public void setBannerAlign(Activity a, int align) { }
}
