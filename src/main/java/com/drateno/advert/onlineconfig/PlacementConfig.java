/*
 * Holds one placement's name and whether the config disables it, as read by
 * OnlineConfig.getPlacements.
 */
package com.drateno.advert.onlineconfig;

public class PlacementConfig {

    private final String name;
    private final boolean disabled;

    public PlacementConfig(String name, boolean disabled) {
        this.name = name;
        this.disabled = disabled;
    }

    public String getName() {
        return name;
    }

    public boolean isDisabled() {
        return disabled;
    }
}
