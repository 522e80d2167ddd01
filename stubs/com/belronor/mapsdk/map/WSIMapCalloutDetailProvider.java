// Stand-in for the map SDK's callout detail fetcher (the maker's map SDK can't be had): has no more details, reports once.
package com.belronor.mapsdk.map;

import android.os.Handler;
import android.os.Looper;

public class WSIMapCalloutDetailProvider {
    private final Handler handler = new Handler(Looper.getMainLooper());

    public interface ChangeListener {
        void detailsUpdated();
    }

    public void fetchDetailsFor(WSIMapCalloutInfoList calloutInfoList, ChangeListener listener) {
        handler.post(listener::detailsUpdated);
    }

    public void cancel() {
        handler.removeCallbacksAndMessages(null);
    }
}
