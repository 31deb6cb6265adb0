/*
 * Lists the device's video albums from the media store, shows a tapped album as a grid of videos,
 * and starts a popup playback service for a tapped video. setview builds the full-screen layout
 * and fills the album list with one row per video bucket. A tap on an album loads that bucket's
 * videos into cursorData and flips the ViewFlipper to the grid. The grid adapter is created on a
 * worker thread and attached on the UI thread, where a scroll listener starts thumbnail tasks only
 * once scrolling stops. The public static fields (counter, the service flags, tasks, cursorData)
 * are shared with other classes and outlive any one instance of this activity.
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
import android.widget.Toast;
import android.widget.ViewFlipper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class KD_PopupModeActivity extends Activity {

	public static KD_PopupModeActivity navigation;
	ImageView back;

	/**
	 * Counts popups started in multiple-view mode; each start through a service branch adds one,
	 * and a value of 3 makes the click handler refuse further starts.
	 */
	public static int counter = 0;

	Activity activity = null;
	
	public static int flag_check_popup1 = 0;
	public static int flag_check_popup2 = 0;
	public static int flag_check_popup3 = 0;
	public static int flag_check_popup4 = 0;
	public static int currentpos;
	public static int itemPosition = -1;
	public static String videourl;
	public static String videourl1;
	/**
	 * Thumbnail tasks started from the grid; they are added when scrolling stops, then cancelled
	 * and removed when scrolling starts again.
	 */
	public static Set<KD_ProcessGalleryFile> tasks = new HashSet<>();

	/**
	 * Checked in the order service1, service2, service3 by the grid click handler, so the first
	 * true flag decides which service starts; only service1 starts out true.
	 */
	public static boolean service1 = true;
	public static boolean service2 = false;
	public static boolean service3 = false;
	public static KD_AppSetting settings;

	// Video Listing
	private KD_ImageAdapter mAdapter;
	private boolean isImage= true;
	private GridView mGridView = null;
	public static Cursor mVideoCursor;
	private Cursor mPhotoCursor = null;
	/**
	 * Videos of the album last opened, newest first; grid positions line up with this list's
	 * order.
	 */
	public static ArrayList<KD_MediaObject> cursorData;
	String popup_mode=null;
	
	private RelativeLayout fb_ad_layout;
	private RelativeLayout mAdChoicesContainer;
	private boolean isAdViewAdded;
	private LinearLayout mAdView;

	// Photo Listing
	private ArrayList<KD_GalleryPhotoAlbum> arrayListAlbums;
	private ListView lvPhotoAlbum;
	private KD_GalleryAlbumAdapter galleryAlbumAdapter;
	private ViewFlipper viewFlipperGallery;
	
	LayoutInflater fb_inflater;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
			setview();
			
	}

	private void setview() {

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		try {

			setContentView(R.layout.kd_activity_fullscreen_mode);
			
			settings = KD_AppSetting.getSettings(this);

			ImageView backimg = findViewById(R.id.btn);
			// The back button is sized as a share of the screen, e.g. a 720x1280 display gives
			// 720*90/1080 = 60 by 1280*90/1920 = 60 pixels.
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(
					getResources().getDisplayMetrics().widthPixels * 90 / 1080,
					getResources().getDisplayMetrics().heightPixels * 90 / 1920);
			param.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			// Raw pixels, not density-independent units.
			param.leftMargin = 15;
			backimg.setLayoutParams(param);

			backimg.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Going through onBackPressed means that from the grid this returns to the
					// album list instead of closing the activity.
					onBackPressed();

				}
			});



			mGridView = findViewById(R.id.gridview);

			// Photo Listing
			viewFlipperGallery = findViewById(R.id.fragment_create_gallery_flipper);
			lvPhotoAlbum = findViewById(R.id.fragment_create_gallery_listview);

			lvPhotoAlbum.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// Child 0 is the album list, so only a tap there loads a bucket's videos;
					// showNext then brings the grid into view.
					if (viewFlipperGallery.getDisplayedChild() == 0) {
						if (isImage) {
							initVideoImages(arrayListAlbums.get(position).getBucketName());
						}

					}
					viewFlipperGallery.showNext();
				}
			});
			// The list must exist before getVideoList appends albums to it.
			arrayListAlbums = new ArrayList<>();
			getVideoList();

			// A position stored statically from an earlier use makes the screen act as if that
			// grid item had been clicked at once.
			if (itemPosition != -1) {
				mGridView.getAdapter().getView(itemPosition, null, null).performClick();
			}
		} catch (Exception e) {
			e.toString();

		}
	}

	// Get Video List Listing
	@SuppressLint("ShowToast")
	private void getVideoList() {
		final String[] projection = { MediaStore.Video.Media.BUCKET_ID, MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATA };
		String orderBy = "MAX(" + MediaStore.Video.Media.DATE_TAKEN + ")";
		Uri allVideosuri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

		// The provider wraps the selection in parentheses, giving WHERE (1) GROUP BY 1,(2). Rows
		// are therefore grouped on the first two projected columns (bucket id and bucket name),
		// one row per album.
		String selectionBy = "1) GROUP BY 1,(2";
		// MAX(DATE_TAKEN) is taken per group, so DESC puts the album holding the most recent video
		// first.
		Cursor cursor = getContentResolver().query(allVideosuri, projection, selectionBy, null, orderBy + " DESC");
		Log.v("ListingImages", " query count=" + cursor.getCount());
		if (cursor.moveToFirst()) {
			String bucket;
			String date;
			String dataPath;
			long bucketId;
			// Column indexes are looked up once, outside the loop, because they are the same for
			// every row.
			int bucketColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
			int dateColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATE_TAKEN);
			int dataColumn = cursor.getColumnIndex(MediaStore.Video.Media.DATA);
			int bucketIdColumn = cursor.getColumnIndex(MediaStore.Video.Media.BUCKET_ID);
			do {
				bucket = cursor.getString(bucketColumn);
				date = cursor.getString(dateColumn);
				dataPath = cursor.getString(dataColumn);
				bucketId = cursor.getInt(bucketIdColumn);

				// Rows without a bucket name are dropped, so they never appear as albums.
				if (bucket != null && bucket.length() > 0) {
					KD_GalleryPhotoAlbum objAlbum = new KD_GalleryPhotoAlbum();
					objAlbum.setBucketId(bucketId);
					objAlbum.setBucketName(bucket);
					objAlbum.setDateTaken(date);
					objAlbum.setData(dataPath);
					// Each album costs one more query, which counts its videos by display name.
					objAlbum.setTotalCount(videoCountByAlbum(bucket));
					arrayListAlbums.add(objAlbum);
					Log.v("ListingImages", " bucket=" + bucket + "  date_taken=" + date + "  _data=" + dataPath + " bucket_id=" + bucketId);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		setData();
	}

	/**
	 * Returns how many videos have this bucket display name. An album of 5 clips gives 5; no rows
	 * or any query failure gives 0.
	 */
	private int videoCountByAlbum(String albumName) {

		try {
			Uri allVideosuri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";
			String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
			Cursor videos = getContentResolver().query(allVideosuri, null, selection, new String[] { albumName }, orderBy);
			if (videos.getCount() > 0) {
				int count = videos.getCount();
				videos.close();
				return count;
			}
			videos.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	// Get Photo List Listing
	private void getPhotoList() {
		final String[] projection = { MediaStore.Images.Media.BUCKET_ID, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
				MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATA };
		String orderBy = "MAX(" + MediaStore.Images.Media.DATE_TAKEN + ")";
		Uri allImagesuri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
		String selectionBy = "1) GROUP BY 1,(2";
		Cursor cursor = getContentResolver().query(allImagesuri, projection, selectionBy, null, orderBy + " DESC");
		Log.v("ListingImages", " query count=" + cursor.getCount());
		if (cursor.moveToFirst()) {
			String bucket;
			String date;
			String dataPath;
			long bucketId;
			int bucketColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
			int dateColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATE_TAKEN);
			int dataColumn = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int bucketIdColumn = cursor.getColumnIndex(MediaStore.Images.Media.BUCKET_ID);
			do {
				bucket = cursor.getString(bucketColumn);
				date = cursor.getString(dateColumn);
				dataPath = cursor.getString(dataColumn);
				bucketId = cursor.getInt(bucketIdColumn);

				if (bucket != null && bucket.length() > 0) {
					KD_GalleryPhotoAlbum objAlbum = new KD_GalleryPhotoAlbum();
					objAlbum.setBucketId(bucketId);
					objAlbum.setBucketName(bucket);
					objAlbum.setDateTaken(date);
					objAlbum.setData(dataPath);
					objAlbum.setTotalCount(photoCountByAlbum(bucket));
					arrayListAlbums.add(objAlbum);
					Log.v("ListingImages", " bucket=" + bucket + "  date_taken=" + date + "  _data=" + dataPath + " bucket_id=" + bucketId);
				}
			} while (cursor.moveToNext());
		}
		cursor.close();
		setData();
	}

	/**
	 * Returns the number of images with the given bucket display name, or 0 when there are none or
	 * the query throws.
	 */
	private int photoCountByAlbum(String albumName) {
		try {
			Uri allImagesuri = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
			String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
			String selection = MediaStore.Images.Media.BUCKET_DISPLAY_NAME + " = ?";
			Cursor imageCursor = getContentResolver().query(allImagesuri, null, selection, new String[] { albumName }, orderBy);
			if (imageCursor.getCount() > 0) {
				return imageCursor.getCount();
			}
			imageCursor.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Does nothing for an empty album list, so the list view keeps whatever adapter it had. The
	 * adapter is created once and reused after that.
	 */
	private void setData() {
		if (arrayListAlbums.size() > 0) {
			if (galleryAlbumAdapter == null) {
				galleryAlbumAdapter = new KD_GalleryAlbumAdapter(this);
			} else {
				galleryAlbumAdapter.notifyDataSetChanged();
			}
			// The data is set and the adapter attached again on each call, so the list shows the
			// current contents of arrayListAlbums.
			galleryAlbumAdapter.setData(arrayListAlbums);
			lvPhotoAlbum.setAdapter(galleryAlbumAdapter);
		}
	}

	/**
	 * Loads the videos of one bucket, newest first, into cursorData and the KD_AppHelper lists,
	 * then builds the grid on a worker thread.
	 */
	private void initVideoImages(String albumName) {
		try {
			Uri allVideosuri = android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			String orderBy = MediaStore.Video.Media.DATE_TAKEN + " DESC";
			String selection = MediaStore.Video.Media.BUCKET_DISPLAY_NAME + " = ?";
			mVideoCursor = getContentResolver().query(allVideosuri, null, selection, new String[] { albumName }, orderBy);
			if (mVideoCursor.getCount() > 0) {
				cursorData= new ArrayList<>();
				// The rows are copied into cursorData before the thread starts, so the cursor can
				// be closed right after without affecting the grid.
				cursorData.addAll(KD_Utils.extractMediaList(mVideoCursor, KD_MediaType.VIDEO));
				new Thread(runnable1).start();
			}
			mVideoCursor.close();
			if(cursorData.size() > 0 ){
				KD_AppHelper.original_array_videos = cursorData;

				// The shuffled list is a separate copy, so shuffling it leaves
				// original_array_videos in grid order for the click handler's position lookups.
				KD_AppHelper.shuffle_array_videos = new ArrayList<>(cursorData);
				Collections.shuffle(KD_AppHelper.shuffle_array_videos);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Runs on a plain worker thread, so every view change is posted back with runOnUiThread.
	 */
	Runnable runnable1 = new Runnable() {
		@Override
		public void run() {
			if (!cursorData.isEmpty()) {
				Log.v("cursorData.size", String.valueOf(cursorData.size()));
				mAdapter = new KD_ImageAdapter(KD_PopupModeActivity.this);
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						mAdapter.setData(cursorData);
						// Thumbnails load only while the grid is at rest. Stopping starts tasks
						// for the visible cells, and any other scroll state cancels the pending
						// ones.
						mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
							/**
							 * Cancels every pending thumbnail task and removes it from the set
							 */
							public void cancelAll() throws Exception {
								Iterator<KD_ProcessGalleryFile> iterator = tasks.iterator();
								while (iterator.hasNext()) {
									// Removing through the iterator keeps the loop valid; removing
									// from the set directly while iterating would throw
									// ConcurrentModificationException.
									iterator.next().cancel(true);
									iterator.remove();
								}
							}

							@Override
							public void onScrollStateChanged(AbsListView view, int scrollState) {
								if (scrollState == SCROLL_STATE_IDLE) {
									// Once the first stop has happened, the adapter is told it is
									// no longer showing its first screen.
									mAdapter.setFirstTime(false);
									int childCount = view.getChildCount();
									for (int i = 0; i < childCount; i++) {

										final KD_ImageAdapter.ViewHolder holder = (KD_ImageAdapter.ViewHolder) view.getChildAt(i).getTag();
										// The first visible cell without a holder ends the whole
										// pass, so later cells get no task on this stop.
										if (holder == null)
											return;
										KD_ProcessGalleryFile task = new KD_ProcessGalleryFile(KD_PopupModeActivity.this, holder.imgThumb,
												holder.videoDuration, holder.object.getPath(), holder.object.getMediaType());
										if (KD_PopupModeActivity.tasks == null) {
											KD_PopupModeActivity.tasks = new HashSet<KD_ProcessGalleryFile>();
										}
										// Duplicate detection depends on the equality
										// KD_ProcessGalleryFile defines. A task is added to the
										// set only after execute returned without throwing.
										if (!KD_PopupModeActivity.tasks.contains(task)) {
											try {
												task.execute();
												KD_PopupModeActivity.tasks.add(task);
											} catch (Exception e) {
											}
										}
									}
									return;
								}
								try {
									// Any scroll movement abandons thumbnails still loading for
									// cells that may leave the screen.
									cancelAll();
								} catch (Exception e) {
								}
							}

							@Override
							public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

							}
						});
						mGridView.setAdapter(mAdapter);
						mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
								// The position indexes the unshuffled list, which matches the grid
								// order. The URL is stored statically before any service is
								// started.
								videourl = KD_AppHelper.original_array_videos.get(position).path;
								KD_AppHelper.videourl = videourl;
								currentpos = position;
								if (settings.getMultipleView()) {
									// At 3 popups a toast is shown and nothing is started,
									// whichever service flag is set.
									if (counter == 3) {

										Toast.makeText(getApplicationContext(), " Maximum 3 kd_popup allows.", Toast.LENGTH_SHORT).show();
									} else if (service1 == true) {
										// A tap on the URL that service 1 last played does nothing
										// and does not raise counter.
										if (!KD_AppHelper.videourl.equals(KD_VideoService1.previous_url_service1)) {
											counter += 1;
										} else {
											return;
										}
										flag_check_popup2 = 200;
										// start your service
										Intent intent1 = new Intent(KD_PopupModeActivity.this, KD_VideoService1.class);
										intent1.putExtra("mode", "kd_popup");
										startService(intent1);
										Toast.makeText(getApplicationContext(), "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_SHORT).show();

									} else if (service2 == true) {
										// Service 2 starts only when KD_VideoService1.h is not
										// 1080 and the URL differs from those of services 1 and 2;
										// otherwise nothing happens.
										if (KD_VideoService1.h != 1080) {
											if (KD_AppHelper.videourl.equals(KD_VideoService1.previous_url_service1)
													|| KD_AppHelper.videourl.equals(KD_VideoService2.previous_url_service2)) {
												Toast.makeText(KD_PopupModeActivity.this, "Video already Playing in Popup", Toast.LENGTH_SHORT).show();
												return;
											}
											counter += 1;
											flag_check_popup3 = 300;
											// start your service
											Intent intent1 = new Intent(KD_PopupModeActivity.this, KD_VideoService2.class);
											intent1.putExtra("mode", "kd_popup");
											startService(intent1);
											Toast.makeText(getApplicationContext(), "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_SHORT).show();

										}
									} else if (service3 == true) {
										// The third slot refuses a URL already held by any of the
										// three multiple-view services.
										if (KD_AppHelper.videourl.equals(KD_VideoService3.previous_url_service3)
												|| KD_AppHelper.videourl.equals(KD_VideoService2.previous_url_service2)
												|| KD_AppHelper.videourl.equals(KD_VideoService1.previous_url_service1)) {
											Toast.makeText(getApplicationContext(), "Video already Playing in Popup", Toast.LENGTH_SHORT).show();
											return;
										}

										counter += 1;
										flag_check_popup4 = 400;
										Intent intent1 = new Intent(KD_PopupModeActivity.this, KD_VideoService3.class);
										intent1.putExtra("mode", "kd_popup");
										startService(intent1);
										Toast.makeText(getApplicationContext(), "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_SHORT).show();

									} else if (counter == 3) {

										Toast.makeText(getApplicationContext(), " Maximum Limit Over.", Toast.LENGTH_SHORT).show();
									}

								} else {

									if (KD_AppHelper.videourl.equals(KD_VideoService4.previous_url_service4)) {
										Toast.makeText(getApplicationContext(), "Video already Playing in Popup", Toast.LENGTH_SHORT).show();

									} else {
										flag_check_popup1 = 100;
										// start your service
										Intent intent1 = new Intent(KD_PopupModeActivity.this, KD_VideoService4.class);
										intent1.putExtra("mode", "kd_popup");
										startService(intent1);
										Toast.makeText(getApplicationContext(), "You can resize the Popup by Pinch/Zoom", Toast.LENGTH_SHORT).show();

									}

								}
							}
						});
					}
				});
			}
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Keeps a reference to the running instance in the activity field.
		activity = this;

		runOnUiThread(new Runnable() {

			@Override
			public void run() {

			}

		});
	}
	
	@Override
	public void onBackPressed() {
		// When the grid is showing, back returns to the album list; otherwise it closes the
		// activity.
		if (mGridView.getVisibility() != View.VISIBLE) {
			BackScreen();
		} else {
			viewFlipperGallery.setDisplayedChild(0);
		}
	}

	private void BackScreen() {
		finish();
		// Passing 0 for both animations closes the activity without a transition.
		overridePendingTransition(0, 0);
	}

}
