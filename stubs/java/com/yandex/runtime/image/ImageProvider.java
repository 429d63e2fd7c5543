// Stand-in for the Yandex runtime image provider (map renderer not rebuilt): nothing is drawn, so it holds nothing.
package com.yandex.runtime.image;

import android.content.Context;

public class ImageProvider {
    public static ImageProvider fromResource(Context context, int resourceId) {
        return new ImageProvider();
    }
}
