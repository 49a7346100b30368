/*
 * Keeps one static privacy object that each setter updates and then hands whole to the analytics
 * helper, so the helper receives all three choices together. initSDK loads the adapters before
 * starting the helper, then applies the privacy state set so far, so choices made before init
 * still take effect.
 */
package com.drateno.analytics.open;

import android.content.Context;

import com.drateno.analytics.exception.AnalyticsException;
import com.drateno.analytics.helper.Yodo1AnalyticsHelper;
import com.drateno.android.dmp.AnalyticsAdapterFactory;
import com.drateno.sdk.kit.LogUtil;
import com.drateno.sdk.kit.PrivacySettings;

import java.util.HashMap;
import java.util.Map;

/**
 * The analytics module's entry, called by ReflectionMethodManager (a new instance each call, so
 * the state is static).
 */
public class Yodo1Analytics {

    /**
     * Shared by every instance; its fields stay false until a setter runs.
     */
    private static final PrivacySettings privacy = new PrivacySettings();

    /**
     * Loads the platform adapters the app added, then starts the helper over them.
     */
    public void initSDK(Context context, String appKey) {
        AnalyticsAdapterFactory.getInstance().loadAdapters();
        Yodo1AnalyticsHelper.getInstance().init(context);
        Yodo1AnalyticsHelper.getInstance().setPrivacy(privacy);
    }

    public void setUserConsent(boolean consent) {
        privacy.setUserConsent(consent);
        Yodo1AnalyticsHelper.getInstance().setPrivacy(privacy);
    }

    public void setTagForUnderAgeOfConsent(boolean underAge) {
        privacy.setTagForUnderAgeOfConsent(underAge);
        Yodo1AnalyticsHelper.getInstance().setPrivacy(privacy);
    }

    public void setDoNotSell(boolean doNotSell) {
        privacy.setDoNotSell(doNotSell);
        Yodo1AnalyticsHelper.getInstance().setPrivacy(privacy);
    }

    public void onCustomEvent(String eventName, Map<String, Object> params) {
        try {
            // The params are copied into a new map before tracking; a refused event is only
            // logged, not passed on to the caller.
            Yodo1AnalyticsHelper.getInstance().trackEvent(eventName, new HashMap<>(params));
        } catch (AnalyticsException e) {
            LogUtil.w("[Yodo1Analytics] " + eventName + " was not tracked: the analytics helper refused it");
        }
    }
}
