/*
 * Lists notification alerts from WeatherDataPresenter in a ListView through NotificationAdapter.
 * onAttach fetches the presenter and styles the status bar. onCreateView logs a screen view,
 * builds the alert list and the adapter, and then calls updateUI, which rebuilds the list, pushes
 * it into the adapter and scrolls to the top. The adapter reference is cleared in onPause and
 * onStop.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.adapters.NotificationAdapter;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.view.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class AlertFragment extends Fragment {
    private Context mContext = null;
    private ListView mNotificationListView;
    private WeatherDataPresenter mWeatherDataPresenter;
    private NotificationAdapter mNotificationAdapter = null;
    /**
     * Alerts without duplicates, handed to the adapter; makeAlertData replaces it with a new list
     * on each call.
     */
    private List<AlertNotificationBase> completeAlerts = null;

    public static AlertFragment newInstance() {
        Bundle args = new Bundle();
        AlertFragment fragment = new AlertFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // The presenter must exist before onCreateView, because makeAlertData reads from it;
        // onAttach runs first.
        mWeatherDataPresenter = WeatherDataPresenter.newInstance();
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(context, R.color.nav_bar_bg_color));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(false);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WeatherAppApplication.getInstance(getActivity()).getGaTracker().logScreen("Notification");

        // Must run before the adapter is constructed, because the adapter receives completeAlerts.
        makeAlertData();

        View view = inflater.inflate(R.layout.view_alert_list, container, false);
        LinearLayout listHolder = view.findViewById(R.id.listViewHolder1);
        mNotificationListView = view.findViewById(R.id.notification_list1);
        listHolder.setVisibility(View.VISIBLE);
        mNotificationListView.setVisibility(View.VISIBLE);
        mNotificationAdapter = new NotificationAdapter(mContext, completeAlerts);
        mNotificationListView.setAdapter(mNotificationAdapter);

        TextView headerTitle = view.findViewById(R.id.header_title);
        headerTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        headerTitle.setText(getActivity().getResources().getString(R.string.updates));
        // The view was inflated with attachToRoot false, so it normally has no parent; if it has
        // one, it is detached before being returned.
        ViewGroup parent = (ViewGroup) view.getParent();
        if (parent != null) {
            parent.removeView(view);
        }
        // Rebuilds the list a second time and hands the new list to the adapter.
        updateUI();
        return view;
    }

    private void makeAlertData() {
        completeAlerts = new ArrayList<>();
        completeAlerts.clear();
        List<Alert> alertList = mWeatherDataPresenter.getSortedNotificationAlerts();
        for (Alert alert: alertList) {
            // An alert equal to one already added is skipped; what counts as equal is decided by
            // Alert.equals. Order follows the presenter's sorted list.
            if (!completeAlerts.contains(alert)) {
                completeAlerts.add(alert);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Once paused, the adapter reference is null, so a later updateUI call fails inside its
        // try and changes nothing.
        mNotificationAdapter = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        mNotificationAdapter = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.v("PNSWeatherApp", "IN ON onDetach OF NotificationFragment FRAGMENT");
    }

    private void updateUI() {
        // Any exception, including a null adapter, is swallowed, and the list keeps its previous
        // contents.
        try {
            makeAlertData();
            mNotificationAdapter.update(completeAlerts);
            mNotificationAdapter.notifyDataSetChanged();
            // Scrolls the list back to the first row.
            mNotificationListView.setSelection(0);
        } catch (Exception ignored) {
        }
    }

    public boolean isVisibleToUser() {
        // isVisible is true only when the fragment is added, not hidden, and its view is attached
        // to a window.
        return isVisible();
    }
}
