/*
 * Plays one entry of VideoFragment.mVideoList in a small overlay window that floats above other
 * apps. onStartCommand first checks the overlay permission. Without it, the service opens the
 * system settings screen for this package and stops. With it, the service inflates the widget
 * layout, adds it at the top-left through the WindowManager and starts the VideoView at the
 * intent's "position". Either control stops the service, and onDestroy stops playback and removes
 * the window. Before that, the return control relaunches VideoPlayerActivity with the same fileId
 * and the current position.
 */
package com.pelraro.srplayer;

import android.app.Service;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.IBinder;
import android.provider.Settings;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import com.pelraro.srplayer.ui.VideoFragment;
import com.pelraro.srplayer.ui.modal.Video;

/**
 * Plays the video at "fileId" of VideoFragment.mVideoList from "position" in a floating window,
 * with controls to close it or to return to VideoPlayerActivity at the current position.
 */
public class PlayerWidgetService extends Service implements View.OnClickListener {
    private WindowManager windowManager;
    private View floatingView;
    private VideoView videoView;
    private int fileId;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A TYPE_APPLICATION_OVERLAY window can't be added without this permission. The settings
        // screen is started from a service, not an activity, so it needs FLAG_ACTIVITY_NEW_TASK.
        if (!Settings.canDrawOverlays(this)) {
            Intent permissionIntent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            permissionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(permissionIntent);
            stopSelf();
            return START_NOT_STICKY;
        }
        // fileId indexes the mixed list of videos and ad views, so it must point at a Video entry
        // for the cast below to hold.
        fileId = intent.getIntExtra("fileId", -1);
        Video video = (Video) VideoFragment.mVideoList.get(fileId);

        floatingView = LayoutInflater.from(this).inflate(R.layout.player_widget, null);
        videoView = floatingView.findViewById(R.id.widgetPlayer);
        floatingView.findViewById(R.id.widget_close).setOnClickListener(this);
        floatingView.findViewById(R.id.widget_return).setOnClickListener(this);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.TOP | Gravity.START;
        windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        windowManager.addView(floatingView, params);

        videoView.setVideoPath(video.getFilepath());
        // The position extra is a long in milliseconds, but VideoView.seekTo takes an int, so the
        // value is narrowed.
        videoView.seekTo((int) intent.getLongExtra("position", 0));
        videoView.start();
        return START_NOT_STICKY;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.widget_return) {
            Intent playerIntent = new Intent(this, VideoPlayerActivity.class);
            playerIntent.putExtra("fileId", fileId);
            playerIntent.putExtra("position", (long) videoView.getCurrentPosition());
            playerIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(playerIntent);
        }
        stopSelf();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // floatingView stays null when onStartCommand stopped early for lack of permission, so
        // there is no window to remove.
        if (floatingView != null) {
            videoView.stopPlayback();
            windowManager.removeView(floatingView);
            floatingView = null;
        }
    }
}
