/*
 * Shows the single stored alert from SharedResources in a list and lets the user share a
 * screenshot by tapping the header. A tap runs takeScreenshot, then saveBitmap, which writes a PNG
 * to the cache and returns a FileProvider URI, and then shareImageUri, which sends it with a
 * subject taken from the alert. On stop, the push manager's notification list is cleared when its
 * count is zero.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.common.WSIPushManager;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.adapters.NotificationAdapter;
import com.belnotra.weather.app.model.response.AlertNotificationBase;
import com.belnotra.weather.app.model.response.Notification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class NotificationFragment extends Fragment {

    private List<AlertNotificationBase> completeAlerts = null;
    private Context mContext = null;
    private NotificationAdapter mNotificationAdapter = null;
    private String TAG = "NotificationFragment";
    private View notificationView;
    private TextView header;

    public NotificationFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        // Runs after super.onAttach, so the host activity is available here for colouring the
        // status bar.
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.nav_bar_bg_color));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        WeatherAppApplication.getInstance(getActivity()).getGaTracker().logScreen("Notification");
        // Inflate the layout for this fragment
        notificationView = inflater.inflate(R.layout.view_alert_list, container, false);
        ListView notificationList = notificationView.findViewById(R.id.notification_list1);
        header = notificationView.findViewById(R.id.header_title);

        // The title argument shows only when there is no stored alert, because makeAlertData
        // replaces the header text when one exists.
        if (getArguments() != null) {
            String title = getArguments().getString("title");
            header.setText(title);
        }
        header.setOnClickListener(view -> shareImageUri(saveBitmap(takeScreenshot(notificationView), mContext)));
        makeAlertData();
        notificationList.setVisibility(View.VISIBLE);
        mNotificationAdapter = new NotificationAdapter(mContext, completeAlerts);
        notificationList.setAdapter(mNotificationAdapter);
        // The view is detached from any existing parent because the fragment manager adds the
        // returned view to its container.
        ViewGroup parent = (ViewGroup) notificationView.getParent();
        if (parent != null) {
            parent.removeView(notificationView);
        }
        return notificationView;
    }

    private void makeAlertData() {
        // The list is rebuilt on every view creation and holds at most one alert.
        completeAlerts = new ArrayList<>();
        completeAlerts.clear();
        AlertNotificationBase alert = SharedResources.newInstance().getNotification();
        if (alert != null) {
            header.setText(getString(R.string.updates));
            completeAlerts.add(alert);
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        // Only this reference is dropped; the ListView keeps the adapter it was given.
        mNotificationAdapter = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        mNotificationAdapter = null;
        // The push manager's list is cleared only when its count is zero.
        if (WSIPushManager.getInstance().getNotificationCount() == 0) {
            WSIPushManager.getInstance().clearNotificationList();
        }
    }

    private void shareImageUri(Uri uri) {
        String subject;
        // Expects exactly one entry of type Notification. An empty list shares nothing; another
        // subtype throws.
        // The subject uses met and falls back to banner.
        if (completeAlerts == null || completeAlerts.isEmpty()) {
            return;
        }
        Notification notification = (Notification) completeAlerts.get(0);
        if (notification.getMet() != null)
            subject = notification.getMet();
        else subject = notification.getBanner();
        Intent intent = new android.content.Intent(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.putExtra(
                Intent.EXTRA_SUBJECT, "Weather update from " + subject
        );
        intent.putExtra(
                Intent.EXTRA_TEXT, "Download Skyline Weather App for detailed weather  " + "http://play.google.com/store/apps/details?id=" + getContext().getPackageName()
        );
        // Read permission lets the receiving app open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setType("image/png");
        startActivity(intent);
    }

    /**
     * The lookup of mainHolder must succeed, and the capture then covers the whole window's root
     * view, not just this fragment. The drawing cache stays enabled afterwards.
     */
    private Bitmap takeScreenshot(View v) {
        Bitmap b = null;
        View view = v.findViewById(R.id.mainHolder);
        view = view.getRootView();
        view.setDrawingCacheEnabled(true);
        b = view.getDrawingCache();
        return b;
    }

    /**
     * Writes to cache/images/shared_image.png, overwriting the file each time. PNG is lossless, so
     * the quality value 90 has no effect. The authority must match a FileProvider declared for the
     * app. On IOException null is returned, and the share then carries a null stream.
     */
    private Uri saveBitmap(Bitmap bitmap, @NonNull Context context) {
        Uri bmpUri = null;
        File file = new File(context.getCacheDir(), "images");
        try {
            file.mkdirs();
            // Use the compress method on the BitMap object to write image to the OutputStream
            File file2 = new File(file, "shared_image.png");
            FileOutputStream out = new FileOutputStream(file2);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
            out.flush();
            out.close();
            bmpUri = FileProvider.getUriForFile(context,
                    "android.com.belnotra.weather.wkmg.fileprovider", file2);
        } catch (IOException e) {
            Log.d(TAG, "IOException while trying to write file for sharing: " + e.getMessage());
        }
        return bmpUri;
    }
}
