/*
 * Feeds a ListView with an ordered, mixed list of alerts and notifications. getView recycles rows
 * through a ViewHolder kept in the row's tag and passes each item to setAlertData or
 * setNotificationData by its runtime type. Both write the same header, serial, time and text
 * views, with an "n of total" counter that is hidden when the list holds a single item. update
 * swaps in a new list without sending a change notification, so the caller decides when the
 * ListView redraws.
 */
package com.belnotra.weather.app.model.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.model.response.Alert;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Notification;
import com.belnotra.weather.app.presenter.WeatherUtility;
import com.belnotra.weather.app.util.Utils;

import java.util.Date;
import java.util.List;

public class NotificationAdapter extends BaseAdapter {
    /**
     * Passed to setVisibility in place of View.GONE, whose value is also 8.
     */
    private static final int STRING_GONE = 8;
    private final Context mContext;
    private final LayoutInflater mLayoutInflater;
    /**
     * Must be non-null, since getCount and getItem index it directly.
     */
    private List<AlertNotificationBase> mSortedAlerts;

    public NotificationAdapter(Context context, List<AlertNotificationBase> sortedAlerts) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mSortedAlerts = sortedAlerts;
    }

    @Override
    public int getCount() {
        return mSortedAlerts.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public AlertNotificationBase getItem(int position) {
        return mSortedAlerts.get(position);
    }

    @Override
    public View getView(int position, View convertView, final ViewGroup parent) {
        View rowView;
        ViewHolder viewHolder;
        // The first use of a row inflates it and caches its child views in the tag; a recycled row
        // reuses that cache instead of searching again.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            rowView = mLayoutInflater.inflate(R.layout.view_notification_layout, null);
            viewHolder.sSerial = (TextView) rowView.findViewById(R.id.notification_serial);
            viewHolder.sSeparator = rowView.findViewById(R.id.separator_line);
            viewHolder.mNotificationImageView = (ImageView) rowView.findViewById(R.id.notification_image);
            viewHolder.mNotificationHeader = (TextView) rowView.findViewById(R.id.notification_header);
            viewHolder.mNotificationTime = (TextView) rowView.findViewById(R.id.notification_time);
            viewHolder.mNotificationText = (TextView) rowView.findViewById(R.id.notification_text);
            rowView.setTag(viewHolder);
        } else {
            rowView = convertView;
            viewHolder = (ViewHolder) convertView.getTag();
        }
        AlertNotificationBase model = getItem(position);

        // Items that are neither Alert nor Notification leave the recycled row's previous content
        // in place.
        if (model instanceof Alert) {
            Alert alert = (Alert) model;
            setAlertData(viewHolder, alert, position, mContext);
        } else if (model instanceof Notification) {
            Notification notification = (Notification) model;
            setNotificationData(viewHolder, notification, position);
        }

        return rowView;
    }

    private void setAlertData(ViewHolder viewHolder, Alert alert, int pos, Context sContext) {
        if (alert != null) {
            viewHolder.mNotificationHeader.setText(alert.getName());
            // Serial and separator are hidden only when the list has exactly one item; with two
            // items the first row reads "1 of 2".
            if ((pos == 0) & (getCount() == 1)) {
                viewHolder.sSeparator.setVisibility(STRING_GONE);
                viewHolder.sSerial.setVisibility(STRING_GONE);


            } else {
                viewHolder.sSeparator.setVisibility(View.VISIBLE);
                viewHolder.sSerial.setVisibility(View.VISIBLE);
            }
            viewHolder.sSerial.setText(String.format("%d of %d", pos + 1, getCount()));
            // Picks the time line: a start that has not passed gives the "begins" wording,
            // otherwise an expiry that has not passed gives "is in effect until"; in every other
            // case the expiry wording is used as well.
            if (alert.getStartUtc() != null && !alert.getStartUtc().trim().isEmpty() && !WeatherUtility.isTimePassed(alert.getStartUtc(), 1)) {
                viewHolder.mNotificationTime.setText(WeatherUtility.calculateTimeToShowForAlerts(alert.getStartUtc(), "begins ", 1, sContext));
            } else if (alert.getExpireUtc() != null && !alert.getExpireUtc().trim().isEmpty() && !WeatherUtility.isTimePassed(alert.getExpireUtc(), 1)) {
                viewHolder.mNotificationTime.setText(WeatherUtility.calculateTimeToShowForAlerts(alert.getExpireUtc(), " is in effect until ", 1, sContext));
            } else {
                viewHolder.mNotificationTime.setText(WeatherUtility.calculateTimeToShowForAlerts(alert.getExpireUtc(), " is in effect until ", 1, sContext));
            }
            // Alert rows never show an image.
            viewHolder.mNotificationImageView.setVisibility(ViewGroup.GONE);

            // The "\n$$\n" and "\n&&\n" markers are removed, the text is split at blank lines and
            // the first paragraph is dropped; each remaining paragraph is followed by a blank
            // line. Example: "A\n\nB\n\nC" becomes "B\n\nC\n\n".
            String[] stringArray = alert.getFormattedText().replace("\n$$\n", "").replace("\n&&\n", "").split("\n\n");

            StringBuffer name = new StringBuffer();
            for (int i = 0; i < stringArray.length; i++) {
                if (i != 0) {
                    name.append(stringArray[i]);
                    name.append("\n\n");
                }
            }
            viewHolder.mNotificationText.setText(name);
        }
    }

    private void setNotificationData(ViewHolder viewHolder, final Notification notification, int pos) {


        if (notification != null) {
            // The header reads R.string.from followed by the met value; an empty or null met
            // replaces it with the banner.
            viewHolder.mNotificationHeader.setText(String.format("%s %s", mContext.getString(R.string.from), notification.getMet()));

            if (TextUtils.isEmpty(notification.getMet())) {
                viewHolder.mNotificationHeader.setText(notification.getBanner());
            }

            if ((pos == 0) & (getCount() == 1)) {
                viewHolder.sSeparator.setVisibility(STRING_GONE);
                viewHolder.sSerial.setVisibility(STRING_GONE);


            } else {
                viewHolder.sSeparator.setVisibility(View.VISIBLE);
                viewHolder.sSerial.setVisibility(View.VISIBLE);
            }
            viewHolder.sSerial.setText(String.format("%d of %d", pos + 1, getCount()));


            // Without an end time, the start is read as Unix seconds and shown as a relative span
            // in upper case; with an end time, calculateTimeDifference formats the start after
            // "POSTED ".
            if (notification.getEndTime() == null) {
                viewHolder.mNotificationTime.setText(String.format(" Posted %s", getTimeString(notification.getStartTime())).toUpperCase());
            } else
                viewHolder.mNotificationTime.setText(String.format("%s%s", "POSTED ", WeatherUtility.calculateTimeDifference(notification.getStartTime())));
            // The image view is hidden whenever there is no image, so a recycled row never keeps
            // an earlier picture visible.
            if (notification.getImage() != null) {
                Glide.with(mContext)
                        .load(notification.getImage())
                        .centerCrop()
                        .into(viewHolder.mNotificationImageView);
                viewHolder.mNotificationImageView.setVisibility(ViewGroup.VISIBLE);
            } else
                viewHolder.mNotificationImageView.setVisibility(ViewGroup.GONE);
            // The formatted text is HTML rendered through Utils.fromHtml; empty or null text
            // clears the view.
            if (!TextUtils.isEmpty(notification.getFormattedText())) {
                viewHolder.mNotificationText.setText(Utils.fromHtml(notification.getFormattedText()));
            } else {
                viewHolder.mNotificationText.setText("");
            }
        }
    }


    /**
     * Parses seconds since the epoch, e.g. "60" becomes 60000 ms, and returns the span relative to
     * now; any parse failure, null included, yields an empty string.
     */
    private String getTimeString(String timestamp) {

        try {
            long unixSeconds = Long.parseLong(timestamp);
            Date date = new Date(unixSeconds * 1000L); // *1000 is to convert seconds to milliseconds
            return DateUtils.getRelativeTimeSpanString(date.getTime()).toString();
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Replaces the reference only; no change notification is sent from here.
     */
    public void update(List<AlertNotificationBase> sortedAlerts) {

        mSortedAlerts = sortedAlerts;

    }

    /**
     * The child views of one row, stored as that row's tag.
     */
    private static class ViewHolder {
        private ImageView mNotificationImageView = null;
        private TextView mNotificationHeader = null;
        private TextView mNotificationTime = null;
        private TextView mNotificationText = null;
        private TextView sSerial;
        private View sSeparator;
    }

}
