/*
 * Lists daily forecasts from WeatherDataPresenter in a vertical RecyclerView through
 * NextTenDaysAdapter, under a header that includes the selected city. Before the list is shown,
 * setUpData gives each day the weather headlines from SharedResources whose bind start date, taken
 * in the GMT+05:30 zone, matches that day's date text. onAttach also recolors the host activity's
 * status bar. The lifecycle callbacks keep isVisibleToUser true from view creation or resume until
 * pause, stop or view destruction, and onStop drops the adapter so the next setup builds a new
 * one.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.adapters.NextTenDaysAdapter;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belronor.wxworks.WxHeadline;

import java.util.ArrayList;
import java.util.Objects;
import java.util.TimeZone;

import javax.validation.constraints.NotNull;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * week fragment to display the next 10 days forecast details.
 */
public class WeekFragment extends Fragment {

    /**
     * current context
     */
    private Context mContext = null;

    /**
     * Bound by ButterKnife.bind in onCreateView and null before that, so setUpData can only run
     * after the bind.
     */
    @BindView(R.id.week_header_title)
    TextView title;

    /**
     * week details weather list view
     */
    private RecyclerView mWeekList = null;

    /**
     * week list adapter instance for displaying week details
     */
    private NextTenDaysAdapter mWeekAdapter = null;

    /**
     * visible on ui flag
     */
    private boolean isVisibleToUser = false;

    /**
     * The same list instance is cleared and refilled on each setUpData, so days do not pile up
     * when the view is rebuilt.
     */
    private ArrayList<Daily> dailyArrayList = new ArrayList<>();

    /**
     * Read from the arguments and passed unchanged to the adapter; it stays false when there are
     * no arguments.
     */
    private boolean is100dMilesAway;

    /**
     * Reflects lifecycle state set by the callbacks below, not whether the view is actually on
     * screen.
     */
    public boolean isVisibleToUser() {
        return isVisibleToUser;
    }

    @Override
    public void onAttach(@NotNull Context context) {
        // Kept for building the adapter later in setUpData.
        mContext = context;
        super.onAttach(context);
        // requireNonNull throws a NullPointerException at once if either the activity or its
        // window is null.
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        // The status bar color set on the next line only takes effect while this flag is on.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
        // setSystemUiVisibility replaces every previous UI flag, leaving only LAYOUT_STABLE.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WeatherUtility.doAnalyticsScreenNameTracking("7DayOutlook");
        isVisibleToUser = true;
        Log.v("PNSWeatherApp", "IN ON onCreateView OF WeekFragment FRAGMENT");

        // Without arguments the flag keeps its current value.
        if (getArguments() != null) {
            is100dMilesAway = getArguments().getBoolean("is100dMilesAway");
        }
        View view = inflater.inflate(R.layout.fragment_week_list, container, false);
        // Must come before setUpData, which writes to the bound title.
        ButterKnife.bind(this, view);
        LinearLayoutManager llm = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        mWeekList = view.findViewById(R.id.view_week_list);
        mWeekList.setLayoutManager(llm);
        mWeekList.setItemAnimator(new DefaultItemAnimator());
        // Runs after mWeekList has its layout manager, because doWeekWeatherFunction attaches the
        // adapter to it.
        setUpData();
        return view;
    }

    /**
     * The cast needs the host to be MainActivity and throws ClassCastException otherwise; the
     * bottom navigation is hidden and then shown again.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(false);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(true);
    }

    private void setUpData() {

        WeatherDataPresenter presenter = WeatherDataPresenter.newInstance();
        // Produces the heading string, a colon and a space, then the current city name.
        title.setText(String.format("%s: %s", getResources().getString(R.string.heading_next10days), WeatherAppApplication.getInstance().getmCurrentSelectedCity()));

        // With no dailies the list and adapter are left as they were, and only the title changes.
        if (presenter != null && presenter.getDailies() != null) {

            dailyArrayList.clear();
            dailyArrayList.addAll(presenter.getDailies());

            if (dailyArrayList != null) {
                ArrayList<WxHeadline> wxHeadlinesList;
                // Copying the shared list means that adding the highest-priority headline below
                // does not change it.
                if (SharedResources.newInstance().getWxHeadlinesList() != null) {
                    wxHeadlinesList = new ArrayList<>(SharedResources.newInstance().getWxHeadlinesList());
                } else {
                    wxHeadlinesList = new ArrayList<>();
                }
                if (SharedResources.newInstance().getHighestPriorityHeadline() != null) {
                    wxHeadlinesList.add(SharedResources.newInstance().getHighestPriorityHeadline());
                }
                // When there are no headlines at all, setHeadline is not called, so the days keep
                // whatever headlines they already carry.
                if (wxHeadlinesList.size() > 0) {
                    for (int i = 0; i < dailyArrayList.size(); i++) {
                        ArrayList<WxHeadline> wxHeadlines = new ArrayList<>();
                        for (WxHeadline wxHeadline : wxHeadlinesList) {
                            DateTime bindToDateStart = wxHeadline.getBindToDateStart();
                            DateTimeZone timeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+05:30"));
                            if (bindToDateStart != null) {
                                // The day's date is the text before its first space, and it must
                                // equal the headline start written as M/d/yyyy (month and day
                                // without leading zeros), ignoring case.
                                String dailyDate = dailyArrayList.get(i).getDate().split(" ")[0];
                                String split = bindToDateStart.toDateTime(timeZone).toLocalDate().toString("M/d/yyyy");
                                if (split.equalsIgnoreCase(dailyDate)) {
                                    wxHeadlines.add(wxHeadline);
                                }
                            }
                        }
                        // Each day gets a new list, which is empty when nothing matched and
                        // replaces what it had before.
                        dailyArrayList.get(i).setHeadline(wxHeadlines);
                    }
                }
                doWeekWeatherFunction();
            }
        }
    }

    private void doWeekWeatherFunction() {
        // With an adapter already attached, updateUI is called; otherwise a new adapter is built
        // on the same list and attached.
        if (mWeekAdapter != null && mWeekList != null) {
            updateUI();
        } else {
            this.mWeekAdapter = new NextTenDaysAdapter(mContext, dailyArrayList, is100dMilesAway);
            mWeekList.setAdapter(this.mWeekAdapter);
        }
    }

    public void updateUI() {
    }

    @Override
    public void onResume() {
        isVisibleToUser = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        isVisibleToUser = false;
        super.onPause();
    }

    @Override
    public void onStop() {
        // Clearing the adapter makes the next doWeekWeatherFunction build and attach a new one.
        mWeekAdapter = null;
        isVisibleToUser = false;
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        isVisibleToUser = false;
        super.onDestroyView();
    }
}
