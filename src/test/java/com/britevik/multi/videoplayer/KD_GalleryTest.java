/*
 * Robolectric tests of the home screen's permission gates, the album and video gallery, the player
 * and the privacy page, run against a media store provider that indexes a temporary folder. setUp
 * gives each file a fixed modified time so that newest-first order is predictable, and it routes
 * AsyncTask work onto the calling thread. Album taps load videos on a worker thread, so tests call
 * awaitGrid before reading the grid; it polls for a new grid adapter while idling the main looper.
 */
package com.britevik.multi.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.widget.AbsListView;
import android.widget.Adapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.gun0912.tedpermission.TedPermissionActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class KD_GalleryTest {
    /**
     * The two storage permissions the home screen asks for; the permission result below grants
     * only the first of them.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * camera1 and camera2 share the Camera bucket; movie is the only video in Movies.
     */
    private File camera1, camera2, movie;

    @Before
    public void setUp() throws Exception {
        // Modified times set the order: b (3000) is Camera's newest and c (2000) is Movies', so
        // Camera lists before Movies and b lists before a.
        camera1 = video("Camera/a.mp4", 1000);
        camera2 = video("Camera/b.mp4", 3000);
        movie = video("Movies/c.mkv", 2000);
        // A text file newer than every video: if it were listed, Movies would come first with 2
        // items, so the album assertions also show it is left out.
        video("Movies/notes.txt", 4000);
        // Indexes the temporary folder into the test media store registered under the "media"
        // authority.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").index(folder.getRoot());
        // Runs each AsyncTask's background step on the thread that executes it; onPostExecute
        // still waits for the main looper to be idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    private File video(String path, long modified) throws Exception {
        File file = new File(folder.getRoot(), path);
        file.getParentFile().mkdirs();
        file.createNewFile();
        file.setLastModified(modified);
        return file;
    }

    @Test
    public void homeOpensFullscreenModeOnlyOnceStorageIsGranted() {
        // Storage is not granted yet, so a tap on full must go through the permission library's
        // activity.
        Activity home = Robolectric.buildActivity(KD_HomeActivity.class).setup().get();

        home.findViewById(R.id.full).performClick();
        Intent ask = shadowOf(home).getNextStartedActivity();
        assertEquals(TedPermissionActivity.class.getName(), ask.getComponent().getClassName());
        // Robolectric records started activities but does not launch them, so the permission
        // screen is built from the recorded intent.
        Activity asking = Robolectric.buildActivity(TedPermissionActivity.class, ask).setup().get();
        shadowOf(home).clearNextStartedActivities();
        // One of the two permissions is denied, so the home screen must not open the gallery.
        asking.onRequestPermissionsResult(1, STORAGE, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(home).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        home.findViewById(R.id.full).performClick();
        assertEquals(KD_FullscreenModeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeOpensPopupModeOnlyWithTheOverlayPermission() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        Activity home = Robolectric.buildActivity(KD_HomeActivity.class).setup().get();

        home.findViewById(R.id.pop).performClick();
        Intent settings = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.getAction());
        shadowOf(home).clearNextStartedActivities();
        shadowOf(home).receiveResult(settings, Activity.RESULT_CANCELED, null);
        assertNull(shadowOf(home).getNextStartedActivity());

        ShadowSettings.setCanDrawOverlays(true);
        // With overlays now allowed, the same returning result opens popup mode.
        shadowOf(home).receiveResult(settings, Activity.RESULT_OK, null);
        assertEquals(KD_PopupModeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void galleryListsAlbumsThenShowsTheTappedAlbumsVideos() throws Exception {
        // A 125000 ms duration, shown in the grid as 2:05, and a frame to build the thumbnail
        // from, both for the Movies file only.
        ShadowMediaMetadataRetriever.addMetadata(movie.getAbsolutePath(), MediaMetadataRetriever.METADATA_KEY_DURATION, "125000");
        ShadowMediaMetadataRetriever.addFrame(movie.getAbsolutePath(), 1, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        Activity gallery = Robolectric.buildActivity(KD_FullscreenModeActivity.class).setup().get();
        ListView albums = gallery.findViewById(R.id.fragment_create_gallery_listview);
        GridView grid = gallery.findViewById(R.id.gridview);

        // Newest album first, each with its own count.
        assertEquals(2, albums.getAdapter().getCount());
        assertEquals("Camera", ((KD_GalleryPhotoAlbum) albums.getAdapter().getItem(0)).getBucketName());
        // Row 1 is Movies, and its count leaves out notes.txt.
        assertEquals("1 items", row(albums, 1).getText().toString());

        // Camera's videos load on a worker thread, hence awaitGrid; null lets any adapter count as
        // loaded.
        albums.performItemClick(null, 0, 0);
        Adapter cameraVideos = awaitGrid(grid, null);
        assertEquals(2, cameraVideos.getCount());
        // Newest video first; only a copy of the list is shuffled.
        assertEquals(camera2.getAbsolutePath(), ((KD_MediaObject) cameraVideos.getItem(0)).getPath());
        assertNotSame(KD_AppHelper.original_array_videos, KD_AppHelper.shuffle_array_videos);

        gallery.onBackPressed();
        assertTrue(albums.isShown());
        albums.performItemClick(null, 1, 1);
        // Passing Camera's adapter makes awaitGrid wait for a different one; the grid view itself
        // is reused.
        awaitGrid(grid, cameraVideos);
        assertTrue(grid.isShown());
        assertEquals(movie.getAbsolutePath(), KD_AppHelper.original_array_videos.get(0).getPath());

        KD_ImageAdapter.ViewHolder holder = (KD_ImageAdapter.ViewHolder) grid.getChildAt(0).getTag();
        // The task started when the cell was bound turned 125000 ms into 2:05; awaitGrid's last
        // idle delivered the result.
        assertEquals("2:05", holder.videoDuration.getText().toString());
        assertTrue(holder.imgThumb.getDrawable() instanceof BitmapDrawable);

        // After a scroll the thumbnail tasks start again for the visible items, and finish.
        holder.videoDuration.setText("");
        // Read from AbsListView's private field, where setOnScrollListener stores it; the text was
        // just cleared, so only a task started by the scroll can restore it.
        AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(grid, "mOnScrollListener");
        scroll.onScrollStateChanged(grid, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // The restarted task's result arrives through the main looper.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("2:05", holder.videoDuration.getText().toString());

        // A tap on a video starts the player with the file path in the "id" extra.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Intent play = shadowOf(gallery).getNextStartedActivity();
        assertEquals(KD_FullscreenPlayerActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(movie.getAbsolutePath(), play.getStringExtra("id"));

        gallery.onBackPressed();
        gallery.onBackPressed();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void albumsWithoutANameAreLeftOut() {
        // Swaps in a provider that answers every query with the same three rows.
        Robolectric.setupContentProvider(NamelessStore.class, "media");
        Activity gallery = Robolectric.buildActivity(KD_PopupModeActivity.class).setup().get();
        ListView albums = gallery.findViewById(R.id.fragment_create_gallery_listview);

        assertEquals(1, albums.getAdapter().getCount());
        assertEquals("Camera", ((KD_GalleryPhotoAlbum) albums.getAdapter().getItem(0)).getBucketName());
    }

    /** A media store whose buckets include one with an empty and one with no name. */
    public static class NamelessStore extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{"bucket_id", "bucket_display_name", "datetaken", "_data"});
            cursor.addRow(new Object[]{1, "", 1, "/a.mp4"});
            cursor.addRow(new Object[]{2, null, 1, "/b.mp4"});
            cursor.addRow(new Object[]{3, "Camera", 1, "/c.mp4"});
            return cursor;
        }
    }

    @Test
    public void playerPlaysTheTappedFileFullScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), KD_FullscreenPlayerActivity.class).putExtra("id", camera1.getAbsolutePath());
        Robolectric.buildActivity(KD_FullscreenPlayerActivity.class, intent).setup();

        // url and video are static, so the test reads them without a handle on the activity.
        assertEquals(camera1.getAbsolutePath(), KD_FullscreenPlayerActivity.url);
        assertEquals(camera1.getAbsolutePath(), shadowOf(KD_FullscreenPlayerActivity.video).getVideoURIString());
        assertTrue(KD_FullscreenPlayerActivity.video.isPlaying());
    }

    @Test
    public void privacyPageShowsThePolicy() {
        Activity page = Robolectric.buildActivity(KD_PrivacyPolicyActivity.class).setup().get();
        ShadowWebView web = shadowOf((android.webkit.WebView) page.findViewById(R.id.privacy_web));
        assertEquals(KD_eu_consent_Helper.privacy_policy_url, web.getLastLoadedUrl());
    }

    private static TextView row(ListView list, int position) {
        // Builds a fresh row with no convertView, so its text comes straight from the adapter's
        // data at that position.
        return list.getAdapter().getView(position, null, list).findViewById(R.id.list_gallery_album_tv_count);
    }

    /** Waits for the gallery's worker thread to hand the grid a new adapter. */
    static Adapter awaitGrid(GridView grid, Adapter previous) throws InterruptedException {
        // At most 200 rounds of 10 ms, about two seconds, ending early once the adapter is set and
        // differs from previous; on timeout the current adapter is returned and the caller's
        // assertions fail.
        for (int i = 0; i < 200 && (grid.getAdapter() == null || grid.getAdapter() == previous); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle delivers anything posted just as the adapter changed, such as thumbnail
        // results.
        shadowOf(Looper.getMainLooper()).idle();
        return grid.getAdapter();
    }
}
