package com.drateno.onlineconfig;

/**
 * Gets the outcome of OnlineConfig.init on the main thread: code 0 when the config was fetched, 10
 * when the fetch failed and the saved copy is used, anything else when there is no config (msg is
 * then empty). msg holds the config text.
 */
public interface OnlineConfigCallback {
    /**
     * Called only if a callback is set when the result is posted.
     */
    void onConfigResult(int code, String msg);
}
