/*
 * Shows a video in a floating overlay window that the user can drag, pinch to resize, minimise to
 * a notification, or close, while the service runs in the foreground. onCreate prepares the window
 * parameters and the foreground notification, then inflateview binds every control and adds the
 * overlay. After that, onStartCommand installs the prepared listener that sizes the window and
 * loads either a saved URL and position or a new URL chosen by the "mode" extra. Previous, next,
 * completion and error handling all move currentVideoIndex through
 * KD_AppHelper.original_array_videos and wrap at either end. Static fields here and in
 * KD_PopupModeActivity carry state to and from other screens, while mHandler refreshes the time
 * labels and mHandler1 hides the controls after 20 seconds.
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
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Implements the seek bar listener so that a drag pauses the periodic refresh and a release seeks
 * the video.
 */
public class KD_VideoService1 extends Service implements SeekBar.OnSeekBarChangeListener {
	private Notification notification;
	private WindowManager wm;
	Runnable mRunnable;
	/**
	 * These statics outlive the instance: url1 holds the last playlist path loaded, and pos1 holds
	 * the position saved when the window is minimised.
	 */
	public static String videourl;
	public static String url1;
	public static int pos1;
	/**
	 * Minimising sets this to 100; onStartCommand restores the saved URL and position only when it
	 * equals 200.
	 */
	public static int start_service1; // to start service based on your needs
	/**
	 * Height of the most recently prepared video, set by preparedListener and read by the error
	 * listener and the fullscreen exit.
	 */
	static int h;
	/**
	 * Id used when posting the minimise notification, separate from the id 400 passed to
	 * startForeground.
	 */
	protected int id = 5;
	RelativeLayout videofrm, up_layout;
	SeekBar seek;
	LinearLayout bottom;
	Button cross,mini,sound,home;
	Button play, forward, backward,fullscreen,shuffle;
	/**
	 * w holds the width of the last prepared video and is compared with h to choose portrait or
	 * landscape window sizes.
	 */
	int screenwidth, screenheight,screenhieght,screenhieght1,videoheight,videowidth,w;
	int windowType;
	String url;
	KD_Vodview video;
	/**
	 * False after each normal prepare, meaning sound is on; the sound button's one-off listener
	 * flips it on every toggle.
	 */
	public boolean flag_volume;
	boolean flag_fullscreen =false,foreground =false;
	private View myView;
	private WindowManager.LayoutParams params;
	TextView currentTime , totaltime;
	/**
	 * URL currently loaded in this window. It is set to null when the window closes and reloaded
	 * by the sound toggle and on resume.
	 */
	public static String previous_url_service1, url_service1="";
	private KD_Utilities utils;
	String PopupMode ="";
	boolean cancelNotification =false;
	/**
	 * currentVideoIndex indexes KD_AppHelper.original_array_videos; errorget is 2 after a playback
	 * error until the previous button consumes it.
	 */
	private int currentVideoIndex = 0, errorget = 1;
	private boolean isShuffle = false;
	KD_ScreenOrientationEnforcer orientationEnforcer;
	private ScaleGestureDetector mScaleGestureDetector;
	private GestureDetector mGestureDetector;

	@SuppressLint("RtlHardcoded")
	@Override
	public void onCreate() {
		super.onCreate();

		utils = new KD_Utilities();
		// Apps targeting Android O and later can only add overlays of type
		// TYPE_APPLICATION_OVERLAY, so the older alert type is kept for earlier versions.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
			windowType = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
		} else {
			windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
		}
		// Not focusable, so key input still reaches the app behind; NOT_TOUCH_MODAL lets touches
		// outside the window pass through to it.
		int LAYOUT_FLAG = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
				| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH;

		params = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, windowType, LAYOUT_FLAG, PixelFormat.TRANSLUCENT);

		WindowManager wm_get = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// The screen size in pixels is captured once and later used for the fullscreen size and
		// the pinch height limit.
		screenwidth = wm_get.getDefaultDisplay().getWidth();
		screenheight = wm_get.getDefaultDisplay().getHeight();
		orientationEnforcer = new KD_ScreenOrientationEnforcer(this);

		// With this gravity, params.x and params.y are offsets from the left edge and the vertical
		// centre, which the drag handler changes.
		params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);

		// Must run after params and wm are set, because inflateview ends by adding the view with
		// these parameters.
		inflateview();
		mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());

		// On O and later the channel must exist before a notification on it is shown. On versions
		// below ICE_CREAM_SANDWICH no notification is built and startForeground is skipped.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String NOTIFICATION_CHANNEL_ID = "id_product";
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Product", importance);
				notificationChannel.setDescription("Notifications regarding our products");
				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.WHITE);


				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.createNotificationChannel(notificationChannel);

				notification = new NotificationCompat.Builder(this, getPackageName())
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle(getString(R.string.app_name))
						.setChannelId(NOTIFICATION_CHANNEL_ID)
						.build();
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {

				notification = new NotificationCompat.Builder(this, getPackageName())
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle(getString(R.string.app_name))
						.build();

			}
			startForeground(400, notification);
		}
	}

	/**
	 * Called once from onCreate. It inflates the popup layout, binds the controls, attaches every
	 * listener and finally adds the overlay to the window manager.
	 */
	private void inflateview() {
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		myView = inflater.inflate(R.layout.kd_popup, null,false);
		mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());

		video = myView.findViewById(R.id.vodView1);
		bottom= myView.findViewById(R.id.bottom);
		up_layout= myView.findViewById(R.id.up_layout);
		videofrm = myView.findViewById(R.id.videofrm);

		seek = myView.findViewById(R.id.mplayer_seekbar);
		seek.setOnSeekBarChangeListener(this);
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

		// Navigation starts from the position chosen in KD_PopupModeActivity, so next and previous
		// are relative to that video.
		currentVideoIndex = KD_PopupModeActivity.currentpos;
		// LayoutTask hides the controls; onStartCommand and each single tap schedule it 20 seconds
		// ahead.
		mRunnable = new LayoutTask();


		long totalDuration = video.getDuration();
		long currentDuration = video.getCurrentPosition();
		// Labels are filled once here; after updateProgressBar runs, mUpdateTimeTask keeps them
		// current.
		currentTime.setText(utils.milliSecondsToTimer(currentDuration));
		totaltime.setText(utils.milliSecondsToTimer(totalDuration));

		play.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// The button shows the action of the next tap: the play icon while paused and the
				// pause icon while playing.
				if (video.isPlaying()) {
					play.setBackgroundResource(R.drawable.play_pop);
					video.pause();
				} else {
					play.setBackgroundResource(R.drawable.pause_pop);
					video.start();
				}

			}
		});

		play.setBackgroundResource(R.drawable.pause_pop);
		video.start();

		updateProgressBar();

		fullscreen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Leaving fullscreen applies the same aspect-based sizes as preparedListener,
				// using the last prepared w and h.
				if(flag_fullscreen) {

					flag_fullscreen=false;
					orientationEnforcer.stop();
					fullscreen.setBackgroundResource(R.drawable.scale);
					if (w <= h) {
						params.width = convertToPx(225);
						params.height = convertToPx(330);
						wm.updateViewLayout(myView, params);

					} else {

						if (Build.VERSION.SDK_INT< Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							params.width = convertToPx(300);
							params.height = convertToPx(210);
							wm.updateViewLayout(myView, params);

						}else
						{
							params.width = convertToPx(310);
							params.height = convertToPx(200);
							wm.updateViewLayout(myView, params);


						}

					}
				}
				else {

					flag_fullscreen=true;
					orientationEnforcer.start();

					// The window takes the captured screen height as its width and the screen
					// width less 20 dp as its height. For example, with 1080 by 1920 captured and
					// a density of 2, it becomes 1920 wide and 1040 high.
					video.setFixedVideoSize(screenwidth,screenheight);

					params.height = screenwidth - convertToPx(20);
					params.width = screenheight;
					fullscreen.setBackgroundResource(R.drawable.screen_zoomout2);
					wm.updateViewLayout(myView, params);

				}

			}
		});

		cross.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The hide timer is cancelled before the view is removed so it cannot run against
				// a detached layout, and the orientation enforcer is stopped only if fullscreen
				// had started it.
				mHandler1.removeCallbacks(mRunnable);
				if (flag_fullscreen) {
					orientationEnforcer.stop();
				}
				KD_PopupModeActivity.service1 = true;
				previous_url_service1 = null;
				// Shared flags tell KD_PopupModeActivity that this popup slot is free, and counter
				// drops by one for the closed window.
				KD_PopupModeActivity.flag_check_popup2 = 2;
				KD_PopupModeActivity.counter--;
				wm.removeView(myView);
				stopSelf();

			}
		});

		// Set as soon as the view is built, so other screens see this popup's slot as taken.
		KD_PopupModeActivity.service1 = false;
		KD_PopupModeActivity.service2 = true;
		KD_PopupModeActivity.service3 = false;
		mini.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				mHandler1.removeCallbacks(mRunnable);
				try {
					Toast.makeText(KD_VideoService1.this, "You Can Open Popup From Notification", Toast.LENGTH_SHORT).show();
					// The position is saved in pos1 before the notification is posted, so a later
					// start can resume there. Any exception during minimising is swallowed.
					pos1 = video.getCurrentPosition();
					start_service1 = 100;
					foregroundNotification(1);
					stopSelf();
					wm.removeView(myView);

				} catch (Exception e) {

				}
			}
		});

		sound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				try{
					// The current position is read before setVideoURI, because reloading restarts
					// the video. The reload makes the one-off prepared listener below run.
					int pos = video.getCurrentPosition();
					video.setVideoURI(Uri.parse(previous_url_service1));
					video.seekTo(pos);
					video.start();
				}catch (Exception e){
				}
				// Toggling sound reloads the current URL at the same position, and this listener
				// then runs on prepare. flag_volume true restores full volume; false mutes. The
				// icon is updated to match, and later videos are sized by the listener again.
				video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer arg0) {
						if (flag_volume) {
							arg0.setVolume(100, 100);
							sound.setBackgroundResource(R.drawable.volume_icon);
							flag_volume = false;

						} else {
							arg0.setVolume(0, 0);
							sound.setBackgroundResource(R.drawable.volume_off);
							flag_volume = true;
						}
						video.setOnPreparedListener(preparedListener);

					}
				});

			}
		});

		home.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent homeintent = new Intent(KD_VideoService1.this,
						KD_HomeActivity.class);
				homeintent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				homeintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(homeintent);
				KD_PopupModeActivity.service1 = true;
				previous_url_service1 = null;
				KD_PopupModeActivity.counter--;
				stopSelf();
				wm.removeView(myView);
			}
		});

		forward.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				// At the last index this wraps to the first video. For example, with 5 videos,
				// index 4 goes to index 0.
				if (currentVideoIndex < (KD_AppHelper.original_array_videos.size() - 1)) {

					try {

						url1 = KD_AppHelper.original_array_videos.get(
								currentVideoIndex + 1).path;
						currentVideoIndex = currentVideoIndex + 1;
						previous_url_service1 = url1;

						video.setVideoURI(Uri.parse(url1));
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
					video
							.setVideoURI(Uri
									.parse(url1));
					previous_url_service1 = url1;
					seek.setProgress(0);
					seek.setMax(100);
					play.setBackgroundResource(R.drawable.pause_pop);
					video.start();

					updateProgressBar();
				}

			}
		});

		backward.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// After a playback error, the index is stepped back one extra place, once, before
				// the previous-video logic runs.
				if (errorget == 2) {
					currentVideoIndex = currentVideoIndex - 1;
					errorget = 1;
				}
				// At index 0 this wraps to the last video. For example, with 5 videos, index 0
				// goes to index 4, and the index is updated after loading.
				if (currentVideoIndex > 0) {
					try {

						url1 = KD_AppHelper.original_array_videos.get(
								currentVideoIndex - 1).path;
						currentVideoIndex = currentVideoIndex - 1;
						previous_url_service1 = url1;
						video.setVideoURI(Uri.parse(url1));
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
								KD_AppHelper.original_array_videos.size() - 1)
								.path;
						previous_url_service1 = url1;
						video
								.setVideoURI(Uri.parse(url1));
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						updateProgressBar();
						currentVideoIndex = KD_AppHelper.original_array_videos
								.size() - 1;
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			}
		});

		shuffle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// check for shuffle is on or off
				if (isShuffle) {
					isShuffle = false;
					shuffle.setBackgroundResource(R.drawable.shuffle_pop_unpress);
					Toast.makeText(getApplicationContext(), "Shuffle is OFF",
							Toast.LENGTH_SHORT).show();
				} else {
					// turn shuffle on
					isShuffle = true;
					shuffle.setBackgroundResource(R.drawable.shuffle_pop_press);
					Toast.makeText(getApplicationContext(), "Shuffle is ON",
							Toast.LENGTH_SHORT).show();
				}

			}
		});

		video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

			@Override
			public void onCompletion(MediaPlayer mp) {

				// With isShuffle set, completion loads the next index in order and wraps to 0.
				// Otherwise playback simply stops.
				if (isShuffle) {

					if (currentVideoIndex < (KD_AppHelper.original_array_videos
							.size() - 1)) {
						try {
							url1 = KD_AppHelper.original_array_videos.get(
									currentVideoIndex + 1).path;
							currentVideoIndex = currentVideoIndex + 1;
							previous_url_service1 = url1;

							video.setVideoURI(Uri.parse(url1));
							seek.setProgress(0);
							seek.setMax(100);
							video.start();

							updateProgressBar();
						} catch (Exception e) {
						}
					} else {
						try {
							url1 = KD_AppHelper.original_array_videos.get(0).path;
							currentVideoIndex = 0;
							previous_url_service1 = url1;

							video
									.setVideoURI(Uri
											.parse(url1));
							seek.setProgress(0);
							seek.setMax(100);
							video.start();
							updateProgressBar();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}

				// The icon reflects whether playback continued: pause when the next video started,
				// play when it stopped.
				if (isShuffle) {
					play.setBackgroundResource(R.drawable.pause_pop);

				} else {
					play.setBackgroundResource(R.drawable.play_pop);

				}

			}
		});

		video.setOnErrorListener(new MediaPlayer.OnErrorListener() {

			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				// Marks that an error occurred so the next press of the previous button steps back
				// one extra place.
				errorget = 2;
				// A video 1080 pixels high is retried once at the same index. Other failures advance
				// to the next video. On the last video, the overlay is removed and the service stops.
				if (h == 1080) {
					h = 0;
					try {
						url1 = KD_AppHelper.original_array_videos.get(
								currentVideoIndex).path;
						Uri ur = Uri.parse(url1);
						previous_url_service1 = url1;

						video.setVideoURI(ur);
						seek.setProgress(0);
						seek.setMax(100);
						video.start();
						updateProgressBar();
					} catch (Exception e1) {
						e1.printStackTrace();
					}
				} else {
					if (currentVideoIndex < (KD_AppHelper.original_array_videos
							.size() - 1)) {
						try {
							url1 = KD_AppHelper.original_array_videos.get(
									currentVideoIndex + 1).path;
							currentVideoIndex = currentVideoIndex + 1;
							Uri ur = Uri.parse(url1);
							previous_url_service1 = url1;

							video.setVideoURI(ur);
							seek.setProgress(0);
							seek.setMax(100);
							video.start();
							updateProgressBar();
						} catch (Exception e1) {
							e1.printStackTrace();
						}
					} else {
						// With no next video to try, the window closes the same way the close
						// button does, updating the shared flags first.
						KD_PopupModeActivity.service1 = true;
						previous_url_service1 = null;
						KD_PopupModeActivity.counter--;
						stopSelf();
						wm.removeView(myView);
					}
				}

				// Returning true tells MediaPlayer the error was handled, so the completion
				// listener is not called for this failure.
				return true;
			}
		});

		// These instances replace the detectors built earlier and are the ones the touch listener
		// feeds.
		mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
		mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
		myView.setOnTouchListener(new View.OnTouchListener() {
			// This is the same object as params, so dragging moves the window that the resize and
			// fullscreen code also update.
			WindowManager.LayoutParams updatedParameters = params;
			double x;
			double y;
			double pressedX;
			double pressedY;

			@SuppressLint("ClickableViewAccessibility")
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				mGestureDetector.onTouchEvent(event);
				mScaleGestureDetector.onTouchEvent(event);
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:

						// On press, the window origin and finger position are stored; each move
						// adds the finger's travel. For example, a window at x 50 pressed at rawX
						// 300 and moved to 340 goes to x 90.
						x = updatedParameters.x;
						y = updatedParameters.y;

						pressedX = event.getRawX();
						pressedY = event.getRawY();

						break;
					case MotionEvent.ACTION_MOVE:

						updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
						updatedParameters.y = (int) (y + (event.getRawY() - pressedY));

						wm.updateViewLayout(myView, updatedParameters);

						break;
					default:
						break;
				}
				// Returning false leaves the event unconsumed, so views inside the popup can still
				// handle it.
				return false;
			}
		});

		try {
			// If adding the overlay throws, the exception is printed and the service keeps running
			// with no window shown.
			wm.addView(myView, params);
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * mHandler drives the progress refresh and mHandler1 the auto-hide of the controls; both are
	 * created on the thread that builds the service.
	 */
	private Handler mHandler = new Handler();
	private Handler mHandler1 = new Handler();
	/**
	 * Kept in a field so the sound handler's one-off listener can restore it after use.
	 */
	private MediaPlayer.OnPreparedListener preparedListener;

	@Override
	public IBinder onBind(Intent arg0) {

		// Started only; binding is not supported.
		return null;
	}

	/**
	 * Converts dp to pixels, rounding to the nearest pixel. For example, 225 dp at density 1.5
	 * gives 337.5 + 0.5, which is 338.
	 */
	public int convertToPx(int in) {
		return (int) (in * getResources().getDisplayMetrics().density + 0.5f);
	}

	/**
	 * Refreshes both time labels and the seek bar from the video, then reposts itself every 100 ms
	 * until its callbacks are removed.
	 */
	private Runnable mUpdateTimeTask = new Runnable() {
		public void run() {

			long totalDuration = video.getDuration();
			long currentDuration = video.getCurrentPosition();
			totaltime.setText("" + utils.milliSecondsToTimer(totalDuration));
			currentTime.setText(utils.milliSecondsToTimer(currentDuration));
			seek.setProgress(utils.getProgressPercentage(currentDuration,
					totalDuration));

			mHandler.postDelayed(this, 100);

		}
	};

	public void updateProgressBar() {
		mHandler.postDelayed(mUpdateTimeTask, 100);

	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
								  boolean fromTouch) {

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		// The refresh is stopped during a drag so it cannot overwrite the thumb position under the
		// user's finger.
		mHandler.removeCallbacks(mUpdateTimeTask);

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		mHandler.removeCallbacks(mUpdateTimeTask);
		int totalDuration = video.getDuration();
		// The released progress is turned into milliseconds against the total duration, and the
		// refresh restarts after the seek.
		int currentPosition = utils.progressToTimer(seekBar.getProgress(), totalDuration);
		video.seekTo(currentPosition);
		updateProgressBar();

	}
	private void foregroundNotification(int a) {

		// The notification's tap intent opens KD_StartServiceActivity. FLAG_UPDATE_CURRENT
		// replaces the extras of any existing pending intent with request code 5.
		Intent intent = new Intent(this, KD_StartServiceActivity.class);

		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

		PendingIntent pIntent = PendingIntent.getActivity(this,
				5, intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				String NOTIFICATION_CHANNEL_ID = "id_product";
				int importance = NotificationManager.IMPORTANCE_HIGH;
				NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, "Product", importance);
				notificationChannel.setDescription("Notifications regarding our products");
				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.WHITE);

				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.createNotificationChannel(notificationChannel);

				notification = new NotificationCompat.Builder(this, getPackageName())
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle(getString(R.string.app_name))
						.setTicker("click open kd_popup")
						.setContentText("open kd_popup video")
						.setContentIntent(pIntent)
						.setChannelId(NOTIFICATION_CHANNEL_ID)
						.build();
			} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {


				notification = new NotificationCompat.Builder(this, getPackageName())
						.setSmallIcon(R.mipmap.ic_launcher)
						.setContentTitle(getString(R.string.app_name))
						.setTicker("click open kd_popup")
						.setContentText("open kd_popup video")
						.setContentIntent(pIntent)
						.build();

			}

		}

		NotificationManager notificationmanager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		// AUTO_CANCEL removes the notification when it is tapped, and ONGOING_EVENT keeps it from
		// being swiped away.
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.flags |= Notification.FLAG_ONGOING_EVENT;
		notificationmanager.notify(id, notification);

	}

	private void togglevisibility() {
		// isShown is also false while the overlay is detached, so in that case this takes the
		// branch that shows both bars.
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

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try{
			// If the extra is absent, PopupMode becomes null, and the later equals call throws
			// into the inner catch, so no new URL is loaded.
			PopupMode = intent.getStringExtra("mode");
			mHandler1.postDelayed(mRunnable,20 * 1000);
		}catch (Exception e){
			e.printStackTrace();
		}
		// On every prepare, the window is sized by aspect: w no larger than h gives 225 by 330 dp;
		// otherwise 310 by 200 dp, or 300 by 210 dp below ICE_CREAM_SANDWICH. A 1920 by 1080 video
		// therefore gets the landscape size, and full volume is restored.
		video.setOnPreparedListener(preparedListener = new MediaPlayer.OnPreparedListener() {
			@Override
			public void onPrepared(MediaPlayer arg0) {

				h = arg0.getVideoHeight();
				w = arg0.getVideoWidth();
				if (w <= h) {
					params.width = convertToPx(225);
					params.height = convertToPx(330);
					wm.updateViewLayout(myView, params);

				} else {

					if (Build.VERSION.SDK_INT< Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
						params.width = convertToPx(300);
						params.height = convertToPx(210);
						wm.updateViewLayout(myView, params);

					}else
					{
						params.width = convertToPx(310);
						params.height = convertToPx(200);
						wm.updateViewLayout(myView, params);


					}

				}

				sound.setBackgroundResource(R.drawable.volume_icon);
				arg0.setVolume(100, 100);
				flag_volume = false;
			}
		});
		try {

			if (start_service1 == 200) {
				// The resume marker is used once, so the next fresh start loads its new video.
				start_service1 = 3;
				try {
					// The URL and position saved on minimise are restored so playback continues
					// where it left off.
					video.setVideoURI(Uri.parse(previous_url_service1));
					video.seekTo(pos1);
					video.start();
					updateProgressBar();

				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					if (start_service1 == 200) {

						if (PopupMode.equals("kd_popup")) {
							video.start();
							seek.setProgress(0);
							seek.setMax(100);
							updateProgressBar();

						} else {

							video.seekTo(KD_FullscreenPlayerActivity.video.getCurrentPosition());
							video.start();
							seek.setProgress(0);
							seek.setMax(100);
							updateProgressBar();

						}

					} else {
						start_service1 = 3;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {

				try {
					// A fresh start picks its source by mode: the list URL from KD_AppHelper for
					// "kd_popup", and the fullscreen player's URL for any other value.
					if (PopupMode.equals("kd_popup")) {

						previous_url_service1 = KD_AppHelper.videourl;
						url_service1 = previous_url_service1;

						video
								.setVideoURI(Uri
										.parse(KD_AppHelper.videourl));
					} else {
						previous_url_service1 = KD_FullscreenPlayerActivity.url;
						url_service1 = previous_url_service1;
						video
								.setVideoURI(Uri
										.parse(KD_FullscreenPlayerActivity.url));
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			return START_NOT_STICKY;
		}
		// Not recreated by the system if it is killed, so onStartCommand never sees a restart.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Only the progress refresh is cancelled here.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}
	class LayoutTask implements Runnable {

		@Override
		public void run() {
			// Only hides the controls and never reshows them; a single tap toggles them back.
			if(up_layout.isShown() && bottom.isShown()) {
				togglevisibility();
			}
		}

	}
	private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {

		@Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
			// Each tap restarts the 20-second hide timer, so the controls stay visible while the
			// user is interacting.
			mHandler1.removeCallbacks(mRunnable);
			mHandler1.postDelayed(mRunnable, 20 * 1000);
			togglevisibility();
			return true;
		}
	}

	/**
	 * mW and mH start at the video view's size in onScaleBegin and are multiplied by each step's
	 * factor. For example, 600 px with two steps of 1.1 becomes 660 and then 726. A size is
	 * applied only while the width exceeds 200 dp and the height stays below the captured screen
	 * height.
	 */
	private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
		private int mW, mH;

		@Override
		public boolean onScale(ScaleGestureDetector detector) {

			mW = (int) (mW * detector.getScaleFactor());
			mH = (int) (mH * detector.getScaleFactor());


			if(h >w) {
				if(mW > convertToPx(200) && mH < screenheight ) {
					video.setFixedVideoSize(mW, mH);
					params.width = mW;
					params.height = mH;
					wm.updateViewLayout(myView, params);
				}
			} else {
				if(mW > convertToPx(200)  && mH < screenheight ) {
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

			mW = video.getWidth();
			mH = video.getHeight();
			return true;
		}

		@Override
		public void onScaleEnd(ScaleGestureDetector detector) {

		}
	}
}
