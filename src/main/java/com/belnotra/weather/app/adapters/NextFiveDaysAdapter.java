/*
 * Chooses its rows once, in the constructor. It walks the dailies in order and keeps up to five
 * whose date does not fall on the current day. Each row shows the day name, the icon from the
 * numeric code, high and low converted through WeatherUtility, the chance of rain and a phrase.
 * Later changes to the passed list do not reach the adapter.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.presenter.WeatherUtility;

import java.util.ArrayList;
import java.util.List;

/**
 * The next five days on Home: the five days after the current one (by the report's date), each with its
 * condition icon, high, low, chance of rain and phrase.
 */
class NextFiveDaysAdapter extends RecyclerView.Adapter<NextFiveDaysAdapter.DayHolder> {
    private final List<Daily> days = new ArrayList<>();
    private final Context context;

    NextFiveDaysAdapter(FragmentManager manager, ArrayList<Daily> dailies, String currentDateTime, Context context,
                        boolean is100dMilesAway) {
        this.context = context;
        // The day is the text before the first space, so "x 10:00" gives "x". A null date-time
        // gives "", and then only dates starting with a space would be skipped.
        String today = currentDateTime == null ? "" : currentDateTime.split(" ")[0];
        for (Daily daily : dailies) {
            // Dailies with a null date are kept, and the walk stops adding once five are taken.
            if (days.size() < 5 && (daily.getDate() == null || !daily.getDate().startsWith(today + " "))) {
                days.add(daily);
            }
        }
    }

    @NonNull
    @Override
    public DayHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new DayHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.view_week_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull DayHolder holder, int position) {
        Daily daily = days.get(position);
        holder.day.setText(daily.getDayname());
        // A code that is null or not a number throws NumberFormatException, which clears the icon.
        try {
            holder.icon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(context, Integer.parseInt(daily.getIconCode())));
        } catch (NumberFormatException e) {
            holder.icon.setImageDrawable(null);
        }
        String degree = context.getString(R.string.degree);
        holder.high.setText(WeatherUtility.getConvertedTemperature(daily.getMaxTemp(), context) + degree);
        holder.low.setText(WeatherUtility.getConvertedTemperature(daily.getMinTemp(), context) + degree);
        // A POP of 40 shows as "40%".
        holder.pop.setText(String.format("%s%%", daily.getPOP()));
        // The day phrase is used unless it is null or blank, in which case the night phrase is
        // used.
        holder.description.setText(daily.getPhraseDay() != null && daily.getPhraseDay().trim().length() > 0
                ? daily.getPhraseDay() : daily.getPhraseNight());
    }

    @Override
    public int getItemCount() {
        return days.size();
    }

    static class DayHolder extends RecyclerView.ViewHolder {
        final TextView day, high, low, pop, description;
        final ImageView icon;

        DayHolder(View itemView) {
            super(itemView);
            day = itemView.findViewById(R.id.current_day);
            icon = itemView.findViewById(R.id.icon_weather_condition);
            high = itemView.findViewById(R.id.temp_high);
            low = itemView.findViewById(R.id.temp_low);
            pop = itemView.findViewById(R.id.textview_pop);
            description = itemView.findViewById(R.id.description);
            // The row layout is shared, and its headline part is hidden for these rows.
            itemView.findViewById(R.id.headline_layout).setVisibility(View.GONE);
        }
    }
}
