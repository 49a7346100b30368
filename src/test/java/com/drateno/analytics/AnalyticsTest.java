/*
 * Checks that analytics calls fan out correctly. A single event goes to the sensor helper, whose
 * output is read back from the "SensorsDataAPI" log tag, and to each recording platform adapter,
 * whose calls are read from its shared static list. Other tests cover the guards before init and
 * under the signature check, the way impression stages decide when an impression uploads, and the
 * sensor's login, timer and profile calls. Package info is edited through the Robolectric shadow
 * before initialize, so the SDK reads the edited meta-data and signatures.
 */
package com.drateno.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.drateno.AdTestBase;
import com.drateno.advert.analytics.AnalyticsManager;
import com.drateno.advert.analytics.ReflectionMethodManager;
import com.drateno.advert.entity.AdvertType;
import com.drateno.analytics.exception.AnalyticsException;
import com.drateno.analytics.helper.Yodo1AnalyticsHelper;
import com.drateno.android.dmp.AnalyticsAdapterFactory;
import com.drateno.plugin.dmp.RecordingAnalyticsAdapter;
import com.drateno.sensor.Yodo1SensorHelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.HashMap;

public class AnalyticsTest extends AdTestBase {

    /**
     * The calls list is static and shared by every adapter and test, so it must be emptied before
     * each test or earlier calls leak into the counts.
     */
    @Before
    public void clearCalls() {
        RecordingAnalyticsAdapter.calls.clear();
    }

    /**
     * Counts log lines whose JSON holds "event":"<name>", so sensorEvents("adImpression") gives
     * how many impressions were uploaded.
     */
    private static long sensorEvents(String event) {
        return ShadowLog.getLogsForTag("SensorsDataAPI").stream().filter(i -> i.msg.contains("\"event\":\"" + event + "\"")).count();
    }

    /**
     * Returns the mutable info the shadow package manager serves, so later edits show up in what
     * the SDK reads.
     */
    private PackageInfo packageInfo() {
        return shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
    }

    @Test
    public void anAdEventReachesTheSensorWithItsSuperPropertiesAndEveryPlatform() throws Exception {
        initialize("demo");
        waitFor(() -> sensorEvents("adRequest") > 0);

        assertTrue(ShadowLog.getLogsForTag("SensorsDataAPI").stream().anyMatch(i -> i.msg.contains("\"event\":\"adRequest\"")
                && i.msg.contains("\"gameKey\":\"demo\"") && i.msg.contains("\"sdkType\":\"drateno_ads\"")));
        for (String platform : new String[]{"Appsflyer", "Swrve", "UMeng"}) {
            // Each adapter records the params map's toString, so key=value checks like
            // "gameKey=demo" find the super properties that were merged into the event.
            assertTrue(RecordingAnalyticsAdapter.calls.stream().anyMatch(c -> c.startsWith(platform + ".trackEventWithParams:adRequest")
                    && c.contains("gameKey=demo") && c.contains("gameBundleId=com.drateno.ads") && c.contains("sdkVersion=1.0.0") && c.contains("campaign=demo")));
        }
    }

    @Test
    public void eachHelperCallReachesTheAdapterMethodItNames() throws Exception {
        initialize("demo");
        // Clears the adRequest calls that initialize produced, so only the three helper calls
        // below are counted.
        RecordingAnalyticsAdapter.calls.clear();
        Yodo1AnalyticsHelper helper = Yodo1AnalyticsHelper.getInstance();

        helper.setPlayerLevel(7);
        helper.trackSwrveEvent("buy", new HashMap<>());
        helper.track(activity, "opened");

        // One level change reaches all three adapters, while the other two calls reach one adapter
        // each: 3 + 1 + 1 = 5, and the size check rules out any extra call.
        assertEquals(3, RecordingAnalyticsAdapter.calls.stream().filter(c -> c.endsWith(".trackLevel:7")).count());
        assertTrue(RecordingAnalyticsAdapter.calls.containsAll(Arrays.asList("Swrve.trackPurchaseWithParams:buy", "UMeng.track:opened")));
        assertEquals(5, RecordingAnalyticsAdapter.calls.size());
    }

    @Test
    public void beforeInitATrackingCallThrowsAndReachesNoAdapter() {
        // Adapters are loaded but the SDK is not initialized, so the throw comes from the missing
        // init and not from an absent adapter.
        AnalyticsAdapterFactory.getInstance().loadAdapters();
        try {
            Yodo1AnalyticsHelper.getInstance().trackEvent("early", new HashMap<>());
            fail();
        } catch (AnalyticsException expected) {
            assertTrue(RecordingAnalyticsAdapter.calls.isEmpty());
        }
    }

    @Test
    public void withTheSignatureCheckOnOnlyAListedHashPasses() throws Exception {
        packageInfo().applicationInfo.metaData.putBoolean("DRATENO_CHECK_SIGNATURE_ENABLED", true);
        packageInfo().signatures = new Signature[]{new Signature("0a1b2c3d")};
        initialize("demo");

        // Must not throw while the signature matches the listed hash; calls are cleared only after
        // it, so just the failing call is checked.
        Yodo1AnalyticsHelper.getInstance().setPlayerLevel(1);
        // Differs from the accepted value only in its last hex digit, so any change to the
        // signature must fail the check.
        packageInfo().signatures = new Signature[]{new Signature("0a1b2c3e")};
        RecordingAnalyticsAdapter.calls.clear();
        try {
            Yodo1AnalyticsHelper.getInstance().setPlayerLevel(2);
            fail();
        } catch (AnalyticsException expected) {
            assertTrue(RecordingAnalyticsAdapter.calls.isEmpty());
        }
    }

    @Test
    public void impressionStagesUploadOnlyWhereTheyEndAnImpression() throws Exception {
        initialize("demo");
        JSONObject interstitial = new JSONObject();
        JSONObject banner = new JSONObject();

        // The same JSON object builds up across calls; stages 4 and 2 add flags to the
        // interstitial without uploading, while stage 2 on a banner and stage 0 on an interstitial
        // each upload once.
        AnalyticsManager.appendImpressionAction("Mopub", AdvertType.Interstitial, 4, "default", interstitial);
        AnalyticsManager.appendImpressionAction("Mopub", AdvertType.Interstitial, 2, "default", interstitial);
        assertEquals(0, sensorEvents("adImpression"));
        AnalyticsManager.appendImpressionAction("Mopub", AdvertType.Banner, 2, "default", banner);
        assertEquals(1, sensorEvents("adImpression"));
        AnalyticsManager.appendImpressionAction("Mopub", AdvertType.Interstitial, 0, "default", interstitial);

        assertEquals(2, sensorEvents("adImpression"));
        assertTrue(interstitial.getBoolean("adClick") && interstitial.getBoolean("adComplete") && interstitial.getBoolean("adClose"));
        assertEquals("interstitialAd", interstitial.getString("adType"));
    }

    @Test
    public void theSensorRefusesCallsBeforeInit() {
        Yodo1SensorHelper.getInstance().track("early", new JSONObject());

        // The refusal is seen only through the helper's log line, and the count below shows that
        // no event got through.
        assertTrue(logged("sensor 没有初始化 无法track eventId ： early"));
        assertEquals(0, sensorEvents("early"));
    }

    @Test
    public void theSensorKeepsIdsTimesEventsAndSetsProfiles() throws Exception {
        initialize("demo");
        Yodo1SensorHelper sensor = Yodo1SensorHelper.getInstance();

        sensor.login("player-1");
        sensor.trackTimerStart("level");
        sensor.trackTimerEnd("level", new JSONObject());
        sensor.profileSet(new JSONObject().put("vip", true));
        ReflectionMethodManager.trackAppStartup();
        // Read before loginOut, which must then clear the login id and leave the anonymous id in
        // place.
        assertEquals("player-1", sensor.getLoginId());
        sensor.loginOut();

        assertTrue(ShadowLog.getLogsForTag("SensorsDataAPI").stream().anyMatch(i -> i.msg.contains("\"event\":\"level\"")
                && i.msg.contains("event_duration") && i.msg.contains("\"distinct_id\":\"player-1\"")));
        assertTrue(logged("\"type\":\"profile_set\"") && logged("\"event\":\"appStartup\""));
        assertEquals(null, sensor.getLoginId());
        assertFalse(sensor.getAnonymousId().isEmpty());
    }
}
