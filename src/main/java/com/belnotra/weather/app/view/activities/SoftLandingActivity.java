/*
 * Shows an error screen whose texts depend on the SoftLandingMode extra: 2 for network and 1 for
 * notification. It lets the user retry through the button, the back key or a connectivity
 * broadcast. navigationSource, read from the intent in onStart, picks the way out once the network
 * is back. When true, the activity finishes and opens MainActivity. When false, it asks
 * WeatherDataPresenter to fetch data again. counter limits how many back presses only replay the
 * fade, and onPause resets it. The receiver is registered in onCreate and removed in onDestroy.
 */
package com.belnotra.weather.app.view.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.presenter.WeatherUtility;

public class SoftLandingActivity extends AppCompatActivity {
    private TextView mbodyText, mHeaderText;
    private Button mTryAgainButton;
    /**
     * SplashActivity passes true; without the extra it stays false and recovery refetches data
     * instead of opening MainActivity.
     */
    private boolean navigationSource = false;
    private BroadcastReceiver networkReceiver;
    private IntentFilter filters;
    private ImageView imageViewIcon;
    /**
     * Back presses since the last onPause; the first two only replay the fade.
     */
    private long counter = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Set content view
        setContentView(R.layout.activity_soft_landing);
        /*
         * Add Google Analytics
         */
        WeatherAppApplication.getInstance(getApplicationContext()).getGaTracker().logScreen("Network Error");
        //Get body text for view; -1 means unknown mode
        int softlandingMode = getIntent().getExtras() != null ? getIntent().getExtras().getInt("SoftLandingMode") : -1;
        mHeaderText = (TextView) findViewById(R.id.header_text);
        mbodyText = (TextView) findViewById(R.id.body_text);
        imageViewIcon = (ImageView) findViewById(R.id.imageViewIcon);
        // Empty defaults leave the texts blank for any mode other than 1 or 2. That includes 0,
        // which getInt returns when extras exist but lack the key.
        String headerText = "";
        String bodyText = "";
        //Check soft landing mode (2 = network, 1 = notification)
        if (softlandingMode != -1) {
            if (softlandingMode == 2) {
                headerText = getString(R.string.soft_landing_header_text_network);
                bodyText = getString(R.string.soft_landing_body_text_network);

            } else if (softlandingMode == 1) {
                headerText = getString(R.string.soft_landing_header_text_notification);
                bodyText = getString(R.string.soft_landing_body_text_notification);
            }
        }
        //Set header and body text
        mHeaderText.setText(headerText);
        mbodyText.setText(bodyText);
        //Set try again button
        mTryAgainButton = (Button) findViewById(R.id.refresh_button);
        // A touch listener is used instead of a click listener so that the pressed background can
        // be swapped on ACTION_DOWN and restored on ACTION_UP.
        mTryAgainButton.setOnTouchListener(mOnTouchListener);

        //Register network receiver
        filters = new IntentFilter();
        filters.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        networkReceiver = new NetworkIntentReceiver();
        // Registered once, here, and unregistered in onDestroy.
        registerReceiver(networkReceiver, filters);

    }

    /*
     * Get navigation source for back press
     */
    @Override
    public void onStart() {
        super.onStart();
        //Get Navigation Source
        if (getIntent().getExtras() != null) {
            navigationSource = getIntent().getExtras().getBoolean("navigationSource", false);
        }
    }

    @Override
    public void onUserLeaveHint() {
        super.onUserLeaveHint();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        // The receiver only opens MainActivity while this flag is true.
        WeatherAppApplication.getInstance().setApplicationInForeground(true);
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Example: presses 1 and 2 replay the fade. On press 3, with network up, navigationSource
        // true opens MainActivity and false refetches while staying here. With no network, either
        // value finishes.
        counter++;
        if (counter <= 2) {
            startFadeInAnimation();
        } else if (navigationSource && WeatherUtility.isNetworkAvailable()) {
            CallRadar();
        } else if (navigationSource && !WeatherUtility.isNetworkAvailable()) {
            finish();
        } else if (!navigationSource && WeatherUtility.isNetworkAvailable()) {
            RecallRadar();
        } else if (!navigationSource && !WeatherUtility.isNetworkAvailable()) {
            finish();
        }
    }


    /*
     * Start Radar Activity
     */
    private void CallRadar() {
        //Start radar and Finish Activity
        finish();
        // finish() is called before the launch. Because the start goes through the application
        // context, FLAG_ACTIVITY_NEW_TASK is set.
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplicationContext().startActivity(intent);
    }

    /**
     * The activity stays on screen; only a new data fetch is requested.
     */
    private void RecallRadar() {
        //Fetch Weather Data (Retry)
        WeatherDataPresenter.newInstance().fetchData();
    }

    /*
     * Try again button touch listener
     */

    private final View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            //Take action based on the motion event
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                //Set Button Background
                mTryAgainButton.setBackground(ContextCompat.getDrawable(SoftLandingActivity.this, R.drawable.round_corners_try_again_pressed));
                //Start Fade out animation
                startFadeInAnimation();
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                //Set button current state
                mTryAgainButton.setBackground(ContextCompat.getDrawable(SoftLandingActivity.this, R.drawable.round_corners_try_again));
            }
            // Returning true consumes every event, so the button never receives a click.
            return true;
        }
    };

    /**
     * Inner class so that it can read navigationSource and call finish() on this activity.
     */
    public class NetworkIntentReceiver extends android.content.BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Opening MainActivity also needs the foreground flag, so a connectivity change while
            // paused does nothing in this branch. The refetch branch below has no such check.
            if (navigationSource && WeatherUtility.isNetworkAvailable() && WeatherAppApplication.getInstance().isApplicationInForeground()) {
                finish();
                Intent callingRadar = new Intent(getApplicationContext(), MainActivity.class);
                callingRadar.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplicationContext().startActivity(callingRadar);
            } else if (!navigationSource && WeatherUtility.isNetworkAvailable()) {
                //Fetch Weather Data (Retry)
                WeatherDataPresenter.newInstance().fetchData();
            }
        }

    }

    /*
     * Start Fade in Animation
     */
    private void startFadeInAnimation() {
        //Set animation
        Animation fadeInAnimation = new AlphaAnimation(1.0f, 0.0f);
        // The icon, header and body share one 500 ms animation from opaque to transparent, and its
        // listener reacts when it ends.
        fadeInAnimation.setDuration(500);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // With network up, CallRadar runs when navigationSource is true and RecallRadar
                // runs otherwise.
                if (WeatherUtility.isNetworkAvailable()) {
                    // Check for Navigation Source
                    if (navigationSource && WeatherUtility.isNetworkAvailable()) {
                        CallRadar();
                    } else if (!navigationSource && WeatherUtility.isNetworkAvailable()) {
                        RecallRadar();
                    }
                } else {
                    try {
                        // This sleep runs in the animation callback on the UI thread, pausing it
                        // for 250 ms before the views fade back.
                        Thread.sleep(250);
                    } catch (InterruptedException ignored) {
                        ignored.printStackTrace();
                    }
                    // Despite its name, this animation goes from alpha 0 to 1 over 2000 ms,
                    // bringing the three views back while the network is still down.
                    Animation fadeOutAnimation = new AlphaAnimation(0.0f, 1.0f);
                    ((Animation) fadeOutAnimation).setInterpolator(new DecelerateInterpolator());
                    fadeOutAnimation.setDuration(2000);
                    imageViewIcon.setAnimation(fadeOutAnimation);
                    //Set Animation
                    mHeaderText.setAnimation(fadeOutAnimation);
                    //Set Animation
                    mbodyText.setAnimation(fadeOutAnimation);

                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        //Set animation to image view
        imageViewIcon.startAnimation(fadeInAnimation);
        //Set Animation
        mHeaderText.startAnimation(fadeInAnimation);
        //Set Animation
        mbodyText.startAnimation(fadeInAnimation);
    }

    @Override
    protected void onPause() {
        // Clearing the flag stops the receiver from opening MainActivity while the screen is not
        // in front.
        WeatherAppApplication.getInstance().setApplicationInForeground(false);
        super.onPause();
        // Resetting here means that after returning to the screen, the next two back presses
        // replay the fade again.
        counter = 0;
    }

    @Override
    protected void onDestroy() {
        if (networkReceiver != null) {
            unregisterReceiver(networkReceiver);
        }
        super.onDestroy();
    }
}
