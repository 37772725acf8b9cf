// Stand-in for Google Play services Maps' OnMapReadyCallback (com.google.android.gms.maps): told when
// the map of a MapView or SupportMapFragment is ready.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
