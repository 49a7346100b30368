/*
 * Load callback for a native reload. Success is logged and tagged in analytics, and a failure is
 * also stored through ReportErrorHelper using the activity held by the NativeReloadRunnable it was
 * given.
 */
package com.drateno.advert.helper;

import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.analytics.AnalyticsManager;
import com.drateno.advert.entity.AdvertType;
import com.drateno.sdk.kit.LogUtil;

class NativeReloadListener implements AdvertLoadCallback {
    final NativeReloadRunnable reloadRunnable;

    NativeReloadListener(NativeReloadRunnable runnable) {
        this.reloadRunnable = runnable;
    }


    @Override
    public void onLoadSucceeded(String adCode) {
        LogUtil.i("[Yodo1AdvertHelper] Load [" + adCode + "] native ad successfully");
        AnalyticsManager.setExtra("NativeAdReloadResultChannel", adCode, "success");
    }

    @Override
    public void onLoadFailed(int code, int ec, String msg, String adCode) {
        LogUtil.i("[Yodo1AdvertHelper] Load [" + adCode + "] native ad failed, ErrorCode: " + ec + ", ErrorMessage: " + msg);
        AnalyticsManager.setExtra("NativeAdReloadResultChannel", adCode, "fail");
        // The stored error keeps both codes the adapter reported; no retry follows.
        ReportErrorHelper.getInstance().saveError(reloadRunnable.activity, adCode, code, ec, msg, AdvertType.Native);
    }
}
