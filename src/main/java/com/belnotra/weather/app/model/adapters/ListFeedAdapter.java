/*
 * Shows place search results as one-line text rows, each row being an entry of a place-id-to-text
 * map. The map's entries are copied into a list so that positions can index them, and
 * updateAdapter swaps the whole list and redraws. A tap on a row calls the listener's onItemClick
 * with that row's place id.
 */
package com.belnotra.weather.app.model.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.db.LocationEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The place search results (place id to its text); a tap hands the place id to the search screen.
 */
public class ListFeedAdapter extends RecyclerView.Adapter<ListFeedAdapter.PlaceHolder> {
    /**
     * Filled in the map's iteration order, which for a HashMap is not insertion order, so rows may
     * appear in any order.
     */
    private final List<Map.Entry<String, String>> places = new ArrayList<>();
    private final OnItemClickListener listener;

    public ListFeedAdapter(Activity activity, HashMap<String, String> places, OnItemClickListener listener) {
        this.listener = listener;
        this.places.addAll(places.entrySet());
    }

    public void updateAdapter(HashMap<String, String> places) {
        this.places.clear();
        this.places.addAll(places.entrySet());
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public PlaceHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PlaceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_place_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PlaceHolder holder, int position) {
        Map.Entry<String, String> place = places.get(position);
        holder.text.setText(place.getValue());
        // The lambda captures this row's entry, so a recycled holder gets a fresh listener on each
        // bind and never reports an earlier row's id.
        holder.itemView.setOnClickListener(v -> listener.onItemClick(place.getKey()));
    }

    @Override
    public int getItemCount() {
        return places.size();
    }

    static class PlaceHolder extends RecyclerView.ViewHolder {
        final TextView text;

        PlaceHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.place_text);
        }
    }

    /** The search screen: picks of results, favourites and recents, and their deletion. */
    public interface OnItemClickListener {
        void onItemClick(String placeId);

        void onSearchItemClick(LocationEntity locationEntity);

        void onItemDeleted(int size);

        void onDeleteAllRecentItem();
    }
}
