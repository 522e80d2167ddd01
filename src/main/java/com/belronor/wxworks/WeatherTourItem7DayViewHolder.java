/*
 * Holder for the SEVEN_DAY item that inflates the shared item layout and shows the enum name of
 * item as its title.
 */
package com.belronor.wxworks;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

class WeatherTourItem7DayViewHolder extends WeatherTourItemViewHolder
{

    final TextView titleTextView;

    WeatherTourItem7DayViewHolder(WxWeatherTourWidget parent, ViewGroup container) {
        // Inflated without attaching; the container only supplies layout params.
        super(parent, LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_tour_item, container, false), WeatherTourItem.SEVEN_DAY);
        titleTextView= (TextView) itemView.findViewById(R.id.weather_tour_item_title);
        titleTextView.setText(item.name());
    }

}
