/*
 * Base map layer that groups its items into clusters, using a ClusterManager and a renderer the
 * subclass supplies. onCreate has to run first, because it builds the manager and renderer that
 * addClusterItems, marker lookups and camera handling use; onDestroy clears and drops them.
 * Tapping a single item passes it and its marker to onClusterItemClick, and tapping a cluster
 * zooms the camera in two levels on it.
 */
package com.bradanor.velocityweather.Map;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.bradanor.velocityweather.Utilities.clustering.ClusterItem;
import com.bradanor.velocityweather.Utilities.clustering.ClusterManager;
import com.bradanor.velocityweather.Utilities.clustering.view.DefaultClusterRenderer;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.Projection;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

public abstract class ClusterLayer<T extends ClusterItem> extends Layer {
    private DefaultClusterRenderer<T> renderer;
    private ClusterManager<T> clusterManager;

    public void addClusterItems(List<T> clusterItems) {
        clusterManager.addItems(clusterItems);
        // Clustering is re-run after adding so the new items show on the map.
        clusterManager.cluster();
    }

    protected abstract DefaultClusterRenderer<T> getClusterRenderer(ClusterManager<T> clusterManager);

    protected abstract void onClusterItemClick(Marker marker, T clusterItem);

    public T getClusterItem(Marker marker) {
        return renderer.getClusterItem(marker);
    }

    @Override
    protected boolean onSelectMarker(@NonNull Marker marker) {
        // Marker taps go to the cluster manager so the item and cluster listeners set in onCreate
        // can respond.
        clusterManager.onMarkerClick(marker);
        return true;
    }

    @CallSuper
    @Override
    protected void onCreate(LayerOptions options) {
        clusterManager = new ClusterManager<>(getContext(), this);
        // The renderer is built only after the manager exists, since the subclass factory receives
        // it.
        renderer = getClusterRenderer(clusterManager);
        clusterManager.setRenderer(renderer);

        clusterManager.setOnClusterItemClickListener(clusterItem -> {
            onClusterItemClick(renderer.getMarker(clusterItem), clusterItem);


            return true;
        });

        clusterManager.setOnClusterClickListener(cluster -> {
            // Zooms in two levels centered on the cluster, for example from zoom 8 to zoom 10.
            animateCamera(CameraUpdateFactory.newLatLngZoom(cluster.getPosition(), getCameraPosition().zoom + 2));
            return true;
        });
    }

    @CallSuper
    @Override
    protected void onDestroy() {
        clusterManager.clear();
        clusterManager = null;
        renderer = null;
    }

    @Override
    protected void onCameraChange(CameraPosition position, Projection projection) {
        // Re-clusters after each camera change so grouping matches the new zoom.
        clusterManager.onCameraIdle();
    }
}
