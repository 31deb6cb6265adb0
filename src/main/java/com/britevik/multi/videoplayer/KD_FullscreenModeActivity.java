/*
 * Fullscreen video gallery in two stages inside a ViewFlipper: first a list of video albums
 * (MediaStore buckets) with their item counts, then a grid of the chosen album's videos. On
 * create, a grouped MediaStore query fills the album list. Tapping an album queries that bucket's
 * videos and stores them in KD_AppHelper, in gallery order and as a shuffled copy. A worker thread
 * then builds the grid adapter and hands it to the UI thread. KD_ProcessGalleryFile tasks make the
 * thumbnails; they start when scrolling stops and are cancelled when it starts again. Tapping a
 * grid cell opens KD_FullscreenPlayerActivity with that video's path.
 */
package com.britevik.multi.videoplayer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class KD_FullscreenModeActivity extends Activity {
    /**
     * Position of a grid cell to click automatically at the end of setview; -1 skips that click.
     */
    public static int itemPosition = -1;
    Activity activity = null;
    ImageView back;
    LayoutInflater fb_inflater;
    String videourl1;
    /**
     * Static, together with currentpos, so the last tapped path and index outlive this activity
     * instance.
     */
    public static String videourl;
    public static int currentpos;
    private boolean isImage = true;
    private GridView mGridView = null;
    private KD_ImageAdapter mAdapter = null;
    private ListView lvPhotoAlbum;
    private ViewFlipper viewFlipperGallery;
    private Cursor mPhotoCursor = null;
    private Cursor mVideoCursor = null;
    private ArrayList<KD_MediaObject> cursorData;
    private ArrayList<KD_GalleryPhotoAlbum> arrayListAlbums;
    private KD_GalleryAlbumAdapter galleryAlbumAdapter;
    private RelativeLayout fb_ad_layout;

    static List<KD_MediaObject> list = new ArrayList<>();

    private LinearLayout mAdView;
    private RelativeLayout mAdChoicesContainer;
    private boolean isAdViewAdded;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setview();
    }

    private void setview() {
        try {

            setContentView(R.layout.kd_activity_fullscreen_mode);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            ImageView btn = findViewById(R.id.btn);
            // Scales a 90 by 90 button from a 1080x1920 reference layout: on a 1440x2560 screen it
            // comes out at 120 by 120 pixels, while the left margin of 15 stays in raw pixels.
            RelativeLayout.LayoutParams btn_params = new RelativeLayout.LayoutParams(
                    90 * getResources().getDisplayMetrics().widthPixels / 1080,
                    90 * getResources().getDisplayMetrics().heightPixels / 1920);
            btn_params.addRule(RelativeLayout.CENTER_VERTICAL);
            btn_params.leftMargin = 15;
            btn.setLayoutParams(btn_params);

            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            mGridView = findViewById(R.id.gridview);
            viewFlipperGallery = findViewById(R.id.fragment_create_gallery_flipper);
            lvPhotoAlbum = findViewById(R.id.fragment_create_gallery_listview);

            lvPhotoAlbum.setOnItemClickListener(new ListView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Only a tap made while the album list is showing (child 0) loads a bucket,
                    // because isImage is never set to false in this class. showNext then flips to
                    // the grid.
                    if (viewFlipperGallery.getDisplayedChild() == 0) {
                        if (isImage) {
                            initVideoImages(arrayListAlbums.get(position).getBucketName());
                        }
                    }
                    viewFlipperGallery.showNext();
                }
            });
            // Created before getVideoList fills it. The album click listener reads it by position,
            // and those positions match the rows because setData hands this same list to the
            // adapter.
            arrayListAlbums = new ArrayList<KD_GalleryPhotoAlbum>();

            getVideoList();

            // Needs the grid to already have an adapter. If it has none, the catch below absorbs
            // the exception and the screen stays as built.
            if (itemPosition != -1) {
                mGridView.getAdapter().getView(itemPosition, null, null).performClick();
            }
        } catch (Exception e) {
            e.toString();
        }
    }

    @SuppressLint("ShowToast")
    private void getVideoList() {
        // Column order matters: the selection's GROUP BY 1,(2 refers to the first two columns,
        // bucket id and bucket name.
        String[] proj = {
                MediaStore.Files.FileColumns.BUCKET_ID,
                MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME,
                MediaStore.Files.FileColumns.DATE_TAKEN,
                MediaStore.Files.FileColumns.DATA};
        // With the selection below, the query groups by bucket, so each album comes back as one
        // row. Ordering by MAX(date_taken) DESC puts the album with the newest video first.
        Uri uri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        // The selection closes the implicit WHERE parenthesis to append a GROUP BY clause
        Cursor videocursor = getContentResolver()
                .query(
                        uri,
                        proj,
                        "1) GROUP BY 1,(2",
                        null,
                        "MAX("
                                + MediaStore.Files.FileColumns.DATE_TAKEN
                                + ") DESC");

        Log.v("ListingImages", " query count=" + videocursor.getCount());

        // An empty result skips the loop, but the cursor is still closed and setData still runs;
        // setData then attaches no adapter to the list.
        if (videocursor.moveToFirst()) {
            String bucket, date, data;
            int bucketColumn = videocursor
                    .getColumnIndex(MediaStore.Files.FileColumns.BUCKET_DISPLAY_NAME);

            int dateColumn = videocursor
                    .getColumnIndex(MediaStore.Files.FileColumns.DATE_TAKEN);

            int dataColumn = videocursor
                    .getColumnIndex(MediaStore.Files.FileColumns.DATA);

            int bucket_id = videocursor
                    .getColumnIndex(MediaStore.Files.FileColumns.BUCKET_ID);
            do {
                // Get the field values
                bucket = videocursor.getString(bucketColumn);
                date = videocursor.getString(dateColumn);
                data = videocursor.getString(dataColumn);
                long bucketid = videocursor.getInt(bucket_id);

                // Rows without a bucket name are dropped. Every kept row costs one more query,
                // through videoCountByAlbum, to get its item count.
                if (bucket != null && bucket.length() > 0) {
                    KD_GalleryPhotoAlbum objAlbum = new KD_GalleryPhotoAlbum();
                    objAlbum.setBucketId(bucketid);
                    objAlbum.setBucketName(bucket);
                    objAlbum.setDateTaken(date);
                    objAlbum.setData(data);
                    objAlbum.setTotalCount(videoCountByAlbum(bucket));
                    arrayListAlbums.add(objAlbum);
                    Log.v("ListingImages", " bucket=" + bucket + "  date_taken=" + date + "  _data=" + data + " bucket_id=" + bucketid);
                }
            } while (videocursor.moveToNext());
        }
        videocursor.close();
        setData();
    }

    /**
     * Counts the videos whose bucket display name equals albumName by running the full query and
     * reading getCount. An empty result and a failed query both return 0. Two buckets that share a
     * display name are counted together.
     */
    private int videoCountByAlbum(String albumName) {
        try {
            Cursor cursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{albumName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if (cursor.getCount() > 0) {
                int count = cursor.getCount();
                cursor.close();
                return count;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Creates the album adapter on the first call and attaches the list to the ListView. When no
     * album was found, nothing is attached. On a repeat call, notifyDataSetChanged runs before
     * setData hands over the list.
     */
    private void setData() {

        if (arrayListAlbums.size() > 0) {
            if (galleryAlbumAdapter == null) {
                galleryAlbumAdapter = new KD_GalleryAlbumAdapter(this);
            } else {
                galleryAlbumAdapter.notifyDataSetChanged();
            }

            galleryAlbumAdapter.setData(arrayListAlbums);
            lvPhotoAlbum.setAdapter(galleryAlbumAdapter);
        }

    }

    /**
     * Loads one bucket's videos, newest first, through KD_Utils.extractMediaList, then starts
     * runnable1 to show them in the grid.
     */
    private void initVideoImages(String bucketName) {
        try {
            mVideoCursor = getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{bucketName}, MediaStore.Video.Media.DATE_TAKEN + " DESC");
            if (mVideoCursor.getCount() > 0) {

                cursorData = new ArrayList<>();
                cursorData.addAll(KD_Utils.extractMediaList(mVideoCursor, KD_MediaType.VIDEO));

                // The thread starts before the cursor is closed below. runnable1 reads only
                // cursorData, which already holds the extracted objects, not the cursor.
                new Thread(runnable1).start();

            }
            mVideoCursor.close();

            if (cursorData.size() > 0) {
                // Only a copy is shuffled, so original_array_videos and the grid keep the
                // album's order.
                KD_AppHelper.original_array_videos = cursorData;

                KD_AppHelper.shuffle_array_videos = new ArrayList<>(cursorData);
                Collections.shuffle(KD_AppHelper.shuffle_array_videos);

            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    // Thread for GridView
    Runnable runnable1 = new Runnable() {
        @Override
        public void run() {
            // Runs on a worker thread, where only the adapter is constructed. setData, the
            // listeners and setAdapter are posted to the UI thread, because views may be touched
            // only from there.
            if (!cursorData.isEmpty()) {

                Log.v("cursorData.size", cursorData.size() + "");

                mAdapter = new KD_ImageAdapter(KD_FullscreenModeActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(cursorData);
                        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // Thumbnail tasks start only once scrolling stops.
                                if (scrollState == SCROLL_STATE_IDLE) {

                                    mAdapter.setFirstTime(false);
                                    // Walks only the cells currently attached to the grid, which
                                    // are the visible ones, so each idle pass starts at most one
                                    // task per visible cell.
                                    int count = view.getChildCount();
                                    for (int i = 0; i < count; i++) {
                                        KD_ImageAdapter.ViewHolder holder = (KD_ImageAdapter.ViewHolder) view.getChildAt(i).getTag();

                                        // A child without a holder ends the whole pass, so the
                                        // children after it get no task in that pass.
                                        if (holder == null) {
                                            return;
                                        }

                                        KD_ProcessGalleryFile task = new KD_ProcessGalleryFile(KD_FullscreenModeActivity.this, holder.imgThumb, holder.videoDuration, holder.object.getPath(),
                                                holder.object.getMediaType());

                                        if (tasks == null)
                                            tasks = new HashSet<>();

                                        // The set's contains relies on KD_ProcessGalleryFile's
                                        // equals and hashCode to skip duplicates. A task is
                                        // recorded only if execute did not throw, and a failed
                                        // start is ignored.
                                        if (!tasks.contains(task)) {
                                            try {
                                                task.execute();
                                                tasks.add(task);
                                            } catch (Exception e) {
                                            }
                                        }
                                    }
                                    return;
                                }
                                try {
                                    // Runs when scrolling starts, so the tasks of the last idle
                                    // pass stop for the views that scroll away.
                                    cancelAll();
                                } catch (Exception e) {
                                }
                            }

                            // Cancels each recorded task with interruption and empties the set
                            // through the iterator, so the next idle state can start tasks again
                            // for the same cells.
                            public void cancelAll() throws Exception {

                                Iterator<KD_ProcessGalleryFile> i = tasks.iterator();
                                while (i.hasNext()) {
                                    KD_ProcessGalleryFile task = i.next();
                                    task.cancel(true);
                                    i.remove();
                                }
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

                            }
                        });
                        // The scroll listener is installed before the adapter, so it starts no
                        // thumbnail task until the first SCROLL_STATE_IDLE.
                        mGridView.setAdapter(mAdapter);

                        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Indexes original_array_videos, which is the same list the
                                // adapter shows, so a grid position maps to the video in that
                                // cell; the shuffled copy is not used here.
                                videourl = KD_AppHelper.original_array_videos.get(position).path;
                                currentpos = position;
                                Intent i = new Intent(KD_FullscreenModeActivity.this, KD_FullscreenPlayerActivity.class);
                                // The path travels both as the "id" extra and in the static
                                // videourl.
                                i.putExtra("id", videourl);
                                startActivity(i);

                            }
                        });

                    }
                });


            }
        }
    };

    /**
     * Thumbnail tasks currently running for the grid; the idle pass fills it and cancelAll empties
     * it.
     */
    Set<KD_ProcessGalleryFile> tasks = new HashSet<>();


    @Override
    public void onResume() {
        super.onResume();
        activity = this;


        runOnUiThread(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    private void Hide_Ad_Layout() {
        fb_ad_layout = findViewById(R.id.ad_layout);
        fb_ad_layout.setVisibility(View.INVISIBLE);
    }


    /**
     * Back finishes the screen unless the grid is visible. In that case the flipper returns to its
     * first child, the album list, which hides the grid, so a second back finishes.
     */
    @Override
    public void onBackPressed() {

        if (mGridView.getVisibility() != View.VISIBLE) {
            BackScreen();
        } else {
            viewFlipperGallery.setDisplayedChild(0);
        }

    }

    private void ShowAlbumList() {
        mGridView.setVisibility(View.GONE);
        lvPhotoAlbum.setVisibility(View.VISIBLE);
    }

    /**
     * Finishes with no exit animation.
     */
    private void BackScreen() {
        finish();
        overridePendingTransition(0, 0);

    }

}
