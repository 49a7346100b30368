/* Stand-in for the Appnext SDK (an outside ad service): only the members the Appnext adapter calls. */
package com.appnext.banners;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

/**
 * A real view, labelled as the stand-in's banner, that reports loaded after loadAd when it has a
 * placement id.
 */
public class BannerView extends FrameLayout {

    private String placementId;
    private BannerListener listener;

    public BannerView(Context context) {
        super(context);
        setBackgroundColor(Color.rgb(0x00, 0x69, 0x5C));
        TextView label = new TextView(context);
        label.setText("Appnext banner (stand-in)");
        label.setTextColor(Color.WHITE);
        label.setPadding(48, 32, 48, 32);
        addView(label);
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    /**
     * In this stub the size is ignored, unlike Appnext, which sizes the banner by it.
     */
    public void setBannerSize(BannerSize size) {
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    /**
     * Any non-empty placement id loads here with no request sent.
     */
    public void loadAd(BannerAdRequest request) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (TextUtils.isEmpty(placementId)) {
                    listener.onError(new AppnextError("No placement id"));
                } else {
                    listener.onAdLoaded(placementId, AppnextAdCreativeType.STATIC);
                }
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
