/*
 * Maps the alert codes of pushes to display names through one static table filled when the class
 * loads. getWeatherConfigValue is a plain lookup in that table, so every instance reads the same
 * entries.
 */
package com.belnotra.weather.app.common;

import java.util.HashMap;

/**
 * Translates the alert code of a WSI push (its locKey, an NWS phenomenon.significance code) into
 * the alert's display name.
 */
public class WSI_NWSAlertsTable {

    /**
     * Written only in the static block below and only read afterwards; class initialization
     * completes before any instance can call getWeatherConfigValue, so lookups see every entry.
     */
    private static final HashMap<String, String> hashMapOfAlerts = new HashMap<>();

    static {
        // Most keys are a two-letter phenomenon, a dot and a significance letter, with W for
        // warning, A for watch and Y for advisory. So TO.W and TO.A name the warning and the watch
        // for the same hazard.
        hashMapOfAlerts.put("TO.W", "Tornado Warning");
        hashMapOfAlerts.put("TO.A", "Tornado Watch");
        hashMapOfAlerts.put("SV.W", "Severe Thunderstorm Warning");
        hashMapOfAlerts.put("SV.A", "Severe Thunderstorm Watch");
        hashMapOfAlerts.put("FF.W", "Flash Flood Warning");
        hashMapOfAlerts.put("FF.A", "Flash Flood Watch");
        hashMapOfAlerts.put("FA.W", "Flood Warning");
        hashMapOfAlerts.put("FA.A", "Flood Watch");
        hashMapOfAlerts.put("FA.Y", "Flood Advisory");
        hashMapOfAlerts.put("HU.W", "Hurricane Warning");
        hashMapOfAlerts.put("HU.A", "Hurricane Watch");
        hashMapOfAlerts.put("TR.W", "Tropical Storm Warning");
        hashMapOfAlerts.put("TR.A", "Tropical Storm Watch");
        hashMapOfAlerts.put("SS.W", "Storm Surge Warning");
        hashMapOfAlerts.put("SS.A", "Storm Surge Watch");
        hashMapOfAlerts.put("TS.W", "Tsunami Warning");
        hashMapOfAlerts.put("TS.A", "Tsunami Watch");
        hashMapOfAlerts.put("WS.W", "Winter Storm Warning");
        hashMapOfAlerts.put("WS.A", "Winter Storm Watch");
        hashMapOfAlerts.put("WW.Y", "Winter Weather Advisory");
        hashMapOfAlerts.put("BZ.W", "Blizzard Warning");
        hashMapOfAlerts.put("IS.W", "Ice Storm Warning");
        hashMapOfAlerts.put("HW.W", "High Wind Warning");
        hashMapOfAlerts.put("WI.Y", "Wind Advisory");
        hashMapOfAlerts.put("EH.W", "Excessive Heat Warning");
        hashMapOfAlerts.put("HT.Y", "Heat Advisory");
        hashMapOfAlerts.put("FZ.W", "Freeze Warning");
        hashMapOfAlerts.put("FR.Y", "Frost Advisory");
        hashMapOfAlerts.put("FG.Y", "Dense Fog Advisory");
        hashMapOfAlerts.put("FW.W", "Red Flag Warning");
        // These two keys have no dot and are matched as written.
        hashMapOfAlerts.put("SMW", "Special Marine Warning");
        hashMapOfAlerts.put("SPS", "Special Weather Statement");
    }

    /**
     * Returns null for an unknown or null code. Codes are matched exactly.
     */
    public String getWeatherConfigValue(String alertCode) {
        // HashMap lookup is case-sensitive, so "to.w" returns null while "TO.W" returns "Tornado
        // Warning".
        return hashMapOfAlerts.get(alertCode);
    }
}
