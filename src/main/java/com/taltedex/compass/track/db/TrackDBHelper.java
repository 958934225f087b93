/*
 * Defines the track database with three tables: track summaries, points linked to a summary by
 * track_id, and a temporary point table with no track link and no segment column. Fresh installs
 * get the version-3 schema directly in onCreate. Older databases are brought up in onUpgrade,
 * whose steps run in order, each only when the old version is below that step's target.
 */
package com.taltedex.compass.track.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class TrackDBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "track_db";
    public static final String TABLE_TRACK = "track_record"; // 记录轨迹信息的表
    public static final String TABLE_POINT = "track_point"; // 记录轨迹点的表
    public static final String TABLE_TEMP_POINT = "temp_track_point"; // 临时轨迹点表

    public static final int DB_VERSION = 3; // 版本3支持线段标记

    // 临时轨迹点表创建SQL
    public static final String CREATE_TEMP_POINT_TABLE = "CREATE TABLE IF NOT EXISTS " + TABLE_TEMP_POINT + " (" +
            "id INTEGER PRIMARY KEY AUTOINCREMENT," +
            "lat REAL," +
            "lng REAL," +
            "time INTEGER," +
            "speed REAL," +
            "accuracy REAL," +
            "altitude REAL" +
            ")";


    public TrackDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Runs only for a new database file. The point table already includes segment_start here, so
     * the version-3 ALTER is never applied to it.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {

        // 创建轨迹表
        String createTrackTable = "CREATE TABLE " + TABLE_TRACK + "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "start_time LONG," +
                "end_time LONG," +
                "distance REAL" +
                ")";
        db.execSQL(createTrackTable);

        // 创建轨迹点表
        String createPointTable = "CREATE TABLE " + TABLE_POINT + "(" +
                "id INTEGER PRIMARY KEY AUTOINCREMENT," +
                "track_id INTEGER," +
                "lat REAL," +
                "lng REAL," +
                "time LONG," +
                "speed REAL," +
                "accuracy REAL," +
                "segment_start INTEGER DEFAULT 0," +  // 是否为线段起始点
                "altitude REAL" +
                ")";
        db.execSQL(createPointTable);

        // 创建临时轨迹点表
        db.execSQL(CREATE_TEMP_POINT_TABLE);
    }

    /**
     * A version-1 database passes both checks and gets the temp table, then the new column. A
     * version-2 database gets only the column. Existing point rows receive segment_start 0, so old
     * points never count as segment starts.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // 版本1升级到版本2
        if (oldVersion < 2) {
            // 创建临时轨迹点表
            db.execSQL(CREATE_TEMP_POINT_TABLE);
        }

        // 版本2升级到版本3，添加segment_start字段
        if (oldVersion < 3) {
            db.execSQL("ALTER TABLE " + TABLE_POINT + " ADD COLUMN segment_start INTEGER DEFAULT 0");
        }
    }
}
