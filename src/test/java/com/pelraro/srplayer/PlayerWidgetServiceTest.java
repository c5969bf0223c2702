/*
 * Robolectric tests of the floating player. They cover opening it from VideoPlayerActivity's
 * widget button, handing the position back and forth, closing it, and the path taken without
 * overlay permission. Each test builds the list and player through
 * VideoPlayerActivityTest.openPlayer, so mVideoList holds [ad, v, v, v, ad, v]. The service is
 * then run on the intent that the player started. floatingWindow finds the overlay among the
 * shadow window manager's views by its widgetPlayer child.
 */
package com.pelraro.srplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.WindowManager;
import android.widget.VideoView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.shadow.api.Shadow;

import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class PlayerWidgetServiceTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void startFromTheBeginning() {
        // The player's position is static and outlives each test, so it is reset here to keep an
        // earlier seek from carrying over.
        VideoPlayerActivity.currentVideoPostion = 0;
    }

    /**
     * Opens row 2, seeks, and taps the widget button. The player must stop its own VideoView and
     * start PlayerWidgetService with fileId and position.
     */
    private Intent floatFromThePlayerAt(int position) throws IOException {
        VideoPlayerActivity player = VideoPlayerActivityTest.openPlayer(folder, 2).get();
        VideoPlayerActivityTest.player(player).seekTo(position);
        player.findViewById(R.id.exo_floating_widget).performClick();
        assertEquals(ShadowVideoView.STOP, VideoPlayerActivityTest.videoOf(player).getCurrentVideoState());
        return shadowOf(player).getNextStartedService();
    }

    /**
     * Returns null once the overlay is gone, which the tests use to check that onDestroy removed
     * it.
     */
    private static View floatingWindow() {
        WindowManager windowManager = (WindowManager) RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE);
        for (View window : ((ShadowWindowManagerImpl) Shadow.extract(windowManager)).getViews()) {
            if (window.findViewById(R.id.widgetPlayer) != null) {
                return window;
            }
        }
        return null;
    }

    @Test
    public void floatingWindowGoesOnAndReturnsToThePlayerThere() throws IOException {
        // canDrawOverlays is a static shadow setting, so each test sets it rather than inheriting
        // the previous test's value.
        ShadowSettings.setCanDrawOverlays(true);
        Intent intent = floatFromThePlayerAt(12000);
        assertEquals(PlayerWidgetService.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("fileId", -1));
        assertEquals(12000L, intent.getLongExtra("position", -1));

        ServiceController<PlayerWidgetService> service = Robolectric.buildService(PlayerWidgetService.class, intent).create().startCommand(0, 1);
        View window = floatingWindow();
        VideoView floating = window.findViewById(R.id.widgetPlayer);
        assertEquals(VideoPlayerActivityTest.pathAt(2), shadowOf(floating).getVideoPath());
        // The service seeks to the long extra narrowed to an int, so the floating view starts at
        // 12000 ms.
        assertEquals(12000, floating.getCurrentPosition());
        assertEquals(ShadowVideoView.START, shadowOf(floating).getCurrentVideoState());

        // Moving the floating playback to 20000 checks that return sends the widget's current
        // position, not the position it started at.
        floating.seekTo(20000);
        window.findViewById(R.id.widget_return).performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // In Robolectric, stopSelf only marks the service as stopped. The controller must call
        // destroy for onDestroy to run and remove the window.
        service.destroy();
        assertNull(floatingWindow());

        Intent reopen = shadowOf(service.get()).getNextStartedActivity();
        assertEquals(2, reopen.getIntExtra("fileId", -1));
        VideoPlayerActivity player = Robolectric.buildActivity(VideoPlayerActivity.class, reopen).setup().get();
        assertEquals(VideoPlayerActivityTest.pathAt(2), VideoPlayerActivityTest.videoOf(player).getVideoPath());
        // The reopened player starts at the position the widget handed back.
        assertEquals(20000, VideoPlayerActivityTest.player(player).getCurrentPosition());
        assertEquals(ShadowVideoView.START, VideoPlayerActivityTest.videoOf(player).getCurrentVideoState());

        // Completing the reopened video leaves it playing from 0, so the handed-over position
        // isn't applied again after a completion.
        VideoPlayerActivityTest.player(player).seekTo(0);
        VideoPlayerActivityTest.videoOf(player).getOnCompletionListener().onCompletion(null);
        assertEquals(0, VideoPlayerActivityTest.player(player).getCurrentPosition());
        assertEquals(ShadowVideoView.START, VideoPlayerActivityTest.videoOf(player).getCurrentVideoState());
    }

    @Test
    public void closeRemovesTheFloatingWindow() throws IOException {
        ShadowSettings.setCanDrawOverlays(true);
        ServiceController<PlayerWidgetService> service = Robolectric.buildService(PlayerWidgetService.class, floatFromThePlayerAt(0)).create().startCommand(0, 1);

        floatingWindow().findViewById(R.id.widget_close).performClick();
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        service.destroy();
        assertNull(floatingWindow());
    }

    @Test
    public void withoutOverlayPermissionAsksForItAndStops() throws IOException {
        // Without permission, the service must open the overlay settings screen, stop itself and
        // add no window.
        ShadowSettings.setCanDrawOverlays(false);
        ServiceController<PlayerWidgetService> service = Robolectric.buildService(PlayerWidgetService.class, floatFromThePlayerAt(0)).create().startCommand(0, 1);

        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(service.get()).getNextStartedActivity().getAction());
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        assertNull(floatingWindow());
    }
}
