/* Stand-in for the Appnext SDK (an outside ad service): only the members the Appnext adapter calls. */
package com.appnext.ads.fullscreen;

import android.content.Context;

import com.appnext.core.Ad;
import com.appnext.core.callbacks.OnVideoEnded;

/**
 * A rewarded video, which plays to its end before it closes.
 */
public class RewardedVideo extends Ad {

    private OnVideoEnded onVideoEnded;

    public RewardedVideo(Context context, String placementId) {
        super(context, placementId);
    }

    public void setOnVideoEndedCallback(OnVideoEnded callback) {
        onVideoEnded = callback;
    }

    @Override
    protected void played() {
        if (onVideoEnded != null) onVideoEnded.videoEnded();
    }
}
