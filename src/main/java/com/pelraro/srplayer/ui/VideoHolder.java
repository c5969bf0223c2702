/*
 * Binds one video row: it shows the file name and a generated thumbnail, and sends taps and long
 * presses to the VideoClickListener given at construction. A shared static flag decides whether
 * each row shows its selection checkbox.
 */
package com.pelraro.srplayer.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.srplayer.R;
import com.pelraro.srplayer.VideoClickListener;
import com.pelraro.srplayer.ui.modal.Video;

import java.io.File;

class VideoHolder extends RecyclerView.ViewHolder {

    Context context;
    LinearLayout itemLayout;
    TextView txtFileName;
    ImageView imageThumbnail;

    CardView mCardView;
    CheckBox checkBox;
    private VideoClickListener videoClickListener;
    /**
     * Static, so every holder reads the same mode on its next bind.
     */
    static boolean multiSelect = false;

    /**
     * Looks up the row's views once here, so later binds reuse them without searching again.
     */
    VideoHolder(View itemView, Context context, VideoClickListener videoClickListener) {
        super(itemView);

        this.context = context;
        this.videoClickListener = videoClickListener;
        itemLayout = itemView.findViewById(R.id.itemId);
        txtFileName = itemView.findViewById(R.id.txt_videoFileName);
        checkBox=itemView.findViewById(R.id.checkBox);
        imageThumbnail = itemView.findViewById(R.id.iv_thmnail);
        mCardView = itemView.findViewById(R.id.myVideoCV);
    }

    void setVideoData(Video video, int position) {

        txtFileName.setText(video.getName());

        // Get the thumbnail of the Video file and it returns the bitmap
        Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(new File(video.getFilepath()).getPath(), MediaStore.Video.Thumbnails.MINI_KIND);

        // createVideoThumbnail runs on the binding thread and yields null for a file it cannot
        // decode, which leaves the image empty.
        imageThumbnail.setImageBitmap(bmThumbnail);

        // Listeners are set again on each bind because holders are recycled, and each listener
        // captures the video and position of the current bind.
        itemLayout.setOnClickListener(new View.OnClickListener() {



            @Override
            public void onClick(View v) {
                videoClickListener.onVideoClick(video, position);

            }
        });

        itemLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                videoClickListener.onVideoLongClick(video, position);

                // Returning false leaves the long press unconsumed.
                return false;
            }
        });

        // Both branches set visibility, so a recycled row never keeps the checkbox state of its
        // previous item.
        if(multiSelect) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(video.isChecked());
            Log.d("multiselect", "in if part of background");
        }
        else {
            checkBox.setVisibility(View.GONE);
            Log.d("multiselect", "in else part of background");
        }
    }
}
