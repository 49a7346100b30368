/*
 * Every init and load succeeds at once: it sets the base flags and calls the callback before
 * returning. Each show first clears the format's loaded flag, then builds a view with placeholder.
 * Interstitial, video and splash appear in a non-cancelable full-screen dialog. The banner goes
 * through BannerAdUtils, and the native ad is added to the content view inside a given rectangle.
 * The banner and native views are kept in fields, so the next show or remove can detach the
 * previous one. Every show reports 4 right after its view is added.
 */
package com.drateno.advert.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.drateno.advert.AdNetworkAdapter;
import com.drateno.advert.AdvertInitCallback;
import com.drateno.advert.AdvertLoadCallback;
import com.drateno.advert.AdvertShowCallback;
import com.drateno.advert.banner.BannerAdUtils;

/**
 * The library's own test network, which AdvertHelper plays on a test device, and the one network
 * with native and splash ads. Its ads are plain placeholders: a solid view labelled as a test ad,
 * with a close button. It reports 4 when an ad shows, 2 on a tap on it, and 5 then 0 on close.
 */
public class AdvertAdapterdrateno extends AdNetworkAdapter {

    /**
     * Passed as advertCode in every callback. It also completes the class name the factory builds:
     * "AdvertAdapter" + "drateno" gives AdvertAdapterdrateno.
     */
    private static final String CODE = "drateno";

    /**
     * Native has no flag in the base class, so this one is kept here: set by loadNative and
     * cleared by showNative.
     */
    private boolean nativeLoaded;
    /**
     * The banner on screen, or null before the first show and after removeBanner.
     */
    private View bannerView;
    private View nativeView;
    /**
     * 34 is 32 (bottom) plus 2 (horizontal centre), so the banner sits at bottom centre until
     * setBannerAlign changes it.
     */
    private int bannerAlign = 34;

    @Override
    public String getAdvertCode() {
        return CODE;
    }

    @Override
    public String getSdkVersion() {
        return "1.0.0";
    }

    @Override
    public String getAdapterVersion() {
        return "1.0.0";
    }

    /**
     * A solid view with the label and a close button; closing runs onClose, then reports 5 and 0.
     */
    private View placeholder(Activity activity, String label, int color, final AdvertShowCallback callback, final Runnable onClose) {
        // The label fills the frame, and the button is added after it, so the button is drawn on
        // top at the top end.
        FrameLayout view = new FrameLayout(activity);
        view.setBackgroundColor(color);
        TextView text = new TextView(activity);
        text.setText(label);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER);
        // The wider right padding leaves room for the close button placed at the top end.
        text.setPadding(48, 48, 200, 48);
        text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a tap on the label reports 2. The close button is a separate view above it,
                // so its taps lead to the close events instead.
                callback.onEvent(2, CODE);
            }
        });
        view.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Button close = new Button(activity);
        close.setText("Close");
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onClose runs first, so the view is gone before the listener hears anything. 5
                // always comes before 0, which means every test ad closes as a completed one.
                onClose.run();
                callback.onEvent(5, CODE);
                callback.onEvent(0, CODE);
            }
        });
        view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        return view;
    }

    private void showFullScreen(Activity activity, String label, int color, AdvertShowCallback callback) {
        // Non-cancelable, so neither back nor an outside touch can dismiss it; only the close
        // button ends it, and that button reports 5 and 0.
        final Dialog dialog = new Dialog(activity, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setCancelable(false);
        dialog.setContentView(placeholder(activity, label, color, callback, new Runnable() {
            @Override
            public void run() {
                dialog.dismiss();
            }
        }));
        dialog.show();
        // Reported at once after show returns, with no wait for the dialog to draw.
        callback.onEvent(4, CODE);
    }

    @Override
    public void initSdk(Activity activity, AdvertInitCallback callback) {
        // No network work is needed, so the SDK counts as initialized as soon as this is called.
        setSdkInitialized(true);
        callback.onInitSucceeded(CODE);
    }

    @Override
    public void initInterstitial(Activity activity, AdvertInitCallback callback) {
        setInterstitialInitialized(true);
        callback.onInitSucceeded(CODE);
    }

    @Override
    public void loadInterstitial(Activity activity, AdvertLoadCallback callback) {
        // Always succeeds and calls back before returning, so the flag is already true when
        // onLoadSucceeded runs.
        setInterstitialLoaded(true);
        callback.onLoadSucceeded(CODE);
    }

    @Override
    public boolean isInterstitialLoaded(Activity activity) {
        // Answers from the base flag that loadInterstitial and showInterstitial maintain.
        return isInterstitialLoaded();
    }

    @Override
    public void showInterstitial(Activity activity, AdvertShowCallback callback) {
        // Cleared before showing, so one load gives one show; this stays false until the next
        // loadInterstitial.
        setInterstitialLoaded(false);
        showFullScreen(activity, "Test interstitial ad", Color.rgb(0x37, 0x47, 0x4F), callback);
    }

    @Override
    public void initVideo(Activity activity, AdvertInitCallback callback) {
        setVideoInitialized(true);
        callback.onInitSucceeded(CODE);
    }

    @Override
    public void loadVideo(Activity activity, AdvertLoadCallback callback) {
        setVideoLoaded(true);
        callback.onLoadSucceeded(CODE);
    }

    @Override
    public boolean isVideoLoaded(Activity activity) {
        return isVideoLoaded();
    }

    @Override
    public void showVideo(Activity activity, AdvertShowCallback callback) {
        setVideoLoaded(false);
        showFullScreen(activity, "Test rewarded video ad", Color.rgb(0x4A, 0x14, 0x8C), callback);
    }

    @Override
    public void showSplash(Activity activity, AdvertShowCallback callback) {
        // Splash needs no load and keeps no flag, so it can be shown at any time.
        showFullScreen(activity, "Test splash ad", Color.rgb(0x1B, 0x5E, 0x20), callback);
    }

    @Override
    public void initBanner(Activity activity, AdvertInitCallback callback) {
        setBannerInitialized(true);
        // The banner has nothing to fetch, so it is marked loaded as soon as it is initialized.
        setBannerLoaded(true);
        callback.onInitSucceeded(CODE);
    }

    @Override
    public void showBanner(final Activity activity, AdvertShowCallback callback) {
        // Removes any earlier banner first, so repeated shows leave only one banner view attached.
        removeBanner(activity);
        bannerView = placeholder(activity, "Test banner ad", Color.rgb(0x0D, 0x47, 0xA1), callback, new Runnable() {
            @Override
            public void run() {
                // Close only hides the banner: it stays attached and kept in bannerView until the
                // next show removes it and builds a new one.
                hideBanner(activity);
            }
        });
        // Uses the alignment current at this call, so a setBannerAlign takes effect at the next
        // show.
        BannerAdUtils.showBanner(activity, bannerView, bannerAlign);
        callback.onEvent(4, CODE);
    }

    @Override
    public void hideBanner(Activity activity) {
        // Hiding before any show does nothing.
        if (bannerView != null) {
            BannerAdUtils.hideBanner(activity, bannerView);
        }
    }

    @Override
    public void removeBanner(Activity activity) {
        if (bannerView != null) {
            BannerAdUtils.removeBanner(activity, bannerView);
            bannerView = null;
        }
    }

    @Override
    public void setBannerAlign(Activity activity, int align) {
        // Stored only; a banner already on screen keeps its place until it is shown again.
        bannerAlign = align;
    }

    @Override
    public void initNative(Activity activity, AdvertInitCallback callback) {
        // Succeeds without setting any flag, unlike the other formats.
        callback.onInitSucceeded(CODE);
    }

    @Override
    public boolean isNativeLoaded(Activity activity) {
        return nativeLoaded;
    }

    @Override
    public void loadNative(Activity activity, AdvertLoadCallback callback) {
        nativeLoaded = true;
        callback.onLoadSucceeded(CODE);
    }

    /**
     * Shows the native ad inside the rectangle from (x1, y1) to (x2, y2), in pixels of the
     * activity's content.
     */
    @Override
    public void showNative(final Activity activity, float x1, float y1, float x2, float y2, AdvertShowCallback callback) {
        // Any native view still on screen is detached and the flag is cleared. The ad is then
        // built whether or not loadNative ran.
        removeNative(activity);
        nativeLoaded = false;
        nativeView = placeholder(activity, "Test native ad", Color.rgb(0xBF, 0x36, 0x0C), callback, new Runnable() {
            @Override
            public void run() {
                removeNative(activity);
            }
        });
        // Example: x1=40, y1=40, x2=680, y2=400 gives a 640×360 view with left and top margins of
        // 40. The int casts drop any fractions.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) (x2 - x1), (int) (y2 - y1));
        params.leftMargin = (int) x1;
        params.topMargin = (int) y1;
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(nativeView, params);
        callback.onEvent(4, CODE);
    }

    @Override
    public void removeNative(Activity activity) {
        // Checks the parent first, so a call before any show, or a second call, only clears the
        // field.
        if (nativeView != null && nativeView.getParent() instanceof ViewGroup) {
            ((ViewGroup) nativeView.getParent()).removeView(nativeView);
        }
        nativeView = null;
    }
}
