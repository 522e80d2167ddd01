package com.belronor.wxworks;

import android.content.Context;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * WeatherTourItem enum class holds all the logic for every weather view
 * Every constant must define the following abstract parts:
 *
 * createViewHolder - defines creation of every view
 * createState - builds the item state from the fetched data
 *
 * fetcherClasses may be overridden to return the fetchers whose data the item needs
 */
enum WeatherTourItem {

    /**
     * Arguments are id, display time and child. 15000 ms keeps this item on screen for 15 s.
     */
    CURRENTS(0, 15000, null) {
        @Override
        WeatherTourItemViewHolder createViewHolder(WxWeatherTourWidget parent, ViewGroup container) {
            return new WeatherTourItemCurrentsViewHolder(parent, container);
        }

        @Override
        List<Class<? extends BaseWxFetcher>> fetcherClasses() {
            List<Class<? extends BaseWxFetcher>> fetchers= new ArrayList<Class<? extends BaseWxFetcher>>();
            fetchers.add(WxCurrentFetcher.class);
            return fetchers;
        }

        @Override
        WeatherTourItemState createState(WeatherTourDataFetcher weatherTourDataFetcher) {
            Map<Class<? extends BaseWxFetcher>, Object> fetchedData= weatherTourDataFetcher.getWeatherTourItemData(this);
            WxAlertHeadlines alertHeadlines= (WxAlertHeadlines) fetchedData.get(WxAlertsFetcher.class);
            WxCurrentConditions currentConditions= (WxCurrentConditions) fetchedData.get(WxCurrentFetcher.class);
            return new WeatherTourItemCurrentsState(alertHeadlines, currentConditions);
        }
    },

    HOURLY(1, 13000, null) {
        @Override
        WeatherTourItemViewHolder createViewHolder(WxWeatherTourWidget parent, ViewGroup container) {
            return new WeatherTourItemHourlyViewHolder(parent, container);
        }

        @Override
        List<Class<? extends BaseWxFetcher>> fetcherClasses() {
            List<Class<? extends BaseWxFetcher>> fetchers= new ArrayList<Class<? extends BaseWxFetcher>>();
            fetchers.add(WxHourlyFetcher.class);
            return fetchers;
        }

        @Override
        WeatherTourItemState createState(WeatherTourDataFetcher weatherTourDataFetcher) {
            Map<Class<? extends BaseWxFetcher>, Object> fetchedData= weatherTourDataFetcher.getWeatherTourItemData(this);
            WxAlertHeadlines alertHeadlines= (WxAlertHeadlines) fetchedData.get(WxAlertsFetcher.class);
            WxHourlyForecast hourlyForecast= (WxHourlyForecast) fetchedData.get(WxHourlyFetcher.class);
            return new WeatherTourItemHourlyState(alertHeadlines, hourlyForecast);
        }
    },

    /**
     * No fetcher classes, so hasAllDataFor is always true for this item.
     */
    DAY_PARTS(2, 14000, null) {
        @Override
        WeatherTourItemViewHolder createViewHolder(WxWeatherTourWidget parent, ViewGroup container) {
            return new WeatherTourItemDayPartsViewHolder(parent, container);
        }

        @Override
        List<Class<? extends BaseWxFetcher>> fetcherClasses() {
            return new ArrayList<Class<? extends BaseWxFetcher>>();
        }

        @Override
        WeatherTourItemState createState(WeatherTourDataFetcher weatherTourDataFetcher) {
            Map<Class<? extends BaseWxFetcher>, Object> fetchedData= weatherTourDataFetcher.getWeatherTourItemData(this);
            WxAlertHeadlines alertHeadlines= (WxAlertHeadlines) fetchedData.get(WxAlertsFetcher.class);
            return new WeatherTourItemDayPartsState(alertHeadlines);
        }
    },

    /**
     * DAY_PARTS must be declared above this constant. Naming a later constant here would be an
     * illegal forward reference.
     */
    SEVEN_DAY(3, 14000, DAY_PARTS) {
        @Override
        WeatherTourItemViewHolder createViewHolder(WxWeatherTourWidget parent, ViewGroup container) {
            return new WeatherTourItem7DayViewHolder(parent, container);
        }

        @Override
        List<Class<? extends BaseWxFetcher>> fetcherClasses() {
            List<Class<? extends BaseWxFetcher>> fetchers= new ArrayList<Class<? extends BaseWxFetcher>>();
            fetchers.add(WxDailyFetcher.class);
            return fetchers;
        }

        @Override
        WeatherTourItemState createState(WeatherTourDataFetcher weatherTourDataFetcher) {
            Map<Class<? extends BaseWxFetcher>, Object> fetchedData= weatherTourDataFetcher.getWeatherTourItemData(this);
            WxAlertHeadlines alertHeadlines= (WxAlertHeadlines) fetchedData.get(WxAlertsFetcher.class);
            WxDailyForecast dailyForecast = (WxDailyForecast) fetchedData.get(WxDailyFetcher.class);
            return new WeatherTourItemSevenDayState(alertHeadlines, dailyForecast);
        }
    },

    ENGAGE_VIDEO(4, 12000, null) {
        @Override
        WeatherTourItemViewHolder createViewHolder(WxWeatherTourWidget parent, ViewGroup container){
            return new WeatherTourItemEngageVideoViewHolder(parent, container);
        }

        @Override
        List<Class<? extends BaseWxFetcher>> fetcherClasses() {
            List<Class<? extends BaseWxFetcher>> fetchers= new ArrayList<Class<? extends BaseWxFetcher>>();
            fetchers.add(WxHeadlinesFetcher.class);
            return fetchers;
        }

        @Override
        WeatherTourItemState createState(WeatherTourDataFetcher weatherTourDataFetcher) {
            Map<Class<? extends BaseWxFetcher>, Object> fetchedData= weatherTourDataFetcher.getWeatherTourItemData(this);
            // The fetched value is cast to a raw Set, so element types are unchecked.
            Set engageHeadlines= (Set) fetchedData.get(WxHeadlinesFetcher.class);
            return new WeatherTourItemEngageVideoState(engageHeadlines);
        }
    },

    WEEKEND(5, 14000, null) {
        @Override
        WeatherTourItemViewHolder createViewHolder(WxWeatherTourWidget parent, ViewGroup container) {
            return new WeatherTourItemWeekendViewHolder(parent, container);
        }

        @Override
        List<Class<? extends BaseWxFetcher>> fetcherClasses() {
            return new ArrayList<Class<? extends BaseWxFetcher>>();
        }

        @Override
        WeatherTourItemState createState(WeatherTourDataFetcher weatherTourDataFetcher) {
            Map<Class<? extends BaseWxFetcher>, Object> fetchedData= weatherTourDataFetcher.getWeatherTourItemData(this);
            WxAlertHeadlines alertHeadlines= (WxAlertHeadlines) fetchedData.get(WxAlertsFetcher.class);
            return new WeatherTourItemWeekendState(alertHeadlines);
        }
    },

    /**
     * Uses the default empty fetcherClasses, so no data is required.
     */
    MAP(6, 11000, null) {
        @Override
        WeatherTourItemViewHolder createViewHolder(WxWeatherTourWidget parent, ViewGroup container) {
            return new WeatherTourItemMapViewHolder(parent, container);
        }

        @Override
        WeatherTourItemState createState(WeatherTourDataFetcher weatherTourDataFetcher) {
            return new WeatherTourItemMapState();
        }
    },

    /**
     * INTRO and OUTRO return null for both view holder and state, so callers must handle null.
     * They show for 5000 ms, 5 s each.
     */
    INTRO(7, 5000, null) {
        @Override
        WeatherTourItemViewHolder createViewHolder(WxWeatherTourWidget parent, ViewGroup container) {
            return null;
        }

        @Override
        WeatherTourItemState createState(WeatherTourDataFetcher weatherTourDataFetcher) {
            return null;
        }
    },

    OUTRO(8, 5000, null) {
        @Override
        WeatherTourItemViewHolder createViewHolder(WxWeatherTourWidget parent, ViewGroup container) {
            return null;
        }

        @Override
        WeatherTourItemState createState(WeatherTourDataFetcher weatherTourDataFetcher) {
            return null;
        }
    };

    /** unique id of the item */
    final int id;

    /** defines how many milliseconds the item is displayed on the screen */
    final long displayTimeMillis;

    /** optional child item, or null */
    final WeatherTourItem child;

    /** returns true if this item has a child */
    boolean hasChild() {
        return child != null;
    }

    /** if it needs fetchers it returns a non empty list of the fetcher classes to instantiate */
    List<Class<? extends BaseWxFetcher>> fetcherClasses() {
        // The empty list is immutable; callers must not add to it.
        return Collections.emptyList();
    }

    /** if returns false, it means that the item must be skipped */
    boolean showMe(Context context, List<WeatherTourItem> weatherTourItems,
                   WxLocation location, WxLanguage language, WxUnit unit, WeatherTourDataFetcher dataFetcher) {
        // By default every item is shown.
        return true;
    }

    /**
     * @param id a non-negative number representing the weather tour item (0,1,2, ...)
     * @param displayTimeMillis the time in ms the weather tour item is displayed on screen
     * @param child [optional] initialized by sending the child Weather Tour Item else null
     */
    WeatherTourItem(int id, long displayTimeMillis, WeatherTourItem child) {
        this.id = id;
        this.displayTimeMillis = displayTimeMillis;
        this.child = child;
    }

    /**
     * @param weatherTourDataFetcher source of the fetched data
     * @return item state - every item has its own state
     */
    abstract WeatherTourItemState createState(WeatherTourDataFetcher weatherTourDataFetcher);

    /**
     * @param parent container widget
     * @param container the parent ViewGroup that used to inflate the child view
     */
    abstract WeatherTourItemViewHolder createViewHolder(WxWeatherTourWidget parent, ViewGroup container);

    /**
     * @param wxwId a non-negative number representing the weather tour item
     * @return associated WeatherTourItem enum class
     */
    static WeatherTourItem valueOfID(int wxwId) {
        // Linear search in declaration order; the first matching id wins. Returns null for an
        // unknown id.
        WeatherTourItem result = null;
        for (WeatherTourItem item: WeatherTourItem.values())
            if (item.id == wxwId) {
                result = item;
                break;
            }
        return result;
    }

}
