/*
 * Keeps the app's local SQLite copy of alerts, cyclone tracks, service directories, precautions,
 * hotlines, communiqués and three kinds of forecast in thirteen tables. onCreate creates those
 * tables, and onUpgrade drops and recreates all of them when the schema version changes. Each
 * table gets much the same set of methods: insert and update build ContentValues keyed by Id,
 * delete removes by Id or in bulk, and readers walk a Cursor from moveToFirst until isAfterLast,
 * copying columns into model objects. Methods open the database themselves through
 * getWritableDatabase or getReadableDatabase, or delegate to a method that does. Forecast queries
 * compare SQLite date() of the ForecastDate text against day strings built from the device clock.
 */
package com.zalvafen.weatherwatch.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.zalvafen.weatherwatch.core.models.objects.AlertFeed;
import com.zalvafen.weatherwatch.core.models.objects.AlertType;
import com.zalvafen.weatherwatch.core.models.objects.Communique;
import com.zalvafen.weatherwatch.core.models.objects.CycloneTrack;
import com.zalvafen.weatherwatch.core.models.objects.DailyForecast;
import com.zalvafen.weatherwatch.core.models.objects.DayForecast;
import com.zalvafen.weatherwatch.core.models.objects.ForecastDate;
import com.zalvafen.weatherwatch.core.models.objects.Hotline;
import com.zalvafen.weatherwatch.core.models.objects.Interval;
import com.zalvafen.weatherwatch.core.models.objects.IntervalForecast;
import com.zalvafen.weatherwatch.core.models.objects.Precaution;
import com.zalvafen.weatherwatch.core.models.objects.PrecautionType;
import com.zalvafen.weatherwatch.core.models.objects.Service;
import com.zalvafen.weatherwatch.core.models.objects.ServiceType;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

/**
 * SQLiteOpenHelper subclass that owns the schema and holds all read and write methods for the
 * app's cached data; each table's rows are addressed by an integer Id that callers supply rather
 * than one generated here.
 */
public class DBHelper extends SQLiteOpenHelper {
    private HashMap cache;

    /**
     * File name of the database inside the app's private storage; SQLiteOpenHelper opens or
     * creates the file under this name, so a different value would start from an empty file and
     * leave any data stored under the old name unused.
     */
    public static final String DATABASE_NAME = "weatherwatch-v1.db";

    public DBHelper(Context context) {
        // Schema version 7 is passed to SQLiteOpenHelper: a database file stored at a lower
        // version triggers onUpgrade on first open, so raising this number is what causes every
        // table to be dropped and rebuilt. The null factory gives default cursors.
        super(context, DATABASE_NAME, null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AlertType rows form a two-level tree through ParentId; getAlertType treats ParentId 0 as
        // a top-level type, while the other readers ignore the column.
        db.execSQL("create table AlertType (Id integer primary key, Name text,ImageUrl text, Description text, IconCode text,ParentId int, ObjectsVisible int )");
        // AlertFeed stores LanguageId as comma-separated integer text, which the feed readers
        // split back into a list, and IsRead as an integer flag that only updateAlertFeedRead sets
        // in this class.
        db.execSQL("create table AlertFeed (Id integer primary key, AlertTitle text,AlertMessage text, AlertType text, AlertLevel text, AlertDate text, AlertImageUrl text, AlertTypeParent text,LanguageId text, IsRead int, ObjectsVisible int )");
        // CycloneTrack keeps Latitude and Longitude as text, unlike Service and the forecast
        // tables, which store coordinates as doubles; the readers below copy them back as strings.
        db.execSQL("create table CycloneTrack (Id integer primary key, Cyclone text, Level text, Direction text, AtmosphericPressure double, ForecastDate text, Humidity double, ImageUrl text, Latitude text, Longitude text, MaxTemperature double, MinTemperature double, Speed double, Position text, ObjectsVisible int )");
        // Active is declared boolean, but SQLite has no separate boolean storage, so the value
        // lands as an integer and getServiceType turns it back into a boolean with a
        // greater-than-zero test.
        db.execSQL("create table ServiceType (Id integer primary key, Name text,ImageUrl text, Description text, IconCode text, Active boolean, ObjectsVisible int)");
        // Service.Type holds the service type as text; getServices(String, String) filters on it
        // with exact equality.
        db.execSQL("create table Service (Id integer primary key, Name text,Type text, Telephone text,Address text, Latitude double, Longitude double, ImageUrl text, ObjectsVisible int)");
        db.execSQL("create table PrecautionType (Id integer primary key, Name text,ImageUrl text, Description text,ObjectsVisible int )");
        db.execSQL("create table Precaution (Id integer primary key, PrecautionType text, Description text, Name text, ObjectsVisible int )");
        // Priority orders hotlines ahead of Name in both hotline readers, so lower numbers come
        // first.
        db.execSQL("create table Hotline (Id integer primary key, Name text, Authority text, Number text, Icon text, Priority Integer, ObjectsVisible int )");
        db.execSQL("create table Communique (Id integer primary key, BulletinId integer, CountryId integer, LanguageId integer, Title text,Message text, Description text, ObjectsVisible int )");
        db.execSQL("create table Interval (Id integer primary key, Name text,ImageUrl text, Description text, ObjectsVisible int )");
        // IntervalForecast rows are picked out either by IntervalId together with the IsTomorrow
        // flag, or by IntervalId, day and locality; delete methods work on whole days of
        // ForecastDate.
        db.execSQL("create table IntervalForecast (Id integer primary key, IntervalId int, ForecastDate text, Locality text, Humidity double, Latitude double, Longitude double, MaxTemperature double, MinTemperature double, WeatherId int, Name text, IconUrl Text, ObjectsVisible int, IsTomorrow int)");
        // DailyForecast has the same per-locality layout as IntervalForecast but without an
        // interval or tomorrow flag; its readers select by day ranges relative to the device date.
        db.execSQL("create table DailyForecast (Id integer primary key, ForecastDate text, Locality text, Humidity double, Latitude double, Longitude double, MaxTemperature double, MinTemperature double, WeatherId int, Name text, IconUrl Text, ObjectsVisible int  )");
        // DayForecast holds one general forecast per day with text fields for weather, wind, sea
        // and probability; getDayForecasts reads an eight-day window from it.
        db.execSQL("create table DayForecast (Id integer primary key, ForecastDate text, MaxTemperature double, MinTemperature double, WeatherId int, Weather text, WeatherBrief text, Summary text, Wind text, Sea text,IconUrl text, Probability text, ObjectsVisible int  )");

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Every cached table is thrown away rather than migrated, so after a version bump the app
        // starts with empty tables and has to fetch its data again.
        try {
            db.execSQL("DROP TABLE IF EXISTS AlertType");
            db.execSQL("DROP TABLE IF EXISTS AlertFeed");
            db.execSQL("DROP TABLE IF EXISTS CycloneTrack");
            db.execSQL("DROP TABLE IF EXISTS ServiceType");
            db.execSQL("DROP TABLE IF EXISTS Service");
            db.execSQL("DROP TABLE IF EXISTS PrecautionType");
            db.execSQL("DROP TABLE IF EXISTS Precaution");
            db.execSQL("DROP TABLE IF EXISTS Hotline");
            db.execSQL("DROP TABLE IF EXISTS Communique");
            db.execSQL("DROP TABLE IF EXISTS Interval");
            db.execSQL("DROP TABLE IF EXISTS IntervalForecast");
            db.execSQL("DROP TABLE IF EXISTS DailyForecast");
            db.execSQL("DROP TABLE IF EXISTS DayForecast");
            // onCreate is reused so the rebuilt schema is exactly the one a fresh install gets;
            // any column change belongs in onCreate together with a higher version in the
            // constructor.
            onCreate(db);
        }
        catch (Exception ex)
        {
            // The exception is logged and not rethrown, so onUpgrade returns normally and
            // SQLiteOpenHelper goes on to record the new version and commit whatever statements
            // ran before the failure.
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
    }

    /**
     * Adds one AlertType row; IconCode and ObjectsVisible are not written and stay NULL. The
     * result is true in every case, including when the insert fails because the Id already exists
     * or an exception is caught and logged.
     */
    public boolean insertAlertType (Integer id, String name, String imageUrl, String description, int parentID)
    {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Id", id);
            contentValues.put("Name", name);
            contentValues.put("ImageUrl", imageUrl);
            contentValues.put("Description", description);
            contentValues.put("Description", description);
            // parentID 0 makes the row a top-level type that getAlertType returns; any other value
            // hides it from getAlertType but not from getAlertTypes.
            contentValues.put("ParentId", parentID);
            db.insert("AlertType", null, contentValues);
        }
        catch (Exception ex)
        {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
        return true;
    }

    /**
     * Returns the raw open Cursor positioned before its only possible row, since Id is the primary
     * key; the caller must move it and close it. A failure while querying is logged and gives null
     * instead.
     */
    public Cursor getDataAlertType(int id) {
        try {

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res =  db.rawQuery( "select * from AlertType where id=" + id, null);
            return res;
        }
        catch(Exception ex)
        {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
        return null;
    }

    /**
     * queryNumEntries counts rows as a long, which is narrowed to int here.
     */
    public int numberOfRowsAlertType(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "AlertType");
        return numRows;
    }

    /**
     * Rewrites every listed column of the row whose Id equals id; putting Id into the values just
     * sets the key to the value it already has. If no row has that Id nothing is inserted, and
     * true is still returned.
     */
    public boolean updateAlertType (Integer id, String name, String imageUrl, String description, int parentID)
    {
        try {
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues contentValues = new ContentValues();
            contentValues.put("Id", id);
            contentValues.put("Name", name);
            contentValues.put("ImageUrl", imageUrl);
            contentValues.put("Description", description);
            contentValues.put("ParentId", parentID);
            db.update("AlertType", contentValues, "id = ? ", new String[]{Integer.toString(id)});
        }
        catch (Exception ex)
        {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
        return true;
    }

    /**
     * Returns how many rows SQLite removed, 1 when the Id existed and 0 otherwise, since Id is the
     * primary key.
     */
    public Integer deleteAlertType (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("AlertType",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * The null where clause deletes every row of AlertType.
     */
    public Integer deleteAllAlertTypes()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("AlertType",
                null, null);
    }

    /**
     * Returns only the Ids, as decimal text such as "12", in whatever order SQLite yields without
     * ORDER BY. Because the loop sits inside the try, a failure part way returns the Ids read so
     * far.
     */
    public ArrayList<String> getAllAlertTypes() {
        ArrayList<String> array_list = new ArrayList<String>();
        try {
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery("select * from AlertType", null);
            // On an empty result moveToFirst fails and isAfterLast is already true, so the loop
            // body never runs and an empty list comes back; the readers below rely on the same
            // pattern.
            res.moveToFirst();

            while (res.isAfterLast() == false) {
                array_list.add(String.valueOf(res.getInt(res.getColumnIndex("Id"))));
                res.moveToNext();
            }
            res.close();
        }
        catch(Exception ex)
        {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
        return array_list;
    }

    /**
     * Builds model objects for top-level types only, those whose ParentId is 0, sorted by Name; ==
     * is SQLite's equality operator. IconCode and ParentId are not copied into the objects.
     */
    public ArrayList<AlertType> getAlertType() {
        ArrayList<AlertType> array_list = new ArrayList<AlertType>();
        try {
            String selectQuery = String.format("select * from AlertType where parentId ==0 order by Name");
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(selectQuery, null);
            res.moveToFirst();

            while (res.isAfterLast() == false) {
                AlertType type = new AlertType();

                type.Id = res.getInt(res.getColumnIndex("Id"));
                type.Name = res.getString(res.getColumnIndex("Name"));
                type.Description = res.getString(res.getColumnIndex("Description"));
                type.ImageUrl = res.getString(res.getColumnIndex("ImageUrl"));
                array_list.add(type);
                res.moveToNext();
            }
            res.close();
        }
        catch(Exception ex)
        {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
        return array_list;
    }
    /**
     * Same mapping as getAlertType but over every row, child types included, and with no ORDER BY,
     * so the order is whatever SQLite returns.
     */
    public ArrayList<AlertType> getAlertTypes() {
        ArrayList<AlertType> array_list = new ArrayList<AlertType>();
        try {
            String selectQuery = String.format("select * from AlertType");
            SQLiteDatabase db = this.getReadableDatabase();
            Cursor res = db.rawQuery(selectQuery, null);
            res.moveToFirst();

            while (res.isAfterLast() == false) {
                AlertType type = new AlertType();

                type.Id = res.getInt(res.getColumnIndex("Id"));
                type.Name = res.getString(res.getColumnIndex("Name"));
                type.ImageUrl = res.getString(res.getColumnIndex("ImageUrl"));
                type.Description = res.getString(res.getColumnIndex("Description"));
                array_list.add(type);
                res.moveToNext();
            }
            res.close();
        }
        catch(Exception ex)
        {
            Log.d(ex.getMessage(), ex.getStackTrace().toString());
        }
        return array_list;
    }

    /**
     * Unlike insertAlertType there is no try block here, so exceptions from opening the database
     * reach the caller. IsRead is left unset, so a fresh feed reads back as unread until
     * updateAlertFeedRead runs.
     */
    public boolean insertAlertFeed (Integer id, String alertTitle, String alertMessage, String alertType, String alertLevel, String alertImageUrl, String alertDate, String alertTypeParent, String languageId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("AlertTitle", alertTitle);
        contentValues.put("AlertMessage", alertMessage);
        contentValues.put("AlertType", alertType);
        contentValues.put("AlertLevel", alertLevel);
        contentValues.put("AlertImageUrl", alertImageUrl);
        contentValues.put("AlertDate", alertDate);
        contentValues.put("AlertTypeParent", alertTypeParent);
        // languageId is stored as given; the readers expect comma-separated integers such as
        // "1,3".
        contentValues.put("LanguageId", languageId);
        db.insert("AlertFeed", null, contentValues);
        return true;
    }

    /**
     * Returns the open Cursor for one feed by Id; closing it is the caller's job.
     */
    public Cursor getDataAlertFeed(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from AlertFeed where id=" + id, null );
        return res;
    }

    /**
     * Maps the feed with this Id into an AlertFeed. Id is the primary key, so the loop runs at
     * most once; with no matching row the method returns a new AlertFeed with default fields
     * rather than null.
     */
    public AlertFeed getAlertFeed(int id) {
        String selectQuery = String.format("select * from AlertFeed where Id=" + id);
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();
        AlertFeed feed = new AlertFeed();
        while (res.isAfterLast() == false) {

            feed.Id = res.getInt(res.getColumnIndex("Id"));
            feed.AlertTitle = res.getString(res.getColumnIndex("AlertTitle"));
            feed.AlertMessage = res.getString(res.getColumnIndex("AlertMessage"));
            feed.AlertLevel = res.getString(res.getColumnIndex("AlertLevel"));
            feed.AlertType = res.getString(res.getColumnIndex("AlertType"));
            feed.AlertTypeParent = res.getString(res.getColumnIndex("AlertTypeParent"));
            feed.AlertDate = res.getString(res.getColumnIndex("AlertDate"));
            feed.AlertImageUrl = res.getString(res.getColumnIndex("AlertImageUrl"));
            // updateAlertFeedRead stores true as 1, so a read feed gives 1 > 0 and IsRead becomes
            // true.
            feed.IsRead = res.getInt(res.getColumnIndex("IsRead")) > 0;

            String languageId = res.getString(res.getColumnIndex("LanguageId"));
            // A non-empty value is split on commas and each piece parsed, so "1,3" becomes [1, 3].
            // A piece that is not a plain integer, such as "3 " with a trailing space, makes
            // parseInt throw NumberFormatException, which this method does not catch.
            if(languageId.length() > 0)
            {
                String[] languageSplitIds = languageId.split(",");
                ArrayList<Integer> languageIds = new ArrayList<Integer>();
                for(int i=0;i<languageSplitIds.length;i++)
                {
                    languageIds.add(Integer.parseInt(languageSplitIds[i]));
                }
                feed.LanguageId = languageIds;
            }

            res.moveToNext();
        }

        res.close();
        return feed;
    }
    public int numberOfRowsAlertFeed(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "AlertFeed");
        return numRows;
    }

    /**
     * Rewrites the content columns for an existing feed. IsRead is not among the values, so a feed
     * already marked read keeps that state when its text is refreshed.
     */
    public boolean updateAlertFeed (Integer id, String alertTitle, String alertMessage, String alertType, String alertLevel, String alertImageUrl, String alertDate, String alertTypeParent, String languageId)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("AlertTitle", alertTitle);
        contentValues.put("AlertMessage", alertMessage);
        contentValues.put("AlertType", alertType);
        contentValues.put("AlertLevel", alertLevel);
        contentValues.put("AlertImageUrl", alertImageUrl);
        contentValues.put("AlertDate", alertDate);
        contentValues.put("AlertTypeParent", alertTypeParent);
        contentValues.put("LanguageId", languageId);
        db.update("AlertFeed", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    /**
     * Removes one feed by Id and returns the number of rows deleted, 0 or 1.
     */
    public Integer deleteAlertFeed (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("AlertFeed",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }
    /**
     * Removes every AlertFeed row, read and unread alike.
     */
    public Integer deleteAllAlertFeeds()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("AlertFeed",null, null);
    }

    /**
     * Id values come back through getString, which yields the integer's text, for example 42
     * becomes "42". No ORDER BY is given.
     */
    public ArrayList<String> getAllAlertFeeds() {
        ArrayList<String> array_list = new ArrayList<String>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from AlertFeed", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex("Id")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }
    /**
     * Returns every feed as an AlertFeed with the highest Id first, applying the same IsRead and
     * LanguageId decoding as getAlertFeed.
     */
    public ArrayList<AlertFeed> getAlertFeeds() {
        ArrayList<AlertFeed> array_list = new ArrayList<AlertFeed>();
        String selectQuery = String.format("select * from AlertFeed order by Id desc");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {

            AlertFeed feed = new AlertFeed();
            feed.Id = res.getInt(res.getColumnIndex("Id"));
            feed.AlertTitle = res.getString(res.getColumnIndex("AlertTitle"));
            feed.AlertMessage = res.getString(res.getColumnIndex("AlertMessage"));
            feed.AlertLevel = res.getString(res.getColumnIndex("AlertLevel"));
            feed.AlertType = res.getString(res.getColumnIndex("AlertType"));
            feed.AlertTypeParent = res.getString(res.getColumnIndex("AlertTypeParent"));
            feed.AlertDate = res.getString(res.getColumnIndex("AlertDate"));
            feed.AlertImageUrl = res.getString(res.getColumnIndex("AlertImageUrl"));
            feed.IsRead = res.getInt(res.getColumnIndex("IsRead")) > 0;
            String languageId = res.getString(res.getColumnIndex("LanguageId"));
            if(languageId.length() > 0) {
                String[] languageSplitIds = languageId.split(",");
                ArrayList<Integer> languageIds = new ArrayList<Integer>();
                for (int i = 0; i < languageSplitIds.length; i++) {
                    languageIds.add(Integer.parseInt(languageSplitIds[i]));
                }
                feed.LanguageId = languageIds;
            }
            array_list.add(feed);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * A null topic returns every feed; otherwise a feed matches when either its own AlertType or
     * its AlertTypeParent equals topic, so asking for a parent type also returns feeds filed under
     * its child types.
     */
    public ArrayList<AlertFeed> getAlertFeeds(String topic) {
        ArrayList<AlertFeed> array_list = new ArrayList<AlertFeed>();
        String selectQuery;
        String[] selectionArgs = null;
        SQLiteDatabase db = this.getReadableDatabase();
        if (topic == null) {
            selectQuery = String.format("select * from AlertFeed order by Id desc");
        }
        else {
            selectQuery = "select * from AlertFeed where AlertType=? or AlertTypeParent=? order by Id desc";
            // The topic is bound twice, once for each placeholder, in the order the ? marks
            // appear.
            selectionArgs = new String[] { topic, topic };
        }
        Cursor res = db.rawQuery(selectQuery, selectionArgs);
        res.moveToFirst();

        while (res.isAfterLast() == false) {

            AlertFeed feed = new AlertFeed();
            feed.Id = res.getInt(res.getColumnIndex("Id"));
            feed.AlertTitle = res.getString(res.getColumnIndex("AlertTitle"));
            feed.AlertMessage = res.getString(res.getColumnIndex("AlertMessage"));
            feed.AlertLevel = res.getString(res.getColumnIndex("AlertLevel"));
            feed.AlertType = res.getString(res.getColumnIndex("AlertType"));
            feed.AlertTypeParent = res.getString(res.getColumnIndex("AlertTypeParent"));
            feed.AlertDate = res.getString(res.getColumnIndex("AlertDate"));
            feed.AlertImageUrl = res.getString(res.getColumnIndex("AlertImageUrl"));
            feed.IsRead = res.getInt(res.getColumnIndex("IsRead")) > 0;
            String languageId = res.getString(res.getColumnIndex("LanguageId"));
            if(languageId.length() > 0) {
                String[] languageSplitIds = languageId.split(",");
                ArrayList<Integer> languageIds = new ArrayList<Integer>();
                for (int i = 0; i < languageSplitIds.length; i++) {
                    languageIds.add(Integer.parseInt(languageSplitIds[i]));
                }
                feed.LanguageId = languageIds;
            }
            array_list.add(feed);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Marks one feed as read; ContentValues stores Boolean true as 1, which the readers turn back
     * into IsRead true. A feed Id with no row changes nothing and the method still returns true.
     */
    public boolean updateAlertFeedRead (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("IsRead", true);
        db.update("AlertFeed", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    /**
     * Loads every feed through getAlertFeeds, decoding all columns, and counts those whose IsRead
     * is false; for example five stored feeds with two marked read give 3.
     */
    public int getAlertFeedUnReadCount()
    {
        ArrayList<AlertFeed> feeds = getAlertFeeds();
        int count = 0;
        for(int i=0;i<feeds.size();i++)
        {
            if(!feeds.get(i).IsRead) {
                count = count + 1;
            }
        }
        return count;
    }

    /**
     * Adds one cyclone position; forecastDate goes into the ForecastDate column, which
     * getCycloneTracks exposes as the Date field. Like the other inserts, true comes back whether
     * or not a row was added.
     */
    public boolean insertCycloneTrack (Integer id, String cyclone, String level, String direction, double atmPressure, String forecastDate, double humidity, String imageURL, String latitude, String longitude, double maxTemperature,double minTemperature,double speed,String position)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("Cyclone", cyclone);
        contentValues.put("Level", level);
        contentValues.put("Direction", direction);
        contentValues.put("AtmosphericPressure", atmPressure);
        contentValues.put("ForecastDate", forecastDate);
        contentValues.put("Humidity", humidity);
        contentValues.put("ImageUrl", imageURL);
        contentValues.put("Latitude", latitude);
        contentValues.put("Longitude", longitude);
        contentValues.put("MaxTemperature",maxTemperature);
        contentValues.put("MinTemperature",minTemperature);
        contentValues.put("Speed",speed);
        contentValues.put("Position",position);
        db.insert("CycloneTrack", null, contentValues);
        return true;
    }

    /**
     * Returns the open Cursor for a single track; with Id as primary key at most one row matches,
     * so the ORDER BY does not change the result.
     */
    public Cursor getDataCycloneTrack(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from CycloneTrack where id=" + id + " order by id desc", null );
        return res;
    }

    public int numberOfRowsCycloneTrack(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "CycloneTrack");
        return numRows;
    }

    /**
     * Overwrites every column of the track whose Id matches, leaving rows with other Ids
     * untouched; an unknown Id changes nothing and still gives true.
     */
    public boolean updateCycloneTrack (Integer id, String cyclone, String level, String direction, double atmPressure, String forecastDate, double humidity, String imageURL, String latitude, String longitude, double maxTemperature,double minTemperature,double speed,String position)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("Cyclone", cyclone);
        contentValues.put("Level", level);
        contentValues.put("Direction", direction);
        contentValues.put("AtmosphericPressure", atmPressure);
        contentValues.put("ForecastDate", forecastDate);
        contentValues.put("Humidity", humidity);
        contentValues.put("ImageUrl", imageURL);
        contentValues.put("Latitude", latitude);
        contentValues.put("Longitude", longitude);
        contentValues.put("MaxTemperature",maxTemperature);
        contentValues.put("MinTemperature",minTemperature);
        contentValues.put("Speed",speed);
        contentValues.put("Position",position);
        db.update("CycloneTrack", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deleteCycloneTrack (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("CycloneTrack",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Unlike the other bulk deletes this one passes a where clause, so only rows with an Id
     * greater than 0 are removed, and the count of removed rows is returned; a row stored with Id
     * 0 or a negative Id stays.
     */
    public Integer deleteAllCycloneTracks()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("CycloneTrack","id > ? ",new String[] { "0"  });
    }

    /**
     * Returns every track as a CycloneTrack, highest Id first, with ForecastDate copied into Date
     * and coordinates kept as the text they were stored as.
     */
    public ArrayList<CycloneTrack> getCycloneTracks() {
        ArrayList<CycloneTrack> array_list = new ArrayList<CycloneTrack>();
        String selectQuery = String.format("select * from CycloneTrack order by Id desc");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            CycloneTrack cycloneTrack = new CycloneTrack();
            cycloneTrack.Id = res.getInt(res.getColumnIndex("Id"));
            cycloneTrack.Cyclone = res.getString(res.getColumnIndex("Cyclone"));
            cycloneTrack.Level = res.getString(res.getColumnIndex("Level"));
            cycloneTrack.Direction = res.getString(res.getColumnIndex("Direction"));
            cycloneTrack.AtmosphericPressure= res.getDouble(res.getColumnIndex("AtmosphericPressure"));
            cycloneTrack.Date = res.getString(res.getColumnIndex("ForecastDate"));
            cycloneTrack.Humidity = res.getDouble(res.getColumnIndex("Humidity"));
            cycloneTrack.ImageUrl = res.getString(res.getColumnIndex("ImageUrl"));
            cycloneTrack.Latitude = res.getString(res.getColumnIndex("Latitude"));
            cycloneTrack.Longitude = res.getString(res.getColumnIndex("Longitude"));
            cycloneTrack.MaxTemperature = res.getDouble(res.getColumnIndex("MaxTemperature"));
            cycloneTrack.MinTemperature = res.getDouble(res.getColumnIndex("MinTemperature"));
            cycloneTrack.Speed = res.getDouble(res.getColumnIndex("Speed"));
            cycloneTrack.Position = res.getString(res.getColumnIndex("Position"));
            array_list.add(cycloneTrack);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns only track Ids as text, highest Id first.
     */
    public ArrayList<String> getAllCycloneTracks() {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery( "select * from CycloneTrack order by Id desc", null );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex("Id")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Boolean active is stored as 1 or 0 and read back by getServiceType with a greater-than-zero
     * test. The result is true regardless of whether the insert succeeded.
     */
    public boolean insertServiceType (Integer id, String name, String imageUrl, String description, boolean active)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("Name", name);
        contentValues.put("ImageUrl", imageUrl);
        contentValues.put("Description", description);
        contentValues.put("Active", active);
        db.insert("ServiceType", null, contentValues);
        return true;
    }

    /**
     * Returns the open Cursor for one service type; the caller closes it.
     */
    public Cursor getDataServiceType(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from ServiceType where id=" + id, null );
        return res;
    }

    public int numberOfRowsServiceType(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "ServiceType");
        return numRows;
    }

    /**
     * Overwrites name, image, description and Active for the matching Id; an unknown Id leaves the
     * table unchanged and still returns true.
     */
    public boolean updateServiceType (Integer id, String name, String imageUrl, String description, boolean active)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("Name", name);
        contentValues.put("ImageUrl", imageUrl);
        contentValues.put("Description", description);
        contentValues.put("Active", active);
        db.update("ServiceType", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deleteServiceType (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("ServiceType",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Removes every ServiceType row; Service rows that name a type are left as they are.
     */
    public Integer deleteAllServiceTypes()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("ServiceType",null, null);
    }

    /**
     * Returns service type Ids as text in unspecified order.
     */
    public ArrayList<String> getAllServiceTypes() {
        ArrayList<String> array_list = new ArrayList<String>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from ServiceType", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(String.valueOf(res.getInt(res.getColumnIndex("Id"))));
            res.moveToNext();
        }

        res.close();

        return array_list;
    }

    /**
     * Returns every service type sorted by Name, turning the stored Active integer back into a
     * boolean; IconCode is not copied.
     */
    public ArrayList<ServiceType> getServiceType() {
        ArrayList<ServiceType> array_list = new ArrayList<ServiceType>();
        String selectQuery = String.format("select * from ServiceType order by Name");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            ServiceType serviceType = new ServiceType();

            serviceType.Id = res.getInt(res.getColumnIndex("Id"));
            serviceType.Name = res.getString(res.getColumnIndex("Name"));
            serviceType.Description = res.getString(res.getColumnIndex("Description"));
            serviceType.ImageUrl = res.getString(res.getColumnIndex("ImageUrl"));
            serviceType.Active = res.getInt(res.getColumnIndex("Active")) > 0;
            array_list.add(serviceType);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * serviceType is stored in the Type column, which getServices filters by exact match.
     */
    public boolean insertService (Integer id, String name, String serviceType, String telephone, String address, double latitude, double longitude, String imageUrl)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("Name", name);
        contentValues.put("Type", serviceType);
        contentValues.put("Telephone", telephone);
        contentValues.put("Address", address);
        contentValues.put("Latitude", latitude);
        contentValues.put("Longitude", longitude);
        contentValues.put("ImageUrl", imageUrl);
        db.insert("Service", null, contentValues);
        return true;
    }

    /**
     * Returns the open Cursor for one service by Id; the caller closes it.
     */
    public Cursor getDataService(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from Service where id=" + id, null );
        return res;
    }

    public int numberOfRowsService(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "Service");
        return numRows;
    }

    /**
     * Overwrites every listed column of the service with this Id; an unknown Id changes nothing
     * and still returns true.
     */
    public boolean updateService (Integer id, String name, String serviceType, String telephone, String address, double latitude, double longitude, String imageUrl)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("Name", name);
        contentValues.put("Type", serviceType);
        contentValues.put("Telephone", telephone);
        contentValues.put("Address", address);
        contentValues.put("Latitude", latitude);
        contentValues.put("Longitude", longitude);
        contentValues.put("ImageUrl", imageUrl);
        db.update("Service", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deleteService (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Service",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Removes every Service row.
     */
    public Integer deleteAllService()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Service",null, null);
    }

    /**
     * Returns service Ids as text in unspecified order.
     */
    public ArrayList<String> getAllService() {
        ArrayList<String> array_list = new ArrayList<String>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from Service", null );
        res.moveToFirst();

        while(res.isAfterLast() == false){
            array_list.add(String.valueOf(res.getInt(res.getColumnIndex("Id"))));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns every service as a Service sorted by name; SQLite column names are case-insensitive,
     * so "name" sorts on the Name column.
     */
    public ArrayList<Service> getServices() {
        ArrayList<Service> array_list = new ArrayList<Service>();
        String selectQuery = String.format("select * from Service order by name");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            Service service = new Service();

            service.Id = res.getInt(res.getColumnIndex("Id"));
            service.Name = res.getString(res.getColumnIndex("Name"));
            service.Type = res.getString(res.getColumnIndex("Type"));
            service.Telephone = res.getString(res.getColumnIndex("Telephone"));
            service.Address = res.getString(res.getColumnIndex("Address"));
            service.Latitude  = res.getDouble(res.getColumnIndex("Latitude"));
            service.Longitude = res.getDouble(res.getColumnIndex("Longitude"));
            service.ImageUrl = res.getString(res.getColumnIndex("ImageUrl"));

            array_list.add(service);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Picks one of four queries depending on which filters are given; TextUtils.isEmpty treats
     * null and "" alike, so either value means no filter on that field.
     */
    public ArrayList<Service> getServices(String serviceType, String name) {

        ArrayList<Service> array_list = new ArrayList<Service>();
        String qry;
        String[] selectionArgs;
        // Neither filter given: every service, sorted by Name.
        if (TextUtils.isEmpty(serviceType) && TextUtils.isEmpty(name)) {
            qry = String.format("select * from Service order by Name");
            selectionArgs = null;
        }
        else if (!TextUtils.isEmpty(serviceType) && TextUtils.isEmpty(name)) {
            qry = "select * from Service where Type=? order by Name";
            selectionArgs = new String[] { serviceType };
        }else if(TextUtils.isEmpty(serviceType) && !TextUtils.isEmpty(name)) {
            qry = "select * from Service where Name LIKE '%' || ? || '%' order by Name";
            selectionArgs = new String[] { name };
        }
        else
        {
            // Both given: the row must have exactly that Type and contain the name text; arguments
            // are bound in the order of the placeholders, type then name.
            qry = "select * from Service where Type=? and  Name LIKE '%' || ? || '%' order by Name";
            selectionArgs = new String[] { serviceType, name };
        }

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(qry, selectionArgs);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            Service service = new Service();

            service.Id = res.getInt(res.getColumnIndex("Id"));
            service.Name = res.getString(res.getColumnIndex("Name"));
            service.Type = res.getString(res.getColumnIndex("Type"));
            service.Telephone = res.getString(res.getColumnIndex("Telephone"));
            service.Address = res.getString(res.getColumnIndex("Address"));
            service.Latitude  = res.getDouble(res.getColumnIndex("Latitude"));
            service.Longitude = res.getDouble(res.getColumnIndex("Longitude"));
            service.ImageUrl = res.getString(res.getColumnIndex("ImageUrl"));

            array_list.add(service);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Finds services whose Name equals name exactly; when several match, the loop overwrites the
     * object so the last row read wins, and with none the result is an empty Service. Type is not
     * copied.
     */
    public Service getService(String name) {
        String selectQuery = "select * from Service where Name=?";
        SQLiteDatabase db = this.getReadableDatabase();
        // String.valueOf turns a null name into the text "null", so a null argument searches for a
        // service literally named "null".
        Cursor res = db.rawQuery(selectQuery, new String[] { String.valueOf(name) });
        res.moveToFirst();

        Service service = new Service();

        while (res.isAfterLast() == false) {
            service.Id = res.getInt(res.getColumnIndex("Id"));
            service.Address = res.getString(res.getColumnIndex("Address"));
            service.ImageUrl = res.getString(res.getColumnIndex("ImageUrl"));
            service.Latitude = res.getDouble(res.getColumnIndex("Latitude"));
            service.Longitude = res.getDouble(res.getColumnIndex("Longitude"));
            service.Telephone = res.getString(res.getColumnIndex("Telephone"));
            service.Name = res.getString(res.getColumnIndex("Name"));
            res.moveToNext();
        }
        res.close();
        return service;
    }

    /**
     * Returns every service whose Name contains name, with no type filter and no ORDER BY; a null
     * name becomes the text "null" through String.valueOf.
     */
    public ArrayList<Service> getServiceMatch(String name) {
        ArrayList<Service> array_list = new ArrayList<Service>();
        String selectQuery = "select * from Service where Name LIKE '%' || ? || '%'";
        SQLiteDatabase db = this.getReadableDatabase();

        Cursor res = db.rawQuery(selectQuery, new String[] { String.valueOf(name) });
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            Service service = new Service();
            service.Id = res.getInt(res.getColumnIndex("Id"));
            service.Name = res.getString(res.getColumnIndex("Name"));
            service.Type = res.getString(res.getColumnIndex("Type"));
            service.Telephone = res.getString(res.getColumnIndex("Telephone"));
            service.Address = res.getString(res.getColumnIndex("Address"));
            service.Latitude = res.getDouble(res.getColumnIndex("Latitude"));
            service.Longitude = res.getDouble(res.getColumnIndex("Longitude"));
            service.ImageUrl = res.getString(res.getColumnIndex("ImageUrl"));

            array_list.add(service);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Adds one precaution type; ObjectsVisible is not written. The result is true whether or not
     * the insert succeeded.
     */
    public boolean insertPrecautionType (Integer id, String name, String imageUrl, String description)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("Name", name);
        contentValues.put("ImageUrl", imageUrl);
        contentValues.put("Description", description);
        db.insert("PrecautionType", null, contentValues);
        return true;
    }

    /**
     * Returns the open Cursor for one precaution type; the caller closes it.
     */
    public Cursor getDataPrecautionType(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from PrecautionType where id=" + id, null );
        return res;
    }

    public int numberOfRowsPrecautionType(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "PrecautionType");
        return numRows;
    }

    /**
     * Overwrites name, image and description for the matching Id and returns true even when no row
     * matched.
     */
    public boolean updatePrecautionType (Integer id, String name, String imageUrl, String description)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("Name", name);
        contentValues.put("ImageUrl", imageUrl);
        contentValues.put("Description", description);
        db.update("PrecautionType", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deletePrecautionType (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("PrecautionType",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Removes every PrecautionType row; Precaution rows that reference a type are not touched.
     */
    public Integer deleteAllPrecautionTypes()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("PrecautionType",null, null);
    }

    /**
     * Returns precaution type Ids as text, ordered by the type's name rather than by Id.
     */
    public ArrayList<String> getAllPrecautionTypes() {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = String.format("select * from PrecautionType order by name");
        Cursor res =  db.rawQuery(selectQuery, null );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(String.valueOf(res.getInt(res.getColumnIndex("Id"))));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns every precaution type as a PrecautionType sorted by name.
     */
    public ArrayList<PrecautionType> getPrecautionTypes() {
        ArrayList<PrecautionType> array_list = new ArrayList<PrecautionType>();
        String selectQuery = String.format("select * from PrecautionType order by name");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            PrecautionType type = new PrecautionType();
            type.Id = res.getInt(res.getColumnIndex("Id"));
            type.Name = res.getString(res.getColumnIndex("Name"));
            type.ImageUrl = res.getString(res.getColumnIndex("ImageUrl"));
            type.Description = res.getString(res.getColumnIndex("Description"));
            array_list.add(type);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Argument order differs from the column order: description comes second and the type text
     * third, and that third argument is what lands in the PrecautionType column used by
     * getPrecautions(String).
     */
    public boolean insertPrecaution (Integer id, String description, String precaution, String name)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("PrecautionType", precaution);
        contentValues.put("Description", description);
        contentValues.put("Name", name);
        db.insert("Precaution", null, contentValues);
        return true;
    }

    /**
     * Returns the open Cursor for one precaution; the caller closes it.
     */
    public Cursor getDataPrecaution(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from Precaution where id=" + id, null );
        return res;
    }

    public int numberOfRowsPrecaution(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "Precaution");
        return numRows;
    }

    /**
     * Takes arguments in the same order as insertPrecaution, with precaution stored as the
     * PrecautionType column; an unknown Id changes nothing.
     */
    public boolean updatePrecaution (Integer id, String description, String precaution, String name)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("Description", description);
        contentValues.put("PrecautionType", precaution);
        contentValues.put("Name", name);
        db.update("Precaution", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deletePrecaution (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Precaution",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Removes every Precaution row.
     */
    public Integer deleteAllPrecautions()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Precaution",null, null);
    }

    /**
     * Returns precaution Ids as text, ordered by precaution name.
     */
    public ArrayList<String> getAllPrecautions() {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = String.format("select * from Precaution order by name");
        Cursor res =  db.rawQuery(selectQuery, null );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex("Id")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns every precaution sorted by name, with the PrecautionType column copied into the Type
     * field.
     */
    public ArrayList<Precaution> getPrecautions() {
        ArrayList<Precaution> array_list = new ArrayList<Precaution>();
        String selectQuery = String.format("select * from Precaution order by name");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            Precaution type = new Precaution();
            type.Id = res.getInt(res.getColumnIndex("Id"));
            type.Type = res.getString(res.getColumnIndex("PrecautionType"));
            type.Description = res.getString(res.getColumnIndex("Description"));
            type.Name = res.getString(res.getColumnIndex("Name"));
            array_list.add(type);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * A null precaution returns every row; otherwise only rows whose PrecautionType equals it
     * exactly, still sorted by name. An empty string is treated as a real filter here, unlike
     * TextUtils checks in getServices.
     */
    public ArrayList<Precaution> getPrecautions(String precaution) {
        ArrayList<Precaution> array_list = new ArrayList<Precaution>();
        String selectQuery;
        String[] selectionArgs = null;
        SQLiteDatabase db = this.getReadableDatabase();
        if (precaution == null) {
            selectQuery = String.format("select * from Precaution order by name");
        }
        else {
            selectQuery = "select * from Precaution where PrecautionType=? order by name";
            selectionArgs = new String[] { precaution };
        }
        Cursor res = db.rawQuery(selectQuery, selectionArgs);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            Precaution type = new Precaution();
            type.Id = res.getInt(res.getColumnIndex("Id"));
            type.Type = res.getString(res.getColumnIndex("PrecautionType"));
            type.Description = res.getString(res.getColumnIndex("Description"));
            type.Name = res.getString(res.getColumnIndex("Name"));
            array_list.add(type);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Adds one hotline; priority decides its position in both hotline readers. True comes back
     * whether or not the row was added.
     */
    public boolean insertHotline (Integer id, String name, String authority, String number, String icon, int priority)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("Name", name);
        contentValues.put("Authority", authority);
        contentValues.put("Number", number);
        contentValues.put("Icon", icon);
        contentValues.put("Priority", priority);
        db.insert("Hotline", null, contentValues);
        return true;
    }

    /**
     * Returns the open Cursor for one hotline; the caller closes it.
     */
    public Cursor getDataHotline(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from Hotline where id=" + id, null );
        return res;
    }

    public int numberOfRowsHotline(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "Hotline");
        return numRows;
    }

    /**
     * Overwrites every listed column of the matching hotline, priority included, so an update can
     * move it in the sorted lists.
     */
    public boolean updateHotline (Integer id, String name, String authority, String number, String icon, int priority)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("Name", name);
        contentValues.put("Authority", authority);
        contentValues.put("Number", number);
        contentValues.put("Icon", icon);
        contentValues.put("Priority", priority);
        db.update("Hotline", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deleteHotline (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Hotline",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Removes every Hotline row.
     */
    public Integer deleteAllHotlines()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Hotline",null, null);
    }

    /**
     * Returns hotline names, not Ids, sorted by Priority and then Name; for example priorities 2,
     * 1, 1 with names "B", "C", "A" come out as A, C, B.
     */
    public ArrayList<String> getAllHotlines() {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = String.format("select * from Hotline order by Priority, Name");
        Cursor res =  db.rawQuery( selectQuery, null );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex("Name")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns every hotline as a Hotline in the same Priority-then-Name order as getAllHotlines.
     */
    public ArrayList<Hotline> getHotlines() {
        ArrayList<Hotline> array_list = new ArrayList<Hotline>();
        String selectQuery = String.format("select * from Hotline order by Priority,Name");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            Hotline hotline = new Hotline();

            hotline.Id = res.getInt(res.getColumnIndex("Id"));
            hotline.Name = res.getString(res.getColumnIndex("Name"));
            hotline.Number = res.getString(res.getColumnIndex("Number"));
            hotline.Authority = res.getString(res.getColumnIndex("Authority"));
            hotline.Icon = res.getString(res.getColumnIndex("Icon"));
            hotline.Priority = res.getInt(res.getColumnIndex("Priority"));
            array_list.add(hotline);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Adds one communiqué; the Integer arguments go into integer columns, and ContentValues stores
     * a null Integer as SQL NULL.
     */
    public boolean insertCommunique (Integer id, Integer bulletinId, Integer countryId, Integer languageId, String title, String message, String description)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("BulletinId", bulletinId);
        contentValues.put("CountryId", countryId);
        contentValues.put("LanguageId", languageId);
        contentValues.put("Title", title);
        contentValues.put("Message", message);
        contentValues.put("Description", description);
        db.insert("Communique", null, contentValues);
        return true;
    }

    /**
     * Shares its name with the two-argument overload but returns the raw open Cursor for one Id,
     * which the caller must close.
     */
    public Cursor getCommunique(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from Communique where id=" + id, null );
        return res;
    }

    /**
     * Finds the communiqué for a bulletin in one language. The single Communique object is
     * overwritten on each row, so with several matches the last one read is returned, and with
     * none the result is an empty Communique rather than null.
     */
    public Communique getCommunique(int bulletinId, int languageId) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Communique> array_list = new ArrayList<Communique>();
        String selectQuery = String.format("select * from Communique where bulletinId=" + bulletinId + " and languageId=" + languageId);
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();
        Communique communique = new Communique();
        while (res.isAfterLast() == false) {
            communique.Id = res.getInt(res.getColumnIndex("Id"));
            communique.BulletinId = res.getInt(res.getColumnIndex("BulletinId"));
            communique.CountryId = res.getInt(res.getColumnIndex("CountryId"));
            communique.LanguageId = res.getInt(res.getColumnIndex("LanguageId"));
            communique.Title = res.getString(res.getColumnIndex("Title"));
            communique.Message = res.getString(res.getColumnIndex("Message"));
            communique.Description = res.getString(res.getColumnIndex("Description"));
            array_list.add(communique);
            res.moveToNext();
        }
        res.close();
        return communique;
    }

    public int numberOfRowsCommunique(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "Communique");
        return numRows;
    }

    /**
     * Overwrites every listed column of the communiqué with this Id; an unknown Id changes nothing
     * and still returns true.
     */
    public boolean updateCommunique (Integer id, Integer bulletinId, Integer countryId, Integer languageId, String title, String message, String description)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("BulletinId", bulletinId);
        contentValues.put("CountryId", countryId);
        contentValues.put("LanguageId", languageId);
        contentValues.put("Title", title);
        contentValues.put("Message", message);
        contentValues.put("Description", description);
        contentValues.put("Description", description);
        db.update("Communique", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deleteCommunique (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Communique",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Removes every Communique row.
     */
    public Integer deleteAllCommuniques()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Communique",null, null);
    }

    /**
     * Returns communiqué Ids as Integer values in ascending Id order, unlike most getAll methods,
     * which return text.
     */
    public ArrayList<Integer> getAllCommuniques() {
        ArrayList<Integer> array_list = new ArrayList<Integer>();
        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = String.format("select * from Communique order by Id");
        Cursor res =  db.rawQuery( selectQuery, null );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(res.getInt(res.getColumnIndex("Id")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns every communiqué as a Communique sorted by Title.
     */
    public ArrayList<Communique> getCommuniques() {
        ArrayList<Communique> array_list = new ArrayList<Communique>();
        String selectQuery = String.format("select * from Communique order by Title");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            Communique communique = new Communique();

            communique.Id = res.getInt(res.getColumnIndex("Id"));
            communique.BulletinId = res.getInt(res.getColumnIndex("BulletinId"));
            communique.CountryId = res.getInt(res.getColumnIndex("CountryId"));
            communique.LanguageId = res.getInt(res.getColumnIndex("LanguageId"));
            communique.Title = res.getString(res.getColumnIndex("Title"));
            communique.Message = res.getString(res.getColumnIndex("Message"));
            communique.Description = res.getString(res.getColumnIndex("Description"));

            array_list.add(communique);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Adds one interval definition; the Id is what IntervalForecast.IntervalId refers to. True
     * comes back whether or not the row was added.
     */
    public boolean insertInterval (Integer id, String name, String imageUrl, String description)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("Name", name);
        contentValues.put("ImageUrl", imageUrl);
        contentValues.put("Description", description);
        contentValues.put("Description", description);
        db.insert("Interval", null, contentValues);
        return true;
    }

    /**
     * Returns the open Cursor for one interval; the caller closes it.
     */
    public Cursor getDataInterval(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from Interval where id=" + id, null );
        return res;
    }

    public int numberOfRowsInterval(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "Interval");
        return numRows;
    }

    /**
     * Overwrites name, image and description of the matching interval.
     */
    public boolean updateInterval (Integer id, String name, String imageUrl, String description)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("Name", name);
        contentValues.put("ImageUrl", imageUrl);
        contentValues.put("Description", description);
        db.update("Interval", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deleteInterval (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Interval",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Removes every Interval row; forecasts referring to those intervals stay in IntervalForecast.
     */
    public Integer deleteAllIntervals()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("Interval",null, null);
    }

    /**
     * Returns interval Ids as text in unspecified order.
     */
    public ArrayList<String> getAllIntervals() {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from Interval", null );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(String.valueOf(res.getInt(res.getColumnIndex("Id"))));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns every interval sorted by Name.
     */
    public ArrayList<Interval> getInterval() {
        ArrayList<Interval> array_list = new ArrayList<Interval>();
        String selectQuery = String.format("select * from Interval order by Name");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            Interval interval = new Interval();

            interval.Id = res.getInt(res.getColumnIndex("Id"));
            interval.Name = res.getString(res.getColumnIndex("Name"));
            interval.Description = res.getString(res.getColumnIndex("Description"));
            interval.ImageUrl = res.getString(res.getColumnIndex("ImageUrl"));
            array_list.add(interval);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Same mapping as getInterval but without ORDER BY, so rows come in whatever order SQLite
     * yields.
     */
    public ArrayList<Interval> getIntervals() {
        ArrayList<Interval> array_list = new ArrayList<Interval>();
        String selectQuery = String.format("select * from Interval");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            Interval interval = new Interval();

            interval.Id = res.getInt(res.getColumnIndex("Id"));
            interval.Name = res.getString(res.getColumnIndex("Name"));
            interval.ImageUrl = res.getString(res.getColumnIndex("ImageUrl"));
            interval.Description = res.getString(res.getColumnIndex("Description"));
            array_list.add(interval);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Argument order differs from the table: humidity comes before intervalID. forecastDate should
     * be text that SQLite date() can read, since the day-based deletes and locality lookup compare
     * date(ForecastDate).
     */
    public boolean insertIntervalForecast (Integer id, String forecastDate, double humidity,int intervalID, double latitude,double longitude,double maxTemperature,double minTemperature,int weatherId,String locality, String name, String iconUrl, int isTomorrow)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("ForecastDate", forecastDate);
        contentValues.put("Humidity", humidity);
        contentValues.put("IntervalId", intervalID);
        contentValues.put("Latitude", latitude);
        contentValues.put("Longitude", longitude);
        contentValues.put("MaxTemperature",maxTemperature);
        contentValues.put("MinTemperature",minTemperature);
        contentValues.put("WeatherId",weatherId);
        contentValues.put("Locality",locality);
        contentValues.put("Name",name);
        contentValues.put("IconUrl", iconUrl);
        // isTomorrow is stored as given; getTomorrowIntervalForecasts selects rows where it is 1.
        contentValues.put("IsTomorrow", isTomorrow);
        db.insert("IntervalForecast", null, contentValues);
        return true;
    }

    /**
     * Returns the open Cursor for one interval forecast; with Id as primary key the ORDER BY has
     * no effect.
     */
    public Cursor getDataIntervalForecast(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from IntervalForecast where id=" + id + " order by id desc", null );
        return res;
    }

    public int numberOfRowsIntervalForecast(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "IntervalForecast");
        return numRows;
    }

    /**
     * Overwrites every column of the matching forecast, including IsTomorrow, using the same
     * argument order as insertIntervalForecast.
     */
    public boolean updateIntervalForecast (Integer id, String forecastDate, double humidity,int intervalID, double latitude,double longitude,double maxTemperature,double minTemperature,int weatherId,String locality, String name, String iconUrl, int isTomorrow)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("ForecastDate", forecastDate);
        contentValues.put("Humidity", humidity);
        contentValues.put("IntervalId", intervalID);
        contentValues.put("Latitude", latitude);
        contentValues.put("Longitude", longitude);
        contentValues.put("MaxTemperature",maxTemperature);
        contentValues.put("MinTemperature",minTemperature);
        contentValues.put("WeatherId",weatherId);
        contentValues.put("Locality",locality);
        contentValues.put("Name",name);
        contentValues.put("IconUrl", iconUrl);
        contentValues.put("IsTomorrow", isTomorrow);
        db.update("IntervalForecast", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deleteIntervalForecast (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("IntervalForecast",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Builds the current device day and passes it to deleteIntervalForecasts, which removes every
     * interval forecast whose ForecastDate falls on that day.
     */
    public Integer deleteTodayForecasts()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.clear(Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.AM_PM);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);

        return deleteIntervalForecasts(calendar.getTime());
    }

    public Integer deleteTomorrowForecasts()
    {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date());
        calendar.clear(Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.AM_PM);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        // Moving one day forward through Calendar rolls over month and year ends, so the last day
        // of a month becomes the first of the next.
        calendar.add(Calendar.DATE, 1);

        return deleteIntervalForecasts(calendar.getTime());
    }

    /**
     * Removes every IntervalForecast whose ForecastDate falls on the same calendar day as m_date,
     * whatever the time of day; it returns the number of rows deleted, or 0 when an exception is
     * caught.
     */
    public Integer deleteIntervalForecasts(Date m_date)
    {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String startDate;
            Calendar calendar;

            // Digits, spaces and colons are literal in a SimpleDateFormat pattern, so the text is
            // the date followed by 00:00:00 and only the day of the Calendar decides the result.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
            calendar = Calendar.getInstance();
            calendar.setTime(m_date);
            calendar.clear(Calendar.HOUR_OF_DAY);
            calendar.clear(Calendar.AM_PM);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);
            startDate = dateFormat.format(calendar.getTime());
            // date() on both sides drops the time part, so a stored ForecastDate at 06:00 and the
            // argument at midnight compare equal when they share a day.
            return db.delete("IntervalForecast",
                    "date(ForecastDate) = date(?) ", new String[]{startDate});
        }
        catch (Exception ex)
        {
            Log.e("DeleteIntForecasts",ex.getMessage());
        }
        // A caught exception also gives 0, so callers cannot tell a failure apart from a day with
        // no rows.
        return 0;
    }

    /**
     * Removes only interval forecasts dated before today; today's and later rows remain. Returns
     * the number deleted, or 0 after a caught exception.
     */
    public Integer deleteAllIntervalForecasts()
    {
        try {
            SQLiteDatabase db = this.getWritableDatabase();

            String startDate;
            Calendar calendar;

            // Get today
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
            calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            calendar.clear(Calendar.HOUR_OF_DAY);
            calendar.clear(Calendar.AM_PM);
            calendar.clear(Calendar.MINUTE);
            calendar.clear(Calendar.SECOND);
            calendar.clear(Calendar.MILLISECOND);
            startDate = dateFormat.format(calendar.getTime());
            // The comparison is strictly less than, so rows dated today survive.
            return db.delete("IntervalForecast", "date(ForecastDate) < date(?) ",new String[] { startDate });
        }
        catch (Exception ex)
        {
            Log.e("DeleteAllIntForecasts",ex.getMessage());
        }
        return 0;
    }

    /**
     * Returns every interval forecast, highest Id first, with no date or interval filter;
     * IsTomorrow is not copied into the objects.
     */
    public ArrayList<IntervalForecast> getIntervalForecasts() {
        ArrayList<IntervalForecast> array_list = new ArrayList<IntervalForecast>();
        String selectQuery = String.format("select * from IntervalForecast order by Id desc");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            IntervalForecast intervalForecast = new IntervalForecast();
            intervalForecast.Id = res.getInt(res.getColumnIndex("Id"));
            intervalForecast.Locality = res.getString(res.getColumnIndex("Locality"));
            intervalForecast.WeatherId = res.getInt(res.getColumnIndex("WeatherId"));
            intervalForecast.IntervalId = res.getInt(res.getColumnIndex("IntervalId"));
            intervalForecast.Date = res.getString(res.getColumnIndex("ForecastDate"));
            intervalForecast.Humidity = res.getDouble(res.getColumnIndex("Humidity"));
            intervalForecast.Latitude = res.getDouble(res.getColumnIndex("Latitude"));
            intervalForecast.Longitude = res.getDouble(res.getColumnIndex("Longitude"));
            intervalForecast.MaxTemperature = res.getDouble(res.getColumnIndex("MaxTemperature"));
            intervalForecast.MinTemperature = res.getDouble(res.getColumnIndex("MinTemperature"));
            intervalForecast.Name = res.getString(res.getColumnIndex("Name"));
            intervalForecast.IconUrl = res.getString(res.getColumnIndex("IconUrl"));

            array_list.add(intervalForecast);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Selects by the stored IsTomorrow flag of 1, not by comparing dates, so the result depends on
     * how rows were flagged when inserted.
     */
    public ArrayList<IntervalForecast> getTomorrowIntervalForecasts(int intervalId) {
        return getIntervalForecasts(intervalId, 1);
    }

    /**
     * Finds today's forecast for one locality in one interval: the day of _curDate is formatted
     * the same way as in deleteIntervalForecasts and compared with date(ForecastDate).
     */
    public IntervalForecast getIntervalForecastForLocality(Date _curDate, int _intervalID, String locality) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(_curDate);
        calendar.clear(Calendar.HOUR_OF_DAY);
        calendar.clear(Calendar.AM_PM);
        calendar.clear(Calendar.MINUTE);
        calendar.clear(Calendar.SECOND);
        calendar.clear(Calendar.MILLISECOND);
        String CurrentDate = dateFormat.format(calendar.getTime());

        IntervalForecast _intervalForecast = new IntervalForecast();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = null;

        try {
            // The locality is a substring match through LIKE, so "Port" matches both "Port Town"
            // and "Newport"; the day text and interval id are part of the SQL text, while locality
            // is bound.
            res = db.rawQuery("select * from IntervalForecast where Locality like '%' || ? || '%' and date(ForecastDate)=date('" + CurrentDate + "') and IntervalId=" + _intervalID + " order by Name asc", new String[] { String.valueOf(locality) });

            // Only the first row after sorting by Name is used; with no match the method returns a
            // new IntervalForecast with default fields instead of null.
            if (res.getCount() > 0) {
                res.moveToFirst();

                _intervalForecast.Id = res.getInt(res.getColumnIndex("Id"));
                _intervalForecast.Locality = res.getString(res.getColumnIndex("Locality"));
                _intervalForecast.WeatherId = res.getInt(res.getColumnIndex("WeatherId"));
                _intervalForecast.IntervalId = res.getInt(res.getColumnIndex("IntervalId"));
                _intervalForecast.Date = res.getString(res.getColumnIndex("ForecastDate"));
                _intervalForecast.Humidity = res.getDouble(res.getColumnIndex("Humidity"));
                _intervalForecast.Latitude = res.getDouble(res.getColumnIndex("Latitude"));
                _intervalForecast.Longitude = res.getDouble(res.getColumnIndex("Longitude"));
                _intervalForecast.MaxTemperature = res.getDouble(res.getColumnIndex("MaxTemperature"));
                _intervalForecast.MinTemperature = res.getDouble(res.getColumnIndex("MinTemperature"));
                _intervalForecast.Name = res.getString(res.getColumnIndex("Name"));
                _intervalForecast.IconUrl = res.getString(res.getColumnIndex("IconUrl"));
            }
        } finally {
            // The finally block closes the Cursor even when reading a column throws, so the
            // exception leaves no open Cursor behind.
            if (res != null)
                res.close();
        }
        return _intervalForecast;
    }

    /**
     * Filters only on the IsTomorrow flag and interval, with no date comparison; for example (3,
     * 0) returns rows with IntervalId 3 and IsTomorrow 0, sorted by Name.
     */
    public ArrayList<IntervalForecast> getIntervalForecasts(int intervalId, int isTomorrow) {
        ArrayList<IntervalForecast> array_list = new ArrayList<IntervalForecast>();
        String selectQuery = String.format("select * from IntervalForecast where IsTomorrow= " + isTomorrow + " and IntervalId=" + intervalId + " order by Name asc");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            IntervalForecast intervalForecast = new IntervalForecast();
            intervalForecast.Id = res.getInt(res.getColumnIndex("Id"));
            intervalForecast.Locality = res.getString(res.getColumnIndex("Locality"));
            intervalForecast.WeatherId = res.getInt(res.getColumnIndex("WeatherId"));
            intervalForecast.IntervalId = res.getInt(res.getColumnIndex("IntervalId"));
            intervalForecast.Date = res.getString(res.getColumnIndex("ForecastDate"));
            intervalForecast.Humidity = res.getDouble(res.getColumnIndex("Humidity"));
            intervalForecast.Latitude = res.getDouble(res.getColumnIndex("Latitude"));
            intervalForecast.Longitude = res.getDouble(res.getColumnIndex("Longitude"));
            intervalForecast.MaxTemperature = res.getDouble(res.getColumnIndex("MaxTemperature"));
            intervalForecast.MinTemperature = res.getDouble(res.getColumnIndex("MinTemperature"));
            intervalForecast.Name = res.getString(res.getColumnIndex("Name"));
            intervalForecast.IconUrl = res.getString(res.getColumnIndex("IconUrl"));
            array_list.add(intervalForecast);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns interval forecast Ids as text, highest Id first.
     */
    public ArrayList<String> getAllIntervalForecasts() {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from IntervalForecast order by Id desc", null );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex("Id")));
            res.getString(res.getColumnIndex("ForecastDate"));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Adds one daily forecast for a locality; forecastDate must be readable by SQLite date() and
     * by the 'T' pattern used in getDailyForecastsDates to appear in the date list.
     */
    public boolean insertDailyForecast (Integer id, String forecastDate, double humidity, double latitude,double longitude,double maxTemperature,double minTemperature,int weatherId,String locality, String name, String iconUrl)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("ForecastDate", forecastDate);
        contentValues.put("Humidity", humidity);
        contentValues.put("Latitude", latitude);
        contentValues.put("Longitude", longitude);
        contentValues.put("MaxTemperature",maxTemperature);
        contentValues.put("MinTemperature",minTemperature);
        contentValues.put("WeatherId",weatherId);
        contentValues.put("Locality",locality);
        contentValues.put("Name",name);
        contentValues.put("IconUrl", iconUrl);
        db.insert("DailyForecast", null, contentValues);
        return true;
    }

    /**
     * Returns the open Cursor for one daily forecast; the caller closes it.
     */
    public Cursor getDataDailyForecast(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from DailyForecast where id=" + id + " order by id desc", null );
        return res;
    }

    public int numberOfRowsDailyForecast(){
        SQLiteDatabase db = this.getReadableDatabase();
        int numRows = (int) DatabaseUtils.queryNumEntries(db, "DailyForecast");
        return numRows;
    }

    /**
     * Overwrites every listed column of the matching daily forecast, returning true even if no row
     * had that Id.
     */
    public boolean updateDailyForecast (Integer id, String forecastDate, double humidity, double latitude,double longitude,double maxTemperature,double minTemperature,int weatherId,String locality, String name, String iconUrl)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("ForecastDate", forecastDate);
        contentValues.put("Humidity", humidity);
        contentValues.put("Latitude", latitude);
        contentValues.put("Longitude", longitude);
        contentValues.put("MaxTemperature",maxTemperature);
        contentValues.put("MinTemperature",minTemperature);
        contentValues.put("WeatherId",weatherId);
        contentValues.put("Locality",locality);
        contentValues.put("Name",name);
        contentValues.put("IconUrl", iconUrl);
        db.update("DailyForecast", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deleteDailyForecast (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("DailyForecast",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    /**
     * Removes every DailyForecast row, past and future.
     */
    public Integer deleteAllDailyForecasts()
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("DailyForecast",null, null);
    }

    /**
     * Returns daily forecasts dated strictly after today, highest Id first; rows for today and
     * earlier are left out.
     */
    public ArrayList<DailyForecast> getDailyForecasts() {
        ArrayList<DailyForecast> array_list = new ArrayList<DailyForecast>();
        // The current moment is formatted with a literal 00:00:00 time, so only today's date
        // matters in the comparison.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        Date curDate = new Date();
        String curDateFormat = dateFormat.format(curDate);

        String selectQuery = String.format("select * from DailyForecast where date(ForecastDate)>date('" + curDateFormat + "') order by Id desc");
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();
        while (res.isAfterLast() == false) {
            DailyForecast dailyForecast = new DailyForecast();
            dailyForecast.Id = res.getInt(res.getColumnIndex("Id"));
            dailyForecast.Locality = res.getString(res.getColumnIndex("Locality"));
            dailyForecast.WeatherId = res.getInt(res.getColumnIndex("WeatherId"));
            dailyForecast.Date = res.getString(res.getColumnIndex("ForecastDate"));
            dailyForecast.Humidity = res.getDouble(res.getColumnIndex("Humidity"));
            dailyForecast.Latitude = res.getDouble(res.getColumnIndex("Latitude"));
            dailyForecast.Longitude = res.getDouble(res.getColumnIndex("Longitude"));
            dailyForecast.MaxTemperature = res.getDouble(res.getColumnIndex("MaxTemperature"));
            dailyForecast.MinTemperature = res.getDouble(res.getColumnIndex("MinTemperature"));
            dailyForecast.Name = res.getString(res.getColumnIndex("Name"));
            dailyForecast.IconUrl = res.getString(res.getColumnIndex("IconUrl"));
            array_list.add(dailyForecast);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Builds the list of distinct forecast days for the next week from DailyForecast, giving each
     * entry the stored date text, its day of month and a short month name.
     */
    public ArrayList<ForecastDate> getDailyForecastsDates() {
        ArrayList<ForecastDate> array_list = new ArrayList<ForecastDate>();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        SQLiteDatabase db = this.getReadableDatabase();

        Date curDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.DATE, 0);
        String startDate = dateFormat.format(calendar.getTime());

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(curDate);
        calendarEnd.add(Calendar.DATE, 7);
        String endDate = dateFormat.format(calendarEnd.getTime());

        // The bounds are both strict: today and the day seven days ahead are excluded, so at most
        // six days, from tomorrow through six days ahead, appear. DISTINCT works on the exact
        // ForecastDate text, so two rows for one day with different times give two entries.
        String selectQuery =  String.format("select distinct ForecastDate from DailyForecast where date(ForecastDate)>date('" + startDate + "') and date(ForecastDate)< date('" + endDate + "') order by Id asc");

        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();

        // One Calendar is reused for every row; its time is reset from each parsed date before any
        // field is read.
        Calendar _calendar = Calendar.getInstance();

        while (res.isAfterLast() == false) {
            String dtForecast = res.getString(res.getColumnIndex("ForecastDate"));
            ForecastDate forecastDate = new ForecastDate();
            try
            {
                forecastDate.Date = dtForecast;
                // Stored dates must have the form date, 'T', time; a value with a space instead of
                // 'T' throws ParseException, is logged, and is left out of the list.
                Date _curDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(dtForecast);
                _calendar.setTime(_curDate);
                forecastDate.Day = _calendar.get(Calendar.DAY_OF_MONTH);
                // MMM gives the short month name in the device's default locale.
                forecastDate.Month = new SimpleDateFormat("MMM").format(_curDate);
                array_list.add(forecastDate);
            }
            catch (ParseException ex)
            {
                Log.e(ex.getMessage(), ex.getStackTrace().toString());
            }
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns every daily forecast on the given day, lowest Id first; day is compared through
     * SQLite date(), so a full ForecastDate value from getDailyForecastsDates selects all
     * localities for that day.
     */
    public ArrayList<DailyForecast> getDailyForecasts(String day) {
        ArrayList<DailyForecast> array_list = new ArrayList<DailyForecast>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from DailyForecast where date(ForecastDate)=date(?) order by id asc", new String[] { String.valueOf(day) } );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            DailyForecast dailyForecast = new DailyForecast();
            dailyForecast.Id = res.getInt(res.getColumnIndex("Id"));
            dailyForecast.Locality = res.getString(res.getColumnIndex("Locality"));
            dailyForecast.WeatherId = res.getInt(res.getColumnIndex("WeatherId"));
            dailyForecast.Date = res.getString(res.getColumnIndex("ForecastDate"));
            dailyForecast.Humidity = res.getDouble(res.getColumnIndex("Humidity"));
            dailyForecast.Latitude = res.getDouble(res.getColumnIndex("Latitude"));
            dailyForecast.Longitude = res.getDouble(res.getColumnIndex("Longitude"));
            dailyForecast.MaxTemperature = res.getDouble(res.getColumnIndex("MaxTemperature"));
            dailyForecast.MinTemperature = res.getDouble(res.getColumnIndex("MinTemperature"));
            dailyForecast.Name = res.getString(res.getColumnIndex("Name"));
            dailyForecast.IconUrl = res.getString(res.getColumnIndex("IconUrl"));
            array_list.add(dailyForecast);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns daily forecast Ids as text, highest Id first.
     */
    public ArrayList<String> getAllDailyForecasts() {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from DailyForecast order by Id desc", null );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex("Id")));
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Adds one general day forecast; forecastDate must be readable by SQLite date() for
     * getDayForecasts to find it.
     */
    public boolean insertDayForecast (Integer id, String forecastDate, double maxTemperature,double minTemperature,int weatherId,String weather,String weatherBrief,String summary, String wind, String sea,String iconUrl, String probability)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("Id", id);
        contentValues.put("ForecastDate", forecastDate);
        contentValues.put("MaxTemperature",maxTemperature);
        contentValues.put("MinTemperature",minTemperature);
        contentValues.put("WeatherId",weatherId);
        contentValues.put("Weather",weather);
        contentValues.put("WeatherBrief", weatherBrief);
        contentValues.put("Summary",summary);
        contentValues.put("Wind",wind);
        contentValues.put("Sea",sea);
        contentValues.put("IconUrl",iconUrl);
        contentValues.put("Probability", probability);
        db.insert("DayForecast", null, contentValues);
        return true;
    }

    /**
     * Unlike the other update methods, Id is not put into the values; the row is still located by
     * id and keeps its key.
     */
    public boolean updateDayForecast (Integer id, String forecastDate, double maxTemperature,double minTemperature,int weatherId,String weather,String weatherBrief,String summary, String wind, String sea,String iconUrl, String probability)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("ForecastDate", forecastDate);
        contentValues.put("MaxTemperature",maxTemperature);
        contentValues.put("MinTemperature",minTemperature);
        contentValues.put("WeatherId",weatherId);
        contentValues.put("Weather",weather);
        contentValues.put("WeatherBrief", weatherBrief);
        contentValues.put("Summary",summary);
        contentValues.put("Wind",wind);
        contentValues.put("Sea",sea);
        contentValues.put("Probability", probability);
        contentValues.put("IconUrl",iconUrl);
        db.update("DayForecast", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    /**
     * Returns day forecasts from today through seven days ahead, both ends included, so up to
     * eight days, sorted by the ForecastDate text, which for the date-first form sorts in calendar
     * order.
     */
    public ArrayList<DayForecast> getDayForecasts() {
        ArrayList<DayForecast> array_list = new ArrayList<DayForecast>();
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd 00:00:00");
        SQLiteDatabase db = this.getReadableDatabase();

        Date curDate = new Date();
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(curDate);
        calendar.add(Calendar.DATE, 0);
        String startDate = dateFormat.format(calendar.getTime());

        Calendar calendarEnd = Calendar.getInstance();
        calendarEnd.setTime(curDate);
        calendarEnd.add(Calendar.DATE, 7);
        String endDate = dateFormat.format(calendarEnd.getTime());

        // Both bounds use >= and <=, which is why today is included here while
        // getDailyForecastsDates excludes it.
        String selectQuery =  String.format("select * from DayForecast where date(ForecastDate)>=date('" + startDate + "') and date(ForecastDate)<= date('" + endDate + "') order by ForecastDate asc");
        Cursor res = db.rawQuery(selectQuery, null);
        res.moveToFirst();

        while (res.isAfterLast() == false) {
            DayForecast dayForecast = new  DayForecast();
            dayForecast.Id = res.getInt(res.getColumnIndex("Id"));
            dayForecast.Date = res.getString(res.getColumnIndex("ForecastDate"));
            dayForecast.MaxTemperature = res.getDouble(res.getColumnIndex("MaxTemperature"));
            dayForecast.MinTemperature = res.getDouble(res.getColumnIndex("MinTemperature"));
            dayForecast.WeatherId = res.getInt(res.getColumnIndex("WeatherId"));
            dayForecast.Weather = res.getString(res.getColumnIndex("Weather"));
            dayForecast.WeatherBrief = res.getString(res.getColumnIndex("WeatherBrief"));
            dayForecast.Summary = res.getString(res.getColumnIndex("Summary"));
            dayForecast.Sea = res.getString(res.getColumnIndex("Sea"));
            dayForecast.Wind = res.getString(res.getColumnIndex("Wind"));
            dayForecast.Probability = res.getString(res.getColumnIndex("Probability"));
            dayForecast.IconUrl = res.getString(res.getColumnIndex("IconUrl"));
            array_list.add(dayForecast);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Returns day forecast Ids as text in unspecified order.
     */
    public ArrayList<String> getAllDayForecasts() {
        ArrayList<String> array_list = new ArrayList<String>();
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from DayForecast", null );
        res.moveToFirst();
        while(res.isAfterLast() == false){
            array_list.add(res.getString(res.getColumnIndex("Id")));

            res.moveToNext();
        }
        res.close();
        return array_list;
    }

    /**
     * Removes one day forecast by Id and returns how many rows were deleted, 0 or 1.
     */
    public Integer deleteDayForecast (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        return db.delete("DayForecast",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }
}
