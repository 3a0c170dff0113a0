/*
 * Stores entries with id, name, singer, url and tag in a single SQLite table, and offers insert,
 * lookup by id or by name, a full listing, a count, a sorted list of distinct singers and a delete
 * of all rows. Each method gets the database from the helper and reads cursor columns by position
 * in the order id, name, singer, url, tag. The row-building code depends on that order matching
 * the table definition. The schema version is 1; any version change drops and recreates the table,
 * so every stored row is lost.
 */
package com.zallerex.quran_offline;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "SheelatDB";
    private static final String TABLE_SHEELAT = "sheelatTable";
    private static final String KEY_ID = "id";
    private static final String KEY_NAME = "name";
    private static final String KEY_URL = "url";
    private static final String KEY_TAG = "tag";
    private static final String KEY_SINGER = "singer";
    /**
     * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which discards all
     * stored rows.
     */
    private static final int DATABASE_VERSION = 1;

    // Constructor
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // An INTEGER PRIMARY KEY column aliases SQLite's rowid, so inserts that leave it out get
        // an id assigned automatically. Column order here is the order every cursor index below
        // relies on.
        String CREATE_TABLE = "CREATE TABLE " + TABLE_SHEELAT + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_NAME + " TEXT,"
                + KEY_SINGER + " TEXT,"+ KEY_URL + " TEXT," + KEY_TAG + " TEXT"
                + ")";
        db.execSQL(CREATE_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_SHEELAT);

        // Create tables again
        onCreate(db);
    }


    /**
     * The entry's own id is not written; SQLite picks the new row's id. The connection is closed
     * after each insert.
     */
    public void addSheelatData(SheelatData sheelatData) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(KEY_NAME, sheelatData.getName());
        values.put(KEY_SINGER, sheelatData.getSinger());
        values.put(KEY_URL, sheelatData.getUrl());
        values.put(KEY_TAG, sheelatData.getTag());

        // Inserting Row
        db.insert(TABLE_SHEELAT, null, values);
        db.close(); // Closing database connection
    }


    /**
     * Expects a row with this id to exist; the cursor is read at its first row without checking
     * that one was found.
     */
    SheelatData getSheelatData(int id) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SHEELAT, new String[] { KEY_ID,
                        KEY_NAME, KEY_SINGER, KEY_URL , KEY_TAG}, KEY_ID + "=?",
                new String[] { String.valueOf(id) }, null, null, null, null);
        if (cursor != null)
            cursor.moveToFirst();

        // The id column is read as text and parsed back to an int.
        SheelatData sheelatData = new SheelatData(Integer.parseInt(cursor.getString(0)),
                cursor.getString(1), cursor.getString(2),
                cursor.getString(3), cursor.getString(4));

        cursor.close();
        // return sheelatData
        return sheelatData;
    }


    /**
     * There is no ORDER BY, so rows come back in whatever order SQLite returns them. SELECT *
     * works here only because the table's column order is id, name, singer, url, tag.
     */
    public List<SheelatData> getAllSheelatDatas() {
        List<SheelatData> SheelatDataList = new ArrayList<>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + TABLE_SHEELAT;

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            // moveToFirst is false on an empty table, so this loop is skipped and an empty list is
            // returned.
            do {
                SheelatData sheelatData = new SheelatData();
                sheelatData.setId(Integer.parseInt(cursor.getString(0)));
                sheelatData.setName(cursor.getString(1));
                sheelatData.setSinger(cursor.getString(2));
                sheelatData.setUrl(cursor.getString(3));
                sheelatData.setTag(cursor.getString(4));

                SheelatDataList.add(sheelatData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // return SheelatData list
        return SheelatDataList;
    }


    /**
     * Counts by fetching every row and taking the cursor's row count.
     */
    public int getSheelatDatasCount() {
        String countQuery = "SELECT * FROM " + TABLE_SHEELAT;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int tempnum=cursor.getCount();
        cursor.close();
        return tempnum;
    }



    /**
     * Only the singer field is set on each returned object; its other fields keep whatever
     * SheelatData's no-argument constructor gives. Example: stored singers B, A, B give a
     * two-element list [A, B].
     */
    public List<SheelatData> getSheelatSinger() {
        List<SheelatData> SheelatDataList = new ArrayList<>();
        // Distinct singers, sorted by name
        String selectQueryMonshed = "SELECT DISTINCT " + KEY_SINGER + " FROM " + TABLE_SHEELAT +" ORDER BY "+KEY_SINGER+" ASC ";

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQueryMonshed, null);

        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {

            do {
                SheelatData sheelatData = new SheelatData();
                sheelatData.setSinger(cursor.getString(0));
                SheelatDataList.add(sheelatData);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return SheelatDataList;
    }
    /**
     * Returns the id of a row whose name equals the argument exactly, or -1 when none matches.
     * With duplicate names, the query does not fix which matching row comes first.
     */
    public int getOneData(String nameOfShela) {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SHEELAT, new String[] { KEY_ID,KEY_NAME, KEY_SINGER, KEY_URL , KEY_TAG},
                KEY_NAME + "=?",new String[] { String.valueOf(nameOfShela) }, null, null, null, null);
        int result;
        if (cursor.getCount()<=0){
            result=-1;
        }else {
            cursor.moveToFirst();
            result= Integer.parseInt(cursor.getString(0));
        }
        cursor.close();
        return result;
    }

    /**
     * Same lookup as getSheelatData, but public; it also expects the id to exist, since the first
     * row is read without checking the cursor's count.
     */
    public SheelatData getOneIntData(int intOfShela) {
        SheelatData data = null;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.query(TABLE_SHEELAT, new String[] { KEY_ID,
                        KEY_NAME, KEY_SINGER, KEY_URL , KEY_TAG}, KEY_ID + "=?",
                new String[] { String.valueOf(intOfShela) }, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            data = new SheelatData(Integer.parseInt(cursor.getString(0)),
                    cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), cursor.getString(4));
            cursor.close();
        }
        return data;
    }


    /**
     * Removes every row but keeps the table. Because the id column has no AUTOINCREMENT, ids start
     * again from 1 after the table is emptied.
     */
    public void deletAllData(){
        SQLiteDatabase db = this.getReadableDatabase();
        db.execSQL("delete  from " + TABLE_SHEELAT);
    }
}
