/*
 * Holder for the DAY_PARTS item that inflates the shared item layout and shows the enum name of
 * item as its title.
 */
package com.belronor.wxworks;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

class WeatherTourItemDayPartsViewHolder extends WeatherTourItemViewHolder
{

    final TextView titleTextView;

    WeatherTourItemDayPartsViewHolder(WxWeatherTourWidget parent, ViewGroup container) {
        // Inflated without attaching; the container only supplies layout params.
        super(parent, LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_tour_item, container, false), WeatherTourItem.DAY_PARTS);
        titleTextView= (TextView) itemView.findViewById(R.id.weather_tour_item_title);
        titleTextView.setText(item.name());
    }

}
