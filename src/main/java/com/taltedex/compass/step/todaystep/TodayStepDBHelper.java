/*
 * Stores one step record per day in SQLite, keyed by the yyyy-MM-dd string, and reads records back
 * as TodayStepData lists sorted by that string. The step service writes through insertOrUpdate on
 * every sensor event and answers its query methods from the read methods. The insert and query
 * methods are synchronized on the helper, so binder-thread reads and sensor writes run one at a
 * time.
 */
package com.taltedex.compass.step.todaystep;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 每天一条步数记录
 */
public class TodayStepDBHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "TodayStepDB.db";
    public static final int DB_VERSION = 1;
    public static final String TABLE_NAME = "TodayStepData";
    public static final String TODAY = "today";
    public static final String DATE = "date";
    public static final String STEP = "step";

    public TodayStepDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // today is UNIQUE, so a day holds at most one row; insertOrUpdate relies on this.
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + TODAY + " TEXT UNIQUE, " + DATE + " INTEGER, " + STEP + " INTEGER)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 当天已有记录时更新，否则新增
     */
    public synchronized void insertOrUpdate(TodayStepData data) {
        ContentValues values = new ContentValues();
        values.put(TODAY, data.getToday());
        values.put(DATE, data.getDate());
        values.put(STEP, data.getStep());
        SQLiteDatabase db = getWritableDatabase();
        // Update runs first, and a new row is inserted only when no row matched the day. Repeated
        // writes in a day therefore keep one row holding the latest count.
        if (db.update(TABLE_NAME, values, TODAY + " = ?", new String[]{data.getToday()}) == 0) {
            db.insert(TABLE_NAME, null, values);
        }
    }

    public synchronized List<TodayStepData> getQueryAll() {
        return query(null, null);
    }

    public synchronized List<TodayStepData> getStepListByDate(String date) {
        return query(TODAY + " = ?", new String[]{date});
    }

    /**
     * date 起 days 天（含 date）的记录；日期格式 yyyy-MM-dd，按字符串比较即按日期先后
     */
    public synchronized List<TodayStepData> getStepListByStartDateAndDays(String date, int days) {
        // getDateMillis returns -1 when the text does not parse. The check below turns that into
        // an empty list, as it does for a days value of zero or less.
        long start = DateUtils.getDateMillis(date, "yyyy-MM-dd");
        if (start < 0 || days <= 0) {
            return new ArrayList<>();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(start);
        // Adds days - 1 so the range includes the start day: days 1 makes the end equal to the
        // start, and days 7 covers the start and the six days after it. Calendar rolls over month
        // and year ends.
        calendar.add(Calendar.DAY_OF_YEAR, days - 1);
        String end = DateUtils.dateFormat(calendar.getTimeInMillis(), "yyyy-MM-dd");
        // Both bounds are inclusive string comparisons. These match date order because yyyy-MM-dd
        // is zero-padded and runs from year down to day.
        return query(TODAY + " >= ? AND " + TODAY + " <= ?", new String[]{date, end});
    }

    private List<TodayStepData> query(String selection, String[] args) {
        List<TodayStepData> list = new ArrayList<>();
        // Sorted by today ascending, so results run from the earliest day to the latest.
        Cursor cursor = getReadableDatabase().query(TABLE_NAME, null, selection, args, null, null, TODAY);
        try {
            while (cursor.moveToNext()) {
                TodayStepData data = new TodayStepData();
                data.setToday(cursor.getString(cursor.getColumnIndex(TODAY)));
                data.setDate(cursor.getLong(cursor.getColumnIndex(DATE)));
                data.setStep(cursor.getLong(cursor.getColumnIndex(STEP)));
                list.add(data);
            }
        } finally {
            // The cursor is closed even when reading a row throws.
            cursor.close();
        }
        return list;
    }
}
