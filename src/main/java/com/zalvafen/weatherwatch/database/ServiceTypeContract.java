package com.zalvafen.weatherwatch.database;

import android.provider.BaseColumns;

/**
 * Column names for the ServiceType table. ServiceTypeEntry also inherits _ID from BaseColumns,
 * which is a separate name from the "Id" column declared here.
 */
public final class ServiceTypeContract {

    // To prevent someone from accidentally instantiating the contract class,
    // make the constructor private.
    private ServiceTypeContract() {}

    /* Inner class that defines the table contents */
    public static class ServiceTypeEntry implements BaseColumns {

        public static final String TABLE_NAME = "ServiceType";
        public static final String SERVICETYPE_COLUMN_ID = "Id";
        public static final String SERVICETYPE_COLUMN_NAME = "Name";
        public static final String SERVICETYPE_COLUMN_DESCRIPTION = "Description";
        public static final String SERVICETYPE_COLUMN_IMAGE_URL = "ImageUrl";
        public static final String SERVICETYPE_COLUMN_ACTIVE = "Active";

    }
}
