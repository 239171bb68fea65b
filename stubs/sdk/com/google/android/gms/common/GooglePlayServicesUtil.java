/*
 * Stand-in for Google Play services (com.google.android.gms.common): the phone here has Play
 * services, so the check reports them present.
 */
package com.google.android.gms.common;

import android.content.Context;

public class GooglePlayServicesUtil {

    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
