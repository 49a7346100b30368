/*
 * Builds one analytics adapter per AnalyticsPlatforms.Platform value by reflection and keeps it in
 * a static map keyed by the enum constant's name. loadAdapters walks every platform. For each,
 * loadAdapter derives a class name, loads the class, checks that it extends
 * AbstractAnalyticsAdapter and creates it with its no-argument constructor. A platform whose class
 * is absent or cannot be created is only logged and left out, so getAdapters holds just the
 * adapters that loaded.
 */
package com.drateno.android.dmp;

import android.text.TextUtils;

import com.drateno.sdk.kit.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Process-wide registry of analytics adapters, keyed by AnalyticsPlatforms.Platform name.
 */
public class AnalyticsAdapterFactory {

	private static AnalyticsAdapterFactory instance = null;

	/**
	 * Static, so it is shared by the whole process; calling loadAdapters again replaces entries
	 * under the same keys.
	 */
	private static Map<String, AbstractAnalyticsAdapter> adapters = new HashMap<String, AbstractAnalyticsAdapter>();

	private AnalyticsAdapterFactory() {
	}

	public static AnalyticsAdapterFactory getInstance() {
		if (instance == null) {
			instance = new AnalyticsAdapterFactory();
		}
		return instance;
	}

	public Map<String, AbstractAnalyticsAdapter> getAdapters() {
		// Returns the live map, not a copy, so changes made by a caller alter the registry itself.
		return adapters;
	}

	public void loadAdapters() {
		for (AnalyticsPlatforms.Platform analyticsPlatform : AnalyticsPlatforms.Platform.values()) {
			loadAdapter(analyticsPlatform);
		}
	}


	private void loadAdapter(AnalyticsPlatforms.Platform analyticsPlatform) {
		// For a platform named Foo this builds "com.drateno.plugin.dmp.foo.Yodo1AnalyticsForFoo".
		String platformPrefix = analyticsPlatform.name().toLowerCase();
		String platformName = "Yodo1AnalyticsFor" + analyticsPlatform.name();
		String clsName = "com.drateno.plugin.dmp." + platformPrefix + "."
				+ platformName;

		LogUtil.logInfo("[Yodo1AnalyticsAdapterFactory] 统计 初始化 ： " + clsName);

		if (TextUtils.isEmpty(clsName)) {
			return;
		}
		try {
			Class<?> cls = Class.forName(clsName);
			// asSubclass throws ClassCastException when the class does not extend
			// AbstractAnalyticsAdapter; the catch below treats that like a missing class.
			Class<? extends AbstractAnalyticsAdapter> adp = cls
					.asSubclass(AbstractAnalyticsAdapter.class);
			// Needs an accessible no-argument constructor; otherwise the exception is caught and
			// the platform is skipped.
			AbstractAnalyticsAdapter adapterInstance = adp.newInstance();
			adapters.put(analyticsPlatform.name(), adapterInstance);
			LogUtil.logDebug("[Yodo1AnalyticsAdapterFactory] --- 实例化统计SDK: "
					+ platformName + ", 地址 = " + adapterInstance + ", 版本 = "
					+ adapterInstance.getChannel());
		} catch (Exception e) {
			LogUtil.logDebug("[Yodo1AnalyticsAdapterFactory]  --- 实例化统计SDK: "
					+ platformPrefix + " 找不到,初始化失败");
		}

	}
}
