/*
 * Runs a floating video player as an overlay window that stays on screen above other apps and
 * keeps going in a foreground service. onCreate builds the window parameters, then inflateview
 * wires every control and adds the view through the WindowManager. onStartCommand then installs
 * the prepared listener that sizes the window and loads either a resumed URI or a new one chosen
 * by the "mode" extra. Playlist moves step currentVideoIndex through
 * KD_AppHelper.original_array_videos and wrap at both ends. Static fields share resume and slot
 * state with KD_PopupModeActivity and others. mHandler drives the 100 ms progress ticks, and
 * mHandler1 hides the controls after 20 seconds.
 */
package com.britevik.multi.videoplayer;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

public class KD_VideoService3 extends Service {

	Button backward, play, forward, mini, cross, shuffle, fullscreen, sound, home;
	private View myView;
	private WindowManager.LayoutParams params;
	/**
	 * Set from the "mode" extra in onStartCommand, where "kd_popup" loads KD_AppHelper.videourl
	 * and any other value loads KD_FullscreenPlayerActivity.url; a missing extra yields null, and
	 * the equals calls on it then throw inside their try blocks.
	 */
	String url,PopupMode = "";
	private Notification notification;
	KD_ScreenOrientationEnforcer orientationEnforcer;
	/**
	 * videoHeight and videoWidth come from the prepared listener and decide the portrait or
	 * landscape window size and the scale branch.
	 */
	int windowType,videoHeight,videoWidth,screenhieght,videowidth,videoheight,screenhieght1;
	Runnable mRunnable;
	private ScaleGestureDetector mScaleGestureDetector;
	public static String url_service3 = "";
	TextView currentTime, totaltime;
	private Runnable mUpdateTimeTask;
	/**
	 * True while the sound is muted; the prepared listener in onStartCommand resets it to false
	 * each time a video is prepared.
	 */
	public boolean flag_volume;
	RelativeLayout up_layout;
	LinearLayout bottom;
	/**
	 * Static, so the playback position saved by the mini button outlives this instance for a later
	 * resume.
	 */
	public static int pos3;
	/**
	 * Static resume marker: onStartCommand resumes previous_url_service3 at pos3 only when this
	 * equals 600, the mini button sets 500, and every start leaves it at 3.
	 */
	public static int start_service3;
	private KD_Utilities utils;
	public static String url1;
	public static String videourl;
	int screenwidth;
	int screenheight;
	boolean cancelNotification = false;
	/**
	 * Position in KD_AppHelper.original_array_videos of the video playing now, seeded from
	 * KD_PopupModeActivity.currentpos when the view is built.
	 */
	private int currentVideoIndex = 0;
	/**
	 * 1 normally, 2 after the error handler has run, so the next backward press can compensate
	 * once.
	 */
	private int errorget = 1;
	private WindowManager wm;
	RelativeLayout videofrm;
	boolean flag_fullscreen = false;
	boolean foreground = false;
	/**
	 * Notification id for the tap-to-reopen notice, kept apart from the foreground id 600 so the
	 * two do not replace each other.
	 */
	protected int id = 7;
	private boolean isShuffle = false;
	/**
	 * URI currently loaded, reused by the mute toggle and by resume; the close, home and
	 * last-entry error paths set it to null.
	 */
	public static String previous_url_service3;
	/**
	 * Carries only the progress ticks; it is kept apart from mHandler1 so removing one kind of
	 * callback never cancels the other.
	 */
	private Handler mHandler = new Handler();
	/**
	 * Kept so the mute toggle's one-shot listener can put the sizing listener back after it runs.
	 */
	private OnPreparedListener preparedListener;
	private Handler mHandler1 = new Handler();
	KD_Vodview video;
	SeekBar seek;

	@SuppressLint("RtlHardcoded")
	@Override
	public void onCreate() {
		super.onCreate();
		utils = new KD_Utilities();

		// TYPE_APPLICATION_OVERLAY is the overlay type allowed from Android O on, while older
		// releases use TYPE_SYSTEM_ALERT.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		} else {
			windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}

		// NOT_FOCUSABLE leaves key input to the app underneath, and NOT_TOUCH_MODAL lets touches
		// outside the popup pass through to it.
		params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, windowType,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
						| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
						| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				PixelFormat.TRANSLUCENT);

		WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);

		// Screen size is captured once here; the fullscreen toggle and the scale height cap both
		// read these values.
		screenwidth = windowManager.getDefaultDisplay().getWidth();
		screenheight = windowManager.getDefaultDisplay().getHeight();

		orientationEnforcer = new KD_ScreenOrientationEnforcer(this);
		
		// With LEFT plus CENTER_VERTICAL gravity, params.x is an offset from the left edge and
		// params.y from the vertical center, which the drag code moves.
		params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;

		wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Must run after params and wm are set, since inflateview ends by adding myView to the
		// window with them and its listeners use both.
		inflateview();
		mGestureDetector = new GestureDetector(this,new MySimpleOnGestureListener());
		// The notification channel has to exist before a notification that names it can be shown,
		// and startForeground keeps the service in the foreground while the popup plays.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String NOTIFICATION_CHANNEL_ID = "id_product";
				String channelName = "Product";
				NotificationChannel notificationChannel = null;

				notificationChannel = new NotificationChannel(
						NOTIFICATION_CHANNEL_ID, channelName,
						NotificationManager.IMPORTANCE_HIGH);
				notificationChannel
						.setDescription("Notifications regarding our products");
				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.WHITE);

				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				manager.createNotificationChannel(notificationChannel);

				// The builder is created with the package name as channel id, but setChannelId
				// below replaces it with "id_product", the channel just registered.
				notification = new NotificationCompat.Builder(this,getPackageName())
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle(getString(R.string.app_name))
						.setChannelId(NOTIFICATION_CHANNEL_ID).build();
			}

			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				notification = new NotificationCompat.Builder(this,getPackageName())
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle(getString(R.string.app_name)).build();
			}

			startForeground(600, notification);

		}
	}

	@SuppressWarnings("deprecation")
	private void inflateview() {

		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the window size comes only from params and not from the
		// layout root.
		myView = inflater.inflate(R.layout.kd_popup, null);

		mScaleGestureDetector = new ScaleGestureDetector(this,new MyScaleGestureListener());

		video = myView.findViewById(R.id.vodView1);
		bottom = myView.findViewById(R.id.bottom);
		up_layout = myView.findViewById(R.id.up_layout);
		videofrm = myView.findViewById(R.id.videofrm);

		seek = myView.findViewById(R.id.mplayer_seekbar);
		// The seek bar works on a 0 to 100 percent scale, matching utils.getProgressPercentage
		// when drawing and utils.progressToTimer when seeking.
		seek.setProgress(0);
		seek.setMax(100);
		play = myView.findViewById(R.id.play_btn);
		forward = myView.findViewById(R.id.forword_btn);
		backward = myView.findViewById(R.id.backword_btn);
		fullscreen = myView.findViewById(R.id.fullscreenbtn);
		shuffle = myView.findViewById(R.id.suffle_btn);
		cross = myView.findViewById(R.id.cros);
		mini = myView.findViewById(R.id.mini);
		sound = myView.findViewById(R.id.sound);
		home = myView.findViewById(R.id.back);
		
		currentTime = myView.findViewById(R.id.mplayer_curpos);
		totaltime = myView.findViewById(R.id.mplayer_maxpos);
		currentVideoIndex = KD_PopupModeActivity.currentpos;
		mUpdateTimeTask = new UpdateTimeTask();
		mRunnable = new LayoutTask();
		
		long totalDuration = video.getDuration();
		long currentDuration = video.getCurrentPosition();

		currentTime.setText(utils.milliSecondsToTimer(currentDuration));
		totaltime.setText(utils.milliSecondsToTimer(totalDuration));

		// The button shows the action a tap will take: pause artwork while playing, play artwork
		// while paused.
		play.setOnClickListener(new Button.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (video.isPlaying()) {
					play.setBackgroundResource(R.drawable.play_pop);
					video.pause();
				} else {
					play.setBackgroundResource(R.drawable.pause_pop);
					video.start();
				}

			}
		});
		// The progress ticker starts here and reposts itself for as long as the service lives.
		play.setBackgroundResource(R.drawable.pause_pop);
		video.start();
		updateProgressBar();

		// Leaving fullscreen restores the same dp sizes the prepared listener uses; entering it
		// takes width and height crosswise from the captured screen size.
		fullscreen.setOnClickListener(new OnClickListener() {


			@Override
			public void onClick(View v) {
			  if(flag_fullscreen == true){
				flag_fullscreen=false;
				orientationEnforcer.stop();
					fullscreen.setBackgroundResource(R.drawable.scale);
					if (videoWidth <= videoHeight) {
						params.width = convertToPx(225);
						params.height = convertToPx(330);
						wm.updateViewLayout(myView, params);

					} else {

						if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							params.width = convertToPx(300);
							params.height = convertToPx(210);
							wm.updateViewLayout(myView, params);

						} else {
							params.width = convertToPx(310);
							params.height = convertToPx(200);
							wm.updateViewLayout(myView, params);

						}
					}
				} else {
					flag_fullscreen=true;
					orientationEnforcer.start();

					// Example: a 1080x1920 screen at density 3 gives a window 1920 wide and 1080 -
					// 60 = 1020 tall.
					video.setFixedVideoSize(screenwidth, screenheight);
					params.height = screenwidth - convertToPx(20);
					params.width = screenheight;
					fullscreen.setBackgroundResource(R.drawable.screen_zoomout2);
					wm.updateViewLayout(myView, params);

				}

			
			
		  
		  }
		});

		
		// Closing cancels the pending auto-hide, releases the orientation lock if fullscreen held
		// it, frees this popup's shared slot and counter entry, then removes the window and stops.
		cross.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mHandler1.removeCallbacks(mRunnable);
				
				
				if (flag_fullscreen == true){
						orientationEnforcer.stop();
				}
				
				KD_PopupModeActivity.service3 = true;
				
				previous_url_service3 = null;
				KD_PopupModeActivity.flag_check_popup4 = 0;
				KD_PopupModeActivity.counter = KD_PopupModeActivity.counter - 1;
				wm.removeView(myView);
				stopSelf();

			}
		});

		// All three shared service flags are cleared when this popup is built; the close, home and
		// last-entry error paths set service3 back to true.
		KD_PopupModeActivity.service1 = false;
		KD_PopupModeActivity.service2 = false;
		KD_PopupModeActivity.service3 = false;

		// Unlike close, minimizing keeps the shared counter unchanged and saves the position in
		// pos3 before posting a notification whose tap opens KD_StartServiceActivity.
		mini.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				
				mHandler1.removeCallbacks(mRunnable);

				try {
					Toast.makeText(KD_VideoService3.this,
							"You Can Open Popup From Notification",
							Toast.LENGTH_SHORT).show();
					pos3 = video.getCurrentPosition();
					start_service3 = 500;
					foregroundNotification(1);
					stopSelf();
					wm.removeView(myView);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		});

		sound.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					int pos = video.getCurrentPosition();
					// Muting reloads the current URI and seeks back to the saved position. The new
					// prepared listener below then flips the volume once and hands back to sizing.
					video.setVideoURI(Uri.parse(previous_url_service3));
					video.seekTo(pos);
					video.start();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// toggles mute once the reloaded video is prepared
				video.setOnPreparedListener(new OnPreparedListener() {

					public void onPrepared(MediaPlayer mp) {
						if (flag_volume == true) {
							mp.setVolume(100, 100);
							sound.setBackgroundResource(R.drawable.volume_icon);
							flag_volume = false;
						} else {
							mp.setVolume(0, 0);
							sound.setBackgroundResource(R.drawable.volume_off);
							flag_volume = true;
						}
						video.setOnPreparedListener(preparedListener);
					}
				});

			}
		});

		// FLAG_ACTIVITY_NEW_TASK is needed to start an activity from a service context, and
		// CLEAR_TASK replaces whatever task the home screen had.
		home.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				 Intent intent=new Intent(KD_VideoService3.this, KD_HomeActivity.class);
				 intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				 intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				 KD_VideoService3.this.startActivity(intent);
				 KD_PopupModeActivity.service3 = true;
				 previous_url_service3 = null;
				 KD_PopupModeActivity.counter = KD_PopupModeActivity.counter - 1;
				 stopSelf();
				 wm.removeView(myView);
			}
		});
		
		// Moves to the next entry and wraps past the end: with 5 videos, index 4 goes to 0.
		forward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each branch resets the seek bar and play artwork and restarts the ticker,
				// because a new URI begins at zero.
				if (currentVideoIndex < (KD_AppHelper.original_array_videos
						.size() - 1)) {
					try {
						url1 = KD_AppHelper.original_array_videos.get(
								currentVideoIndex + 1).path;
						currentVideoIndex = currentVideoIndex + 1;
						Uri uri = Uri.parse(url1);
						previous_url_service3 = url1;
						video.setVideoURI(uri);
						seek.setProgress(0);
						seek.setMax(100);
						play.setBackgroundResource(R.drawable.pause_pop);
						video.start();
						updateProgressBar();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {

					url1 = KD_AppHelper.original_array_videos.get(0).path;
					currentVideoIndex = 0;
					video.setVideoURI(Uri.parse(url1));
					previous_url_service3 = url1;
					seek.setProgress(0);
					seek.setMax(100);
					play.setBackgroundResource(R.drawable.pause_pop);
					video.start();
					updateProgressBar();
				}

			}
		});

		
		// Moves to the previous entry and wraps at the start: with 5 videos, index 0 goes to 4.
		backward.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// After an error has skipped ahead, the index is stepped back once more, because
				// the error handler already moved it forward. This happens once per error.
				if (errorget == 2) {
					currentVideoIndex = currentVideoIndex - 1;
					errorget = 1;
				}

				if (currentVideoIndex > 0) {

					try {
						url1 = KD_AppHelper.original_array_videos.get(
								currentVideoIndex - 1).path;
						currentVideoIndex = currentVideoIndex - 1;
						Uri uri = Uri.parse(url1);
						previous_url_service3 = url1;
						video.setVideoURI(uri);
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						play.setBackgroundResource(R.drawable.pause_pop);
						updateProgressBar();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					try {
						url1 = KD_AppHelper.original_array_videos.get(
								KD_AppHelper.original_array_videos.size() - 1).path;
						previous_url_service3 = url1;
						video.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						updateProgressBar();
						currentVideoIndex =  KD_AppHelper.original_array_videos
								.size() - 1;
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});


		// The flag only changes the completion handler: when on, a finished video moves on to the
		// next entry in list order; when off, playback stops.
		shuffle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (isShuffle) {
					isShuffle = false;
					shuffle.setBackgroundResource(R.drawable.shuffle_pop_unpress);
					Toast.makeText(getApplicationContext(), "Shuffle is OFF",
							Toast.LENGTH_SHORT).show();
				} else {
					isShuffle = true;
					shuffle.setBackgroundResource(R.drawable.shuffle_pop_unpress);
					Toast.makeText(getApplicationContext(), "Shuffle is ON",
							Toast.LENGTH_SHORT).show();

				}

			}
		});

		
		
		// The play artwork is set last, so it shows pause while auto-advance keeps playing and
		// play when playback has ended.
		video.setOnCompletionListener(new OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {

				if (isShuffle == true) {

					if (currentVideoIndex < (KD_AppHelper.original_array_videos
							.size() - 1)) {
						try {
							url1 = KD_AppHelper.original_array_videos.get(
									currentVideoIndex + 1).path;
							currentVideoIndex = currentVideoIndex + 1;
							Uri uri = Uri.parse(url1);
							previous_url_service3 = url1;
							video.setVideoURI(uri);
							seek.setProgress(0);
							seek.setMax(100);
							video.start();
							updateProgressBar();
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {

						try {
							url1 = KD_AppHelper.original_array_videos.get(0).path;
							currentVideoIndex = 0;
							previous_url_service3 = url1;
							video.setVideoURI(Uri.parse(url1));
							seek.setProgress(0);
							seek.setMax(100);
							video.start();
							updateProgressBar();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				if (isShuffle != true) {
					play.setBackgroundResource(R.drawable.play_pop);
				} else {
					play.setBackgroundResource(R.drawable.pause_pop);
				}
			}
		});

		// Returning true marks the error as handled, so MediaPlayer does not also call the
		// completion listener for it.
		video.setOnErrorListener(new OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				
				errorget = 2;
				
				// 1080p videos are reloaded once, others skip to the next one
				if (videoHeight == 1080) {
					// Clearing the height means a second error on the same file fails this test
					// and skips ahead instead, unless the prepared listener has set the height to
					// 1080 again in between.
					videoHeight = 0;
					try {
						url1 = KD_AppHelper.original_array_videos.get(
								currentVideoIndex).path;
						Uri uri = Uri.parse(url1);
						previous_url_service3 = url1;
						video.setVideoURI(uri);
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						updateProgressBar();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

				else if (currentVideoIndex < (KD_AppHelper.original_array_videos.size() - 1)) {
					try {
						url1 = KD_AppHelper.original_array_videos.get(
								currentVideoIndex + 1).path;
						currentVideoIndex = currentVideoIndex + 1;
						Uri uri = Uri.parse(url1);
						previous_url_service3 = url1;
						video.setVideoURI(uri);
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						updateProgressBar();
					} catch (Exception e) {
						e.printStackTrace();
					}

				} else {
					// An error on the last entry closes the popup and frees its slot as the close button does.
					KD_PopupModeActivity.service3 = true;
					previous_url_service3 = null;
					KD_PopupModeActivity.counter = KD_PopupModeActivity.counter - 1;
					stopSelf();
					wm.removeView(myView);
				}

				return true;
			}
		});

		mScaleGestureDetector = new ScaleGestureDetector(this,new MyScaleGestureListener());

		
		mGestureDetector = new GestureDetector(this,new MySimpleOnGestureListener());

		
		myView.setOnTouchListener(new OnTouchListener() {

			// This is the same object as params, so dragging moves the window position that the
			// fullscreen and scale updates keep using.
			WindowManager.LayoutParams updatedParameters = params;

			double x;
			double y;
			double pressedX;
			double pressedY;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Both detectors see every event, so taps and pinches are recognised alongside
				// dragging.
				mGestureDetector.onTouchEvent(event);
				mScaleGestureDetector.onTouchEvent(event);
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:

					// The starting window offset and raw screen position are saved on press; raw
					// coordinates are needed because the view itself moves under the finger.
					x = updatedParameters.x;
					y = updatedParameters.y;


					pressedX = event.getRawX();
					pressedY = event.getRawY();


					break;

				case MotionEvent.ACTION_MOVE:

					// drag the popup window with the finger
					updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
					updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

					wm.updateViewLayout(myView, updatedParameters);

					break;

				}
				return false;
			}
		});

		
		// The ticker is paused while the thumb is dragged so it cannot pull the thumb back, then
		// restarted after the seek.
		seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {

			@Override
			public void onStartTrackingTouch(SeekBar arg0) {
				// remove message Handler from updating progress bar
				mHandler.removeCallbacks(mUpdateTimeTask);
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				mHandler.removeCallbacks(mUpdateTimeTask);
				int totalDuration = video.getDuration();
				// The 0 to 100 progress is turned back into milliseconds of the current duration
				// before seeking.
				int currentPosition = utils.progressToTimer(seekBar.getProgress(),
						totalDuration);

				video.seekTo(currentPosition);
				updateProgressBar();

			}
		});
		
		try {
			wm.addView(myView, params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Converts dp to pixels with rounding: at density 2.75, 225 dp gives 618.75 + 0.5 = 619.25,
	 * truncated to 619.
	 */
	public int convertToPx(int d) {
		
		final float scale = getResources().getDisplayMetrics().density;
		return (int) (d * scale + 0.5f);
	}

	public void updateProgressBar() {
		// Only the first tick is posted here; UpdateTimeTask reposts itself every 100 ms from then
		// on.
		mHandler.postDelayed(mUpdateTimeTask, 100);
	}

	
	
	private void togglevisibility() {

		// isShown also needs the view attached with visible ancestors; both bars are hidden only
		// when both show, and any other state shows both.
		if (up_layout.isShown() && bottom.isShown()) {
			bottom.setVisibility(View.GONE);
			up_layout.setVisibility(View.GONE);
		} else {
			bottom.setVisibility(View.VISIBLE);
			up_layout.setVisibility(View.VISIBLE);
			bottom.invalidate();
			up_layout.invalidate();
		}
	}

	/**
	 * Builds the tap-to-reopen notice for the minimize path and posts it under id 7.
	 */
	private void foregroundNotification(int value) {

		Intent i = new Intent(this, KD_StartServiceActivity.class);
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		// FLAG_UPDATE_CURRENT makes a repeated minimize reuse request code 5 with fresh extras
		// instead of keeping stale ones.
		PendingIntent intent = PendingIntent.getActivity(this, 5, i,
				PendingIntent.FLAG_UPDATE_CURRENT);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String NOTIFICATION_CHANNEL_ID = "id_product";
				String channelName = "Product";
				NotificationChannel notificationChannel = null;

				notificationChannel = new NotificationChannel(
						NOTIFICATION_CHANNEL_ID, channelName,
						NotificationManager.IMPORTANCE_HIGH);
				notificationChannel
						.setDescription("Notifications regarding our products");
				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.WHITE);

				NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				manager.createNotificationChannel(notificationChannel);

				notification = new NotificationCompat.Builder(this,getPackageName())
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle(getString(R.string.app_name))
						.setTicker("click open kd_popup")
						.setContentText("open kd_popup video")
						.setContentIntent(intent).setChannelId(NOTIFICATION_CHANNEL_ID).build();
			}

			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
				notification = new NotificationCompat.Builder(this,getPackageName())
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle(getString(R.string.app_name))
						.setTicker("click open kd_popup")
						.setContentText("open kd_popup video")
						.setContentIntent(intent).build();
			}
		}

		NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// ONGOING keeps the notice from being swiped away, and AUTO_CANCEL removes it once tapped.
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notification.flags |= Notification.FLAG_AUTO_CANCEL;

		nm.notify(id, notification);

	}

	private PendingIntent notificationIntent() {
		Intent i = new Intent(this, KD_StartServiceActivity.class);
		PendingIntent intent = PendingIntent.getActivity(this, 7, i,
				Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		try {
			PopupMode = intent.getStringExtra("mode");
			// The first auto-hide runs 20 seconds after each start command, unless a tap
			// reschedules it.
			mHandler1.postDelayed(mRunnable, 20000);
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		// Runs on each prepare: it records the video size, sizes the window to 225x330 dp for
		// portrait or square videos and 310x200 dp for landscape, and resets the sound to full,
		// unmuted.
		video.setOnPreparedListener(preparedListener = new OnPreparedListener() {

			@Override
			public void onPrepared(MediaPlayer mp) {
				
				videoHeight = mp.getVideoHeight();
				videoWidth = mp.getVideoWidth();
				
				if (videoWidth <= videoHeight) {

					Log.d("height==", "ldcds");
					params.width = convertToPx(225);
					params.height = convertToPx(330);
					wm.updateViewLayout(myView, params);

				} else {

					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						params.width = convertToPx(300);
						params.height = convertToPx(210);
						wm.updateViewLayout(myView, params);

					} else {
						params.width = convertToPx(310);
						params.height = convertToPx(200);
						wm.updateViewLayout(myView, params);
					}

				}

				mp.setVolume(100f, 100f);
				sound.setBackgroundResource(R.drawable.volume_icon);
				flag_volume = false;
			}
		});
		
		

		
		try {
			// Resume path: reloads the saved URI and seeks to pos3, the position saved before
			// minimizing.
			if (start_service3 == 600) {
				// The resume marker is used once, so the next fresh start loads its new video.
				start_service3 = 3;
	    		video.setVideoURI(Uri.parse(previous_url_service3));
		   		video.seekTo(pos3);
		   		video.start();
		   		
		   		updateProgressBar();

			} else {

				// Fresh path: the URI is loaded here, and the URI and index are recorded so mute,
				// resume and the playlist buttons can use them.
				if (PopupMode.equals("kd_popup")) {
					String videourl = KD_AppHelper.videourl;
					previous_url_service3 = videourl;
					url_service3 = videourl;
					video.setVideoURI(Uri.parse(videourl));
				} else {

					String url = KD_FullscreenPlayerActivity.url;
					previous_url_service3 = url;
					url_service3 = url;
					video.setVideoURI(Uri.parse(url));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {

			if (start_service3 == 600) {
				
				if (PopupMode.equals("kd_popup")) {
					video.start();
					seek.setProgress(0);
					seek.setMax(100);
					updateProgressBar();
				}
				else{
				    video.seekTo(KD_FullscreenPlayerActivity.video.getCurrentPosition());
    				video.start();
    				seek.setProgress(0);
    				seek.setMax(100);
    				updateProgressBar();
				}

			} else {

				// Both branches above leave start_service3 at 3, so it always ends at 3 when this
				// method returns.
				start_service3 = 3;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// START_NOT_STICKY keeps the system from recreating the service with a null intent after
		// its process is killed.
		return START_NOT_STICKY;

	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The ticker sits on the main looper and would keep touching the views after the service
		// ends if it were not removed here.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

	/**
	 * Refreshes the time labels and seek bar every 100 ms while it stays posted. It never stops on
	 * its own and is removed while the seek bar is being dragged and when the service is destroyed.
	 */
	class UpdateTimeTask implements Runnable {
	
		
		public void run() {
			long totalDuration = video.getDuration();
			long currentDuration = video.getCurrentPosition();

			totaltime.setText(utils.milliSecondsToTimer(totalDuration));
			currentTime.setText(utils.milliSecondsToTimer(currentDuration));

			int progress = utils.getProgressPercentage(currentDuration,
					totalDuration);
			seek.setProgress(progress);

			mHandler.postDelayed(this, 100);
		}
	}
	

	/**
	 * Posted 20 seconds after each start command and each single tap; it only hides the controls
	 * and never shows them.
	 */
	class LayoutTask implements Runnable {

		@Override
		public void run() {
			// hides the controls if they are still visible
			if (up_layout.isShown() && bottom.isShown()) {
				togglevisibility();
			} 
		}
	}
	
	private GestureDetector mGestureDetector;
	/**
	 * onSingleTapConfirmed fires only for a tap that is not part of a double tap, and it
	 * reschedules the 20 second auto-hide before toggling the bars.
	 */
	private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onSingleTapConfirmed(MotionEvent e)
		{
			mHandler1.removeCallbacks(mRunnable);
			
			mHandler1.postDelayed(mRunnable, 20000);
			
			  togglevisibility();
			  
			return true;
		}
	}
	
	
	/**
	 * Pinch-resizes both the video and the window from the video view size captured when the pinch
	 * begins.
	 */
	private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

	    private int mH;
	    private int mW;

	    @Override
	    public boolean onScale(ScaleGestureDetector detector) {
	        // The factor is relative to the previous event, and the compound assignment truncates
	        // to int each time: 300 * 1.04 = 312.
	        mW *= detector.getScaleFactor();
	        mH *= detector.getScaleFactor();
	        
	        if(videoHeight>videoWidth){
	        	
	        // A step is applied only while the width stays above 100 dp and the height below the
	        // screen height, so steps outside those limits are dropped while the running size
	        // keeps changing.
	        if (mW > convertToPx(100) && mH < screenheight ) {

	            video.setFixedVideoSize(mW, mH);
	           	params.width = mW;
	        	params.height = mH;
	        	wm.updateViewLayout(myView, params);
	        }
	    
	        }else{
	        	 if (mW > convertToPx(100) && mH < screenheight) {

	     	        video.setFixedVideoSize(mW, mH);
	     	    	params.width = mW;
	    	    	params.height = mH;
	    	    	wm.updateViewLayout(myView, params);
	     	    }
	        }
	        return true;
	    }

	    @Override
	    public boolean onScaleBegin(ScaleGestureDetector detector) {

	      mW=video.getWidth();
	      mH=video.getHeight();
	      return true;
	    }

	    @Override
	    public void onScaleEnd(ScaleGestureDetector detector) {

	    }
	}
	
}
