/*
 * Shows a rounded app icon, a circular red dot and a button inside a holder that pops in one
 * second after the view is created. Tapping the button calls onChannelsInteraction on the host.
 * onAttach requires the host context to implement OnChannelsFragmentInteractionListener, and
 * onDetach clears the listener, so clicks after detach do nothing.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.fragment.app.Fragment;

import com.belnotra.weather.app.R;

public class ChannelFragment extends Fragment {
    private OnChannelsFragmentInteractionListener mListener;
    /**
     * Created in onCreateView on the thread that builds the view; onDestroy uses it to drop
     * pending work.
     */
    private Handler popInAnimationHandler;

    public ChannelFragment() { // Required empty public constructor
    }

    public static ChannelFragment newInstance() {
        ChannelFragment fragment = new ChannelFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { // Inflate the layout for this fragment
        View v = inflater.inflate(R.layout.fragment_channel, container, false);

        ImageView iconImageView = v.findViewById(R.id.imageView);
        ImageView redDot = v.findViewById(R.id.imageView2);
        Button localEAB=v.findViewById(R.id.buttonEA);

        RelativeLayout rl = v.findViewById(R.id.holder);


        // Show the icon with rounded corners
        RoundedBitmapDrawable icon = RoundedBitmapDrawableFactory.create(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.icon));
        // The radius is in pixels of the decoded bitmap drawable.
        icon.setCornerRadius(15);
        iconImageView.setImageDrawable(icon);

        // Show the red image as a circle
        RoundedBitmapDrawable red = RoundedBitmapDrawableFactory.create(getResources(),BitmapFactory.decodeResource(getResources(), R.drawable.red));
        red.setCircular(true);
        redDot.setImageDrawable(red);

        // Hide the holder until the pop-in animation runs
        rl.setVisibility(View.INVISIBLE);

        // A new handler is made each time the view is created, replacing the previous one.
        popInAnimationHandler=new Handler();

        // Pop the holder in after a one second delay.
        popInAnimationHandler.postDelayed(() -> {
            rl.setVisibility(View.VISIBLE);
            Animation a = AnimationUtils.loadAnimation(getContext(), R.anim.pop_in);
            rl.startAnimation(a);
            }, 1000);

        localEAB.setOnClickListener(view -> {
            if (mListener != null) {
                mListener.onChannelsInteraction();
            }
        });

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Attaching fails at once with a RuntimeException if the host doesn't implement the
        // listener interface.
        if (context instanceof OnChannelsFragmentInteractionListener) {
            mListener = (OnChannelsFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString() + " must implement OnLocationFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the button's null check turns clicks after detach into no-ops.
        mListener = null;
    }

    /**
     * Implemented by the hosting context to react to the button in this fragment.
     */
    public interface OnChannelsFragmentInteractionListener {
        void onChannelsInteraction();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes messages with what 0 that are still queued on this handler.
        popInAnimationHandler.removeMessages(0);
    }
}
