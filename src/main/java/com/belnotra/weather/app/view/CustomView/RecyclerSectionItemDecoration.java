package com.belnotra.weather.app.view.CustomView;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.model.response.Hourly;

import java.util.ArrayList;

/**
 * Day headers ("Today", "Tomorrow", a weekday) above the first row of each section of the Hour-by-Hour list;
 * with sticky set, the current section's header stays pinned at the top while its rows scroll under it.
 */
public class RecyclerSectionItemDecoration extends RecyclerView.ItemDecoration {
    private final int headerHeight;
    private final boolean sticky;
    private final SectionCallback sectionCallback;
    private final Paint background = new Paint();
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RecyclerSectionItemDecoration(Context context, int headerHeight, int headerHeightWithoutDetail,
                                         int headerHeightWithoutChild, boolean sticky, SectionCallback sectionCallback,
                                         ArrayList<Hourly> headers) {
        this.headerHeight = headerHeight;
        this.sticky = sticky;
        this.sectionCallback = sectionCallback;
        background.setColor(ContextCompat.getColor(context, R.color.nav_bar_bg_color));
        text.setColor(Color.WHITE);
        text.setTextSize(headerHeight / 3f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position != RecyclerView.NO_POSITION && sectionCallback.isSection(position)) {
            outRect.top = headerHeight;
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
            if (title == null || title.equalsIgnoreCase(previous)) {
                continue;
            }
            previous = title;
            int top = child.getTop() - headerHeight;
            if (sticky && i == 0) {
                top = Math.max(0, top);
            }
            if (sectionCallback.isSection(position) || (sticky && i == 0)) {
                c.drawRect(0, top, parent.getWidth(), top + headerHeight, background);
                c.drawText(title, headerHeight / 3f, top + headerHeight * 0.65f, text);
            }
        }
    }

    public interface SectionCallback {
        boolean isSection(int position);

        Hourly getSectionHeader(int position);

        void setIsAdded(boolean isAdded);

        boolean isAdded();
    }
}
