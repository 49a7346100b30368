/*
 * Game-facing banner events: shown, clicked, closed, and failure with its AdErrorCode.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface BannerCallback {
    void onBannerShow();

    void onBannerClicked();

    void onBannerClosed();

    void onBannerShowFailed(AdErrorCode errorCode);
}
