/*
 * Keeps named lists of observers in one static map guarded by the class lock. dispatch delivers to
 * a copy of the list on the main thread, at once when already there and posted otherwise.
 */
package zalrazo.events;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-process events by name ("com.zalrazo.pha.channel.selection.change", ...), delivered to the
 * observers on the main thread.
 */
public final class NotificationCenter {

    public interface Observer {
        void onNotification(Object data);
    }

    private static final Map<String, List<Observer>> observers = new HashMap<>();

    private NotificationCenter() {
    }

    public static synchronized void addObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list == null) {
            list = new ArrayList<>();
            observers.put(name, list);
        }
        // Duplicates are not checked, so an observer added twice is called twice per dispatch.
        list.add(observer);
    }

    public static synchronized void removeObserver(String name, Observer observer) {
        List<Observer> list = observers.get(name);
        if (list != null) {
            // Removes one occurrence; an emptied list stays in the map.
            list.remove(observer);
        }
    }

    public static void dispatch(String name, Object data) {
        final List<Observer> targets;
        synchronized (NotificationCenter.class) {
            List<Observer> list = observers.get(name);
            // Copying under the lock lets observers add or remove themselves during delivery
            // without changing this round.
            targets = list == null ? new ArrayList<>() : new ArrayList<>(list);
        }
        Runnable deliver = () -> {
            for (Observer observer : targets) {
                observer.onNotification(data);
            }
        };
        // From the main thread, delivery finishes before dispatch returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            deliver.run();
        } else {
            new Handler(Looper.getMainLooper()).post(deliver);
        }
    }
}
