/*
 * Callbacks for app creation and for each activity lifecycle stage. AbstractAnalyticsAdapter
 * implements this without defining them, so a concrete adapter must supply all seven.
 */
package com.drateno.android.dmp;

import android.app.Activity;
import android.app.Application;

public interface AppLifecycleListener {
	public void onAppCreate(Application app);

	public void onActivityCreated(Activity activity);

	public void onActivityStarted(Activity activity);

	public void onActivityResumed(Activity activity);

	public void onActivityPaused(Activity activity);

	public void onActivityStopped(Activity activity);

	public void onActivityDestroyed(Activity activity);
}
