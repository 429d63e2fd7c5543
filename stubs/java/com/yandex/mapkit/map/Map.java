// Stand-in for the Yandex MapKit map (map renderer not rebuilt): keeps its objects in a collection and the last camera position.
package com.yandex.mapkit.map;

import com.yandex.mapkit.Animation;
import com.yandex.mapkit.geometry.BoundingBox;
import com.yandex.mapkit.geometry.Point;

public class Map {
    public interface CameraCallback {
        void onMoveFinished(boolean completed);
    }

    private final MapObjectCollection mapObjects = new MapObjectCollection();
    private CameraPosition cameraPosition = new CameraPosition(new Point(0, 0), 0f, 0f, 0f);

    public MapObjectCollection getMapObjects() {
        return mapObjects;
    }

    public void move(CameraPosition position) {
        cameraPosition = position;
    }

    public void move(CameraPosition position, Animation animation, CameraCallback callback) {
        cameraPosition = position;
        // Called at once here; MapKit calls it when the animation ends.
        if (callback != null) callback.onMoveFinished(true);
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    // Centre of the box; zoom such that the larger side spans about one 256-px tile.
    public CameraPosition cameraPosition(BoundingBox box) {
        Point a = box.getSouthWest(), b = box.getNorthEast();
        Point centre = new Point((a.getLatitude() + b.getLatitude()) / 2, (a.getLongitude() + b.getLongitude()) / 2);
        double span = Math.max(Math.abs(a.getLatitude() - b.getLatitude()), Math.abs(a.getLongitude() - b.getLongitude()));
        float zoom = span <= 0 ? 21f : (float) Math.max(0, Math.min(21, Math.log(360 / span) / Math.log(2)));
        return new CameraPosition(centre, zoom, 0f, 0f);
    }

    public void setRotateGesturesEnabled(boolean enabled) {
    }
}
