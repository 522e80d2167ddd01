// Stand-in for the map engine's long-touch event (the engine can't be had).
package com.weather.pangea.event;

public class MapLongTouchEvent {
}
