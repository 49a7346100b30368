package com.drateno.advert.rewardgame;

import com.drateno.advert.callback.VideoCallback;

import org.json.JSONObject;

/**
 * Gets the result of every rewarded video AdvertHelper played, with the callback it was played for.
 */
public interface RewardGameAdvertListener {
    /**
     * Implementations may add keys to object; RewardGameManager adds "state".
     */
    void onVideoResult(boolean isFinished, JSONObject object, VideoCallback callback);
}
