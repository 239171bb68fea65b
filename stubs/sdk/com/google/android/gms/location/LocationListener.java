/*
 * Stand-in for Google Play services: receives the phone's fixes on the main thread.
 */
package com.google.android.gms.location;

import android.location.Location;

public interface LocationListener {

    void onLocationChanged(Location location);
}
