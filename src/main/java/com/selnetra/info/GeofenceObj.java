package com.selnetra.info;

import java.util.List;

/**
 * A tracker's geofences as the platform sends them under "ret"; the platform keeps one per device.
 */
public class GeofenceObj {

    public List<Defence> defenceList;

    /** one fence: its centre in WGS-84, its radius in metres (0 or less: switched off) */
    public static class Defence {

        public double lat;

        public double lng;

        public int radius;

        public int areaid;

        public String defencename;
    }
}
