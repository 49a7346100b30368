package com.drateno.advert.rewardgame;

/**
 * Shows the error page, on the UI thread, when the page did not finish loading in time.
 */
class TimeoutRunnable implements Runnable {
    /**
     * The timer task whose helper and activity the error page uses.
     */
    final StartTimerTask task;

    TimeoutRunnable(StartTimerTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.helper.showErrorPage(task.activity);
    }
}
