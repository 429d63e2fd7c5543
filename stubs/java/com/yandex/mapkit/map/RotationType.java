// Stand-in for the Yandex MapKit icon rotation kind (map renderer not rebuilt).
package com.yandex.mapkit.map;

public enum RotationType { NO_ROTATION, ROTATE }
