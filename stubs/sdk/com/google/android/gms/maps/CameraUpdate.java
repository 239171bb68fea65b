/*
 * Stand-in for the Google maps SDK: a move of the camera to a point and a zoom.
 */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {

    final CameraPosition position;

    CameraUpdate(LatLng target, float zoom) {
        position = new CameraPosition(target, zoom);
    }
}
