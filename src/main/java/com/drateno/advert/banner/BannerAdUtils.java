package com.drateno.advert.banner;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Puts a network's banner view on the activity. The align value is flags: 1 left, 2 horizontal
 * centre, 4 right, 8 top, 16 vertical centre, 32 bottom; 34, the adapters' default, is bottom
 * centre.
 */
public class BannerAdUtils {

    public static void showBanner(Activity activity, View bannerView, int align) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // A view can have only one parent, so it is detached from any other before it is added to
        // the content.
        if (bannerView.getParent() != content) {
            removeBanner(activity, bannerView);
            content.addView(bannerView);
        }
        // New params on every show, so a changed align takes effect at the next show.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity(align));
        bannerView.setLayoutParams(params);
        bannerView.setVisibility(View.VISIBLE);
        // Moves it to the end of the children, so it draws above views added later.
        bannerView.bringToFront();
    }

    private static int gravity(int align) {
        // Example: 34 is 32 and 2, so the gravity is BOTTOM and CENTER_HORIZONTAL. An align of 0
        // gives no gravity.
        int gravity = 0;
        if ((align & 1) != 0) gravity |= Gravity.LEFT;
        if ((align & 2) != 0) gravity |= Gravity.CENTER_HORIZONTAL;
        if ((align & 4) != 0) gravity |= Gravity.RIGHT;
        if ((align & 8) != 0) gravity |= Gravity.TOP;
        if ((align & 16) != 0) gravity |= Gravity.CENTER_VERTICAL;
        if ((align & 32) != 0) gravity |= Gravity.BOTTOM;
        return gravity;
    }

    /**
     * Hides the banner; it stays attached, so it shows again without reloading.
     */
    public static void hideBanner(Activity activity, View bannerView) {
        bannerView.setVisibility(View.GONE);
    }

    /**
     * Does nothing when the view is not attached.
     */
    public static void removeBanner(Activity activity, View bannerView) {
        if (bannerView.getParent() instanceof ViewGroup) {
            ((ViewGroup) bannerView.getParent()).removeView(bannerView);
        }
    }
}
