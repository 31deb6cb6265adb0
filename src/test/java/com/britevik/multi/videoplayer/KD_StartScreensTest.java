/*
 * Robolectric checks of the splash and start screens. They cover when the splash hands off, that
 * recreating it mid-wait still opens the start screen only once, which intent each start-screen
 * button sends, and the rate button's fallback to the web store. Intents are read from the
 * shadows' queues of started activities, so each read consumes one start.
 */
package com.britevik.multi.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class KD_StartScreensTest {

    @Test
    public void splashOpensStartScreenAfterItsTwoDelays() {
        Activity splash = Robolectric.buildActivity(KD_SplashActivity.class).setup().get();
        // 7.9 s shows nothing, and 100 ms more opens the start screen, which pins the hand-off to
        // 8 seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(7900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(KD_StartActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void splashRecreatedDuringItsDelaysOpensTheStartScreenOnce() {
        // The screen is recreated before any delay runs out; the application-level queue is read
        // because the original and the recreated activity are different instances.
        Robolectric.buildActivity(KD_SplashActivity.class).setup().recreate();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertEquals(KD_StartActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        // The second read is empty, which proves that only one start screen was opened.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void startScreenButtonsSendTheirIntents() {
        Activity start = Robolectric.buildActivity(KD_StartActivity.class).setup().get();

        // The clicks run in sequence, and each read takes that button's intent off the queue, so
        // every assertion sees only the latest click.
        start.findViewById(R.id.more).performClick();
        assertEquals(start.getString(R.string.moreapplink) + "Demo Studio", shadowOf(start).getNextStartedActivity().getDataString());

        start.findViewById(R.id.rate).performClick();
        assertEquals("market://details?id=" + start.getPackageName(), shadowOf(start).getNextStartedActivity().getDataString());

        start.findViewById(R.id.share).performClick();
        // Share sends a wrapper, presumably a chooser, that carries the ACTION_SEND intent in
        // EXTRA_INTENT; the text must end with the share link followed by the package name.
        Intent send = shadowOf(start).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith(start.getString(R.string.sharelink) + start.getPackageName()));

        start.findViewById(R.id.pp).performClick();
        assertEquals(KD_PrivacyPolicyActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());

        start.findViewById(R.id.autoclick_btn).performClick();
        assertEquals(KD_HomeActivity.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void rateFallsBackToTheWebStoreWithoutAMarketApp() {
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + RuntimeEnvironment.getApplication().getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        // Only the web store URL resolves to an activity.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(web, browser);
        // With activity checking on, starting an intent that nothing resolves, such as a market:
        // link, throws ActivityNotFoundException instead of being recorded.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Activity start = Robolectric.buildActivity(KD_StartActivity.class).setup().get();

        start.findViewById(R.id.rate).performClick();

        Intent opened = shadowOf(start).getNextStartedActivity();
        // The intent that did start carries the web URL, so the market attempt did not go through.
        assertEquals(web.getData(), opened.getData());
        assertFalse(opened.getDataString().startsWith("market:"));
    }
}
