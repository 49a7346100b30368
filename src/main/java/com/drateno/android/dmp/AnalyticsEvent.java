/*
 * Event type passed to the adapters' event and tracking callbacks.
 */
package com.drateno.android.dmp;

public class AnalyticsEvent {
    public String getName() {
        throw null;
    }
}
