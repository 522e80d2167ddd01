/*
 * Holder for the CURRENTS item that inflates the same item layout as the other holders and titles
 * it with the enum name of item.
 */
package com.belronor.wxworks;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

class WeatherTourItemCurrentsViewHolder extends WeatherTourItemViewHolder
{

    final TextView titleTextView;

    WeatherTourItemCurrentsViewHolder(WxWeatherTourWidget parent, ViewGroup container) {
        super(parent, LayoutInflater.from(parent.getContext()).inflate(R.layout.weather_tour_item, container, false), WeatherTourItem.CURRENTS);
        titleTextView= (TextView) itemView.findViewById(R.id.weather_tour_item_title);
        titleTextView.setText(item.name());
    }

}
