package com.drateno.advert;

/**
 * Answer to an adapter's load; advertCode names the network that answered.
 */
public interface AdvertLoadCallback {
    void onLoadSucceeded(String advertCode);

    /**
     * @param code the library's error code, @param ec the network's own error code
     */
    void onLoadFailed(int code, int ec, String msg, String advertCode);
}
