/*
 * Shows a still map image in a RecyclerView row; tapping it switches the MainActivity host to the
 * radar tab. The constructor first shows the last saved snapshot through SnapshotLoader, then
 * finds or adds a RecyclerMapView tagged 0 in the shared FrameLayout, so holders that share that
 * FrameLayout reuse one map view. When that map reports ready, run() asks it for a snapshot.
 * onSnapshotReady shows the bitmap and saves it through SnapshotSaver, and the saved URI is stored
 * in the "map" shared preferences under key "map0". The adapter is expected to call onBind,
 * onAttachedToWindow and onDetachedFromWindow, which all use the map view set up in the
 * constructor.
 */
package com.belnotra.weather.app.view.fragments;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.HomeAdapter;
import com.belnotra.weather.app.util.SnapshotLoader;
import com.belnotra.weather.app.util.SnapshotSaver;
import com.belnotra.weather.app.view.CustomView.RecyclerMapView;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belronor.mapsdk.map.OnWSIMapSnapshotReady;
import com.belronor.mapsdk.map.WSIMapOptions;
import com.belronor.mapsdk.map.WSIMapView;

import java.util.Objects;

public class HomeRadarFragment extends RecyclerView.ViewHolder implements RecyclerMapView.OnWSIMapViewChangedCallback, Runnable, OnWSIMapSnapshotReady, SnapshotSaver.OnSnapshotSaverCallback, SnapshotLoader.OnSnapshotLoaderCallback {
    private RecyclerMapView hiddenMapViewer;
    private final FrameLayout mapViewHolder;
    private Context context;
    private ImageView mapImageView;

    /**
     * The saved image is requested before the map is set up, so the row has a picture while the
     * map prepares. The click handler needs context to be a MainActivity: a null context fails in
     * requireNonNull and any other type fails the cast.
     */
    public HomeRadarFragment(View itemView, final Context context, HomeAdapter homeAdapter, final FrameLayout mapViewHolder) {
        super(itemView);
        this.mapImageView = itemView.findViewById(R.id.map_image_view);
        this.context = context;
        this.mapViewHolder = mapViewHolder;

        mapImageView.setVisibility(View.VISIBLE);
        mapImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) Objects.requireNonNull((Activity) context)).updateSelectedTab(R.id.action_radar);
            }
        });

        loadBitmap();

        createMapImager();
    }

    /**
     * Finds the child of mapViewHolder that is a RecyclerMapView tagged with Integer 0 under
     * map_viewer_id; children with no tag or another value are skipped. If none is found, a new
     * map view is created, tagged 0 and added, so the next holder finds it. The start-up calls are
     * posted to a Handler on the constructing thread's looper, so they run after the constructor
     * returns.
     */
    private void createMapImager() {
        for (int i = 0; i < mapViewHolder.getChildCount(); i ++) {
            View child = mapViewHolder.getChildAt(i);
            if (child instanceof RecyclerMapView && child.getTag(R.id.map_viewer_id) instanceof Integer && (int) child.getTag(R.id.map_viewer_id) == 0) {
                hiddenMapViewer = (RecyclerMapView) child;
                break;
            }
        }
        if (hiddenMapViewer == null) {
            hiddenMapViewer = new RecyclerMapView(context, new WSIMapOptions());
            hiddenMapViewer.setTag(R.id.map_viewer_id, 0);
            mapViewHolder.addView(hiddenMapViewer);
        }


        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Clearing first leaves this holder's onMapReady as the only listener on the
                // shared map view.
                hiddenMapViewer.clearOnMapChangedCallbacks();
                hiddenMapViewer.addOnMapChangedCallback(HomeRadarFragment.this::onMapReady);
                hiddenMapViewer.onStart();
                hiddenMapViewer.onResume();
                hiddenMapViewer.getLocationChanged();
            }
        });
    }

    public void onBind() {
        hiddenMapViewer.getLocationChanged();
    }

    /**
     * Registers this holder as the only map listener. A map that is not ready gets its start and
     * resume lifecycle events; a ready map only gets a location request.
     */
    public void onAttachedToWindow() {
        hiddenMapViewer.clearOnMapChangedCallbacks();
        hiddenMapViewer.addOnMapChangedCallback(this);
        if (!hiddenMapViewer.isReady()) {
            hiddenMapViewer.onStartLifecycleEvent();
            hiddenMapViewer.onResumeLifecycleEvent();
        } else {

            hiddenMapViewer.getLocationChanged();
        }
    }

    /**
     * The map is paused and its listeners removed only when it is ready and RecyclerMapView
     * reports authorization; otherwise nothing changes.
     */
    public void onDetachedFromWindow() {
        if (hiddenMapViewer.isReady() && RecyclerMapView.isAuthorized()) {
            hiddenMapViewer.clearOnMapChangedCallbacks();
            hiddenMapViewer.onPauseLifecycleEvent();
        }
    }

    /**
     * A snapshot is taken only when the view is ready and the int argument is anything other than
     * 1. Any pending post of this Runnable on the view is removed before run() is called directly.
     */
    @Override
    public void onMapReady(WSIMapView wsiMapView, int i) {
        if (wsiMapView.isReady() && i != 1) {
            wsiMapView.removeCallbacks(this);
            run();
        }
    }

    @Override
    public void onSnapshotReady(Bitmap bitmap) {
        if (bitmap != null) {
            setMapImage(bitmap);
            saveBitmap(bitmap);
        }
    }

    /**
     * A destroyed map view is skipped; otherwise the snapshot result comes back through
     * onSnapshotReady.
     */
    @Override
    public void run() {
        if (!hiddenMapViewer.isDestroyed()) {
             hiddenMapViewer.getWSIMap().snapshot(this, null);
        }
    }

    private void saveBitmap(Bitmap bitmap) {
        if (bitmap != null && mapViewHolder != null) {
            new SnapshotSaver(mapViewHolder.getContext(), this).name(getKey()).execute(bitmap);
        }
    }

    /**
     * A null URI leaves any earlier preference entry in place. A non-null URI overwrites the
     * "map0" entry asynchronously through apply().
     */
    @Override
    public void onSnapshotSaved(Uri urisaved) {
        if (urisaved != null) {
            context.getSharedPreferences("map", Context.MODE_PRIVATE).edit().putString(getKey(), urisaved.toString()).apply();
        }
    }

    /**
     * The loader gets an empty Uri array, and its bitmap arrives in onSnapshotLoaded. A null
     * bitmap leaves the image view unchanged.
     */
    void loadBitmap() {
        new SnapshotLoader(mapViewHolder.getContext(), this).execute(new Uri[]{});
    }

    @Override
    public void onSnapshotLoaded(Bitmap bitmap) {
        if (bitmap != null) {
            setMapImage(bitmap);
        }
    }

    private void setMapImage(Bitmap bitmap) {
        if (bitmap != null) {
            mapImageView.setImageBitmap(bitmap);
        }
    }

    /**
     * The key is constant, so every instance writes the same file name and the same preference
     * entry.
     */
    private String getKey(){
        return "map0";
    }

}
