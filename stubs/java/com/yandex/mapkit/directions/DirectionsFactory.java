// Stand-in for the Yandex MapKit directions entry point (router not rebuilt): one shared Directions object.
package com.yandex.mapkit.directions;

import android.content.Context;

public class DirectionsFactory {
    private static Directions instance;

    public static void initialize(Context context) {
        getInstance();
    }

    public static synchronized Directions getInstance() {
        if (instance == null) instance = new Directions();
        return instance;
    }
}
