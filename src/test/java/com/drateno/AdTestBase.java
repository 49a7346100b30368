/*
 * Base for the Robolectric tests. Before each test it starts a stub HTTP server on port 18765 that
 * serves two config folders, resets the library's static singletons by reflection, and then builds
 * and sets up a bare Activity. After each test it stops the server. Subclasses drive the main
 * looper with waitFor and idleFor and check progress through log text with logged. Preferences are
 * not wiped, so a test can call newProcess partway through to act like a restart that keeps saved
 * state.
 */
package com.drateno;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.drateno.advert.helper.AdvertHelper;
import com.drateno.advert.open.Yodo1Advert;
import com.drateno.advert.rewardgame.RewardGameManager;
import com.drateno.android.dmp.AnalyticsAdapterFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import stub.StubServer;

/**
 * Starts the stub server (the manifest's config address) for each test and gives every test a
 * fresh process: the library's singletons are made anew, as at a new start of the game.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AdTestBase {

    protected StubServer server;
    protected Activity activity;

    @Before
    public void startServerAndActivity() throws Exception {
        server = StubServer.start(18765, Arrays.asList(Paths.get("stubs/server/config"), Paths.get("src/test/resources/config")));
        // Static fields outlive a single test in the same JVM, so each test resets them before it
        // builds its activity.
        newProcess();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Forgets every singleton of the library; saved preferences stay, as on a device. */
    protected static void newProcess() throws Exception {
        // These two holders get a fresh instance rather than null. The classes in the loop below
        // only have their instance field cleared.
        renew(Class.forName("com.drateno.advert.helper.AdvertHelper$AdvertHelperHolder"), "instance", AdvertHelper.class);
        renew(Class.forName("com.drateno.advert.rewardgame.RewardGameManager$InstanceHolder"), "instance", RewardGameManager.class);
        for (String name : new String[]{"com.drateno.onlineconfig.OnlineConfig", "com.drateno.advert.factory.AdapterFactory",
                "com.drateno.advert.helper.ReportErrorHelper", "com.drateno.advert.rewardgame.RewardGameHelper",
                "com.drateno.analytics.helper.Yodo1AnalyticsHelper", "com.drateno.sensor.Yodo1SensorHelper"}) {
            set(Class.forName(name), "instance", null);
        }
        set(Class.forName("com.drateno.analytics.helper.Yodo1AnalyticsHelper"), "context", null);
        set(Class.forName("com.drateno.advert.analytics.ReflectionMethodManager"), "appContext", null);
        // The map returned by the factory is cleared in place, so the factory object itself is
        // kept.
        AnalyticsAdapterFactory.getInstance().getAdapters().clear();
        // A static switch that some tests turn on. It is put back to false here so it does not
        // carry over into the next test.
        Yodo1Advert.loadAdForTypeMobile = false;
        // Captured logs are cleared so that logged only matches messages written after this reset.
        ShadowLog.clear();
    }

    /**
     * Builds an instance of type with its declared no-argument constructor, made accessible so
     * that a private one works, and stores it in the holder's static field.
     */
    private static void renew(Class<?> holder, String field, Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        set(holder, field, constructor.newInstance());
    }

    /**
     * Writes a static field. Passing null as the target only works for static fields, and
     * getDeclaredField finds only fields declared on type itself, not on its superclasses.
     */
    protected static void set(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @SuppressWarnings("unchecked")
    protected static <T> T get(Object owner, String name) throws Exception {
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(owner);
    }

    /** Runs the main looper until the condition holds, for at most 15 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            // Idling runs queued main-thread work before the check, so a condition made true by
            // pending callbacks passes on the first pass.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > deadline) throw new AssertionError("timed out");
            // Sleeping in real time lets work on other threads move on between checks, which
            // idling the looper alone does not do.
            Thread.sleep(20);
        }
    }

    /**
     * Advances the main looper's clock by millis and runs any delayed tasks that fall due. Unlike
     * waitFor, it never sleeps in real time.
     */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Returns true if any captured message, under any tag, contains text as a substring.
     */
    protected static boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** AdvertHelper.initialize, run until the config's result has been handled. */
    protected void initialize(String appKey) throws InterruptedException {
        AdvertHelper.getInstance().initialize(activity, appKey);
        // Waits for the log line written when the config fetch result is handled, whatever its
        // code, so tests start from a finished initialize.
        waitFor(() -> logged("getOnlineConfig code:"));
    }
}
