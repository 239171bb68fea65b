/*
 * Stand-in for the Google maps SDK: a marker image, kept as the drawable or the bitmap it was
 * made from.
 */
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final int resourceId;
    private final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }

    /** the drawable it was made from, 0 for a bitmap */
    public int getResourceId() {
        return resourceId;
    }
}
