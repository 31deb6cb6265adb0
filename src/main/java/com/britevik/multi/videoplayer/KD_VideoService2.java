/*
 * Runs a floating video player as a system overlay window that a foreground service keeps alive.
 * onCreate builds the window parameters, inflates and wires the controls through inflateview, then
 * starts the service in the foreground. onStartCommand installs the prepared listener that sizes
 * the window, then either resumes the saved URL and position when start_service2 holds 400, or
 * loads a URL chosen by the "mode" extra. The buttons and the completion and error listeners move
 * currentVideoIndex through KD_AppHelper.original_array_videos, wrapping at either end, while
 * UpdateTimeTask polls the player every 100 ms to drive the seek bar and time labels. The close,
 * home and minimize paths update flags in KD_PopupModeActivity, remove the view and stop the
 * service.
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
import android.util.Log;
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
 * Floating video player drawn as a system overlay window, kept alive as a foreground service. It
 * steps through KD_AppHelper.original_array_videos by currentVideoIndex and shares its state with
 * other screens through static fields.
 */
public class KD_VideoService2 extends Service {
	/**
	 * LayoutTask that hides the controls; it is posted 20 seconds after each start command and
	 * after each single tap.
	 */
	Runnable mRunnable;
	/**
	 * Holds the "mode" extra: "kd_popup" loads KD_AppHelper.videourl and any other value loads
	 * KD_FullscreenPlayerActivity.url. It stays "" if reading the extra throws.
	 */
	String PopupMode="";
	boolean cancelNotification = false;
	
	 private Notification notification;
	 Button shuffle;
	public static String url1;
	 /**
	  * Position of the playing item in KD_AppHelper.original_array_videos, seeded from
	  * KD_PopupModeActivity.currentpos in inflateview and moved by prev, next, completion and
	  * error handling.
	  */
	 private int currentVideoIndex = 0;
	 /**
	  * Set to 2 once a playback error has been seen; the next previous press steps back one extra
	  * place and sets it back to 1.
	  */
	 private int errorget = 1;
	 Button sound;
		KD_Vodview video;
	    private GestureDetector mGestureDetector;
	    private ScaleGestureDetector   mScaleGestureDetector;
	    private WindowManager wm;
		/**
		 * Playback position in milliseconds saved by the minimize button and used with
		 * previous_url_service2 to resume when start_service2 is 400.
		 */
		public  static int pos2;
		/**
		 * Resume marker: minimize sets it to 300, and onStartCommand treats 400 as "resume saved
		 * position" and then sets it to 3.
		 */
		public static int start_service2;
	    boolean flag_fullscreen = false;
	    /**
	     * False while sound is on, true while muted; both prepared listeners set it, so the next
	     * sound press knows which way to flip.
	     */
	    public boolean flag_volume;
	    private View myView ;
		RelativeLayout up_layout;
		RelativeLayout videofrm;
		LinearLayout bottom;
	    private  WindowManager.LayoutParams params;
	    public static String videourl;
	    /**
	     * URL currently loaded into the player, used by the sound button reload and the resume
	     * path; every closing path sets it to null.
	     */
	    public static String previous_url_service2;

	    public static String url_service2 ="";
	    int videowidth;
	    int screenwidth;
	    int screenheight;
	    int videoheight;
	    /**
	     * Video width and height from the latest onPrepared; they pick portrait or landscape
	     * window size, the pinch branch and the error retry.
	     */
	    int w;
	    int h;
	    Button backward;
	    Button mini;
	    Button play;
	    /**
	     * Drives UpdateTimeTask, kept apart from mHandler1 which runs only the hide-controls
	     * timer.
	     */
	    private Handler mHandler = new Handler();
	     private KD_Utilities utils;
		private Runnable mUpdateTimeTask;
		private Handler mHandler1=new Handler();
		/**
		 * The sizing listener from onStartCommand, kept so the sound button's one-shot listener
		 * can put it back after its own prepare.
		 */
		private MediaPlayer.OnPreparedListener preparedListener;
	    SeekBar seek;
	    Button forward;
	    Button fullscreen;
	    /**
	     * Started when entering fullscreen and stopped on leaving it or on closing with the cross.
	     */
	    KD_ScreenOrientationEnforcer orientationEnforcer;
	    int screenhieght;
	    int screenhieght1;
		int windowType;
	    Button cross;
	    Button home;
	    TextView currentTime;
	    TextView totaltime;
	    boolean foreground = false;
	    /**
	     * Notification id for the minimized notification, separate from id 500 used by
	     * startForeground.
	     */
	    protected int id=6;
	    private boolean isShuffle = false;
	    String url;
	    @Override
	    public void onCreate() {
	        super.onCreate();
	        utils=new KD_Utilities();

			// Overlay window type: TYPE_SYSTEM_ALERT on older releases, TYPE_APPLICATION_OVERLAY
			// from Android O on, where it is the overlay type apps may use.
			if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O)
			{
				windowType=WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
			}
			else
			{
				windowType= WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
			}

	        // Not focusable and not touch-modal, so keys and touches outside the popup go to the
	        // apps beneath; WATCH_OUTSIDE_TOUCH makes the system report outside touches as
	        // ACTION_OUTSIDE.
	        params = new WindowManager.LayoutParams(
	        		WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT, 
	        		windowType,
	        		WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
	        		| WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, PixelFormat.TRANSLUCENT);
	        WindowManager 	wom = (WindowManager) getSystemService(WINDOW_SERVICE);
	    
	      
	        // Screen size is read once here; fullscreen mode and the pinch limit use these values
	        // even if the display later rotates.
	        screenwidth=wom.getDefaultDisplay().getWidth();
	        screenheight=wom.getDefaultDisplay().getHeight();
		
	       
			  orientationEnforcer= new KD_ScreenOrientationEnforcer(this);
		        // With LEFT and CENTER_VERTICAL gravity, params.x and params.y are offsets from
		        // the left edge and the vertical centre, which is what the drag code moves.
		        params.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;
		        wm = (WindowManager) getSystemService(WINDOW_SERVICE);
		        // Must follow the params and wm setup, since inflateview adds the view to the
		        // window with them.
		        inflateview();
		        mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
					// On O and later the channel must exist before the notification is posted;
					// setChannelId points the notification at the channel created just above,
					// overriding the package name given to the builder.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
						String CHANNEL_ID = "id_product";
						String CHANNEL_NAME = "Product";
						int importance = NotificationManager.IMPORTANCE_HIGH;

						NotificationChannel notificationChannel;
						notificationChannel = new NotificationChannel(CHANNEL_ID, CHANNEL_NAME, importance);
						notificationChannel.setDescription("Notifications regarding our products");
						notificationChannel.enableLights(true);
						notificationChannel.setLightColor(Color.WHITE);
						NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

						mNotificationManager.createNotificationChannel(notificationChannel);


						notification = new NotificationCompat.Builder(this, getPackageName())

								.setSmallIcon(R.mipmap.ic_launcher)
								.setContentTitle(getString(R.string.app_name))

								.setChannelId(CHANNEL_ID)

								.build();

					} else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
						notification = new NotificationCompat.Builder(this, getPackageName())
								.setSmallIcon(R.mipmap.ic_launcher)
								.setContentTitle(getString(R.string.app_name))

								.build();
					}
					// Runs only inside the ICE_CREAM_SANDWICH check, with id 500, a different id
					// from the minimized notification.
					startForeground(500, notification);
				}
	    }
	 /**
	  * A single tap toggles the controls and restarts the 20-second hide timer; removing the
	  * pending run first keeps only one hide scheduled.
	  */
	 private class MySimpleOnGestureListener extends GestureDetector.SimpleOnGestureListener {
	    	
	    
			@Override
			public boolean onSingleTapConfirmed(MotionEvent event) {
				mHandler1.removeCallbacks(mRunnable);
			    mHandler1.postDelayed(mRunnable, 20000);
				togglevisibility();
				return true;
			}
		}
	 /**
	  * Inflates the popup, finds its controls, attaches every listener and finally adds the view
	  * to the window. It reads currentpos from KD_PopupModeActivity and must run after params and
	  * wm are set.
	  */
	 private void inflateview()  {
	
			myView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.kd_popup, null);
		
		
		   
		     mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());
		 video= myView.findViewById(R.id.vodView1);
		    bottom =myView.findViewById(R.id.bottom);
	        up_layout = myView.findViewById(R.id.up_layout);
	        videofrm=myView.findViewById(R.id.videofrm);
	 
	     	seek=myView.findViewById(R.id.mplayer_seekbar);
	     	// The seek bar works in 0..100; UpdateTimeTask maps the position to this range and
	     	// onStopTrackingTouch maps it back to milliseconds.
	     	seek.setProgress(0);
	     	seek.setMax(100);
			play=myView.findViewById(R.id.play_btn);
			forward=myView.findViewById(R.id.forword_btn);
			backward=myView.findViewById(R.id.backword_btn);
			fullscreen=myView.findViewById(R.id.fullscreenbtn);
			shuffle=myView.findViewById(R.id.suffle_btn);
			cross=myView.findViewById(R.id.cros);
			mini=myView.findViewById(R.id.mini);
			sound=myView.findViewById(R.id.sound);
			home=myView.findViewById(R.id.back);
			
			
			currentTime=myView.findViewById(R.id.mplayer_curpos);
			totaltime=myView.findViewById(R.id.mplayer_maxpos);
	

			// Seeds the list position from the activity, so prev and next step from the item
			// chosen there.
			currentVideoIndex = KD_PopupModeActivity.currentpos;
			
			mUpdateTimeTask = new UpdateTimeTask();
			 mRunnable = new LayoutTask();
		 // Fills the time labels once before any URI is set; UpdateTimeTask overwrites them from
		 // then on.
		 long totalDuration = video.getDuration();
	        long currentDuration = video.getCurrentPosition();
	        currentTime.setText(""+utils.milliSecondsToTimer(currentDuration));
	        totaltime.setText(""+utils.milliSecondsToTimer(totalDuration));
	         wm.getDefaultDisplay().getWidth();
	         wm.getDefaultDisplay().getHeight();
		        // Toggles by the player's own isPlaying state and swaps the icon to show the
		        // action the next press will take.
		        play.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						if(video.isPlaying()){
						
							play.setBackgroundResource(R.drawable.play_pop);
							video.pause();
							
						}else {
							play.setBackgroundResource(R.drawable.pause_pop);
						
							video.start();
							
						}
						
					}
				});
				// The popup opens in the playing state, and the polling loop starts here, before
				// onStartCommand loads a URL.
				play.setBackgroundResource(R.drawable.pause_pop);
				video.start();
				updateProgressBar();
				 
				
				

				
				
				fullscreen.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						// Leaving fullscreen restores the same sizes the prepared listener uses,
						// chosen by the w and h of the last prepared video.
						if(flag_fullscreen){

							flag_fullscreen=false;
							orientationEnforcer.stop();
							fullscreen.setBackgroundResource(R.drawable.scale);
							 if (w <= h) {
									
									params.width=convertToPx(225);
								    params.height = convertToPx(330);
								    wm.updateViewLayout(myView, params);
									
								}else
								{

									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){

										params.width = convertToPx(300);
										params.height = convertToPx(210);
										wm.updateViewLayout(myView, params);



									} else {
										params.width = convertToPx(310);
										params.height = convertToPx(200);
										wm.updateViewLayout(myView, params);

									}


								}

						
						}
					
						else{
							// Entering fullscreen swaps the screen size read at onCreate: on a
							// 1080x1920 screen at density 3, height becomes 1080-60=1020 px and
							// width 1920 px.
							flag_fullscreen=true;
							orientationEnforcer.start();
							
							video.setFixedVideoSize(screenwidth,screenheight);
							params.height = screenwidth - convertToPx(20);
		                    params.width = screenheight;
							fullscreen.setBackgroundResource(R.drawable.screen_zoomout2);
							 wm.updateViewLayout(myView, params);
							
						}
					}
				});
	
				
				
				// Closing cancels the hide timer, stops the orientation enforcer if in fullscreen,
				// updates the activity's flags and counter, removes the overlay and stops the
				// service; onDestroy then stops the polling task.
				cross.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						mHandler1.removeCallbacks(mRunnable);
						if(flag_fullscreen){
							orientationEnforcer.stop();
						}
							
						
								KD_PopupModeActivity.service2=true;
								    previous_url_service2=null;
								 KD_PopupModeActivity.flag_check_popup3=4;
								
								KD_PopupModeActivity.counter--;
								wm.removeView(myView);
						 		stopSelf();

					}
					});
				// Set on each inflate, so the activity sees service3 as the running popup and the
				// other two as free.
				KD_PopupModeActivity.service1=false;
				KD_PopupModeActivity.service2=false;
				KD_PopupModeActivity.service3=true;
				// Minimize saves the position into pos2, marks start_service2 as 300 and posts a
				// notification that reopens via KD_StartServiceActivity. Any exception skips the
				// remaining steps and is only logged.
				mini.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {

						mHandler1.removeCallbacks(mRunnable);
						
						try{

							Toast.makeText(KD_VideoService2.this, "You Can Open Popup From Notification", Toast.LENGTH_SHORT).show();
							
							pos2=video.getCurrentPosition();
								
								start_service2=300;
								
								foregroundNotification(1);
								
								stopSelf();
								wm.removeView(myView);
							
						}catch(Exception e){
							e.printStackTrace();
						}
						
					}
				});
				// Volume is set on the MediaPlayer, which is only reachable in onPrepared, so the
				// current URL is reloaded at the current position and a one-shot listener flips
				// the volume; failures to reload are ignored silently.
				sound.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						try{
							int currentpos1=video.getCurrentPosition();
							video.setVideoURI(Uri.parse(previous_url_service2));
							video.seekTo(currentpos1);
							video.start();
						}catch (Exception e){}
			
						video.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

							@Override
							public void onPrepared(MediaPlayer mp) {

								// flag_volume true means the next press unmutes; each prepare
								// flips it. The sizing listener set in onStartCommand then
								// takes over again for later videos.
								if(flag_volume){
									mp.setVolume(100,100);
									sound.setBackgroundResource(R.drawable.volume_icon);

									flag_volume=false;
								}else
								{
									mp.setVolume(0,0);
									sound.setBackgroundResource(R.drawable.volume_off);

									flag_volume=true;
								}
								video.setOnPreparedListener(preparedListener);

							}
						});

					}
				});
				// NEW_TASK is required to start an activity from a service context; CLEAR_TASK
				// makes KD_HomeActivity the only activity in its task. The same cleanup as the
				// cross follows, without the fullscreen and flag_check_popup3 steps.
				home.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						Intent intent=new Intent(KD_VideoService2.this,KD_HomeActivity.class);

						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						
						startActivity(intent);
						KD_PopupModeActivity.service2=true;
						previous_url_service2=null;
						KD_PopupModeActivity.counter--;
						stopSelf();
						wm.removeView(myView);
						
					}
				});
				
				
				
				// The flag only changes what completion does: when on, playback continues with the
				// next item in list order; when off, playback stops.
				shuffle.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 if(isShuffle){
				                isShuffle = false;
				                
				                
				           shuffle.setBackgroundResource(R.drawable.shuffle_pop_unpress);
				           
				            Toast.makeText(getApplicationContext(), "Shuffle is OFF", Toast.LENGTH_SHORT).show();
				            }
				            else{
				                isShuffle = true;
				                
				               
				              
				              shuffle.setBackgroundResource(R.drawable.shuffle_pop_press);
				              
				                Toast.makeText(getApplicationContext(), "Shuffle is ON", Toast.LENGTH_SHORT).show();
				        
				            }
				            
					}
				});
				
				
				video.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			    	  

		    	    	
		    	    	   @Override
		    	    	   public void onCompletion(MediaPlayer arg0) {
		    	     // with shuffle on, continue with the next video
		    	    		   
		    	    		   if(isShuffle){
		    	    		
		             // Wraps at the end: with 5 items, index 4 plays item 0 next.
		             if(currentVideoIndex < KD_AppHelper.original_array_videos.size() - 1){
		       
		            	 try {
		            		 
		    	    	   
		    	   url1 = KD_AppHelper.original_array_videos.get(currentVideoIndex + 1).path;
		    	  
		    	    currentVideoIndex = currentVideoIndex + 1;
		    	
		    	    previous_url_service2=url1;
		    	    video.setVideoURI(Uri.parse(url1));
		    	    
		    	    seek.setProgress(0);
		        	 seek.setMax(100);
		        	  
		    	 video.start();

                    updateProgressBar();
		            	 }
		            	 
		    	 catch (Exception e)
		    	   {
		    	    e.printStackTrace();
		    	   }
		          }else{
		       // play first video
		 
		    	  try {
		    	    	   
		    	url1 = KD_AppHelper.original_array_videos.get(0).path;
		    	    		
		    	    currentVideoIndex = 0;
		    	    previous_url_service2=url1;
		    	    video.setVideoURI(Uri.parse(url1));
		    	    
		    	   
		    	  
		    	   seek.setProgress(0);
		        	 seek.setMax(100);
		        	  
		    	 video.start();

		     updateProgressBar();
		    	   }
		    	   
		    	    catch (Exception e)
		    	   {
		    	    e.printStackTrace();
		    	   }
		    	  
		    	  
		          }}
		     
					            
		    	    		  
		    	    		   // The icon shows pause while playback continues under shuffle and
		    	    		   // play when it has stopped.
		    	    		   if(isShuffle){
		    	     play.setBackgroundResource(R.drawable.pause_pop);
		    	     
		    	    		   }
		    	    		   
		    	    		   else
		    	    		   {
		    	    		   
		    	     
		    	    play.setBackgroundResource(R.drawable.play_pop);
		    	    		   }
		    	   
		    	   
		    	   }
			    });
					 
				
				// Returning true marks the error as handled, so onCompletion is not called for it.
				// On error: if h is 1080 the same item is retried once, otherwise the next item
				// is tried. Past the last item the popup closes.
				video.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			            
					
			            public boolean onError(MediaPlayer mp, int what, int
			        		    extra) {
			        		       
			            	// Tells the backward button that the index may already have moved past
			            	// the failed item.
			            	errorget = 2;
			            	
			            	 // h is cleared so that if the retried item fails again before a new
			            	 // prepare sets h, the next error takes the advance branch instead of
			            	 // retrying forever.
			            	 if(h==1080){
			            		 h=0;
			            		 try {
					     url1 = KD_AppHelper.original_array_videos.get(currentVideoIndex).path;
			                     Uri uri = Uri.parse(url1);
			                     previous_url_service2=url1;
			                     video.setVideoURI(uri);

			                  
			                  
								   seek.setProgress(0);
									seek.setMax(100);
			                     video.start();

			                     updateProgressBar();


			            		 
			            	 }catch (Exception e)
							   {
							    e.printStackTrace();
							   }
			            		 
			            	 }
			            else if(currentVideoIndex < KD_AppHelper.original_array_videos.size() - 1){
			            	
			            	  try {
				       url1 = KD_AppHelper.original_array_videos.get(currentVideoIndex + 1).path;
		                    currentVideoIndex = currentVideoIndex + 1;
		                     Uri uri = Uri.parse(url1);
		                     previous_url_service2=url1;
		                     video.setVideoURI(uri);
		                     
		                     
							   seek.setProgress(0);
							   seek.setMax(100);
		                     video.start();
		                     updateProgressBar();
		                     

				    	   
		            	 }catch (Exception e)
						   {
						    e.printStackTrace();
						   }
			            	
			            	
			            }else{
			
			            	
			            	// No item is left after the failed one, so the popup closes the same
			            	// way as the cross button.
			            	KD_PopupModeActivity.service2=true;
			            	previous_url_service2=null;
			            	KD_PopupModeActivity.counter--;
			            	stopSelf();
							
							wm.removeView(myView);	
							
			            }
			            
			                return true;
			            }
			        });
				backward.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						 // After an error the index was already moved ahead, so one extra step
						 // back is taken here, once, to return to where the user was.
						 if(errorget == 2){
				    		   
				    		   // Example: an error moved the index to 3, so this makes it 2 and
				    		   // item 1 loads; from index 0 it becomes -1, fails the test below
				    		   // and wraps to the last item.
				    		   currentVideoIndex=currentVideoIndex-1;
				    		   errorget = 1;
				    	  
				    	   }
				        // Wraps at the start: at index 0 with 5 items, item 4 plays.
				        if(currentVideoIndex > 0 ){
				        
				        	try {
				           	 
		    	   url1 = KD_AppHelper.original_array_videos.get(currentVideoIndex - 1).path;
		    	    currentVideoIndex = currentVideoIndex - 1;
		    
		    	    
		    	    
		    	    previous_url_service2=url1;
		    	    video.setVideoURI(Uri.parse(url1));
		    	   
		    	   
		    	   seek.setProgress(0);
			        	 seek.setMax(100);
		    	   
		    	 video.start();
		    	 play.setBackgroundResource(R.drawable.pause_pop);

		    	 
		                updateProgressBar(); 
		               
				        	}catch (Exception e)
							   {
							    e.printStackTrace();
							   }
		    	 
		    	 
		           }else{
		        	   
		        	   
		        	   try {
			    	    	   
				    		    url1 = KD_AppHelper.original_array_videos.get(KD_AppHelper.original_array_videos.size()-1).path;
				    		   previous_url_service2=url1;
				    		    video.setVideoURI(Uri.parse(url1));
				    		 
				    		   
				    		   seek.setProgress(0);
					        	 seek.setMax(100);
				    		   
				    		 video.start();
				             updateProgressBar();
				             // The index is set only after the load calls return, so if one of
				             // them throws the index keeps its old value.
				             currentVideoIndex=KD_AppHelper.original_array_videos.size()-1;
				    	  
				    	    }

				    	   
				    	    catch (Exception e)
				    	   {
				    	    e.printStackTrace();
				    	   }
		        	   
		        	   
		           }
						
					}
				});
				forward.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						
						 // At the last index this wraps to item 0; that branch is outside any try,
						 // and with an empty list get(0) throws there.
						 if(currentVideoIndex < KD_AppHelper.original_array_videos.size() - 1){
						    try {
		    	
		    	url1 = KD_AppHelper.original_array_videos.get(currentVideoIndex + 1).path;
		    	    currentVideoIndex = currentVideoIndex + 1;
		    	  
		    	    
		    	    previous_url_service2=url1;
		    	    video.setVideoURI(Uri.parse(url1));
		    	    
		    	  
		    	   seek.setProgress(0);
			        	 seek.setMax(100);
		    	   
		    	   play.setBackgroundResource(R.drawable.pause_pop);
		    	 video.start();
		    	 updateProgressBar();
		    	 
		    	  
		    	    }

		    	   
				    	    catch (Exception e)
				    	   {
				    	    e.printStackTrace();
				    	   }
		            
		         }else{
		        	   url1 = KD_AppHelper.original_array_videos.get(0).path;
		        	   
		        	   currentVideoIndex=0;
		        	   video.setVideoURI(Uri.parse(url1));
		        	   previous_url_service2=url1;
		        	   
		        	 seek.setProgress(0);
			        	 seek.setMax(100);
		        	   
		        	   play.setBackgroundResource(R.drawable.pause_pop);
		        	   video.start();
		        	   updateProgressBar();
		        	   
		           }
						
						
					}
				});	
				
				
				// The touch listener reads these fields at each event, so these instances replace
				// the ones made at the start of inflateview.
				mScaleGestureDetector = new ScaleGestureDetector(this, new MyScaleGestureListener());

				mGestureDetector = new GestureDetector(this, new MySimpleOnGestureListener());
				myView.setOnTouchListener(new View.OnTouchListener() {
					private double x;
					private double pressedX;
					private double y;
					private double pressedY;
					// Same object as params, so a drag changes the position kept for later resizes
					// and layout updates.
					WindowManager.LayoutParams updatedParameters = params;
					@SuppressLint("ClickableViewAccessibility")
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						// Every event goes to both detectors first, so taps and pinches are seen
						// even while the switch below handles dragging.
						mGestureDetector.onTouchEvent(event);
						mScaleGestureDetector.onTouchEvent(event);

						switch (event.getAction()) {

						case MotionEvent.ACTION_DOWN:
							x = updatedParameters.x;
							y = updatedParameters.y;

							pressedX = event.getRawX();
							pressedY = event.getRawY();
							break;

						case MotionEvent.ACTION_MOVE:
							// Moves by the finger's raw offset since ACTION_DOWN: a window at x 50
							// pressed at rawX 300 and moved to 360 goes to x 110.
							updatedParameters.x = (int) (x + (event.getRawX() - pressedX));
							updatedParameters.y = (int) (y + (event.getRawY() - pressedY));


							wm.updateViewLayout(myView, updatedParameters);

							break;

						default:
							break;
						}

						return false;
					}
				});
				
				
				seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
					
					
					@Override
					public void onStopTrackingTouch(SeekBar arg0) {
						// Polling is paused while the thumb is dragged so it does not snap the
						// thumb back; on release the percentage becomes milliseconds and polling
						// restarts.
						mHandler.removeCallbacks(mUpdateTimeTask);
				        int totalDuration = video.getDuration();
				        int currentPosition = utils.progressToTimer(arg0.getProgress(), totalDuration);
				   
				        // forward or backward to certain seconds
				        video.seekTo(currentPosition);
				  
				        // update timer progress again
				        updateProgressBar();
						
					}
					
					@Override
					public void onStartTrackingTouch(SeekBar arg0) {
						 mHandler.removeCallbacks(mUpdateTimeTask);
						
					}
					
					@Override
					public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
						
					}
				});
				  // If adding the window fails, the error is only logged and the service keeps
				  // running with no visible popup.
				  try{
					  	  
					  wm.addView(myView, params);
					 

		        }catch(Exception e) {
		           e.printStackTrace();

		        }
	
	 }
	  /**
	   * Turns dp into pixels, rounding to the nearest pixel. For example,
	   * 225 dp at density 2.0 gives 225*2.0+0.5 = 450.5, which becomes 450.
	   */
	  public int convertToPx(int pixel){
	        // Example: 225 dp at density 2.0 gives 450.5 after adding 0.5, which the int cast
	        // truncates to 450.
	        return (int) (pixel * getResources().getDisplayMetrics().density + 0.5f);
	    }
	 /**
	  * Each call posts one more run 100 ms later and the task keeps reposting itself, so only
	  * removeCallbacks in the seek listener and onDestroy stops it.
	  */
	 public void updateProgressBar() {
	        mHandler.postDelayed(mUpdateTimeTask, 100);
	    }
	   
 
	/**
	 * Runs on the main looper through mHandler, reading duration and position from the player each
	 * time, so labels and seek bar follow seeks, track changes and pauses.
	 */
	class UpdateTimeTask implements Runnable {
	    public void run() {
	        long totalDuration = video.getDuration();
	       
	     
	        long currentDuration = video.getCurrentPosition();
	        totaltime.setText(""+utils.milliSecondsToTimer(totalDuration));
	        currentTime.setText(""+utils.milliSecondsToTimer(currentDuration));
	         
	        // Updating progress bar
	        int progress = utils.getProgressPercentage(currentDuration, totalDuration);
	        seek.setProgress(progress);
	         
	        // Running this thread after 100 milliseconds
	        mHandler.postDelayed(this, 100);
	    }
	}
	private void togglevisibility() {
		// isShown also needs the view attached and its ancestors visible, so both bars are treated
		// as one unit: hide only when both are showing, otherwise show both.
		if (up_layout.isShown() && bottom.isShown()) {
			bottom.setVisibility(LinearLayout.GONE);
			up_layout.setVisibility(View.GONE);
		} else {
			bottom.setVisibility(LinearLayout.VISIBLE);
			up_layout.setVisibility(View.VISIBLE);
			bottom.invalidate();
			up_layout.invalidate();
		}
	}
	

	  /**
	   * Builds the minimized notification, whose tap opens KD_StartServiceActivity through a
	   * PendingIntent with request code 5; FLAG_UPDATE_CURRENT replaces the extras of an existing
	   * matching PendingIntent.
	   */
	  private void foregroundNotification(int i)
	  {
				
				 Intent notificationIntent = new Intent(this, KD_StartServiceActivity.class);
				 notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				
				 notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				
				   PendingIntent intent = PendingIntent.getActivity(this, 5,
				     notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				   if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
				if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.O){
					String CHANNEL_ID = "id_product";
					String CHANNEL_NAME = "Product";
					int importance = NotificationManager.IMPORTANCE_HIGH;

					NotificationChannel notificationChannel;
					notificationChannel = new NotificationChannel(CHANNEL_ID,CHANNEL_NAME, importance);
					notificationChannel.setDescription("Notifications regarding our products");
					notificationChannel.enableLights(true);
					notificationChannel.setLightColor(Color.WHITE);
					NotificationManager mNotificationManager = (NotificationManager)getSystemService(NOTIFICATION_SERVICE);

					mNotificationManager.createNotificationChannel(notificationChannel);


					notification = new NotificationCompat.Builder(this, getPackageName())

							.setSmallIcon(R.mipmap.ic_launcher)
							.setContentTitle(getString(R.string.app_name))
							.setTicker("click open kd_popup")
							.setContentText("open kd_popup video")
							.setContentIntent(intent)
							.setChannelId(CHANNEL_ID)

							.build();

				}else if(Build.VERSION.SDK_INT<Build.VERSION_CODES.O){
					notification = new NotificationCompat.Builder(this, getPackageName())
							.setSmallIcon(R.mipmap.ic_launcher)
							.setContentTitle(getString(R.string.app_name))
							.setTicker("click open kd_popup")
							.setContentText("open kd_popup video")
							.setContentIntent(intent)
							.build();
				}


				   }

				   NotificationManager notificationManager =(NotificationManager)getSystemService(getApplicationContext().NOTIFICATION_SERVICE);
				
				// ONGOING keeps the notification from being swiped away, and AUTO_CANCEL removes
				// it once it is tapped.
				notification.flags = notification.flags | Notification.FLAG_ONGOING_EVENT | Notification.FLAG_AUTO_CANCEL;
				  
				  // Posted under id 6, so it sits beside the foreground notification with id 500
				  // rather than replacing it.
				  notificationManager.notify(id, notification);
  
	  }
	  private PendingIntent notificationIntent()
	  {
	      // Request code 6 keeps this PendingIntent distinct from the one with code 5 in
	      // foregroundNotification.
	      return PendingIntent.getActivity(this, 6, new Intent(this, KD_StartServiceActivity.class),
	    		  Intent.FLAG_ACTIVITY_NEW_TASK);
	  }
	
	
	
	
	 @Override
	    public int onStartCommand(final Intent intent, int flags, int startId) {

		 try {
			 PopupMode = intent.getStringExtra("mode");
			 // Inside the try, so a null intent skips both the mode read and the hide timer.
			 mHandler1.postDelayed(mRunnable, 20000);
		 } catch (Exception ignored) {}
		 
		 // Installed on every start command and saved in preparedListener; each prepare resizes
		 // the window to the new video's shape and resets the sound to on.
		 video.setOnPreparedListener(preparedListener = new MediaPlayer.OnPreparedListener() {

			    	   @Override
			           public void onPrepared(MediaPlayer mp) {
							h = mp.getVideoHeight();
							w = mp.getVideoWidth();
			    		   // Example: a 1920x1080 video has w greater than h, so the window
			    		   // becomes 310x200 dp, which is 620x400 px at density 2.
			    		   if (w <= h) {
			    			   Log.d("height==","ldcds");
				    			
				    			params.width=convertToPx(225);
							    params.height = convertToPx(330);
							    wm.updateViewLayout(myView, params);
								
							}else
							{

								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH){

									params.width = convertToPx(300);
									params.height = convertToPx(210);
									wm.updateViewLayout(myView, params);



								} else {
									params.width = convertToPx(310);
									params.height = convertToPx(200);
									wm.updateViewLayout(myView, params);

								}

						}
			    	   
			    		   // Sound is forced back on with each new video, and flag_volume false
			    		   // means the next sound press mutes.
			    		   mp.setVolume(100, 100);
			    		   sound.setBackgroundResource(R.drawable.volume_icon);
			    		   flag_volume=false;

			           }
			       });
		 // Resume path: reload the saved URL and seek to pos2.
		 if(start_service2==400)
	   	 {
			 // The resume marker is used once, so the next fresh start loads its new video.
			 start_service2=3;
			 try
				{
				 video.setVideoURI(Uri.parse(previous_url_service2));
				 video.seekTo(pos2);
		   	     video.start();
				 updateProgressBar();
					
				}	
				catch(Exception e)
				{
					e.printStackTrace();
				}
			 
		 }else{
			
			try{
				// Both branches record the URL in previous_url_service2 and url_service2 so the
				// sound button and resume path can reload it.
				if(PopupMode.equals("kd_popup"))
				{
					
					String videourl= KD_AppHelper.videourl;
					previous_url_service2=videourl;
					url_service2=videourl;
					video.setVideoURI(Uri.parse(videourl));
				}else{

					String videourl= KD_FullscreenPlayerActivity.url;
					previous_url_service2=videourl;
					url_service2=videourl;
					video.setVideoURI(Uri.parse(videourl));
				}
				
				}catch(Exception e)
			{
					e.printStackTrace();
			}
			 
		 }
		 
	
		
		try {
			
			if(start_service2==400)
			{
			
				if(PopupMode.equals("kd_popup"))
				{
					 video.start();
					 seek.setProgress(0);
			        	 seek.setMax(100);
			        	  
			    	 updateProgressBar();

				}else{
					
					 video.seekTo(KD_FullscreenPlayerActivity.video.getCurrentPosition());
		              video.start();
		              seek.setProgress(0);
				        	 seek.setMax(100);
				        	  
				    	 updateProgressBar();

				}
		
			}
			else{

				
				start_service2=3;
				
			}
		}catch (Exception e)
		{
			e.printStackTrace();
		}
		
	 // START_NOT_STICKY: if the system kills the process, the service is not recreated until
	 // something starts it again.
	 return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the polling loop; the hide timer and view removal are handled by the buttons that
		// call stopSelf.
		mHandler.removeCallbacks(mUpdateTimeTask);
	}
	
	@Override
	public IBinder onBind(Intent arg0) {
		// Not bindable: it is driven only through startService intents and its static fields.
		return null;
	}
	
	/**
	 * Pinch resizing starts from the video view's current size and multiplies it by each event's
	 * scale factor. Example: 600x400 with factor 1.1 becomes 660x440 and is applied only if the
	 * width stays above 100 dp and the height below the screen height from onCreate.
	 */
	private class MyScaleGestureListener implements ScaleGestureDetector.OnScaleGestureListener {
			private int mH, mW;

			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				mW = (int) (mW * detector.getScaleFactor());
				mH = (int) (mH * detector.getScaleFactor());

				if (h > w) {
					if (mW > convertToPx(100) && mH < screenheight) {
						video.setFixedVideoSize(mW, mH);
						params.width = mW;
						params.height = mH;
						wm.updateViewLayout(myView, params);
					}


				} else {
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
				// Starting from the view's real size makes each pinch continue from the current
				// window rather than the previous pinch's result.
				mW = video.getWidth();
				mH = video.getHeight();
				return true;
			}

			@Override
			public void onScaleEnd(ScaleGestureDetector detector) {
			}
	    }
	
	class LayoutTask implements Runnable {    
		public void run() {
		
			// Only hides, never shows, so the timer cannot bring back controls the user already
			// hid.
			if ((up_layout.isShown() && bottom.isShown())) {

				togglevisibility();
				
			}
			
			}
		}

}
