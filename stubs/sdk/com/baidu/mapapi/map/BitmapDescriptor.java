/*
 * Stand-in for the Baidu map SDK: an image for the map, kept as the resource or the view it was
 * made from.
 */
package com.baidu.mapapi.map;

import android.view.View;

public final class BitmapDescriptor {

    private final int resourceId;
    private final View view;
    private boolean recycled;

    BitmapDescriptor(int resourceId, View view) {
        this.resourceId = resourceId;
        this.view = view;
    }

    public void recycle() {
        recycled = true;
    }

    /** the drawable it was made from, 0 for a view */
    public int getResourceId() {
        return resourceId;
    }

    /** the view it was made from, null for a drawable */
    public View getView() {
        return view;
    }
}
