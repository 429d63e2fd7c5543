// Stand-in for the Yandex MapKit map object (map renderer not rebuilt): carries user data.
package com.yandex.mapkit.map;

public class MapObject {
    private Object userData;

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    public Object getUserData() {
        return userData;
    }
}
