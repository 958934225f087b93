/*
 * Exercises TrackDao on its database. It saves a track with its points, reads it back by id and by
 * year, deletes it, and uses the separate temporary point store. The time helper takes a 1-based
 * month and returns 10:00 on that day, with zero seconds and milliseconds. A track's reported
 * distance leaves out the stretch leading into any point marked as a segment start.
 */
package com.taltedex.compass.track.db;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;
import com.taltedex.compass.track.bean.TrackPoint;
import com.taltedex.compass.track.bean.TrackRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TrackDaoTest {

    static long time(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.clear();
        // month - 1 converts to Calendar's 0-based months, so time(2024, 6, 1) is 1 June.
        c.set(year, month - 1, day, 10, 0, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void savesTrackWithPointsAndReadsItBackByYear() {
        TrackDao dao = new TrackDao(RuntimeEnvironment.getApplication());
        long start = time(2024, 6, 1);
        // 0.001° of latitude is about 111 m; C starts a new segment, so B–C is not counted.
        TrackPoint a = new TrackPoint(30.000, 120.0, start, 5f, 8f, 12f);
        TrackPoint b = new TrackPoint(30.001, 120.0, start + 60000, 5f, 8f, 15f);
        TrackPoint c = new TrackPoint(30.010, 120.0, start + 120000, 5f, 8f, 11f);
        TrackPoint d = new TrackPoint(30.011, 120.0, start + 180000, 5f, 8f, 10f);
        c.setSegmentStart(true);
        long id = dao.saveTrack(start, start + 180000, Arrays.asList(a, b, c, d));
        // A saved track gets a positive id.
        assertTrue(id > 0);
        // A second, one-second track in 2023 reuses a and b, so the year filters have two years to
        // separate.
        dao.saveTrack(time(2023, 3, 5), time(2023, 3, 5) + 1000, Arrays.asList(a, b));

        TrackRecord record = dao.getTrackById((int) id);
        // a–b and c–d are about 111 m each, giving 222 m within 3 m. The roughly 1 km from b to c
        // is not counted.
        assertEquals(222, record.getTotalDistance(), 3);
        List<TrackPoint> points = record.getPointList();
        assertEquals(4, points.size());
        // Points come back in saved order, with latitude, segment flag and altitude kept.
        assertEquals(30.010, points.get(2).getLat(), 1e-9);
        assertTrue(points.get(2).isSegmentStart());
        assertFalse(points.get(3).isSegmentStart());
        assertEquals(15f, points.get(1).getAltitude(), 0);

        List<TrackRecord> y2024 = dao.getTrackListByYear("2024");
        assertEquals(1, y2024.size());
        assertEquals(id, y2024.get(0).getId());
        assertEquals(1, dao.getTrackListByYear("2023").size());
        assertEquals(0, dao.getTrackListByYear("2025").size());
        // "全部" returns tracks from every year, here both.
        assertEquals(2, dao.getTrackListByYear("全部").size());

        // An empty point list isn't saved and gives -1.
        assertEquals(-1, dao.saveTrack(start, start, new ArrayList<>()));
        // deleteTrackById returns true and the track leaves the list.
        assertTrue(dao.deleteTrackById((int) id));
        assertEquals(1, dao.getTrackListByYear("全部").size());
    }

    @Test
    public void tempPointsAreKeptAndCleared() {
        Context ctx = RuntimeEnvironment.getApplication();
        TrackDao dao = new TrackDao(ctx);
        TrackPoint p1 = new TrackPoint(30.0, 120.0, 2000, 1f, 5f, 9f);
        // p2 has the earlier timestamp but is inserted second.
        TrackPoint p2 = new TrackPoint(30.1, 120.1, 1000, 1f, 5f, 9f);
        p1.setSegmentStart(true);
        dao.batchInsertTempTrackPoints(Arrays.asList(p1, p2));
        List<TrackPoint> temp = dao.getTempTrackPoints();
        assertEquals(2, temp.size());
        // Temporary points are read back in timestamp order, so p2 at 1000 comes before p1 at
        // 2000.
        assertEquals(1000, temp.get(0).getTimeStamp());
        dao.clearTempTrackPoints();
        // Clearing empties the temporary store.
        assertTrue(dao.getTempTrackPoints().isEmpty());
    }
}
