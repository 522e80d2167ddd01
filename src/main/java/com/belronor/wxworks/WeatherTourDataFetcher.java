/*
 * Builds one shared fetcher for each fetcher class that a list of weather tour items needs, starts
 * them together, and tells registered listeners once every fetcher has reported back. initialize
 * creates and wires the fetchers, fetchData starts a round, and the shared fetcherListener records
 * each result in fetchersFetchSucceeded. When that map covers every fetcher, a delayed Handler
 * message runs notifyFetchCompleted. Items then pull their data with getWeatherTourItemData and
 * check it with hasAllDataFor, both resolved by class through isInstance over the fetchers. State
 * snapshots each fetcher by class so the set can be rebuilt after a save and restore.
 */
package com.belronor.wxworks;

import android.os.Handler;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Manages WeatherTourItem data fetching.
 * 
 */
class WeatherTourDataFetcher
{

    /**
     * Called once every fetcher has reported since the last fetchData or initialize, with or
     * without error.
     */
    interface OnFetchCompletedListener {
        void onFetchCompleted();
    }

    private static final int MSG_NOTIFY_FETCH_COMPLETED= 1;
    /**
     * Completion notices are held back this long, and a second completion inside the window
     * restarts it, so listeners get one call.
     */
    private static final long MSG_NOTIFY_FETCH_COMPLETED_DELAY_MILLIS= 2000;
    private static final String TAG= WeatherTourDataFetcher.class.getSimpleName();

    /**
     * A linked set stores each listener once and calls listeners in the order they were added.
     */
    private final Set<OnFetchCompletedListener> onFetchCompletedListeners= new LinkedHashSet<OnFetchCompletedListener>();
    private final List<BaseWxFetcher> fetchers= new ArrayList<BaseWxFetcher>();
    /**
     * Holds true on success and false on error for each fetcher that has reported in the current
     * round; a fetcher missing from the map has not reported yet.
     */
    private final Map<BaseWxFetcher, Boolean> fetchersFetchSucceeded= new HashMap<BaseWxFetcher, Boolean>();
    /**
     * The Handler binds to the Looper of the thread that constructs this object, so
     * notifyFetchCompleted runs on that thread.
     */
    private final Handler notifyFetchCompletedHandler= new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            notifyFetchCompleted();
            return true;
        }
    });

    private final WxFetcher.Listener fetcherListener= new WxFetcher.Listener() {
        @Override
        public void onFetchCompleted(WxFetcher fetcher, Object data, Throwable error) {
            ALog.d.tagFmt(TAG, "onFetchCompleted :: fetcher = %s, data = %s, error = %s",
                    fetcher, data, error);
            // Records the report whether or not it succeeded; the completion check needs every
            // fetcher to have reported, not to have succeeded.
            fetchersFetchSucceeded.put((BaseWxFetcher) fetcher, (error == null));
            if (isWeatherTourDataFetchCompleted()) {
                // Dropping any pending message first restarts the delay, so several completions
                // within 2000 ms produce a single notify.
                notifyFetchCompletedHandler.removeMessages(MSG_NOTIFY_FETCH_COMPLETED);
                notifyFetchCompletedHandler.sendEmptyMessageDelayed(MSG_NOTIFY_FETCH_COMPLETED, MSG_NOTIFY_FETCH_COMPLETED_DELAY_MILLIS);
            }
        }
    };

    void initialize(List<WeatherTourItem> items, WxLocation location, WxLanguage language, WxUnit units) {
        ALog.d.tagFmt(TAG, "initialize :: items = %s, location = %s, language = %s, units = %s",
                items, location, language, units);

        // Old fetchers are detached before the list is cleared, so their late callbacks cannot
        // write into the fresh success map.
        for (BaseWxFetcher fetcher: fetchers)
            fetcher.removeFetchListener(fetcherListener);
        fetchers.clear();
        fetchersFetchSucceeded.clear();

        for (WeatherTourItem item : items) {
            List<Class<? extends BaseWxFetcher>> fetcherClasses= item.fetcherClasses();
            for (Class<? extends BaseWxFetcher> fetcherClass : fetcherClasses) {
                boolean fetcherExist= false;
                // All items share one fetcher per class: if any existing fetcher is an instance of
                // the class, a subclass instance included, no new one is created.
                for (BaseWxFetcher fetcher: fetchers)
                    if ((fetcherExist |= fetcherClass.isInstance(fetcher)))
                        break;
                if (!fetcherExist) {
                    /* instantiate fetcher object and initialize its parameters so it can fetch the appropriate data */
                    BaseWxFetcher fetcher= null;
                    // Needs a public no-argument constructor; if instantiation throws, the class
                    // is skipped and completion does not wait on it.
                    try { fetcher= fetcherClass.newInstance(); } catch (Exception ignored) { /* do nothing */ }
                    if (fetcher != null) {
                        if (fetcher instanceof WxLocationBasedFetcher)
                            ((WxLocationBasedFetcher) fetcher).setLocation(location);
                        if (fetcher instanceof WxWeatherBasedFetcher)
                            ((WxWeatherBasedFetcher) fetcher).setUnit(units).setLanguage(language);
                        fetcher.addFetchListener(fetcherListener);
                        fetchers.add(fetcher);
                    }
                }
            }
        }
    }

    void fetchData() {
        ALog.d.tagMsg(TAG, "fetchData");
        // Clearing starts a new round: completion reads false until every fetcher has called back
        // again.
        fetchersFetchSucceeded.clear();
        for (BaseWxFetcher fetcher: fetchers)
            fetcher.fetch();
    }

    void addOnFetchCompletedListener(OnFetchCompletedListener listener) {
        ALog.d.tagFmt(TAG, "addOnFetchCompletedListener :: listener = %s", listener);
        // add returns false for a listener already present, so it is notified at most once here. A
        // new listener that arrives after completion is called at once instead of waiting for the
        // next round.
        if (onFetchCompletedListeners.add(listener) && isWeatherTourDataFetchCompleted())
            listener.onFetchCompleted();
    }

    void removeOnFetchCompletedListener(OnFetchCompletedListener listener) {
        ALog.d.tagFmt(TAG, "removeOnFetchCompletedListener :: listener = %s", listener);
        onFetchCompletedListeners.remove(listener);
    }

    boolean isWeatherTourDataFetchCompleted() {
        // Complete when every fetcher is a key in the success map; with no fetchers this is true,
        // since containsAll of an empty list holds.
        boolean weatherTourDataFetchCompleted = fetchersFetchSucceeded.keySet().containsAll(fetchers);
        ALog.d.tagFmt(TAG, "isWeatherTourDataFetchCompleted :: completed = %b", weatherTourDataFetchCompleted);
        return weatherTourDataFetchCompleted;
    }

    /**
     * Keys are exactly the classes from item.fetcherClasses(). A value is null when no fetcher
     * matches the class or it has no data yet, and an empty class list gives an empty map.
     */
    Map<Class<? extends BaseWxFetcher>, Object> getWeatherTourItemData(WeatherTourItem item) {
        List<Class<? extends BaseWxFetcher>> fetcherClasses= item.fetcherClasses();
        Map<Class<? extends BaseWxFetcher>, Object> weatherTourItemData= new HashMap<Class<? extends BaseWxFetcher>, Object>();
        for (Class<? extends BaseWxFetcher> fetcherClass : fetcherClasses) {
            Object fetcherData= getDataFor(fetcherClass);
            weatherTourItemData.put(fetcherClass, fetcherData);
        }
        ALog.d.tagFmt(TAG, "getWeatherTourItemData :: item = %s, weatherTourItemData = %s", item, weatherTourItemData);
        return weatherTourItemData;
    }

    boolean hasAllDataFor(WeatherTourItem item) {
        boolean hasAllData = true;
        List<Class<? extends BaseWxFetcher>> fetcherClasses= item.fetcherClasses();
        // ANDs the success flags and stops at the first false, so an item with no fetcher classes
        // yields true.
        for (Class<? extends BaseWxFetcher> fetcherClass : fetcherClasses)
            if (!(hasAllData &= getSucceededStateFor(fetcherClass)))
                break;
        ALog.d.tagFmt(TAG, "hasAllDataFor :: item = %s, hasAllData = %b", item, hasAllData);
        return hasAllData;
    }

    Parcelable onSaveInstanceState() {
        WeatherTourDataFetcher.State state = new WeatherTourDataFetcher.State(this);
        ALog.d.tagFmt(TAG, "onSaveInstanceState :: state = %s", state);
        return state;
    }

    void onRestoreInstanceState(Parcelable parcelable) {
        ALog.d.tagFmt(TAG, "onRestoreInstanceState :: state = %s", parcelable);
        if (parcelable != null) {
            WeatherTourDataFetcher.State state = null;
            if (parcelable instanceof WeatherTourDataFetcher.State)
                state = (WeatherTourDataFetcher.State) parcelable;
            if (state == null) {
                ALog.d.tagFmt(TAG, "onRestoreInstanceState :: state = %s; failed to restore state, unknown state class",
                        parcelable);
            } else {
                // Each fetcher is rebuilt through a constructor taking BaseWxFetcher.State. A
                // missing constructor or a value of another type throws, is logged, and skips only
                // that entry. Restored fetchers are appended to the current list and count as
                // unreported.
                for (Map.Entry<Class<? extends BaseWxFetcher>, Parcelable> entry : state.fetchersState.entrySet())
                    try {
                        Class<? extends BaseWxFetcher> clazz = entry.getKey();
                        BaseWxFetcher fetcher = clazz.getConstructor(new Class[]{BaseWxFetcher.State.class})
                                .newInstance((BaseWxFetcher.State) entry.getValue());
                        fetchers.add(fetcher);
                        fetcher.addFetchListener(fetcherListener);
                    } catch (Exception e) {
                        ALog.d.tagFmt(TAG, "onRestoreInstanceState :: failed to restore fetcher = %s, e = %s",
                                entry.getKey(), e);
                    }
            }
        }
    }

    private void notifyFetchCompleted() {
        ALog.d.tagFmt(TAG, "notifyFetchCompleted :: onFetchCompletedListeners = %s", onFetchCompletedListeners);
        // Iterates over a copy, so a listener may add or remove listeners inside its callback
        // without breaking the loop.
        for (OnFetchCompletedListener listener : new ArrayList<OnFetchCompletedListener>(onFetchCompletedListeners))
            listener.onFetchCompleted();
    }

    private boolean getSucceededStateFor(Class<? extends BaseWxFetcher> fetcherClass) {
        boolean succeededState= false;
        // Takes the flag of the first reporting fetcher that is an instance of the class, and
        // false if none has reported.
        for (Map.Entry<BaseWxFetcher, Boolean> entry: fetchersFetchSucceeded.entrySet()) {
            if (fetcherClass.isInstance(entry.getKey())) {
                succeededState= entry.getValue();
                break;
            }
        }
        ALog.d.tagFmt(TAG, "getFetchSucceededStateFor :: fetcherClass = %s, succeededState = %b", fetcherClass, succeededState);
        return succeededState;
    }

    private Object getDataFor(Class<? extends BaseWxFetcher> fetcherClass) {
        Object data= null;
        for (BaseWxFetcher fetcher: fetchers)
            if (fetcherClass.isInstance(fetcher)) {
                data= fetcher.getLastFetchedData();
                break;
            }
        ALog.d.tagFmt(TAG, "getDataFor :: fetcherClass = %s, data = %s", fetcherClass, data);
        return data;
    }

    static class State implements Parcelable {

        public static final Parcelable.Creator<WeatherTourDataFetcher.State> CREATOR= new Parcelable.Creator<WeatherTourDataFetcher.State>() {
            public WeatherTourDataFetcher.State createFromParcel(Parcel parcel) {
                return new WeatherTourDataFetcher.State(parcel);
            }

            public WeatherTourDataFetcher.State[] newArray(int size) {
                return new WeatherTourDataFetcher.State[size];
            }
        };

        /**
         * A linked map keeps the list order of the fetchers, so restored fetchers come back in the
         * same order.
         */
        private final Map<Class<? extends BaseWxFetcher>, Parcelable> fetchersState= new LinkedHashMap<Class<? extends BaseWxFetcher>, Parcelable>();

        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Layout is the entry count, then for each entry the class as a Serializable followed
            // by the fetcher snapshot. The Parcel constructor reads in exactly this order.
            dest.writeInt(fetchersState.size());
            for (Map.Entry<Class<? extends BaseWxFetcher>, Parcelable> entry: fetchersState.entrySet()) {
                dest.writeSerializable(entry.getKey());
                dest.writeParcelable(entry.getValue(), flags);
            }
        }

        State(Parcel parcel) {
            int mapSize= parcel.readInt();
            for (int nextEntryIndex= 0; nextEntryIndex < mapSize; ++nextEntryIndex)
                fetchersState.put((Class<? extends BaseWxFetcher>) parcel.readSerializable(),
                        parcel.readParcelable(getClass().getClassLoader()));
        }

        State(WeatherTourDataFetcher weatherTourDataFetcher) {
            for (BaseWxFetcher fetcher : weatherTourDataFetcher.fetchers)
                fetchersState.put(fetcher.getClass(), fetcher.createStateSnapshot());
        }

    }

}
