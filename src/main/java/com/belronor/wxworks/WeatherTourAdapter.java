/*
 * Feeds a WxWeatherTourWidget into a RecyclerView: the item count, the data for each position and
 * the saved holder state all come from the widget, and every holder is built with it. Binding
 * passes the item, its two progress bars and the holder state for the position. Recycling lets the
 * holder clean up before the base class runs, and attaching tells the widget after the base call.
 */
package com.belronor.wxworks;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

class WeatherTourAdapter extends RecyclerView.Adapter<WeatherTourItemHolder> {

    final WxWeatherTourWidget widget;

    WeatherTourAdapter(WxWeatherTourWidget widget) {
        this.widget = widget;
    }

    @NonNull
    @Override
    public WeatherTourItemHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The view type is ignored, since there is only one kind of holder.
        return new WeatherTourItemHolder(widget, viewGroup);
    }

    @Override
    public void onBindViewHolder(@NonNull WeatherTourItemHolder weatherTourItemHolder, int i) {
        // All four lookups use the same position, so the widget's per-item data must line up by
        // index.
        weatherTourItemHolder.onBind(
                widget.getWeatherTourItem(i),
                widget.getWeatherTourItemProgressBar(i),
                widget.getWeatherTourItemChildProgressBar(i),
                widget.getWeatherTourItemHolderState(i));
    }

    @Override
    public void onViewRecycled(@NonNull WeatherTourItemHolder holder) {
        holder.onRecycled();
        super.onViewRecycled(holder);
    }

    @Override
    public void onViewAttachedToWindow(@NonNull WeatherTourItemHolder holder) {
        super.onViewAttachedToWindow(holder);
        widget.onWeatherTourItemViewAttachedToWindow(holder);
    }

    @Override
    public int getItemCount() {
        return widget.getWeatherTourSize();
    }
}
