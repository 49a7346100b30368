package com.drateno.advert.callback;

public interface RewardGameCallback {
    /**
     * The error is plain text, not an AdErrorCode like the other failures.
     */
    void onRewardGameShowFailed(String error);

    /**
     * The outcome of a reward collect: the server's answer when it took it, else the error.
     */
    void onRewardCollectResult(boolean success, String response);
}
