/*
 * Holds the push topic names for each platform in development and production, the environment
 * name, and the channel ID used when posting notifications.
 */
package com.zalvafen.weatherwatch.utils;

public class Constants {


    // Develop Topic

    public static final String AndroidTopicDevelopment = "androiddev2";
    public static final String IosTopicDevelopment = "iosdev";

    // Production Topic

    public static final String AndroidTopicProduction = "android";
    public static final String IosTopicProduction = "ios";

    public static final String Environment = "Production";

    public static final String NotificationChannelId = "weather_notification";

}
