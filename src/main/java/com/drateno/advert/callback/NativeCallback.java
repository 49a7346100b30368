/*
 * Game-facing native ad events: shown, clicked, closed, and failure with its AdErrorCode.
 */
package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

public interface NativeCallback {
    void onNativeShow();

    void onNativeClicked();

    void onNativeClosed();

    void onNativeShowFailed(AdErrorCode errorCode);
}
