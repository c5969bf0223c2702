/*
 * Robolectric tests of the launcher and its video list, run against a real SRMainActivity on a
 * temporary folder passed as "FolderPath". The static helpers are shared with
 * VideoPlayerActivityTest and StartApp. folderWith makes empty files, and startList grants the
 * read permission and sets the activity up. row and shownRows idle the main looper first, so the
 * fragment's posted work has run before rows are read. The tests pin the list's shape: supported
 * extensions only, an AdView at index 0 and at index 4 and in the empty view for an empty or
 * missing folder.
 */
package com.pelraro.srplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.pelraro.srplayer.ui.VideoFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class SRMainActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    static File folderWith(TemporaryFolder folder, String... names) throws IOException {
        for (String name : names) {
            folder.newFile(name);
        }
        return folder.getRoot();
    }

    static SRMainActivity startList(File directory) {
        // Only READ_MEDIA_VIDEO is granted. The first test below asserts that this is the
        // permission the activity asks for on the SDK these tests run on.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SRMainActivity.class)
                .putExtra("FolderPath", directory.getPath());
        return Robolectric.buildActivity(SRMainActivity.class, intent).setup().get();
    }

    static RecyclerView.ViewHolder row(SRMainActivity activity, int position) {
        // The holder is null for a position that isn't laid out, so pending layout passes are run
        // first.
        shadowOf(Looper.getMainLooper()).idle();
        return ((RecyclerView) activity.findViewById(R.id.listVideoRecycler)).findViewHolderForAdapterPosition(position);
    }

    /** The rows the list lays out, in order: a video's name, or "[banner ad]" for a card holding an AdView. */
    static List<String> shownRows(SRMainActivity activity) {
        RecyclerView recycler = activity.findViewById(R.id.listVideoRecycler);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            TextView name = recycler.getChildAt(i).findViewById(R.id.txt_videoFileName);
            CardView adCard = recycler.getChildAt(i).findViewById(R.id.adCardView);
            // A row with neither a name nor an AdView reads as "?", so an empty or wrongly bound
            // ad card shows up as a mismatch.
            rows.add(name != null ? name.getText().toString() : adCard.getChildAt(0) instanceof AdView ? "[banner ad]" : "?");
        }
        return rows;
    }

    @Test
    public void startAsksToReadVideosThenShowsTheListUnderVideos() throws IOException {
        File directory = folderWith(folder, "first.mp4", "second.mkv", "notes.txt");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SRMainActivity.class)
                .putExtra("FolderPath", directory.getPath());
        SRMainActivity activity = Robolectric.buildActivity(SRMainActivity.class, intent).setup().get();

        assertEquals(Manifest.permission.READ_MEDIA_VIDEO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // The fragment isn't added until the grant, so its RecyclerView is absent.
        assertNull(activity.findViewById(R.id.listVideoRecycler));

        // The permission result is delivered by hand because Robolectric doesn't answer the
        // request on its own.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.READ_MEDIA_VIDEO},
                new int[]{PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Videos", activity.getSupportActionBar().getTitle().toString());
        assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.listview));
        // The rows are compared as sets because these tests don't fix the order in which files
        // come from the folder.
        assertEquals(new HashSet<>(Arrays.asList("[banner ad]", "first.mp4", "second.mkv")), new HashSet<>(shownRows(activity)));
    }

    @Test
    public void listsTheVideoKindsWithBannerRowsEveryFourth() throws IOException {
        SRMainActivity activity = startList(folderWith(folder,
                "a.mp4", "b.mkv", "c.avi", "d.wmv", "e.mov", "f.mp4", "g.txt", "H.MP4"));

        List<String> rows = shownRows(activity);
        assertEquals(8, rows.size());
        assertEquals("[banner ad]", rows.get(0));
        assertEquals("[banner ad]", rows.get(4));
        assertEquals(new HashSet<>(Arrays.asList("[banner ad]", "a.mp4", "b.mkv", "c.avi", "d.wmv", "e.mov", "f.mp4")), new HashSet<>(rows));
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view1).getVisibility());

        // The same fragment's view made again, as on a return from the back stack.
        Fragment videos = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        activity.getSupportFragmentManager().beginTransaction().detach(videos).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(videos).commitNow();
        assertEquals(8, VideoFragment.mVideoList.size());
        assertEquals(8, shownRows(activity).size());
    }

    @Test
    public void emptyOrMissingFolderShowsTheEmptyView() throws IOException {
        // A folder with no videos and a path that doesn't exist must both end on the empty view.
        for (File directory : new File[]{folderWith(folder, "readme.txt"), new File(folder.getRoot(), "missing")}) {
            SRMainActivity activity = startList(directory);

            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view1).getVisibility());
            assertEquals(View.GONE, activity.findViewById(R.id.listVideoRecycler).getVisibility());
        }
    }

    @Test
    public void tappingAVideoRowOpensThePlayerOnThatIndex() throws IOException {
        // With four videos the list is [ad, a, b, c, ad, d]. Row 5 is d, and the player must get
        // the row index 5, not d's index 3 among the videos.
        SRMainActivity activity = startList(folderWith(folder, "a.mp4", "b.mp4", "c.mp4", "d.mp4"));

        row(activity, 5).itemView.findViewById(R.id.itemId).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoPlayerActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(5, started.getIntExtra("fileId", -1));
    }

    @Test
    public void menuToggleRelaysTheRowsOut() throws IOException {
        SRMainActivity activity = startList(folderWith(folder, "a.mp4"));
        // Row 1 is the first video, since row 0 is a banner.
        int before = ((LinearLayout) row(activity, 1).itemView.findViewById(R.id.itemId)).getOrientation();

        shadowOf(activity).clickMenuItem(R.id.listview);

        int after = ((LinearLayout) row(activity, 1).itemView.findViewById(R.id.itemId)).getOrientation();
        assertEquals(before == LinearLayout.VERTICAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL, after);
    }
}
