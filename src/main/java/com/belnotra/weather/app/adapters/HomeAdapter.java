/*
 * Builds the home screen's scrolling list. Each HomeViewTypeModel's integer type picks a layout
 * and a view holder. Binding reads live values from WeatherDataPresenter and headline, video and
 * notification data from SharedResources; only the live-stream row (type 6) reads data from its
 * own list item. Ad rows of types 4, 10 and 11 share one holder, which requests a banner tagged
 * with its slot. Video playback always goes through addVideoPlayer, which takes audio focus and
 * then either shows a YouTube player fragment or hands the URL to HomeFragment; stopVideo undoes
 * both. The radar row's hidden map container is captured when that row is created, so the host can
 * later pause, resume or stop its map views.
 */
package com.belnotra.weather.app.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.GoogleEventTracker;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.HomeViewTypeModel;
import com.belnotra.weather.app.model.adapters.TodayHourlyAdapter;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Current;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.model.response.MetVideo.MetVideoItems;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.model.response.YOUTUBE;
import com.belnotra.weather.app.model.response.YouTubeLabel;
import com.belnotra.weather.app.model.wlivestream.Asset;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.AlertUtil;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.util.WeatherAdUtil;
import com.belnotra.weather.app.view.CustomView.RecyclerMapView;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belnotra.weather.app.view.fragments.HomeFragment;
import com.belnotra.weather.app.view.fragments.HomeRadarFragment;
import com.belnotra.weather.app.view.fragments.TomorrowFragment;
import com.belnotra.weather.app.view.fragments.WeekFragment;
import com.belronor.wxworks.WxHeadline;
import com.belronor.wxworks.WxVideoHeadline;
import com.belronor.wxworks.WxWebContentHeadline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

/**
 * The adapter is untyped, so every bind casts the holder to the class that onCreateViewHolder
 * built for the same view type. The switches in getItemViewType, onCreateViewHolder and
 * onBindViewHolder must stay in step, or a cast will fail.
 */
public class HomeAdapter extends RecyclerView.Adapter {

    /**
     * Event category and action names that the YouTube player listeners in getYouTubeFragment log
     * through GoogleEventTracker.
     */
    private static final String YOU_TUBE_EVENT_CATEGORY = "YouTube Video";
    private static final String YOU_TUBE_COMPLETED = "Complete";
    private static final String YOU_TUBE_PAUSE = "Pause";
    private static final String YOU_TUBE_RESUME = "Resume";
    private static final String YOU_TUBE_LOADED = "Loaded";
    private static final String YOU_TUBE_ERROR = "Error";
    private static final String YOU_TUBE_PLAY = "Play";
    /**
     * Set only when a type 3 radar row is created. Until then it is null, and stopMapView,
     * pauseMapView and resumeMapView do nothing.
     */
    private FrameLayout hiddenMapView;

    /**
     * The constructor and setDataSet assign the caller's list itself, so the adapter reads that
     * same list object. Changes the caller makes to it need a notify call before they show.
     */
    private List<HomeViewTypeModel> dataSet = new ArrayList<>();
    private WeatherAppApplication weatherAppApplication;
    private WeatherAdUtil weatherAdUtil;
    /**
     * Cast to MainActivity in several places (aspect ratio, window flags, fragment managers, error
     * dialog), so the adapter has to be built with that activity as its context.
     */
    private Context mContext;
    private String TAG = HomeAdapter.class.getSimpleName();
    private WeatherDataPresenter weatherDataPresenter;
    /**
     * The host fragment. It supplies the activity's hidden map holder, plays HLS video through
     * initialiseHALSPlayer, and is handed to HeadlineAdapter.
     */
    private HomeFragment instance;
    /**
     * Support fragment manager from the caller. TodayWeatherViewHolder uses it to look up existing
     * forecast fragments by tag, and it is passed on to NextFiveDaysAdapter.
     */
    private androidx.fragment.app.FragmentManager manager;
    /**
     * Not branched on here; it is only passed to NextFiveDaysAdapter and into the forecast Bundle
     * built in TodayWeatherViewHolder.onClick.
     */
    private boolean is100dMilesAway;
    /**
     * The player most recently created by getYouTubeFragment. It is kept so that onVideoEnded and
     * stopVideo can remove it.
     */
    private YouTubePlayerFragment youTubePlayerFragment;
    /**
     * A platform FragmentManager, because YouTubePlayerFragment is a platform fragment rather than
     * an androidx one. It is assigned only on the YouTube path of addVideoPlayer.
     */
    private FragmentManager youTubeFragmentManager;
    /**
     * Ignores focus changes. It still matters because the same instance must be passed to
     * requestAudioFocus and abandonAudioFocus for the release to match the request.
     */
    private AudioManager.OnAudioFocusChangeListener focusChangeListener = focusChange -> {
    };

    /**
     * Fetches the application and presenter once. Binding later reads whatever this presenter
     * object holds at bind time, so newer weather data only appears after a notify call such as
     * setDataSet.
     */
    public HomeAdapter(Context mContext, ArrayList<HomeViewTypeModel> data, androidx.fragment.app.FragmentManager fragmentManager, boolean is100dMilesAway, HomeFragment instance) {
        this.dataSet = data;
        this.mContext = mContext;
        this.manager = fragmentManager;
        weatherAppApplication = WeatherAppApplication.getInstance();
        weatherDataPresenter = WeatherDataPresenter.newInstance();
        this.is100dMilesAway = is100dMilesAway;
        weatherAdUtil = new WeatherAdUtil();
        this.instance = instance;
    }

    /**
     * Swaps the list and rebinds every visible row without diffing. Rows of types 2, 5 and 9 then
     * build fresh child adapters.
     */
    public void setDataSet(List<HomeViewTypeModel> dataSet) {
        this.dataSet = dataSet;
        notifyDataSetChanged();
    }

    /**
     * Types 0 to 7, 9, 10 and 11 map to themselves. For any other type the row's position is
     * returned instead, so that number decides the holder; for example, a model of type 8 at
     * position 3 becomes view type 3.
     */
    @Override
    public int getItemViewType(int position) {
        switch (dataSet.get(position).getType()) {
            case 0:
                return 0;
            case 1:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            case 6:
                return 6;
            case 7:
                return 7;
            case 9:
                return 9;
            case 10:
                return 10;
            case 11:
                return 11;
            default:
                return position;
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater layoutInflater = LayoutInflater.from(parent.getContext());
        View view;
        RecyclerView.ViewHolder viewHolder = null;
        switch (viewType) {
            case 0:
                view = layoutInflater.inflate(R.layout.inflate_current_weather_layout, parent, false);
                viewHolder = new CurrentWeatherViewHolder(view);
                break;

            case 1:
                view = layoutInflater.inflate(R.layout.view_notification_list, parent, false);
                viewHolder = new NotificationViewHolder(view);
                break;

            case 2:
                view = layoutInflater.inflate(R.layout.fragment_new_today, parent, false);
                viewHolder = new TodayWeatherViewHolder(view);
                break;

            case 9:
                view = layoutInflater.inflate(R.layout.fragment_next_five_days, parent, false);
                viewHolder = new NextFiveDaysViewHolder(view);
                break;

            case 3:
                view = layoutInflater.inflate(R.layout.fragment_main_map, parent, false);
                // The host fragment must already be attached to its activity here. The hidden map
                // holder found in that activity is kept for the map lifecycle methods and also
                // handed to HomeRadarFragment, which serves as this row's holder.
                hiddenMapView = instance.getActivity().findViewById(R.id.hidden_map_holder);
                viewHolder = new HomeRadarFragment(view, mContext, this, (FrameLayout) instance.getActivity().findViewById(R.id.hidden_map_holder));
                break;

            case 6:
                view = layoutInflater.inflate(R.layout.item_live_stream_type, parent, false);
                viewHolder = new LiveStreamViewHolder(view);
                break;

            // Three ad slots share one layout. The view type is passed along so that AdViewHolder
            // can tag its request with the matching slot number.
            case 4:
            case 10:
            case 11:
                view = layoutInflater.inflate(R.layout.home_ad_layout, parent, false);
                viewHolder = new AdViewHolder(view, viewType);
                break;

            case 7:
                view = layoutInflater.inflate(R.layout.inflate_headlines_layout, parent, false);
                viewHolder = new HeadlineViewHolder(view);
                break;

            case 5:
                view = layoutInflater.inflate(R.layout.layout_headline_list, parent, false);
                viewHolder = new HeadlineHolder(view);
                break;
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Despite its name, this holds the view type for every row. It is recomputed with the same
        // mapping that chose the holder, so each cast below matches.
        int adType = getItemViewType(position);
        // Filled in type 0 with the daily entry for the current observation's day. It stays null
        // when no date matches or parsing fails; in that case sunrise, sunset and the moon icon
        // keep whatever the recycled holder showed before.
        Daily today = null;
        switch (adType) {
            case 0:
                CurrentWeatherViewHolder currentWeatherViewHolder = (CurrentWeatherViewHolder) holder;
                Current currentObj = weatherDataPresenter.getCurrent();
                // Copies the presenter's dailies into a new list, so the search below iterates a
                // list this adapter owns.
                List<Daily> dailies = new ArrayList<>();
                dailies.addAll(weatherDataPresenter.getDailies());
                Hourly hourly = null;
                // The first hourly entry of today supplies cloud cover, visibility and UV. Without
                // it, the whole detail block below is skipped.
                if (weatherDataPresenter.getTodayHourlies() != null && weatherDataPresenter.getTodayHourlies().size() > 0)
                    hourly = weatherDataPresenter.getTodayHourlies().get(0);

                if (dailies.size() > 0 && currentObj != null) {
                    // Both strings are parsed with the day-only pattern, so only the calendar day
                    // is compared; text after the year, such as a time, is ignored by parse. A
                    // ParseException on any daily ends the search and leaves today null.
                    SimpleDateFormat formatter = new SimpleDateFormat("MM/dd/yyyy");
                    try {
                        Date currentDate = formatter.parse(currentObj.getDateTime());
                        for (Daily daily : dailies) {
                            Date date1 = formatter.parse(daily.getDate());
                            if (date1.equals(currentDate)) {
                                today = daily;
                                break;
                            }
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }

                // The detail fields need both the current observation and the first hourly entry;
                // if either is missing, the previous values stay.
                if (currentObj != null && hourly != null) {
                    currentWeatherViewHolder.tvCurrentHumidity.setText(currentObj.getRelativeHumidity() + "%");
                    if (currentObj.getFeelsLike() != null && currentObj.getFeelsLike().trim().length() > 0) {
                        String feels = WeatherUtility.getConvertedTemperature(currentObj.getFeelsLike(), mContext) + mContext.getResources().getString(R.string.degree);
                        currentWeatherViewHolder.tvFeelsLike.setText(feels);
                    } else {
                        currentWeatherViewHolder.tvFeelsLike.setText("NA");
                    }
                    if (today != null) {
                        currentWeatherViewHolder.tvSunsetTimings.setText(setTodaySunUpdates(today.getSunset()));
                        currentWeatherViewHolder.tvSunrise.setText(setTodaySunUpdates(today.getSunrise()));
                        currentWeatherViewHolder.moonIcon.setImageDrawable(WeatherAppConstants.getMoonIconFromCode(mContext, today.getMoonPhase()));
                    }
                    currentWeatherViewHolder.tvCurrentCloudCover.setText(hourly.getClouds() + "%");
                    currentWeatherViewHolder.tvVisibility.setText(hourly.getVisibility() + " mi");
                    // Shortens two UV descriptions to fit the label: "Very High" becomes "V. High"
                    // and "Moderate" becomes "Med", ignoring case. Any other description is shown
                    // as given.
                    if (hourly.getUvDescr().equalsIgnoreCase("Very High")) {
                        currentWeatherViewHolder.tvUvIndex.setText("V. High");
                    } else if (hourly.getUvDescr().equalsIgnoreCase("Moderate")) {
                        currentWeatherViewHolder.tvUvIndex.setText("Med");
                    } else {
                        currentWeatherViewHolder.tvUvIndex.setText(hourly.getUvDescr());
                    }

                    // The bullet colour bands are 2 and below, 3 to 5, 6 to 10, and 11 or more.
                    // For example, an index of 6 fails the first two tests and gets bullet_less10,
                    // while 11 falls through to bullet_more10.
                    int uvIndex = hourly.getUvIdx();
                    if (uvIndex <= 2) {
                        currentWeatherViewHolder.bullet.setTextColor(Color.parseColor(mContext.getString(R.string.bullet_less2)));
                    } else if (uvIndex > 2 && uvIndex < 6) {
                        currentWeatherViewHolder.bullet.setTextColor(Color.parseColor(mContext.getString(R.string.bullet_less5)));
                    } else if (uvIndex > 5 && uvIndex < 11) {
                        currentWeatherViewHolder.bullet.setTextColor(Color.parseColor(mContext.getString(R.string.bullet_less10)));
                    } else {
                        currentWeatherViewHolder.bullet.setTextColor(Color.parseColor(mContext.getString(R.string.bullet_more10)));
                    }

                    currentWeatherViewHolder.tvDewPoint.setText(String.format("%s%s", WeatherUtility.getConvertedTemperature(currentObj.getDewPoint(), mContext), (mContext.getResources().getString(R.string.degree))));
                }

                // Runs even when the detail block was skipped. The whole alert list is collapsed
                // into one synthetic Alert carrying the summary text and the top priority colour,
                // so the inner list always shows a single row; the distinct alert names are passed
                // to AlertAdapter separately.
                List<Alert> alertList = weatherDataPresenter.getSortedNotificationAlerts();
                Alert alert = new Alert();
                if (alertList != null && alertList.size() > 0) {
                    alert.setText(new AlertUtil().getAlertText(mContext, alertList));
                    alert.setmPriorityColor(AlertUtil.Companion.getTopPriorityColor(alertList));
                    List<Alert> alerts = new ArrayList<>();
                    alerts.add(alert);
                    currentWeatherViewHolder.alertLayout.setVisibility(View.VISIBLE);
                    currentWeatherViewHolder.alertRecyclerView.setVisibility(View.VISIBLE);
                    currentWeatherViewHolder.alertRecyclerView.setAdapter(new AlertAdapter(alerts, mContext, getAllDifferentAlertTypes(alertList)));
                } else {
                    currentWeatherViewHolder.alertLayout.setVisibility(View.GONE);
                    currentWeatherViewHolder.alertRecyclerView.setVisibility(View.GONE);
                }
                break;

            case 1:
                NotificationViewHolder notificationViewHolder = (NotificationViewHolder) holder;
                // Removes every "Weather" from the app name before appending the weather_update
                // string. The two are joined by one space.
                notificationViewHolder.textViewHeading.setText(String.format("%s %s", mContext.getResources().getString(R.string.app_name).replace("Weather", ""),
                        mContext.getString(R.string.weather_update)));
                MetVideoItems metVideoItems = SharedResources.newInstance().getMetVideoItems();

                // The thumbnail is hidden when there are no video items or the first item is null.
                // Otherwise the first item's thumbnail is shown, and the play icon becomes visible
                // only when the application holds an HLS URL.
                if (metVideoItems == null || metVideoItems.getItems().size() == 0 || metVideoItems.getItems().get(0) == null) {
                    notificationViewHolder.networkImageView.setVisibility(View.GONE);
                } else {
                    Utils.setImageAspectRatio((MainActivity) mContext, notificationViewHolder.networkImageView);
                    Glide.with(mContext)
                            .load(metVideoItems.getItems().get(0).getThumbUrl())
                            .centerCrop()
                            .into(notificationViewHolder.networkImageView);
                    if (WeatherAppApplication.getInstance().getHls() != null) {
                        notificationViewHolder.imageViewPlayIcon.setVisibility(View.VISIBLE);
                    }
                    notificationViewHolder.imageViewPlayIcon.setOnClickListener(view -> {
                        // Called as a non-live request, so when the YouTube config is enabled the
                        // YouTube fragment plays instead of this HLS URL.
                        addVideoPlayer(weatherAppApplication.getHls(), false, false, false);
                    });
                }


                // The shared notification can be an Alert or a Notification. For any other value,
                // or null, both fields keep the text from the previous bind.
                AlertNotificationBase notification = SharedResources.newInstance().getNotification();
                if (notification instanceof Alert) {

                    notificationViewHolder.notificationHeading.setText(((Alert) notification).getName().replace("Update from", "From"));

                    // Strips the "\n$$\n" and "\n&&\n" markers, splits the text into paragraphs on
                    // blank lines, drops the first paragraph and rejoins the rest, each followed
                    // by a blank line. For example, "HEAD\n\nOne\n\nTwo" becomes "One\n\nTwo\n\n".
                    String alertMessageReplaced = ((Alert) notification).getFormattedText();
                    alertMessageReplaced = alertMessageReplaced.replace("\n$$\n", "");
                    alertMessageReplaced = alertMessageReplaced.replace("\n&&\n", "");
                    String[] alertMessages = alertMessageReplaced.split("\n\n");
                    StringBuffer alertBuffer = new StringBuffer();

                    for (int index = 0; index < alertMessages.length; index++) {
                        if (index == 0) {
                            continue;
                        }
                        alertBuffer.append(alertMessages[index]);
                        alertBuffer.append("\n\n");
                    }

                    notificationViewHolder.notificationDescription.setText(alertBuffer);
                } else if (notification instanceof Notification) {
                    // The banner gets the same "Update from" to "From" shortening. The description
                    // is replaced only when the formatted HTML is non-empty.
                    notificationViewHolder.notificationHeading.setText(String.format("%s", ((Notification) notification).getBanner().replace("Update from", "From")));
                    if (!TextUtils.isEmpty(((Notification) notification).getFormattedText()))
                        notificationViewHolder.notificationDescription.setText(Utils.fromHtml(((Notification) notification).getFormattedText()));
                }
                break;

            case 2:
                TodayWeatherViewHolder todayWeatherViewHolder = (TodayWeatherViewHolder) holder;
                // When fewer than six of today's hours remain, tomorrow's hours are appended to
                // the list returned by getTodayHourlies. For example, 4 hours left today yields
                // those 4 followed by all of tomorrow's. An empty today list leaves this row
                // unbound.
                List<Hourly> hourlyList = weatherDataPresenter.getTodayHourlies();
                if (hourlyList.size() > 0) {
                    if (hourlyList.size() < 6) {
                        hourlyList.addAll(weatherDataPresenter.getTomorrowHourlies());
                    }

                    // The heading hour comes from the current observation's zone offset, cast to
                    // int. For example, an offset of -5 gives UTC-05:00, and a local time of
                    // "14:07:33" splits to "14" for Utils.getCurrentTimeString. Below API 26
                    // timeToShow stays null, the split throws, and the empty catch leaves the
                    // heading unchanged; the hourly list is still set.
                    try {
                        ZoneOffset zoneOffset = null;
                        Current current = weatherDataPresenter.getCurrent();

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            zoneOffset = ZoneOffset.ofHours((int) current.getTimeZone());
                        }

                        OffsetDateTime now = null;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            now = OffsetDateTime.now(zoneOffset);
                        }
                        String timeToShow = null;

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                            timeToShow = now.toLocalTime().toString();
                        }
                        System.out.println("Current time in " + zoneOffset + ": " + timeToShow);
                        String[] times = timeToShow.split(":");
                        todayWeatherViewHolder.todayTimeHeading.setText(Utils.getCurrentTimeString(Integer.parseInt(times[0])));
                    } catch (Exception e) {

                    }
                    TodayHourlyAdapter todayHourlyAdapter = new TodayHourlyAdapter(hourlyList, mContext);
                    todayWeatherViewHolder.recyclerViewHourly.setAdapter(todayHourlyAdapter);
                }

                break;

            case 9:
                NextFiveDaysViewHolder hourlyWeatherViewHolder = (NextFiveDaysViewHolder) holder;
                // The heading is fixed text. The current date string defaults to empty when there
                // is no current observation, and the dailies are copied into a new list before
                // NextFiveDaysAdapter gets them.
                hourlyWeatherViewHolder.todayTimeHeading.setText(mContext.getResources().getString(R.string.next_five_days_text));
                String date = "";
                if (weatherDataPresenter.getCurrent() != null) {
                    date = weatherDataPresenter.getCurrent().getDateTime();
                }
                ArrayList<Daily> dAilyList = new ArrayList<>();
                dAilyList.addAll(weatherDataPresenter.getDailies());
                NextFiveDaysAdapter nextFiveDaysAdapter = new NextFiveDaysAdapter(manager, dAilyList, date, mContext, is100dMilesAway);
                hourlyWeatherViewHolder.recyclerViewHourly.setAdapter(nextFiveDaysAdapter);
                break;

            case 3:
                ((HomeRadarFragment) holder).onBind();
                break;

            case 6:
                // This is the only row that reads its own model. The asset is cast to Asset, and a
                // null URL is passed as an empty string. Because the request is marked live,
                // addVideoPlayer always takes the HLS path for it, even when YouTube is enabled.
                Asset asset = (Asset) dataSet.get(position).getAsset();
                String videoUri = asset.getUrl();
                String imageUri = asset.getImage();
                LiveStreamViewHolder viewHolder = (LiveStreamViewHolder) holder;

                viewHolder.playIconImageView.setOnClickListener(view ->
                        addVideoPlayer(videoUri == null ? "" : videoUri, true, false, true));
                Utils.setImageAspectRatio((MainActivity) mContext, viewHolder.videoThumbImageView);
                Glide.with(mContext)
                        .load(imageUri)
                        .centerCrop()
                        .into(viewHolder.videoThumbImageView);
                String title = asset.getTitle();
                // The title is set only when it is non-empty; otherwise a recycled holder keeps
                // the previous title.
                if (title != null && !TextUtils.isEmpty(title)) {
                    viewHolder.textViewTitle.setText(title);
                }
                break;

            case 7:
                // Shows the highest-priority headline from SharedResources, not the row's model,
                // and hides the ad container that this layout also contains.
                WxHeadline item = SharedResources.newInstance().getHighestPriorityHeadline();
                HeadlineViewHolder headlineViewHolder = (HeadlineViewHolder) holder;
                headlineViewHolder.adParent.setVisibility(View.GONE);
                headlineViewHolder.title.setText(item.getTitle());
                headlineViewHolder.description.setText(item.getDescription());

                // The start time is shown if present, else the end time, converted to a fixed
                // GMT+05:30 zone. For example, 09:30 UTC becomes 15:00 there and renders as the
                // month/day prefix followed by "03:00 p.m.", because AM and PM are rewritten.
                DateTime endDT = item.getBindToDateEndTimeStart();
                DateTime startDT = item.getBindToDateStart();
                DateTimeZone timeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+05:30"));
                LocalDateTime ldt = null;

                if (startDT != null) {
                    ldt = startDT.toDateTime(timeZone).toLocalDateTime();
                    headlineViewHolder.dateTime.setVisibility(View.VISIBLE);
                    headlineViewHolder.dateTime.setText(ldt.toString("M/d, hh:mm aa").replace("AM", "a.m.").replace("PM", "p.m."));
                } else if (endDT != null) {
                    ldt = endDT.toDateTime(timeZone).toLocalDateTime();
                    headlineViewHolder.dateTime.setVisibility(View.VISIBLE);
                    headlineViewHolder.dateTime.setText(ldt.toString("M/d, hh:mm aa").replace("AM", "a.m.").replace("PM", "p.m."));
                } else {
                    headlineViewHolder.dateTime.setVisibility(View.GONE);
                }

                // A video headline shows its thumbnail and stores the video URL as the play
                // button's tag, which HeadlineViewHolder.onClick reads. A web-content headline
                // hides the video frame and loads an icon resource looked up from its lower-cased
                // thumbnail string. Other subtypes keep the visibility from the last bind.
                if (item instanceof WxVideoHeadline) {
                    headlineViewHolder.videoFrame.setVisibility(View.VISIBLE);
                    headlineViewHolder.playButton.setVisibility(View.VISIBLE);
                    Utils.setImageAspectRatio((MainActivity) mContext, headlineViewHolder.metVideoThumb);
                    Glide.with(mContext)
                            .load(item.getThumbnailUrl())
                            .centerCrop()
                            .into(headlineViewHolder.metVideoThumb);
                    headlineViewHolder.playButton.setTag(((WxVideoHeadline) item).getVideoContentUrl());
                } else if (item instanceof WxWebContentHeadline) {
                    headlineViewHolder.videoFrame.setVisibility(View.GONE);
                    headlineViewHolder.playButton.setVisibility(View.GONE);
                    String icon = item.getThumbnailUrl().toLowerCase();
                    Glide.with(mContext)
                            .load(Integer.valueOf(WeatherAppConstants.getWXWorksIconFromCode(icon)))
                            .centerCrop()
                            .into(headlineViewHolder.metVideoThumb);
                }

                // Lower numbers rank higher, matching the ascending priority sort in
                // sortHeadlineData. A priority of 90 shows the "High Priority" label, and 91 hides
                // it.
                if (item.getPriority() < 91) {
                    headlineViewHolder.priority.setVisibility(View.VISIBLE);
                    headlineViewHolder.priority.setText("High Priority");
                } else {
                    headlineViewHolder.priority.setVisibility(View.GONE);
                }
                break;

            case 5:
                // Sorts the shared headline list in place before handing it to HeadlineAdapter, so
                // its order changes for every reader of that list on each bind.
                sortHeadlineData();
                HeadlineHolder headlineHolder = (HeadlineHolder) holder;
                HeadlineAdapter adapter = new HeadlineAdapter(mContext, SharedResources.newInstance().getWxHeadlinesList(), instance);
                headlineHolder.headlineList.setAdapter(adapter);
                break;
        }

    }

    @Override
    public int getItemCount() {
        // Returns the list size; an empty list gives 0 either way. The list must not be null.
        return dataSet.size() > 0 ? dataSet.size() : 0;
    }

    /**
     * Tears down every RecyclerMapView child of the hidden holder. It clears change callbacks
     * first, then calls pause, stop and destroy in that order.
     */
    public void stopMapView() {
        if(hiddenMapView != null){
            for(int index = 0; index < hiddenMapView.getChildCount(); index++){
                View childAt = hiddenMapView.getChildAt(index);
                if(childAt instanceof RecyclerMapView){
                    RecyclerMapView mapView =  (RecyclerMapView) childAt;
                    mapView.clearOnMapChangedCallbacks();
                    mapView.onPauseLifecycleEvent();
                    mapView.onStopLifecycleEvent();
                    mapView.onDestroyLifecycleEvent();
                }
            }
        }
    }

    /**
     * Clears change callbacks and pauses each map view, leaving it available for resumeMapView.
     */
    public void pauseMapView() {
        if(hiddenMapView != null){
            for(int index = 0; index < hiddenMapView.getChildCount(); index++){
                View childAt = hiddenMapView.getChildAt(index);
                if(childAt instanceof RecyclerMapView){
                    RecyclerMapView mapView =  (RecyclerMapView) childAt;
                    mapView.clearOnMapChangedCallbacks();
                    mapView.onPauseLifecycleEvent();
                }
            }
        }
    }

    /**
     * Restarts only map views that do not report ready, calling start before resume.
     */
    public void resumeMapView(){
        if(hiddenMapView != null){
            for(int index = 0; index < hiddenMapView.getChildCount(); index++){
                View childAt = hiddenMapView.getChildAt(index);
                if(childAt instanceof RecyclerMapView){
                    RecyclerMapView mapView =  (RecyclerMapView) childAt;
                    if(!mapView.isReady()){
                        mapView.onStartLifecycleEvent();
                        mapView.onResumeLifecycleEvent();
                    }
                }
            }
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Reformats a time such as "6:42:10 PM" to "6:42 PM" using the US locale. If parsing fails for
     * any reason, including null input, the input is returned unchanged.
     */
    private String setTodaySunUpdates(String time) {

        SimpleDateFormat in = null;
        Date dateTime = null;

        SimpleDateFormat out = null;
        try {
            in = new SimpleDateFormat("h:mm:ss a", Locale.US);
            dateTime = in.parse(time);
            out = new SimpleDateFormat("h:mm aa", Locale.US);
        } catch (Exception e) {
            e.printStackTrace();
            return time;
        }
        return String.format(out.format(dateTime));
    }

    /**
     * Uses the activity's support fragment manager rather than the stored one. It replaces
     * whatever is in radar_left_drawer_wrapper, tagged with the given title, and adds the step to
     * the back stack so Back restores the previous content.
     */
    private void addFragment(Fragment fragment, String title) {
        androidx.fragment.app.FragmentManager fragmentManager = ((MainActivity) mContext).getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.radar_left_drawer_wrapper, fragment, title);
        transaction.addToBackStack(null);
        transaction.commit();
    }

    private void replaceWSIFragment(Fragment fragment, boolean addFragment) {

        try {
            ((MainActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            FragmentTransaction transaction = manager.beginTransaction();
            if (addFragment) {
                transaction.add(R.id.radarLayout, fragment, mContext.getResources().getString(R.string.home_radar_option));
                transaction.show(fragment);
            } else {
                transaction.remove(fragment);
                transaction.commitAllowingStateLoss();
                transaction.add(R.id.radarLayout, fragment, mContext.getResources().getString(R.string.home_radar_option));
            }
            transaction.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("WXAP-1999", "replaceWSIFragment");
            e.printStackTrace();
        }
    }

    /**
     * Requests permanent music focus first; if the request is denied, a toast is shown and nothing
     * plays. On the YouTube path the url argument is not used, because the video id comes from the
     * shared video labels.
     */
    private void addVideoPlayer(String url, boolean live, boolean isHalsHeadline, boolean isAssest) {
        YOUTUBE youTubeVideo = weatherAppApplication.getYoutube();

        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);

        // Request audio focus for playback
        int result = Objects.requireNonNull(am).requestAudioFocus(focusChangeListener,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN);

        if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {

            // A null YouTube config counts as disabled. Live requests always skip YouTube.
            if ((youTubeVideo != null ? youTubeVideo.getENABLED() : false) && !live) {
                YouTubePlayerFragment playerFragment = getYouTubeFragment();
                ((MainActivity) mContext).getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                // The platform manager is stored so that onVideoEnded and stopVideo remove the
                // player through the same manager. The player replaces the content of
                // kalturaLayoutNotification and keeps the screen on.
                youTubeFragmentManager = ((MainActivity) mContext).getFragmentManager();
                youTubeFragmentManager.beginTransaction().replace(R.id.kalturaLayoutNotification, playerFragment
                ).show(playerFragment).commitAllowingStateLoss();
            } else {
                instance.initialiseHALSPlayer(url, isHalsHeadline, isAssest);
            }
        } else {
            Toast.makeText(mContext, R.string.unable_to_play_video, Toast.LENGTH_LONG).show();
        }

    }

    /**
     * Creates a new player fragment on every call and overwrites the field, so later removal only
     * reaches the most recent one. Initialization is asynchronous, and the listener wires up
     * playback and analytics once it succeeds.
     */
    private YouTubePlayerFragment getYouTubeFragment() {
        youTubePlayerFragment = YouTubePlayerFragment.newInstance();
        String API_KEY = mContext.getString(R.string.youTube_api_key);

        youTubePlayerFragment.initialize(API_KEY, new YouTubePlayer.OnInitializedListener() {

            // One flag per player, so onPlaying logs Resume only after a pause. The first start is
            // logged as Play by onVideoStarted instead.
            private boolean pausedYouTube = false;
            GoogleEventTracker googleEventTracker = WeatherAppApplication.getInstance().getGaTracker();

            @Override
            public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                                final YouTubePlayer player, boolean wasRestored) {
                // A restored player keeps its loaded video and gets no new listeners; only a fresh
                // initialization loads the video and attaches tracking.
                if (!wasRestored) {
                    // fetch YouTube Video ID from MetVideoItems
                    YouTubeLabel youTubeVideoLabels = WeatherUtility.getYouTubeVideoLabels(SharedResources.newInstance().getMetVideoItems());
                    // The id comes from the shared met video items via WeatherUtility.
                    // requireNonNull throws here if no YouTube labels are found.
                    String youTubeID = Objects.requireNonNull(youTubeVideoLabels).getYouTubeID();

                    final String youTubeEventLabel = youTubeVideoLabels.getVideoTitle();

                    player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
                    player.setFullscreen(false);

                    // loadVideo() will auto play video
                    // Use cueVideo(String videoId) method if you don't want to play it automatically
                    player.loadVideo(youTubeID);

                    player.setPlaybackEventListener(new YouTubePlayer.PlaybackEventListener() {
                        @Override
                        public void onPlaying() {
                            // only a playback after a pause counts as a resume
                            if (pausedYouTube)
                                googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_RESUME, youTubeEventLabel, 0);
                            pausedYouTube = false;
                        }

                        @Override
                        public void onPaused() {
                            pausedYouTube = true;
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PAUSE, youTubeEventLabel, 0);
                        }

                        @Override
                        public void onStopped() {
                        }

                        @Override
                        public void onBuffering(boolean b) {
                        }

                        @Override
                        public void onSeekTo(int i) {
                        }
                    });

                    player.setPlayerStateChangeListener(new YouTubePlayer.PlayerStateChangeListener() {
                        @Override
                        public void onLoading() {
                        }

                        @Override
                        public void onLoaded(String s) {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_LOADED, youTubeEventLabel, 0);
                        }

                        @Override
                        public void onAdStarted() {
                        }

                        @Override
                        public void onVideoStarted() {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_PLAY, youTubeEventLabel, 0);
                        }

                        @Override
                        public void onVideoEnded() {
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_COMPLETED, youTubeEventLabel, 0);
                            abandonAudioFocus();
                            if (youTubePlayerFragment != null) {
                                youTubeFragmentManager.beginTransaction().remove(youTubePlayerFragment).commitAllowingStateLoss();
                            }
                        }

                        @Override
                        public void onError(YouTubePlayer.ErrorReason errorReason) {
                            // The ErrorReason enum's ordinal is logged as the event value; for
                            // example, the third constant logs 2.
                            int errorReasonData = 0;
                            if (errorReason.ordinal() != 0) {
                                errorReasonData = errorReason.ordinal();
                            }
                            googleEventTracker.logEvent(YOU_TUBE_EVENT_CATEGORY, YOU_TUBE_ERROR, youTubeEventLabel, errorReasonData);
                        }
                    });
                }
            }

            @Override
            public void onInitializationFailure(YouTubePlayer.Provider provider,
                                                YouTubeInitializationResult errorReason) {
                // Recoverable errors show the library's dialog on the activity with request code
                // 1. Any other failure shows a long toast with the result text.
                if (errorReason.isUserRecoverableError()) {
                    errorReason.getErrorDialog((MainActivity) mContext, 1).show();
                } else {
                    String errorMessage = "YouTubePlayer.onInitializationFailure(): " + errorReason.toString();
                    Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
                }
            }
        });

        return youTubePlayerFragment;
    }

    /**
     * Releases audio focus and removes the current YouTube player if one was created. HLS playback
     * started through HomeFragment is not touched here.
     */
    public void stopVideo() {
        abandonAudioFocus();
        if (youTubePlayerFragment != null) {
            youTubeFragmentManager.beginTransaction().remove(youTubePlayerFragment).commitAllowingStateLoss();
        }
    }

    /**
     * Passes the same listener instance that addVideoPlayer used, which is what ties this release
     * to that request.
     */
    private void abandonAudioFocus() {
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            am.abandonAudioFocus(focusChangeListener);
        }
    }

    /**
     * Collects distinct alert names in a HashSet. For example, alerts named A, A and B give {A,
     * B}, in no particular order.
     */
    private Set<String> getAllDifferentAlertTypes(List<Alert> alertList) {
        Set<String> uniqueAlertTypeList = new HashSet<>();
        for (Alert alert : alertList) {
            uniqueAlertTypeList.add(alert.getName());
        }

        return uniqueAlertTypeList;

    }

    /**
     * Three stable in-place sorts. The last one sets the main order, so the final list is
     * ascending by priority, with ties broken by end time and remaining ties by start time. At
     * each stage, entries with a null date sort after dated ones. Each DateTime is compared by its
     * local wall-clock time in its own zone.
     */
    private void sortHeadlineData() {
        Collections.sort(SharedResources.newInstance().getWxHeadlinesList(), new Comparator<WxHeadline>() {
            @Override
            public int compare(WxHeadline lhs, WxHeadline rhs) {
                DateTime startDTLhs = lhs.getBindToDateStart();
                DateTime startDTRhs = rhs.getBindToDateStart();

                if (startDTLhs == null && startDTRhs == null)
                    return 0;
                else if (startDTLhs == null)
                    return 1;
                else if (startDTRhs == null)
                    return -1;
                LocalDateTime ldtLhs = startDTLhs.toLocalDateTime();
                LocalDateTime ldtRhs = startDTRhs.toLocalDateTime();
                return ldtLhs.compareTo(ldtRhs);
            }
        });

        Collections.sort(SharedResources.newInstance().getWxHeadlinesList(), new Comparator<WxHeadline>() {
            @Override
            public int compare(WxHeadline lhs, WxHeadline rhs) {
                DateTime endDTLhs = lhs.getBindToDateEndTimeStart();
                DateTime endDTRhs = rhs.getBindToDateEndTimeStart();


                if (endDTLhs == null && endDTRhs == null)
                    return 0;
                else if (endDTLhs == null)
                    return 1;
                else if (endDTRhs == null)
                    return -1;

                LocalDateTime ldtLhs = endDTLhs.toLocalDateTime();
                LocalDateTime ldtRhs = endDTRhs.toLocalDateTime();
                return ldtLhs.compareTo(ldtRhs);
            }
        });

        Collections.sort(SharedResources.newInstance().getWxHeadlinesList(), new Comparator<WxHeadline>() {
            @Override
            public int compare(WxHeadline lhs, WxHeadline rhs) {
                return ((Integer) lhs.getPriority()).compareTo(rhs.getPriority());
            }
        });
    }

    /**
     * Tells the radar holder it left the window before the default handling runs.
     */
    @Override
    public void onViewDetachedFromWindow(@NonNull RecyclerView.ViewHolder holder) {
        if(holder instanceof HomeRadarFragment){
            ((HomeRadarFragment) holder).onDetachedFromWindow();
        }
        super.onViewDetachedFromWindow(holder);
    }

    /**
     * Tells the radar holder it is back in the window before the default handling runs.
     */
    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        if(holder instanceof HomeRadarFragment){
            ((HomeRadarFragment) holder).onAttachedToWindow();
        }
        super.onViewAttachedToWindow(holder);
    }

    class CurrentWeatherViewHolder extends RecyclerView.ViewHolder {

        private ImageView moonIcon;
        private TextView tvCurrentHumidity;
        private TextView tvCurrentCloudCover;
        private TextView tvFeelsLike;
        private TextView tvDewPoint;
        private TextView tvSunsetTimings;
        private TextView tvVisibility;
        private TextView tvUvIndex;
        private TextView tvSunrise;
        private RecyclerView alertRecyclerView;
        private RelativeLayout alertLayout;
        private TextView bullet;

        public CurrentWeatherViewHolder(View view) {
            super(view);
            moonIcon = view.findViewById(R.id.moon_img);
            tvCurrentHumidity = view.findViewById(R.id.humidity_text);
            tvCurrentCloudCover = view.findViewById(R.id.cloudcover_text);
            tvFeelsLike = view.findViewById(R.id.feelsLike_text);
            tvDewPoint = view.findViewById(R.id.dew_text);
            tvSunsetTimings = view.findViewById(R.id.sunset_text);
            tvVisibility = view.findViewById(R.id.visibility_text);
            tvUvIndex = view.findViewById(R.id.uv_index_text);
            tvSunrise = view.findViewById(R.id.sunrise_text);
            alertRecyclerView = view.findViewById(R.id.alert_recyclerView);
            // The alert block starts hidden; binding shows it only when there are alerts.
            alertLayout = view.findViewById(R.id.alert_layout);
            // The alert block starts hidden; binding shows it when there are alerts.
            alertLayout.setVisibility(View.GONE);
            bullet = view.findViewById(R.id.bullet);


            // The alert list's layout manager, dividers and animator are set once per holder,
            // because binding only swaps in a new AlertAdapter.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    alertRecyclerView.getContext(),
                    linearLayoutManager.getOrientation());
            alertRecyclerView.addItemDecoration(dividerItemDecoration);
            alertRecyclerView.setLayoutManager(linearLayoutManager);
            alertRecyclerView.setItemAnimator(new DefaultItemAnimator());
        }
    }

    class LiveRadarViewHolder extends RecyclerView.ViewHolder {

        FrameLayout mediaContainer;

        public LiveRadarViewHolder(View view) {
            super(view);
            try {
                mediaContainer = view.findViewById(R.id.radarLayout);
            } catch (Exception e) {
                Log.e("WXAP-1999", "LiveRadarViewHolder");
                e.printStackTrace();
            }


        }
    }

    /**
     * Also starts a native ad load for the day-part slot into its view, once per holder creation
     * rather than once per bind.
     */
    class TodayWeatherViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        RecyclerView recyclerViewHourly;
        private Button next48Hours;
        private Button next10Days;
        private TextView todayTimeHeading;

        TodayWeatherViewHolder(View view) {
            super(view);
            recyclerViewHourly = view.findViewById(R.id.recyclerViewHourly);
            next48Hours = view.findViewById(R.id.next48hours);
            next10Days = view.findViewById(R.id.next10days);
            todayTimeHeading = view.findViewById(R.id.today_time);
            next10Days.setOnClickListener(this);
            next48Hours.setOnClickListener(this);
            weatherAdUtil.loadCustomNativeAds2(mContext, WeatherAdUtil.NATIVE_HOME_DAYPART, view);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    recyclerViewHourly.getContext(),
                    linearLayoutManager.getOrientation());
            recyclerViewHourly.addItemDecoration(dividerItemDecoration);
            recyclerViewHourly.setLayoutManager(linearLayoutManager);
            recyclerViewHourly.setItemAnimator(new DefaultItemAnimator());
        }

        /**
         * Both buttons share one Bundle. An existing fragment found by tag is reused, otherwise a
         * new one is made. Tab 4 is marked as selected, and the fragment is shown through
         * addFragment with the same tag, so a later lookup can find it.
         */
        @Override
        public void onClick(View view) {
            Bundle data = new Bundle();
            data.putBoolean("is100dMilesAway", is100dMilesAway);
            data.putString("screen", "home");
            // Uses the city selected in the application at the time of the click.
            data.putString("title", "Forecast: " + weatherAppApplication.getmCurrentSelectedCity());

            switch (view.getId()) {
                case R.id.next48hours:
                    TomorrowFragment tomorrowFragment;
                    if (manager.findFragmentByTag(mContext.getResources().getString(R.string.drawer_tomorrow_option)) == null) {
                        tomorrowFragment = new TomorrowFragment();
                    } else {
                        tomorrowFragment = (TomorrowFragment) manager.findFragmentByTag(mContext.getResources().getString(R.string.drawer_tomorrow_option));
                    }

                    tomorrowFragment.setArguments(data);

                    ((MainActivity) mContext).lastSelectedTabPosition = 4;
                    ((MainActivity) mContext).markTabAsSelected(4);
                    addFragment(tomorrowFragment, mContext.getResources().getString(R.string.drawer_tomorrow_option));
                    break;

                case R.id.next10days:
                    WeekFragment weekFragment;
                    if (manager.findFragmentByTag(mContext.getResources().getString(R.string.drawer_days_option)) == null) {
                        weekFragment = new WeekFragment();
                    } else {
                        weekFragment = (WeekFragment) manager.findFragmentByTag(mContext.getResources().getString(R.string.drawer_days_option));
                    }

                    weekFragment.setArguments(data);

                    ((MainActivity) mContext).lastSelectedTabPosition = 4;
                    ((MainActivity) mContext).markTabAsSelected(4);
                    addFragment(weekFragment, mContext.getResources().getString(R.string.drawer_days_option));
                    break;
            }
        }
    }

    class NextFiveDaysViewHolder extends RecyclerView.ViewHolder {

        RecyclerView recyclerViewHourly;
        private TextView todayTimeHeading;

        public NextFiveDaysViewHolder(View view) {
            super(view);
            recyclerViewHourly = view.findViewById(R.id.recyclerViewHourly);
            todayTimeHeading = view.findViewById(R.id.today_time);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    recyclerViewHourly.getContext(),
                    linearLayoutManager.getOrientation());
            recyclerViewHourly.addItemDecoration(dividerItemDecoration);
            recyclerViewHourly.setLayoutManager(linearLayoutManager);
            recyclerViewHourly.setItemAnimator(new DefaultItemAnimator());
        }
    }

    class NotificationViewHolder extends RecyclerView.ViewHolder {

        private FrameLayout nativeAdHolder;
        private TextView notificationHeading;
        private TextView notificationDescription;
        private ImageView imageViewPlayIcon;
        private ImageView networkImageView;
        private TextView textViewHeading;

        /**
         * Starts the met-update native ad load when the holder is created, so recycled holders do
         * not reload it on bind.
         */
        public NotificationViewHolder(View view) {
            super(view);
            notificationHeading = view.findViewById(R.id.notification_header);
            notificationDescription = view.findViewById(R.id.notification_text);
            imageViewPlayIcon = view.findViewById(R.id.imageViewPlayIcon);
            networkImageView = view.findViewById(R.id.metVideoThumb);
            textViewHeading = view.findViewById(R.id.watchLiveTextView);
            nativeAdHolder = view.findViewById(R.id.adaptiveAdHolderNotification);
            weatherAdUtil.loadCustomNativeAds2(mContext, WeatherAdUtil.NATIVE_HOME_METUPDATE, view);
        }
    }

    class LiveStreamViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout relativeLayoutHolder;
        private ImageView videoThumbImageView, playIconImageView;
        private TextView textViewTitle;

        public LiveStreamViewHolder(View view) {
            super(view);
            relativeLayoutHolder = view.findViewById(R.id.playerHolder);
            videoThumbImageView = view.findViewById(R.id.videoThumbImageView);
            playIconImageView = view.findViewById(R.id.playIconImageView);
            textViewTitle = view.findViewById(R.id.watchLiveTextView);


        }
    }

    class HeadlineViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView dateTime;
        ImageView metVideoThumb, playButton;
        TextView title;
        TextView description;
        FrameLayout videoFrame;
        SimpleExoPlayerView simpleExoPlayerView;
        TextView priority;

        private final String USER_AGENT = "GrahamDigitalHLSStreaplayer (Linux;Android " + android.os.Build.VERSION.RELEASE + ") GrahamDigitalHLSStreaplayer/1.0";
        RelativeLayout adParent;

        private HeadlineViewHolder(View itemView) {
            super(itemView);
            dateTime = itemView.findViewById(R.id.date_time);
            metVideoThumb = itemView.findViewById(R.id.metVideoThumb);
            playButton = itemView.findViewById(R.id.imageViewPlayIcon);
            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            videoFrame = itemView.findViewById(R.id.headline_video_layout);
            simpleExoPlayerView = itemView.findViewById(R.id.videoView);
            priority = itemView.findViewById(R.id.priority);
            adParent = itemView.findViewById(R.id.ad_parent);
            playButton.setOnClickListener(this);

        }

        /**
         * Reads the URL that onBindViewHolder stored in the play button's tag for video headlines.
         * Only URLs containing "m4v" or "m3u8" anywhere are accepted; others show a toast.
         * Accepted URLs go through addVideoPlayer as non-live headline video, so YouTube takes
         * over when it is enabled.
         */
        @Override
        public void onClick(View view) {
            String videoUri = view.getTag().toString();
            if (TextUtils.isEmpty(videoUri) || (!videoUri.contains("m4v") && !videoUri.contains("m3u8"))) {
                Toast.makeText(mContext, "Video URI not supported", Toast.LENGTH_SHORT).show();
            } else
                addVideoPlayer(videoUri, false, true, false);
        }
    }

    class HeadlineHolder extends RecyclerView.ViewHolder {

        RecyclerView headlineList;

        /**
         * The headline list's layout manager, dividers and animator are set once per holder,
         * because binding only swaps in a new HeadlineAdapter.
         */
        public HeadlineHolder(View itemView) {
            super(itemView);
            headlineList = itemView.findViewById(R.id.recyclerViewHeadline);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(
                    headlineList.getContext(),
                    linearLayoutManager.getOrientation());
            headlineList.addItemDecoration(dividerItemDecoration);
            headlineList.setLayoutManager(linearLayoutManager);

            headlineList.setItemAnimator(new DefaultItemAnimator());


        }
    }

    class AdViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout adParent;

        /**
         * Builds and loads the ad when the holder is created, not on bind, so a recycled holder
         * keeps its loaded ad. Type 4 maps to slot 1, type 10 to 2 and type 11 to 3; an unlisted
         * type would keep slot 0.
         */
        AdViewHolder(View itemView, int adType) {
            super(itemView);
            adParent = itemView.findViewById(R.id.ad_parent);
            int adPos = 0;
            switch (adType) {
                case 4:
                    adPos = 1;
                    break;
                case 10:
                    adPos = 2;
                    break;
                case 11:
                    adPos = 3;
                    break;
            }

            PublisherAdView mAdView = new PublisherAdView(mContext);
            // Accepts a 350x50 banner, a 350x250 box or a fluid ad. The ad unit id comes from the
            // remote config key AD_TAG.
            mAdView.setAdSizes(new AdSize(350, 50), new AdSize(350, 250), AdSize.FLUID);
            mAdView.setAdUnitId(FirebaseRemoteConfig.getInstance().getString("AD_TAG"));
            mAdView.setForegroundGravity(Gravity.CENTER);

            PublisherAdRequest.Builder adRequestBuilder = new PublisherAdRequest.Builder();
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, which turns the centering rule on.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            // Clears the container first, so it holds only this one ad view.
            adParent.removeAllViews();
            adParent.addView(mAdView, params);
            // Targets the slot with "pos" set to "Display" plus the slot number; for example, view
            // type 10 sends "Display2".
            adRequestBuilder.addCustomTargeting("pos", "Display" + adPos);
            Log.d(TAG, "onBindViewHolder: " + adPos);
            mAdView.loadAd(adRequestBuilder.build());
            // Both callbacks replace adParent's layout params with one shared wrap_content
            // LinearLayout.LayoutParams and change only its gravity: vertical centering on
            // failure, horizontal centering on load.
            mAdView.setAdListener(new AdListener() {

                private final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

                @Override
                public void onAdFailedToLoad(int i) {
                    params.gravity = Gravity.CENTER_VERTICAL;
                    adParent.setLayoutParams(params);
                    super.onAdFailedToLoad(i);
                    Log.d(TAG, "onAdFailedToLoad: error code: " + i);
                }

                @Override
                public void onAdLoaded() {
                    params.gravity = Gravity.CENTER_HORIZONTAL;
                    adParent.setLayoutParams(params);
                    super.onAdLoaded();
                    Log.d(TAG, "onAdLoaded: ");
                }
            });
        }
    }

}
