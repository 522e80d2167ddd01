package com.belnotra.weather.app.view.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.PermissionRequest;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.presenter.WeatherUtility;

public class WebViewFragment extends Fragment {
    private final String TAG = "WebViewFragment";
    private ProgressDialog mProgressDialog=null;
    /**
     * These three values are static, so every instance shares them and the latest newInstance call
     * sets them for all. The arguments Bundle stays empty, so they are not saved with the
     * fragment's state.
     */
    private static String mUrl;
    private static boolean mExternalBrowser;
    /**
     * weather ui listener
     */
    private static onWebViewFragmentListener webViewFragmentListener;

    public interface onWebViewFragmentListener {
        void onClick();
    }

    public WebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View theInflatedView = inflater.inflate(R.layout.simple_webview, container, false);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading");
        WebView theWebView= (WebView) theInflatedView.findViewById(R.id.webTraffic);
        View dummyView = (View) theInflatedView.findViewById(R.id.dummy);
        WebSettings theWebSettings= theWebView.getSettings();
        theWebSettings.setJavaScriptEnabled(true);
        theWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // A dialog can only be shown while an activity is attached and not finishing. Any
                // exception thrown here is logged, and the page keeps loading without the dialog.
                try {
                    Activity mActivity = getActivity();
                    if (mActivity != null && !mActivity.isFinishing()) {
                        if (!mProgressDialog.isShowing()) {
                            mProgressDialog.show();
                        }
                    }
                } catch (Exception e) {
                    Log.v(TAG, "activity is null, getActivity() returned null, progressbar will not be visible");
                }

                super.onPageStarted(view,url,favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {

                // The progress dialog is dismissed only if it is showing, so finishing a page that
                // never showed it is harmless.
                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                super.onPageFinished(view,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true cancels every in-page navigation when mExternalBrowser is set.
                // When it is false, the WebView follows links itself.
                return mExternalBrowser;
            }
        });
        theWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // Every web permission request (camera, microphone and so on) is denied. The user
                // is offered to open the page in a browser instead.
                request.deny();
                showDialog();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                showDialog();
                // Returning true takes over the file chooser, so the WebView shows none of its
                // own. Only the browser dialog appears.
                return true;
            }
        });
        theWebView.loadUrl(mUrl);

        // Taps on the overlay view are forwarded to the listener. If no listener was given, they
        // are ignored.
        dummyView.setOnClickListener(view -> {
            if (webViewFragmentListener != null) {
                webViewFragmentListener.onClick();
            }
        });

        return theInflatedView;
    }

    private void showDialog() {
        WeatherUtility.showDialog(getContext(), "", getString(R.string.open_browser), getString(R.string.in_chrome), getString(R.string.cancel_1),
                new WeatherUtility.LocalDialogListener() {
                    @Override
                    public void onPositive() {
                        // This opens the URL the fragment was created with, not the page currently
                        // shown.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    /**
     * Stores the listener, URL and external-browser flag in the static fields before the fragment
     * is built.
     */
    public static WebViewFragment newInstance(onWebViewFragmentListener listener, String url, boolean externalBrowser) {

        Bundle args = new Bundle();
        webViewFragmentListener = listener;
        mUrl = url;
        mExternalBrowser = externalBrowser;
        WebViewFragment fragment = new WebViewFragment();
        fragment.setArguments(args);
        return fragment;
    }

}
