/*
 * Feeds the progress strip, one indicator per tour position, with the count taken from the widget.
 * Binding reads the widget's holder state for the position and passes main progress, child
 * progress and the indicator width for the current orientation. The bar is dimmed while the
 * current item shows its child.
 */
package com.belronor.wxworks;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

class WeatherTourProgressAdapter extends RecyclerView.Adapter<WeatherTourItemProgressViewHolder> {
    final WxWeatherTourWidget widget;

    WeatherTourProgressAdapter(WxWeatherTourWidget widget) {
        this.widget = widget;
    }

    @Override
    public WeatherTourItemProgressViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new WeatherTourItemProgressViewHolder(widget, parent);
    }

    @Override
    public void onBindViewHolder(WeatherTourItemProgressViewHolder holder, int position) {
        WeatherTourItemHolder.State weatherTourItemHolderState = widget.getWeatherTourItemHolderState(position);
        WeatherTourItemState mainItemState = weatherTourItemHolderState.getMainItemState();
        boolean hasChild = weatherTourItemHolderState.hasChild();

        int mainProgress = mainItemState.getProgress();
        // Positions without a child report 0 child progress.
        int childProgress = hasChild ? weatherTourItemHolderState.getChildItemState().getProgress() : 0;
        int widthForCurrentOrientation = widget.getWeatherTourItemProgressIndicatorWidth();

        holder.onBind(mainProgress, childProgress, widthForCurrentOrientation);
        // This check looks at the widget's current item, not this position, so while the current
        // item shows its child every bar bound gets alpha 0.4.
        if (widget.getCurrentWeatherTourItemHolderState().isShowingChild()) {
            holder.progressBar.setAlpha( 0.4f);
        }

    }

    @Override
    public void onViewRecycled(WeatherTourItemProgressViewHolder holder) {
        // The holder releases its own resources before the adapter's default recycling.
        holder.onRecycled();

        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {
        return widget.getWeatherTourSize();
    }
}
