/*
 * Holds three independent yes-or-no choices with plain getters and setters and no checks, all
 * false until set. Yodo1Analytics keeps one shared instance and passes it whole to its helper
 * after each change.
 */
package com.drateno.sdk.kit;

/**
 * The player's privacy choices, which the game hands to AdvertHelper.setSdkConfig.
 */
public class PrivacySettings {

    private boolean userConsent;
    private boolean tagForUnderAgeOfConsent;
    private boolean doNotSell;

    public boolean isUserConsent() {
        return userConsent;
    }

    public void setUserConsent(boolean userConsent) {
        this.userConsent = userConsent;
    }

    public boolean isTagForUnderAgeOfConsent() {
        return tagForUnderAgeOfConsent;
    }

    public void setTagForUnderAgeOfConsent(boolean tagForUnderAgeOfConsent) {
        this.tagForUnderAgeOfConsent = tagForUnderAgeOfConsent;
    }

    public boolean isDoNotSell() {
        return doNotSell;
    }

    public void setDoNotSell(boolean doNotSell) {
        this.doNotSell = doNotSell;
    }
}
