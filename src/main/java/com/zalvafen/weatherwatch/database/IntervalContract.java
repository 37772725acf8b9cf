/*
 * Names the Interval table and its columns as constants, with a private constructor blocking
 * instances; BaseColumns adds _ID beside Id.
 */
package com.zalvafen.weatherwatch.database;

import android.provider.BaseColumns;

public final class IntervalContract {
    private IntervalContract(){

    }

    public static class IntervalEntry implements BaseColumns {
        public static final String TABLE_NAME = "Interval";
        public static final String INTERVAL_COLUMN_ID = "Id";
        public static final String INTERVAL_COLUMN_NAME = "Name";
        public static final String INTERVAL_COLUMN_DESCRIPTION = "Description";
        public static final String INTERVAL_COLUMN_IMAGE_URL= "ImageUrl";
    }
}
