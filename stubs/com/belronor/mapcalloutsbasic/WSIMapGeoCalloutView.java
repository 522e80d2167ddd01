// Stand-in for the map SDK's basic callout view (the maker's map SDK can't be had): one line of text per feature.
package com.belronor.mapcalloutsbasic;

import android.widget.LinearLayout;
import android.widget.TextView;

import com.belronor.mapsdk.map.WSIMapCalloutInfoList;
import com.belronor.mapsdk.map.WSIMapView;

import java.util.TimeZone;

public class WSIMapGeoCalloutView extends LinearLayout {
    public WSIMapGeoCalloutView(WSIMapView mapView, WSIMapCalloutInfoList calloutInfoList, TimeZone timeZone) {
        super(mapView.getContext());
        setOrientation(VERTICAL);
        for (String info : calloutInfoList) {
            TextView line = new TextView(mapView.getContext());
            line.setText(info);
            addView(line);
        }
    }
}
