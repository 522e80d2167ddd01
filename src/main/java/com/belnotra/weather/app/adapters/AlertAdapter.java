/*
 * Binds one banner row per Alert. Every row shows the same joined name set, its own alert text,
 * and a background chosen from the alert's priority colour. Taps are sent to the hosting
 * MainActivity.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.common.UiEvent;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.List;
import java.util.Set;

/**
 * The alert banner on Home: the alert names and the combined alert sentence on the top priority colour;
 * a tap opens the alerts screen.
 */
class AlertAdapter extends RecyclerView.Adapter<AlertAdapter.AlertHolder> {
    private final List<Alert> alerts;
    private final Context context;
    private final Set<String> alertNames;

    /**
     * The list and the set are kept as given, so a change to them shows after the next bind.
     */
    AlertAdapter(List<Alert> alerts, Context context, Set<String> alertNames) {
        this.alerts = alerts;
        this.context = context;
        this.alertNames = alertNames;
    }

    @NonNull
    @Override
    public AlertHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new AlertHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_alert_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull AlertHolder holder, int position) {
        Alert alert = alerts.get(position);
        // Every row shows the whole set, e.g. {"Flood Watch", "Wind Advisory"} gives "Flood Watch,
        // Wind Advisory", in the set's own iteration order.
        holder.names.setText(TextUtils.join(", ", alertNames));
        holder.text.setText(alert.getText());
        // "red" in any case gives dark red; any other value, including null (equalsIgnoreCase
        // returns false for it), gives blue.
        holder.itemView.setBackgroundColor("red".equalsIgnoreCase(alert.getmPriorityColor()) ? Color.parseColor("#C62828")
                : Color.parseColor("#1565C0"));
        // The context must be a MainActivity or the cast throws on tap.
        holder.itemView.setOnClickListener(v -> ((MainActivity) context).handleEvent(UiEvent.SHOW_ALERT, null));
    }

    @Override
    public int getItemCount() {
        return alerts.size();
    }

    static class AlertHolder extends RecyclerView.ViewHolder {
        final TextView names;
        final TextView text;

        AlertHolder(View itemView) {
            super(itemView);
            names = itemView.findViewById(R.id.alert_names);
            text = itemView.findViewById(R.id.alert_text);
        }
    }
}
