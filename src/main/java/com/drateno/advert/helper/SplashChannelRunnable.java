package com.drateno.advert.helper;

import android.app.Activity;

import com.drateno.advert.AdNetworkAdapter;
import com.drateno.advert.AdvertShowCallback;

/**
 * Shows one network's splash ad on the UI thread; its events go back to callback.
 */
class SplashChannelRunnable implements Runnable {
    final AdvertHelper helper;
    final AdNetworkAdapter adapter;
    final Activity activity;
    final AdvertShowCallback callback;

    SplashChannelRunnable(AdvertHelper helper, AdNetworkAdapter adapter, Activity activity, AdvertShowCallback callback) {
        this.helper = helper;
        this.adapter = adapter;
        this.activity = activity;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A new listener is made on each run and handed this runnable, which carries the helper,
        // adapter and callback.
        adapter.showSplash(activity, new SplashChannelListener(this));
    }
}
