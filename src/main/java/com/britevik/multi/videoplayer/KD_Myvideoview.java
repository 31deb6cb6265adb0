/*
 * A VideoView whose only addition is a way to fix the pixel size of the surface it draws into.
 */
package com.britevik.multi.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class KD_Myvideoview extends VideoView {

	public KD_Myvideoview(Context context) {
		super(context);

	}
	public KD_Myvideoview(Context context, AttributeSet attrs) {
		super(context, attrs);

	}
	public KD_Myvideoview(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}
	/**
	 * Sets the surface holder's buffer to exactly width by height pixels, apart from the size the
	 * layout gives the view.
	 */
	public void setFixedVideoSize(int width, int height){
		getHolder().setFixedSize(width, height);
	}

}
