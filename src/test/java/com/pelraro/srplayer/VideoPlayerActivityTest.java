/*
 * Robolectric tests of VideoPlayerActivity as opened from the list. They cover playback start,
 * progress and ad slots, pause, next and previous, looping, fullscreen and rotation, touch
 * gestures and keeping the position. openPlayer builds the list through SRMainActivityTest, gives
 * every video a 640 by 360 size in the metadata shadow, taps a row and sets the player up from the
 * intent the tap started. The tests then drive the VideoView's shadow. prepared fakes a duration
 * and fires the prepared listener, and idleFor advances the main looper so the player's timed work
 * runs.
 */
package com.pelraro.srplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.Process;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.VideoView;

import com.pelraro.srplayer.ui.VideoFragment;
import com.pelraro.srplayer.ui.modal.Video;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowVideoView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class VideoPlayerActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startFromTheBeginning() {
        // currentVideoPostion is static and survives between tests in one run, so each test starts
        // it at 0.
        VideoPlayerActivity.currentVideoPostion = 0;
    }

    /** Opens the player as a tap on the list row opens it; the list is [ad, v, v, v, ad, v]. */
    static ActivityController<VideoPlayerActivity> openPlayer(TemporaryFolder folder, int row) throws IOException {
        SRMainActivity list = SRMainActivityTest.startList(
                SRMainActivityTest.folderWith(folder, "a.mp4", "b.mp4", "c.mp4", "d.mp4"));
        for (Object item : VideoFragment.mVideoList) {
            if (item instanceof Video) {
                // Every Video entry gets a 640 by 360 size, so the fullscreen test can expect a
                // height of the screen width divided by 640/360. Ad entries are skipped.
                ShadowMediaMetadataRetriever.addMetadata(((Video) item).getFilepath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "640");
                ShadowMediaMetadataRetriever.addMetadata(((Video) item).getFilepath(), MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "360");
            }
        }
        SRMainActivityTest.row(list, row).itemView.findViewById(R.id.itemId).performClick();
        // The player is built from the intent the row tap produced, so it sees the same fileId as
        // in real use. setup runs create through resume.
        return Robolectric.buildActivity(VideoPlayerActivity.class, shadowOf(list).getNextStartedActivity()).setup();
    }

    static VideoView player(VideoPlayerActivity activity) {
        return activity.findViewById(R.id.myPlayer);
    }

    static ShadowVideoView videoOf(VideoPlayerActivity activity) {
        return shadowOf(player(activity));
    }

    static String pathAt(int index) {
        return ((Video) VideoFragment.mVideoList.get(index)).getFilepath();
    }

    private static void prepared(VideoPlayerActivity activity, int duration) {
        // The duration is set before the listener fires, so anything the prepared code reads back
        // from the VideoView is already the faked value. The MediaPlayer argument is null.
        videoOf(activity).setDuration(duration);
        videoOf(activity).getOnPreparedListener().onPrepared(null);
    }

    /** Prepared at one minute, then ticked once at position, so the player has recorded it. */
    private static void tickedAt(VideoPlayerActivity activity, int position) {
        prepared(activity, 60000);
        player(activity).seekTo(position);
        idleFor(1);
    }

    private static void idleFor(int seconds) {
        // Runs every posted or delayed task due within the given time. One second was enough for
        // one tick of the player's periodic update in these tests.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    private static String text(VideoPlayerActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int imageOf(VideoPlayerActivity activity, int id) {
        // Reads the resource id the drawable was created from, so icon checks compare R.drawable
        // ids.
        return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // The event is sent through dispatchTouchEvent with a fresh timestamp, so the view's touch
        // handling runs as for a real touch.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void opensTheTappedVideoPlayingAndAsksForWriteSettings() throws IOException {
        Context app = RuntimeEnvironment.getApplication();
        // Setting write-settings access to ignored means the player is expected to send the user
        // to the ACTION_MANAGE_WRITE_SETTINGS screen.
        shadowOf((AppOpsManager) app.getSystemService(Context.APP_OPS_SERVICE))
                .setMode(AppOpsManager.OPSTR_WRITE_SETTINGS, Process.myUid(), app.getPackageName(), AppOpsManager.MODE_IGNORED);
        VideoPlayerActivity activity = openPlayer(folder, 2).get();

        // The title is compared with the file name at list index 2, whatever order the folder
        // listed the files in.
        assertEquals(new File(pathAt(2)).getName(), text(activity, R.id.video_title));
        assertEquals(pathAt(2), videoOf(activity).getVideoPath());
        assertEquals(ShadowVideoView.START, videoOf(activity).getCurrentVideoState());
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

        // With the metadata cleared, a second player on the same intent must still start playing
        // without a known video size.
        ShadowMediaMetadataRetriever.reset();
        VideoPlayerActivity withoutSize = Robolectric.buildActivity(VideoPlayerActivity.class, activity.getIntent()).setup().get();
        assertEquals(ShadowVideoView.START, videoOf(withoutSize).getCurrentVideoState());
    }

    @Test
    public void progressShowsTimesTicksAndADragSeeksAndRecountsAdSlots() throws IOException {
        VideoPlayerActivity activity = openPlayer(folder, 1).get();
        // 150000 ms reads as 02:30 and also becomes the seek bar's maximum, so progress is in
        // milliseconds.
        prepared(activity, 150000);
        SeekBar seekBar = activity.findViewById(R.id.progressbar);

        assertEquals("00:00", text(activity, R.id.current_time));
        assertEquals("02:30", text(activity, R.id.total_time));
        assertEquals(150000, seekBar.getMax());

        seekBar.setProgress(90000);
        // Only onStopTrackingTouch is fired, so the seek happens on release. The counters are then
        // read straight from the activity's fields.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        assertEquals(90000, player(activity).getCurrentPosition());
        assertEquals(4, activity.addshowcounter);
        assertEquals(7, activity.factorcounter);

        // A seek without a drag still shows after one tick: the text and the bar follow the
        // VideoView to 95000 ms, which reads as 01:35.
        player(activity).seekTo(95000);
        idleFor(1);
        assertEquals("01:35", text(activity, R.id.current_time));
        assertEquals(95000, seekBar.getProgress());
    }

    @Test
    public void bannerTogglesAtTheAdSlots() throws IOException {
        VideoPlayerActivity activity = openPlayer(folder, 1).get();
        View banner = activity.findViewById(R.id.adView);
        prepared(activity, 60000);

        // Seeking to 16000 and waiting six seconds makes the banner visible. Seeking on to 31000
        // hides it again, so successive slots alternate between showing and hiding.
        player(activity).seekTo(16000);
        idleFor(6);
        assertEquals(View.VISIBLE, banner.getVisibility());

        player(activity).seekTo(31000);
        idleFor(6);
        assertEquals(View.GONE, banner.getVisibility());

        // The next video counts its slots from the first again, with one ticker: two slots passed
        // at once toggle a second apart.
        activity.findViewById(R.id.next).performClick();
        prepared(activity, 60000);
        player(activity).seekTo(31000);
        idleFor(6);
        assertEquals(View.VISIBLE, banner.getVisibility());
    }

    @Test
    public void pauseButtonTogglesPlaybackAndItsIcon() throws IOException {
        VideoPlayerActivity activity = openPlayer(folder, 1).get();
        View pause = activity.findViewById(R.id.pause);

        pause.performClick();
        assertEquals(ShadowVideoView.PAUSE, videoOf(activity).getCurrentVideoState());
        assertEquals(R.drawable.ic_baseline_play_arrow_48, imageOf(activity, R.id.pause));

        pause.performClick();
        assertEquals(ShadowVideoView.START, videoOf(activity).getCurrentVideoState());
        assertEquals(R.drawable.ic_baseline_pause_24, imageOf(activity, R.id.pause));
    }

    @Test
    public void nextAndPreviousWrapRoundAndStepOverAdRows() throws IOException {
        VideoPlayerActivity activity = openPlayer(folder, 1).get();
        View next = activity.findViewById(R.id.next);
        View prev = activity.findViewById(R.id.prev);

        // Traced over [ad, v, v, v, ad, v]: previous from 1 wraps to 5 and skips the ad at 0, next
        // from 5 wraps to 1, three nexts go 2, 3, then 5 over the ad at 4, and previous from 5
        // returns to 3.
        prev.performClick();
        assertEquals(pathAt(5), videoOf(activity).getVideoPath());
        assertEquals(new File(pathAt(5)).getName(), text(activity, R.id.video_title));
        next.performClick();
        assertEquals(pathAt(1), videoOf(activity).getVideoPath());
        next.performClick();
        next.performClick();
        next.performClick();
        assertEquals(pathAt(5), videoOf(activity).getVideoPath());
        prev.performClick();
        assertEquals(pathAt(3), videoOf(activity).getVideoPath());
    }

    @Test
    public void completionReplaysWhenLoopingElsePlaysTheNext() throws IOException {
        VideoPlayerActivity activity = openPlayer(folder, 3).get();

        // One tap switches looping on, so completion restarts index 3. A second tap switches it
        // off, and completion then moves over the ad at 4 to index 5.
        activity.findViewById(R.id.loop).performClick();
        assertEquals(R.drawable.ic_baseline_loop_24, imageOf(activity, R.id.loop));
        player(activity).seekTo(5000);
        videoOf(activity).getOnCompletionListener().onCompletion(null);
        assertEquals(pathAt(3), videoOf(activity).getVideoPath());
        assertEquals(ShadowVideoView.START, videoOf(activity).getCurrentVideoState());

        activity.findViewById(R.id.loop).performClick();
        assertEquals(R.drawable.ic_baseline_loop_24_white, imageOf(activity, R.id.loop));
        videoOf(activity).getOnCompletionListener().onCompletion(null);
        assertEquals(pathAt(5), videoOf(activity).getVideoPath());
        assertEquals(new File(pathAt(5)).getName(), text(activity, R.id.video_title));
        assertEquals(ShadowVideoView.START, videoOf(activity).getCurrentVideoState());
    }

    @Test
    public void fullscreenCyclesZeroTwoOneAndRotateKeepsTheVideo() throws IOException {
        ActivityController<VideoPlayerActivity> controller = openPlayer(folder, 1);
        VideoPlayerActivity activity = controller.get();
        View fullscreen = activity.findViewById(R.id.fullscreenImg);
        View video = activity.findViewById(R.id.myPlayer);

        fullscreen.performClick();
        // Taps cycle FULL_SCREEN_FLAG through 0, 2, 1 and back to 0. At 2 the video fills the
        // width and its height follows the 16:9 metadata. For example, a 1080-wide screen gives
        // (int)(1080 / 1.7778) = 607.
        assertEquals(2, activity.FULL_SCREEN_FLAG);
        assertEquals(activity.mScreenWidth, video.getLayoutParams().width);
        assertEquals((int) (activity.mScreenWidth / (640f / 360f)), video.getLayoutParams().height);
        assertEquals(R.drawable.ic_baseline_fullscreen_exit_24, imageOf(activity, R.id.fullscreenImg));
        fullscreen.performClick();
        assertEquals(1, activity.FULL_SCREEN_FLAG);
        assertEquals(R.drawable.ic_baseline_fullscreen_24, imageOf(activity, R.id.fullscreenImg));
        fullscreen.performClick();
        assertEquals(0, activity.FULL_SCREEN_FLAG);
        assertEquals(activity.mScreenWidth, video.getLayoutParams().width);

        activity.findViewById(R.id.rotate_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        activity.findViewById(R.id.rotate_screen).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());

        // The current index must survive recreation: after next from row 1, the recreated activity
        // plays index 2 rather than the intent's fileId 1.
        activity.findViewById(R.id.next).performClick();
        controller.recreate();
        assertEquals(pathAt(2), videoOf(controller.get()).getVideoPath());
    }

    @Test
    public void dragsSeekOnLiftAndSetVolumeOrBrightness() throws IOException {
        VideoPlayerActivity activity = openPlayer(folder, 1).get();
        prepared(activity, 60000);
        View surface = activity.findViewById(R.id.playerSurface);
        View controls = activity.findViewById(R.id.layout_videoControl);
        // A horizontal drag on the left quarter seeks. Vertical drags change brightness on the
        // left and volume on the right.
        float right = activity.mScreenWidth * 0.75f;
        float left = activity.mScreenWidth * 0.25f;

        touch(surface, MotionEvent.ACTION_DOWN, left, 400);
        assertEquals(View.VISIBLE, controls.getVisibility());
        touch(surface, MotionEvent.ACTION_MOVE, left + 200, 410);
        assertTrue(activity.mProgressDialog.isShowing());
        // A 200 px move only previews the seek: the dialog's bar reads 16 and the position stays 0
        // until ACTION_UP seeks to 10000 of the 60000 ms. The controls then hide within ten idle
        // seconds.
        assertEquals(16, ((ProgressBar) activity.mProgressDialog.findViewById(R.id.duration_progressbar)).getProgress());
        assertEquals(0, player(activity).getCurrentPosition());
        touch(surface, MotionEvent.ACTION_UP, left + 200, 410);
        assertEquals(10000, player(activity).getCurrentPosition());
        assertFalse(activity.mProgressDialog.isShowing());
        idleFor(10);
        assertEquals(View.GONE, controls.getVisibility());

        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 2, 0);
        touch(surface, MotionEvent.ACTION_DOWN, right, 400);
        touch(surface, MotionEvent.ACTION_MOVE, right, 320);
        // The volume rises by the maximum volume times the upward distance times 3, over the
        // screen height. For example, a maximum of 15, an 80 px rise and an 1800 px screen give 15
        // × 80 × 3 / 1800 = 2, so the volume goes from 2 to 4.
        int expected = 2 + (int) (audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC) * 80f * 3 / activity.mScreenHeight);
        assertEquals(expected, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.mVolumeDialog.isShowing());
        touch(surface, MotionEvent.ACTION_UP, right, 320);

        Settings.System.putInt(activity.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS, 100);
        touch(surface, MotionEvent.ACTION_DOWN, left, 400);
        touch(surface, MotionEvent.ACTION_MOVE, left, 320);
        // Brightness uses the same rule on a 0 to 255 scale, starting from the system setting of
        // 100, and lands in screenBrightness as a 0 to 1 fraction. For example, on 1800 px: 100 +
        // 34 = 134, giving 0.525. The volume must not move.
        int brightness = 100 + (int) (255 * 80f * 3 / activity.mScreenHeight);
        assertEquals(brightness / 255f, activity.getWindow().getAttributes().screenBrightness, 0.001f);
        assertTrue(activity.mBrightnessDialog.isShowing());
        assertEquals(expected, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void backIconLeavesAndTheNextOpenStartsAtZero() throws IOException {
        ActivityController<VideoPlayerActivity> controller = openPlayer(folder, 1);
        VideoPlayerActivity activity = controller.get();
        // The activity records 30000 first, so reopening at 0 shows that leaving clears the stored
        // position rather than never having set it.
        tickedAt(activity, 30000);

        activity.findViewById(R.id.back).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(ShadowVideoView.STOP, videoOf(activity).getCurrentVideoState());
        controller.pause().stop().destroy();

        VideoPlayerActivity reopened = Robolectric.buildActivity(VideoPlayerActivity.class, activity.getIntent()).setup().get();
        assertEquals(0, player(reopened).getCurrentPosition());
    }

    @Test
    public void pauseAndResumeKeepThePosition() throws IOException {
        ActivityController<VideoPlayerActivity> controller = openPlayer(folder, 1);
        VideoPlayerActivity activity = controller.get();
        tickedAt(activity, 42000);

        controller.pause();
        // Seeking to 0 while paused checks that resume restores the recorded 42000 rather than
        // keeping the view's own position.
        player(activity).seekTo(0);
        controller.resume();

        assertEquals(42000, player(activity).getCurrentPosition());
        assertEquals(ShadowVideoView.START, videoOf(activity).getCurrentVideoState());
    }

    @Test
    public void timesReadAsMinutesOrHours() {
        // 59999 ms truncates to 59 s, 3599000 is the last whole second under an hour, and 36307000
        // is 10 h 5 min 7 s with the hours unpadded.
        assertEquals("00:59", SRUtils.stringForTime(59999));
        assertEquals("59:59", SRUtils.stringForTime(3599000));
        assertEquals("1:00:00", SRUtils.stringForTime(3600000));
        assertEquals("10:05:07", SRUtils.stringForTime(36307000));
    }
}
