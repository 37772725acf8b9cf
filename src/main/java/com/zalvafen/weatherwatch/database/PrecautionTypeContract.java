/*
 * Names the PrecautionType table and its columns as constants, with a private constructor blocking
 * instances; BaseColumns adds _ID beside Id.
 */
package com.zalvafen.weatherwatch.database;

import android.provider.BaseColumns;

public final class PrecautionTypeContract {
    private PrecautionTypeContract(){

    }

    public static class PrecautionTypeEntry implements BaseColumns {
        public static final String TABLE_NAME = "PrecautionType";
        public static final String PRECAUTIONTYPE_COLUMN_ID = "Id";
        public static final String PRECAUTIONTYPE_COLUMN_NAME = "Name";
        public static final String PRECAUTIONTYPE_COLUMN_DESCRIPTION = "Description";
        public static final String PRECAUTIONTYPE_COLUMN_IMAGE_URL= "ImageUrl";
    }
}
