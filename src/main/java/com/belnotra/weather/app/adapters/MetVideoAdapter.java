/*
 * Shows exactly two rows: position 0 is the video card built from the Item, and position 1 holds a
 * nested headline list. The view type follows the position alone. onStop reaches the headline
 * adapter created by the latest bind of row 1.
 */
package com.belnotra.weather.app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belnotra.weather.app.R;
import com.belnotra.weather.app.common.SharedResources;
import com.belnotra.weather.app.model.response.MetVideo.Item;
import com.belnotra.weather.app.view.fragments.MetVideoFragment;
import com.bumptech.glide.Glide;

/**
 * The meteorologist updates screen: the latest met video (play opens it in the screen's pinned player),
 * then the weather headlines.
 */
public class MetVideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIDEO_ROW = 0;
    private static final int HEADLINES_ROW = 1;
    private final Activity activity;
    private final Item item;
    private final MetVideoFragment fragment;
    private HeadlineAdapter headlineAdapter;

    public MetVideoAdapter(Activity activity, Item item, FragmentManager fragmentManager, MetVideoFragment fragment) {
        this.activity = activity;
        this.item = item;
        this.fragment = fragment;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the video card and every other position the headlines; getItemCount keeps
        // it to these two.
        return position == 0 ? VIDEO_ROW : HEADLINES_ROW;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == VIDEO_ROW) {
            // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclasses.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_live_stream_type, parent, false)) {
            };
        }
        return new RecyclerView.ViewHolder(inflater.inflate(R.layout.layout_headline_list, parent, false)) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        View view = holder.itemView;
        if (position == 0) {
            ((TextView) view.findViewById(R.id.watchLiveTextView)).setText(item.getTitle());
            ImageView thumb = view.findViewById(R.id.videoThumbImageView);
            // With no thumbnail URL the image view keeps whatever it already shows.
            if (item.getThumbUrl() != null) {
                Glide.with(activity).load(item.getThumbUrl()).centerCrop().into(thumb);
            }
            // The play icon passes the item's video URL to the fragment's player.
            view.findViewById(R.id.playIconImageView).setOnClickListener(v -> fragment.initialiseHALSPlayer(item.getVideoUrl()));
        } else {
            RecyclerView headlines = view.findViewById(R.id.recyclerViewHeadline);
            headlines.setLayoutManager(new LinearLayoutManager(activity));
            // The headlines are read from SharedResources at bind time, and a new adapter replaces
            // the field on each bind, so onStop only reaches the latest one.
            headlineAdapter = new HeadlineAdapter(activity, SharedResources.newInstance().getWxHeadlinesList(), fragment);
            headlines.setAdapter(headlineAdapter);
        }
    }

    @Override
    public int getItemCount() {
        return 2;
    }

    /**
     * Does nothing before the headlines row has been bound.
     */
    public void onStop() {
        if (headlineAdapter != null) {
            headlineAdapter.stopVideo();
        }
    }
}
