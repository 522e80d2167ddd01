/*
 * View holder for the ENGAGE_VIDEO tour item: it inflates the shared weather_tour_item layout
 * without attaching it and shows the item's name() as the title.
 */
package com.belronor.wxworks;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

class WeatherTourItemEngageVideoViewHolder extends WeatherTourItemViewHolder {

    final TextView titleTextView;

    WeatherTourItemEngageVideoViewHolder(WxWeatherTourWidget widget, ViewGroup parent) {
        super(widget,
                LayoutInflater.from(widget.getContext()).inflate(R.layout.weather_tour_item, parent, false),
                WeatherTourItem.ENGAGE_VIDEO);
        titleTextView = itemView.findViewById(R.id.weather_tour_item_title);
        titleTextView.setText(item.name());
    }
}
