/*
 * Binds a list of Hourly entries to RecyclerView rows. onCreateViewHolder inflates one row layout
 * and keeps its four views in an HourHolder, and onBindViewHolder fills those views from the entry
 * at the row's position. The adapter holds the list it was given, not a copy, so later changes to
 * that list show only after the usual RecyclerView notify calls.
 */
package com.belnotra.weather.app.model.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherUtility;

import java.util.List;

/**
 * Today's hours (Home and Today): the hour, its condition icon, temperature and chance of precipitation.
 */
public class TodayHourlyAdapter extends RecyclerView.Adapter<TodayHourlyAdapter.HourHolder> {
    private final List<Hourly> hourlies;
    private final Context context;

    public TodayHourlyAdapter(List<Hourly> hourlies, Context context) {
        this.hourlies = hourlies;
        this.context = context;
    }

    @NonNull
    @Override
    public HourHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new HourHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_hourly_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull HourHolder holder, int position) {
        Hourly hourly = hourlies.get(position);
        int hour = hourly.getLocalTime();
        // Turns the 0–23 local hour into a 12-hour label: 0 gives "12 AM", 9 gives "9 AM", 12
        // gives "12 PM" and 17 gives 17 - 12 = "5 PM".
        holder.time.setText(hour == 0 ? "12 AM" : hour < 12 ? hour + " AM" : hour == 12 ? "12 PM" : (hour - 12) + " PM");
        holder.temperature.setText(WeatherUtility.getConvertedTemperature(hourly.getTemperature(), context)
                + context.getString(R.string.degree));
        // Appends a percent sign to the text as given, so "40" shows as "40%", and a null value
        // prints as "null%".
        holder.pop.setText(String.format("%s%%", hourly.getPOP()));
        try {
            // Integer.parseInt throws NumberFormatException for a null or non-numeric code. The
            // catch then clears the icon, which also keeps a recycled row from showing the
            // previous hour's image.
            holder.icon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(context, Integer.parseInt(hourly.getIconCode())));
        } catch (NumberFormatException e) {
            holder.icon.setImageDrawable(null);
        }
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return hourlies == null ? 0 : hourlies.size();
    }

    static class HourHolder extends RecyclerView.ViewHolder {
        final TextView time, temperature, pop;
        final ImageView icon;

        HourHolder(View itemView) {
            super(itemView);
            time = itemView.findViewById(R.id.view_today_time_text);
            temperature = itemView.findViewById(R.id.view_today_temperature_text);
            pop = itemView.findViewById(R.id.view_today_humidity_text);
            icon = itemView.findViewById(R.id.view_today_temperature_image);
        }
    }
}
