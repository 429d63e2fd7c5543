// Stand-in for the Yandex MapKit placemark (map renderer not rebuilt): keeps its point and tap listeners.
package com.yandex.mapkit.map;

import com.yandex.mapkit.geometry.Point;
import com.yandex.runtime.image.ImageProvider;

import java.util.ArrayList;
import java.util.List;

public class PlacemarkMapObject extends MapObject {
    private final Point geometry;
    private final List<MapObjectTapListener> tapListeners = new ArrayList<>();
    private CompositeIcon compositeIcon;

    public PlacemarkMapObject(Point geometry) {
        this.geometry = geometry;
    }

    public Point getGeometry() {
        return geometry;
    }

    public void setOpacity(float opacity) {
    }

    public void setIcon(ImageProvider icon) {
    }

    public void setIcon(ImageProvider icon, IconStyle style) {
    }

    public CompositeIcon useCompositeIcon() {
        if (compositeIcon == null) compositeIcon = new CompositeIcon();
        return compositeIcon;
    }

    public void addTapListener(MapObjectTapListener listener) {
        tapListeners.add(listener);
    }

    // What a tap on the placemark does: listeners in order until one handles it.
    public boolean tap(Point point) {
        for (MapObjectTapListener l : new ArrayList<>(tapListeners)) if (l.onMapObjectTap(this, point)) return true;
        return false;
    }
}
