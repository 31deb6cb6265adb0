/*
 * Invisible activity that starts at most one of the four video services and then finishes at once.
 * It checks the services' static counters in order from 1 to 4. The first counter holding the
 * value tested here is advanced (100 to 200, 300 to 400, 500 to 600, 1000 to 2000) before its
 * service starts, so the next launch skips it. If no counter matches, nothing starts.
 */
package com.britevik.multi.videoplayer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class KD_StartServiceActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(KD_VideoService1.start_service1 == 100){
            KD_VideoService1.start_service1 = 200;
            Intent startFloatIntent = new Intent(KD_StartServiceActivity.this,KD_VideoService1.class);
            startService(startFloatIntent);
        }else if(KD_VideoService2.start_service2 == 300){
            KD_VideoService2.start_service2 = 400;
            Intent startFloatIntent = new Intent(KD_StartServiceActivity.this,KD_VideoService2.class);
            startService(startFloatIntent);
        }else if(KD_VideoService3.start_service3 == 500){
            KD_VideoService3.start_service3=600;
            Intent startFloatIntent = new Intent(KD_StartServiceActivity.this,KD_VideoService3.class);
            startService(startFloatIntent);
        }else if(KD_VideoService4.start_service4 == 1000){
            KD_VideoService4.start_service4=2000;
            Intent startFloatIntent = new Intent(KD_StartServiceActivity.this,KD_VideoService4.class);
            startService(startFloatIntent);
        }
        finish();
    }

}
