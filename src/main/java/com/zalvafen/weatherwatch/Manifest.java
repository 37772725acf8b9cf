/*
 * Exposes a single permission name string as a constant for other code.
 */
package com.zalvafen.weatherwatch;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalvafen.weatherwatch.permission.C2D_MESSAGE";

    }
}
