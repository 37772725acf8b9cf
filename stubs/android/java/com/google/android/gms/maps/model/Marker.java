// Stand-in for Google Play services Maps' Marker (com.google.android.gms.maps.model): a marker on the
// stand-in GoogleMap, made by GoogleMap.addMarker.
package com.google.android.gms.maps.model;

import java.util.function.Consumer;

public final class Marker {

    private final MarkerOptions options;
    private final Consumer<Marker> infoWindowShower;

    /** Made by the stand-in GoogleMap, which passes what showInfoWindow asks it to do. */
    public Marker(MarkerOptions options, Consumer<Marker> infoWindowShower) {
        this.options = options;
        this.infoWindowShower = infoWindowShower;
    }

    public LatLng getPosition() {
        return options.getPosition();
    }

    public String getTitle() {
        return options.getTitle();
    }

    public String getSnippet() {
        return options.getSnippet();
    }

    public BitmapDescriptor getIcon() {
        return options.getIcon();
    }

    public float getAnchorU() {
        return options.getAnchorU();
    }

    public float getAnchorV() {
        return options.getAnchorV();
    }

    /** Opens this marker's info window (title and snippet) above it, closing any other. */
    public void showInfoWindow() {
        infoWindowShower.accept(this);
    }
}
