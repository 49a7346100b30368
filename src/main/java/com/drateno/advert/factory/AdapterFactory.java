package com.drateno.advert.factory;

import android.app.Application;
import android.content.Context;

import com.drateno.advert.AdNetworkAdapter;
import com.drateno.advert.onlineconfig.OnlineConfig;
import com.drateno.advert.onlineconfig.OnlineConfigItem;
import com.drateno.sdk.kit.LogUtil;

import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * The network adapters of this process, keyed by lower-case ad code. Each is the class
 * com.drateno.advert.adapter.AdvertAdapter + code, made by reflection for every code the config
 * names and for the test network "drateno"; a code whose class is absent is skipped.
 */
public class AdapterFactory {

    private static AdapterFactory instance;

    private final Map<String, AdNetworkAdapter> adapters = new HashMap<>();

    public static synchronized AdapterFactory getInstance() {
        if (instance == null) {
            instance = new AdapterFactory();
        }
        return instance;
    }

    public void init(Context context) {
        // The set drops duplicate codes and keeps the order, with the test network first.
        Set<String> codes = new LinkedHashSet<>();
        // Added before the config's codes, so the test network exists even when the config names
        // none.
        codes.add("drateno");
        for (OnlineConfig.AdType adType : OnlineConfig.AdType.values()) {
            for (OnlineConfigItem item : OnlineConfig.getAdControls(adType)) {
                // For example, "Xyz" becomes "xyz", and the class looked up is AdvertAdapterxyz.
                codes.add(item.getAdCode().toLowerCase());
            }
        }
        for (String code : codes) {
            // Adapters made before are kept, so a second init neither recreates them nor repeats
            // onCreateApplication.
            if (adapters.containsKey(code)) {
                continue;
            }
            try {
                AdNetworkAdapter adapter = (AdNetworkAdapter) Class.forName("com.drateno.advert.adapter.AdvertAdapter" + code).newInstance();
                adapter.onCreateApplication((Application) context.getApplicationContext());
                adapters.put(code, adapter);
            } catch (Exception e) {
                LogUtil.d("[AdapterFactory] No adapter for the ad code [" + code + "]");
            }
        }
    }

    public Map<String, AdNetworkAdapter> getAdapters() {
        return adapters;
    }
}
