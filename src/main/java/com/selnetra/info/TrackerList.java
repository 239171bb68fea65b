/*
 * Holds a list of Tracker entries in its trackerList field.
 */
package com.selnetra.info;

import java.util.List;

public class TrackerList {
    public List<Tracker> trackerList;


}
