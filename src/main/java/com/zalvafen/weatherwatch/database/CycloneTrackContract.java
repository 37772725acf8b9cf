/*
 * Defines the CycloneTrack table name and its column names as constants, with a private
 * constructor so the holder is never instantiated. Position, coordinates, speed, pressure,
 * humidity and the temperature range each get their own column, and BaseColumns contributes _ID on
 * top of the Id column.
 */
package com.zalvafen.weatherwatch.database;

import android.provider.BaseColumns;

public final class CycloneTrackContract {
    private CycloneTrackContract(){

    }

    public static class CycloneTrackEntry implements BaseColumns {
        public static final String TABLE_NAME = "CycloneTrack";
        public static final String CYCLONETRACK_COLUMN_ID = "Id";
        public static final String CYCLONETRACK_COLUMN_POSITION = "Position";
        public static final String CYCLONETRACK_COLUMN_CYCLONE = "Cyclone";
        public static final String CYCLONETRACK_COLUMN_DIRECTION = "Direction";
        public static final String CYCLONETRACK_COLUMN_MAXTEMPERATURE = "MaxTemperature";
        public static final String CYCLONETRACK_COLUMN_MINTEMPERATURE = "MinTemperature";
        public static final String CYCLONETRACK_COLUMN_LATITUDE = "Latitude";
        public static final String CYCLONETRACK_COLUMN_LONGITUDE = "Longitude";
        public static final String CYCLONETRACK_COLUMN_SPEED = "Speed";
        public static final String CYCLONETRACK_COLUMN_ATMOSPHERIC_PRESSURE = "AtmosphericPressure";
        public static final String CYCLONETRACK_COLUMN_HUMIDITY = "Humidity";
        /**
         * The constant is named _DATE but the stored column is ForecastDate, so queries must go
         * through the constant rather than a guessed string.
         */
        public static final String CYCLONETRACK_COLUMN_DATE = "ForecastDate";
        public static final String CYCLONETRACK_COLUMN_IMAGE_URL= "ImageUrl";
        public static final String CYCLONETRACK_COLUMN_LEVEL= "Level";
    }
}
