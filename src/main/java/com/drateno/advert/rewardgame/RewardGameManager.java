/*
 * Shows a reward mini-game web page in a WebView inside a dialog, connects the page's JavaScript
 * to native ad and reward calls, and tears everything down on close. `initialize` stores the
 * callback and application, builds the dialog and WebView, and loads the reward URL taken from
 * `RewardGameHelper`. It then registers this object with `AdvertHelper` so video results come back
 * through `onVideoResult`. Page scripts call `JsBridge` methods that route into the singleton, and
 * answers go back to page functions through `callJavascript`. A 10 s timer armed on each page
 * start, and any main-frame load error, swap the page for a native error view with a close button.
 * `close` and `release` drop the callbacks, stop the timer and release the views.
 */
package com.drateno.advert.rewardgame;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.callback.VideoCallback;
import com.drateno.advert.entity.AdErrorCode;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.sdk.kit.LogUtil;

import java.lang.ref.WeakReference;
import java.util.Timer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton; all WebView, dialog and timer state lives in these fields, so only one
 * game can be on screen at a time.
 */
public class RewardGameManager implements RewardGameAdvertListener {

    /**
     * Created by `initWebView`, and blanked, detached and destroyed by `releaseView`;
     * `callJavascript` and `showErrorPage` use it without a null check.
     */
    private WebView webView;
    private RewardGameDialog dialog;
    /**
     * Holds at most one page-load timeout; `startTimer` cancels any earlier timer before making a
     * new one.
     */
    private Timer timer;
    /**
     * Set by `initialize` and null before it; supplies the context for the error-page views and
     * for the JSON builders.
     */
    private Application application;
    /**
     * Error view built lazily by `showErrorPage` and reused across calls until `releaseView`
     * clears it.
     */
    private FrameLayout container;
    private RewardGameCallback callback;
    /**
     * One instance is kept and reused so that `onVideoResult` can pick out this game's ad results
     * by identity.
     */
    private VideoAdCallback videoCallback;

    /**
     * Holder idiom: the JVM creates the instance when `getInstance` first touches this class, and
     * class initialisation makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static RewardGameManager instance = new RewardGameManager();
    }

    public static RewardGameManager getInstance() {
        return RewardGameManager.InstanceHolder.instance;
    }

    /**
     * Callbacks and the timer are cleared on any thread. View teardown must run on the main
     * thread. If this is called off the main thread with a null activity, the dialog and WebView
     * are left in place.
     */
    private void release(final Activity activity) {

        if (videoCallback != null) {
            videoCallback = null;
        }

        if (callback != null) {
            callback = null;
        }

        // Stopping the timer before the views are destroyed keeps the 10 s timeout from acting on
        // a released WebView.
        cancelTimer();

        if (Looper.myLooper() == Looper.getMainLooper()) {
            releaseView();
        } else {
            if (activity == null) return;
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    releaseView();
                }
            });
        }
    }

    /**
     * Teardown order is dialog, then error view, then WebView. Any exception is logged and
     * swallowed, so the caller never sees it, but the steps after the failing one are skipped.
     */
    private void releaseView() {

        try {

            if (dialog != null) {
                dialog.cancel();
                dialog = null;
            }

            if (container != null) {
                container.removeAllViews();
                removeFromParent(container);
                container = null;
            }


            if (webView != null) {
                LogUtil.d("Yodo1RewardGameHelper", "releaseView: release webview");
                // Loading empty content stops the current page and its scripts before the WebView
                // is detached and destroyed.
                webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                webView.clearHistory();
                // The WebView is detached from its parent before `destroy`, so no view hierarchy
                // still holds a destroyed view.
                removeFromParent(webView);
                webView.destroy();
                webView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.d("Yodo1RewardGameHelper", "releaseView: e: " + e.getMessage());
        }
    }

    private RewardGameManager() {
    }

    /**
     * Every override except `onReceivedTitle` only calls the default behaviour.
     */
    private void setupChromeClient(final Activity activity) {
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final android.webkit.JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final android.webkit.JsResult result) {
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, android.webkit.JsPromptResult result) {
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The `onReceivedError` overload that takes a `WebResourceRequest` is API 23+, so
                // older devices detect failure from the page title instead. For example, a title
                // of "404 Not Found" shows the error page. The match is case-sensitive, so "error"
                // in lowercase does not trigger it.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    if (!TextUtils.isEmpty(title)) {
                        if (title.contains("404") || title.contains("500") || title.contains("Error")) {
                            showErrorPage(activity);
                        }
                    }
                }
            }


        });
    }

    /**
     * The dialog is shown before its content is set. Both clients are installed before `loadUrl`,
     * so the first `onPageStarted` arms the timeout.
     */
    private void initWebView(final Activity activity) {

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        webView = new WebView(activity);
        webView.setLayoutParams(layoutParams);

        dialog = new RewardGameDialog(activity);
        dialog.show();
        dialog.setCancelable(true);
        dialog.setContentView(webView);

        bindBackKey(dialog);

        webView.setSaveEnabled(false);
        webView.setScrollbarFadingEnabled(false);
        // Page scripts reach the bridge methods as `androidHandler.<method>(...)`.
        webView.addJavascriptInterface(new JsBridge(activity), "androidHandler");

        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(false);
        settings.setAllowFileAccess(false);

        setupWebClient(activity, application);
        setupChromeClient(activity);
        initSettings();

        String rewardUrl = RewardGameHelper.getInstance().getRewardUrl();

        // With no URL, the dialog that was just shown is torn down. Because `release(null)` is
        // used, this works only when called on the main thread.
        if (TextUtils.isEmpty(rewardUrl)) {
            LogUtil.e("Yodo1RewardGameHelper" + "Drateno rewardGameUrl is empty");
            release(null);
            return;
        }

        webView.loadUrl(rewardUrl);
    }

    /**
     * Runs on the bridge thread. It returns state JSON to the page right away: 0 if a video ad was
     * loaded, 1 otherwise, and 1 whenever the activity is null. The ad is still requested in every
     * case. The final outcome reaches the page later through `onVideoResult` and `adEndResult`.
     */
    private String startAd(Activity activity) {

        boolean videoReady = (activity != null);

        if (videoReady) {
            videoReady = AdvertHelper.getInstance().isVideoAdLoaded(activity);
        }

        if (activity != null && !videoReady) {
            LogUtil.d("Yodo1RewardGameHelper", "doAdStart: video ad is not loaded!");
        }

        if (videoCallback == null) {
            videoCallback = new VideoAdCallback();
        }

        AdvertHelper.getInstance().showVideoAd(activity, videoCallback);

        return RewardGameRequests.buildStateJson(videoReady ? 0 : 1);
    }

    /**
     * Returns null when the bridge's weak reference to the activity has been cleared.
     */
    private String getDeviceInfo(Activity activity) {
        if (activity == null) return null;
        return RewardGameRequests.buildConfigJson(activity, application);
    }

    /**
     * Does nothing when the activity is null or the activity switch is off. Otherwise it builds
     * the WebView and dialog before registering as the ad listener.
     */
    public void initialize(Activity activity, RewardGameCallback callback) {

        if (activity == null) {
            LogUtil.e("Yodo1RewardGameHelper" + "Drateno Reward game initialization failed, activity is null, please check your code.");
            return;
        }

        if (!RewardGameHelper.getInstance().isActivitySwitchOn()) {
            LogUtil.e("Yodo1RewardGameHelper" + "Drateno RewardGameActivitySwitch is off.");
            return;
        }

        this.callback = callback;
        this.application = activity.getApplication();

        initWebView(activity);

        AdvertHelper.getInstance().setRewardGame(this);

    }

    /**
     * Reads the optional "callback" field from the page's JSON. For example, {"callback":"f"}
     * gives action "f". Malformed JSON or a missing key leaves the action null, and signed JSON is
     * still built with the helper's secret key.
     */
    private String signMessage(String message) {

        String action = null;

        try {
            JSONObject object = new JSONObject(message);
            if (object.has("callback")) {
                action = object.getString("callback");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return RewardGameRequests.buildCallbackJson(application, action, RewardGameHelper.getInstance().getSecretKey());
    }

    /**
     * Only the first key-down of Back is handled; repeats and key-up events fall through.
     * Returning true consumes the event, so the dialog's own cancel does not run, and `close`
     * releases everything instead. Key events arrive on the main thread, so `close(null)` still
     * removes the views.
     */
    private void bindBackKey(RewardGameDialog dialog) {
        if (dialog == null) return;
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN) {

                    LogUtil.d("Yodo1RewardGameHelper", "clicked back key");
                    close(null);

                    return true;
                }

                return false;
            }
        });
    }

    /**
     * `context` is the application passed in by `initWebView`; it is used to build device info and
     * to open external links.
     */
    private void setupWebClient(final Activity activity, final Context context) {
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                // Fires for every finished load, including in-page navigations. It disarms the
                // timeout and pushes device info to the page's `deviceInfoResult`.
                super.onPageFinished(view, url);
                LogUtil.d("Yodo1RewardGameHelper", "onPageFinished: ");
                //webpage loaded, cancel the timer
                cancelTimer();
                callJavascript("deviceInfoResult", RewardGameRequests.buildConfigJson(activity, context));
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Each page start replaces the Timer of an earlier one. If the 10 s mark passes with
                // no finish, the error page is shown.
                startTimer(activity);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // Only the page itself failing ends the game; a failed image or script does not.
                if (!request.isForMainFrame()) return;

                // The host callback hears about the failure before the error view replaces the
                // page.
                if (callback != null) {
                    callback.onRewardGameShowFailed(String.valueOf(error.getDescription()));
                }

                LogUtil.d("Yodo1RewardGameHelper", "webview load url onReceivedError, will close the view");

                showErrorPage(activity);
            }

            // Always returns true, so the WebView never navigates on its own. Same-origin links
            // load in place; anything else goes to `openExternally`.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (isSameOrigin(url, RewardGameHelper.getInstance().getRewardUrl())) {
                    view.loadUrl(url);
                } else {
                    openExternally(context, url);
                }

                return true;
            }


        });
    }

    /**
     * Scheme and host are compared case-insensitively and ports exactly. `Uri.getPort` returns -1
     * when no port is written, so an explicit ":443" against a base with no port counts as a
     * different origin. An empty URL or base is never same-origin.
     */
    private static boolean isSameOrigin(String url, String baseUrl) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(baseUrl)) return false;
        Uri target = Uri.parse(url);
        Uri base = Uri.parse(baseUrl);
        return base.getHost() != null && base.getHost().equalsIgnoreCase(target.getHost())
                && base.getScheme() != null && base.getScheme().equalsIgnoreCase(target.getScheme())
                && base.getPort() == target.getPort();
    }

    /**
     * Only http and https links leave the app; other schemes are dropped. `FLAG_ACTIVITY_NEW_TASK`
     * is needed because the context is an application, not an activity. A failure such as no app
     * handling the link is only logged.
     */
    private static void openExternally(Context context, String url) {
        if (context == null || TextUtils.isEmpty(url)) return;
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme();
        if (!"http".equalsIgnoreCase(scheme) && !"https".equalsIgnoreCase(scheme)) return;
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            LogUtil.d("Yodo1RewardGameHelper", "openExternally: e: " + e.getMessage());
        }
    }

    // Escapes a value so it stays inside a single-quoted JavaScript string literal.
    private static String escapeJsString(String value) {
        if (value == null) return null;
        // Backslashes are replaced first. Otherwise the backslashes added for quotes would be
        // doubled again: a'b must become a\'b, not a\\'b.
        return value.replace("\\", "\\\\")
                .replace("'", "\\'")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    /**
     * Must run on the main thread. Because "javascript:" is read as a statement label by
     * `evaluateJavascript`, the same string works on both paths. A null or empty param calls
     * `action()` with no argument. For example, ("f", "x") runs f('x').
     */
    private void callJavascript(final String action, final String param) {

        final String prefixUrl = "javascript:" + action + "('" + escapeJsString(param) + "')";

        String url;

        if (!TextUtils.isEmpty(param)) {
            url = prefixUrl;
        } else {
            url = "javascript:" + action + "()";
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            webView.loadUrl(url);
        } else {
            webView.evaluateJavascript(url, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {
                }
            });
        }
    }

    /**
     * Marshals to the main thread. When called off it with a null activity, as `onVideoResult`
     * does, the result is dropped, so it reaches the page only if the ad result arrives on the
     * main thread.
     */
    private void notifyAdEnd(final Activity activity, final JSONObject object) {
        LogUtil.d("Yodo1RewardGameHelper", "doAdEnd:");

        if (Looper.myLooper() == Looper.getMainLooper()) {
            getInstance().callJavascript("adEndResult", object.toString());

        } else {
            if (activity == null) return;

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getInstance().callJavascript("adEndResult", object.toString());
                }
            });
        }
    }

    /**
     * Either ID may be absent and is then passed as null. Malformed JSON means no reward collect
     * request is made.
     */
    private void onGameEnd(String msg) {
        LogUtil.d("Yodo1RewardGameHelper", "gameEnd: jsonObject: " + msg);

        try {
            JSONObject jsonObject = new JSONObject(msg);
            String collectId = null;
            String activityId = null;

            if (jsonObject.has("reward_collect_id")) {
                collectId = jsonObject.getString("reward_collect_id");
            }

            if (jsonObject.has("activity_id")) {
                activityId = jsonObject.getString("activity_id");
            }

            RewardGameHelper.getInstance().requestRewardCollect(callback, activityId, collectId);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Shared exit used by the Back key, the error-page close button and the page's `gameClose`.
     */
    public void close(Activity activity) {
        release(activity);
    }

    private void initSettings() {

    }

    /**
     * The timer fires 10000 ms after the page starts, with a 1000 ms repeat. `StartTimerTask`
     * cancels the timer on its first run, so it acts once unless `onPageFinished` cancels it
     * earlier.
     */
    private void startTimer(final Activity activity) {
        LogUtil.d("Yodo1RewardGameHelper", "startTimer: ");
        cancelTimer();
        timer = new Timer();
        StartTimerTask task = new StartTimerTask(this, activity);
        timer.schedule(task, 10000L, 1000L);
    }

    /**
     * Package-private so the timer task can stop its own timer. The field is nulled, so repeated
     * calls and a later `startTimer` find no stale timer.
     */
    final void cancelTimer() {
        try {
            if (timer != null) {
                LogUtil.d("Yodo1RewardGameHelper", "cancelTimer: ");
                timer.cancel();
                timer.purge();
                timer = null;
            }
        } catch (Exception e) {
            LogUtil.d("Yodo1RewardGameHelper", "cancelTimer: error: " + e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * Swaps the dialog's content from the WebView to a white view with a top-right close icon. It
     * then blanks and hides the WebView, which stays alive until `release`.
     */
    final void showErrorPage(final Activity activity) {
        LogUtil.d("Yodo1RewardGameHelper", "setErrorPage: ");

        cancelTimer();

        if (container == null) {
            container = new FrameLayout(application);
            container.setBackgroundColor(Color.WHITE);
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            container.setLayoutParams(layoutParams);


            ImageView imageView = new ImageView(application);
            imageView.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
            FrameLayout.LayoutParams closeParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            closeParams.gravity = Gravity.TOP | Gravity.END;
            closeParams.setMargins(0, 20, 20, 0);
            imageView.setLayoutParams(closeParams);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    close(activity);
                }
            });
            container.addView(imageView);
        }


        if (dialog != null && container != null) {
            // A view can have only one parent. On a second call the container is still attached,
            // and `setContentView` would otherwise throw.
            removeFromParent(container);
            dialog.setContentView(container);
        }


        webView.loadUrl("about:blank");
        webView.setVisibility(View.GONE);
    }

    /**
     * Ignores results for other callers' callbacks. It adds "state" (0 for finished, 1 otherwise)
     * to the given object, changing it in place, and forwards it to the page's `adEndResult`.
     */
    @Override
    public void onVideoResult(boolean isFinished, JSONObject object, VideoCallback callback) {
        if (object == null) return;
        if (callback == null) return;

        if (callback.equals(videoCallback)) {
            try {
                object.put("state", isFinished ? 0 : 1);
                notifyAdEnd(null, object);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only a failed show acts. On the main thread it reports state 1 to the page's
     * `adStartResult`; on any other thread it only logs.
     */
    class VideoAdCallback implements VideoCallback {

        @Override
        public void onVideoClicked() {

            LogUtil.d("Yodo1RewardGameHelper", "onVideoClicked: ");
        }

        @Override
        public void onVideoClosed(boolean isCompletion) {
            LogUtil.d("Yodo1RewardGameHelper", "onVideoClosed() called with: isFinished = [" + isCompletion + "]");
        }

        @Override
        public void onVideoShow() {
            LogUtil.d("Yodo1RewardGameHelper", "onVideoShow: ");
        }

        @Override
        public void onVideoShowFailed(AdErrorCode errorCode) {
            LogUtil.d("Yodo1RewardGameHelper", "onVideoShowFailed() called with: errorCode = [" + errorCode + "]");

            if (Looper.myLooper() == Looper.getMainLooper()) {
                getInstance().callJavascript("adStartResult", RewardGameRequests.buildStateJson(1));
            }
        }
    }

    /**
     * Detaching is done only through a `ViewGroup` parent, which is how a view is freed before
     * being added somewhere else.
     */
    private void removeFromParent(View view) {
        if (view == null) return;
        ViewParent parent = view.getParent();
        if (parent == null) return;
        if (parent instanceof ViewGroup) {
            ((ViewGroup) parent).removeView(view);
        }
    }

    /**
     * Exposed to page scripts as `androidHandler`, whose methods are called on a WebView
     * background thread. The activity is held weakly so the page does not keep it alive; after
     * collection, `activity.get()` yields null.
     */
    public static class JsBridge {

        private WeakReference<Activity> activity;

        private JsBridge(Activity activity) {
            this.activity = new WeakReference<>(activity);
        }

        @JavascriptInterface
        public String sign(String msg) {

            LogUtil.d("Yodo1RewardGameHelper", "deviceInfo() called with: msg = [" + msg + "]");

            return getInstance().signMessage(msg);
        }

        /**
         * Only acknowledges the page's call with an empty string.
         */
        @JavascriptInterface
        public String gameStart(String msg) {
            LogUtil.d("Yodo1RewardGameHelper", "gameStart() called with: msg = [" + msg + "]");

            return "";
        }

        @JavascriptInterface
        public String deviceInfo(String msg) {

            LogUtil.d("Yodo1RewardGameHelper", "deviceInfo() called with: msg = [" + msg + "]");

            return getInstance().getDeviceInfo(activity.get());
        }

        /**
         * Runs off the main thread, so the views are removed only while the weakly held activity
         * still exists.
         */
        @JavascriptInterface
        public String gameClose(String msg) {

            LogUtil.d("Yodo1RewardGameHelper", "gameClose() called");

            getInstance().close(activity.get());
            return "";
        }

        @JavascriptInterface
        public String gameEnd(String msg) {

            LogUtil.d("Yodo1RewardGameHelper", "gameEnd() called with: msg = " + msg);

            getInstance().onGameEnd(msg);

            return "";
        }

        /**
         * The page receives the state JSON from `startAd` synchronously, as this call's return
         * value.
         */
        @JavascriptInterface
        public String adStart(String msg) {
            LogUtil.d("Yodo1RewardGameHelper", "adStart() called with: msg = [" + msg + "]");

            return getInstance().startAd(activity.get());
        }

    }
}
