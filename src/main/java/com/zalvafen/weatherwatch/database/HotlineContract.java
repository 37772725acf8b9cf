/*
 * Names the Hotline table and its columns as constants, with the private constructor blocking
 * instances. Each row has Number, Name, Priority, Authority and Icon, and BaseColumns adds _ID.
 */
package com.zalvafen.weatherwatch.database;

import android.provider.BaseColumns;

public final class HotlineContract {
    private HotlineContract(){

    }

    public static class HotlineEntry implements BaseColumns {
        public static final String TABLE_NAME = "Hotline";
        public static final String HOTLINE_COLUMN_ID = "Id";
        public static final String HOTLINE_COLUMN_NUMBER = "Number";
        public static final String HOTLINE_COLUMN_NAME = "Name";
        public static final String HOTLINE_COLUMN_PRIORITY = "Priority";
        public static final String HOTLINE_COLUMN_AUTHORITY = "Authority";
        public static final String HOTLINE_COLUMN_ICON = "Icon";
    }
}
