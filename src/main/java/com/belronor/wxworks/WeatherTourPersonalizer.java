/*
 * Builds the personalized tour. It copies the original item list and drops items the fetcher lacks
 * data for, then items whose showMe declines. Each remaining item then gets a background name that
 * differs from its predecessor's. Completion is not reported at once: a message is posted with a
 * two-second delay and the listeners are notified when it arrives. A new personalize call within
 * that window replaces the pending message, so listeners hear about it once. Callers read the
 * results through getPersonalizedWeatherTour and getBackgroundDrawableResName.
 */
package com.belronor.wxworks;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

class WeatherTourPersonalizer {
    interface OnPersonalizationCompletedListener {
        void onPersonalizationCompleted();
    }

    private static final String TAG = WeatherTourPersonalizer.class.getSimpleName();

    private static final int MSG_PERSONALIZE = 1;
    private static final long MSG_PERSONALIZE_DELAY = 2 * 1000L; // 2 seconds

    private static final String[] GENERIC_BACKGROUNDS = {
            "wxworks_weather_tour_background_generic_001",
            "wxworks_weather_tour_background_generic_002",
            "wxworks_weather_tour_background_generic_003",
            "wxworks_weather_tour_background_generic_004",
    };

    /**
     * Bound to the looper of the creating thread, so listeners are notified on that thread.
     */
    private final Handler handler =
            new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    boolean handled;

                    switch (msg.what) {
                        case MSG_PERSONALIZE:
                            notifyPersonalizationCompleted();
                            handled = true;
                            break;

                        default:
                            handled = false;
                    }

                    return handled;
                }
            });

    private final List<OnPersonalizationCompletedListener> listeners = new ArrayList<>();

    /**
     * Returned directly to callers and refilled in place by each personalize call.
     */
    private List<WeatherTourItem> personalizedWeatherTour = new ArrayList<>();
    /**
     * Keyed by item, so each item holds one background; personalize overwrites the entries for the
     * items it keeps.
     */
    private Map<WeatherTourItem, String> itemBackgrounds = new HashMap<>();

    void personalize(Context context,
                     List<WeatherTourItem> originalWeatherTour,
                     WxLocation location, WxLanguage language, WxUnit units,
                     WeatherTourDataFetcher dataFetcher) {
        ALog.d.tagFmt(TAG, "personalize :: context = %s, items = %s, location = %s, language = %s, units = %s, fetcher = %s",
                      context, originalWeatherTour, location, language, units, dataFetcher);

        // Working on a copy leaves the caller's list unmodified.
        personalizedWeatherTour.clear();
        personalizedWeatherTour.addAll(originalWeatherTour);

        // Remove items, which do not have an associated data
        Iterator<WeatherTourItem> dataIterator = personalizedWeatherTour.iterator();
        while (dataIterator.hasNext()) {
            WeatherTourItem item = dataIterator.next();
            if (!dataFetcher.hasAllDataFor(item)) {
                ALog.d.tagFmt(TAG, "personalize :: cannot show item = %s; some (all) data is not available", item);

                dataIterator.remove();
            } else {
                ALog.d.tagFmt(TAG, "personalize :: showing item = %s; all data is available", item);
            }
        }

        // Remove items, which do not want to be shown
        Iterator<WeatherTourItem> showIterator = personalizedWeatherTour.iterator();
        while (showIterator.hasNext()) {
            WeatherTourItem item = showIterator.next();
            // showMe receives the list as pruned so far, so it sees neither items lacking data nor
            // items removed earlier in this pass.
            if (!item.showMe(context, personalizedWeatherTour, location, language, units, dataFetcher)) {
                ALog.d.tagFmt(TAG, "personalize :: cannot show item = %s; item does not want to be shown", item);

                showIterator.remove();
            } else {
                ALog.d.tagFmt(TAG, "personalize :: showing item = %s; item wants to be shown", item);
            }
        }

        for (int i = 0; i < personalizedWeatherTour.size(); i++) {
            WeatherTourItem item = personalizedWeatherTour.get(i);

            String background;
            boolean chosenBackground = false;
            // Keeps drawing until the pick differs from the previous item's. For example, if the
            // previous item has generic_002, another 002 is redrawn and 004 is accepted; the first
            // item accepts any pick.
            while (!chosenBackground) {
                background = pickBackground(item);

                if (i == 0) {
                    itemBackgrounds.put(item, background);
                    chosenBackground = true;
                } else {
                    // The previous item's entry was written in the previous iteration of this
                    // loop.
                    String previousItemBackground = itemBackgrounds.get(personalizedWeatherTour.get(i - 1));
                    chosenBackground = !previousItemBackground.equals(background);
                    if (chosenBackground) {
                        itemBackgrounds.put(item, background);
                    }
                }
            }
        }

        // Removing before sending restarts the two-second window on repeated calls.
        handler.removeMessages(MSG_PERSONALIZE);
        handler.sendEmptyMessageDelayed(MSG_PERSONALIZE, MSG_PERSONALIZE_DELAY);
    }

    void addOnPersonalizationCompletedListener(OnPersonalizationCompletedListener listener) {
        ALog.d.tagFmt(TAG, "addOnPersonalizationCompletedListener :: listener = %s", listener);

        listeners.add(listener);
    }

    void removeOnPersonalizationCompletedListener(OnPersonalizationCompletedListener listener) {
        ALog.d.tagFmt(TAG, "removeOnPersonalizationCompletedListener :: listener = %s", listener);

        listeners.remove(listener);
    }

    List<WeatherTourItem> getPersonalizedWeatherTour() {
        return personalizedWeatherTour;
    }

    String getBackgroundDrawableResName(WeatherTourItem item) {
        ALog.d.tagFmt(TAG, "getBackgroundDrawableResName :: item = %s", item);

        return itemBackgrounds.get(item);
    }

    /** Gives the item the background that it had before, as in a restored tour. */
    void setBackgroundDrawableResName(WeatherTourItem item, String background) {
        itemBackgrounds.put(item, background);
    }

    private String pickBackground(WeatherTourItem item) {
        String background;

        // ENGAGE_VIDEO always gets its fixed background; every other item draws one of the generic
        // ones at random.
        switch (item) {
            case ENGAGE_VIDEO:
                background = "wxworks_weather_tour_background_engage";

                break;

            default:
                // Math.random is in [0, 1), so the index falls in 0 to 3; for example 0.73 * 4 =
                // 2.92 truncates to 2, which is generic_003.
                int random =
                        (int) (GENERIC_BACKGROUNDS.length * Math.random());
                background = GENERIC_BACKGROUNDS[random];

                break;
        }

        return background;
    }

    private void notifyPersonalizationCompleted() {
        ALog.d.tagMsg(TAG, "notifyPersonalizationCompleted");

        // Iterating over a copy lets a listener remove itself during the callback without a
        // ConcurrentModificationException.
        for (OnPersonalizationCompletedListener listener : new ArrayList<>(listeners)) {
            listener.onPersonalizationCompleted();
        }
    }
}
