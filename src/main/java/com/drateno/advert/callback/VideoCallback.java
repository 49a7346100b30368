package com.drateno.advert.callback;

import com.drateno.advert.entity.AdErrorCode;

/**
 * The game's video callback; the reward belongs in onVideoClosed(true).
 */
public interface VideoCallback {
    void onVideoShow();

    void onVideoClicked();

    /**
     * @param isCompletion true when the video played to its end, false when it was skipped
     */
    void onVideoClosed(boolean isCompletion);

    void onVideoShowFailed(AdErrorCode errorCode);
}
