/*
 * Shows recent searched locations with a favourite toggle and a two-step delete, reading
 * LocationEntity rows from cityList. Marking a favourite opens a BottomSheetFragment, which calls
 * back onMakeFavouriteClick once confirmed. Unmarking updates the saved favourite list, the push
 * alert subscription and the database, then posts an EventBus event. Deleting removes the row and
 * clears its recent-search flag in the database on a background thread, and when the list becomes
 * empty the LocationSearchFragment listener is told. Row views carry their bound position as a
 * tag, which every click handler parses to find the entity.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.location.Location;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.SwipeAndDragHelper;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.BottomSheetFragment;
import com.belnotra.weather.app.view.fragments.LocationSearchFragment;

import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.greenrobot.eventbus.EventBus;

public class RecentSearchCityAdapter extends RecyclerView.Adapter<RecentSearchCityAdapter.RecentSearchHolder> implements BottomSheetFragment.onMakeFavouriteClicked, SwipeAndDragHelper.ActionCompletionContract {

    /**
     * Backing list shared with callers; the adapter removes entries from it and flips their
     * favourite flags in place.
     */
    public List<LocationEntity> cityList;
    /**
     * Captured once when the adapter is built and reused for every alert resubscription.
     */
    private final Location currentLocation;

    private WeatherAppApplication weatherAppInstance;
    private LocationSearchFragment listener;
    private Context _mContext;
    /**
     * Static, so the edit mode applies to every instance of this adapter; it decides whether
     * delete icons show on bind.
     */
    public static boolean isEditClicked;

    public RecentSearchCityAdapter(List<LocationEntity> cityList, LocationSearchFragment listener, Context _mContext) {
        this.cityList = cityList;
        this._mContext = _mContext;
        this.listener = listener;
        currentLocation = CustomLocationManager.getInstance().getCurrentLocation();
        weatherAppInstance = WeatherAppApplication.getInstance();
    }

    @NonNull
    @Override
    public RecentSearchHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflate_recent_search_city, parent, false);
        return new RecentSearchHolder(v);
    }

    @Override
    public void onBindViewHolder(final RecentSearchHolder holder, final int position) {


        // Addresses with more than two comma-separated parts show only the first and last, so
        // "A,B,C" becomes "A, C"; shorter addresses show in full, and a null address falls back to
        // the city name.
        if (cityList.get(position).getAddress() != null) {

            String address[] = new String[0];

            if (cityList.get(position).getAddress().contains(","))
                address = cityList.get(position).getAddress().split(",");

            if (address.length > 2)
                holder.cityName.setText(address[0] + ", " + address[address.length - 1]);
            else
                holder.cityName.setText(cityList.get(position).getAddress());
        } else
            holder.cityName.setText(cityList.get(position).getCityName());

        // Positions are stored as tags because the click handlers are shared or created per bind
        // and read the position back from the clicked view.
        holder.favImageView.setTag(position);
        holder.cityName.setTag(position);
        holder.textDeleteButton.setTag(position);

        // The confirm-delete text is hidden on every bind and appears only after the delete icon
        // is tapped.
        holder.textDeleteButton.setVisibility(View.GONE);
        if (!isEditClicked) {
            holder.deleteButton.setVisibility(View.GONE);
        } else
            holder.deleteButton.setVisibility(View.VISIBLE);


        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.textDeleteButton.setVisibility(View.VISIBLE);
            }
        });

        holder.textDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final int pos = Integer.parseInt(v.getTag().toString());
                // Deleting by button reuses the swipe path, so both gestures remove a row the same
                // way.
                onViewSwiped(pos);
            }
        });

        // Sets both icon states explicitly so recycled rows do not keep a previous favourite icon.
        if (cityList.get(position).isIs_fav())
            holder.favImageView.setImageResource(R.drawable.favorite_active);
        else
            holder.favImageView.setImageResource(R.drawable.favorite);

    }

    @Override
    public int getItemCount() {
        return cityList.size();
    }

    class RecentSearchHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView cityName, textDeleteButton;
        ImageView favImageView, deleteButton;

        public RecentSearchHolder(View itemView) {
            super(itemView);
            cityName = itemView.findViewById(R.id.city_name);
            favImageView = itemView.findViewById(R.id.fav_imageview);
            deleteButton = itemView.findViewById(R.id.delete_button);
            textDeleteButton = itemView.findViewById(R.id.button_delete);
            favImageView.setOnClickListener(this);
            cityName.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Favouriting is allowed only while fewer than five favourites exist, counting the
            // default location; at the limit an alert offers to enter edit mode instead.
            int pos = Integer.parseInt(v.getTag().toString());
            String placeId = cityList.get(pos).getPlaceId();
            if (v.getId() == R.id.fav_imageview) {
                if (!cityList.get(pos).isIs_fav()) {
                    if (getCountOfFavCities() < 5) {
                        BottomSheetFragment bottomSheetFragment = new BottomSheetFragment(RecentSearchCityAdapter.this, _mContext);

                        Bundle bundle = new Bundle();
                        bundle.putString("place_id", placeId);
                        bundle.putInt("position", pos);
                        bundle.putSerializable("entity", cityList.get(pos));
                        bottomSheetFragment.setArguments(bundle);
                        // Casts the context to MainActivity to reach its fragment manager, so this
                        // adapter needs that activity to open the sheet.
                        bottomSheetFragment.show(((MainActivity) _mContext).getSupportFragmentManager(), bottomSheetFragment.getTag());

                    } else
                        showAlert();
                } else {
                    // Unfavouriting resets the selected place id to "0" and refreshes all rows
                    // before saving the change.
                    cityList.get(pos).setIs_fav(false);
                    WeatherAppApplication.getInstance().setSelectedPlaceId("0");
                    notifyDataSetChanged();
                    List<LocationEntity> favouriteCityList = Utils.getFavouriteCityList(_mContext);
                    if (favouriteCityList != null) {
                        for (LocationEntity locationEntity : favouriteCityList) {
                            // Removes only the first saved favourite whose place id matches
                            // ignoring case, then stops so the list is not changed while being
                            // iterated.
                            if (locationEntity != null && locationEntity.getPlaceId() != null && locationEntity.getPlaceId().equalsIgnoreCase(cityList.get(pos).getPlaceId())) {
                                favouriteCityList.remove(locationEntity);
                                break;
                            }
                        }
                    }

                    Utils.saveFavouriteCity(favouriteCityList, _mContext);
                    WSIPushManager.getInstance().subscribeLocationForWSIAlerts(_mContext, currentLocation, true);

                    // Runs the database update off the calling thread; the list and UI are already
                    // changed and do not wait for it.
                    new Thread(() -> DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().updateIsFavAndWSIFLagRow(false, false, placeId)).start();

                    EventBus.getDefault().post(ScreenMode.MARK_FAV_CITY);

                }
            } else {
                listener.onSearchItemClick(cityList.get(pos));
            }
        }
    }

    @Override
    public void onMakeFavouriteClick(int position) {
        cityList.get(position).setIs_fav(true);
        notifyDataSetChanged();
    }

    @Override
    public void onViewSwiped(int position) {
        String placeId = cityList.get(position).getPlaceId();
        cityList.remove(position);
        notifyItemRemoved(position);
        notifyItemRangeChanged(position, getItemCount());
        new Thread(() -> DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().updateIsRecentSearch(false, placeId)).start();

        if (cityList.size() == 0)
            listener.onDeleteAllRecentItem();
    }

    @Override
    public void onWSIRegisterationClick(int position) {

    }

    @Override
    public void onViewMoved(int oldPosition, int newPosition) {

    }


    /**
     * Blocks the calling thread until the database count finishes by starting a thread and joining
     * it. Any exception leaves the count at zero. Example: three stored favourites with the
     * default location present gives four, which still passes the limit of five.
     */
    private int getCountOfFavCities() {
        AtomicInteger count = new AtomicInteger();
        try {
            Thread thread;
            thread = new Thread(new Runnable() {
                public void run() {
                    int cityCount = DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao().getCount();
                    count.set(cityCount);
                }
            });
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.start();
            thread.join();
        } catch (Exception e) {

        }

        // The default location counts as a favourite unless it was deleted
        if (!WeatherAppApplication.isDeafultLocationDeleted())
            count.set(count.get() + 1);

        return count.get();
    }

    private void showAlert() {
        // Choosing edit posts the done-button and favourite-list events and switches the listener
        // into edit mode; cancel does nothing.
        WeatherUtility.showDialog(_mContext, _mContext.getResources().getString(R.string.remove_fav_dialog_heading), _mContext.getResources().getString(R.string.remove_fav_dialog_text), _mContext.getResources().getString(R.string.edit), _mContext.getResources().getString(R.string.cancel_1).toUpperCase(), new WeatherUtility.LocalDialogListener() {
            @Override
            public void onPositive() {
                EventBus.getDefault().post(ScreenMode.UPDATE_DONE_BUTTON);
                EventBus.getDefault().post(ScreenMode.UPDATE_FAVORITE_LIST);
                listener.onEditButtonClicked(true);
            }

            @Override
            public void onNegative() {
            }
        });
    }

}
