/*
 * Shows a web page and a header title inside a fragment. newInstance puts the URL and title into
 * static fields rather than the arguments Bundle, so every instance shows whatever the latest
 * newInstance call set. An empty URL is replaced by the Firebase Remote Config value
 * "APP_WEATHER_NEWS_URL". onCreateView builds the WebView with JavaScript and DOM storage on, and
 * a progress dialog that is shown while a page loads. onResume loads the URL. onDetach and
 * onDestroyView blank the page and clear the cache, and onDestroyView also destroys the WebView.
 * The back key steps back through the page history before falling through to the activity.
 */
package com.belnotra.weather.app.view.fragments;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;

import java.util.Objects;

public class InternalWebViewFragment extends Fragment implements View.OnKeyListener {
    /**
     * Written only by newInstance and read in onResume; it is shared by all instances.
     */
    private static String mUrl;
    private WebView mWebView;
    private ProgressDialog mProgressDialog = null;
    private final String TAG = "InternalWebViewFragment";
    /**
     * Written by newInstance and put into the header TextView in onCreateView.
     */
    private static String title="";


    /**
     * Needs an attached activity with a window, or requireNonNull throws. setStatusBarColor only
     * takes effect when the window has FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, so the flag is added
     * first.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.simple_webview, container, false);

        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading");

        mWebView = view.findViewById(R.id.webTraffic);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setMixedContentMode(0);
        mWebView.setOnKeyListener(this);
        // The dialog is shown at page start only while the activity exists and is not finishing.
        // Any exception there is logged, and super still runs. onPageFinished dismisses the dialog
        // if it is showing.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favIcon) {
                try {
                    if (getActivity() != null && !getActivity().isFinishing()) {
                        if (!mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }
                } catch (Exception e) {
                    Log.v(TAG, "activity is null, getActivity() returned null, progressbar will not be visible");
                }
                super.onPageStarted(view, url, favIcon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (mProgressDialog != null) {
                    if (mProgressDialog.isShowing()) {
                        mProgressDialog.dismiss();
                    }
                }
                super.onPageFinished(view, url);
            }
        });

        TextView tvHeadertitle = view.findViewById(R.id.header_title);
        tvHeadertitle.setText(title);

        return view;
    }

    /**
     * The URL loads on every resume, so coming back to this fragment reloads the page from the
     * start. The chrome client is set before the load.
     */
    @Override
    public void onResume() {
        super.onResume();
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.loadUrl(mUrl);
    }

    /**
     * The returned Bundle is empty. An empty or null url falls back to the remote config string,
     * and a null headerTitle is stored as is.
     */
    public static Fragment newInstance(String url, String headerTitle) {
        Bundle args = new Bundle();
        mUrl = url;
        if (TextUtils.isEmpty(mUrl)) {
            mUrl = FirebaseRemoteConfig.getInstance().getString("APP_WEATHER_NEWS_URL");
        }
        title = headerTitle;
        InternalWebViewFragment fragment = new InternalWebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Blanks the page and clears the cache, including disk files, but keeps the WebView alive.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (mWebView != null) {
            mWebView.loadData("", "text/html", "UTF-8");
            mWebView.clearCache(true);
        }

    }

    /**
     * After destroy() the WebView cannot be used again. A dialog still showing from an unfinished
     * load is dismissed along with the view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            mWebView.loadData("", "text/html", "UTF-8");
            mWebView.clearCache(true);
            mWebView.destroy();
        }
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Handles only the back key on release: it navigates the web history and consumes the event.
     * Otherwise it returns false so the activity handles the key. The listener only receives keys
     * while the WebView has focus.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_UP) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                return true;
            }

        }

        return false;
    }
}
