/*
 * Names the DailyForecast table and its columns as constants, with a private constructor blocking
 * instances. Its columns match IntervalForecast's apart from IsTomorrow and IntervalId, and
 * BaseColumns adds _ID next to Id.
 */
package com.zalvafen.weatherwatch.database;

import android.provider.BaseColumns;

public final class DailyForecastContract {
    private DailyForecastContract(){

    }

    public static class DailyForecastEntry implements BaseColumns {
        public static final String TABLE_NAME = "DailyForecast";
        public static final String DAILYFORECAST_COLUMN_ID = "Id";
        public static final String DAILYFORECAST_COLUMN_LOCALITY = "Locality";
        public static final String DAILYFORECAST_COLUMN_NAME = "Name";
        public static final String DAILYFORECAST_COLUMN_MAXTEMPERATURE = "MaxTemperature";
        public static final String DAILYFORECAST_COLUMN_MINTEMPERATURE = "MinTemperature";
        public static final String DAILYFORECAST_COLUMN_ICONURL = "IconUrl";
        public static final String DAILYFORECAST_COLUMN_WEATHER_ID = "WeatherId";
        public static final String DAILYFORECAST_COLUMN_HUMIDITY= "Humidity";
        /**
         * The constant is named _DATE but the column text is ForecastDate, shared with the other
         * forecast tables.
         */
        public static final String DAILYFORECAST_COLUMN_DATE= "ForecastDate";
        public static final String DAILYFORECAST_COLUMN_LATITUDE= "Latitude";
        public static final String DAILYFORECAST_COLUMN_LONGITUDE= "Longitude";
    }
}
