package com.bradanor.velocityweather.Mapbox;

import androidx.fragment.app.Fragment;

/**
 * The support-library fragment base of the Mapbox map screens.
 */
public abstract class BaronSupportMapboxFragment extends Fragment {
}
