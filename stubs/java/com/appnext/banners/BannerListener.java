/* Stand-in for the Appnext SDK (an outside ad service): only the members the Appnext adapter calls. */
package com.appnext.banners;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

public abstract class BannerListener {

    public void onAdLoaded(String placementId, AppnextAdCreativeType type) {
    }

    public void adImpression() {
    }

    public void onAdClicked() {
    }

    public void onError(AppnextError error) {
    }
}
