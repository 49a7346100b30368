/*
 * showConsent builds an alert with Yes and No buttons, and both lead to answer. answer writes
 * straight into AdvertHelper's sdkConfig field and creates default settings first if the helper
 * has none yet.
 */
package com.drateno.advert.helper;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.drateno.advert.analytics.AnalyticsManager;
import com.drateno.sdk.kit.PrivacySettings;

/**
 * A plain consent dialog; the answer becomes the user consent in AdvertHelper's privacy settings,
 * which the networks read before each load and show, and is reported as setGDPR.
 */
public class ConsentHelper {

    public static void showConsent(Activity activity) {
        // Not cancelable, so the dialog can only close through one of the two buttons, and answer
        // runs for whichever was tapped.
        new AlertDialog.Builder(activity)
                .setTitle("Personalised ads")
                .setMessage("May this game and its ad partners use data from this device to show you ads that suit you?")
                .setCancelable(false)
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(true);
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(false);
                    }
                })
                .show();
    }

    private static void answer(boolean consent) {
        AdvertHelper helper = AdvertHelper.getInstance();
        // Without this, a consent answer given before any settings exist would have no object to
        // be stored in.
        if (helper.sdkConfig == null) {
            helper.setSdkConfig(new PrivacySettings());
        }
        helper.sdkConfig.setUserConsent(consent);
        // Reported after the setting changes, with the same value.
        AnalyticsManager.trackSetGdpr(consent);
    }
}
