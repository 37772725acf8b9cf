/*
 * Names the Communique table and its columns as shared constants, with the private constructor
 * blocking instances. Rows carry both a LanguageId and a BulletinId, the same two ids
 * GetCommunique takes as query parameters, and BaseColumns adds _ID and _COUNT next to Id.
 */
package com.zalvafen.weatherwatch.database;

import android.provider.BaseColumns;

public final class CommuniqueContract {
    private CommuniqueContract(){

    }

    public static class CommuniqueEntry implements BaseColumns {
        public static final String TABLE_NAME = "Communique";
        public static final String COMMUNIQUE_COLUMN_ID = "Id";
        public static final String COMMUNIQUE_COLUMN_TITLE = "Title";
        public static final String COMMUNIQUE_COLUMN_MESSAGE = "Message";
        public static final String COMMUNIQUE_COLUMN_DESCRIPTION = "Description";
        public static final String COMMUNIQUE_COLUMN_COUNTRYID = "CountryId";
        public static final String COMMUNIQUE_COLUMN_LANGUAGEID = "LanguageId";
        public static final String COMMUNIQUE_COLUMN_BULLETINID = "BulletinId";
    }
}
