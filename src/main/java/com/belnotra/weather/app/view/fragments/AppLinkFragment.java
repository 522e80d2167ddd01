/*
 * Promotes another app. It shows a message with the app's name in bold and a preview image loaded
 * through Volley, and has a download button that opens the Play Store for the package and then
 * goes back. newInstance puts the three values into arguments, onCreate reads them, and
 * onCreateView uses them together with the context that onAttach stored earlier.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.android.volley.toolbox.NetworkImageView;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.VolleyHelper;
import com.belnotra.weather.app.presenter.WeatherUtility;

import java.util.Objects;

public class AppLinkFragment extends Fragment {

    private TextView mDataTextView;

    private Context mContext;

    private NetworkImageView mImageView;

    private LinearLayout mAppLinkBtn;

    private String mPackageName;

    private String mAppName;

    private String mInstallPreview;

    /**
     * These argument keys must match the keys read in onCreate.
     */
    public static AppLinkFragment newInstance(String appName, String packageName, String installPreviewUrl) {
        Bundle args = new Bundle();
        args.putString("packageName", packageName);
        args.putString("appName", appName);
        args.putString("installPreview", installPreviewUrl);
        AppLinkFragment fragment = new AppLinkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = this.getArguments();
        // Without arguments, all three values become a single space. With arguments, a missing key
        // yields null.
        if (bundle != null) {
            mAppName = bundle.getString("appName");
            mPackageName = bundle.getString("packageName");
            mInstallPreview = bundle.getString("installPreview");
        } else {
            mAppName = " ";
            mPackageName = " ";
            mInstallPreview = " ";
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_applink, container, false);
        findViewsInMainLayout(rootView);
        setValuesToViews();
        return rootView;
    }

    /**
     * Method for finding views in Main layout.
     *
     * */
    private void findViewsInMainLayout(View view) {
        mDataTextView = view.findViewById(R.id.data_text);
        mAppLinkBtn=view.findViewById(R.id.btn_download);
        mImageView=view.findViewById(R.id.app_image);
    }

    /**
     * Method for setting values to views such as image, text and the download click action.
     *
     * */
    private void setValuesToViews() {
        // The image loader uses mContext, which is set in onAttach before this runs.
        mImageView.setImageUrl(mInstallPreview, VolleyHelper.getInstance(mContext).getImageLoader());
        // A null name skips the message entirely and leaves the text view's layout default.
        if (mAppName != null) {
            SpannableStringBuilder str = new SpannableStringBuilder(mContext.getString(R.string.applink_data_msg1) +
                    " " + mAppName + " " +
                    mContext.getString(R.string.applink_data_msg2));
            // The bold span starts right after applink_data_msg1 and its trailing space and covers
            // mAppName.length() characters, so it lands on the name.
            int start = mContext.getString(R.string.applink_data_msg1).length() + 1;
            // For example, a first message of 10 characters and a name "Radar" give start 11 and a
            // bold range of 11 to 16. INCLUSIVE_INCLUSIVE also bolds text inserted at either edge
            // of that range.
            str.setSpan(new StyleSpan(Typeface.BOLD), start, start + mAppName.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            mDataTextView.setText(str);
        }

        // After opening the store, a back press closes this screen. With a null package name, the
        // tap does nothing.
        mAppLinkBtn.setOnClickListener(view -> {
            if (mPackageName != null) {
                WeatherUtility.navigateToPlayStore(getActivity(), mPackageName);
                Objects.requireNonNull(getActivity()).onBackPressed();
            }
        });
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Stored for setValuesToViews, which runs from onCreateView after attach.
        mContext = context;
    }
}
