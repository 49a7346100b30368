package com.drateno.analytics.exception;

/**
 * Thrown by a tracking call before init or when the app's signature fails the check.
 */
public class AnalyticsException extends Exception {
}
