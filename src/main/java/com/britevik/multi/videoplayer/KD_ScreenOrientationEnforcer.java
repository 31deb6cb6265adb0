/*
 * Requests landscape orientation while running by placing a zero-sized, fully transparent overlay
 * window whose layout params carry a landscape screen orientation. The constructor gets the window
 * manager and creates one plain view. start adds that view with the params built by generateLayout
 * and stop removes it, so the two calls must alternate on the same instance.
 */
package com.britevik.multi.videoplayer;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;

import static android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
import static android.graphics.PixelFormat.TRANSLUCENT;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

public class KD_ScreenOrientationEnforcer
{
	private final WindowManager windows;
	private final View          view;

	public KD_ScreenOrientationEnforcer(Context context) {
		windows = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		view = new View(context);
	}

	public void start() {
		windows.addView(view, generateLayout());
		view.setVisibility(View.VISIBLE);
	}

	public void stop() {
		windows.removeView(view);
	}

	// Invisible zero-sized overlay whose only purpose is to force landscape orientation
	private LayoutParams generateLayout() {
		// The window type switches at API 26 because from then on overlays must use the
		// application-overlay type, and both types need the overlay permission. The not-focusable
		// and not-touch-modal flags let keys and touches reach the windows beneath.
		@SuppressWarnings("ResourceType")
		LayoutParams temp = new LayoutParams(
				MATCH_PARENT,
				MATCH_PARENT,
				Build.VERSION.SDK_INT<Build.VERSION_CODES.O ? LayoutParams.TYPE_SYSTEM_ALERT : LayoutParams.TYPE_APPLICATION_OVERLAY,
				LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL |
						LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
				TRANSLUCENT
		);

		// Zero width and height replace the MATCH_PARENT given to the constructor, so only the
		// orientation request has any effect.
		temp.width = 0;
		temp.height = 0;
		temp.alpha = 0;
		temp.gravity = Gravity.CENTER;
		temp.screenOrientation = SCREEN_ORIENTATION_LANDSCAPE;
		return temp;
	}
}
