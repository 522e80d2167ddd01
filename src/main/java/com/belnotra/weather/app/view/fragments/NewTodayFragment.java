/*
 * Shows today's conditions, sunrise and sunset, and an hourly strip, using data read from
 * WeatherDataPresenter each time the view is created. onCreateView loads the data,
 * findAllViewsById binds the fields, and only then does initializeViewsData fill them; that order
 * is required because the fill reads those fields. Two buttons open the tomorrow and ten-day
 * screens in the activity's drawer container, reusing a fragment already registered under the same
 * tag. A visibility flag is raised on view creation and resume and lowered on stop and detach.
 */
package com.belnotra.weather.app.view.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.adapters.TodayHourlyAdapter;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

public class NewTodayFragment extends Fragment implements View.OnClickListener{

    private TextView textViewCityName, textViewTemp, textViewFeelLike, textViewWind, textViewSunset, textViewHumidity;
    private ImageView imageViewWeatherIcon;
    private Current current;
    private List<Hourly> hourly;
    private Daily daily;
    private Button next48Hours,next10Days;
    private RecyclerView recyclerViewHourly;
    private RelativeLayout relativeLayoutHourly;
    /**
     * Set true in onCreateView and onResume and false in onStop and onDetach; isVisibleToUser()
     * exposes it.
     */
    private boolean isVisibleToUser=false;
    /**
     * The activity's support fragment manager, set in findAllViewsById, which onClick uses to look
     * up existing screens by tag.
     */
    FragmentManager manager;
    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    public NewTodayFragment() {
    }

    /**
     * The arguments bundle is empty; nothing reads it.
     */
    public static NewTodayFragment newInstance() {
        NewTodayFragment fragment = new NewTodayFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        isVisibleToUser=true;
        View view = inflater.inflate(R.layout.fragment_new_today, container, false);
        // The data is reloaded each time the view is made. If the dailies list is empty, daily keeps
        // any value from an earlier showing.
        WeatherDataPresenter weatherDataPresenter = WeatherDataPresenter.newInstance();
        current = weatherDataPresenter.getCurrent();
        List<Daily> dailies = weatherDataPresenter.getDailies();
        if (dailies != null && dailies.size() > 0) {
            daily = (Daily) weatherDataPresenter.getDailies().get(0);
        }
        hourly = weatherDataPresenter.getTodayHourlies();
        findAllViewsById(view);
        initializeViewsData();
        return view;
    }

    private void findAllViewsById(View view) {
        manager= Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        textViewCityName = view.findViewById(R.id.textViewCityName);
        textViewTemp = view.findViewById(R.id.textViewTemp);
        textViewFeelLike = view.findViewById(R.id.textViewFeelLike);
        textViewWind = view.findViewById(R.id.textViewWind);
        textViewHumidity = view.findViewById(R.id.textViewHumidity);
        textViewSunset = view.findViewById(R.id.textViewSunset);
        imageViewWeatherIcon = view.findViewById(R.id.imageViewWeatherIcon);
        recyclerViewHourly = view.findViewById(R.id.recyclerViewHourly);
        relativeLayoutHourly = view.findViewById(R.id.hourlyHolder);
        next48Hours = view.findViewById(R.id.next48hours);
        next10Days = view.findViewById(R.id.next10days);
    }

    @Override
    public void onResume() {
        super.onResume();
        isVisibleToUser=true;
    }

    @Override
    public void onStop() {
        super.onStop();
        isVisibleToUser=false;
    }

    private void initializeViewsData() {
        // If any source is missing, the layout stays as inflated and the buttons get no click
        // listeners.
        if (current == null || daily == null || hourly == null) {
            Log.d("NewTodayFragment", "initializeViewsData: No Today data fetched for city,empty screen");
            return;
        }

        TodayHourlyAdapter hourlyAdapter = new TodayHourlyAdapter(hourly, getContext());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(recyclerViewHourly.getContext(), linearLayoutManager.getOrientation());
        recyclerViewHourly.addItemDecoration(dividerItemDecoration);
        recyclerViewHourly.setLayoutManager(linearLayoutManager);
        recyclerViewHourly.setItemAnimator(new DefaultItemAnimator());
        recyclerViewHourly.setAdapter(hourlyAdapter);

        // After the null check above, only an empty list reaches this, and it hides the hourly
        // holder while the empty adapter stays attached.
        if (hourly == null || hourly.size() == 0) {
            relativeLayoutHourly.setVisibility(View.GONE);
        }

        // Only "Snow" or "snow" match, so "SNOW" falls through to the icon code. parseInt throws
        // NumberFormatException for a non-numeric code, and the lookup is called twice when it
        // succeeds.
        if (current != null && (current.getSkyConditions().contains("Snow") || current.getSkyConditions().contains("snow"))) {
            imageViewWeatherIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_snow));
        } else if (WeatherAppConstants.getWeatherIconFromCode(getContext(), (Integer.parseInt(current.getIconCode()))) != null) {
            imageViewWeatherIcon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(getContext(), (Integer.parseInt(current.getIconCode()))));
        } else {
            imageViewWeatherIcon.setVisibility(View.GONE);
        }

        textViewCityName.setText(current.getCity());
        // For example, a temperature of 72 becomes "72" followed by the degree string.
        textViewTemp.setText(String.format("%s%s", current.getTemperature(), getString(R.string.degree)));
        textViewFeelLike.setText(String.format("Feels like %s%s", current.getFeelsLike(), getString(R.string.degree)));
        // The unit is always written as mph, for example "Wind: NW 5 mph".
        textViewWind.setText(String.format("Wind: %s %s %s", current.getWindDirection(), current.getWindSpeed(), "mph"));
        // The doubled percent sign prints a literal percent, so 60 gives "Humidity: 60%".
        textViewHumidity.setText(String.format("Humidity: %s%%", current.getRelativeHumidity()));
        // On a parse failure the stack trace is printed and the sunset text keeps its layout
        // value.
        try {
            textViewSunset.setText(setTodaySunUpdates());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        next10Days.setOnClickListener(this);
        next48Hours.setOnClickListener(this);

    }

    /**
     * Reads 12-hour times with seconds and an AM/PM marker and drops the seconds, so "06:45:30 AM"
     * becomes "06:45 AM". Locale.US keeps the AM/PM markers parseable whatever the device locale
     * is. The string is returned, not set.
     */
    private String setTodaySunUpdates() throws ParseException {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm:ss a",Locale.US);
        Date sunrise = simpleDateFormat.parse(daily.getSunrise());
        Date sunset = simpleDateFormat.parse(daily.getSunset());
        SimpleDateFormat sunriseSunSetTime = new SimpleDateFormat("hh:mm a", Locale.US);
        return String.format("Sunrise  %s  Sunset %s", sunriseSunSetTime.format(sunrise), sunriseSunSetTime.format(sunset));
    }

    @Override
    public void onDetach() {
        super.onDetach();
        isVisibleToUser=false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.next48hours:
                TomorrowFragment tomorrowFragment;
                // An existing fragment under the drawer option tag is reused; otherwise a new one
                // is made.
                tomorrowFragment = manager.findFragmentByTag(getString(R.string.drawer_tomorrow_option)) == null ?
                        new TomorrowFragment() :
                        (TomorrowFragment)manager.findFragmentByTag(getString(R.string.drawer_tomorrow_option));
                replaceFragment(tomorrowFragment, getString(R.string.drawer_tomorrow_option));
                break;
            case R.id.next10days:
                WeekFragment weekFragment;
                weekFragment = manager.findFragmentByTag(getString(R.string.drawer_days_option)) == null ?
                        new WeekFragment() :
                        (WeekFragment)manager.findFragmentByTag(getString(R.string.drawer_days_option));
                replaceFragment(weekFragment, getString(R.string.drawer_days_option));
                break;
        }
    }

    /**
     * The top back stack entry is popped synchronously first, then the fragment is added to the
     * drawer wrapper under its tag with an unnamed back stack entry.
     */
    private void replaceFragment(Fragment fragment, String optionValue) {
        FragmentManager supportFragmentManager = Objects.requireNonNull(getActivity()).getSupportFragmentManager();
        supportFragmentManager.popBackStackImmediate();
        FragmentManager childFragmentManager = supportFragmentManager;
        FragmentTransaction fragmentTransaction = childFragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.radar_left_drawer_wrapper, fragment, optionValue);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
    }
}
