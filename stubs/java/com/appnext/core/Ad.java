/* Stand-in for the Appnext SDK (an outside ad service): only the members the Appnext adapter calls. */
package com.appnext.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

/**
 * A full-screen ad: it loads on the main looper when it has a placement id; a shown ad reports
 * opened, then what the ad type plays, then closed.
 */
public abstract class Ad {

    protected final Handler main = new Handler(Looper.getMainLooper());
    private final String placementId;
    private boolean loaded;
    private OnAdLoaded onAdLoaded;
    private OnAdOpened onAdOpened;
    private OnAdClicked onAdClicked;
    private OnAdClosed onAdClosed;
    private OnAdError onAdError;

    protected Ad(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onAdLoaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onAdOpened = callback;
    }

    public void setOnAdClickedCallback(OnAdClicked callback) {
        onAdClicked = callback;
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onAdClosed = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onAdError = callback;
    }

    public void loadAd() {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placementId)) {
                    error("No placement id");
                    return;
                }
                loaded = true;
                if (onAdLoaded != null) onAdLoaded.adLoaded(placementId, AppnextAdCreativeType.STATIC);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    /**
     * Here opened, played and closed come in one task with no user involved, unlike a real ad,
     * which closes when the user dismisses it.
     */
    public void showAd() {
        if (!loaded) {
            error("Ad not ready");
            return;
        }
        loaded = false;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (onAdOpened != null) onAdOpened.adOpened();
                played();
                if (onAdClosed != null) onAdClosed.onAdClosed();
            }
        });
    }

    /** Releases the ad: its callbacks get no more calls. */
    public void destroy() {
        loaded = false;
        onAdLoaded = null;
        onAdOpened = null;
        onAdClicked = null;
        onAdClosed = null;
        onAdError = null;
    }

    /** What the ad does between opened and closed. */
    protected void played() {
    }

    private void error(String message) {
        if (onAdError != null) onAdError.adError(message);
    }
}
