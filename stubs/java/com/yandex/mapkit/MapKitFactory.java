// Stand-in for the Yandex MapKit entry point (map renderer not rebuilt): one shared MapKit object.
package com.yandex.mapkit;

import android.content.Context;

public class MapKitFactory {
    private static MapKit instance;

    public static void setApiKey(String apiKey) {
    }

    public static void initialize(Context context) {
        getInstance();
    }

    public static synchronized MapKit getInstance() {
        if (instance == null) instance = new MapKit();
        return instance;
    }
}
