/*
 * Holds public key strings, numeric codes and date patterns for other classes, plus three lookups
 * that turn forecast codes into icons. getWeatherIconFromCode and getMoonIconFromCode load a
 * Drawable through the given Context's resources, while getWXWorksIconFromCode returns only a
 * drawable resource id and so needs no Context. The lookups are plain switches with no shared
 * state, so their call order does not matter. Unmatched input gives null for numeric weather
 * codes, 0 for headline codes, and moon_fulmoon for moon phases. A null String code makes either
 * string switch throw NullPointerException before any case is tested.
 */
package com.belnotra.weather.app.common;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.belnotra.weather.app.R;

/**
 * Weather app specific constants are available here.
 */
public class WeatherAppConstants {

    public static final String STREAM_URL = "stream_url";
    /**
     * Unlike most fields here this is not final, so any class can reassign it at runtime and every
     * later reader sees the new value; the same holds for CLEAR_MAP_CACHE, WSI_UNIQUE_DEVICE_ID
     * and VIDEO_FRAGMENT.
     */
    public static String PRE_ROLL_COUNT = "pre_roll_count";
    public static String CLEAR_MAP_CACHE = "clear_map_cache";
    public static final String LOG_TAG = "PNSWeatherApp";
    /**
     * Read as a SimpleDateFormat pattern, Z is a numeric zone offset such as +0000 and HH is a
     * 24-hour hour, so text parsed with it must carry an explicit offset.
     */
    public static final String DATE_FORMAT_GMT = "EEE, dd MMM yyyy HH:mm:ss Z";
    public static final int VIEWUPDATE_DURATION = 500;
    public static final int REFRESH_DURATION = 900000;
    public static final int REFRESH_MSG = 1;
    /**
     * Read as a SimpleDateFormat pattern, hh is a 12-hour hour and aa the AM/PM marker, so a time
     * of 14:05:09 appears as 02:05:09 PM and parsing needs the marker to tell morning from
     * afternoon.
     */
    public static final String DATE_FORMAT_XML = "MM/dd/yyyy hh:mm:ss aa";
    /**
     * Unlike the pattern above, this one uses a two-digit year and a 24-hour HH, with colons as
     * the only separators, so 14:05:09 stays 14:05:09 and no AM/PM marker is expected.
     */
    public static final String DATE_FORMAT_XML_ALERT = "yy:MM:dd:HH:mm:ss";
    /**
     * The leading and trailing spaces are part of these alert text fragments, so any text joined
     * with them or split on them depends on those spaces staying exactly as written.
     */
    public static final String KALERT_TIME_PREFIX = " is in effect until ";
    public static final String KALERT_EXPIRE_TIME_PREFIX = " until ";
    public static final String KALERT_START_TIME_PREFIXX = "begins ";
    public static final String KMET_ALERT_TIME_PREFIX = "POSTED ";
    public static final String PLAYER_PLAY = "playerPlay";
    public static final String PLAYER_PAUSE = "playerPause";
    /**
     * Request codes such as this one and ACTIVITY_REQ_CODE_FOR_SOFT_LANDING should stay below
     * 65536, because support-library activities reject request codes that use more than the lower
     * 16 bits.
     */
    public static final int REQUEST_PERMISSION_ACCESS =  2452;

    //Video player events
    public static final String PLAYER_PLAY_RESUME = "playerResumePlay";
    public static final String ROTATE_HORIZONTAL = "rotateHorizontal";
    public static final String OPEN_FULL_SCREEN = "openFullScreen";
    public static final String ROTATE_VERTICAL = "rotateVertical";
    public static final String CLOSE_FULL_SCREEN = "closeFullScreen";
    public static final String AD_START = "adStart";
    public static final String AD_COMPLETE = "adComplete";
    public static final String AD_TAG = "WeatherAds";

    //graphanalytics contants
    public static final String GA_VIEW_MENU = "Menu";
    public static final String GA_EVENT_CATEGORY_REFRESH = "Data Refresh";
    public static final String PUSH_WSI_CHANNEL_CATEGORY = "NWS Watches and Warnings";
    public static final String PUSH_MET_CHANNEL_CATEGORY = "Meteorologist Updates";

    public static final String PUSH_NOTIFICATION_MESSAGE = "push-notification-message";
    public static final String PUSH_NOTIFICATION_ACTIVE = "push-notification-active";
    public static final String PUSH_NOTIFICATION_TRAY_ACTIVE = "push-notification-tray-active";
    public static final String APP_KILLED = "is-app-minimized";
    public static final String NOTIFICATION_CANCEL = "notification_cancelled";
    /**
     * These notification ids are separate int values; two notifications posted under the same id
     * replace each other, so new ids should not reuse any of these numbers.
     */
    public static final int SUMMARY_ID = 4536346;
    public static final int LIST_NOTIFICATION_ID = 2457824;
    public static final String RED_COLOR = "red";
    public static final String BLUE_COLOR = "blue";
    public static final String WSI_ALERT_DETAILS = "WSI_ALERT_DETAILS";
    public static final int WSI_PUSH_SUMMARY_ID=4257;
    public static String WSI_UNIQUE_DEVICE_ID = "WSI_UNIQUE_DEVICE_ID";
    public static final String WSI_UNPARSABLE_PUSH = "WSI_UN-PARSABLE_PUSH";

    //Play stores apk rating prompt.
    static final int APP_RATE_FIRST_REQUEST_LAUNCHES_UNTIL_PROMPT = 5;
    /**
     * The fields in this group without a public modifier are package-private, so only classes in
     * com.belnotra.weather.app.common can read them.
     */
    static final int APP_RATE_FIRST_REQUEST_DAYS_UNTIL_PROMPT = 7;
    /**
     * Key strings like these must stay the same wherever values are saved under them, since
     * renaming one leaves data stored under the old string unreachable.
     */
    static final String PREF_DAYS_UNTIL_PROMPT = "PrefDaysUntilPrompt";
    static final String PREF_LAUNCHES_UNTIL_PROMPT = "LaunchesUntilPrompt";
    static final String PREF_FIRST_RUN_CARNIVAL = "FirstRunCarnival";
    static final String PREF_IS_FIRST_REQUEST = "IsFirstRequest";
    public static final String PREF_FIRST_RUN = "FirstRun";
    static final String PREF_FIRST_RUN_TIME_STAMP = "FirstRunTimeStamp";
    public static final String HAS_PUSH_NOTIFICATION_OPENED_ATLEAST_ONCE = "hasPushNotificationOpenedAtleastOnce";

    public static final String MAP_TYPE = "map_type";
    public static final String UNIT_TYPE = "unit_type";

    public static final String BUNDLED_NOTIFICATION_ID = "bundled_push_id";
    public static final String DAI_LIVESTREAM_ASSETKEY = "Dai_LiveStream_Key";
    public static final String IS_LIVE_STREAM = "is_live_stream";

    public static String VIDEO_FRAGMENT = "VIDEO_FRAGMENT";
    public static final String SLIDING_MENU_FRAGMENT = "SLIDING_MENU_FRAGMENT";
    public static final String PINNED_VIDEO_FRAGMENT = "PINNED_VIDEO_FRAGMENT";

    public static final String YOU_TUBE_PLAY = "Play";
    public static final String YOU_TUBE_PAUSE = "Pause";
    public static final String YOU_TUBE_RESUME = "Resume";
    public static final String YOU_TUBE_COMPLETED = "Complete";
    public static final String YOU_TUBE_ERROR = "Error";
    public static final String YOU_TUBE_LOADED = "Loaded";
    public static final String YOU_TUBE_EVENT_CATEGORY = "YouTube Video";

    /******************* time in AM/PM format **************************/
    public static final String TIME_AM = "am";
    /**
     * Lower-case and upper-case markers are kept apart because string matching on them is
     * case-sensitive: "pm" and "PM" are different values.
     */
    public static final String TIME_PM = "pm";
    public static final String TIME_AM_CAPS = "AM";
    public static final String TIME_PM_CAPS = "PM";
    public static final String TIME_NOON = "NOON";  // at noon
    public static final String TIME_MIDNIGHT = "MIDNIGHT";  // at midnight


    /************* SoftLanding page Activity result Codes *******************************/
    public static final int ACTIVITY_REQ_CODE_FOR_SOFT_LANDING = 100;
    /**
     * The two soft-landing modes are distinct ints, so a receiver can tell a notification-driven
     * entry (1) from a network one (2) by comparing with these constants.
     */
    public static final int SOFT_LANDING_MODE_NOTIFICATION = 1;
    public static final int SOFT_LANDING_MODE_NETWORK = 2;
    public static final String INTENT_EXTRA_WSI_MESSAGE = "WSIMessageInfo";
    public static final String INTENT_EXTRA_SOFT_LANDING_MODE = "SoftLandingMode";
    public static final String INTENT_EXTRA_INFORMATION_MESSAGE = "MessageInfo";


    /*************** Are current location alerts enabled ********************/
    public static final String  IS_CURRENT_LOCATION_ALERTS_ENABLED = "is_current_location_alerts_enabled";

    /*********** Default Sliding menu *********************/
    public static final String LEFTDARWER_POS = "LEFTDRAWER_VAL";

    /*********** Tracked city ***************/
    public static final String TRACKED_CITY = "cityTracked";
    public static final String CURRENT_CITY = "CITY";
    public static final String CURRENT_LOCATION = "Current Location";
    public static final String TRACKED_CITY_LATITUDE = "location_lat";
    public static final String TRACKED_CITY_LONGITUDE = "location_lng";

    public static final String LOCATION_UPDATE_ACTION = "locationUpdates";
    public static final String ASSET_KEY = "asset_key";
    public static final String DAI_AD_TAG = "dai_ad_tag";
    public static final String DAI_DESCRIPTION_URL = "dai_description_url";
    public static final String DAI_EVENT_LABEL = "dai_event_label";
    public static final String DAI_PLAYER_VIDEO_EVENT = "DAI Livestream Event";

    /**
     * Subscription and unsubscription are told apart only by these two ints, 0 and 1.
     */
    public static final int K_SUBSCRIPTION = 0;
    public static final int K_UNSUBSCRIPTION = 1;

    public static final String FIREBASE_CONFIG_KEY = "firebase_config_key";
    public static final int I_TIMEINTERVAL_FOREGROUND_COMSCORE = 300;
     /**
      * Public, non-final and an array, so any class can both replace the array and change its
      * elements in place, and every reader sees those changes.
      */
     public static String [] WEATHER_TYPES = new String[] {"Warning", "Watch", "Tornado", "Hurricane", "Flash flood", "Tsunami", "Tropical Storm", "Thunderstorm",  "Storm", "Severe Weather", "Advisory"};
    /**
     * As a static final boolean constant, any if (LOCAL_LOG) test is a compile-time constant
     * expression, so with false the guarded code is dropped from builds.
     */
    public static final boolean LOCAL_LOG = false;

    /**
     * Also a mutable shared array; code that uses an index into it relies on this element order,
     * so entries should only be appended.
     */
    public static String [] mapTypeArray = new String[] {"Satellite", "Satellite (Dark)", "Simple", "Simple (Dark)"};


    /**
     * Constants are declared in the order 3, 5, 7, 6, so ordinal() does not follow the numeric
     * value: TYPE_SIX has ordinal 3 but value 6, and comparisons against numbers must use
     * getValue().
     */
    public enum WSIAlertType {
        TYPE_THREE(3),
        TYPE_FIVE(5),
        TYPE_SEVEN(7),
        TYPE_SIX(6);
        private final int value;

        private WSIAlertType(int value) {
            this.value = value;
        }

        /**
         * Returns the number fixed at construction, which callers compare with incoming alert type
         * numbers instead of relying on ordinal().
         */
        public int getValue() {
            return value;
        }
    }

    /**
     * Maps a numeric condition code to its icon by loading the matching drawable through
     * context.getResources(). The codes are not contiguous: 65 and 66 have cases but 68 and 71 do
     * not, so a code without a case, or one above 116, returns null and callers must check for it.
     */
    public static Drawable getWeatherIconFromCode(Context context, int code) {
        // Starts as null so a code that matches no case falls through the switch and is returned
        // unchanged.
        Drawable icon = null;
        // Each matched case calls getDrawable anew, so repeated calls with the same code return
        // separately loaded Drawable objects.
        switch (code) {
            case 65:
                icon = context.getResources().getDrawable(R.drawable.icon_65);
                break;
            case 66:
                icon = context.getResources().getDrawable(R.drawable.icon_66);
                break;
            case 67:
                icon = context.getResources().getDrawable(R.drawable.icon_67);
                break;
            case 69:
                icon = context.getResources().getDrawable(R.drawable.icon_69);
                break;
            case 70:
                icon = context.getResources().getDrawable(R.drawable.icon_70);
                break;
            case 72:
                icon = context.getResources().getDrawable(R.drawable.icon_72);
                break;
            case 74:
                icon = context.getResources().getDrawable(R.drawable.icon_74);
                break;
            case 76:
                icon = context.getResources().getDrawable(R.drawable.icon_76);
                break;
            case 77:
                icon = context.getResources().getDrawable(R.drawable.icon_77);
                break;
            case 78:
                icon = context.getResources().getDrawable(R.drawable.icon_78);
                break;
            case 79:
                icon = context.getResources().getDrawable(R.drawable.icon_79);
                break;
            case 80:
                icon = context.getResources().getDrawable(R.drawable.icon_80);
                break;
            case 82:
                icon = context.getResources().getDrawable(R.drawable.icon_82);
                break;
            case 83:
                icon = context.getResources().getDrawable(R.drawable.icon_83);
                break;
            case 84:
                icon = context.getResources().getDrawable(R.drawable.icon_84);
                break;
            case 85:
                icon = context.getResources().getDrawable(R.drawable.icon_85);
                break;
            case 87:
                icon = context.getResources().getDrawable(R.drawable.icon_87);
                break;
            case 88:
                icon = context.getResources().getDrawable(R.drawable.icon_88);
                break;
            case 89:
                icon = context.getResources().getDrawable(R.drawable.icon_89);
                break;
            case 90:
                icon = context.getResources().getDrawable(R.drawable.icon_90);
                break;
            case 95:
                icon = context.getResources().getDrawable(R.drawable.icon_95);
                break;
            case 96:
                icon = context.getResources().getDrawable(R.drawable.icon_96);
                break;
            case 97:
                icon = context.getResources().getDrawable(R.drawable.icon_97);
                break;
            case 98:
                icon = context.getResources().getDrawable(R.drawable.icon_98);
                break;
            case 99:
                icon = context.getResources().getDrawable(R.drawable.icon_99);
                break;
            case 101:
                icon = context.getResources().getDrawable(R.drawable.icon_101);
                break;
            case 102:
                icon = context.getResources().getDrawable(R.drawable.icon_102);
                break;
            case 103:
                icon = context.getResources().getDrawable(R.drawable.icon_103);
                break;
            case 104:
                icon = context.getResources().getDrawable(R.drawable.icon_104);
                break;
            case 105:
                icon = context.getResources().getDrawable(R.drawable.icon_105);
                break;
            case 106:
                icon = context.getResources().getDrawable(R.drawable.icon_106);
                break;
            case 107:
                icon = context.getResources().getDrawable(R.drawable.icon_107);
                break;
            case 108:
                icon = context.getResources().getDrawable(R.drawable.icon_108);
                break;
            case 109:
                icon = context.getResources().getDrawable(R.drawable.icon_109);
                break;
            case 110:
                icon = context.getResources().getDrawable(R.drawable.icon_110);
                break;
            case 111:
                icon = context.getResources().getDrawable(R.drawable.icon_111);
                break;
            case 112:
                icon = context.getResources().getDrawable(R.drawable.icon_112);
                break;
            case 114:
                icon = context.getResources().getDrawable(R.drawable.icon_114);
                break;
            case 116:
                icon = context.getResources().getDrawable(R.drawable.icon_116);
                break;
        }
        return icon;
    }

    /**
     * Maps a headline icon name to a drawable resource id without loading it, so no Context is
     * needed. Matching is exact and case-sensitive String equality; a null code throws
     * NullPointerException, and an unknown name returns 0, which is not a valid resource id.
     */
    public static int getWXWorksIconFromCode(String code) {
        int icon = 0;
        // Most case labels are the drawable name minus the wxworks_ prefix, for example
        // "headlinefogthumb" gives wxworks_headlinefogthumb.
        switch (code) {
            case "headlineairpollutionthumb":
                icon = R.drawable.wxworks_headlineairpollutionthumb;
                break;
            case "headlineadvisory":
                icon = R.drawable.wxworks_headlineadvisory;
                break;
            case "headlineairportdelaysthumb":
                icon = R.drawable.wxworks_headlineairportdelaysthumb;
                break;
            case "headlineallergiesthumb":
                icon = R.drawable.wxworks_headlineallergiesthumb;
                break;
            case "headlineavalanchethumb":
                icon = R.drawable.wxworks_headlineavalanchethumb;
                break;
            case "headlinebaseballthumb":
                icon = R.drawable.wxworks_headlinebaseballthumb;
                break;
            case "headlinebasketballthumb":
                icon = R.drawable.wxworks_headlinebasketballthumb;
                break;
            case "headlineblizzardthumb":
                icon = R.drawable.wxworks_headlineblizzardthumb;
                break;
            case "headlineclosingsthumb":
                icon = R.drawable.wxworks_headlineclosingsthumb;
                break;
            case "headlinecoastalfloodingthumb":
                icon = R.drawable.wxworks_headlinecoastalfloodingthumb;
                break;
            case "headlinedefaultthumb":
                icon = R.drawable.wxworks_headlinedefaultthumb;
                break;
            case "headlinedocumentthumb":
                icon = R.drawable.wxworks_headlinedocumentthumb;
                break;
            case "headlineduststormthumb":
                icon = R.drawable.wxworks_headlineduststormthumb;
                break;
            case "headlineearthquakethumb":
                icon = R.drawable.wxworks_headlineearthquakethumb;
                break;
            case "headlineextremecoldthumb":
                icon = R.drawable.wxworks_headlineextremecoldthumb;
                break;
            case "headlinefirethumb":
                icon = R.drawable.wxworks_headlinefirethumb;
                break;
            case "headlinefloodingthumb":
                icon = R.drawable.wxworks_headlinefloodingthumb;
                break;
            case "headlinefogthumb":
                icon = R.drawable.wxworks_headlinefogthumb;
                break;
            case "headlinefrostthumb":
                icon = R.drawable.wxworks_headlinefrostthumb;
                break;
            case "headlinegolfthumb":
                icon = R.drawable.wxworks_headlinegolfthumb;
                break;
            case "headlineheatthumb":
                icon = R.drawable.wxworks_headlineheatthumb;
                break;
            case "headlineheavyrainthumb":
                icon = R.drawable.wxworks_headlineheavyrainthumb;
                break;
            case "headlinehighsurfthumb":
                icon = R.drawable.wxworks_headlinehighsurfthumb;
                break;
            case "headlinehighwindthumb":
                icon = R.drawable.wxworks_headlinehighwindthumb;
                break;
            case "headlinehockeythumb":
                icon = R.drawable.wxworks_headlinehockeythumb;
                break;
            case "headlinelightningthumb":
                icon = R.drawable.wxworks_headlinelightningthumb;
                break;
            case "headlinemap":
                icon = R.drawable.wxworks_headlinemap;
                break;
            case "headlinemarinethumb":
                icon = R.drawable.wxworks_headlinemarinethumb;
                break;
            case "headlinemixedprecip":
                icon = R.drawable.wxworks_headlinemixedprecip;
                break;
            case "headlinenews":
                icon = R.drawable.wxworks_headlinenews;
                break;

            case "headlineprecipthumb":
                icon = R.drawable.wxworks_headlineprecipthumb;
                break;
            case "headlinerainthumb":
                icon = R.drawable.wxworks_headlinerainthumb;
                break;
            case "headlineschool":
                icon = R.drawable.wxworks_headlineschool;
                break;
            case "headlineseveretstormsthumb":
                icon = R.drawable.wxworks_headlineseveretstormsthumb;
                break;
            case "headlinesnowthumb":
                icon = R.drawable.wxworks_headlinesnowthumb;
                break;
            case "headlinesoccerthumb":
                icon = R.drawable.wxworks_headlinesoccerthumb;
                break;

            case "headlinestatement":
                icon = R.drawable.wxworks_headlinestatement;
                break;

            case "headlinetennis":
                icon = R.drawable.wxworks_headlinetennis;
                break;

            case "headlinethunderstormthumb":
                icon = R.drawable.wxworks_headlinethunderstormthumb;
                break;
            case "headlinetornadothumb":
                icon = R.drawable.wxworks_headlinetornadothumb;
                break;
            case "headlinetrafficthumb":
                icon = R.drawable.wxworks_headlinetrafficthumb;
                break;
            case "headlinetropicalthumb":
                icon = R.drawable.wxworks_headlinetropicalthumb;
                break;
            case "headlinetsunamithumb":
                icon = R.drawable.wxworks_headlinetsunamithumb;
                break;
            // This label keeps the wxworks_ prefix, so only "wxworks_headlinevideo" matches and
            // "headlinevideo" returns 0.
            case "wxworks_headlinevideo":
                icon = R.drawable.wxworks_headlinevideo;
                break;
            // Both spellings, with and without the prefix, fall through to the same warning
            // drawable.
            case "wxworks_headlinewarning":
            case "headlinewarning":
                icon = R.drawable.wxworks_headlinewarning;
                break;
            case "headlinewinterthumb":
                icon = R.drawable.wxworks_headlinewinterthumb;
                break;
            case "headlineicyconditionsthumb":
                icon = R.drawable.wxworks_headlineicyconditionsthumb;
                break;
        }
        // A return of 0 means no case matched; a caller that passes 0 on as a resource id will not
        // find a drawable for it.
        return icon;
    }

    /**
     * Maps a moon-phase name to its drawable by exact, case-sensitive matching. The default branch
     * loads moon_fulmoon for any unknown name, so "full" in lower case or an empty string still
     * gets the same image as "Full"; a null code throws NullPointerException.
     */
    public static Drawable getMoonIconFromCode(Context context, String code) {
        Drawable icon = null;
        switch (code) {
            case "Waning Gibbous":
                icon = context.getResources().getDrawable(R.drawable.moon_waninggibbous);
                break;
            case "Last Quarter":
                icon = context.getResources().getDrawable(R.drawable.moon_lastquarter);
                break;
            case "First Quarter":
                icon = context.getResources().getDrawable(R.drawable.moon_firstquarter);
                break;
            case "Waning Crescent":
                icon = context.getResources().getDrawable(R.drawable.moon_waningcrescent);
                break;
            case "New":
                icon = context.getResources().getDrawable(R.drawable.moon_newmoon);
                break;
            case "Waxing Crescent":
                icon = context.getResources().getDrawable(R.drawable.moon_waxingcrescent);
                break;
            case "Waxing Gibbous":
                icon = context.getResources().getDrawable(R.drawable.moon_waxinggibbous);
                break;
            case "Full":
                icon = context.getResources().getDrawable(R.drawable.moon_fulmoon);
                break;
            // "Third Quarter" and "Last Quarter" load the same moon_lastquarter drawable, so
            // either spelling from the data gives the same image.
            case "Third Quarter":
                icon = context.getResources().getDrawable(R.drawable.moon_lastquarter);
                break;
            // Without this default, an unmatched name would return the initial null.
            default:
                icon = context.getResources().getDrawable(R.drawable.moon_fulmoon);

        }
        return icon;
    }
}
