/*
 * TextView subclass whose three constructors, covering creation from code and from layout XML, all
 * call init, an empty hook for shared setup.
 */
package com.britevik.multi.videoplayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class KD_TextviewButton extends TextView {

    public KD_TextviewButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public KD_TextviewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public KD_TextviewButton(Context context) {
        super(context);
        init();
    }

    public void init() {

    }

}
