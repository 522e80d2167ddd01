/*
 * Shows the place's city name with two buttons, both of which call makeFavourite, one with alerts
 * and one without. makeFavourite marks the entity, appends it to the stored favourites and records
 * the selected place. It updates the database row on a worker thread, posting MARK_FAV_CITY on the
 * main thread once the row is written, and subscribes for alerts when asked. It then tells the
 * listener the position and closes the sheet. The no-argument constructor leaves the listener
 * null, and onAttach supplies the context.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.db.DatabaseClient;
import com.belnotra.weather.app.db.LocationEntity;
import com.belnotra.weather.app.model.ScreenMode;
import com.belnotra.weather.app.presenter.location.CustomLocationManager;
import com.belnotra.weather.app.util.Utils;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Makes a recent place a favourite, with or without weather alerts for it (arguments place_id, position
 * and entity). The favourite is saved and the search screen told (MARK_FAV_CITY) before the list that
 * asked hears back.
 */
public class BottomSheetFragment extends BottomSheetDialogFragment {
    private onMakeFavouriteClicked listener;
    private Context context;

    public BottomSheetFragment() {
        this(null, null);
    }

    public BottomSheetFragment(onMakeFavouriteClicked listener, Context context) {
        this.listener = listener;
        this.context = context;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // A context given to the constructor is kept in preference to the attached one; only the
        // no-argument path relies on this.
        if (this.context == null) {
            this.context = context;
        }
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_bottom_sheet, container, false);
        // The "entity" argument is required: requireArguments throws when there are no arguments,
        // and the city name is read from the entity at once.
        LocationEntity entity = (LocationEntity) requireArguments().getSerializable("entity");
        ((TextView) view.findViewById(R.id.sheet_title)).setText(entity.getCityName());
        view.findViewById(R.id.button_favourite).setOnClickListener(v -> makeFavourite(entity, false));
        view.findViewById(R.id.button_favourite_alerts).setOnClickListener(v -> makeFavourite(entity, true));
        return view;
    }

    private void makeFavourite(LocationEntity entity, boolean withAlerts) {
        String placeId = requireArguments().getString("place_id");
        int position = requireArguments().getInt("position");
        entity.setIs_fav(true);
        entity.setRegisteredWithWSI(withAlerts);
        List<LocationEntity> favourites = Utils.getFavouriteCityList(context);
        // A missing stored list is treated as empty, so the first favourite starts a new list.
        if (favourites == null) {
            favourites = new ArrayList<>();
        }
        favourites.add(entity);
        Utils.saveFavouriteCity(favourites, context);
        WeatherAppApplication.getInstance().setSelectedPlaceId(placeId);
        Handler main = new Handler(Looper.getMainLooper());
        // The update runs off the main thread. The event is posted through a main-looper Handler
        // only after the update returns, so subscribers are told on the main thread once the row
        // is written.
        new Thread(() -> {
            DatabaseClient.getInstance(WeatherAppApplication.getContext()).getAppDatabase().LocationDao()
                    .updateIsFavAndWSIFLagRow(true, withAlerts, placeId);
            main.post(() -> EventBus.getDefault().post(ScreenMode.MARK_FAV_CITY));
        }).start();
        if (withAlerts) {
            WSIPushManager.getInstance().subscribeLocationForWSIAlerts(context,
                    CustomLocationManager.getInstance().getCurrentLocation(), true);
        }
        // The listener hears about the position at once, while the database update may still be
        // running on its thread.
        if (listener != null) {
            listener.onMakeFavouriteClick(position);
        }
        dismiss();
    }

    public interface onMakeFavouriteClicked {
        void onMakeFavouriteClick(int position);
    }
}
