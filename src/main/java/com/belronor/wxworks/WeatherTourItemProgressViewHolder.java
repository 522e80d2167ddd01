/*
 * View holder for a row with a main and a child progress bar. onBind sets both progress values and
 * gives both bars the same width.
 */
package com.belronor.wxworks;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

class WeatherTourItemProgressViewHolder extends RecyclerView.ViewHolder {

    /**
     * Uses the runtime class name as the log tag, so subclasses log under their own name.
     */
    final String tag = getClass().getSimpleName();
    final WxWeatherTourWidget widget;
    ProgressBar progressBar;
    ProgressBar childProgressBar;

    WeatherTourItemProgressViewHolder(WxWeatherTourWidget widget, ViewGroup parent) {
        super(LayoutInflater.from(widget.getContext()).inflate(R.layout.weather_tour_item_progress, parent, false));
        this.widget = widget;
        progressBar = itemView.findViewById(R.id.weather_tour_item_progress);
        childProgressBar = itemView.findViewById(R.id.weather_tour_item_child_progress);
    }

    void onBind(int progress, int childProgress, int width) {
        ALog.d.tagFmt(tag, "onBind :: mainProgress = %d, childProgress = %d, progressBarWidth = %d", progress, childProgress, width);
        progressBar.setProgress(progress);
        childProgressBar.setProgress(childProgress);
        setProgressBarWidth(width);
    }

    void onRecycled() {
        ALog.d.tagMsg(tag, "onRecycled");
    }

    /**
     * The layout params are changed in place and then set again, because setLayoutParams is what
     * requests a new layout with the new width.
     */
    void setProgressBarWidth(int width) {
        ViewGroup.LayoutParams pbLP = progressBar.getLayoutParams();
        pbLP.width = width;
        progressBar.setLayoutParams(pbLP);

        ViewGroup.LayoutParams childPbLP = childProgressBar.getLayoutParams();
        childPbLP.width = width;
        childProgressBar.setLayoutParams(childPbLP);
    }
}
