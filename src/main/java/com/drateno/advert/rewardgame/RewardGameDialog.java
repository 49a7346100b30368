package com.drateno.advert.rewardgame;

import android.app.Activity;
import android.app.Dialog;

/**
 * The full-screen dialog that holds the reward game page.
 */
class RewardGameDialog extends Dialog {

    RewardGameDialog(Activity activity) {
        // The full-screen theme without a title bar lets the WebView fill the display.
        super(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
    }
}
