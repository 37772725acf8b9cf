/*
 * Takes an event name and does nothing with it, so calls have no effect.
 */
package com.zalvafen.weatherwatch.utils;

public class AnalyticsUtils {

    public static void logEvent(String eventName) {
    }

}
