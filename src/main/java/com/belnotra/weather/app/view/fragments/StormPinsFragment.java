/*
 * Shows a two-tab screen whose first tab holds a map fragment and whose second holds a feed
 * fragment, both as child fragments in the R.id.container view. onCreateView inflates the layout,
 * sets the header title from Firebase Remote Config, adds the two icon tabs, shows the map at
 * once, and installs a tab listener. Selecting a tab routes through setCurrentTabFragment, and
 * unselecting one detaches its fragment. Both child fragments are cached in fields and reattached
 * rather than rebuilt. onResume loads a native ad into the root view that onCreateView stored, and
 * activity results are passed on to the child fragments.
 */
package com.belnotra.weather.app.view.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.belnotra.weather.app.R;
import com.belnotra.weather.app.util.WeatherAdUtil;

import java.util.List;
import java.util.Objects;

import zalrazo.activities.feed.FeedViewFragment;
import zalrazo.activities.map.MapViewFragment;

public class StormPinsFragment extends Fragment implements TabLayout.OnTabSelectedListener {
    /**
     * Null-checked before each use in onButtonPressed and cleared in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    /**
     * Cached map child fragment; null until the map tab is first shown. Tab switches detach it
     * rather than remove it, so the same instance is reattached later.
     */
    private MapViewFragment mFragment;
    /**
     * Root view from onCreateView, kept so onResume can hand it to the ad loader; the lifecycle
     * runs onCreateView before onResume, so it is set by then.
     */
    private View inflate;
    /**
     * Cached feed child fragment, typed as a plain Fragment because it is only added, attached and
     * detached.
     */
    private Fragment mFeedFragment;

    /**
     * Returns a fragment with an empty arguments bundle.
     */
    public static StormPinsFragment newInstance(String param1, String param2) {
        StormPinsFragment fragment = new StormPinsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws NullPointerException if there is no host activity or window. The system-bar flag
        // is needed for setStatusBarColor to take effect.
        Window window = Objects.requireNonNull(Objects.requireNonNull(getActivity()).getWindow());
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.nav_bar_bg_color));
    }

    @Override
    public void onResume() {
        super.onResume();
        // A new loader is made on each resume, so the ad reloads whenever the fragment returns to
        // the foreground.
        WeatherAdUtil util = new WeatherAdUtil();
        util.loadCustomNativeAds2(getContext(), WeatherAdUtil.NATIVE_HOME_STORMPINS,inflate);


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        inflate = inflater.inflate(R.layout.fragment_storm_pins, container, false);
        ((TextView) inflate.findViewById(R.id.header_title)).setText(FirebaseRemoteConfig.getInstance().getString("APP_STORMPINS_TITLE"));
        TabLayout tabLayout = inflate.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_action_map_24dp), true);
        tabLayout.addTab(tabLayout.newTab().setIcon(R.drawable.ic_action_pin_drop_24dp), false);


        setCurrentTabFragment(MapViewFragment.class, getString(R.string.title_activity_map_view), 0);

        tabLayout.setOnTabSelectedListener(new TabLayout.BaseOnTabSelectedListener() {

            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Position 0 is the map and any other position is the feed. Each title string
                // doubles as the fragment tag used for lookup.
                if (tab.getPosition() == 0) {
                    setCurrentTabFragment(MapViewFragment.class, getString(R.string.title_activity_map_view), 0);
                } else {
                    setCurrentTabFragment(FeedViewFragment.class, getString(R.string.FEED), 1);
                }

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

                // Detaching keeps the fragment in the child manager and drops only its view, so
                // the next selection can reattach the cached instance.
                FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
                if (tab.getPosition() == 0) {
                    if (mFragment != null)
                        transaction.detach(mFragment);
                } else {
                    if (mFeedFragment != null)
                        transaction.detach(mFeedFragment);

                }
                transaction.commit();
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        return inflate;
    }

    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {

    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Set the current tab fragment
     *
     * @param fragmentClass - Name of the fragment class
     */
    private void setCurrentTabFragment(Class fragmentClass, String title, int position) {
        // Builds one transaction per call. The position argument picks the branch, and the class
        // argument is used only when a new fragment has to be created.
        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        if (position == 0) {
            // On first use, looks the fragment up by tag so that one already held by the child
            // manager is reused before a new one is created.
            if (mFragment == null) {
                mFragment = (MapViewFragment) getChildFragmentManager().findFragmentByTag(title);
                if (mFragment == null) {
                    // Creates the fragment from the class name with an empty bundle and adds it
                    // under the title tag.
                    mFragment = (MapViewFragment) MapViewFragment.instantiate(getContext(), fragmentClass.getName(), new Bundle());
                    transaction.add(R.id.container, mFragment, title);
                } else {
                    transaction.attach(mFragment);
                }
            } else {
                // Returning to the map reattaches it and reloads pins at the current location; the
                // feed branch below only reattaches.
                transaction.attach(mFragment);
                mFragment.loadPinsAtCurrentLocation();
            }
        } else if (position == 1) {
            if (mFeedFragment == null) {
                mFeedFragment = getChildFragmentManager().findFragmentByTag(title);
                if (mFeedFragment == null) {
                    mFeedFragment = Fragment.instantiate(getContext(), fragmentClass.getName(), new Bundle());
                    transaction.add(R.id.container, mFeedFragment, title);
                } else {
                    transaction.attach(mFeedFragment);
                }
            } else {
                transaction.attach(mFeedFragment);

            }
        }
        // commit() is asynchronous, so the attach or add is applied later on the main thread.
        transaction.commit();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the same request code, result code and intent to each fragment the child manager
        // returns.
        FragmentManager childFragmentManager = getChildFragmentManager();
        List<Fragment> fragments = childFragmentManager.getFragments();

        for (Fragment fragment : fragments) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }

    }

}
