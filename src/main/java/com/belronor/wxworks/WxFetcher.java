package com.belronor.wxworks;

/**
 * A source of WxWorks data of type T that reports each fetch to its listeners.
 */
public interface WxFetcher<T> {

    interface Listener<T> {
        /** Called on the main thread after each fetch, with the data or the error that ended it. */
        void onFetchCompleted(WxFetcher<T> fetcher, T data, Throwable error);
    }
}
