/*
 * A BaseAdapter over the app-wide radar layer list that is also the DialogPlus item and click
 * listener. getView marks the row at selectedPos as checked. A pick updates that position both
 * here and in SharedResources before the listener hears of it.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.layers.RADARLAYER;
import com.orhanobut.dialogplus.DialogPlus;
import com.orhanobut.dialogplus.OnClickListener;
import com.orhanobut.dialogplus.OnItemClickListener;

import java.util.List;

/**
 * The radar layers of the layer dialog, the selected one checked. Picking one remembers it as the selected radar
 * position, closes the dialog and hands the layer to the listener.
 */
public class RadarLayerAdapter extends BaseAdapter implements OnItemClickListener, OnClickListener {
    private final LayoutInflater inflater;
    private final List<RADARLAYER> radarLayers;
    private final OnRadarLayerChangedListener listener;
    /**
     * Set from the constructor and from each pick; the row at this index is the one shown checked.
     */
    private int selectedPos;

    public interface OnRadarLayerChangedListener {
        void onRadarLayerChanged(RADARLAYER radarlayer);
    }

    public RadarLayerAdapter(Context context, int selectedPos, OnRadarLayerChangedListener listener) {
        this.inflater = LayoutInflater.from(context);
        this.radarLayers = WeatherAppApplication.getInstance().getRadarLayer();
        this.selectedPos = selectedPos;
        this.listener = listener;
    }

    @Override
    public int getCount() {
        return radarLayers.size();
    }

    @Override
    public RADARLAYER getItem(int position) {
        return radarLayers.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Rows are reused; the layout's root must be a CheckedTextView or the cast throws.
        CheckedTextView row = (CheckedTextView) (convertView != null ? convertView
                : inflater.inflate(R.layout.radar_layer_item, parent, false));
        row.setText(getItem(position).getTitle());
        row.setChecked(position == selectedPos);
        return row;
    }

    @Override
    public void onItemClick(DialogPlus dialog, Object item, View view, int position) {
        selectedPos = position;
        SharedResources.newInstance().setSelectedRadarPos(position);
        // The dialog is dismissed before the listener runs, so the listener works without the
        // dialog on screen.
        dialog.dismiss();
        listener.onRadarLayerChanged(getItem(position));
    }

    @Override
    public void onClick(DialogPlus dialog, View view) {
        // Any other dialog click closes it and leaves the selection as it was.
        dialog.dismiss();
    }
}
