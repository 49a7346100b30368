package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdNetworkAdapter;

/**
 * Loads a native ad on the UI thread unless one is already loaded.
 */
class NativeReloadRunnable implements Runnable {
    final AdvertHelper helper;
    final AdNetworkAdapter adapter;
    final Activity activity;

    /**
     * Holds the helper, adapter and activity for a later load of a native ad.
     */
    NativeReloadRunnable(AdvertHelper helper, AdNetworkAdapter adapter, Activity activity) {
        this.helper = helper;
        this.adapter = adapter;
        this.activity = activity;
    }

    @Override
    public void run() {
        // Skips the load when an ad is already loaded, so repeated runs do not load twice.
        if (!adapter.isNativeLoaded(activity)) {
            adapter.loadNative(activity, new NativeReloadListener(this));
        }
    }
}
