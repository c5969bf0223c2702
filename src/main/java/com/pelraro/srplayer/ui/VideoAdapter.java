/*
 * RecyclerView adapter over a List<Object> that holds Video entries and AdView instances side by
 * side. getItemViewType picks the row kind by each item's runtime class, and onCreateViewHolder
 * inflates ad_item or video_item to match. onBindViewHolder either moves the AdView into the card
 * or hands the Video to a VideoHolder. The list is stored as given, not copied, so the caller's
 * later changes show once it notifies the adapter.
 */
package com.pelraro.srplayer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.pelraro.srplayer.R;
import com.pelraro.srplayer.VideoClickListener;
import com.pelraro.srplayer.ui.modal.Video;

import java.util.List;

/**
 * Shows VideoFragment's mixed list: a Video item as a VideoHolder row, an AdView item in an ad card.
 */
public class VideoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int VIDEO_ITEM = 0;
    private static final int AD_ITEM = 1;

    private final Context context;
    private final List<Object> videoList;
    private final VideoClickListener videoClickListener;

    public VideoAdapter(Context context, List<Object> videoList, VideoClickListener videoClickListener) {
        this.context = context;
        this.videoList = videoList;
        this.videoClickListener = videoClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // Anything that isn't an AdView counts as a Video, and onBindViewHolder casts it without a
        // check.
        return videoList.get(position) instanceof AdView ? AD_ITEM : VIDEO_ITEM;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == AD_ITEM) {
            // Ad rows need no holder logic, so an anonymous ViewHolder just wraps the inflated
            // card.
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.ad_item, parent, false)) { };
        }
        return new VideoHolder(inflater.inflate(R.layout.video_item, parent, false), context, videoClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = videoList.get(position);
        if (item instanceof AdView) {
            AdView adView = (AdView) item;
            CardView adCardView = holder.itemView.findViewById(R.id.adCardView);
            // An ad view has one parent at a time; a recycled card may still hold another ad.
            if (adView.getParent() != null) {
                ((ViewGroup) adView.getParent()).removeView(adView);
            }
            // Emptying the card first keeps exactly one ad in it when the card is rebound to a
            // different ad.
            adCardView.removeAllViews();
            adCardView.addView(adView);
        } else {
            VideoHolder videoHolder = (VideoHolder) holder;
            // The orientation is reapplied on every bind, so flipping the static flag and
            // rebinding relays out rows already on screen.
            videoHolder.itemLayout.setOrientation(VideoFragment.isVideoViewAsList ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
            videoHolder.setVideoData((Video) item, position);
        }
    }

    @Override
    public int getItemCount() {
        return videoList.size();
    }
}
