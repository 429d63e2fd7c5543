// Stand-in for the Yandex MapKit composite icon (map renderer not rebuilt): takes the icon layers and draws nothing.
package com.yandex.mapkit.map;

import com.yandex.runtime.image.ImageProvider;

public class CompositeIcon {
    public void setIcon(String name, ImageProvider image, IconStyle style) {
    }
}
