/*
 * Checks AlarmDao's per-user unread state. Alarms inserted under a user name stay unread until
 * updateNoRead marks all of that user's alarms as read or updateNoReadById marks one, and reads by
 * one user leave another's untouched. The dao opens on the application context and is closed at
 * the end.
 */
package com.selnetra.data.dao;

import com.selnetra.info.Alarm;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import static com.selnetra.AppRun.app;
import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AlarmDaoTest {

    /**
     * The alarms differ only in serial number and type, so the type tells rows apart in the
     * assertions.
     */
    private static Alarm alarm(String sn, int type) {
        Alarm alarm = new Alarm();
        alarm.serialNumber = sn;
        alarm.type = type;
        alarm.dtime = "2026-05-04 10:20:30";
        alarm.lat = 22.5;
        alarm.lng = 114.1;
        alarm.speed = 61.5;
        return alarm;
    }

    @Test
    public void unreadAlarmsAreKeptPerUserUntilThatUserReadsThem() {
        AlarmDao dao = new AlarmDao(app());
        dao.insert(Arrays.asList(alarm("111", 0), alarm("222", 5)), "ann@example.com");
        dao.insert(Arrays.asList(alarm("333", 2)), "bob@example.com");

        assertEquals(2, dao.queryNoRead("ann@example.com").size());

        dao.updateNoRead("ann@example.com");
        assertEquals(0, dao.queryNoRead("ann@example.com").size());
        assertEquals(1, dao.queryNoRead("bob@example.com").size());

        // a later alarm is unread again, read ones stay read
        dao.insert(Arrays.asList(alarm("111", 3)), "ann@example.com");
        // Only the newest alarm, of type 3, is unread for the first user.
        assertEquals(3, dao.queryNoRead("ann@example.com").get(0).type);
        assertEquals(1, dao.queryNoRead("ann@example.com").size());

        // one alarm read by its id (bob's is the third row)
        dao.insert(Arrays.asList(alarm("333", 4)), "bob@example.com");
        // Rows get ids in insert order, 1 to 5: the first user's two alarms, the other user's
        // first, the first user's later one, then the other user's second, so id 3 is the other
        // user's older alarm.
        dao.updateNoReadById("bob@example.com", 3);
        assertEquals(1, dao.queryNoRead("bob@example.com").size());
        assertEquals(4, dao.queryNoRead("bob@example.com").get(0).type);
        dao.close();
    }
}
