/*
 * Drives the reward game end to end: each test initializes with an app key, opens the game through
 * the advert helper with a recorder as its callback, and then plays the page's part by calling the
 * JavaScript bridge or the web view client directly. Private manager fields such as the web view,
 * dialog, error container and timer are read through the base class's get helper, to check what
 * the manager built and later dropped. The recorder's call list keeps the order of callbacks. The
 * app key decides the outcome: "edge" leads to a failed collect and "testdevice" to no game at
 * all.
 */
package com.drateno.advert.rewardgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.drateno.AdTestBase;
import com.drateno.Recorder;
import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.sdk.kit.HttpUtil;

import org.json.JSONObject;
import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class RewardGameTest extends AdTestBase {

    /**
     * Callback target for showRewardGame; its calls list gets entries such as "collect:true" or
     * "gameFailed" in the order they happen.
     */
    private final Recorder recorder = new Recorder();
    private final RewardGameManager game = RewardGameManager.getInstance();

    /**
     * Returns the manager's web view field, which is null when the manager built no game, as with
     * the "testdevice" key.
     */
    private WebView open(String appKey) throws Exception {
        initialize(appKey);
        AdvertHelper.getInstance().showRewardGame(activity, recorder);
        return get(RewardGameManager.getInstance(), "webView");
    }

    /**
     * The page talks to the app only through the object registered under "androidHandler", so
     * calling it directly acts as the page would.
     */
    private static RewardGameManager.JsBridge bridge(WebView webView) {
        return (RewardGameManager.JsBridge) shadowOf(webView).getJavascriptInterface("androidHandler");
    }

    /**
     * Both fields must be null: the manager has let go of the web view and the dialog, not just
     * hidden them.
     */
    private boolean released() throws Exception {
        return get(RewardGameManager.getInstance(), "webView") == null && get(RewardGameManager.getInstance(), "dialog") == null;
    }

    @Test
    public void theGameOpensItsPageAndTheBridgeAnswersDeviceInfoAndAServerCheckedSign() throws Exception {
        WebView webView = open("demo");

        assertTrue(AdvertHelper.getInstance().isRewardGameReady());
        assertEquals("http://127.0.0.1:18765/reward/game", shadowOf(webView).getLastLoadedUrl());
        assertTrue(((RewardGameDialog) get(RewardGameManager.getInstance(), "dialog")).isShowing());
        assertEquals("demo", new JSONObject(bridge(webView).deviceInfo("{}")).getString("app_key"));
        // The sign answer is posted unchanged to the collect endpoint; code 0 there shows the
        // server accepts the signature the bridge produced.
        JSONObject signed = new JSONObject(bridge(webView).sign("{\"callback\":\"onSigned\"}"));
        assertEquals("onSigned", signed.getString("callback"));
        assertEquals(0, new JSONObject(HttpUtil.request("http://127.0.0.1:18765/reward/collect", signed.toString())).getInt("code"));
    }

    @Test
    public void adStartPlaysAVideoWhoseEndReachesThePage() throws Exception {
        WebView webView = open("demo");
        // The flag must be set before waiting, or the video ad never reports loaded and adStart
        // has nothing to play.
        Yodo1Advert.loadAdForTypeMobile = true;
        waitFor(() -> AdvertHelper.getInstance().isVideoAdLoaded(activity));

        assertEquals(0, new JSONObject(bridge(webView).adStart("{}")).getInt("state"));
        waitFor(() -> logged("VideoAd onAdClosed"));
        // Lets the script that the manager posts after the close reach the web view before it is
        // read.
        idleFor(500);

        String script = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(script, script.startsWith("javascript:adEndResult('") && script.contains("\"state\":0"));
    }

    @Test
    public void gameEndCollectsTheRewardAndABadSignFails() throws Exception {
        bridge(open("demo")).gameEnd("{\"activity_id\":\"a1\",\"reward_collect_id\":\"c1\"}");
        waitFor(() -> !recorder.calls.isEmpty());
        // Closing, starting a new process and clearing the "drateno_sdk" preferences make the
        // second open start fresh under the other key, so its result depends only on that key.
        game.close(activity);
        newProcess();
        activity.getSharedPreferences("drateno_sdk", 0).edit().clear().apply();

        bridge(open("edge")).gameEnd("{\"activity_id\":\"a1\",\"reward_collect_id\":\"c2\"}");
        waitFor(() -> recorder.calls.size() == 2);

        // The order shows that the "demo" game collected and the "edge" game was refused.
        assertEquals(Arrays.asList("collect:true", "collect:false"), recorder.calls);
    }

    @Test
    public void gameCloseAndTheBackKeyReleaseTheDialog() throws Exception {
        bridge(open("demo")).gameClose("{}");
        assertTrue(released());

        // A second show needs no new initialize; the back key on the new dialog must release just
        // as gameClose did.
        AdvertHelper.getInstance().showRewardGame(activity, recorder);
        RewardGameDialog dialog = get(RewardGameManager.getInstance(), "dialog");
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(released());
    }

    /**
     * Minimal request with only the URL and main-frame flag varying, which is all the error
     * handling here looks at.
     */
    private static WebResourceRequest request(String url, boolean mainFrame) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void aPageThatFailsShowsTheErrorPageWhoseCloseReleases() throws Exception {
        WebView webView = open("demo");
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "unreachable"; }
        };

        // A failed sub-resource, such as an image, must neither report failure nor hide the game.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request("http://127.0.0.1:18765/reward/logo.png", false), error);
        assertTrue("a failed image leaves the game", recorder.calls.isEmpty() && webView.getVisibility() == android.view.View.VISIBLE);

        // Only a main-frame failure reports gameFailed, hides the web view and attaches the error
        // page.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request("http://127.0.0.1:18765/reward/game", true), error);

        assertEquals(Arrays.asList("gameFailed"), recorder.calls);
        ViewGroup errorPage = get(RewardGameManager.getInstance(), "container");
        assertTrue(errorPage.getParent() != null && webView.getVisibility() == android.view.View.GONE);
        // The error page's first child is its close control; clicking it must release like
        // gameClose.
        errorPage.getChildAt(0).performClick();
        assertTrue(released());
    }

    @Test
    public void aPageThatDoesNotFinishInTimeShowsTheErrorPage() throws Exception {
        WebView webView = open("demo");

        // A start with no matching finish lets the load timeout fire, which puts up the error
        // container and loads about:blank into the web view.
        shadowOf(webView).getWebViewClient().onPageStarted(webView, "http://127.0.0.1:18765/reward/game", null);

        waitFor(() -> {
            try {
                return get(RewardGameManager.getInstance(), "container") != null;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        assertEquals("about:blank", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void aSecondPageStartReplacesTheFirstTimeout() throws Exception {
        WebView webView = open("demo");
        WebViewClient client = shadowOf(webView).getWebViewClient();

        client.onPageStarted(webView, "http://127.0.0.1:18765/reward/game", null);
        // Keeps the first start's Timer so it can be probed after the second start replaces it.
        Timer first = get(RewardGameManager.getInstance(), "timer");
        client.onPageStarted(webView, "http://127.0.0.1:18765/reward/game?level=2", null);
        client.onPageFinished(webView, "http://127.0.0.1:18765/reward/game?level=2");

        // Timer.schedule throws IllegalStateException on a cancelled Timer, so reaching fail()
        // means the first timeout was never cancelled and could still show the error page over the
        // loaded page.
        try {
            first.schedule(new TimerTask() {
                public void run() {
                }
            }, 60000);
            fail("the first page's timeout still runs");
        } catch (IllegalStateException cancelled) {
            // a cancelled Timer takes no more tasks
        }
    }

    @Test
    public void withASwitchOffNothingOpens() throws Exception {
        assertNull(open("testdevice"));
        assertFalse(AdvertHelper.getInstance().isRewardGameReady());
    }
}
