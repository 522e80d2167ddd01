/*
 * Shows a URL in an embedded WebView with JavaScript enabled, with a "Loading" progress dialog
 * that is shown when a page starts and dismissed when it finishes or when the view is destroyed.
 * The URL and the flag that decides whether link navigation inside the WebView is blocked come
 * from the arguments Bundle that newInstance fills, and onCreateView reads them before loading.
 * Web permission requests and file-chooser requests from the page are refused, and a dialog then
 * offers to open mUrl in an outside app through an ACTION_VIEW intent. A tap on the dummy view is
 * forwarded to the listener given to newInstance, if there is one.
 */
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
    /**
     * Instance-level tag used only by the log call in onPageStarted.
     */
    private final String TAG = "WebViewFragment";
    /**
     * Rebuilt for the current activity on every onCreateView and stays null until the first one.
     */
    private ProgressDialog mProgressDialog=null;
    private static final String ARG_URL = "url";
    private static final String ARG_EXTERNAL_BROWSER = "externalBrowser";
    /**
     * These values belong to each instance. The URL and the external-browser flag are read from
     * the arguments Bundle, so they are saved with the fragment's state.
     */
    private String mUrl;
    private boolean mExternalBrowser;
    /**
     * weather ui listener
     */
    private onWebViewFragmentListener webViewFragmentListener;

    /**
     * Callback for taps on the dummy view laid over the page.
     */
    public interface onWebViewFragmentListener {
        void onClick();
    }

    /**
     * A fragment built here has no arguments, so mUrl stays null and mExternalBrowser stays false;
     * callers should go through newInstance.
     */
    public WebViewFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Arguments are read on every view creation, and if they are absent the fields keep their
        // previous values (initially null and false).
        Bundle args = getArguments();
        if (args != null) {
            mUrl = args.getString(ARG_URL);
            mExternalBrowser = args.getBoolean(ARG_EXTERNAL_BROWSER);
        }
        // Inflate the layout for this fragment
        View theInflatedView = inflater.inflate(R.layout.simple_webview, container, false);
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage("Loading");
        WebView theWebView= (WebView) theInflatedView.findViewById(R.id.webTraffic);
        View dummyView = (View) theInflatedView.findViewById(R.id.dummy);
        WebSettings theWebSettings= theWebView.getSettings();
        theWebSettings.setJavaScriptEnabled(true);
        // The clients are installed before loadUrl, so onPageStarted already fires for the first
        // load.
        theWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Showing a dialog needs a live window, so it is skipped when there is no activity
                // or it is finishing; any exception is logged and the page keeps loading without
                // the dialog.
                try {
                    Activity mActivity = getActivity();
                    if (mActivity != null && !mActivity.isFinishing()) {
                        // onPageStarted can fire again before onPageFinished, and this check stops
                        // the dialog from being shown a second time.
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

                if (mProgressDialog != null && mProgressDialog.isShowing())
                    mProgressDialog.dismiss();
                super.onPageFinished(view,url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true keeps the WebView from loading the new URL itself, so with
                // externalBrowser set, tapped links do not change this page; false lets it
                // navigate in place.
                return mExternalBrowser;
            }
        });
        theWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onPermissionRequest(PermissionRequest request) {
                // The request is denied before the dialog appears, so the page never gets the
                // permission from here.
                request.deny();
                showDialog();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                // Returning true claims the request, so the callback must be answered; passing
                // null ends it with no file chosen.
                filePathCallback.onReceiveValue(null);
                showDialog();
                return true;
            }
        });
        theWebView.loadUrl(mUrl);

        // The listener is set only by newInstance and is not kept in the arguments, so taps are
        // ignored while it is null.
        dummyView.setOnClickListener(view -> {
            if (webViewFragmentListener != null) {
                webViewFragmentListener.onClick();
            }
        });

        return theInflatedView;
    }

    @Override
    public void onDestroyView() {
        // Dismissing here keeps the dialog from staying attached to the window after the
        // fragment's view is gone.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        super.onDestroyView();
    }

    /**
     * Builds a dialog with an empty title, where the positive button opens mUrl through an
     * ACTION_VIEW intent and the negative one just closes it.
     */
    private void showDialog() {
        WeatherUtility.showDialog(getContext(), "", getString(R.string.open_browser), getString(R.string.in_chrome), getString(R.string.cancel_1),
                new WeatherUtility.LocalDialogListener() {
                    @Override
                    public void onPositive() {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mUrl));
                        startActivity(intent);
                    }

                    @Override
                    public void onNegative() {

                    }
                });
    }

    /**
     * Stores the URL and external-browser flag in the arguments and the listener in the new
     * fragment.
     */
    public static WebViewFragment newInstance(onWebViewFragmentListener listener, String url, boolean externalBrowser) {

        Bundle args = new Bundle();
        args.putString(ARG_URL, url);
        args.putBoolean(ARG_EXTERNAL_BROWSER, externalBrowser);
        WebViewFragment fragment = new WebViewFragment();
        // Unlike the two arguments, the listener lives only on this object, so it is not restored
        // with saved state.
        fragment.webViewFragmentListener = listener;
        fragment.setArguments(args);
        return fragment;
    }

}
