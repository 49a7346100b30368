/* Stand-in for the MoPub SDK (an outside ad service): only the members the MoPub adapter calls. */
package com.mopub.mobileads;

public enum MoPubErrorCode {
    MISSING_AD_UNIT_ID(1),
    VIDEO_NOT_AVAILABLE(2);

    private final int code;

    MoPubErrorCode(int code) {
        this.code = code;
    }

    public int getIntCode() {
        return code;
    }
}
