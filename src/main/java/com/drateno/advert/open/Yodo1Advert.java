package com.drateno.advert.open;

/**
 * Holds a global, writable switch that all callers share.
 */
public class Yodo1Advert {

    /**
     * When false, rewarded videos are only preloaded on Wi-Fi.
     */
    public static boolean loadAdForTypeMobile = false;
}
