package com.drateno.advert;

public interface AdvertShowCallback {
    /**
     * Event codes: 0 closed, 2 clicked, 4 shown, 5 video completed.
     */
    void onEvent(int code, String advertCode);

    /**
     * Used in place of onEvent when a show fails; 11 means the format is unsupported.
     */
    void onAdError(int errorCode, String errorMsg, String advertCode);
}
