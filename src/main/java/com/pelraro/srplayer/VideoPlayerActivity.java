/*
 * Plays videos from the shared VideoFragment.mVideoList in a full-screen VideoView, with touch
 * gestures, on-screen controls and a timed Google Mobile Ads banner. onCreate finds the views,
 * reads the list index and an optional start position from the intent, sets up the player in
 * prepareVideoView, and then loads the ad. Each time a video finishes preparing, setVideoProgress
 * replaces a one-second ticker that moves the seek bar and clock and toggles the banner at evenly
 * spaced points in the video. Swipes on the player surface seek, change the volume on the right
 * half, or change the brightness on the left half. Buttons pause, loop, step through the list,
 * rotate, resize, or hand playback to PlayerWidgetService. The static fileId and
 * currentVideoPostion carry the index and position across activity instances; onPause, onResume
 * and onBackPressed save, restore and reset them.
 */
package com.pelraro.srplayer;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelraro.srplayer.ui.VideoFragment;
import com.pelraro.srplayer.ui.modal.Video;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * Serves as the touch listener for the player surface and the click listener for every control
 * button, so onTouch and onClick both branch on the view id.
 */
public class VideoPlayerActivity extends AppCompatActivity implements View.OnTouchListener, View.OnClickListener {
    final static public String TAG="SrVideoPlayer";
    /**
     * Distance in pixels a finger must move from its down point before the swipe is treated as a
     * seek, volume or brightness gesture; shorter moves only reveal the controls.
     */
    private static final int THRESHOLD = 70;
    public ViewGroup mTopTitleContainer;
    public ViewGroup mTopMenuContainer;
    public ViewGroup mCenterMenuContainer;
    public ViewGroup mBottomMenuContainer;
    public ViewGroup mProgressBarContainer;
    public ViewGroup mVideoControlContainer;
    public ImageView mRotateScreen;
    public ImageView mPlayButton;
    public ImageView mNextButton;
    public ImageView mPrevButton;
    public ImageView mLoopButton;
    public ImageView mSoundMute;
    public ImageView mOpenInNew;
    public ImageView mFullscreenButton;
    public ImageView mBackButton;
    /**
     * Application context, used for the write-settings check and for starting the settings screen.
     */
    Context context;
    String filepath;
    String videoName;
    double total_duration;
    double current_pos;
    /**
     * Ad slots still to come in the current video. It is recomputed on each prepare and on
     * seek-bar release, lowered by one per slot, and set to -1 on back press so the ticker's check
     * stays false; the initial 4 is replaced once a video is prepared.
     */
    int addshowcounter=4;
    /**
     * One-based index of the next ad slot; that slot fires once the position passes factor *
     * factorcounter.
     */
    int factorcounter =1;
    /**
     * Milliseconds between ad slots: the duration divided by the slot count.
     */
    long factor;
    private TextView titleTxtView;
    /**
     * Set when a touch reveals the controls and cleared by the delayed hide runnable, which acts
     * only while the flag is set.
     */
    boolean showmediacontrolflag = false;
    /**
     * Orientation the rotate button last requested; it starts false whatever the real orientation
     * is.
     */
    boolean isLandScape = false;
    /**
     * Index of the current video in VideoFragment.mVideoList. It is static so it outlives the
     * activity instance, which lets onCreate put it back into the intent after a recreation.
     */
    static int fileId;
    /**
     * Start position in ms taken from the intent; -1 when there was none or once playVideo has
     * consumed it.
     */
    long currentRunPosition;
    private VideoView videoView;
    AdView mAdView;
    private LinearLayout playerSurface;


    int strechHeight;
    int stretchWidth;
    /**
     * Pixel size read from the file's metadata; 0 when the file gives none. Aspect-fit mode takes
     * its ratio from this pair.
     */
    int originalWidth;
    int orginalHeight;
    private TextView mCurrentTimeTextView, mTotalTimeTextView;

    int CURRENT_VIDEO_STATE = 0; // 0 mean pause and 1 mean playing

    int FULL_SCREEN_FLAG = 0; // 0 -> initial or stretched to full screen, 1 -> original view size, 2 -> scaled keeping the aspect ratio

    //Handler and Ad motoring
    protected Handler mHandler;
    /**
     * The one-second runnable currently posted, kept so the next prepare can remove it before
     * posting its own.
     */
    private Runnable progressTicker;
    /**
     * Whether the banner is shown; showBanner flips it and hideBanner clears it.
     */
    boolean adVisible = false;

    //AudioManage controller and playback flag
    protected AudioManager audioManager;
    /**
     * When true, a finished video is replayed instead of advancing to the next list entry.
     */
    boolean ON_COMPLETION_LOOP = false;

    //Swipe control listner member variables
    protected SeekBar mProgressBar;
    protected float mDownX;
    protected float mDownY;
    /**
     * At most one of these three becomes true per gesture. It is chosen on the first move past
     * THRESHOLD and cleared on the next finger down.
     */
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mChangeLight;

    /**
     * Volume and brightness at the moment the gesture mode was chosen; every later move is
     * measured from these values rather than from the previous move.
     */
    protected int mGestureDownVolume;
    protected int mGestureDownBrightness;
    /**
     * Seek target in ms computed during a horizontal swipe and applied only when the finger lifts.
     */
    protected int mSeekTimePosition;
    /**
     * Display size read in prepareVideoView. It gives the halves for volume versus brightness, the
     * scale for vertical swipes, and the resize targets.
     */
    protected int mScreenWidth;
    protected int mScreenHeight;
    /**
     * View size recorded before switching to aspect-fit or stretched mode; the original-size step
     * restores it.
     */
    protected int mVideoWidth;

    protected int mVideoHeight;
    /**
     * Playback position when seek mode was chosen; the swipe distance is added to it.
     */
    protected int mDownPosition;

    /**
     * Duration stored on each prepare.
     */
    protected int mVideoDuration;

    //Gesture touch progress visual
    protected ProgressBar mDialogProgressBar;
    protected TextView mDialogSeekTime;
    protected TextView mDialogTotalTime;
    protected ImageView mDialogIcon;

    //Volume progress gesture setting
    protected ProgressBar mDialogVolumeProgressBar;

    //Setting touch to show dailog and skip progress
    protected boolean mTouchingProgressBar = false;

    //Gesture dialogs
    protected Dialog mProgressDialog;
    /**
     * Created on first use and reused for every later gesture.
     */
    protected Dialog mVolumeDialog;
    protected Dialog mBrightnessDialog;

    protected ProgressBar mDialogBrightnessProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_video_player);

        context = getApplicationContext();
        checkNchangeSettingPermission();
        initializeView();
        // A recreation (rotation) keeps the video that next, previous or auto-advance moved to.
        if(savedInstanceState!=null){
            getIntent().putExtra("fileId", fileId);
        }
        prepareVideoView();
        if(savedInstanceState!=null){
            Log.d("onResumeTest","got saved instance"+currentVideoPostion);
            videoView.seekTo((int) currentVideoPostion);
        }
        loadAds();

    }

    public void checkNchangeSettingPermission(){
        if(!hasWriteSettingsPermission(context)){
            changeWriteSettingsPermission(context);
        }
    }

    private void changeWriteSettingsPermission(Context context){
        Intent startIntent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(startIntent);
    }
    private boolean hasWriteSettingsPermission(Context context) {
        if (Settings.System.canWrite(context)) {
            return true;
        }
        return false;
    }

    public void initializeView(){
        playerSurface = findViewById(R.id.playerSurface);
        videoView = findViewById(R.id.myPlayer);
        mVideoControlContainer = findViewById(R.id.layout_videoControl);
        mTopTitleContainer = findViewById(R.id.layout_title);
        mTopMenuContainer = findViewById(R.id.layout_top_menu);
        mCenterMenuContainer = findViewById(R.id.layout_center_menu);
        mBottomMenuContainer = findViewById(R.id.layout_bottom_menu);
        mProgressBarContainer = findViewById(R.id.layout_timeframe);
        titleTxtView = mTopTitleContainer.findViewById(R.id.video_title);
        mBackButton = mTopTitleContainer.findViewById(R.id.back);
        mFullscreenButton = mTopMenuContainer.findViewById(R.id.fullscreenImg);
        mLoopButton = mTopMenuContainer.findViewById(R.id.loop);
        mPrevButton = mCenterMenuContainer.findViewById(R.id.prev);
        mNextButton = mCenterMenuContainer.findViewById(R.id.next);
        mPlayButton = mCenterMenuContainer.findViewById(R.id.pause);

       mOpenInNew = mBottomMenuContainer.findViewById(R.id.exo_floating_widget);
       mRotateScreen = mBottomMenuContainer.findViewById(R.id.rotate_screen);

       mProgressBar = mProgressBarContainer.findViewById(R.id.progressbar);
       mCurrentTimeTextView = mProgressBarContainer.findViewById(R.id.current_time);
       mTotalTimeTextView = mProgressBarContainer.findViewById(R.id.total_time);
        audioManager = (AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE);

        mHandler = new Handler();

        playerSurface.setOnTouchListener(this);
       mBackButton.setOnClickListener(this);
        mPlayButton.setOnClickListener(this);
        mPrevButton.setOnClickListener(this);
        mNextButton.setOnClickListener(this);
        mLoopButton.setOnClickListener(this);
        mFullscreenButton.setOnClickListener(this);
        mOpenInNew.setOnClickListener(this);
        mRotateScreen.setOnClickListener(this);

    }

    /**
     * Playback position in ms. It is static, so it survives a recreation. onPause and playVideo
     * write it, onCreate and onResume seek to it, and a back press resets it to 0.
     */
    static double currentVideoPostion;
    /**
     * Loads the list entry chosen by the intent into the view, reads its pixel size, installs the
     * prepared and completion listeners, and starts playback.
     */
    private void prepareVideoView()  {
    try {

        // The intent must carry a valid fileId. The default of -1 is not a list index, so the
        // lookup below fails.
        fileId = getIntent().getIntExtra("fileId", -1);
        currentRunPosition = getIntent().getLongExtra("position", -1);

        // The entry is cast to Video directly, although next, prev and completion allow the list
        // to hold other objects.
        Video video = (Video) VideoFragment.mVideoList.get(fileId);

        videoName = video.getName();
        filepath = video.getFilepath();

         titleTxtView.setText(videoName);

        videoView.setVideoPath(filepath);

        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        retriever.setDataSource(filepath);
        // extractMetadata returns text, or null when the file does not give the size; the size
        // then stays 0.
        String width = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
        String height = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
        retriever.release();
        if (width != null && height != null) {
            originalWidth = Integer.valueOf(width);
            orginalHeight = Integer.valueOf(height);
        }

        // The screen size is read once per instance; a rotation that recreates the activity reads
        // it again here.
        mScreenWidth = getApplicationContext().getResources().getDisplayMetrics().widthPixels;
        mScreenHeight = getApplicationContext().getResources().getDisplayMetrics().heightPixels;



        videoView.requestFocus();

        // VideoView calls this after every setVideoPath has finished preparing, so loop,
        // auto-advance, next and prev each get a fresh ticker and ad schedule.
        videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                setVideoProgress();
            }
        });

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // Setting the same path again reloads the file, so the loop replays from the
                // start.
                if(ON_COMPLETION_LOOP){
                    Log.d("LoopPlay","Loop is "+ON_COMPLETION_LOOP);
                    videoView.setVideoPath(filepath);
                    titleTxtView.setText(videoName);
                    playVideo();
                }else{
                    // Steps forward and wraps past the last index to 0. A non-Video entry is
                    // skipped once, by moving one index further.
                    fileId++;
                    if (fileId == VideoFragment.mVideoList.size()) {
                        fileId = 0;
                    }
                    Object videoEntityTemp=VideoFragment.mVideoList.get(fileId);

                    if(!(videoEntityTemp instanceof Video)){
                        fileId=fileId+1;
                        videoEntityTemp=VideoFragment.mVideoList.get(fileId);
                    }
                    Video videoItem = (Video) videoEntityTemp;

                    videoName = videoItem.getName();
                    filepath = videoItem.getFilepath();
                    videoView.setVideoPath(filepath);
                    titleTxtView.setText(videoName);
                    playVideo();
                }

            }
        });
            // Called before preparation finishes; VideoView starts playing once it is ready.
            playVideo();
        }catch (IOException e){
            // Only the retriever's release() declares a checked failure; like any other it aborts
            // onCreate.
            throw new UncheckedIOException(e);
        }
    }
    /**
     * Runs on each prepare. It reads the position and duration, sizes the ad schedule, sets the
     * clock and seek bar, and replaces the one-second ticker. It also hides the controls and
     * installs the seek-bar listener.
     */
    public void setVideoProgress(){
        // current position of the video.
        current_pos = videoView.getCurrentPosition();

        // creating a variable for duration of our video.
        total_duration = videoView.getDuration();


        //Number of ad displays: four per minute of video
        addshowcounter = 4 * (int)total_duration/ (1000 * 60);
        // The cast binds before the multiply. For example, 90,000 ms gives 4*90000/60000 = 6
        // slots, so factor = 15,000 ms. Any duration under 15 s gives 0 slots, and the ticker's
        // counter check then never passes.
        Log.d(TAG,"addshowcounter:"+addshowcounter+":total_duration:"+total_duration);

        // A negative duration, or a product that overflowed int, falls back to 10 s with 4 slots
        // spaced 2 ms apart.
        if(total_duration <0 || addshowcounter<0){
            total_duration =10000;
            addshowcounter = 4;
            factor = 2;
        } else {
            //Calculate factor to decide when to show Ad
            factor = (long) (total_duration / addshowcounter);
        }
        // we are setting the current time of our video and total time of our video.
        mCurrentTimeTextView.setText(SRUtils.stringForTime((long) current_pos));
        mTotalTimeTextView.setText(SRUtils.stringForTime((long) total_duration));

        // on below line we are changing our pause image icon to pause icon.
        mPlayButton.setImageResource(R.drawable.ic_baseline_pause_24);

        // in below line we are setting max for our seek bar as our video duration.
        mProgressBar.setMax((int) total_duration);

        // on below line we are creating a new runnable. Each video prepared replaces the ticker of
        // the one before and counts its ad slots from the first again.
        mHandler.removeCallbacks(progressTicker);
        factorcounter = 1;
        // Runs every second until an exception stops it or a back press clears the handler's
        // queue.
        mHandler.postDelayed(progressTicker = new Runnable() {
            @Override
            public void run() {
                try {
                    // on below line we are setting progress to our progress bar as current position.
                    //Get Current progress every second
                    current_pos = videoView.getCurrentPosition();
                    mCurrentTimeTextView.setText(SRUtils.stringForTime((long) current_pos));

                    double ratio = 1.0 / addshowcounter;
                    Log.i(TAG, "Current:"+current_pos + " Total:" + total_duration + " fs:" + current_pos/total_duration + " ts:" + ratio+" counter:"+addshowcounter);
                    // Using the 90 s example, with factorcounter 3 the slot fires once the
                    // position passes 45,000 ms. showBanner then toggles the banner 5 s later, so
                    // successive slots alternately show and hide it.
                    if (current_pos > (factor*factorcounter) && addshowcounter >0 ) {
                        showBanner();
                        factorcounter++;
                        addshowcounter--;
                    }

                        // The seek bar's max is the duration, so the progress value is the
                        // position in ms.
                        mProgressBar.setProgress((int) current_pos);
                    // at last we are setting this
                    // runnable to our handler.
                    mHandler.postDelayed(this, 1000);
                }catch (IllegalStateException e){
                    // The repost above is skipped, so the ticker stays stopped until the next
                    // prepare posts a new one.
                    e.printStackTrace();
                }
            }
        }, 1000);
        //Hide the unwanted UI for 1st time
        mVideoControlContainer.setVisibility(View.GONE);
        // The controls start hidden, with the system bars hidden too, until a touch reveals them.
        hideUI();
        mVideoDuration = videoView.getDuration();
        // Only a finished drag acts. It seeks and shifts the ad schedule to match the new
        // position.
        mProgressBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Triggers this method when user starts moving seek-bar to change the value
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress,
                                          boolean fromUser) {
                // Triggers this method during the progress of seek-bar-change as value changes
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Triggers this method when user stops moving seek-bar
                current_pos = seekBar.getProgress();
                int prevAdDisplay = addshowcounter;
                // Slots are recounted from the remaining time. For example, duration 90,000 and
                // release at 60,000 gives (30000)*4/60000 = 2 slots.
                addshowcounter = (int)(total_duration-current_pos)*4/ (1000 * 60);

                // The slot index moves forward by as many slots as were dropped. For example, with
                // 5 slots left and factorcounter 2, dropping to 2 slots gives factorcounter 5, so
                // the next slot fires after 5*15,000 = 75,000 ms.
                factorcounter = ((prevAdDisplay - addshowcounter) + factorcounter);
                videoView.seekTo((int) current_pos);
            }
        });

    }

    /**
     * A start position from the intent is used once: onResume seeks to it, and later plays (loop,
     * auto-advance, a recreation) start without it.
     */
    public void playVideo(){
        if (currentRunPosition!=-1){
            Log.d("SRposition","position:"+currentRunPosition);
            currentVideoPostion = currentRunPosition;
            currentRunPosition = -1;
            getIntent().removeExtra("position");
        }
        // Marks the state as playing, so the pause button and onResume treat the video as running.
        videoView.start();
        CURRENT_VIDEO_STATE=1;
    }

    /**
     * Player duration in ms, or 0 if the player throws IllegalStateException.
     */
    public int getDuration() {
        try {

            return videoView.getDuration();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        return 0;
    }
    /**
     * Reads the system brightness setting on its 0–255 scale; returns 0 if the read fails.
     */
    public int getScreenBrightness(Activity activity) {
        int nowBrightnessValue = 0;
        ContentResolver resolver = activity.getContentResolver();
        try {
            nowBrightnessValue = Settings.System.getInt(
                    resolver, Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nowBrightnessValue;
    }

    @Override
    public void onBackPressed() {
        // super runs first and finishes the activity; the remaining lines release playback.
        super.onBackPressed();
        //Capturing the back button
        Log.i(TAG,"on press stopping video");
        //on back pressed stop the video and clear any reference
        videoView.stopPlayback(); // stops the playback if we closed our video.
        // With the view null, onResume and onPause skip their work for this instance.
        videoView= null;
        // At -1 the ticker's counter check can no longer pass.
        addshowcounter=-1;
        // A null token removes every pending runnable: the ticker and any queued banner or hide
        // runnables.
        mHandler.removeCallbacksAndMessages(null); // removes any callback.
        mHandler = null;
        // The next opening starts at 0. onPause leaves this value alone because the view is
        // already null.
        currentVideoPostion=0;

        Log.i("onResume","on press stopping video:"+currentVideoPostion);
    }
    /**
     * After 5 s, flips the banner between shown and hidden, resuming or pausing the AdView to
     * match. It does not always show the banner.
     */
    private void showBanner() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adVisible) {
                    mAdView.resume();
                    mAdView.setVisibility(View.VISIBLE);
                    adVisible = true;
                } else {
                    mAdView.pause();
                    mAdView.setVisibility(View.GONE);
                    adVisible = false;
                }
            }
        }, 5000);
    }

    /**
     * After 2 s, hides and pauses the banner whatever its state.
     */
    private void hideBanner(){
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mAdView.pause();
                mAdView.setVisibility(View.GONE);
                adVisible=false;
            }
        }, 2000);

    }

    /**
     * Hides both the status and navigation bars, in immersive mode so a swipe from the edge brings
     * them back.
     */
    public void hideUI(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
        }

    }
    /**
     * Keeps the status bar hidden but drops the hide-navigation flag, so the navigation bar
     * appears while the controls are shown.
     */
    public void showUI(){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            View decorView = getWindow().getDecorView();
            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE |
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_FULLSCREEN);
        }
    }
    /**
     * Shows or updates the seek dialog with the target time, total time, percent and direction.
     * The deltaX sign picks a forward or backward icon.
     */
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition,
                                      String totalTime, int totalTimeDuration) {

        // Built once and reused for every later seek gesture.
        if (mProgressDialog == null) {
            View localView = View.inflate(getApplicationContext(),
                    R.layout.progress_dialog, null);
            mDialogProgressBar = localView
                    .findViewById(R.id.duration_progressbar);

            mDialogSeekTime = localView.findViewById(R.id.video_current);
            mDialogTotalTime = localView.findViewById(R.id.video_duration);
            mDialogIcon = localView.findViewById(R.id.duration_image_tip);
            mProgressDialog = new Dialog(this, R.style.sr_style_dialog_progress);

            mProgressDialog.setContentView(localView);

            // Not focusable and not touchable, so touches keep reaching the player surface while
            // the dialog is up.
            if (mProgressDialog.getWindow() != null) {
                mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                mProgressDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                mProgressDialog.getWindow().setLayout (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            WindowManager.LayoutParams params = mProgressDialog.getWindow().getAttributes();
            // Pinned top-centre, offset down by the dimension resource.
            params.gravity = Gravity.TOP | Gravity.CENTER;

            params.y = getResources().getDimensionPixelOffset(R.dimen.progress_dialog_margin_top);
            params.width = getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.dialog_width);
            mProgressDialog.getWindow().setAttributes(params);
        }
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
        mDialogSeekTime.setText(seekTime);
        mDialogTotalTime.setText(String.format(" / %s", totalTime));
        // Percent of the duration. For example, 30,000 of 120,000 ms gives 25; a zero or negative
        // total shows 0.
        mDialogProgressBar.setProgress(totalTimeDuration <= 0 ? 0
                : (seekTimePosition * 100 / totalTimeDuration));
        Log.i(TAG,"totalTimeDuration"+totalTimeDuration+"seekTimePosition"+seekTimePosition);
        if (deltaX > 0) {
            mDialogIcon.setBackgroundResource(R.drawable.forward_icon);
        } else {
            mDialogIcon.setBackgroundResource(R.drawable.backward_icon);
        }
    }

    /**
     * Shows the volume dialog, built once and placed like the seek dialog, and sets its bar to
     * volumePercent.
     */
    protected void showVolumeDialog(float deltaY, int volumePercent) {
        if (mVolumeDialog == null) {
            View localView = View.inflate(this, R.layout.volume_dialog, null);

            mDialogVolumeProgressBar = localView
                    .findViewById(R.id.volume_progressbar);
            mVolumeDialog = new Dialog(this, R.style.sr_style_dialog_progress);
            mVolumeDialog.setContentView(localView);
            if (mVolumeDialog.getWindow() != null) {
                mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                mVolumeDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                mVolumeDialog.getWindow().setLayout (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            WindowManager.LayoutParams params = mVolumeDialog.getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.CENTER;
            params.y = getResources().getDimensionPixelOffset(R.dimen.volume_dialog_margin_top);
            params.width = getResources().getDimensionPixelOffset(R.dimen.dialog_width);
            mVolumeDialog.getWindow().setAttributes(params);
        }
        if (!mVolumeDialog.isShowing()) {
            mVolumeDialog.show();
        }
        mDialogVolumeProgressBar.setProgress(volumePercent);
    }
    /**
     * Shows the brightness dialog, built once, and sets its bar to the value given.
     */
    protected void showBrightnessDialog(float deltaY, int brightnessPercent) {
        if (mBrightnessDialog == null) {
            View localView = View.inflate(getApplicationContext(), R.layout.brightness_dialog, null);
            mDialogBrightnessProgressBar = localView.findViewById(R.id.brightness_progressbar);
            mBrightnessDialog = new Dialog(this, R.style.sr_style_dialog_progress);
            mBrightnessDialog.setContentView(localView);
            if (mBrightnessDialog.getWindow() != null) {
                mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
                mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
                mBrightnessDialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
                mBrightnessDialog.getWindow().setLayout (ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            WindowManager.LayoutParams params = mBrightnessDialog.getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.CENTER;
            params.y = getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.volume_dialog_margin_top);
            params.width = getApplicationContext().getResources().getDimensionPixelOffset(R.dimen.dialog_width);
            mBrightnessDialog.getWindow().setAttributes(params);
        }
        if (!mBrightnessDialog.isShowing()) {
            mBrightnessDialog.show();
        }
        mDialogBrightnessProgressBar.setProgress(brightnessPercent);
    }
    /**
     * Changes only this window's brightness, mapping 0–255 to 0–1 and clamping to 0.1–1.0. For
     * example, 25 gives 0.098, which becomes 0.1.
     */
    public void setWindowBrightness(Activity appActivity, float brightness) {
        WindowManager.LayoutParams lp = appActivity.getWindow().getAttributes();
        lp.screenBrightness = brightness / 255.0f;
        if (lp.screenBrightness > 1.0f) {
            lp.screenBrightness = 1.0f;
        } else if (lp.screenBrightness < 0.1) {
            lp.screenBrightness = 0.1f;
        }
        appActivity.getWindow().setAttributes(lp);
    }


    /**
     * Safe to call before the dialog exists; it does nothing then.
     */
    protected void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {

        int id = view.getId();

        if (id == R.id.pause) {
            //If the video is playing then pause it vice-versa
            if (CURRENT_VIDEO_STATE == 1) {
                videoView.pause();
                CURRENT_VIDEO_STATE = 0;
                mPlayButton.setImageResource(R.drawable.ic_baseline_play_arrow_48);

            } else if (CURRENT_VIDEO_STATE == 0) {
                videoView.start();
                CURRENT_VIDEO_STATE = 1;
                mPlayButton.setImageResource(R.drawable.ic_baseline_pause_24);
            }
        } else if (id == R.id.rotate_screen) {

            Log.d(TAG, "Inside rotate click" + isLandScape);
            // Alternates between requesting portrait and landscape. Going to landscape also hides
            // the system bars.
            if (isLandScape) {
                Log.d(TAG, "Inside rotate click" + isLandScape);
                isLandScape = false;
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                Log.d(TAG, "Inside rotate click" + isLandScape);
                isLandScape = true;
                hideUI();
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

        } else if (id == R.id.exo_floating_widget) {
            // The position is captured before stopPlayback, then passed with the index to the
            // service under the same extra keys this activity reads.
            long position = videoView.getCurrentPosition();
            videoView.stopPlayback();
            // Name and path are re-read from the list at the current index, which is cast to
            // Video.
            filepath=((Video) VideoFragment.mVideoList.get(fileId)).getFilepath();
            videoName=((Video) VideoFragment.mVideoList.get(fileId)).getName();
            // calling the service using the Intent
            Intent startIntent = new Intent(VideoPlayerActivity.this, PlayerWidgetService.class);
            startIntent.putExtra("fileId", fileId);
            startIntent.putExtra("position", position);
            startService(startIntent);
        } else if (id == R.id.fullscreenImg) {

            //Change the screen click making towwards fullscreen and the same on retunr
            if (FULL_SCREEN_FLAG == 0) {
                Log.d("FullScreen", "Setting to Full screen");
                mFullscreenButton.setImageResource(R.drawable.ic_baseline_fullscreen_exit_24);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
                mVideoWidth = videoView.getWidth();
                mVideoHeight = videoView.getHeight();
                Log.i(TAG, "mVideoheight:" + mVideoHeight + ":mvidewidth:" + mVideoWidth + ":mscreenwidht" + mScreenWidth + ":mscreenheight" + mScreenHeight + ":originail" + originalWidth + ":originalh" + orginalHeight);
                // Width over height from the file's metadata.
                float ratio = ((float) originalWidth / (float) orginalHeight);
                Log.i(TAG, "mVideoheight aspectratio:" + ratio);

                // The largest size of the video's aspect ratio that fits the screen.
                int newWidth = Math.min(mScreenWidth, (int)(mScreenHeight * ratio));
                // For example, a 1080x2340 screen and a 1920x1080 video give a ratio of 1.777, so
                // width = min(1080, 4160) = 1080 and height = 1080/1.777 = 607.
                int newHeight = (int)(newWidth / ratio);
                Log.i(TAG, "mVideoheight Params h:" + newHeight+" "+newWidth);
                params.width = newWidth;
                params.height = newHeight;
                Log.i(TAG, "mVideoheight Params h:" + params.height+" "+params.width);
                params.leftMargin = 0;
                videoView.setLayoutParams(params);
                FULL_SCREEN_FLAG = 2;


            } else if (FULL_SCREEN_FLAG == 2) {
                Log.d("FullScreen", "Setting to orginal Video screen");
                mFullscreenButton.setImageResource(R.drawable.ic_baseline_fullscreen_24);
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
                params.width = mVideoWidth;
                params.height = mVideoHeight;
                params.leftMargin = 0;
                Log.i(TAG, "mVideoheight:" + mVideoHeight + ":mvidewidth:" + mVideoWidth + ":mscreenwidht" + mScreenWidth + ":mscreenheight" + mScreenHeight);
                videoView.setLayoutParams(params);
                FULL_SCREEN_FLAG = 1;

            } else if (FULL_SCREEN_FLAG == 1) {
                Log.d("FullScreen", "Setting to Full screen");
                mFullscreenButton.setImageResource(R.drawable.ic_baseline_fullscreen_exit_24);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) videoView.getLayoutParams();
                mVideoWidth = videoView.getWidth();
                mVideoHeight = videoView.getHeight();
                Log.i(TAG, "mVideoheight:1111" + mVideoHeight + ":mvidewidth:" + mVideoWidth + ":mscreenwidht" + mScreenWidth + ":mscreenheight" + mScreenHeight + ":originail" + originalWidth + ":originalh" + orginalHeight);
                float ratio = ((float) originalWidth / (float) orginalHeight);
                Log.i(TAG, "mVideoheight aspectratio:" + ratio);

                Log.i(TAG, "mVideoheight Params h:" + mScreenHeight+" "+mScreenWidth);
                params.width = mScreenWidth;
                params.height = mScreenHeight;
                Log.i(TAG, "mVideoheight Params h:" + params.height+" "+params.width);
                params.leftMargin = 0;
                videoView.setLayoutParams(params);
                FULL_SCREEN_FLAG = 0;
            }
        } else if (view.getId() == R.id.next) {
            // Steps forward and wraps past the last index to 0. A non-Video entry is skipped once,
            // by moving one index further.
            fileId++;
            Log.d("NextChk","Total List"+VideoFragment.mVideoList.size());
            if (fileId == VideoFragment.mVideoList.size()) {
                fileId = 0;
            }
            Object videoEntityTemp=VideoFragment.mVideoList.get(fileId);

            if(!(videoEntityTemp instanceof Video)){
                Log.d("NextChk","Skiping fileId"+fileId+" and setting next"+fileId+"1");
                fileId=fileId+1;
                videoEntityTemp=VideoFragment.mVideoList.get(fileId);
            }
            Video videoItem = (Video) videoEntityTemp;

            filepath = videoItem.getFilepath();

            videoName = videoItem.getName();
            Log.d("NextChk","Total List"+VideoFragment.mVideoList.size()+" fileId:"+fileId+" Video Name:"+videoName);

            // Setting a new path triggers a new prepare, which rebuilds the ticker and ad
            // schedule.
            videoView.setVideoPath(filepath);
            titleTxtView.setText(videoName);
        } else if (view.getId() == R.id.prev) {
            // Steps back; landing on index 0 jumps to the last index. A non-Video entry is skipped
            // once, toward lower indices.
            fileId--;
            Log.d("NextChk","Total List"+VideoFragment.mVideoList.size());
            if (fileId == 0) {
                fileId = VideoFragment.mVideoList.size() - 1;
            }
            Object videoEntityTemp=VideoFragment.mVideoList.get(fileId);

            if(!(videoEntityTemp instanceof Video)){
                Log.d("NextChk","Skiping fileId"+fileId+" and setting prev"+fileId+"1");
                fileId=fileId-1;
                videoEntityTemp=VideoFragment.mVideoList.get(fileId);
            }
            Video videoItem = (Video) videoEntityTemp;

            filepath = videoItem.getFilepath();
            videoName = videoItem.getName();
            Log.d("NextChk","Total List"+VideoFragment.mVideoList.size()+" fileId:"+fileId+" Video Name:"+videoName);

            videoView.setVideoPath(filepath);
            titleTxtView.setText(videoName);
        } else if (view.getId() == R.id.loop) {
            // Takes effect when the current video completes.
            if(!ON_COMPLETION_LOOP){
                ON_COMPLETION_LOOP=true;
                mLoopButton.setImageResource(R.drawable.ic_baseline_loop_24);
            }else
            {
                ON_COMPLETION_LOOP=false;
                mLoopButton.setImageResource(R.drawable.ic_baseline_loop_24_white);
            }
        }
        else if (view.getId()== R.id.back){
            // The same as the system back key: stop, release and reset the position to 0.
            onBackPressed();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        float x=event.getX();
        float y=event.getY();
        if(v.getId() == R.id.playerSurface){
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // Any touch queues the banner to hide 2 s later.
                    hideBanner();
                    mDownX = x;
                    mDownY = y;
                    // Clears the previous gesture's mode so the next move can pick a new one.
                    mTouchingProgressBar = true;
                    mChangeLight= false;
                    mChangeVolume=false;
                    mChangePosition=false;

                    //code to display player control with touch using flag and on long visible timer
                    showmediacontrolflag=true;
                    mVideoControlContainer.setVisibility(View.VISIBLE);
                    showUI();
                    Log.i(TAG, "onTouch: surfaceContainer actionDown [ X "+x+"Y "+y+"] " );
                    break;

                case MotionEvent.ACTION_MOVE:
                    //WHen movin finger on screen
                    float deltaX = x - mDownX;
                    float deltaY = y - mDownY;
                    float absDeltaX = Math.abs(deltaX);
                    float absDeltaY = Math.abs(deltaY);

                    Log.i(TAG, "onTouch: surfaceContainer actionMove [X " + x + "Y "+y+" dx "+deltaX+" dy "+deltaY+"]");

                    if (!mChangePosition && !mChangeVolume && !mChangeLight) {
                        // Horizontal movement wins when both axes pass the threshold; otherwise
                        // the swipe is vertical.
                        if (absDeltaX > THRESHOLD || absDeltaY > THRESHOLD) {
                            if (absDeltaX >= THRESHOLD) {
                                Log.i(TAG,"Adjusting progress");
                                mChangePosition = true;
                                mDownPosition = videoView.getCurrentPosition();

                            } else {
                                // A vertical swipe on the right half of the screen changes volume;
                                // on the left half it changes brightness.
                                if (x > mScreenWidth / 2) {
                                    Log.i(TAG,"Adjusting Volume need to change");
                                    mChangeVolume = true;
                                    mGestureDownVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
                                } else {
                                    Log.i(TAG,"Adjusting brightness need to change");
                                    mChangeLight = true;
                                    mGestureDownBrightness = getScreenBrightness(this);
                                }
                            }
                        }
                    }
                    if (mChangePosition) {
                        int totalTimeDuration = getDuration();
                        Log.i(TAG,"pos"+mDownPosition+"delta"+deltaX);
                        // Each pixel of horizontal travel moves 50 ms. For example, 100 px right
                        // from 20,000 ms gives 25,000 ms.
                        mSeekTimePosition = (int) (mDownPosition + deltaX * 50);
                        // Capped at the duration.
                        if (mSeekTimePosition > totalTimeDuration)
                            mSeekTimePosition = totalTimeDuration;
                        Log.i(TAG,"mSeekTimePosition"+mSeekTimePosition+"totalTimeDuration"+totalTimeDuration);
                        String seekTime = SRUtils.stringForTime(mSeekTimePosition);
                        String totalTime =SRUtils.stringForTime(totalTimeDuration);

                        showProgressDialog(deltaX, seekTime, mSeekTimePosition, totalTime, totalTimeDuration);
                    }
                    if (mChangeVolume) {
                        // Negated so that swiping up gives a positive change.
                        deltaY = -deltaY;

                        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);

                        //Change in volume base on slide progress
                        int deltaV = (int) (maxVolume * deltaY * 3 / mScreenHeight);

                        // One third of the screen height spans the full volume range. For example,
                        // with max 15 and height 2340, a swipe up of 780 px gives 15*780*3/2340 =
                        // 15. Flag 0 shows no system volume UI.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mGestureDownVolume + deltaV, 0);

                        // Start volume as a percent plus the swipe share. For example, 7 of 15
                        // with 390 px up on 2340 gives 46 + 50 = 96.
                        showVolumeDialog(-deltaY, (int) (((mGestureDownVolume * 100 / maxVolume) + deltaY * 3 * 100 / mScreenHeight)));

                    }
                    if (mChangeLight) {
                        deltaY = -deltaY;
                        // One third of the screen height spans the full 0–255 range. For example,
                        // 390 px up on 2340 gives 255*390*3/2340 = 127.
                        int deltaV = (int) (255 * deltaY * 3 / mScreenHeight);
                        int newValue = mGestureDownBrightness + deltaV;
                        Log.i(TAG,"ScreenH::"+mScreenHeight+"ScreenW::"+mScreenWidth);
                        Log.i(TAG,"mGestureDownBrightness::"+mGestureDownBrightness+":deltaY"+deltaY+":deltaV::"+deltaV);
                        Log.i(TAG,"brightnessValue"+newValue);
                        // Values outside 0–255 are not applied, so the window keeps its last
                        // brightness while the swipe overshoots.
                        if(newValue>=0 && newValue<=255){
                            setWindowBrightness(this,newValue);
                        }
                        //Add behaviour to chage brightness based on swipe movement
                        float alpha = 255 * deltaY * 3 / mScreenHeight;
                        // The dialog gets the start brightness plus the unrounded change, on the
                        // same 0–255 scale.
                        int brightnessPercent = (int) (mGestureDownBrightness + alpha);
                        Log.i(TAG,"brightness"+brightnessPercent);
                        showBrightnessDialog(-deltaY, brightnessPercent);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    Log.i(TAG, "onTouch: surfaceContainer actionUp [" + this.hashCode() + "] ");
                    // The finger lifted: end the gesture and close every gesture dialog.
                    mTouchingProgressBar = false;
                    dismissProgressDialog();
                    dismissVolumeDialog();
                    dismissBrightnessDialog();

                    // Hide the media controls and show the banner 10 seconds after the finger is lifted
                    mHandler.postDelayed(
                            new Runnable() {
                        @Override
                        public void run() {
                            // Runnables from earlier lifts are not removed, so whichever one fires
                            // first while the flag is set hides the controls and toggles the
                            // banner.
                            if(showmediacontrolflag) {
                                mVideoControlContainer.setVisibility(View.GONE);
                                showmediacontrolflag = false;
                                hideUI();
                                showBanner();
                            }
                        }
                    }, 10000);

                    // The seek happens only here, on lift; moves just update the dialog.
                    if (mChangePosition) {
                        videoView.seekTo(mSeekTimePosition);
                        int totalTimeDuration = getDuration();
                        // Guarded against a zero duration; the result is only logged.
                        int progress = mSeekTimePosition * 100 / (totalTimeDuration== 0 ? 1 : totalTimeDuration);
                        Log.i(TAG,"Progress:"+progress);
                    }
                    break;
            }
        }

        // Consuming every event keeps move and up events coming to this listener after a down.
        return true;
    }

    protected void dismissBrightnessDialog() {
        if (mBrightnessDialog != null) {
            mBrightnessDialog.dismiss();
        }
    }
    protected void dismissVolumeDialog() {
        if (mVolumeDialog != null) {
            mVolumeDialog.dismiss();
        }
    }

    /**
     * Initialises the ads SDK and loads the banner, then queues it hidden. mAdView is assigned
     * only here, so this runs before any banner runnable fires.
     */
    private void loadAds() {
        MobileAds.initialize(this);
        mAdView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        hideBanner();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Log.d("onResume","Resuming now from "+currentVideoPostion);
        // After a back press the view is null and resuming does nothing. A video the user paused
        // stays paused.
        if(videoView!=null){
            // Seeks to the saved position, or to the intent's start position that playVideo moved
            // there.
            videoView.seekTo((int) currentVideoPostion);
            if (CURRENT_VIDEO_STATE == 1) {
                videoView.start();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // After a back press the view is null, so the reset position of 0 is kept. current_pos
        // comes from the ticker, so it can be up to a second old.
        if(videoView!=null){
            currentVideoPostion = current_pos;
        }
        Log.d("onResume","Pausing now at "+currentVideoPostion);
    }

}
