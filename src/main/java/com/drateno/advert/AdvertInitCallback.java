package com.drateno.advert;

/**
 * Answer to an adapter's init; advertCode names the network that answered.
 */
public interface AdvertInitCallback {
    void onInitSucceeded(String advertCode);

    /**
     * @param code the library's error code, @param ec the network's own error code
     */
    void onInitFailed(int code, int ec, String msg, String advertCode);
}
