/*
 * Names the AlertType table and its columns as constants for SQL written elsewhere, with a private
 * constructor blocking instances. ParentId sits beside Id, and BaseColumns adds _ID.
 */
package com.zalvafen.weatherwatch.database;

import android.provider.BaseColumns;

public final class AlertTypeContract {
    private AlertTypeContract(){

    }

    public static class AlertTypeEntry implements BaseColumns {
        public static final String TABLE_NAME = "AlertType";
        public static final String ALERTTYPE_COLUMN_ID = "Id";
        public static final String ALERTTYPE_COLUMN_NAME = "Name";
        public static final String ALERTTYPE_COLUMN_DESCRIPTION = "Description";
        public static final String ALERTTYPE_COLUMN_IMAGE_URL = "ImageUrl";
        public static final String ALERTTYPE_COLUMN_PARENT_ID = "ParentId";
    }
}
