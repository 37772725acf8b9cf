/*
 * Holds the default map centre and zoom levels in public static fields that any code can reassign.
 */
package com.zalvafen.weatherwatch.utils;

import com.google.android.gms.maps.model.LatLng;

public class MapUtils {

    public static LatLng defaultLocation = new LatLng(-20.2784,57.5952);
    public static float defaultZoom = 9.4f;
    public static float markerZoom = 9.4f;
}
