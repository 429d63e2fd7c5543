// Stand-in for the Yandex MapKit layer object event (map renderer not rebuilt).
package com.yandex.mapkit.layers;

public class ObjectEvent {
}
