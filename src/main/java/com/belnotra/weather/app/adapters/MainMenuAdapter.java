/*
 * Splits a flat menu list into a top section and a More section, and adds derived entries for
 * warnings, the current alert or notification, and the app's updates. The two sections are shown
 * as two fixed rows, each hosting a nested vertical RecyclerView fed by a SubMenuAdapter. The top
 * row's heading is built from the currently selected city. Which entries land in which section,
 * and in what order, depends on whether home is selected.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;

import java.util.ArrayList;
import java.util.List;

public class MainMenuAdapter extends RecyclerView.Adapter {
    private Context _mContext;
    private List<MENUNEW> listTopMenu;
    private List<MENUNEW> listBottomMenu;
    /**
     * View types: position 0 is the weather section and every other position is the More section.
     */
    private final int WEATHER_VIEW = 1;
    private final int MORE_OPTION_VIEW = 2;
    private WeatherAppApplication weatherAppInstance;

    /**
     * A non-empty list needs at least two entries, since indices 0 and 1 are read directly; with
     * an empty list both sections stay null. With home selected, five entries, active alerts and a
     * current notification give a top list of 3 (two entries plus warnings) and a bottom list of 5
     * (notification, updates and the remaining three).
     */
    public MainMenuAdapter(Context context, List<MENUNEW> list, boolean isHomeSelected) {
        _mContext = context;
        weatherAppInstance = WeatherAppApplication.getInstance();
        WeatherDataPresenter presenter =
                WeatherDataPresenter.newInstance();
        if (list.size() > 0) {
            if (isHomeSelected) {
                //Separate Notification and Other Settings
                listTopMenu = new ArrayList<>();
                // The first two entries always go to the top section.
                for (int i = 0; i < 2; i++) {
                    listTopMenu.add(list.get(i));
                }
                //Calculate Severe Alerts and Notification and set menu for warning and alerts
                List<Alert> sortedNotificationAlerts = presenter.getSortedNotificationAlerts();

                //Warning menu set
                if (sortedNotificationAlerts != null && sortedNotificationAlerts.size() > 0) {
                    MENUNEW warnings = new MENUNEW();
                    warnings.setTitle(_mContext.getResources().getString(R.string.drawer_warning_updates));
                    warnings.setScreen(_mContext.getResources().getString(R.string.drawer_alert_option));
                    listTopMenu.add(warnings);
                }

                //Other settings and info filter
                listBottomMenu = new ArrayList<>();

                MENUNEW notification = new MENUNEW();
                //Get Severe Alert and Notification from Shared Resources

                AlertNotificationBase alertOrNotification =
                        SharedResources.newInstance().getNotification();
                // The notification entry takes its title from an alert's name or a notification's
                // banner; any other subtype still gets an entry, with no title set.
                if (alertOrNotification != null) {
                    if (alertOrNotification instanceof Alert) {
                        Alert alert = (Alert) alertOrNotification;
                        notification.setTitle(alert.getName());
                    } else if (alertOrNotification instanceof Notification) {
                        Notification notification1 = (Notification) alertOrNotification;
                        notification.setTitle(notification1.getBanner());
                    }
                    notification.setScreen(_mContext.getResources().getString(R.string.drawer_notification_option));
                    listBottomMenu.add(notification);
                }

                // The updates entry is titled with the app name plus Updates. After it, the
                // entries from index 2 on are copied in, so the bottom section does not follow
                // later changes to the caller's list.
                MENUNEW metSpecial = new MENUNEW();
                metSpecial.setTitle( _mContext.getString(R.string.app_name)
                        + " Updates");
                metSpecial.setScreen(_mContext.getResources().getString(R.string.drawer_met_updates));
                listBottomMenu.add(metSpecial);

                //Add remaining menu in list
                listBottomMenu.addAll(list.subList(2, list.size()));
            } else {
                // Outside home, the top section is ordered notification, first two entries,
                // updates, then warnings, and no derived entry goes to the bottom.
                listTopMenu = new ArrayList<>();

                MENUNEW notification = new MENUNEW();

                //Get Severe Alert and Notification from Shared Resources
                AlertNotificationBase alertOrNotification =
                        SharedResources.newInstance().getNotification();
                if (alertOrNotification != null) {
                    if (alertOrNotification instanceof Alert) {
                        Alert alert = (Alert) alertOrNotification;
                        notification.setTitle(alert.getName());
                    } else if (alertOrNotification instanceof Notification) {
                        Notification notification1 = (Notification) alertOrNotification;
                        notification.setTitle(notification1.getBanner());
                    }
                    notification.setScreen(_mContext.getResources().getString(R.string.drawer_notification_option));
                    listTopMenu.add(notification);
                }

                for (int i = 0; i < 2; i++) {
                    listTopMenu.add(list.get(i));
                }


                MENUNEW metSpecial = new MENUNEW();
                metSpecial.setTitle( _mContext.getString(R.string.app_name)
                        + " Updates");
                metSpecial.setScreen(_mContext.getResources().getString(R.string.drawer_met_updates));
                listTopMenu.add(metSpecial);

                List<Alert> sortedNotificationAlerts = presenter.getSortedNotificationAlerts();
                if (sortedNotificationAlerts != null && sortedNotificationAlerts.size() > 0) {

                    MENUNEW warnings = new MENUNEW();
                    warnings.setTitle(context.getResources().getString(R.string.drawer_warning_updates));
                    warnings.setScreen(_mContext.getResources().getString(R.string.drawer_alert_option));
                    listTopMenu.add(warnings);
                }

                // subList is a view backed by the caller's list, so changes to that list show up
                // in the More section.
                listBottomMenu = list.subList(2, list.size());
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view;
        // Both view types inflate the same layout; they differ only in which holder class reads
        // it.
        if (viewType == WEATHER_VIEW) {
            view = inflater.inflate(R.layout.sub_menu_list, parent, false);
            return new TopViewHolder(view);
        }
        view = inflater.inflate(R.layout.sub_menu_list, parent, false);
        return new BottomViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (getItemViewType(position) == WEATHER_VIEW) {
            TopViewHolder topViewHolder = (TopViewHolder) holder;
            // A new SubMenuAdapter is created on each bind from the section list built in the
            // constructor.
            topViewHolder.sub_menu_list.setAdapter(new SubMenuAdapter(_mContext, listTopMenu));
            String cityName = weatherAppInstance.getmCurrentSelectedCity();
            // An empty city or the literal text null becomes a space, so the heading reads "
            // Weather" rather than "null Weather".
            if (TextUtils.isEmpty(cityName) || cityName.equalsIgnoreCase("null"))
                cityName = " ";
            topViewHolder.heading.setText(String.format("%s Weather", cityName));

        } else if (getItemViewType(position) == MORE_OPTION_VIEW) {
            BottomViewHolder bottomViewHolder = (BottomViewHolder) holder;
            bottomViewHolder.subItemList.setAdapter(new SubMenuAdapter(_mContext, listBottomMenu));
            // Only the More row makes view1 visible.
            bottomViewHolder.view.setVisibility(View.VISIBLE);
            bottomViewHolder.heading.setText("More");
        }
    }


    @Override
    public int getItemViewType(int position) {
        switch (position) {
            case 0:
                return WEATHER_VIEW;
            default:
                return MORE_OPTION_VIEW;
        }
    }

    @Override
    public int getItemCount() {
        // There are always two rows, top and More, whatever the menu list holds.
        return 2;
    }


    /**
     * Sets up a vertical layout manager once per holder; the nested adapter is attached at bind
     * time.
     */
    class TopViewHolder extends RecyclerView.ViewHolder {
        private TextView heading;
        private RecyclerView sub_menu_list;

        public TopViewHolder(View itemView) {
            super(itemView);
            heading = itemView.findViewById(R.id.heading_text);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(_mContext, RecyclerView.VERTICAL, false);
            sub_menu_list = itemView.findViewById(R.id.sub_menu_list);
            sub_menu_list.setLayoutManager(layoutManager);
            sub_menu_list.setItemAnimator(new DefaultItemAnimator());
        }
    }

    /**
     * Same nested-list setup as TopViewHolder, plus the view1 view that only this row shows.
     */
    class BottomViewHolder extends RecyclerView.ViewHolder {
        private TextView heading;
        private RecyclerView subItemList;
        private View view;

        public BottomViewHolder(View itemView) {
            super(itemView);
            heading = itemView.findViewById(R.id.heading_text);
            view = itemView.findViewById(R.id.view1);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(_mContext, RecyclerView.VERTICAL, false);
            subItemList = itemView.findViewById(R.id.sub_menu_list);
            subItemList.setLayoutManager(layoutManager);
            subItemList.setItemAnimator(new DefaultItemAnimator());
        }
    }
}
