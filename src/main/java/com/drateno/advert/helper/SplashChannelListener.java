/*
 * Show callback for one splash channel. It logs each event or error and passes it on unchanged to
 * the callback field of the SplashChannelRunnable it was given.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertShowCallback;
import com.drateno.sdk.kit.LogUtil;

class SplashChannelListener implements AdvertShowCallback {
    final SplashChannelRunnable splashRunnable;

    SplashChannelListener(SplashChannelRunnable runnable) {
        this.splashRunnable = runnable;
    }

    @Override
    public void onEvent(int code, String advertCode) {
        LogUtil.i("[Yodo1AdvertHelper] showSplashAdByChannel onEvent, event code: " + code + ", ad code: " + advertCode);
        splashRunnable.callback.onEvent(code, advertCode);
    }

    @Override
    public void onAdError(int errorCode, String errorMsg, String advertCode) {
        LogUtil.i("[Yodo1AdvertHelper] Show [" + advertCode + "] splash ad failed, ErrorCode " + errorCode + ", ErrorMessage: " + errorMsg);
        // Errors keep the adapter's own code, so the receiving callback decides whether to try
        // another channel.
        splashRunnable.callback.onAdError(errorCode, errorMsg, advertCode);
    }
}
