// Stand-in for the Mapbox Maps SDK's ImageSource (the SDK is a native renderer that can't run here).
package com.mapbox.mapboxsdk.style.sources;

import android.graphics.Bitmap;

import com.mapbox.mapboxsdk.geometry.LatLngQuad;

public class ImageSource extends Source {
    private final LatLngQuad coordinates;
    private Bitmap image;

    public ImageSource(String id, LatLngQuad coordinates, Bitmap bitmap) {
        super(id);
        this.coordinates = coordinates;
        this.image = bitmap;
    }

    public void setImage(Bitmap bitmap) {
        image = bitmap;
    }

    public Bitmap getImage() {
        return image;
    }
}
