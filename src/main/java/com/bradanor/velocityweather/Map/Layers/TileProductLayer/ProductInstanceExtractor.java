/*
 * Unwraps the ProductInstance from an index/instance Pair as a stream map step; the private
 * constructor leaves the shared INSTANCE as the only object.
 */
package com.bradanor.velocityweather.Map.Layers.TileProductLayer;

import android.util.Pair;

import com.bradanor.velocityweather.Core.Models.ProductInstance;

import java.util.function.Function;

public final class ProductInstanceExtractor implements Function {
    public static final ProductInstanceExtractor INSTANCE = new ProductInstanceExtractor();
    @Override
    public final Object apply(Object pair) {
        return (ProductInstance) ((Pair)pair).second;
    }

    private ProductInstanceExtractor() {}
}
