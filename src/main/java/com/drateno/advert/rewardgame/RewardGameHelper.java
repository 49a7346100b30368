package com.drateno.advert.rewardgame;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.drateno.advert.callback.RewardGameCallback;
import com.drateno.advert.utils.YOnlineConfigUtils;
import com.drateno.onlineconfig.OnlineConfig;
import com.drateno.sdk.kit.HttpUtil;

import org.json.JSONObject;

/**
 * The reward game's settings, from the config params: its switch "RewardGameActivitySwitch"
 * (which counts only while the master switch "RewardGameMasterSwitch" is on), the page address
 * "RewardGameUrl", the secret key "RewardGameSecretKey" and the collect address
 * "RewardGameCollectUrl".
 */
public class RewardGameHelper {

    /**
     * Created lazily, under the class lock, in getInstance.
     */
    private static RewardGameHelper instance;

    private Context context;
    private boolean activitySwitchOn;
    private String rewardUrl;
    private String secretKey;
    private String collectUrl;

    public static synchronized RewardGameHelper getInstance() {
        if (instance == null) {
            instance = new RewardGameHelper();
        }
        return instance;
    }

    /**
     * The params are read once here, so later config changes are seen only after init runs again.
     */
    public void init(Context context) {
        this.context = context;
        OnlineConfig config = OnlineConfig.getInstance();
        // The switch must read "on" in any case, with surrounding spaces ignored. A missing param
        // counts as off.
        activitySwitchOn = YOnlineConfigUtils.isRewardGameEnabled()
                && "on".equalsIgnoreCase(config.getValue("RewardGameActivitySwitch", "off").trim());
        rewardUrl = config.getValue("RewardGameUrl", null);
        secretKey = config.getValue("RewardGameSecretKey", null);
        collectUrl = config.getValue("RewardGameCollectUrl", null);
    }

    public boolean isActivitySwitchOn() {
        return activitySwitchOn;
    }

    public String getRewardUrl() {
        return rewardUrl;
    }

    public String getSecretKey() {
        return secretKey;
    }

    /**
     * Posts the signed ids off the main thread; the server's answer (code 0 when it took the
     * collect) or the error reaches the callback on the main thread.
     */
    public void requestRewardCollect(final RewardGameCallback callback, final String activityId, final String collectId) {
        // The HTTP call blocks, so it runs on a new thread and never on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                String answer;
                try {
                    answer = HttpUtil.request(collectUrl, RewardGameRequests.buildCollectJson(context, activityId, collectId, secretKey));
                    // An answer that is not JSON throws and counts as failure. JSON without "code"
                    // reads as -1, which is also a failure.
                    success = new JSONObject(answer).optInt("code", -1) == 0;
                } catch (Exception e) {
                    success = false;
                    // On error, the exception message, possibly null, is passed in place of the
                    // answer.
                    answer = e.getMessage();
                }
                final boolean collected = success;
                final String response = answer;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // With a null callback the request is still sent, and its result is
                        // dropped.
                        if (callback != null) {
                            callback.onRewardCollectResult(collected, response);
                        }
                    }
                });
            }
        }).start();
    }
}
