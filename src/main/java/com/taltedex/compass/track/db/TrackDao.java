/*
 * Reads and writes recorded tracks through TrackDBHelper. saveTrack computes the total distance
 * from the points, then inserts one summary row and every point under the new id inside one
 * transaction. The read methods rebuild TrackRecord objects and attach points only when loading
 * the latest track or a track by id. A separate temporary table collects points singly or in
 * batches, returns them in time order, and is emptied by clearTempTrackPoints. No method here
 * closes the database.
 */
package com.taltedex.compass.track.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.baidu.mapapi.utils.DistanceUtil;
import com.taltedex.compass.track.bean.TrackPoint;
import com.taltedex.compass.track.bean.TrackRecord;

import java.util.ArrayList;
import java.util.List;

/**
 * 轨迹数据库操作类
 */
public class TrackDao {


    public final TrackDBHelper dbHelper;

    public TrackDao(Context context) {
        // The helper is built from the application context, so holding this DAO does not keep the
        // caller's own context alive.
        this.dbHelper = new TrackDBHelper(context.getApplicationContext());
    }

    /**
     * 获取数据库帮助类实例
     *
     * @return TrackDBHelper实例
     */
    public TrackDBHelper getDbHelper() {
        return dbHelper;
    }

    /**
     * 插入一条轨迹数据
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @param points    轨迹点集合
     * @return 插入的轨迹ID，-1表示失败
     */
    public long saveTrack(long startTime, long endTime, List<TrackPoint> points) {

        // Null or empty input returns -1 before the database is opened, so no summary row is ever
        // written without points.
        if (points == null || points.isEmpty()) {
            return -1;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        double distance = 0; // 总距离
        SQLiteStatement statement = null;
        long row = -1;
        try {
            // Starting at index 1 pairs each point with the one before it. With a single point the
            // loop does nothing and the distance stays 0.
            for (int i = 1; i < points.size(); i++) {
                TrackPoint lastPoint = points.get(i - 1); // 上一个点
                TrackPoint point = points.get(i);

                // 如果当前点不是线段起始点，则计算距离
                if (!point.isSegmentStart()) {
                    // Example: for points A, B, C with C marked as a segment start, only the A to
                    // B distance is added; the B to C jump is a gap between segments, not
                    // travelled distance.
                    double dis = DistanceUtil.getDistance(lastPoint.getLatLng(), point.getLatLng());
                    distance += dis;
                }
            }

            ContentValues values = new ContentValues();
            values.put("start_time", startTime);
            values.put("end_time", endTime);
            values.put("distance", distance);
            row = db.insert(TrackDBHelper.TABLE_TRACK, null, values);

            // A failed insert returns here without marking the transaction successful, so
            // endTransaction in finally rolls it back.
            if (row <= 0) {
                // 插入失败
                return -1;
            } else {
                // 插入轨迹点
                String insertSql = "INSERT INTO " + TrackDBHelper.TABLE_POINT + " (track_id,lat,lng,time,speed,accuracy,altitude,segment_start) " +
                        " VALUES (?,?,?,?,?,?,?,?)";
                // One compiled statement is reused for every point, with clearBindings before each
                // row, so the SQL is not recompiled per point.
                statement = db.compileStatement(insertSql);
                for (TrackPoint point : points) {
                    statement.clearBindings();
                    statement.bindLong(1, row);
                    statement.bindDouble(2, point.getLat());
                    statement.bindDouble(3, point.getLng());
                    statement.bindLong(4, point.getTimeStamp());
                    statement.bindDouble(5, point.getSpeed());
                    statement.bindDouble(6, point.getAccuracy());
                    statement.bindDouble(7, point.getAltitude());
                    // The flag is stored as 1 or 0, matching the == 1 test in
                    // getPointListByTrackId.
                    statement.bindLong(8, point.isSegmentStart() ? 1 : 0);
                    statement.executeInsert(); // 执行
                }

                // 标记事务成功
                db.setTransactionSuccessful();
            }
        } catch (Exception ex) {
            // Any failure while inserting points skips setTransactionSuccessful, so the summary
            // row and all points from this call are rolled back together and -1 is returned.
            ex.printStackTrace();
            row = -1;
        } finally {
            if (statement != null) {
                statement.close();
            }
            // Commits only if the transaction was marked successful; otherwise every insert made
            // in this call is discarded.
            db.endTransaction();
        }

        return row;
    }

    /**
     * 获取最后一条记录
     *
     * @return 轨迹记录
     */
    public TrackRecord getLastTrack() {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // The highest id with limit 1 picks the most recently inserted track, not the one with the
        // latest end_time. The result is null when the table is empty.
        Cursor cursor = db.query(TrackDBHelper.TABLE_TRACK, null, null, null,
                null, null, "id DESC", "1");

        TrackRecord recordBean = null;
        if (cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            long start_time = cursor.getLong(cursor.getColumnIndex("start_time"));
            long end_time = cursor.getLong(cursor.getColumnIndex("end_time"));
            double distance = cursor.getDouble(cursor.getColumnIndex("distance"));

            // Points are loaded by a second query while this summary cursor is still open.
            List<TrackPoint> pointList = getPointListByTrackId(id);
            recordBean = new TrackRecord(start_time, end_time, distance, pointList);
            recordBean.setId(id);
        }
        cursor.close();

        return recordBean;
    }

    /**
     * 根据ID获取轨迹
     *
     * @param id 轨迹id
     * @return 轨迹
     */
    public TrackRecord getTrackById(int id) {

        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Returns null when no row has this id, which getTrackRecordListByYearFull relies on to
        // skip missing tracks.
        Cursor cursor = db.query(TrackDBHelper.TABLE_TRACK, null, "id=?", new String[]{String.valueOf(id)},
                null, null, null);

        TrackRecord recordBean = null;
        if (cursor.moveToFirst()) {

            long start_time = cursor.getLong(cursor.getColumnIndex("start_time"));
            long end_time = cursor.getLong(cursor.getColumnIndex("end_time"));
            double distance = cursor.getDouble(cursor.getColumnIndex("distance"));

            List<TrackPoint> pointList = getPointListByTrackId(id);
            recordBean = new TrackRecord(start_time, end_time, distance, pointList);
            recordBean.setId(id);
        }
        cursor.close();

        return recordBean;
    }

    /**
     * 读取所有记录（按结束时间倒序排列，不包含轨迹点）
     *
     * @return 所有轨迹记录
     */
    public List<TrackRecord> getAllTrackRecordDesc() {

        List<TrackRecord> recordBeanList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Point lists stay null here; callers that need points load the track again through
        // getTrackById.
        Cursor cursor = db.query(TrackDBHelper.TABLE_TRACK, null, null, null, null, null
                , "end_time DESC");
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            long start_time = cursor.getLong(cursor.getColumnIndex("start_time"));
            long end_time = cursor.getLong(cursor.getColumnIndex("end_time"));
            double distance = cursor.getDouble(cursor.getColumnIndex("distance"));

            TrackRecord recordBean = new TrackRecord(start_time, end_time, distance, null);
            recordBean.setId(id);
            recordBeanList.add(recordBean);
        }
        cursor.close();
        return recordBeanList;
    }

    /**
     * 根据track id获取相应的轨迹点集合
     *
     * @param trackId 轨迹id
     * @return 所有轨迹点
     */
    private List<TrackPoint> getPointListByTrackId(int trackId) {

        List<TrackPoint> pointList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Points come back sorted by time rather than by insertion id, so points with equal
        // timestamps have no guaranteed order.
        Cursor cursor = db.query(TrackDBHelper.TABLE_POINT, null, "track_id=?", new String[]{String.valueOf(trackId)}
                , null, null, "time ASC");

        while (cursor.moveToNext()) {

            double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
            double lng = cursor.getDouble(cursor.getColumnIndex("lng"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            float speed = cursor.getFloat(cursor.getColumnIndex("speed"));
            float accuracy = cursor.getFloat(cursor.getColumnIndex("accuracy"));
            float altitude = cursor.getFloat(cursor.getColumnIndex("altitude"));
            // getColumnIndexOrThrow throws if segment_start is missing; onCreate and the version-3
            // upgrade both add it.
            boolean isSegmentStart = cursor.getInt(cursor.getColumnIndexOrThrow("segment_start")) == 1;

            TrackPoint point = new TrackPoint(lat, lng, time, speed, accuracy, altitude);
            point.setSegmentStart(isSegmentStart);

            pointList.add(point);
        }
        cursor.close();

        return pointList;
    }

    /**
     * 根据年份获取轨迹列表(不包含轨迹点)
     */
    public java.util.List<TrackRecord> getTrackListByYear(String year) {
        java.util.List<TrackRecord> recordBeanList = new java.util.ArrayList<>();
        android.database.sqlite.SQLiteDatabase db = dbHelper.getReadableDatabase();
        android.database.Cursor cursor;
        // The 全部 value skips the year filter and returns every track, newest end time first.
        if ("全部".equals(year)) {
            cursor = db.query(TrackDBHelper.TABLE_TRACK, null, null, null, null, null, "end_time DESC");
        } else {
            // start_time is in milliseconds, hence the division by 1000. The year is taken in local
            // time, and the argument must match a four-digit year such as 2024.
            cursor = db.query(TrackDBHelper.TABLE_TRACK, null,
                    "strftime('%Y', start_time / 1000, 'unixepoch', 'localtime') = ?",
                    new String[]{year}, null, null, "end_time DESC");
        }
        // Both branches share this loop. The records carry no points, as in getAllTrackRecordDesc.
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            long start_time = cursor.getLong(cursor.getColumnIndex("start_time"));
            long end_time = cursor.getLong(cursor.getColumnIndex("end_time"));
            double distance = cursor.getDouble(cursor.getColumnIndex("distance"));
            TrackRecord recordBean = new TrackRecord(start_time, end_time, distance, null);
            recordBean.setId(id);
            recordBeanList.add(recordBean);
        }
        cursor.close();
        return recordBeanList;
    }

    /**
     * 根据年份获取轨迹列表（包含所有轨迹点）
     * 此方法会查询每个轨迹的完整数据，包含所有轨迹点
     * 
     * @param year 年份，"全部"表示所有年份
     * @return 包含完整轨迹点的轨迹列表
     */
    public java.util.List<TrackRecord> getTrackRecordListByYearFull(String year) {
        java.util.List<TrackRecord> recordBeanList = new java.util.ArrayList<>();
        
        // 1. 先获取轨迹基本信息列表
        java.util.List<TrackRecord> basicList = getTrackListByYear(year);
        
        // 2. 遍历每个轨迹,获取完整数据(包含轨迹点)
        for (TrackRecord basic : basicList) {
            // Each track costs another summary query and a points query, so N tracks mean 2N+1
            // queries in total. A track deleted between the two steps returns null and is left
            // out.
            TrackRecord fullTrack = getTrackById(basic.getId());
            if (fullTrack != null) {
                recordBeanList.add(fullTrack);
            }
        }
        
        return recordBeanList;
    }

    /**
     * 根据ID删除轨迹
     *
     * @param id ID
     * @return 是否删除成功
     */
    public boolean deleteTrackById(int id) {

        // The two deletes run without a transaction, points first. The result reflects only the
        // summary delete, so an id with points but no summary row returns false even though its
        // points were removed.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        // 删除轨迹点
        db.delete(TrackDBHelper.TABLE_POINT, "track_id=?", new String[]{String.valueOf(id)});

        // 删除轨迹
        int row = db.delete(TrackDBHelper.TABLE_TRACK, "id=?", new String[]{String.valueOf(id)});

        return row > 0;
    }


    /**
     * 删除所有轨迹
     */
    public void deleteAllTrack() {

        // Clears the point and summary tables; the temporary point table is left as it is.
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        db.delete(TrackDBHelper.TABLE_POINT, null, null);
        db.delete(TrackDBHelper.TABLE_TRACK, null, null);
    }

    /**
     * 插入临时轨迹点
     *
     * @param point 轨迹点
     */
    public void insertTempTrackPoint(TrackPoint point) {
        // A null point is ignored. The temp row has no track_id or segment column, so a point's
        // segment flag is not kept here.
        if (point == null) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put("lat", point.getLat());
        values.put("lng", point.getLng());
        values.put("time", point.getTimeStamp());
        values.put("speed", point.getSpeed());
        values.put("accuracy", point.getAccuracy());
        values.put("altitude", point.getAltitude());

        db.insert(TrackDBHelper.TABLE_TEMP_POINT, null, values);
    }

    /**
     * 批量插入临时轨迹点（使用单个事务）
     *
     * @param points 轨迹点列表
     */
    public void batchInsertTempTrackPoints(List<TrackPoint> points) {
        if (points == null || points.isEmpty()) {
            return;
        }

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        SQLiteStatement statement = null;

        try {
            // 预编译SQL语句
            String insertSql = "INSERT INTO " + TrackDBHelper.TABLE_TEMP_POINT + " (lat,lng,time,speed,accuracy,altitude) " +
                    " VALUES (?,?,?,?,?,?)";
            // The statement is compiled once and reused for every point inside one transaction, so
            // the batch commits as a whole.
            statement = db.compileStatement(insertSql);

            for (TrackPoint point : points) {
                statement.clearBindings();
                statement.bindDouble(1, point.getLat());
                statement.bindDouble(2, point.getLng());
                statement.bindLong(3, point.getTimeStamp());
                statement.bindDouble(4, point.getSpeed());
                statement.bindDouble(5, point.getAccuracy());
                statement.bindDouble(6, point.getAltitude());
                statement.executeInsert();
            }

            db.setTransactionSuccessful();
        } catch (Exception e) {
            // An exception skips setTransactionSuccessful, so endTransaction rolls back the whole
            // batch. Nothing is rethrown, so the caller cannot tell that the batch failed.
            e.printStackTrace();
        } finally {
            if (statement != null) {
                statement.close();
            }
            db.endTransaction();
        }
    }

    /**
     * 获取所有临时轨迹点
     *
     * @return 临时轨迹点列表
     */
    public List<TrackPoint> getTempTrackPoints() {
        List<TrackPoint> pointList = new ArrayList<>();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Sorting by time returns the points in recorded order for replay.
        Cursor cursor = db.query(TrackDBHelper.TABLE_TEMP_POINT, null, null, null,
                null, null, "time ASC");

        while (cursor.moveToNext()) {
            double lat = cursor.getDouble(cursor.getColumnIndex("lat"));
            double lng = cursor.getDouble(cursor.getColumnIndex("lng"));
            long time = cursor.getLong(cursor.getColumnIndex("time"));
            float speed = cursor.getFloat(cursor.getColumnIndex("speed"));
            float accuracy = cursor.getFloat(cursor.getColumnIndex("accuracy"));
            float altitude = cursor.getFloat(cursor.getColumnIndex("altitude"));

            // 临时表可能没有segment_start列
            int segmentStartIndex = cursor.getColumnIndex("segment_start");
            // For this table getColumnIndex returns -1, since the temp table has no segment_start
            // column, so every point read here has the flag false.
            boolean isSegmentStart = segmentStartIndex >= 0 && cursor.getInt(segmentStartIndex) == 1;
            TrackPoint point = new TrackPoint(lat, lng, time, speed, accuracy, altitude);
            point.setSegmentStart(isSegmentStart);
            pointList.add(point);
        }
        cursor.close();

        return pointList;
    }

    /**
     * 清空临时轨迹点表
     */
    public void clearTempTrackPoints() {
        // Removes every temporary point; getTempTrackPoints returns an empty list afterwards.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.delete(TrackDBHelper.TABLE_TEMP_POINT, null, null);
    }
}
