/*
 * Binds LocationEntity rows and acts as the SwipeAndDragHelper contract for swipes and drags. A
 * delete goes to three places in order: the in-memory list, the favourite list saved through
 * Utils, and the database row, which is updated on a background thread. The remaining count is
 * then reported to LocationSearchFragment. Position 0 stays fixed, because drags involving it are
 * ignored and a swipe on the "123" row is undone.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationManagerCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.util.SwipeAndDragHelper;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.fragments.LocationSearchFragment;

import java.util.Collections;
import java.util.List;

/**
 * The favourite places, the current location first (place id "123"), each with its last temperature and
 * condition. A tap switches to the place; in edit mode a row can be deleted (swiped, or with its delete
 * button), which unmarks it as favourite, and dragged to another position.
 */
public class FavCityAdapter extends RecyclerView.Adapter<FavCityAdapter.FavHolder> implements SwipeAndDragHelper.ActionCompletionContract {
    /** Shared with the search screen, which sets it in edit mode. */
    public static boolean isEditClicked;
    /** Whether the system lets the app notify, as last seen by the search screen. */
    public boolean isNotificationEnabled;
    private final Context context;
    private final LocationSearchFragment listener;
    private List<LocationEntity> cities;
    private ItemTouchHelper touchHelper;

    public FavCityAdapter(Context context, List<LocationEntity> cities, LocationSearchFragment listener) {
        this.context = context;
        this.cities = cities;
        this.listener = listener;
        // Read once at construction; it is not refreshed here.
        isNotificationEnabled = NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    public void setTouchHelper(ItemTouchHelper touchHelper) {
        this.touchHelper = touchHelper;
    }

    /**
     * Replaces the list reference; later swaps and removals change the list passed in.
     */
    public void updateData(List<LocationEntity> cities) {
        this.cities = cities;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public FavHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new FavHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.inflate_recent_search_city, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull FavHolder holder, int position) {
        LocationEntity city = cities.get(position);
        // Falls back to the address when there is no city name.
        holder.cityName.setText(city.getCityName() != null ? city.getCityName() : city.getAddress());
        // Shows temperature, the degree string, a space and the condition; the line is empty when
        // the condition is null.
        holder.weather.setText(city.getWeatherCondition() == null ? "" : String.format("%s%s %s",
                city.getTemperature(), context.getString(R.string.degree), city.getWeatherCondition()));
        holder.favImageView.setImageResource(R.drawable.favorite_active);
        // The "123" row never gets a delete button, even in edit mode.
        boolean deletable = isEditClicked && !"123".equals(city.getPlaceId());
        holder.deleteButton.setVisibility(deletable ? View.VISIBLE : View.GONE);
        holder.textDeleteButton.setVisibility(View.GONE);
        // Delete takes two steps: the icon reveals the text button, and only that button removes
        // the row.
        holder.deleteButton.setOnClickListener(v -> holder.textDeleteButton.setVisibility(View.VISIBLE));
        // The position is read at click time, because drags may have moved the row since it was
        // bound.
        holder.textDeleteButton.setOnClickListener(v -> onViewSwiped(holder.getAdapterPosition()));
        holder.cityName.setOnClickListener(v -> listener.onSearchItemClick(cities.get(holder.getAdapterPosition())));
    }

    @Override
    public int getItemCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {
        // Any move to or from position 0 is ignored, e.g. 2 to 0 changes nothing, which keeps the
        // current-location row first.
        if (oldPosition > 0 && newPosition > 0) {
            Collections.swap(cities, oldPosition, newPosition);
            notifyItemMoved(oldPosition, newPosition);
        }
    }

    @Override
    public void onViewSwiped(int position) {
        LocationEntity city = cities.get(position);
        // The row is rebound instead of removed, so the swiped-away view of the current location
        // comes back.
        if ("123".equals(city.getPlaceId())) {
            notifyItemChanged(position);
            return;
        }
        cities.remove(position);
        notifyItemRemoved(position);
        // The first saved entry with the same place id, compared ignoring case, is removed; the
        // break stops the loop before the list's iterator sees the change. Nothing is written when
        // no list is saved.
        List<LocationEntity> saved = Utils.getFavouriteCityList(context);
        if (saved != null) {
            for (LocationEntity entity : saved) {
                if (city.getPlaceId().equalsIgnoreCase(entity.getPlaceId())) {
                    saved.remove(entity);
                    break;
                }
            }
            Utils.saveFavouriteCity(saved, context);
        }
        String placeId = city.getPlaceId();
        // The place id is captured before the background thread starts; both flags on that row are
        // cleared.
        new Thread(() -> DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao()
                .updateIsFavAndWSIFLagRow(false, false, placeId)).start();
        // Receives the size after the removal.
        listener.onItemDeleted(cities.size());
    }

    /**
     * Left empty; swipes and drags are the only actions handled.
     */
    @Override
    public void onWSIRegisterationClick(int position) {
    }

    static class FavHolder extends RecyclerView.ViewHolder {
        final TextView cityName, weather, textDeleteButton;
        final ImageView favImageView, deleteButton;

        FavHolder(View itemView) {
            super(itemView);
            cityName = itemView.findViewById(R.id.city_name);
            weather = itemView.findViewById(R.id.city_weather);
            favImageView = itemView.findViewById(R.id.fav_imageview);
            deleteButton = itemView.findViewById(R.id.delete_button);
            textDeleteButton = itemView.findViewById(R.id.button_delete);
        }
    }
}
