/*
 * Stand-in for the Google maps SDK: nothing to set up before maps are used.
 */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    public static int initialize(Context context) {
        return 0;
    }
}
