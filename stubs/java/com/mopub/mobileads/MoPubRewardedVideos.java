/* Stand-in for the MoPub SDK (an outside ad service): only the members the MoPub adapter calls. */
package com.mopub.mobileads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.mopub.common.MoPubReward;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads on the main looper when it has an ad unit id; a shown video reports started, completed,
 * then closed.
 */
public class MoPubRewardedVideos {

    private static final Handler main = new Handler(Looper.getMainLooper());
    private static final Set<String> loaded = new HashSet<>();
    private static MoPubRewardedVideoListener listener;

    public static void setRewardedVideoListener(MoPubRewardedVideoListener videoListener) {
        listener = videoListener;
    }

    public static boolean hasRewardedVideo(String adUnitId) {
        return loaded.contains(adUnitId);
    }

    public static void loadRewardedVideo(final String adUnitId) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(adUnitId)) loaded.add(adUnitId);
                if (listener == null) return;
                if (loaded.contains(adUnitId)) {
                    listener.onRewardedVideoLoadSuccess(adUnitId);
                } else {
                    listener.onRewardedVideoLoadFailure(String.valueOf(adUnitId), MoPubErrorCode.MISSING_AD_UNIT_ID);
                }
            }
        });
    }

    public static void showRewardedVideo(final String adUnitId) {
        final boolean ready = loaded.remove(adUnitId);
        main.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!ready) {
                    listener.onRewardedVideoPlaybackError(String.valueOf(adUnitId), MoPubErrorCode.VIDEO_NOT_AVAILABLE);
                    return;
                }
                // No video plays in this stub: started, completed and closed all come in one
                // main-looper post, whereas the MoPub SDK reports them as its video ad plays and
                // the user closes it.
                listener.onRewardedVideoStarted(adUnitId);
                listener.onRewardedVideoCompleted(Collections.singleton(adUnitId), new MoPubReward());
                listener.onRewardedVideoClosed(adUnitId);
            }
        });
    }
}
