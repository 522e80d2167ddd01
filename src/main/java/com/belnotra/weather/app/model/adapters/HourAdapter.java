/*
 * Binds a list of Hourly items to RecyclerView rows, one inflated rowLayout per item.
 * onBindViewHolder turns each regular item (item type 0) into an hour label, a temperature or
 * sunrise/sunset time, a sky icon and a precipitation chance, then may fill a headline panel
 * through setHeadlineData. The sky icon depends on earlier rows, because the bind walks back
 * through mHourlies to compare conditions, so a row's content depends on list order as well as on
 * its own item. Tapping a video headline's play button starts HLSPlayerActivity with the stream
 * URL that binding stored in the button's tag.
 */
package com.belnotra.weather.app.model.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.HLSPlayerActivity;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belronor.wxworks.WxHeadline;
import com.belronor.wxworks.WxVideoHeadline;
import com.belronor.wxworks.WxWebContentHeadline;

import java.util.List;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class HourAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Backing list, read by position on every bind; null and empty both count as zero rows.
     */
    private List<Hourly> mHourlies = null;

    private final Context mContext;
    private final int rowLayout;

    /**
     * When true, hourly headlines are hidden whatever the items carry.
     */
    private boolean is100dMilesAway;

    /**
     * rowLayout is the layout id inflated for every row; the layout manager argument is not
     * stored.
     */
    public HourAdapter(Context context, List<Hourly> hourlies, LinearLayoutManager linearLayoutManager, final int rowLayout, boolean is100dMilesAway) {
        this.mContext = context;
        this.mHourlies = hourlies;
        this.rowLayout = rowLayout;
        this.is100dMilesAway = is100dMilesAway;
    }

    /**
     * Returns null for a null or empty list instead of indexing; otherwise position must lie
     * within the list.
     */
    public Object getItem(int position) {
        return (mHourlies == null || mHourlies.isEmpty()) ? null : mHourlies.get(position);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Inflated against the parent for its layout params but not attached, since RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(rowLayout, viewGroup, false);
        return new HourViewHolder(view);

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates HourViewHolder. Items that are
        // null or of a non-zero type leave the holder as it was.
        final HourViewHolder viewHolder = (HourViewHolder) holder;
        final Hourly hourlyCurrent = (Hourly) getItem(position);
        Log.d("HourAdapter", "onBindViewHolder: hourlyCurrent : " + hourlyCurrent);

        // item type 0 is a regular hourly row
        if (hourlyCurrent != null && hourlyCurrent.getItemType() == 0) {
            String currentTime = null;

            // Turns the 0-23 hour into a 12-hour label: 0 gives 12 AM, 9 gives 9 AM, 12 gives 12
            // PM, 15 gives 3 PM. Values outside 0-23 leave currentTime null.
            if (hourlyCurrent.getLocalTime() == 0) {

                currentTime = "12 AM";

            } else if (hourlyCurrent.getLocalTime() > 0 && hourlyCurrent.getLocalTime() < 12) {

                currentTime = hourlyCurrent.getLocalTime() + " AM";

            } else if (hourlyCurrent.getLocalTime() == 12) {

                currentTime = "12 PM";

            } else if (hourlyCurrent.getLocalTime() > 12 && hourlyCurrent.getLocalTime() <= 23) {

                currentTime = (hourlyCurrent.getLocalTime() - 12) + " PM";
            }
            String skyLong = hourlyCurrent.getSkyLong();
            // skyLong also marks the row kind: daily_data rows show only a converted temperature,
            // sunset and sunrise rows show the event time, and any other text is a sky condition
            // for a normal hour.
            if (!skyLong.equalsIgnoreCase("daily_data")) {
                viewHolder.view.setVisibility(View.GONE);
                viewHolder.sTemperature.setVisibility(View.VISIBLE);
                viewHolder.sTemperatureIcon.setVisibility(View.VISIBLE);
                // The wind-speed view carries the sky text here, not a wind value.
                viewHolder.sWindSpeed.setText(hourlyCurrent.getSkyLong());
                if (skyLong.equalsIgnoreCase("sunset")) {
                    // Cleared so a recycled row shows no earlier temperature next to the sunset
                    // time.
                    viewHolder.sTemperature.setText("");
                    viewHolder.sTime.setText(hourlyCurrent.getSunset());
                    viewHolder.sTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);
                } else if (skyLong.equalsIgnoreCase("sunrise")) {
                    viewHolder.sTemperature.setText("");
                    viewHolder.sTime.setText(hourlyCurrent.getSunrise());
                    viewHolder.sTemperatureIcon.setImageResource(R.drawable.sunset_sunrise);
                } else {
                    // Converted temperature followed by R.string.degree, a comma and a space.
                    viewHolder.sTemperature.setText(String.format("%s%s, ", WeatherUtility.getConvertedTemperature(hourlyCurrent.getTemperature(), mContext), mContext.getString(R.string.degree)));
                    viewHolder.sTime.setText(currentTime);
                    // previousSkyCondition holds the condition of the nearest earlier regular
                    // hourly row, by position. A repeat of that condition gets the
                    // hour_by_hour drawable instead.
                    String previousSkyCondition = null;
                    // Walks backward from the row above and stops at the first regular hour,
                    // skipping null items, other item types, daily_data, sunset and sunrise.
                    // Example: rows Cloudy, Sunset, Cloudy give the third row the previous
                    // condition Cloudy, so it shows hour_by_hour instead of the weather icon. Row
                    // 0 finds nothing and always gets its weather icon.
                    for (int p = position - 1; p >= 0 && previousSkyCondition == null; p--) {
                        Hourly prev = mHourlies.get(p);
                        if (prev != null && prev.getItemType() == 0 && !prev.getSkyLong().equalsIgnoreCase("daily_data")
                                && !prev.getSkyLong().equalsIgnoreCase("sunset") && !prev.getSkyLong().equalsIgnoreCase("sunrise")) {
                            previousSkyCondition = prev.getSkyLong();
                        }
                    }
                    if (previousSkyCondition != null && previousSkyCondition.equalsIgnoreCase(hourlyCurrent.getSkyLong())) {
                        viewHolder.sTemperatureIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.hour_by_hour, null));
                    } else {
                        // getIconCode must hold a decimal integer; parseInt throws on any other
                        // text.
                        viewHolder.sTemperatureIcon.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(mContext, Integer.parseInt(hourlyCurrent.getIconCode())));
                    }
                }
                // A POP of exactly "0" hides the percentage and its icon; any other value, e.g.
                // "40", is shown as "40%".
                if (hourlyCurrent.getPOP().equalsIgnoreCase("0")) {
                    viewHolder.sHumidity.setVisibility(View.GONE);
                    viewHolder.sPopIcon.setVisibility(View.GONE);

                } else {
                    viewHolder.sHumidity.setVisibility(View.VISIBLE);
                    viewHolder.sPopIcon.setVisibility(View.VISIBLE);
                    viewHolder.sHumidity.setText(String.format("%s%%", hourlyCurrent.getPOP()));

                    // Sky text containing Snow or snow picks the snow icon; every other text gets
                    // the rain icon.
                    if (hourlyCurrent.getSkyLong().contains("Snow") || hourlyCurrent.getSkyLong().contains("snow")) {
                        viewHolder.sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_snow));
                    } else {
                        viewHolder.sPopIcon.setImageDrawable(ContextCompat.getDrawable(mContext, R.drawable.ic_rain));
                    }
                    // MULTIPLY tints the chosen icon with darkGreyColor.
                    viewHolder.sPopIcon.setColorFilter(ContextCompat.getColor(mContext, R.color.darkGreyColor), PorterDuff.Mode.MULTIPLY);

                }
            } else {
                // daily_data rows put the converted temperature in the wind-speed view and hide
                // the time, temperature and icon views.
                viewHolder.view.setVisibility(View.GONE);
                viewHolder.sWindSpeed.setText(WeatherUtility.getConvertedTemperature(hourlyCurrent.getTemperature(), mContext));
                viewHolder.sTime.setText("");
                viewHolder.sTemperature.setVisibility(View.GONE);
                viewHolder.sTemperatureIcon.setVisibility(View.GONE);
            }
            // The headline panel shows only when is100dMilesAway is false and the hour carries a
            // headline.
            if (!is100dMilesAway) {
                if (hourlyCurrent.getHourlyHeadline() != null) {
                    viewHolder.headlineLayout.setVisibility(View.VISIBLE);

                    setHeadlineData(hourlyCurrent.getHourlyHeadline(), viewHolder);
                } else {
                    viewHolder.headlineLayout.setVisibility(View.GONE);
                }
            } else
                viewHolder.headlineLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Fills the headline panel from a WxHeadline: title, description, a time line, a thumbnail
     * whose source depends on the headline subtype, and a priority badge.
     */
    private void setHeadlineData(WxHeadline wxHeadline, HourViewHolder viewHolder) {

        viewHolder.headlineLayout.setVisibility(View.VISIBLE);
        viewHolder.metTitle.setText(wxHeadline.getTitle());
        viewHolder.metDescription.setText(wxHeadline.getDescription());
        DateTime expTImeDateTime = wxHeadline.getBindToDateEndTimeStart();
        DateTime startTimeDateTime = wxHeadline.getBindToDateStart();
        // Both times are shown as wall-clock time in the fixed GMT+05:30 offset held in
        // newYorkZone.
        String timeZone = "GMT+05:30";
        DateTimeZone newYorkZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone(timeZone));

        if (startTimeDateTime != null) {
            LocalDateTime localDateTime = startTimeDateTime.toDateTime(newYorkZone).toLocalDateTime();
            viewHolder.dateTime.setVisibility(View.VISIBLE);
            // The pattern gives a 12-hour time such as 02:05 PM, after which AM and PM are
            // rewritten as a.m. and p.m.
            viewHolder.dateTime.setText(localDateTime.toString("M/d, hh:mm aa").replace("AM", "a.m.").replace("PM", "p.m."));


        }

        // dateTime stays visible only when an expiry time exists, and its text then holds that
        // expiry time.
        if (expTImeDateTime != null) {
            LocalDateTime expTImeLocalDateTime = expTImeDateTime.toDateTime(newYorkZone).toLocalDateTime();
            viewHolder.dateTime.setVisibility(View.VISIBLE);
            viewHolder.dateTime.setText(expTImeLocalDateTime.toString("M/d, hh:mm aa").replace("AM", "a.m.").replace("PM", "p.m."));
        } else {
            viewHolder.dateTime.setVisibility(View.GONE);

        }

        // Video headlines show the thumbnail frame and play button; web-content headlines hide
        // both and load an icon mapped from the lowercased thumbnail URL. Other subtypes change
        // none of these views.
        if (wxHeadline instanceof WxVideoHeadline) {
            viewHolder.headlineVideoLayout.setVisibility(View.VISIBLE);
            viewHolder.playButton.setVisibility(View.VISIBLE);

            // Requires mContext to be a MainActivity; any other Context type fails this cast.
            Utils.setImageAspectRatio((MainActivity) mContext, viewHolder.metVideoThumb);

            Glide.with(mContext)
                    .load(wxHeadline.getThumbnailUrl())
                    .centerCrop()
                    .into(viewHolder.metVideoThumb);
            // The stream URL is kept on the button so onClick can read it back without the item.
            viewHolder.playButton.setTag(((WxVideoHeadline) wxHeadline).getVideoContentUrl());
        } else if (wxHeadline instanceof WxWebContentHeadline) {
            viewHolder.headlineVideoLayout.setVisibility(View.GONE);
            viewHolder.playButton.setVisibility(View.GONE);

            String urlString = wxHeadline.getThumbnailUrl().toLowerCase();
            Glide.with(mContext)
                    .load(Integer.valueOf(WeatherAppConstants.getWXWorksIconFromCode(urlString)))
                    .centerCrop()
                    .into(viewHolder.metVideoThumb);
        }
        // Lower numbers mean higher priority here: 90 shows the High Priority badge, 91 and above
        // hide it.
        if (wxHeadline.getPriority() < 91) {
            viewHolder.priority.setVisibility(View.VISIBLE);
            viewHolder.priority.setText("High Priority");
        } else {
            viewHolder.priority.setVisibility(View.GONE);
        }

    }


    @Override
    public int getItemCount() {
        return (mHourlies != null && !mHourlies.isEmpty()) ? mHourlies.size() : 0;
    }


    @Override
    public long getItemId(int position) {
        // Ids are positions, so an item's id changes when it moves in the list.
        return position;
    }


    /**
     * Holds each row's child views, looked up once per inflated row, and handles clicks on the
     * play button.
     */
    class HourViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        private TextView metDescription;
        private TextView metTitle;
        private ImageView playButton;
        private ImageView metVideoThumb;
        private TextView priority;
        TextView sTime;
        TextView sTemperature;
        TextView sHumidity;
        TextView sWindSpeed;
        ImageView sTemperatureIcon;
        View view;
        ImageView sPopIcon;
        private TextView dateTime;
        private RelativeLayout headlineLayout;
        private FrameLayout headlineVideoLayout;


        public HourViewHolder(View view) {
            super(view);
            // Headline and hourly views sit in the same row; itemView and the view parameter are
            // the same object.
            metDescription = itemView.findViewById(R.id.met_description);
            metTitle = itemView.findViewById(R.id.title);
            playButton = itemView.findViewById(R.id.imageViewPlayIcon);
            metVideoThumb = itemView.findViewById(R.id.metVideoThumb);
            priority = itemView.findViewById(R.id.priority);
            dateTime = itemView.findViewById(R.id.date_time);
            headlineLayout = itemView.findViewById(R.id.headline_layout);
            headlineVideoLayout = itemView.findViewById(R.id.headline_video_layout);

            sTime = view.findViewById(R.id.view_today_time_text);
            sTemperature = view.findViewById(R.id.view_today_temperature_text);
            sHumidity = view.findViewById(R.id.view_today_humidity_text);
            sWindSpeed = view.findViewById(R.id.view_wind_Speed);
            sTemperatureIcon = view.findViewById(R.id.view_today_temperature_image);
            sPopIcon = view.findViewById(R.id.imagePop);
            // The view field holds the view_hidden child, not the row; binding hides it.
            this.view = view.findViewById(R.id.view_hidden);
            // One listener per holder is enough, because the URL is read from the tag at click
            // time.
            playButton.setOnClickListener(this);


        }

        @Override
        public void onClick(View v) {
            // Asset key, ad tag and event label are sent empty; only stream_url, a Uri parsed from
            // the tag, carries data. The play button is visible only for video headlines, which
            // are also the only ones that set the tag.
            Intent i = new Intent(mContext, HLSPlayerActivity.class);
            i.putExtra("asset_key", "");
            i.putExtra("dai_ad_tag", "");
            i.putExtra("stream_url", Uri.parse(v.getTag().toString()));
            i.putExtra("dai_event_label", "");
            i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mContext.startActivity(i);
        }
    }
}
