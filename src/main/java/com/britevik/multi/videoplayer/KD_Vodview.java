/*
 * VideoView with an extra setter that fixes the surface buffer to a given pixel size through its
 * SurfaceHolder, so the video is drawn at that size and scaled to the view.
 */
package com.britevik.multi.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class KD_Vodview extends VideoView {
    public KD_Vodview(Context context) {
        super(context);
    }

    public KD_Vodview(Context context, AttributeSet attrs ) {
        super(context, attrs);
    }

    public KD_Vodview(Context context, AttributeSet attrs, int defaultStyle ) {
        super(context, attrs, defaultStyle);
    }

    public void setFixedVideoSize(int width, int height)
    {
        getHolder().setFixedSize(width, height);
    }
}
