/* Stand-in for the MoPub SDK (an outside ad service): only the members the MoPub adapter calls. */
package com.mopub.common.privacy;

import android.util.Log;

/**
 * Keeps the user's consent, as granted or revoked.
 */
public class PersonalInfoManager {

    private String consent = "unknown";

    public String getConsentData() {
        return consent;
    }

    public void grantConsent() {
        consent = "granted";
        Log.i("MoPub", "consent granted");
    }

    public void revokeConsent() {
        consent = "revoked";
        Log.i("MoPub", "consent revoked");
    }
}
