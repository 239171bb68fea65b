/*
 * Checks Utils.getCorrectedLatLng with a null first argument. A Beijing point, 39.915/116.404,
 * comes back as 39.916404/116.410244 within 1e-6, while a Paris point comes back unchanged.
 */
package com.selnetra.utils;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class UtilsTest {

    @Test
    public void shiftsGooglesMapPointsInMainlandChinaOnly() {
        LatLng beijing = Utils.getCorrectedLatLng(null, 39.915, 116.404);
        assertEquals(39.916404, beijing.latitude, 1e-6);
        assertEquals(116.410244, beijing.longitude, 1e-6);
        LatLng paris = Utils.getCorrectedLatLng(null, 48.8566, 2.3522);
        // A delta of 0 means the Paris values must come back unchanged, not just close.
        assertEquals(48.8566, paris.latitude, 0);
        assertEquals(2.3522, paris.longitude, 0);
    }
}
