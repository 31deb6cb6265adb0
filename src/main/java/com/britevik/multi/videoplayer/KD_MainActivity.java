/*
 * Shows the kd_activity_main layout when the activity is created and does nothing more.
 */
package com.britevik.multi.videoplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

public class KD_MainActivity  extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kd_activity_main);



    }

}
