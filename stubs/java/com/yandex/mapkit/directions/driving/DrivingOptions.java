// Stand-in for the Yandex MapKit driving options (router not rebuilt): alternative count only.
package com.yandex.mapkit.directions.driving;

public class DrivingOptions {
    int alternativeCount;

    public DrivingOptions setAlternativeCount(int alternativeCount) {
        this.alternativeCount = alternativeCount;
        return this;
    }
}
