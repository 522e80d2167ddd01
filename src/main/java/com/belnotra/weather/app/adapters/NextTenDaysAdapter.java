/*
 * Binds each Daily forecast entry to a list row showing day and date, condition icon, high and low
 * temperatures, precipitation chance and a day or night phrase. When the adapter is built with
 * is100dMilesAway false and a day carries headlines, setHeadlineData inflates one sub-view per
 * headline into the row's headline layout. Each headline gets a Glide-loaded thumbnail, and video
 * headlines get a play icon that opens HLSPlayerActivity with the stream URL stored in the icon's
 * tag. The list and the distance flag are set only in the constructor, and getItem and
 * getItemCount treat a null or empty list as zero rows.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Daily;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;
import com.belnotra.weather.app.view.activities.HLSPlayerActivity;
import com.belnotra.weather.app.view.activities.MainActivity;
import com.belronor.wxworks.WxHeadline;
import com.belronor.wxworks.WxVideoHeadline;
import com.belronor.wxworks.WxWebContentHeadline;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.LocalDateTime;

public class NextTenDaysAdapter extends RecyclerView.Adapter<NextTenDaysAdapter.WeekViewHolder> {

    /**
     * Forecast days in display order; may be null, which the accessors treat as an empty list.
     */
    private List<Daily> dailies;
    private final Context mContext;
    /**
     * When true, every row hides its headline section, whatever headlines the day carries.
     */
    private boolean is100dMilesAway = false;

    public NextTenDaysAdapter(final Context context, final List<Daily> dailies, boolean is100dMilesAway) {

        this.mContext = context;
        this.dailies = dailies;
        this.is100dMilesAway = is100dMilesAway;
    }

    /**
     * Returns null instead of throwing when the list is null, empty or position is at or past its
     * size, so onBindViewHolder can skip binding such rows.
     */
    public Object getItem(final int position) {
        return (Daily) (dailies != null && !dailies.isEmpty() && position < dailies.size() ? dailies.get(position) : null);
    }

    @NonNull
    @Override
    public WeekViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_week_list_item, parent, false);
        return new WeekViewHolder(view);
    }

    @Override
    public void onBindViewHolder(WeekViewHolder holder, final int position) {
        final Daily currentWeatherItem = (Daily) getItem(position);

        // A null item leaves the recycled row showing whatever it was last bound to.
        if (currentWeatherItem != null) {
            // Expects dates such as month/day/year followed by a time, and reformats them to a
            // short month name and day after the day name; on a parse failure the day text is left
            // unchanged.
            final SimpleDateFormat simpleDateFormatInput = new SimpleDateFormat("M/d/yyyy hh:mm:ss", Locale.US);
            Date date = null;
            try {
                date = simpleDateFormatInput.parse(currentWeatherItem.getDate());
                final SimpleDateFormat simpleDateFormatDay = new SimpleDateFormat("MMM d", Locale.US);
                holder.sDay.setText(String.format("%s, %s", currentWeatherItem.getDayname(), simpleDateFormatDay.format(date)));
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // The icon code must be numeric text, since it is parsed to an int to pick the
            // drawable.
            holder.sTemperatureImage.setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(mContext, Integer.parseInt(currentWeatherItem.getIconCode())));
            holder.sTemperatureMax.setText(String.format("%s%s", WeatherUtility.getConvertedTemperature(currentWeatherItem.getMaxTemp(), mContext), mContext.getString(R.string.degree)));
            holder.sTemperatureMin.setText(String.format("%s%s", WeatherUtility.getConvertedTemperature(currentWeatherItem.getMinTemp(), mContext), mContext.getString(R.string.degree)));
            // The doubled percent sign prints one literal percent after the POP value.
            holder.sPop.setText(String.format("%s%%", currentWeatherItem.getPOP()));

            // Falls back to the night phrase when the day phrase is blank after trimming.
            if (currentWeatherItem.getPhraseDay().trim().length() > 0)
                holder.description.setText(currentWeatherItem.getPhraseDay());
            else
                holder.description.setText(currentWeatherItem.getPhraseNight());

            // Visibility is set on every bind because holders are recycled and may still show a
            // previous day's headlines.
            if (!is100dMilesAway) {
                if (currentWeatherItem.getHeadline() != null && currentWeatherItem.getHeadline().size() > 0) {
                    holder.headlineLayout.setVisibility(View.VISIBLE);
                    setHeadlineData(currentWeatherItem.getHeadline(), holder.headlineLayout);
                } else {
                    holder.headlineLayout.setVisibility(View.GONE);
                }
            } else {
                holder.headlineLayout.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Rebuilds the headline rows from scratch on each bind; removeAllViews comes first so a
     * recycled layout does not keep the previous day's rows and grow with each rebind.
     */
    private void setHeadlineData(ArrayList<WxHeadline> headlines, LinearLayout layout) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        layout.removeAllViews();
        if (headlines.size() > 0) {
            for (final WxHeadline headline : headlines) {
                final View view = inflater.inflate(R.layout.inflate_headlines_layout, null);
                final TextView titleTextView = view.findViewById(R.id.title);
                final ImageView imageViewPlayIcon = view.findViewById(R.id.imageViewPlayIcon);
                final ImageView metVideoThumb = view.findViewById(R.id.metVideoThumb);
                final TextView priority = view.findViewById(R.id.priority);
                final TextView dateTimeTextView = view.findViewById(R.id.date_time);
                final FrameLayout headline_video_layout = view.findViewById(R.id.headline_video_layout);
                final SimpleExoPlayerView metVideoView = view.findViewById(R.id.videoView);
                final TextView description = view.findViewById(R.id.description);
                final View view_banner = view.findViewById(R.id.banner_ad);
                // The banner ad slot in the inflated headline layout is always hidden here.
                view_banner.setVisibility(View.GONE);
                titleTextView.setText(headline.getTitle());
                description.setText(headline.getDescription());

                // The time shown comes from the end-time field when it is set, converted to a
                // fixed GMT+05:30 zone and written with lowercase a.m./p.m.
                DateTime postTimeStamp = headline.getBindToDateEndTimeStart();
                DateTime startTimeStamp = headline.getBindToDateStart();
                DateTimeZone dateTimeZone = DateTimeZone.forTimeZone(TimeZone.getTimeZone("GMT+05:30"));
                // When both timestamps are present, the end time text written below replaces this
                // one, and when the end time is null the view is hidden even if the start time was
                // set.
                if (startTimeStamp != null) {
                    final LocalDateTime startTime = startTimeStamp.toDateTime(dateTimeZone).toLocalDateTime();
                    dateTimeTextView.setVisibility(View.VISIBLE);
                    dateTimeTextView.setText(startTime.toString("M/d, hh:mm aa").replace("AM", "a.m.").replace("PM", "p.m."));
                }
                if (postTimeStamp != null) {
                    final LocalDateTime endTime = postTimeStamp.toDateTime(dateTimeZone).toLocalDateTime();
                    dateTimeTextView.setVisibility(View.VISIBLE);
                    dateTimeTextView.setText(endTime.toString("M/d, hh:mm aa").replace("AM", "a.m.").replace("PM", "p.m."));
                } else {
                    dateTimeTextView.setVisibility(View.GONE);
                }

                // Video headlines show the video frame and play icon, and the video URL is kept in
                // the icon's tag for the click handler to read.
                if (headline instanceof WxVideoHeadline) {
                    headline_video_layout.setVisibility(View.VISIBLE);
                    imageViewPlayIcon.setVisibility(View.VISIBLE);
                    // Casts the context to MainActivity, so video headlines need an adapter
                    // created with that activity.
                    Utils.setImageAspectRatio((MainActivity) mContext, metVideoThumb);

                    Glide.with(mContext)
                            .load(headline.getThumbnailUrl())
                            .centerCrop()
                            .into(metVideoThumb);
                    imageViewPlayIcon.setTag(((WxVideoHeadline) headline).getVideoContentUrl());
                } else if (headline instanceof WxWebContentHeadline) {
                    headline_video_layout.setVisibility(View.GONE);
                    imageViewPlayIcon.setVisibility(View.GONE);
                    String wxWorkCode = headline.getThumbnailUrl().toLowerCase();
                    Glide.with(mContext)
                            .load(WeatherAppConstants.getWXWorksIconFromCode(wxWorkCode))
                            .centerCrop()
                            .into(metVideoThumb);
                }

                // Headlines with a priority value below 91 get the "High Priority" label, and the
                // rest hide it.
                if (headline.getPriority() < 91) {
                    priority.setVisibility(View.VISIBLE);
                    priority.setText("High Priority");
                } else {
                    priority.setVisibility(View.GONE);
                }
                imageViewPlayIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only the stream URL carries data; the other extras are sent as empty
                        // strings.
                        final Intent intent = new Intent(mContext, HLSPlayerActivity.class);
                        intent.putExtra("asset_key", "");
                        intent.putExtra("dai_ad_tag", "");
                        intent.putExtra("stream_url", Uri.parse(view.getTag().toString()));
                        intent.putExtra("dai_event_label", "");
                        intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                        mContext.startActivity(intent);
                    }
                });
                layout.addView(view);
            }
        }
    }

    @Override
    public int getItemCount() {
        // Reports zero rows for a null list so the RecyclerView never calls getItem on it.
        return (dailies != null && !dailies.isEmpty()) ? dailies.size() : 0;
    }

    @Override
    public long getItemId(final int position) {
        // Uses the position as the id, so a row's id changes when items shift.
        return position;
    }


    /**
     * Caches the row's views once per inflation so binding avoids repeated findViewById calls.
     */
    class WeekViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {


        private TextView sDay, sTemperatureMax, sTemperatureMin,
                sPop, description;
        private ImageView sTemperatureImage;
        private LinearLayout headlineLayout;


        public WeekViewHolder(View itemView) {
            super(itemView);
            headlineLayout = itemView.findViewById(R.id.headline_layout);
            sDay = itemView.findViewById(R.id.current_day);
            sTemperatureImage = itemView.findViewById(R.id.icon_weather_condition);
            description = itemView.findViewById(R.id.description);
            sTemperatureMax = itemView.findViewById(R.id.temp_high);
            sTemperatureMin = itemView.findViewById(R.id.temp_low);
            sPop = itemView.findViewById(R.id.textview_pop);

        }


        @Override
        public void onClick(View view) {
            final Intent intent = new Intent(mContext, HLSPlayerActivity.class);
            intent.putExtra("asset_key", "");
            intent.putExtra("dai_ad_tag", "");
            intent.putExtra("stream_url", Uri.parse(view.getTag().toString()));
            intent.putExtra("dai_event_label", "");
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            mContext.startActivity(intent);
        }


    }


}
