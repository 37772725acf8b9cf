/*
 * Names the DayForecast table and its columns as constants, with a private constructor blocking
 * instances. Unlike the daily and interval forecast tables it has no locality, coordinates or
 * humidity, and instead holds text-like columns such as Summary, Wind, Sea, Weather and
 * WeatherBrief.
 */
package com.zalvafen.weatherwatch.database;

import android.provider.BaseColumns;

public final class DayForecastContract {
    private DayForecastContract(){

    }

    public static class DayForecastEntry implements BaseColumns {
        public static final String TABLE_NAME = "DayForecast";
        public static final String DAYFORECAST_COLUMN_ID = "Id";
        public static final String DAYFORECAST_COLUMN_MAXTEMPERATURE = "MaxTemperature";
        public static final String DAYFORECAST_COLUMN_MINTEMPERATURE = "MinTemperature";
        public static final String DAYFORECAST_COLUMN_ICONURL = "IconUrl";
        public static final String DAYFORECAST_COLUMN_WEATHER_ID = "WeatherId";
        public static final String DAYFORECAST_COLUMN_SUMMARY= "Summary";
        /**
         * The column text is ForecastDate even though the constant ends in _DATE.
         */
        public static final String DAYFORECAST_COLUMN_DATE= "ForecastDate";
        public static final String DAYFORECAST_COLUMN_WIND= "Wind";
        public static final String DAYFORECAST_COLUMN_SEA= "Sea";
        public static final String DAYFORECAST_COLUMN_WEATHER= "Weather";
        public static final String DAYFORECAST_COLUMN_PROBABILITY= "Probability";
        public static final String DAYFORECAST_COLUMN_WEATHERBRIEF= "WeatherBrief";
    }
}
