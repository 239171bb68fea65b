package com.selnetra.utils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.CoordinateConverter;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class UtilsTest {

    @Test
    public void validatesAccountFields() {
        assertTrue(Utils.isCorrectEmail("ann.lee@mail.example.com"));
        assertFalse(Utils.isCorrectEmail("ann@example"));
        assertFalse(Utils.isCorrectEmail("ann example.com"));
        assertTrue(Utils.isCorrectUserName("ann@example.com"));
        assertFalse(Utils.isCorrectUserName("a@b"));
        assertTrue(Utils.isCorrectPwd("abc123"));
        assertFalse(Utils.isCorrectPwd("abc12"));
        assertFalse(Utils.isCorrectPwd("abc 123"));
        assertTrue(Utils.isEmpty(null));
        assertTrue(Utils.isEmpty(""));
        assertEquals("http://h:8080/SyncData/RemotingAPI", Utils.getUrl("h", 8080));
    }

    @Test
    public void convertsRepeatDaysBetweenTheChoiceAndTheWatchsMask() {
        assertEquals("1010100", Utils.strDayToWeek1(null, "135"));
        assertEquals("0000001", Utils.strDayToWeek1(null, "7"));
        assertEquals("0000000", Utils.strDayToWeek1(null, ""));
        assertEquals("135", Utils.strDaylongToString("1010100"));
        assertEquals("", Utils.strDaylongToString("0000000"));
        assertEquals("1234567", Utils.strDaylongToString(Utils.strDayToWeek1(null, "7654321")));
    }

    @Test
    public void comparesTimesOfADay() {
        assertTrue(Utils.compareTime("12:00", "11:59") > 0);
        assertTrue(Utils.compareTime("09:05", "10:00") < 0);
        assertEquals(0, Utils.compareTime("00:00", "00:00"));
    }

    @Test
    public void convertsGpsPointsForTheMaps() {
        // Google's map is shifted to GCJ-02 in mainland China only
        com.google.android.gms.maps.model.LatLng beijing = Utils.getCorrectedLatLng(null, 39.915, 116.404);
        assertEquals(39.916404, beijing.latitude, 1e-6);
        assertEquals(116.410244, beijing.longitude, 1e-6);
        com.google.android.gms.maps.model.LatLng paris = Utils.getCorrectedLatLng(null, 48.8566, 2.3522);
        assertEquals(48.8566, paris.latitude, 0);
        assertEquals(2.3522, paris.longitude, 0);

        // Baidu's BD-09 from GPS (WGS-84) and from GCJ-02
        LatLng gps = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS, new LatLng(39.915, 116.404));
        assertEquals(39.922700, gps.latitude, 1e-6);
        assertEquals(116.416627, gps.longitude, 1e-6);
        LatLng common = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.COMMON, new LatLng(39.915, 116.404));
        assertEquals(39.921337, common.latitude, 1e-6);
        assertEquals(116.410369, common.longitude, 1e-6);
    }

    @Test
    public void stepsDaysAndShowsDurations() {
        assertEquals("2024-02-29", Utils.getSpecifiedDayBefore("2024-03-01"));
        assertEquals("2024-03-01", Utils.getSpecifiedDayAfter("2024-02-29"));
        assertEquals("2023-03-01", Utils.getSpecifiedDayAfter("2023-02-28"));
        assertEquals("2023-12-31", Utils.getSpecifiedDayBefore("2024-01-01"));
        assertEquals("2024-01-01", Utils.getSpecifiedDayAfter("2023-12-31"));

        assertEquals("00:00:59", Utils.StringtoTime("59"));
        assertEquals("01:05:09", Utils.StringtoTime("3909"));
        assertEquals("25:00:00", Utils.StringtoTime("90000"));
        assertEquals("--", Utils.StringtoTime(null));
    }

    @Test
    public void turnsBaiduPointsBackToGps() {
        for (LatLng gps : new LatLng[] { new LatLng(22.5425, 114.0570), new LatLng(48.8566, 2.3522) }) {
            LatLng baidu = Utils.gpsConvert2BaiduPoint(CoordinateConverter.CoordType.GPS, gps);
            LatLng back = Utils.baiduPointConvert2Wgs84(baidu);
            assertEquals(gps.latitude, back.latitude, 1e-7);
            assertEquals(gps.longitude, back.longitude, 1e-7);
        }
    }
}
