package com.drateno.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.rewardgame.RewardGameManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Collections;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Runs the example game under Robolectric against the stub server and plays the player's part:
 * it waits for the ads to load, shows each kind, closes the test network's ads and, as the reward
 * game page would, ends a game. Robolectric's WebView runs no script, so this drives the page's
 * bridge calls itself.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

    /**
     * How many "Drateno" log lines are already scanned. Each run prints only lines logged since
     * the last run.
     */
    private int printedLog;

    @Test
    public void play() throws Exception {
        // The stub server answers on port 18765 with the config from that folder. It is stopped in
        // finally, so the port is freed even when a step throws.
        StubServer server = StubServer.start(18765, Collections.singletonList(Paths.get("stubs/server/config")));
        try {
            ExampleGameActivity game = Robolectric.buildActivity(ExampleGameActivity.class).setup().get();
            // Waits up to 1 s for both the interstitial and the video to be loaded.
            run(() -> AdvertHelper.getInstance().isInterstitialAdLoaded(game) && AdvertHelper.getInstance().isVideoAdLoaded(game));
            game.showInterstitial();
            // A condition that never holds, so the full 1 s passes and then the 0.6 s.
            run(() -> false);
            game.showVideo();
            run(() -> false);
            game.showBanner();
            run(() -> false);
            game.showNative();
            // Child 0 of the content is the banner just shown, and child 1 is the native ad.
            closeTestAd((ViewGroup) ((ViewGroup) game.findViewById(android.R.id.content)).getChildAt(1));
            game.showSplash();
            run(() -> false);
            // The splash placeholder is the only child of the latest dialog's content.
            closeTestAd((ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0));
            game.showRewardGame();
            // The page's WebView is a private field, so it is read by reflection.
            Field field = RewardGameManager.class.getDeclaredField("webView");
            field.setAccessible(true);
            WebView page = (WebView) field.get(RewardGameManager.getInstance());
            // The WebView runs no script, so gameEnd is called here on the page's bridge.
            System.out.println("[reward game] page " + shadowOf(page).getLastLoadedUrl());
            ((RewardGameManager.JsBridge) shadowOf(page).getJavascriptInterface("androidHandler"))
                    .gameEnd("{\"activity_id\":\"a1\",\"reward_collect_id\":\"c1\"}");
            run(() -> false);
        } finally {
            server.stop();
        }
    }

    private void closeTestAd(ViewGroup testAd) throws InterruptedException {
        // Child 0 of a test ad is its label, and child 1 is its close button.
        testAd.getChildAt(1).performClick();
        run(() -> false);
    }

    /**
     * Runs the main looper for up to 1 s, or until the condition holds, then lets 0.6 s of the
     * game's clock pass; prints which network played.
     */
    private void run(BooleanSupplier until) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 1000;
        do {
            // Runs the tasks already posted to the main looper.
            shadowOf(Looper.getMainLooper()).idle();
            // Gives threads off the main looper time to post their results.
            Thread.sleep(20);
        } while (!until.getAsBoolean() && System.currentTimeMillis() < deadline);
        // Moves the clock on 0.6 s, so tasks posted with a delay also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        java.util.List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("Drateno");
        for (; printedLog < logs.size(); printedLog++) {
            String line = logs.get(printedLog).msg;
            // Prints only successful display or show lines, without the helper's tag prefix.
            if (line.contains("successfully") && (line.contains("Display [") || line.contains("Show ["))) {
                System.out.println("    network: " + line.replace("[Yodo1AdvertHelper] ", ""));
            }
        }
    }
}
