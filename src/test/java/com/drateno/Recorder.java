/*
 * Records each callback of the six ad callback interfaces in one list, in call order, so a test
 * can compare the list with an expected sequence. All ad types share the same words, so the list
 * shows only the order of events, not which type raised them. Failures carry the AdErrorCode's
 * string form, for example failed:ADVERT_ERROR_NETWORK.
 */
package com.drateno;

import com.drateno.advert.callback.BannerCallback;
import com.drateno.advert.callback.InterstitialCallback;
import com.drateno.advert.callback.NativeCallback;
import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.SplashCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;

import java.util.ArrayList;
import java.util.List;

/** A game's callbacks: each call is written down as "name" or "name:argument". */
public class Recorder implements InterstitialCallback, VideoCallback, BannerCallback, NativeCallback, SplashCallback, RewardGameCallback {
    /**
     * A plain ArrayList with no synchronization. Tests read it directly after waitFor or idleFor.
     */
    public final List<String> calls = new ArrayList<>();

    public void onInterstitialShowSucceeded() { calls.add("shown"); }
    public void onInterstitialClicked() { calls.add("clicked"); }
    public void onInterstitialClosed() { calls.add("closed"); }
    public void onInterstitialShowFailed(AdErrorCode e) { calls.add("failed:" + e); }
    public void onVideoShow() { calls.add("shown"); }
    public void onVideoClicked() { calls.add("clicked"); }
    /**
     * The completed flag is kept, so a finished video records closed:true and an unfinished one
     * records closed:false.
     */
    public void onVideoClosed(boolean completed) { calls.add("closed:" + completed); }
    public void onVideoShowFailed(AdErrorCode e) { calls.add("failed:" + e); }
    public void onBannerShow() { calls.add("shown"); }
    public void onBannerClicked() { calls.add("clicked"); }
    public void onBannerClosed() { calls.add("closed"); }
    public void onBannerShowFailed(AdErrorCode e) { calls.add("failed:" + e); }
    public void onNativeShow() { calls.add("shown"); }
    public void onNativeClicked() { calls.add("clicked"); }
    public void onNativeClosed() { calls.add("closed"); }
    public void onNativeShowFailed(AdErrorCode e) { calls.add("failed:" + e); }
    public void onSplashShow() { calls.add("shown"); }
    public void onSplashClicked() { calls.add("clicked"); }
    public void onSplashClosed() { calls.add("closed"); }
    public void onSplashShowFailed(AdErrorCode e) { calls.add("failed:" + e); }
    /**
     * The error text is dropped, and only the fixed word is recorded.
     */
    public void onRewardGameShowFailed(String error) { calls.add("gameFailed"); }
    /**
     * Only the success flag is recorded; the response body is not kept.
     */
    public void onRewardCollectResult(boolean success, String response) { calls.add("collect:" + success); }
}
