/*
 * Builds a vertical view of two text views, a title line over a parameter block, which callers set
 * separately; setParameters joins the temperature, an optional weather text and each alert's type
 * with newlines.
 */
package com.bradanor.velocityweather.UI.ConditionInfo;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradanor.velocityweather.Core.Models.NWS.Alert;
import com.bradanor.velocityweather.Core.Models.Observation.Condition;
import com.bradanor.velocityweather.Core.Units;

import java.util.List;

/**
 * The details of a condition at a place: a title, the temperature and weather, and the alerts in
 * force, one line each.
 */
public class ConditionInfoLayout extends LinearLayout {
    private final TextView title;
    private final TextView parameters;

    public ConditionInfoLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        title = new TextView(context);
        parameters = new TextView(context);
        addView(title);
        addView(parameters);
    }

    public void setTitle(String text) {
        title.setText(text);
    }

    public void setParameters(Condition condition, List<Alert> alerts) {
        // The block always starts with the temperature described in the two units; with weather
        // text "Rain" and two alerts it has four lines.
        StringBuilder text = new StringBuilder(condition.temperature.getDescription(Units.Celsius, Units.Fahrenheit));
        if (condition.weatherCodeText != null) {
            text.append('\n').append(condition.weatherCodeText);
        }
        // A null alert list adds nothing, the same as an empty one.
        if (alerts != null) {
            for (Alert alert : alerts) {
                text.append('\n').append(alert.type);
            }
        }
        parameters.setText(text);
    }
}
