// Stand-in for the map SDK's snapshot callback (the maker's map SDK can't be had).
package com.belronor.mapsdk.map;

import android.graphics.Bitmap;

public interface OnWSIMapSnapshotReady {
    void onSnapshotReady(Bitmap snapshot);
}
