// Stand-in for Google Play services Maps' BitmapDescriptor (com.google.android.gms.maps.model): the
// image of a marker, kept as a Bitmap so the stand-in map can draw it and tests can read it.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {

    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
