// Stand-in for Google Play services Maps' MapsInitializer (com.google.android.gms.maps): the stand-in
// map needs no renderer or services, so there is nothing to prepare.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {

    private MapsInitializer() {
    }

    public static void initialize(Context context) {
    }
}
