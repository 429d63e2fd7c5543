// Stand-in for the Yandex MapKit camera animation (map renderer not rebuilt): type and duration.
package com.yandex.mapkit;

public class Animation {
    public enum Type { SMOOTH, LINEAR }

    final Type type;
    final float duration;

    public Animation(Type type, float duration) {
        this.type = type;
        this.duration = duration;
    }
}
