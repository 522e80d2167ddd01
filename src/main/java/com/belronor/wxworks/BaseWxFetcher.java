package com.belronor.wxworks;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A fetcher of one WxWorks service: {@link #fetch()} loads it off the main thread and hands the result to
 * every listener on the main thread; auto-fetch fetches at once and again at the service's refresh interval.
 * A {@link State} snapshot restores a fetcher with its last data (each fetcher has a public (State) constructor).
 */
public abstract class BaseWxFetcher<T> implements WxFetcher<T> {

    private final String tag = getClass().getSimpleName();
    private final WxService service;
    private final Set<WxFetcher.Listener<T>> listeners = new LinkedHashSet<>();
    private final Runnable autoFetch = new Runnable() {
        @Override
        public void run() {
            fetch();
            WxWorks.MAIN.postDelayed(this, service.refreshMilli);
        }
    };
    private T lastFetchedData;

    BaseWxFetcher(WxService service) {
        this.service = service;
    }

    BaseWxFetcher(WxService service, State state) {
        this(service);
        lastFetchedData = restore(state.values.get(0));
    }

    /** The values a snapshot keeps: the last fetched data, then what the fetcher needs to fetch again. */
    List<Object> snapshot() {
        List<Object> values = new ArrayList<>();
        values.add(lastFetchedData);
        return values;
    }

    /** The last fetched data from its snapshot value. */
    @SuppressWarnings("unchecked")
    T restore(Object saved) {
        return (T) saved;
    }

    public Parcelable createStateSnapshot() {
        return new State(snapshot());
    }

    /** Requests the service and turns its answer into the data; runs off the main thread. */
    abstract T load() throws Exception;

    WxService getService() {
        return service;
    }

    public void addFetchListener(WxFetcher.Listener<T> listener) {
        listeners.add(listener);
    }

    public void removeFetchListener(WxFetcher.Listener<T> listener) {
        listeners.remove(listener);
    }

    public void fetch() {
        ALog.d.tagMsg(tag, "fetch");
        WxWorks.EXECUTOR.execute(() -> {
            T data = null;
            Throwable error = null;
            try {
                data = load();
            } catch (Throwable e) {
                error = e;
            }
            final T fetched = data;
            final Throwable failure = error;
            WxWorks.MAIN.post(() -> onFetched(fetched, failure));
        });
    }

    public void startAutoFetch() {
        ALog.d.tagFmt(tag, "startAutoFetch :: interval = %d ms", service.refreshMilli);
        WxWorks.MAIN.removeCallbacks(autoFetch);
        WxWorks.MAIN.post(autoFetch);
    }

    public void stopAutoFetch() {
        ALog.d.tagMsg(tag, "stopAutoFetch");
        WxWorks.MAIN.removeCallbacks(autoFetch);
    }

    /** The data of the last successful fetch, or null. */
    public T getLastFetchedData() {
        return lastFetchedData;
    }

    private void onFetched(T data, Throwable error) {
        ALog.d.tagFmt(tag, "onFetchCompleted :: data = %s, error = %s", data, error);
        if (error == null)
            lastFetchedData = data;
        // A copy, so that a listener may remove itself while being called.
        for (WxFetcher.Listener<T> listener : new ArrayList<>(listeners))
            listener.onFetchCompleted(this, data, error);
    }

    public static class State implements Parcelable {

        public static final Creator<State> CREATOR = new Creator<State>() {
            @Override
            public State createFromParcel(Parcel parcel) {
                return new State(parcel.readArrayList(State.class.getClassLoader()));
            }

            @Override
            public State[] newArray(int size) {
                return new State[size];
            }
        };

        final List<Object> values;

        State(List<Object> values) {
            this.values = values;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeList(values);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof State && values.equals(((State) o).values);
        }

        @Override
        public int hashCode() {
            return values.hashCode();
        }
    }
}
