/*
 * Game-facing splash events: shown, clicked, closed, and failure with its AdErrorCode.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface SplashCallback {
    void onSplashShow();

    void onSplashClicked();

    void onSplashClosed();

    void onSplashShowFailed(AdErrorCode errorCode);
}
