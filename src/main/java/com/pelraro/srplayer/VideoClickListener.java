/*
 * Callback interface a video row uses to report taps and long presses.
 */
package com.pelraro.srplayer;

import com.pelraro.srplayer.ui.modal.Video;

/**
 * Told of taps on a video row; position is the row's index in the fragment's list.
 */
public interface VideoClickListener {
    void onVideoClick(Video video, int position);

    void onVideoLongClick(Video video, int position);
}
