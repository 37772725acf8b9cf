/*
 * Names the Service table and its columns as constants, with a private constructor blocking
 * instances. Each row stores an address, a type, an image URL, a telephone and a coordinate pair,
 * and BaseColumns adds _ID and _COUNT next to Id.
 */
package com.zalvafen.weatherwatch.database;

import android.provider.BaseColumns;

public final class ServiceContract {
    private ServiceContract(){

    }

    public static class ServiceEntry implements BaseColumns {
        public static final String TABLE_NAME = "Service";
        public static final String SERVICE_COLUMN_ID = "Id";
        public static final String SERVICE_COLUMN_NAME = "Name";
        public static final String SERVICE_COLUMN_ADDRESS = "Address";
        public static final String SERVICE_COLUMN_TYPE = "Type";
        public static final String SERVICE_COLUMN_IMAGEURL = "ImageUrl";
        public static final String SERVICE_COLUMN_TELEPHONE = "Telephone";
        public static final String SERVICE_COLUMN_LATITUDE = "Latitude";
        public static final String SERVICE_COLUMN_LONGITUDE = "Longitude";
    }
}
