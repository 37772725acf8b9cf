/*
 * Names the IntervalForecast table and its columns as constants, with a private constructor
 * blocking instances. It holds the same columns as DailyForecast plus IsTomorrow and IntervalId,
 * and BaseColumns adds _ID next to Id.
 */
package com.zalvafen.weatherwatch.database;

import android.provider.BaseColumns;

public final class IntervalForecastContract {
    private IntervalForecastContract(){

    }

    public static class IntervalForecastEntry implements BaseColumns {
        public static final String TABLE_NAME = "IntervalForecast";
        public static final String INTERVALFORECAST_COLUMN_ID = "Id";
        public static final String INTERVALFORECAST_COLUMN_LOCALITY = "Locality";
        public static final String INTERVALFORECAST_COLUMN_NAME = "Name";
        public static final String INTERVALFORECAST_COLUMN_MAXTEMPERATURE = "MaxTemperature";
        public static final String INTERVALFORECAST_COLUMN_MINTEMPERATURE = "MinTemperature";
        public static final String INTERVALFORECAST_COLUMN_ICONURL = "IconUrl";
        public static final String INTERVALFORECAST_COLUMN_WEATHER_ID = "WeatherId";
        public static final String INTERVALFORECAST_COLUMN_HUMIDITY= "Humidity";
        public static final String INTERVALFORECAST_COLUMN_DATE= "ForecastDate";
        /**
         * Both the today and tomorrow endpoints decode into IntervalForecast, and this is the one
         * column whose name tells their rows apart.
         */
        public static final String INTERVALFORECAST_COLUMN_ISTOMORROW= "IsTomorrow";
        public static final String INTERVALFORECAST_COLUMN_LATITUDE= "Latitude";
        public static final String INTERVALFORECAST_COLUMN_LONGITUDE= "Longitude";
        /**
         * Holds an interval id; the Interval table's own id column is also named Id.
         */
        public static final String INTERVALFORECAST_COLUMN_INTERVAL_ID= "IntervalId";
    }
}
