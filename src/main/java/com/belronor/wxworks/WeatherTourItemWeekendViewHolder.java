/*
 * Builds the weekend card by inflating the shared tour item layout and titling it with the item's
 * enum constant name.
 */
package com.belronor.wxworks;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

class WeatherTourItemWeekendViewHolder extends WeatherTourItemViewHolder {
    final TextView titleTextView;

    WeatherTourItemWeekendViewHolder(WxWeatherTourWidget widget,
                                     ViewGroup itemsContainer) {
        // Inflated with attachToRoot false, because RecyclerView attaches item views itself.
        super(widget, LayoutInflater.from(widget.getContext()).inflate(R.layout.weather_tour_item,
                                                                       itemsContainer, false),
              WeatherTourItem.WEEKEND);

        titleTextView = itemView.findViewById(R.id.weather_tour_item_title);

        // name() gives the enum constant name, for example "WEEKEND", rather than localized text.
        titleTextView.setText(item.name());
    }
}
