package zalrazo.adapters;

/**
 * Receives the result of a request on the main thread: the decoded body, or null with error set.
 */
public interface RequestCallback<T> {
    void onComplete(T data, boolean error);
}
