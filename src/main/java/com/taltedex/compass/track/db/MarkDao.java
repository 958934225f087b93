/*
 * Stores user mark points in their own SQLite database, one row per MarkPoint, and reads them back
 * newest first. Each public method opens the database, does one insert, delete or query, and
 * closes it before returning, so no connection is kept between calls. Rows carry an autoincrement
 * id, but deletion identifies a mark by its latitude, longitude and save time instead.
 */
package com.taltedex.compass.track.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.taltedex.compass.track.bean.MarkPoint;

import java.util.ArrayList;
import java.util.List;

/**
 * 标记点数据库操作类
 */
public class MarkDao extends SQLiteOpenHelper {



    public static final String DB_NAME = "mark_point_db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_MARK = "table_mark";

    public MarkDao(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // saveTime is declared LONG, which SQLite gives NUMERIC affinity, so whole millisecond
        // values are stored as integers.
        String createSql = "CREATE TABLE " + TABLE_MARK + "(id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "lat REAL," +
                "lon REAL," +
                "altitude REAL," +
                "address TEXT," +
                "markName TEXT," +
                "saveTime LONG" +
                ")";
        db.execSQL(createSql);
    }

    /**
     * Nothing runs here at version 1. A schema change means raising DB_VERSION and migrating here,
     * because existing databases never re-run onCreate.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * 插入一个标记点
     *
     * @param point 标记点
     * @return 返回插入的行，若为-1则插入失败
     */
    public long insertMark(MarkPoint point) {
        SQLiteDatabase db = getWritableDatabase();
        ContentValues values = new ContentValues();

        values.put("lat", point.getLat());
        values.put("lon", point.getLon());
        values.put("altitude", point.getAltitude());
        values.put("address", point.getAddress());
        values.put("markName", point.getMarkName());
        values.put("saveTime", point.getSaveTime());

        // insert returns the new rowid, or -1 on failure, and that value is passed straight back
        // to the caller.
        long row = db.insert(TABLE_MARK, null, values);

        db.close();
        return row;
    }

    /**
     * 删除一个标记点
     *
     * @param point 标记点
     * @return 是否删除成功
     */
    public boolean deleteMark(MarkPoint point) {
        SQLiteDatabase db = getWritableDatabase();

        // Every row whose lat, lon and saveTime all equal the given point's is removed, with the
        // values passed as strings from String.valueOf. The result depends only on the removed
        // count, so several matches still give true and no match gives false.
        int id = db.delete(TABLE_MARK, "lat=? AND lon=? AND saveTime=?", new String[]{
                String.valueOf(point.getLat()),
                String.valueOf(point.getLon()),
                String.valueOf(point.getSaveTime())
        });

        db.close();
        return id > 0;
    }

    /**
     * 读取数据库的所有标记点
     *
     * @return 所有标记点
     */
    public List<MarkPoint> getAllMarkPoints() {
        List<MarkPoint> markPoints = new ArrayList<>();

        SQLiteDatabase db = getReadableDatabase();
        // Ordering by saveTime DESC puts the most recently saved mark first in the list.
        Cursor cursor = db.query(TABLE_MARK, null, null, null,
                null, null, "saveTime DESC");

        // moveToFirst is false on an empty table, so the method then returns an empty list rather
        // than null.
        if (cursor.moveToFirst()) {
            do {
                double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
                double lon = cursor.getDouble(cursor.getColumnIndex("lon"));
                double altitude = cursor.getDouble(cursor.getColumnIndex("altitude"));
                String address = cursor.getString(cursor.getColumnIndex("address"));
                String markName = cursor.getString(cursor.getColumnIndex("markName"));
                long saveTime = cursor.getLong(cursor.getColumnIndex("saveTime"));

                MarkPoint point = new MarkPoint(lat, lon, altitude, address, markName, saveTime);
                markPoints.add(point);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return markPoints;
    }


    /**
     * Removes every row but keeps the table itself, so later inserts work without recreating it.
     */
    public void deleteAllMark() {
        SQLiteDatabase db = getWritableDatabase();
        db.delete(TABLE_MARK, null, null);
        db.close();
    }
}
