/*
 * Builds an hour-by-hour list grouped into day sections. onAttach picks the distance flag from the
 * arguments or from the push manager, then calls prepareHourlyData, which turns a snapshot of the
 * presenter's daily and hourly data into two lists: one header record per detailed day, and the
 * rows to display. The first three days get per-hour rows with Sunrise and Sunset rows inserted
 * between hours, and days four to six get one summary row each. onCreateView runs after onAttach,
 * so the rows already exist when it wires the RecyclerView; only when there are rows does
 * doTomorrowWeatherFunction attach the section decoration, adapter and scroll listener. The
 * isAdded flag is shared between that scroll listener and the decoration's callback.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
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

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.adapters.HourAdapter;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.view.CustomView.RecyclerSectionItemDecoration;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belronor.wxworks.WxHeadline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;

/**
 * TomorrowFragment:
 * show Tomorrow weather information
 */
public class TomorrowFragment extends Fragment {

    /**
     * Set in onCreateView and used for the decoration, adapter and scroll listener.
     */
    private RecyclerView mTomorrowList = null;
    /**
     * Saved on attach and passed to HourAdapter.
     */
    private Context mContext = null;
    /**
     * Rows shown in the list, rebuilt on each attach by prepareHourlyData.
     */
    private ArrayList<Hourly> hourlies;
    private String pattern = "h:mm:ss aa";
    /**
     * Parses clock times such as "3:00:00 pm". There is no date part, so the hour, sunrise and
     * sunset values all share one base date and compare by time of day alone.
     */
    private SimpleDateFormat sdf = new SimpleDateFormat(pattern, Locale.US);
    private String pattern1 = "h:mm aa";
    /**
     * Formats Sunrise and Sunset display times, for example "6:42 AM".
     */
    private SimpleDateFormat sdf1 = new SimpleDateFormat(pattern1,Locale.US);
    private String datepattern = "MM/dd/yyyy h:mm:ss aa";
    /**
     * Parses a full daily date string after its AM/PM marker has been lowercased.
     */
    private SimpleDateFormat datesdf = new SimpleDateFormat(datepattern,Locale.US);
    private String date_pattern = "MM/dd";
    /**
     * Month/day key. parse reads only the leading month and day of a longer token, so d1 and d2
     * order days by month and day only.
     */
    private SimpleDateFormat date_sdf = new SimpleDateFormat(date_pattern,Locale.US);
    /**
     * One header record per detailed day, handed to the section decoration.
     */
    private ArrayList<Hourly> hourliesHeader;
    /**
     * Becomes true when the user starts dragging the list and false once the first item is fully
     * visible again. The decoration reads and writes it through the section callback.
     */
    private boolean isAdded=false;
    /**
     * Passed to HourAdapter.
     */
    private boolean is100dMilesAway;


    /**
     * Called when fragment attached to an activity
     */
    @Override
    public void onAttach(Context context) {
        // Data is prepared here, before onCreateView, so that onCreateView can check the row
        // count.
        mContext = context;
        super.onAttach(context);

        // An argument value takes precedence; otherwise the push manager's current value is used.
        if(getArguments()!=null)
        is100dMilesAway=getArguments().getBoolean("is100dMilesAway");
        else
            is100dMilesAway= WSIPushManager.getInstance().is100MilesFar();
         // Reset on each attach so that headers are not duplicated; hourlies is reset inside
         // prepareHourlyData.
         hourliesHeader=new ArrayList<>();
          prepareHourlyData();
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
        View decor = window.getDecorView();
        // setSystemUiVisibility replaces any earlier system UI flags with LAYOUT_STABLE alone.
        decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The host must be MainActivity, or the casts throw. The net effect is that bottom
        // navigation ends up visible.
        super.onActivityCreated(savedInstanceState);
        ((MainActivity) Objects.requireNonNull(getActivity())).toggleBottomNavigationVisibility(false);
        ((MainActivity) getActivity()).toggleBottomNavigationVisibility(true);

    }



    private void prepareHourlyData()
    {
        // Replaced first, so every early return leaves an empty list and onCreateView skips the
        // list setup.
        hourlies=new ArrayList<>();


        WeatherDataPresenter weatherData = WeatherDataPresenter.newInstance();
        if (weatherData != null) {
            ArrayList<Daily> dailies = null;
            ArrayList<Hourly> hourlyArrayList = null;

        // If either source list is missing, no rows are built.
        if (weatherData.getDailies() == null || weatherData.getHourlies() == null)
            return;

                // Shallow copies: the lists are new, but the Hourly objects are shared with the
                // presenter.
                dailies = new ArrayList<>(weatherData.getDailies());
                hourlyArrayList = new ArrayList<>(weatherData.getHourlies());

            // Carries across days and is reassigned when each detailed day's first matching hour
            // is found.
            String header_title="Today";
            // Covers at most six days, where indices 0–2 get hourly detail and 3–5 get one summary
            // row each. For example, four dailies give three detailed days and one summary.
            for (int i=0;i < Math.min(dailies.size(),6);i++) {
                Daily d = dailies.get(i);


                if (i < 3) {
                    // Holds the split datetime of the previous matched hour in this day, or null
                    // before the first one.
                    String[] time_data = null;
                    boolean isHeaderAdded=false;
                    boolean issunriseAdded=false;
                    boolean issunSetAdded=false;
                    // Each day rescans the hourly list from its start, relying on chronological
                    // order to break once a later day is reached.
                    for (Hourly hr : hourlyArrayList) {
                        String datetime = d.getDate().split(" ")[0];
                        String[] localtimes = hr.getDatetime().split(" ");

                            try {
                                Date d1 = date_sdf.parse(datetime);
                                Date d2 = date_sdf.parse(localtimes[0]);

                                // The match is textual, comparing the daily date's first token
                                // with the hourly datetime's first token.
                                if (localtimes[0].equalsIgnoreCase(datetime)) {
                                        if(!isHeaderAdded) {
                                            try {
                                                // Header text is "Today" if the date is today,
                                                // "Tomorrow" if the date minus one day is today, and
                                                // otherwise the weekday name, for example "Friday".
                                                Date date = datesdf.parse(d.getDate().replace("AM", "am").replace("PM", "pm"));

                                                String str = date_sdf.format(date); // MM/dd
                                                // Writes the MM/dd key onto the shared source
                                                // Hourly; createDataObject copies it into each row
                                                // and the header.
                                                hr.setDate(str);

                                                if (DateUtils.isToday(date.getTime())) {
                                                    header_title = "Today";
                                                } else if(DateUtils.isToday(date.getTime() - DateUtils.DAY_IN_MILLIS)){
                                                    header_title = "Tomorrow";
                                                }else{
                                                    header_title= (String) DateFormat.format("EEEE", date);
                                                }
                                                hourliesHeader.add(createDataObject(0, header_title, hr, hr.getSkyLong(), ""));
                                            } catch (ParseException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                        try {
                                            // Rebuilds the hour from tokens 1 and 2; for example
                                            // "3:00:00" and "PM" become "3:00:00 pm".
                                            Date date = sdf.parse(localtimes[1] + localtimes[2].replace("AM", " am").replace("PM", " pm"));
                                            Date date_sunrise = sdf.parse(d.getSunrise());
                                            Date date_sun_set = sdf.parse(d.getSunset());

                                            Date timeprevious = null;
                                            if (time_data != null) {

                                                timeprevious = sdf.parse(time_data[1] + time_data[2].replace("AM", " am").replace("PM", " pm"));
                                            }
                                            // A Sunrise row goes in when sunrise falls after the
                                            // previous hour and before this one. With hours 6:00
                                            // and 7:00 and sunrise at 6:42, it is added ahead of
                                            // the 7:00 row. Because the day's first hour has no
                                            // previous hour, a sunrise before that hour is never
                                            // added.
                                            if (date_sunrise.before(date) && !issunriseAdded) {
                                                if (time_data != null) {

                                                    if (date_sunrise.after(timeprevious)) {

                                                        hourlies.add(createDataObject(0, header_title, hr, "Sunrise", sdf1.format(date_sunrise)));
                                                        issunriseAdded=true;
                                                    }
                                                }
                                            }
                                            // Same rule as sunrise, applied to sunset, at most
                                            // once per day.
                                            if (date_sun_set.before(date) && !issunSetAdded) {
                                                if (time_data != null) {

                                                    if (date_sun_set.after(timeprevious)) {

                                                        hourlies.add(createDataObject(0, header_title, hr, "Sunset", sdf1.format(date_sun_set)));
                                                        issunSetAdded=true;
                                                    }
                                                }
                                            }


                                            // Updated only when all parses succeed, so a failed
                                            // hour keeps the older comparison point.
                                            time_data = localtimes;
                                        } catch (ParseException e) {
                                            e.printStackTrace();
                                        }
                                    // the first hour of the day serves as the section header only
                                    if (isHeaderAdded){
                                        // Rows in one day share header_title, which isSection
                                        // compares to split the list into days.
                                        hourlies.add(createDataObject(0, header_title, hr, hr.getSkyLong(), ""));
                                    } else {
                                        isHeaderAdded=true;
                                    }


                                    }
                                    else if (d1.before(d2)) {
                                        // Stops scanning once the hourly entry's month and day are
                                        // past this daily entry's.
                                        break;
                                    }
                            } catch (ParseException e) {
                                e.printStackTrace();
                            }


                    }
                } else {


                    try {

                        // Summary row for days four to six, keyed by MM/dd; a parse failure drops
                        // that day.
                        Date date = datesdf.parse(d.getDate().replace("AM", "am").replace("PM", "pm"));
                        hourlies.add(craeteHourlyObjectFromDailyObject(0, d, date_sdf.format(date)));
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }


                }

            }


        }
    }

    /**
     * Called to have the fragment instantiate its user interface view.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        WeatherUtility.doAnalyticsScreenNameTracking("Tomorrow");

        // The header shows the currently selected city after a fixed prefix.
        String city = "Hour-by-Hour: " + WeatherAppApplication.getInstance().getmCurrentSelectedCity();


        View view = inflater.inflate(R.layout.view_hourly_list, container, false);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);

        // Layout is LinearLayoutManager for list.
        mTomorrowList = view.findViewById(R.id.view_hourly_list);
        mTomorrowList.setLayoutManager(layoutManager);

        // Animation for RecyclerView
        mTomorrowList.setItemAnimator(new DefaultItemAnimator());

        TextView header_title = view.findViewById(R.id.header_title);
        header_title.setText(city);

        // With no rows, the list is left without an adapter or decoration.
        if(hourlies.size()>0)
            doTomorrowWeatherFunction(layoutManager);


        return view;

    }

    /**
     * Sets up the hourly list with its section headers, adapter and scroll tracking
     *
     * @param linearLayoutManager - requires linear layout manager
     */
    private void doTomorrowWeatherFunction(final LinearLayoutManager linearLayoutManager) {


        // Receives three header heights, the callback built from the rows, and the per-day header
        // records.
        RecyclerSectionItemDecoration sectionItemDecoration =
                new RecyclerSectionItemDecoration(getContext(),
                        getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height),
                        getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height_without_detail),
                        getResources().getDimensionPixelSize(R.dimen.recycler_section_header_height_without_child),
                        true,
                        getSectionCallback(hourlies),hourliesHeader);
        mTomorrowList.addItemDecoration(sectionItemDecoration);

        // Built with the list's own layout manager and the distance flag taken in onAttach.
        HourAdapter hourAdapter = new HourAdapter(mContext, hourlies, (LinearLayoutManager) mTomorrowList.getLayoutManager(),R.layout.view_hourly_list_item,is100dMilesAway);
        mTomorrowList.setAdapter(hourAdapter);

        mTomorrowList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // Only DRAGGING changes state; IDLE and SETTLING just log.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // no scroll
                    Log.d("scroll", "idle");

                } else if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
                    //The RecyclerView is currently in the settling state. The user was scrolling his finger and lifted it,
                    //so the RecyclerView scrolls a little bit until it finds a position.
                    Log.d("scroll", "settling");
                } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    Log.d("scroll", "dragging");

                    isAdded=true;

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Clears the flag when the list is back at its top.
                if (linearLayoutManager.findFirstCompletelyVisibleItemPosition() == 0)
                {
                    isAdded=false;
                }
            }
        });


    }

    /**
     * Copies one source hour into a new row with the given type, header title and sky text.
     * Sunrise and Sunset rows store the given time in the matching field and skip headline
     * matching, while other rows can pick up a headline.
     */
    private Hourly createDataObject(int type,String head_tile,Hourly hourly,String skyLong,String time) {
        // Collected fresh for each row; the highest-priority headline is appended after the list,
        // so it is checked last and wins when it matches.
        ArrayList<WxHeadline> wxHeadlines=new ArrayList<>();

        if(SharedResources.newInstance().getWxHeadlinesList()!=null) {
            wxHeadlines.addAll(SharedResources.newInstance().getWxHeadlinesList());
        }
        if(SharedResources.newInstance().getHighestPriorityHeadline()!=null){
            wxHeadlines.add(SharedResources.newInstance().getHighestPriorityHeadline());
        }

        Hourly hourly_new = new Hourly();

        hourly_new.setItemType(type);
        hourly_new.setDate(hourly.getDate());
        // Marker detection ignores case, so "Sunrise" and "Sunset" both match.
        if(skyLong.equalsIgnoreCase("Sunrise"))
            hourly_new.setSunrise(time);
        if(skyLong.equalsIgnoreCase("sunset"))
            hourly_new.setSunset(time);
        hourly_new.setDatetime(hourly.getDatetime());
        hourly_new.setHeaderTitle(head_tile);
        hourly_new.setWndSpdMph(hourly.getWndSpdMph());
        hourly_new.setTemperature(hourly.getTemperature());
        hourly_new.setIconCode(hourly.getIconCode());

        hourly_new.setSkyLong(skyLong);
        hourly_new.setLocalTime(hourly.getLocalTime());
        Log.d("time====","" + hourly.getLocalTime());
        hourly_new.setRelativeHumidity(hourly.getRelativeHumidity());
        hourly_new.setPOP(hourly.getPOP());
        // Every row built here is marked sticky.
        hourly_new.setShouldSticky(true);

        if(!skyLong.equalsIgnoreCase("Sunrise") && !skyLong.equalsIgnoreCase("sunset")) {
            if (wxHeadlines.size() > 0) {


                for (WxHeadline w : wxHeadlines) {
                    // A headline binds to this hour when its time, shifted to GMT+05:30, has the
                    // same "M/d/yyyy" date text and the same hour of day as the row (0-23), e.g.
                    // 15:00 gives "15". When several match, the last one in the list is kept.
                    DateTime dateTime = w.getBindToDateEndTimeStart();
                    if (dateTime != null) {
                        DateTime dateTime1 = dateTime.toDateTime(DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+05:30")));

                        if (dateTime1.toLocalDate().toString("M/d/yyyy").equalsIgnoreCase(hourly.getDatetime().split(" ")[0])) {
                            try {

                                // Appending "" makes the local time compare as text; any exception
                                // is logged and that headline skipped.
                                if (dateTime1.toLocalTime().toString("H").equalsIgnoreCase(hourly.getLocalTime()+""))

                                    hourly_new.setHourlyHeadline(w);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            }
        }
      return hourly_new;
    }

    /**
     * Summary row: skyLong holds the "daily_data" marker, temperature carries the day's sky text,
     * and the header title is the day name, so each summary starts its own section when names
     * differ.
     */
    private Hourly craeteHourlyObjectFromDailyObject(int type,Daily daily,String s_date) {

        Hourly hourly_new=new Hourly();
        hourly_new.setSkyLong("daily_data");
        hourly_new.setTemperature(daily.getSkyText());

        hourly_new.setItemType(type);
        hourly_new.setDate(s_date);

        hourly_new.setHeaderTitle(daily.getDayname());
        hourly_new.setIconCode(daily.getIconCode());
        return hourly_new;
    }




    /**
     * A position starts a section when it is 0 or its header title differs, ignoring case, from
     * the previous row's. For example, titles "Today", "Today", "Tomorrow" give sections at 0 and
     * 2.
     */
    private RecyclerSectionItemDecoration.SectionCallback getSectionCallback(final List<Hourly> people) {
        return new RecyclerSectionItemDecoration.SectionCallback() {
            @Override
            public boolean isSection(int position) {
                return position == 0
                        || !people.get(position).getHeaderTitle()
                        .equalsIgnoreCase(people.get(position - 1).getHeaderTitle());
            }

            @Override
            public Hourly getSectionHeader(int position) {
                // The row itself supplies the header content for its position.
                return people.get(position);
            }

            @Override
            public void setIsAdded(boolean isAdded) {
                // Writes through to the fragment's flag, which the scroll listener also updates.
                TomorrowFragment.this.isAdded=isAdded;
            }

            @Override
            public boolean isAdded() {
                return isAdded;
            }
        };
    }

}
