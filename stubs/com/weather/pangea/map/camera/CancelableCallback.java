// Stand-in for the map engine's camera-animation callback (the engine can't be had).
package com.weather.pangea.map.camera;

public interface CancelableCallback {
    void onCancel();

    void onFinish();
}
