/*
 * Lists sub-menu entries and highlights the one whose title matches the app-wide selected menu
 * item held by WeatherAppApplication. The entry whose screen matches the alert drawer option also
 * shows the current count of sorted notification alerts. Tapping an entry records its title as the
 * new selection and passes the entry to the context, which must implement
 * MenuFragment.onMenuItemClickListener.
 */
package com.belnotra.weather.app.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.WeatherAppApplication;
import com.belnotra.weather.app.model.menunew.MENUNEW;
import com.belnotra.weather.app.presenter.WeatherDataPresenter;
import com.belnotra.weather.app.view.fragments.MenuFragment;

import java.util.List;

public class SubMenuAdapter extends RecyclerView.Adapter<SubMenuAdapter.SubMenuHolder> {

    private MenuFragment.onMenuItemClickListener mMenuItemClickListener;
    private List<MENUNEW> subList;
    private Context context;
    private WeatherAppApplication appInstance;

     SubMenuAdapter(Context context, List<MENUNEW> subList) {

        this.subList = subList;
        // The context is cast here, so it must implement the menu click listener or construction
        // throws.
        mMenuItemClickListener = (MenuFragment.onMenuItemClickListener) context;
        this.context=context;
        appInstance = WeatherAppApplication.getInstance();

    }

    @NonNull
    @Override
    public SubMenuHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.inflate_sub_menu_item, parent, false);

        return new SubMenuHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull SubMenuHolder holder, int position) {

        if (subList.get(position).getTitle() != null) {
            // A "Forecast" title, matched ignoring case, is shown as "Hour-by-Hour Forecast"; a
            // null title leaves the text unset.
            if (subList.get(position).getTitle().equalsIgnoreCase("Forecast"))
                holder.subHeadingText.setText("Hour-by-Hour " + subList.get(position).getTitle());
            else
                holder.subHeadingText.setText(subList.get(position).getTitle());
        }

        // Selection is compared by title ignoring case against the app-wide value, which must not
        // be null.
        if (appInstance.getSelectedMenuItem().equalsIgnoreCase(subList.get(position).getTitle())) {
            holder.mBackground.setSelected(true);
        } else {
            holder.mBackground.setSelected(false);
        }

        if (subList != null && subList.get(position).getScreen()!=null && subList.get(position).getScreen().equalsIgnoreCase(context.getResources().getString(R.string.drawer_alert_option))){

            holder.alertCount.setVisibility(View.VISIBLE);
            // The count is fetched on each bind, so it reflects the alerts at the time the row is
            // bound.
            holder.alertCount.setText("" + WeatherDataPresenter.newInstance().getSortedNotificationAlerts().size());
        }
        else
            holder.alertCount.setVisibility(View.GONE);

        // The position tag lets the shared click handler find which entry was tapped.
        holder.subHeadingText.setTag(position);
    }

    @Override
    public int getItemCount() {
        return subList.size();
    }

    class SubMenuHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView subHeadingText,alertCount;
        ConstraintLayout mBackground;

        public SubMenuHolder(@NonNull View itemView) {
            super(itemView);
            subHeadingText = itemView.findViewById(R.id.sub_heading_text);
            subHeadingText.setOnClickListener(this);
            alertCount=itemView.findViewById(R.id.alert_count);
            mBackground = itemView.findViewById(R.id.parent_layout);
        }

        @Override
        public void onClick(View v) {
            // An empty title ignores the tap. Only this row's background is marked here; other
            // rows show the new selection when they are next bound, and the listener is called
            // even if the item was already selected.
            int pos = Integer.parseInt(v.getTag().toString());
            String menuTitle = subList.get(pos).getTitle();
            if (!TextUtils.isEmpty(menuTitle)) {
                if (!appInstance.getSelectedMenuItem().equalsIgnoreCase(menuTitle)) {
                    appInstance.setSelectedMenuItem(menuTitle);
                    mBackground.setSelected(true);
                }
                mMenuItemClickListener.onMenuItemClick(v, subList.get(pos));
            }
        }
    }
}
