/*
 * Leaves a gap above the first row of each day and draws that day's header into it. With sticky
 * set, the header of the topmost visible row is also drawn pinned at the top edge. getItemOffsets
 * makes the gap and onDrawOver paints into it, and both size it with height(), so they agree. One
 * inflated header view is rebound, measured and laid out before each draw, never attached to the
 * list.
 */
package com.belnotra.weather.app.view.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppConstants;
import com.belnotra.weather.app.model.response.Hourly;
import com.belnotra.weather.app.presenter.WeatherUtility;

import java.util.ArrayList;

/**
 * Day headers ("Today", "Tomorrow", a weekday) above the first row of each section of the Hour-by-Hour list;
 * with sticky set, the current section's header stays pinned at the top while its rows scroll under it.
 * A day with a header hour (one of headers, by title) shows it under the title as a row shows it, at headerHeight;
 * a day of hour rows without one is the title at headerHeightWithoutDetail, a daily-only day (no hour rows) the
 * title at headerHeightWithoutChild.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {
    private final int headerHeight;
    private final int headerHeightWithoutDetail;
    private final int headerHeightWithoutChild;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private final ArrayList<Hourly> headers;
    private final Context context;
    /**
     * This single view is reused for every header, so bind() must run before each draw; it holds
     * only the last section drawn.
     */
    private final View header;

    public RecyclerSectionItemDecoration(Context context, int headerHeight, int headerHeightWithoutDetail,
                                         int headerHeightWithoutChild, boolean sticky, SectionCallback sectionCallback,
                                         ArrayList<Hourly> headers) {
        this.headerHeight = headerHeight;
        this.headerHeightWithoutDetail = headerHeightWithoutDetail;
        this.headerHeightWithoutChild = headerHeightWithoutChild;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
        this.headers = headers;
        this.context = context;
        header = LayoutInflater.from(context).inflate(R.layout.view_hourly_section_header, null);
    }

    private Hourly headerHour(String title) {
        for (Hourly hour : headers) {
            if (hour.getHeaderTitle().equalsIgnoreCase(title)) {
                return hour;
            }
        }
        return null;
    }

    /**
     * Both the gap and the drawn header use this height, so the header fills its gap exactly.
     * getSectionHeader must return a section for any position, since its title is read here
     * without a check.
     */
    private int height(int position) {
        Hourly section = sectionCallback.getSectionHeader(position);
        if (headerHour(section.getHeaderTitle()) != null) {
            return headerHeight;
        }
        return "daily_data".equalsIgnoreCase(section.getSkyLong()) ? headerHeightWithoutChild : headerHeightWithoutDetail;
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        // A view being removed can report NO_POSITION; it gets no offset rather than the adapter
        // being asked about position -1.
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = height(position);
        }
    }

    @Override
    public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        String previous = null;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String title = sectionCallback.getSectionHeader(position).getHeaderTitle();
            // Children are visited top to bottom, so the first visible row of each day decides its
            // header. Later rows with the same title are skipped, and a null title draws nothing.
            if (title == null || title.equalsIgnoreCase(previous)) {
                continue;
            }
            previous = title;
            int height = height(position);
            // The header sits directly above its row, in the gap getItemOffsets left: a row whose
            // top is at 200 with a height of 120 gets its header at 80.
            int top = child.getTop() - height;
            if (sticky && i == 0) {
                // This pins the topmost child's header once its gap has scrolled off: a row at 40
                // with a height of 120 gives -80, which is clamped to 0.
                top = Math.max(0, top);
            }
            // Other rows draw a header only if they start a section. With sticky set, the topmost
            // child draws one even in the middle of a day, which keeps the pinned header after
            // that day's first row is gone.
            if (sectionCallback.isSection(position) || (sticky && i == 0)) {
                bind(title, headerHour(title), parent.getWidth(), height);
                c.save();
                c.translate(0, top);
                header.draw(c);
                c.restore();
            }
        }
    }

    /** Binds the header view to the title and its header hour (time, icon, temperature, rain chance as a row shows them). */
    private void bind(String title, Hourly hour, int width, int height) {
        ((TextView) header.findViewById(R.id.section_header_title)).setText(title);
        header.findViewById(R.id.section_header_hour).setVisibility(hour == null ? View.GONE : View.VISIBLE);
        if (hour != null) {
            // The local time is shown as a 12-hour clock: 0 shows 12 AM, 12 shows 12 PM and 13
            // shows 1 PM.
            int time = hour.getLocalTime();
            ((TextView) header.findViewById(R.id.view_today_time_text)).setText((time % 12 == 0 ? 12 : time % 12) + (time < 12 ? " AM" : " PM"));
            ((ImageView) header.findViewById(R.id.view_today_temperature_image)).setImageDrawable(WeatherAppConstants.getWeatherIconFromCode(context, Integer.parseInt(hour.getIconCode())));
            ((TextView) header.findViewById(R.id.view_today_temperature_text)).setText(String.format("%s%s, ", WeatherUtility.getConvertedTemperature(hour.getTemperature(), context), context.getString(R.string.degree)));
            ((TextView) header.findViewById(R.id.view_today_humidity_text)).setText(hour.getPOP().equalsIgnoreCase("0") ? "" : String.format("%s%%", hour.getPOP()));
        }
        // The view is never attached, so it must be measured and laid out by hand. EXACTLY specs
        // force it to the list's width and the section's height before it is drawn.
        header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        header.layout(0, 0, width, height);
    }

    public interface SectionCallback {
        boolean isSection(int position);

        Hourly getSectionHeader(int position);

        void setIsAdded(boolean isAdded);

        boolean isAdded();
    }
}
