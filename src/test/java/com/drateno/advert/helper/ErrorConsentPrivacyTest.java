/*
 * Covers error caching and reporting, the consent dialog, requests for dangerous permissions, and
 * how privacy and analytics settings spread to other components. Saved errors are read straight
 * from the DRATENO_CACHED_ERRORS preference. Reports the stub server received are fetched back
 * from its /errors path, and other effects are checked through log text under a given tag. The app
 * keys edge, testdevice and demo select different stub configs. A newProcess call between two
 * initialize calls acts like a restart that keeps preferences.
 */
package com.drateno.advert.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PermissionInfo;

import com.drateno.AdTestBase;
import com.drateno.Recorder;
import com.drateno.advert.entity.AdvertType;
import com.drateno.android.dmp.AnalyticsAdapterFactory;
import com.drateno.sdk.kit.HttpUtil;
import com.drateno.sdk.kit.PrivacySettings;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

public class ErrorConsentPrivacyTest extends AdTestBase {

    /**
     * Reads the file that SpUtil writes. null means no error was ever saved, while the string []
     * means the saved errors were sent and emptied.
     */
    private String cachedErrors() {
        return activity.getSharedPreferences("drateno_sdk", Context.MODE_PRIVATE).getString("DRATENO_CACHED_ERRORS", null);
    }

    /**
     * Unlike logged, this matches only messages written under the one tag.
     */
    private static boolean loggedUnder(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(i -> i.msg.contains(text));
    }

    @Test
    public void keptErrorsAreSentAtTheNextInitializeThenCleared() throws Exception {
        initialize("edge");
        assertTrue(cachedErrors().contains("interstitialUnitId is null"));

        // Preferences survive the restart. The next initialize, under a different app key, is
        // expected to send the saved errors and leave an empty JSON array.
        newProcess();
        initialize("demo");
        waitFor(() -> "[]".equals(cachedErrors()));

        // Worked case: the error was saved under edge but is sent during the demo initialize, so
        // the report carries app_key demo.
        JSONArray reports = new JSONArray(HttpUtil.request("http://127.0.0.1:18765/errors", null));
        assertEquals("demo", reports.getJSONObject(0).getString("app_key"));
        assertEquals("Mopub", reports.getJSONObject(0).getJSONArray("errors").getJSONObject(0).getString("adCode"));
    }

    @Test
    public void aRefusedReportKeepsTheErrors() throws Exception {
        initialize("edge");
        String kept = cachedErrors();

        newProcess();
        initialize("testdevice");
        // Under testdevice the report is expected to be refused, so the saved string must stay
        // exactly as it was before.
        waitFor(() -> logged("the errors stay for the next time"));

        assertEquals(kept, cachedErrors());
    }

    @Test
    public void withFeedbackOffNothingIsKept() throws Exception {
        initialize("testdevice");

        // With feedback off, saveError writes nothing, so the key stays absent (null) rather than
        // becoming [].
        ReportErrorHelper.getInstance().saveError(activity, "drateno", 6, 0, "failed", AdvertType.Video);

        assertNull(cachedErrors());
    }

    @Test
    public void theConsentAnswerSetsTheUserConsentAndIsReported() throws Exception {
        initialize("testdevice");

        // initialize under testdevice is expected to show a consent dialog, and pressing its
        // positive button stands for agreeing.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> AdvertHelper.getInstance().sdkConfig.isUserConsent());

        // The two substrings are matched separately, so they need not come from the same log line.
        assertTrue(loggedUnder("SensorsDataAPI", "\"event\":\"setGDPR\"") && loggedUnder("SensorsDataAPI", "\"result\":\"Yes\""));
    }

    @Test
    public void theMissingDangerousPermissionsAreRequested() throws Exception {
        // CAMERA is registered as dangerous in the shadow package manager, and the app asks for
        // INTERNET and CAMERA. INTERNET is not registered as dangerous here, so only CAMERA should
        // be requested.
        PermissionInfo camera = new PermissionInfo();
        camera.name = Manifest.permission.CAMERA;
        camera.protectionLevel = PermissionInfo.PROTECTION_DANGEROUS;
        shadowOf(activity.getPackageManager()).addPermissionInfo(camera);
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName()).requestedPermissions =
                new String[]{Manifest.permission.INTERNET, Manifest.permission.CAMERA};

        initialize("testdevice");

        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, shadowOf(activity).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void privacySettingsReachEachNetworkAtStartAndAgainBeforeEachShow() throws Exception {
        PrivacySettings privacy = new PrivacySettings();
        privacy.setUserConsent(true);
        // The settings are given before initialize so that each network receives consent at
        // start-up.
        AdvertHelper.getInstance().setSdkConfig(privacy);
        initialize("demo");
        waitFor(() -> AdvertHelper.getInstance().isBannerAdLoaded(activity));

        assertTrue(loggedUnder("Appnext", "param consent=true") && loggedUnder("MoPub", "consent granted"));
        assertTrue(AnalyticsAdapterFactory.getInstance().getAdapters().get("Swrve").getSdk().isUserConsent());

        // Consent is switched off on the same object after start-up. The next showBanner is
        // expected to pass the new value on, which shows up as a revoke log under the MoPub tag.
        privacy.setUserConsent(false);
        AdvertHelper.getInstance().showBanner(activity, new Recorder());
        waitFor(() -> loggedUnder("MoPub", "consent revoked"));
    }

    @Test
    public void theAnalyticsSwitchesAreReportedToTheSensor() throws Exception {
        initialize("demo");

        AdvertHelper.getInstance().setAnalyticsTest(true);
        AdvertHelper.getInstance().setAnalyticsDebug(false);
        AdvertHelper.getInstance().setAnalyticsEnabled(true);

        // Checks only that each sensor event was logged at some point, not their order or values.
        for (String event : new String[]{"setGDPR", "setCOPPA", "setCCPA"}) {
            assertTrue(event, loggedUnder("SensorsDataAPI", "\"event\":\"" + event + "\""));
        }
    }
}
