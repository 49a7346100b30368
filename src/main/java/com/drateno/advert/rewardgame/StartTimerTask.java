/*
 * Timer task for the reward game's page-load timeout: its first run cancels the manager's timer,
 * so it acts once, then posts a `TimeoutRunnable` to the activity's UI thread.
 */
package com.drateno.advert.rewardgame;

import android.app.Activity;

import com.drateno.sdk.kit.LogUtil;

import java.util.TimerTask;

class StartTimerTask extends TimerTask {

    final RewardGameManager helper;
    final Activity activity;

    StartTimerTask(RewardGameManager helper, Activity act) {
        this.helper = helper;
        this.activity = act;
    }

    @Override
    public void run() {
        LogUtil.d("Yodo1RewardGameHelper", "startTimer run: ");
        helper.cancelTimer();

        if (activity != null) {
            activity.runOnUiThread(new TimeoutRunnable(this));
        }
    }
}
