/*
 * Lists the video files of one folder in a RecyclerView and mixes banner ads into the list.
 * onCreateView reads the folder path from the arguments and fills the shared list through getFile.
 * It then inserts AdView entries every ITEMS_PER_AD slots with getBannerAd and starts their
 * requests with loadBannerAds. Only after that does it hand the list to a VideoAdapter. The
 * fragment also serves as that adapter's click listener, and a tap opens VideoPlayerActivity with
 * the tapped position. Because videos and ads share one List<Object>, every reader must check the
 * type of each entry.
 */
package com.pelraro.srplayer.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pelraro.srplayer.MainActionModeCallback;
import com.pelraro.srplayer.R;
import com.pelraro.srplayer.SRMainActivity;
import com.pelraro.srplayer.VideoClickListener;
import com.pelraro.srplayer.VideoPlayerActivity;
import com.pelraro.srplayer.ui.modal.Video;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the VideoClickListener passed to every VideoAdapter it creates, so row clicks come back
 * to onVideoClick and onVideoLongClick.
 */
public class VideoFragment extends Fragment implements VideoClickListener {
    Context context;
    File directory;
    AdLoader adLoader;
    /**
     * Static, so a toggle made in one fragment instance is seen by every later instance.
     */
    static boolean isVideoViewAsList = false;

    /**
     * Spacing between inserted ads: each ad lands at an index that is a multiple of this value,
     * leaving three videos between ads.
     */
    public static final int ITEMS_PER_AD = 4;
    public static final int NUMBER_OF_ADS = 4;


    /**
     * Static alias of this fragment's videoList, reachable without a fragment reference; it is the
     * same object, so ads inserted later appear in it too.
     */
    public static List<Object> mVideoList = new ArrayList<>();
    VideoAdapter videoAdapter;
    boolean bolean_permission;



    TextView emptyview;
    /**
     * Stays -1 until the first tap, then holds the position passed to onVideoClick.
     */
    private int videoClickedPosition = -1;
    private MainActionModeCallback actionModeCallback;
    private List<Integer> clickedPositions = new ArrayList<>();
    private int chackedCount = 0;

    /**
     * Holds Video entries and ad objects side by side, which is why the element type is Object.
     */
    List<Object> videoList = new ArrayList<>();
    /**
     * Native ads collected by the AdLoader callback until the whole batch has finished.
     */
    private List<UnifiedNativeAd> mNativeAds = new ArrayList<>();
    RecyclerView myRecyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_video, container, false);

        ((SRMainActivity) getActivity()).getSupportActionBar().setTitle(Html.fromHtml("<font color=\"white\">Videos</font>"));
        Bundle b = getArguments();
        // Used only when the fragment has no arguments bundle.
        String key="/mnt/sdcard/Download";
        if(b != null){
             key = b.get("FolderPath").toString();
        }

        context = view.getContext();
        // Started before any ad request in this method is built.
        MobileAds.initialize(context);

        setHasOptionsMenu(true);

        myRecyclerView = view.findViewById(R.id.listVideoRecycler);

        emptyview = view.findViewById(R.id.empty_view1);

        directory = new File(key);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        myRecyclerView.setLayoutManager(linearLayoutManager);

        // getFile appends to videoList, so it is emptied first: a view made again on this instance
        // (a return from the back stack) would otherwise list every entry and ad twice.
        videoList.clear();
        // getFile fills and returns this same field object, so the assignment keeps the reference
        // unchanged.
        videoList = getFile(directory);
        // Assigned before getBannerAd runs, so the shared list receives the banner entries as
        // well.
        mVideoList = videoList;
        // With no matching files, no adapter is set and only the empty-view text shows.
        if (videoList.isEmpty()) {

            myRecyclerView.setVisibility(View.GONE);
            emptyview.setVisibility(View.VISIBLE);
        } else {
            myRecyclerView.setVisibility(View.VISIBLE);
            emptyview.setVisibility(View.GONE);
            Log.i("SrPlayer","Videolist "+videoList.size());

            // Insert a banner ad every fourth item and load them
            getBannerAd();
            // Must follow getBannerAd, because loadBannerAds only finds AdView objects at the
            // multiple-of-four indices that getBannerAd filled.
            loadBannerAds();

            videoAdapter = new VideoAdapter(view.getContext(), videoList, this);
            myRecyclerView.setAdapter(videoAdapter);
        }

        return view;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    private void loadNativeAds() {
        adLoader = new AdLoader.Builder(context, getResources().getString(R.string.native_ad_unit_id))
                .forUnifiedNativeAd(unifiedNativeAd -> {
                    // A native ad loaded successfully, check if the ad loader has finished loading
                    // and if so, insert the ads into the list.
                    mNativeAds.add(unifiedNativeAd);
                    // The callback runs once per loaded ad; insertion waits for the last one so
                    // all ads are placed in one pass.
                    if (!adLoader.isLoading()) {
                        insertAdInVideoList();
                    }
                }).withAdListener(
                        new AdListener() {
                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                super.onAdFailedToLoad(errorCode);
                                // A native ad failed to load, log it once the ad loader has finished loading.
                                if (!adLoader.isLoading()) {
                                    Log.i("SrPlayer", "Fail to laod");
                                }
                            }
                        }).build();

        // Integer division, so 10 entries log 2.
        Log.i("SrPlayer","number of Ads:"+ videoList.size()/ITEMS_PER_AD);
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    private void insertAdInVideoList() {
        // Also guards the division below against a zero ad count.
        if (mNativeAds.size() <= 0) {
            return;
        }
        // Spreads the ads evenly: 8 entries and 2 ads give offset 4, so the ads go to index 0 and
        // then index 4 of the grown list.
        int offset = (videoList.size() / mNativeAds.size());
        int index = 0;
        Log.i("SrPlayer", "offset" + offset + " v:" + videoList.size() + " ad:" + mNativeAds.size());
        for (UnifiedNativeAd ad : mNativeAds) {
            videoList.add(index, ad);
            index = index + offset;
        }
        Log.i("SrPlayer", "offset" + offset + " v:" + videoList.size() + " ad:" + mNativeAds.size());
    }

   public void getNativeAd(){
       // The <= bound also appends at the end: starting from 3 entries, views go to index 0 and
       // then index 4, ending with 5 entries.
       for(int i=0;i <= videoList.size(); i=i+ITEMS_PER_AD  ){
           UnifiedNativeAdView adView = new UnifiedNativeAdView(context);
           videoList.add(i,adView);
       }
   }

    public void getBannerAd(){
        // The size grows with each insert, so the bound is rechecked against the grown list.
        // Starting from 5 videos, ads go to index 0 and index 4, giving 7 entries, and the loop
        // stops at 8.
        for(int i=0;i < videoList.size(); i=i+ITEMS_PER_AD  ){
            AdView mAdView  = new AdView(context);
            mAdView.setAdSize(AdSize.BANNER);
            mAdView.setAdUnitId(getResources().getString(R.string.banner_ad_unit_id));
            videoList.add(i,mAdView);
        }
    }

    void loadUNativeAds(View rootView){
        // The posted block runs after the RecyclerView's pending layout, not immediately.
        myRecyclerView.post(() -> {
            for (int i = 0; i < videoList.size(); i=i+ITEMS_PER_AD) {
                final UnifiedNativeAdView adView = (UnifiedNativeAdView) videoList.get(i);
                final CardView cardView = rootView.findViewById(R.id.adCardView);
            }
            // Check the first item in the list.
            setupNativeAds(0);
        });

        for(int i=0;i<videoList.size();i=i+ITEMS_PER_AD) {

            // Builds a loader only for slots that already hold a UnifiedNativeAd.
            if(videoList.get(i) instanceof UnifiedNativeAd) {
                adLoader = new AdLoader.Builder(context, getResources().getString(R.string.native_ad_unit_id))
                        .forUnifiedNativeAd(unifiedNativeAd -> {
                            // A native ad loaded successfully, check if the ad loader has finished loading
                            // and if so, insert the ads into the list.
                            mNativeAds.add(unifiedNativeAd);
                            if (!adLoader.isLoading()) {
                                insertAdInVideoList();
                            }
                        }).withAdListener(
                                new AdListener() {
                                    @Override
                                    public void onAdFailedToLoad(int errorCode) {
                                        super.onAdFailedToLoad(errorCode);
                                        // A native ad failed to load, log it once the ad loader has finished loading.
                                        if (!adLoader.isLoading()) {
                                            Log.i("SrPlayer", "Fail to laod");
                                        }
                                    }
                                }).build();
            }
        }
    }

    private void setupNativeAds(int index) {
        // An index past the end is ignored; an entry that is not a native ad view throws.
        if (index >= videoList.size()) {
            return;
        }
        Object item = videoList.get(index);
        if (!(item instanceof UnifiedNativeAdView)) {
            throw new ClassCastException(" Expected item at index to be unified adview");
        }

        final UnifiedNativeAdView adView = (UnifiedNativeAdView) item;
    }

    void loadBannerAds(){
        // Visits the same multiple-of-four indices where getBannerAd placed AdViews, and skips any
        // other entry type.
        for(int i=0;i<videoList.size();i=i+ITEMS_PER_AD) {
            Object o = videoList.get(i);
            if(o instanceof AdView) {
                AdView mAdView = (AdView) o;
                AdRequest adRequest = new AdRequest.Builder().build();
                mAdView.loadAd(adRequest);
            }
        }
    }

    public List<Object> getFile(File directoryName) {

        // Returns null when the path is not a readable directory, and that case adds nothing.
        File[] listFiles = directoryName.listFiles();
        int i = 0;
        if (listFiles != null && listFiles.length > 0) {

            for (int position=0; position < listFiles.length; position++) {
                bolean_permission = false;
                // Suffix matching is case sensitive, so a name ending in ".MP4" is skipped.
                if (listFiles[position].getName().endsWith(".mp4") || listFiles[position].getName().endsWith(".mkv") || listFiles[position].getName().endsWith(".avi") || listFiles[position].getName().endsWith(".wmv") || listFiles[position].getName().endsWith(".mov")) {

                    Video mVideo = new Video();

                    Log.i("FilePath", "Position:" + position);
                    // Ids count matched videos only, starting at 0, so non-video files leave no
                    // gaps.
                    mVideo.setVideoId(i);
                    mVideo.setName(listFiles[position].getName());
                    mVideo.setFilepath(listFiles[position].getAbsolutePath());

                    // Appends to the existing field instead of a fresh list, so callers must clear
                    // videoList first to avoid duplicates.
                    videoList.add(mVideo);
                    i = i+1;
                }
            }
            Log.i("FilePath", "Filesfoiund " + directoryName + " count " + i);
        }
        return videoList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

       if(item.getItemId() == R.id.listview)
       {
           // The flag is flipped, but a LinearLayoutManager is installed in either case.
           if(isVideoViewAsList)
           {
               isVideoViewAsList = false;
           }
           else
             isVideoViewAsList = true;

           LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
           myRecyclerView.setLayoutManager(linearLayoutManager);

           // A new adapter over the same list, ads included, rebinds every row.
           videoAdapter = new VideoAdapter(context, videoList, this);
           myRecyclerView.setAdapter(videoAdapter);
           videoAdapter.notifyDataSetChanged();
       }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onVideoClick(Video video, int fileid) {
        videoClickedPosition = fileid;
        Intent intent = new Intent(this.context, VideoPlayerActivity.class);
        intent.putExtra("fileId", fileid);
        // Lets startActivity launch from any Context, not only from an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onVideoLongClick(Video video, int fileid) {
         Log.d("multiselect","Feature disabled for timebeing");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d("marshel", "VideoFragmentstart");

    }


}
