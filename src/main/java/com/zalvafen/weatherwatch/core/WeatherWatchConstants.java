/*
 * Drawer menu labels; LeftDrawer matches entries 1 and 6 against tapped label text.
 */
package com.zalvafen.weatherwatch.core;

public class WeatherWatchConstants {
    public static final String[] MENU = {
            "Alerts",
            "Emergency Info",
            "Weather",
            "Cyclone",
            "Rainfall",
            "Sea",
            "About",
            "Emergency Numbers"
    };
}
