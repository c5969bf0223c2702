/*
 * Launcher activity that shows a VideoFragment in fragment_container once the video-read
 * permission is granted. The grant can already exist at start or arrive through the request
 * callback. Both paths end in showVideos, which passes the launching intent's extras as the
 * fragment's arguments when they carry "FolderPath".
 */
package com.pelraro.srplayer;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.pelraro.srplayer.ui.VideoFragment;

/**
 * The launcher: shows VideoFragment once the app may read the videos, handing on the intent's
 * "FolderPath" extra as the fragment's argument.
 */
public class SRMainActivity extends AppCompatActivity {
    /**
     * From TIRAMISU on, media reads use per-type permissions, so newer systems ask for
     * READ_MEDIA_VIDEO and older ones for READ_EXTERNAL_STORAGE.
     */
    private static final String READ_VIDEOS = Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
            ? Manifest.permission.READ_MEDIA_VIDEO : Manifest.permission.READ_EXTERNAL_STORAGE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A recreated activity gets its fragment back from the FragmentManager.
        if (savedInstanceState != null) {
            return;
        }
        if (ContextCompat.checkSelfPermission(this, READ_VIDEOS) == PackageManager.PERMISSION_GRANTED) {
            showVideos();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{READ_VIDEOS}, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults is empty when the request is cancelled, and on a refusal nothing is shown.
        // The request code isn't checked because this class makes only the one request.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showVideos();
        }
    }

    private void showVideos() {
        VideoFragment videoFragment = new VideoFragment();
        if (getIntent().hasExtra("FolderPath")) {
            videoFragment.setArguments(getIntent().getExtras());
        }
        // replace, not add, so the container ends up holding only this fragment.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, videoFragment).commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
