/*
 * Runs a floating video player as a foreground service: it inflates the kd_popup layout, adds it
 * to the window manager as an overlay above other apps, and drives a KD_Vodview with play/pause,
 * previous/next, shuffle, mute, fullscreen, minimize and close controls. onCreate builds the
 * overlay parameters, wires every control in inflateview, adds the view and posts the foreground
 * notification. onStartCommand then installs the sizing prepared listener and picks what to play:
 * it either resumes previous_url_service4 at pos4, or loads a URL from KD_AppHelper or
 * KD_FullscreenPlayerActivity according to the "mode" extra. Playlist steps move currentVideoIndex
 * over KD_AppHelper.original_array_videos, and static fields carry position, URL and start markers
 * between service instances. Dragging moves the window, pinching resizes it, and a single tap
 * toggles the control bars, which hide again after 20 seconds.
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
import android.view.Display;
import android.view.GestureDetector;
import android.view.GestureDetector.SimpleOnGestureListener;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.SeekBar.OnSeekBarChangeListener;
import android.widget.TextView;
import android.widget.Toast;

public class KD_VideoService4 extends Service {
	/**
	 * True while the popup fills the screen and the orientation enforcer is running; the
	 * fullscreen button flips it and the close button reads it to stop the enforcer.
	 */
	boolean flag_fullscreen=false;
	String url;
	KD_Vodview video;
	/**
	 * True after a sound tap has muted playback; each run of the sizing prepared listener resets
	 * it to false along with full volume.
	 */
	public  boolean flag_volume;
	Button backward,forward,play,cross,mini,fullscreen,sound,shuffle,home;
	SeekBar seek;
	int screenwidth;
	
	int videowidth,videoheight;
	
	/**
	 * playerHeight and playerWidth hold the video's pixel size, captured when it is prepared; they
	 * choose between the portrait and landscape popup sizes and drive the error listener's 1080
	 * retry.
	 */
	int screenhieght,screenhieght1,playerHeight,playerWidth;
	private View myView;
	boolean foreground  =false;
    /**
     * Notification id used by the minimize notification, kept apart from the foreground
     * notification's id 700.
     */
    protected int id = 8;
    RelativeLayout videofrm,up_layout; 
    LinearLayout bottom;
	 TextView currentTime,totaltime;
	 private Notification notification;
	 private Handler mHandler;
	    private Runnable mUpdateTimeTask;
	    private OnPreparedListener preparedListener;
	  KD_Utilities utils ;
	  String PopupMode ="";
	   /**
	    * Holds a LayoutTask that is posted on mHandler1 to hide the control bars 20 seconds after
	    * a start or a tap.
	    */
	   Runnable mRunnable ;
	   private Handler mHandler1;
	    boolean cancelNotification = false ;
	   private GestureDetector mGestureDetector;
	   /**
	    * Position in KD_AppHelper.original_array_videos. It is seeded from
	    * KD_PopupModeActivity.currentpos in inflateview and replaced by
	    * KD_FullscreenModeActivity.currentpos when the mode is not "kd_popup".
	    */
	   private int currentVideoIndex=0 ;
	   private boolean isShuffle = false;
	   private WindowManager wm;
		int screenheight;
	  private ScaleGestureDetector mScaleGestureDetector;
	 KD_ScreenOrientationEnforcer orientationEnforcer;
	 /**
	  * Static so the value outlives this service instance: minimize stores the playback position
	  * here, and the resume branch of onStartCommand seeks to it.
	  */
	 public static int pos4 ;
	 public static String previous_url_service4 ;
	 public  static String videourl ;
	 public  static String url1 ;
	 /**
	  * Minimize sets this to 1000; the resume branch of onStartCommand runs only when it equals
	  * 2000 and then resets it to 3.
	  */
	 public  static int start_service4 ;
	 public  static String url_service4 ="";
	 /**
	  * 1 normally and 2 after the error listener has fired; the backward button consumes the 2 and
	  * sets it back to 1.
	  */
	 private int errorget =1;
	
	 /**
	  * One LayoutParams object is shared by addView, the sizing code, the pinch handler and the
	  * drag handler, so size and position changes all build up on the same instance.
	  */
	 private WindowManager.LayoutParams params;
	int windowType;
	@SuppressLint("RtlHardcoded")
	@Override
	public void onCreate() {
	  super.onCreate();
	  utils = new KD_Utilities();
	  mHandler = new Handler();
	  
	  mHandler1 = new Handler();
	  // Below Android O the overlay uses TYPE_SYSTEM_ALERT; from O onward apps must use
	  // TYPE_APPLICATION_OVERLAY for windows drawn over other apps.
	  if (Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
	     windowType=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
         else
         windowType = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
      
      // The window wraps its content until a prepared listener gives it a fixed size. The flags
      // let touches outside the popup reach the apps beneath it and keep it from taking key focus,
      // and the translucent format allows see-through areas.
      params =new WindowManager.LayoutParams(
              WindowManager.LayoutParams.WRAP_CONTENT,
              WindowManager.LayoutParams.WRAP_CONTENT,
    		  windowType,
              WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL |
                      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                      WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
              PixelFormat.TRANSLUCENT);
	  wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
	  Display display = wm.getDefaultDisplay();
		 // The screen size is captured once, in the orientation current at creation; fullscreen
		 // mode uses it, and it caps the pinch height.
		 screenwidth = display.getWidth();
		 screenheight= display.getHeight();
		  orientationEnforcer = new KD_ScreenOrientationEnforcer(this);
		
		 // With this gravity, params.x counts from the left edge and params.y from the vertical
		 // centre; these are the offsets the drag handler changes.
		 params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
	      wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		  // inflateview ends with addView, so wm and params must already be set before it is
		  // called.
		  inflateview();
		 
		  mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		{
			// On O and later the channel has to exist before a notification can be posted to it.
			// The builder is given the package name as its channel, but setChannelId replaces that
			// with the "id_product" channel created here.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
			{
				String NOTIFICATION_CHANNEL_ID = "id_product";
				String CHANNEL_NAME = "Product";
				NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);
				notificationChannel.setDescription("Notifications regarding our products");
				notificationChannel.enableLights(true);
				notificationChannel.setLightColor(Color.WHITE);
				NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
				notificationManager.createNotificationChannel(notificationChannel);

				notification = new NotificationCompat.Builder(this,getPackageName()).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setChannelId(NOTIFICATION_CHANNEL_ID).build();
			}
			else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
			{
				notification = new NotificationCompat.Builder(this,getPackageName()).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).build();
			}
			// Promotes the service to the foreground with id 700. This runs on every SDK at or
			// above ICE_CREAM_SANDWICH, and only there, because the surrounding check limits it.
			startForeground(700, notification);
		}
	  
	}
	//code for inflate the view--
	private void inflateview() {
		 LayoutInflater inflater = (LayoutInflater)getSystemService(LAYOUT_INFLATER_SERVICE);
		 // Inflated with no parent because the view is attached straight to the window manager as
		 // its own window.
		 myView = inflater.inflate(R.layout.kd_popup, null);
		 mScaleGestureDetector = new ScaleGestureDetector(this,new MyScaleGestureListener());
		  wm.getDefaultDisplay().getWidth();
		  wm.getDefaultDisplay().getHeight();

		  video= myView.findViewById(R.id.vodView1);

		     bottom = myView.findViewById(R.id.bottom);
		  up_layout=myView.findViewById(R.id.up_layout);
		  videofrm = myView.findViewById(R.id.videofrm);
		  seek  = myView.findViewById(R.id.mplayer_seekbar);
		  // The seek bar works in percent, 0 to 100. UpdateTimeTask turns the position into a
		  // percentage, and onStopTrackingTouch turns a percentage back into milliseconds.
		  seek.setProgress(0);
		  seek.setMax(100);
		  
		  play= myView.findViewById(R.id.play_btn);
		  forward = myView.findViewById(R.id.forword_btn);
		  backward= myView.findViewById(R.id.backword_btn);
		  fullscreen= myView.findViewById(R.id.fullscreenbtn);
		  shuffle= myView.findViewById(R.id.suffle_btn);
		
		  
		  cross= myView.findViewById(R.id.cros);
		  mini= myView.findViewById(R.id.mini);
		  sound = myView.findViewById(R.id.sound);
		  home= myView.findViewById(R.id.back);
		  
		  currentTime = myView.findViewById(R.id.mplayer_curpos);
		  totaltime = myView.findViewById(R.id.mplayer_maxpos);
		   currentVideoIndex = KD_PopupModeActivity.currentpos;
		   mUpdateTimeTask = new UpdateTimeTask();
		   mRunnable = new LayoutTask();
		   // These values are read before any URI has been set; UpdateTimeTask overwrites both
		   // labels every 100 ms once the loop runs.
		   long totalDuration = video.getDuration();
			long currentDuration = video.getCurrentPosition();
       
        
           totaltime.setText(utils.milliSecondsToTimer(totalDuration));
           currentTime.setText(utils.milliSecondsToTimer(currentDuration));
           
           
           // The button's icon shows the action the next tap will take: pause_pop while the video
           // is playing, play_pop while it is paused.
           play.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				 if(video.isPlaying())
					 {
					
					 play.setBackgroundResource(R.drawable.play_pop);
					 video.pause();
					
					 }
				 else
				 {
					 play.setBackgroundResource(R.drawable.pause_pop);
					 video.start();
					
				 }
				
			}
		});
            // Asks for playback and starts the 100 ms progress loop right away; the URI itself is
            // supplied later in onStartCommand.
            play.setBackgroundResource(R.drawable.pause_pop);
			 video.start();
			 
			 KD_VideoService4.this.updateProgressBar();
          
          fullscreen.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Leaving fullscreen restores the same sizes the sizing prepared listener chooses.
				// Entering fullscreen sets the window from the dimensions captured in onCreate
				// with width and height swapped, taking 20 dp off the height.
				if(flag_fullscreen==true)
				{
					 flag_fullscreen=false;
					orientationEnforcer.stop();
					
					fullscreen.setBackgroundResource(R.drawable.scale);
					
					
					if(playerWidth<=playerHeight){
						// At a density of 2.0, for example, 225 by 330 dp becomes 450 by 660
						// pixels.
						params.width = convertToPx(225);
						 params.height = convertToPx(330);
						 wm.updateViewLayout(myView, params);
						
					}
					else
					{
						 if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH)
						 {
							 params.width = convertToPx(300);
					    	 params.height = convertToPx(210);
					    	 wm.updateViewLayout(myView, params);
							
						 }
						 else
						 {
							 params.width = convertToPx(310);
					    	 params.height = convertToPx(200);
					    	 wm.updateViewLayout(myView, params);
							
						 }
					}
				}
				else if(flag_fullscreen==false)
				{
					flag_fullscreen=true;
					orientationEnforcer.start();
					video.setFixedVideoSize(screenwidth, screenheight);
					
					params.height = screenwidth - convertToPx(20);
					params.width = screenheight ;
					fullscreen.setBackgroundResource(R.drawable.screen_zoomout2);
					wm.updateViewLayout(myView, params);
					
				}
				
			}
		});
          
          cross.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The pending hide task is cancelled first so it cannot run after the view has
				// been removed.
				mHandler1.removeCallbacks(mRunnable);
				if(flag_fullscreen==true)
				{
					orientationEnforcer.stop();
				}
				previous_url_service4 =null;
				// Sets KD_PopupModeActivity.flag_check_popup1 to 1 before the overlay is removed
				// and the service stops.
				KD_PopupModeActivity.flag_check_popup1 =1;
				wm.removeView(myView);
				KD_VideoService4.this.stopSelf();
				
			}
		});
          mini.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mHandler1.removeCallbacks(mRunnable);
				
				try {
					Toast.makeText(KD_VideoService4.this, "You Can Open Popup From Notification", Toast.LENGTH_SHORT).show();
					// Saves the position and the 1000 marker in static fields so a later start can
					// pick them up, then posts the id 8 notification that opens
					// KD_StartServiceActivity. If any step throws, the steps after it are skipped
					// and the exception is logged.
					pos4 = video.getCurrentPosition();
					start_service4 =1000;
					foregroundNotification(1);
					KD_VideoService4.this.stopSelf();
					wm.removeView(myView);
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				
			}
		});
          sound.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try {
					
					
					// The current URL is reloaded and the video is sought back to the same
					// position, so that the prepared listener registered below gets a MediaPlayer
					// on which it can set the volume.
					int pos=video.getCurrentPosition();
					video.setVideoURI(Uri.parse(previous_url_service4));
					video.seekTo(pos);
					video.start();
					
				}
				catch(Exception e)
				{
					e.printStackTrace();
				}
				// The listener is registered after setVideoURI, so it relies on preparation
				// finishing later; each tap flips flag_volume, alternating between full volume and
				// mute, and then hands later videos back to the sizing listener.
				video.setOnPreparedListener(new OnPreparedListener() {
					public void onPrepared(MediaPlayer mp) {
					
				   if(flag_volume==true)
					 {
						
						 mp.setVolume (100, 100) ;
						 sound.setBackgroundResource(R.drawable.volume_icon);
						 flag_volume=false;
			
			         }
					 else{
						
						
						 mp.setVolume (0, 0) ;
						 flag_volume=true;
						 sound.setBackgroundResource(R.drawable.volume_off);
						
					 }
				   video.setOnPreparedListener(preparedListener);
					}  
				 });
				 
			}
		});
          home.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// CLEAR_TASK together with NEW_TASK starts KD_HomeActivity as the root of a fresh
				// task, clearing any activities above it.
				Intent i = new Intent(KD_VideoService4.this,	KD_HomeActivity.class);
				i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
				i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(i);
				KD_VideoService4.this.stopSelf();
				wm.removeView(myView);
			}
		});
          forward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Moves to the next entry, or wraps to 0 after the last one; with 3 videos at
				// index 2, for example, the next tap plays index 0.
				if(currentVideoIndex < (KD_AppHelper.original_array_videos.size() - 1)){
					
					try {
						
						// The URL is read before the index is advanced, so a failed lookup leaves
						// currentVideoIndex unchanged.
						url1 = KD_AppHelper.original_array_videos.get(currentVideoIndex + 1).path;
						currentVideoIndex = currentVideoIndex + 1;
						previous_url_service4 = url1;
						video.setVideoURI(Uri.parse(url1));
						
						 seek.setProgress(0);
				          seek.setMax(100);
						play.setBackgroundResource(R.drawable.pause_pop);
						 video.start();
						 KD_VideoService4.this.updateProgressBar();
						
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					
					//Wrap around to the first song in the list.
					
					url1 = KD_AppHelper.original_array_videos.get(0).path;
					currentVideoIndex = 0;
					
					video.setVideoURI(Uri.parse(url1));
					previous_url_service4 = url1;
					 seek.setProgress(0);
					 seek.setMax(100);
					play.setBackgroundResource(R.drawable.pause_pop);
					 video.start();
					 KD_VideoService4.this.updateProgressBar();
				}
				
			}
		});
          backward.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// After a playback error the next backward press steps back one extra index
				// before the normal step.
				if(errorget==2)
				{
					currentVideoIndex =currentVideoIndex -1 ;
					errorget =1 ;
				}
				// With errorget at 2 and index 3, for example, the index first drops to 2 and then
				// steps to 1. At index 0 the list wraps to its last entry.
				if(currentVideoIndex > 0){
					try{
						url1 = KD_AppHelper.original_array_videos.get(currentVideoIndex - 1).path;
						currentVideoIndex = currentVideoIndex - 1;
						previous_url_service4 = url1;
						video.setVideoURI(Uri.parse(url1));
						
						seek.setProgress(0);
						 seek.setMax(100);
						 video.start();
						 play.setBackgroundResource(R.drawable.pause_pop);
						 KD_VideoService4.this.updateProgressBar();
						
					}catch (Exception e){
						e.printStackTrace();
					}
				}else{
					
					//Wrap around to the last song in the list.
					try{
						url1 = KD_AppHelper.original_array_videos.get(KD_AppHelper.original_array_videos.size() - 1).path;
					
						previous_url_service4 = url1;
						video.setVideoURI(Uri.parse(url1));
						
						 seek.setProgress(0);
						 seek.setMax(100);
						 video.start();
						 KD_VideoService4.this.updateProgressBar();
						// In the wrap branch the index is set after playback has been requested,
						// so an exception thrown earlier in the block leaves the old index in
						// place.
						currentVideoIndex = KD_AppHelper.original_array_videos.size() - 1;
					}catch (Exception e){
						e.printStackTrace();
					}
					
				}
				
			}
		});
          shuffle.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only flips the flag and its icon; the completion listener reads isShuffle to
				// decide whether to go on playing.
				if (isShuffle){
					isShuffle = false;
					shuffle.setBackgroundResource(R.drawable.shuffle_pop_unpress);
					Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
				}else{
					isShuffle = true;
					shuffle.setBackgroundResource(R.drawable.shuffle_pop_press);
					Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
					
				}
				
			}
		});
          
          
          video.setOnCompletionListener(new OnCompletionListener() {
  			
  			@Override
  			public void onCompletion(MediaPlayer arg0) {
  				// With shuffle on, the next entry in list order plays, wrapping to 0 at the end,
  				// rather than a random one. With shuffle off, playback stops when the video ends
  				// and the button shows the play icon.
  				if(isShuffle){

  					if(currentVideoIndex < (KD_AppHelper.original_array_videos.size() - 1)){
  						
  						try {
  							
  							url1 = KD_AppHelper.original_array_videos.get(currentVideoIndex + 1).path;
  							currentVideoIndex = currentVideoIndex + 1;
  							previous_url_service4 = url1;
  							video.setVideoURI(Uri.parse(url1));
  							
  							 seek.setProgress(0);
  					          seek.setMax(100);
  							 video.start();
  							 KD_VideoService4.this. updateProgressBar();
  							
  						} catch (Exception e) {
  							e.printStackTrace();
  						}
  					}else{
  						
  						//Wrap around to the first song in the list.
  						
  						try{
  							url1 = KD_AppHelper.original_array_videos.get(0).path;
  							currentVideoIndex = 0;
  							previous_url_service4 = url1;
  		                     video.setVideoURI(Uri.parse(url1));
  						
  		                     seek.setProgress(0);
  	  					     seek.setMax(100);
  	  						 video.start();
  	  						 KD_VideoService4.this. updateProgressBar();
  						}catch(Exception e){
  							e.printStackTrace();
  						}
  						
  					}
  				
  				}
  				if(isShuffle)
  				{
  					play.setBackgroundResource(R.drawable.pause_pop);
  				}
  				else
  				{
  					play.setBackgroundResource(R.drawable.play_pop);
  				}
  				
  			}
  		});
          
          video.setOnErrorListener(new OnErrorListener() {
 			
			@Override
 			public boolean onError(MediaPlayer mp, int what, int extra) {
 				// Marks the error so the next backward press makes up for the forward skip made
 				// here.
 				errorget =2 ;
 		
	 			  // A 1080 pixel tall video is retried once at the same index; any other error skips
	 			  // to the next entry, or closes the popup after the last one.
	 			  if(playerHeight==1080)
	  				{
	  					// Resetting the height means that if the retry also fails before being
	  					// prepared, the next error takes the skip branch rather than retrying
	  					// again.
	  					playerHeight=0;
	  					try {
	  						
	  						 url1 =  KD_AppHelper.original_array_videos.get(currentVideoIndex).path;
	  				
	  				 Uri uri = Uri.parse(url1);
	  				previous_url_service4 = url1;
	  		
	  				video.setVideoURI(uri);
	  				seek.setProgress(0);
	   	                
	  				 seek.setMax(100);
	  				 video.start();
	  				 KD_VideoService4.this.updateProgressBar();
	  						
	  					}
	  					catch(Exception e)
	  					{
	  						e.printStackTrace();
	  					}
	  				}
	  				else
	  				{
	 					
	 					if(currentVideoIndex < (KD_AppHelper.original_array_videos.size() - 1)){
	 						try {
	 						url1 = KD_AppHelper.original_array_videos.get(currentVideoIndex + 1).path;
	 						currentVideoIndex = currentVideoIndex + 1;
	 		             
	 		      Uri uri = Uri.parse(url1);
	 		     previous_url_service4 = url1;
	 		     video.setVideoURI(uri);
	 		    
	 		 seek.setProgress(0);
               
	 		    seek.setMax(100);
	 		   video.start();
	 		   KD_VideoService4.this.updateProgressBar();
	 		}catch(Exception e){
	 			e.printStackTrace();
	 		}
	 		} else{
	 			previous_url_service4 = null;
	 			 KD_VideoService4.this.stopSelf();
	 				wm.removeView(myView);
	 		}
	  		}
 			
 				// Returning true reports the error as handled, so MediaPlayer does not go on to
 				// call the completion listener.
 				return true;
 			}
 		});
          // SCALE GESTURE DETECTOR
          mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
          // GESTURE DETECTOR
          mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
          myView.setOnTouchListener(new View.OnTouchListener() {
              // updatedParameters points to the shared params object, so dragging moves the same
              // window layout that the sizing code resizes.
              WindowManager.LayoutParams updatedParameters = params;
              double x;
              double y;
              double pressedX;
              double pressedY;

              @SuppressLint("ClickableViewAccessibility")
			@Override
              public boolean onTouch(View v, MotionEvent event) {
            	 
                  // Both gesture detectors see every event before the drag logic runs; returning
                  // false at the end does not block them.
                  KD_VideoService4.this.mGestureDetector.onTouchEvent(event);
                  KD_VideoService4.this.mScaleGestureDetector.onTouchEvent(event);
                  switch (event.getAction()) {
                      case MotionEvent.ACTION_DOWN:

                          // On a press, the window origin and the raw finger position are
                          // recorded. Each move then sets the origin plus the finger's offset: a
                          // window at x=50 pressed at raw 200 and dragged to 260 moves to x=110.
                          x = updatedParameters.x;
                          y = updatedParameters.y;

                          pressedX = event.getRawX();
                          pressedY = event.getRawY();
                          break;
                      case MotionEvent.ACTION_MOVE:
                          updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
                          updatedParameters.y = (int) (y + (event.getRawY() - pressedY));
                          wm.updateViewLayout(myView, updatedParameters);
                         

                      // ACTION_MOVE falls through into default, which only breaks.
                      default:
                          break;
                  }
                  return false;
              }
          });
          seek.setOnSeekBarChangeListener(new OnSeekBarChangeListener() {
          	        @Override
          	public void onStopTrackingTouch(SeekBar seekBar) {
          	        	 // The progress loop is stopped while the thumb is being dragged so it
          	        	 // cannot overwrite it. On release the percentage is converted to
          	        	 // milliseconds with progressToTimer, the video seeks there, and the loop
          	        	 // starts again.
          	        	 mHandler.removeCallbacks(mUpdateTimeTask);
           	          int totalDuration = video.getDuration();
           	         
           	          int currentPosition = KD_VideoService4.this.utils.progressToTimer(seekBar.getProgress(), totalDuration);
           	          
           	          video.seekTo(currentPosition);
           	          KD_VideoService4.this.updateProgressBar();  	        	
          	        }
          	         
          	        @Override
          	        public void onStartTrackingTouch(SeekBar seekBar) {
          	        	   mHandler.removeCallbacks(mUpdateTimeTask);
          	        }
          	         
          	        @Override
          	        public void onProgressChanged(SeekBar seekBar, int progress,
          	                boolean fromTouch) {         	           	         
          	        }
          	    });
       
		  
          try {
				wm.addView(myView, params);
			} catch (Exception e) {
				e.printStackTrace();
			}
		  
		 
	}

	private class MySimpleOnGestureListener extends SimpleOnGestureListener {
		  @Override
		public boolean onSingleTapConfirmed(MotionEvent e) {
		    mHandler1.removeCallbacks(mRunnable);
		    mHandler1.postDelayed(mRunnable, 20000);
		    togglevisibility();
		   
		    return true;
		  }
		}
	private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
        /**
         * Running size, seeded from the video view in onScaleBegin and multiplied by each step's
         * scale factor, so successive steps compound on one another.
         */
        private int mW;
        private int mH;

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
           
            // The compound assignment casts the float product back to int, truncating it: 400 by
            // 300 scaled by 1.1 becomes 440 by 330.
            mW *= detector.getScaleFactor();
            mH *= detector.getScaleFactor();
   	      
            if( playerHeight > playerWidth ) 
            {
            	 // A new size is applied only while its width stays above 100 dp and its height
            	 // below the screen height captured in onCreate; any other step is ignored,
            	 // although mW and mH keep their scaled values.
            	 if(mW>convertToPx(100)&&mH<screenheight)
                 {
                 	video.setFixedVideoSize(mW, mH);
                 	 params.width = mW;
                      params.height = mH;
                      wm.updateViewLayout(myView, params);
                 }
        	}
            else
           {
            
            if(mW>convertToPx(100)&&mH<screenheight)
            {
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
	public int convertToPx(int value) {
		float scale = this.getResources().getDisplayMetrics().density;
		// Multiplies dp by the display density and rounds half up: 225 dp at a density of 1.5
		// gives 337.5 plus 0.5, which is 338 pixels.
		return (int) ((value * scale) + 0.5f);
	}
	/**
	 * Builds a PendingIntent to KD_StartServiceActivity with request code 7; FLAG_CANCEL_CURRENT
	 * cancels any existing intent for that code before creating the new one.
	 */
	private PendingIntent notificationIntent() {
        Intent p = new Intent(this, KD_StartServiceActivity.class);
        return PendingIntent.getActivity(this, 7, p,PendingIntent.FLAG_CANCEL_CURRENT);
    }
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, not bound.
		return null;
	}

	//method to update video time lengths
	    public void updateProgressBar() {
	        // The first tick comes after 100 ms, and each tick reposts itself. Every call queues
	        // another run of the same task, and removeCallbacks removes all queued runs at once.
	        mHandler.postDelayed(mUpdateTimeTask, 100);
	       
	        }
	    class UpdateTimeTask implements Runnable {

	        public void run() {
	        	 long totalDuration = video.getDuration();
	             long currentDuration = video.getCurrentPosition();
	           	totaltime.setText(utils.milliSecondsToTimer(totalDuration));
		 		
	        	currentTime.setText(utils.milliSecondsToTimer(currentDuration));
	            
	            // Duration and position are in milliseconds; the helper's percentage feeds the 0
	            // to 100 seek bar.
	            int progress = utils.getProgressPercentage(currentDuration, totalDuration);
	            
	            seek.setProgress(progress);
	           
	            mHandler.postDelayed(this, 100);
	            
	        }
	        
	     }
	
    private void togglevisibility() {
        // Both bars are hidden only when both are showing; in every other case both are shown.
        if((up_layout.isShown() && bottom.isShown())){
        	
        	  bottom.setVisibility(View.GONE);
     		 up_layout.setVisibility(View.GONE);
        }
        else{
        	bottom.setVisibility(View.VISIBLE);
   		 up_layout.setVisibility(View.VISIBLE);
        	bottom.invalidate();
        	 up_layout.invalidate();
        }
	}
	class LayoutTask implements Runnable{
	
		public void run() {
        	
		
			// Runs togglevisibility only when both bars are showing, so the timer can hide the
			// controls but never reveal them.
			if(up_layout.isShown() && bottom.isShown() ){
				togglevisibility();

			}
	 	}

	}
	
	private void foregroundNotification(int in) {
		Intent notificationIntent = new Intent(this, KD_StartServiceActivity.class);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// Request code 5 with FLAG_UPDATE_CURRENT keeps an existing PendingIntent for that code
		// and replaces its extras, so a tap opens KD_StartServiceActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 5, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	{
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
		{

			String NOTIFICATION_CHANNEL_ID = "id_product";
			String CHANNEL_NAME = "Product";

			NotificationChannel notificationChannel = new NotificationChannel(NOTIFICATION_CHANNEL_ID, CHANNEL_NAME,NotificationManager.IMPORTANCE_HIGH);

			notificationChannel.setDescription("Notifications regarding our products");
			notificationChannel.enableLights(true);
			notificationChannel.setLightColor(Color.WHITE);
			NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			notificationManager.createNotificationChannel(notificationChannel);

			notification = new NotificationCompat.Builder(this,getPackageName()).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setTicker("click open kd_popup")
					.setContentText("open kd_popup video").setContentIntent(pendingIntent).setChannelId(NOTIFICATION_CHANNEL_ID).build();
		}
		else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
		{
			notification = new NotificationCompat.Builder(this,getPackageName()).setSmallIcon(R.mipmap.ic_launcher).setContentTitle(getString(R.string.app_name)).setTicker("click open kd_popup")
					.setContentText("open kd_popup video").setContentIntent(pendingIntent).build();
		}
	}
	
		NotificationManager  notificationManager =(NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
		// FLAG_ONGOING_EVENT keeps the notification from being swiped away, and FLAG_AUTO_CANCEL
		// removes it once it is tapped.
		notification.flags = notification.flags
		| Notification.FLAG_ONGOING_EVENT
		| Notification.FLAG_AUTO_CANCEL;
		notificationManager.notify(id, notification);
	}
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
	
    		try {
	    	 // Exceptions while reading the intent are logged; in that case the hide timer is not
	    	 // posted.
	    	 PopupMode = intent.getStringExtra("mode");
	    	 
			mHandler1.postDelayed(mRunnable, 20000);
			} catch (Exception e) {
				e.printStackTrace();
			}
    		// Stored in a field so the sound button's one-shot listener can restore it. Videos
    		// that are portrait or square get 225 by 330 dp; landscape videos get 310 by 200 dp,
    		// or 300 by 210 dp below ICE_CREAM_SANDWICH.
    		video.setOnPreparedListener(preparedListener = new OnPreparedListener() {
			public void onPrepared(MediaPlayer mp) {
			playerHeight = mp.getVideoHeight();
			playerWidth = mp.getVideoWidth();
			
			 if(playerWidth<=playerHeight)
			    {
				 
				 Log.d("height==", "ldcds");
				 params.width = convertToPx(225);
				 params.height = convertToPx(330);
				 wm.updateViewLayout(myView, params);
				 
			    }
			    else
			    {
			    	 if(Build.VERSION.SDK_INT<Build.VERSION_CODES.ICE_CREAM_SANDWICH)
			    	 {
			    		 params.width = convertToPx(300);
			    		 params.height = convertToPx(210);
			    		 wm.updateViewLayout(myView, params);
			    	 }
			    	 else
			    	 {
			    		 params.width = convertToPx(310);
			    		 params.height = convertToPx(200);
			    		 wm.updateViewLayout(myView, params);
			    	 }
			    }
			// Every preparation handled here resets playback to full volume and the sound icon to
			// its unmuted state.
			mp.setVolume (100, 100) ;
			sound.setBackgroundResource(R.drawable.volume_icon);
			flag_volume=false;
			}  
	});
    		
    		try
            {
            	
            	// Resume path: replays the saved URL from the saved position.
            	if(start_service4==2000)
            	{
            		// The resume marker is used once, so the next fresh start loads its new video.
            		start_service4=3;
            		try
            		{ 
            			  video.setVideoURI(Uri.parse(previous_url_service4));
            			
                          video.seekTo(pos4);
          				 video.start();
          				KD_VideoService4.this.updateProgressBar();
            		}
            		catch(Exception e)
            		{
            			e.printStackTrace();
            		}
            		try
            		{
            			
            		// The marker was cleared above, so a resume skips the mode checks.
            		if(start_service4!=2000)
            		{
            			start_service4=3;
            		}
            		else if(PopupMode.equals("kd_popup"))
            		{
            			
            			video.start();
            			 seek.setProgress(0);
		          				 seek.setMax(100);
		          				 KD_VideoService4.this.updateProgressBar();
            		}
            		else
            		{
            			
            			video.seekTo(KD_FullscreenPlayerActivity.video.getCurrentPosition());
            		
           	 video.start();
		     seek.setProgress(0);
		     seek.setMax(100);
		     KD_VideoService4.this.updateProgressBar();
            		}
            		}
            		catch(Exception e)
            		{
            			e.printStackTrace();
            		}
            		
            	}
            	
             else
            	 {
            	 	try 
                	{
                	// A "kd_popup" mode takes the URL from KD_AppHelper; any other mode, or a
                	// missing one that throws, takes it from KD_FullscreenPlayerActivity and its list
                	// position from the fullscreen gallery.
                	if(PopupMode.equals("kd_popup"))
                	{
                		
                		 // The URL is also copied into url_service4, a static field that other
                		 // code can read.
                		 previous_url_service4 = KD_AppHelper.videourl;
               		  url_service4=KD_AppHelper.videourl;
                		video.setVideoURI(Uri.parse(KD_AppHelper.videourl));
                	}
                	else
                	{
                    	currentVideoIndex = KD_FullscreenModeActivity.currentpos;
                    	previous_url_service4 = KD_FullscreenPlayerActivity.url;
                		  url_service4=KD_FullscreenPlayerActivity.url;
                		video.setVideoURI(Uri.parse(KD_FullscreenPlayerActivity.url));
                	}
						
					} catch (Exception e) {
						e.printStackTrace();
					}
            	
            	}	
            	        	
        	}
        	catch(Exception e)
        	{
        		e.printStackTrace();
        		return START_NOT_STICKY;
        	}
    		
		
	    // Not restarted after being killed: a restart would come without the mode extra.
	    return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the progress loop so it does not keep touching the views after the service is
		// destroyed.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}

}
