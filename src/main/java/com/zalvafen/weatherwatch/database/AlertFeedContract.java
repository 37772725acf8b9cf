/*
 * Names the AlertFeed table and its columns as constants so SQL written elsewhere shares one
 * spelling; the private constructor keeps the holder from being instantiated. AlertFeedEntry
 * implements BaseColumns, which adds _ID and _COUNT next to its own Id column.
 */
package com.zalvafen.weatherwatch.database;

import android.provider.BaseColumns;

public final class AlertFeedContract {
    private AlertFeedContract(){

    }

    public static class AlertFeedEntry implements BaseColumns {
        public static final String TABLE_NAME = "AlertFeed";
        /**
         * A separate column from BaseColumns._ID, whose value is "_id".
         */
        public static final String ALERTFEED_COLUMN_ID = "Id";
        public static final String ALERTFEED_COLUMN_READ = "IsRead";
        public static final String ALERTFEED_COLUMN_TYPE = "AlertType";
        public static final String ALERTFEED_COLUMN_TYPE_PARENT = "AlertTypeParent";
        public static final String ALERTFEED_COLUMN_TITLE= "AlertTitle";
        public static final String ALERTFEED_COLUMN_MESSAGE = "AlertMessage";
        public static final String ALERTFEED_COLUMN_LEVEL= "AlertLevel";
        public static final String ALERTFEED_COLUMN_IMAGE_URL = "AlertImageUrl";
        /**
         * Stored as AlertDate here, while the forecast and cyclone tables use ForecastDate for
         * their date column.
         */
        public static final String ALERTFEED_COLUMN_DATE= "AlertDate";
        public static final String ALERTFEED_COLUMN_LANGUAGEID= "LanguageId";
    }
}
