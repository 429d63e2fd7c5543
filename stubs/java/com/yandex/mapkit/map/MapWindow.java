// Stand-in for the Yandex MapKit map window (map renderer not rebuilt): only passed to the user location layer.
package com.yandex.mapkit.map;

public class MapWindow {
}
