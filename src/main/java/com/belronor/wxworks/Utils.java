package com.belronor.wxworks;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Shows texts and images that are named by their resource names, in the resources of a language.
 */
final class Utils {

    private Utils() {
    }

    /** Shows the string resource {@code stringResName} in {@code language}; no text when there is none. */
    static void setText(Context context, WxLanguage language, String stringResName, TextView view) {
        Resources resources = resources(context, language);
        int id = resources.getIdentifier(stringResName, "string", context.getPackageName());
        setText(view, id == 0 ? "" : resources.getString(id));
    }

    static void setText(TextView view, String text) {
        view.setText(text);
    }

    /** Shows the drawable resource {@code drawableResName} in {@code language}; none when there is none. */
    static void setDrawable(Context context, WxLanguage language, String drawableResName, ImageView view) {
        int id = getDrawableResId(context, language, drawableResName);
        view.setImageDrawable(id == 0 ? null : resources(context, language).getDrawable(id, context.getTheme()));
    }

    /** The id of the drawable resource {@code name}, or 0. */
    static int getDrawableResId(Context context, WxLanguage language, String name) {
        return resources(context, language).getIdentifier(name, "drawable", context.getPackageName());
    }

    private static Resources resources(Context context, WxLanguage language) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(language.locale());
        return context.createConfigurationContext(configuration).getResources();
    }
}
