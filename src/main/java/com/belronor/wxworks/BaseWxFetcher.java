package com.belronor.wxworks;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * A fetcher of one WxWorks service: {@link #fetch()} loads it off the main thread and hands the result to
 * every listener on the main thread; auto-fetch fetches at once and again at the service's refresh interval.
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
}
