/*
 * Stores frame bytes in a concurrent map keyed by the instance's time paired with the map rect,
 * until flush clears them all.
 */
package com.bradanor.velocityweather.Utilities.WMS;

import com.bradanor.velocityweather.Core.Models.ProductInstance;
import com.bradanor.velocityweather.Utilities.MapHelper;

import java.util.AbstractMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Keeps frames in memory until flushed; safe for the frame-loading threads.
 */
public class InMemoryWMSCache implements WMSCache {
    /**
     * Pairing the time with the rect stores the same time over another box or image size
     * separately.
     */
    private final Map<Map.Entry<String, MapHelper.WMSMapRect>, byte[]> frames = new ConcurrentHashMap<>();

    @Override
    public byte[] get(ProductInstance instance, MapHelper.WMSMapRect rect) {
        return instance == null ? null : frames.get(new AbstractMap.SimpleImmutableEntry<>(instance.time, rect));
    }

    @Override
    public void put(ProductInstance instance, MapHelper.WMSMapRect rect, byte[] frame) {
        frames.put(new AbstractMap.SimpleImmutableEntry<>(instance.time, rect), frame);
    }

    @Override
    public void flush() {
        frames.clear();
    }
}
