package com.drateno.advert.onlineconfig;

/**
 * One network in an ad type's list: its code, its share and its play cap (-1 for none), as the
 * config gives them.
 */
public class OnlineConfigItem {

    private final String adCode;
    private final String percentage;
    private final String maxPlayCount;

    /**
     * The values are kept as raw strings. Parsing them into numbers, and handling empty ones, is
     * up to the reader.
     */
    public OnlineConfigItem(String adCode, String percentage, String maxPlayCount) {
        this.adCode = adCode;
        this.percentage = percentage;
        this.maxPlayCount = maxPlayCount;
    }

    public String getAdCode() {
        return adCode;
    }

    public String getPercentage() {
        return percentage;
    }

    public String getMaxPlayCount() {
        return maxPlayCount;
    }
}
