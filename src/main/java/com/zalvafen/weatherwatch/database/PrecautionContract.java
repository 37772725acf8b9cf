/*
 * Names the Precaution table and its columns as constants, with a private constructor blocking
 * instances; BaseColumns adds _ID beside Id.
 */
package com.zalvafen.weatherwatch.database;

import android.provider.BaseColumns;

public final class PrecautionContract {
    private PrecautionContract(){

    }

    public static class PrecautionEntry implements BaseColumns {
        public static final String TABLE_NAME = "Precaution";
        public static final String PRECAUTION_COLUMN_ID = "Id";
        public static final String PRECAUTION_COLUMN_NAME = "Name";
        public static final String PRECAUTION_COLUMN_DESCRIPTION = "Description";
        /**
         * Holds the same text as PrecautionTypeEntry.TABLE_NAME, so a search for that string finds
         * both.
         */
        public static final String PRECAUTION_COLUMN_TYPE = "PrecautionType";
    }
}
