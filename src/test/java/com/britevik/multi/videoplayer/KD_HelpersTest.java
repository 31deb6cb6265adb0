/*
 * Robolectric tests for small helpers: the time formatter and seek-bar maths, the md5 string, the
 * stored multiple-view setting and the main screen's background.
 */
package com.britevik.multi.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class KD_HelpersTest {

    @Test
    public void timerTextAndProgressWorkInWholeSeconds() {
        KD_Utilities utils = new KD_Utilities();
        // 3725000 ms is 1 h 2 min 5 s; seconds are padded to two digits, minutes are not.
        assertEquals("1:2:05", utils.milliSecondsToTimer(3725000));
        // The leftover 999 ms is dropped, not rounded up.
        assertEquals("0:09", utils.milliSecondsToTimer(9999));
        // Both values go to whole seconds first: 1 s of 10 s is 10%.
        assertEquals(10, utils.getProgressPercentage(1999, 10000));
        // 125500 ms is 125 whole seconds; half of that is 62.5, kept as 62, then multiplied by
        // 1000.
        assertEquals(62000, utils.progressToTimer(50, 125500));
    }

    @Test
    public void md5IsLowercaseHexWithLeadingZerosKept() {
        assertEquals("0cc175b9c0f1b6a831c399e269772661", KD_SplashActivity.md5("a"));
    }

    @Test
    public void multipleViewIsOnUntilTurnedOff() {
        KD_AppSetting settings = new KD_AppSetting(RuntimeEnvironment.getApplication());
        assertTrue(settings.getMultipleView());
        settings.setMultipleView(false);
        // A fresh instance reads false, so the value is stored rather than kept per object.
        assertFalse(new KD_AppSetting(RuntimeEnvironment.getApplication()).getMultipleView());
        assertFalse(settings.getLog());
    }

    @Test
    public void mainActivityShowsItsLayout() {
        Activity main = Robolectric.buildActivity(KD_MainActivity.class).setup().get();
        View content = ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(main.getColor(R.color.screen), ((ColorDrawable) content.getBackground()).getColor());
    }
}
