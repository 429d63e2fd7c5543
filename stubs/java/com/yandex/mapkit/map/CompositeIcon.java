// Stand-in for the Yandex MapKit composite icon (map renderer not rebuilt): named icon layers.
package com.yandex.mapkit.map;

import com.yandex.runtime.image.ImageProvider;

import java.util.HashMap;

public class CompositeIcon {
    private final HashMap<String, ImageProvider> icons = new HashMap<>();

    public void setIcon(String name, ImageProvider image, IconStyle style) {
        icons.put(name, image);
    }

    public ImageProvider getIcon(String name) {
        return icons.get(name);
    }
}
