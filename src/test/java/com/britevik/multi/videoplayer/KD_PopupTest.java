/*
 * Robolectric tests of the floating video windows: popup mode's gallery limits, and for each of
 * the four popup services the window, navigation, controls, minimize and close. Services are
 * created either directly by popup(), which sets the static url and position as popup mode would,
 * or by startNext() from the start the app recorded; each window is read from the service's
 * private myView field. setUp resets the static state that services and galleries share
 * (picked-video list, counter, position, slot flags, previous urls and start markers), since
 * static fields keep their values between tests. Playback is faked: prepare() hands the view's
 * prepared listener a player reporting a chosen size, and assertPlays reads the URI the view was
 * last given.
 */
package com.britevik.multi.videoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import mediastore.MediaStoreProvider;

@RunWith(RobolectricTestRunner.class)
public class KD_PopupTest {
    /**
     * Every scenario loop runs once for each of these four services.
     */
    private static final List<Class<? extends Service>> SERVICES = Arrays.asList(
            KD_VideoService1.class, KD_VideoService2.class, KD_VideoService3.class, KD_VideoService4.class);

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Four paths, a to d, with no files behind them; only URIs and listeners are exercised.
     */
    private final ArrayList<KD_MediaObject> videos = new ArrayList<>();

    @Before
    public void setUp() {
        for (String name : new String[]{"/v/a.mp4", "/v/b.mp4", "/v/c.mp4", "/v/d.mp4"}) {
            videos.add(new KD_MediaObject(name, KD_MediaType.VIDEO));
        }
        // Services step through this list for next, previous and shuffle, so it holds the four
        // fake paths.
        KD_AppHelper.original_array_videos = videos;
        // counter tracks open popups of services 1 to 3; popup() raises it the way popup mode
        // would.
        KD_PopupModeActivity.counter = 0;
        KD_PopupModeActivity.currentpos = 0;
        KD_PopupModeActivity.service1 = true;
        KD_PopupModeActivity.service2 = false;
        KD_PopupModeActivity.service3 = false;
        // Previous urls and start markers are cleared so nothing carries over from an earlier
        // test.
        KD_VideoService1.previous_url_service1 = KD_VideoService2.previous_url_service2 = null;
        KD_VideoService3.previous_url_service3 = KD_VideoService4.previous_url_service4 = null;
        KD_VideoService1.start_service1 = KD_VideoService2.start_service2 = 0;
        KD_VideoService3.start_service3 = KD_VideoService4.start_service4 = 0;
        // Multiple view is on, so popup mode may float up to three videos.
        KD_AppSetting.getSettings(app).setMultipleView(true);
    }

    @Test
    public void popupModeFloatsUpToThreeDifferentVideosOrOneInSingleView() throws Exception {
        // The album grid holds Clips a to d, built by albumGrid.
        Activity gallery = albumGrid(KD_PopupModeActivity.class);
        GridView grid = gallery.findViewById(R.id.gridview);

        grid.performItemClick(null, 0, 0);
        // The first tap goes to service 1 with the tapped path.
        assertPlays(startNext(KD_VideoService1.class), KD_AppHelper.original_array_videos.get(0).path);
        // The album read again holds the same paths as new strings: still the same video.
        gallery.onBackPressed();
        ((ListView) gallery.findViewById(R.id.fragment_create_gallery_listview)).performItemClick(null, 0, 0);
        // Passing the current adapter makes awaitGrid wait for the reload's new one.
        KD_GalleryTest.awaitGrid(grid, grid.getAdapter());
        grid.performItemClick(null, 0, 0);
        // Refused: no service starts, only a toast.
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Video already Playing in Popup", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 1, 1);
        // A different video takes the next slot, service 2.
        assertPlays(startNext(KD_VideoService2.class), KD_AppHelper.original_array_videos.get(1).path);
        grid.performItemClick(null, 1, 1);
        assertNull(shadowOf(app).getNextStartedService());
        assertEquals("Video already Playing in Popup", ShadowToast.getTextOfLatestToast());
        grid.performItemClick(null, 2, 2);
        assertPlays(startNext(KD_VideoService3.class), KD_AppHelper.original_array_videos.get(2).path);
        // Three popups are open, so a fourth video is refused.
        grid.performItemClick(null, 3, 3);
        assertNull(shadowOf(app).getNextStartedService());
        // Exact text match, leading space included.
        assertEquals(" Maximum 3 kd_popup allows.", ShadowToast.getTextOfLatestToast());

        KD_AppSetting.getSettings(app).setMultipleView(false);
        // Single view sends the tap to service 4 even with three popups counted.
        grid.performItemClick(null, 3, 3);
        assertPlays(startNext(KD_VideoService4.class), KD_AppHelper.original_array_videos.get(3).path);
    }

    @Test
    public void everyPopupServiceShowsItsWindowNavigatesWithWrapAndCloses() {
        for (Class<? extends Service> type : SERVICES) {
            // Position 3 is /v/d.mp4, the last entry, so forward wraps to a.
            Service service = popup(type, 3);
            View window = ReflectionHelpers.getField(service, "myView");
            // The window was added through the WindowManager, and the service went to the
            // foreground with a notification.
            assertTrue(windows().contains(window));
            assertNotNull(shadowOf(service).getLastForegroundNotification());
            assertPlays(service, "/v/d.mp4");

            // Landscape 1280x720 sizes the window to 310 dp wide; portrait 720x1280 sizes it to
            // 330 dp high.
            prepare(service, 1280, 720);
            assertEquals(dp(310), window.getLayoutParams().width);
            prepare(service, 720, 1280);
            assertEquals(dp(330), window.getLayoutParams().height);

            // d is index 3: forward wraps to a at index 0, back wraps a to d, and back again gives
            // c.
            window.findViewById(R.id.forword_btn).performClick();
            assertPlays(service, "/v/a.mp4");
            window.findViewById(R.id.backword_btn).performClick();
            assertPlays(service, "/v/d.mp4");
            window.findViewById(R.id.backword_btn).performClick();
            assertPlays(service, "/v/c.mp4");

            // Popup mode counts services 1 to 3 only, so only their close lowers the count.
            int open = KD_PopupModeActivity.counter;
            // open was read after popup() raised the count for services 1 to 3.
            window.findViewById(R.id.cros).performClick();
            assertFalse(type.getSimpleName(), windows().contains(window));
            // The close button stops the service itself, not just its window.
            assertTrue(shadowOf(service).isStoppedBySelf());
            assertEquals(type == KD_VideoService4.class ? open : open - 1, KD_PopupModeActivity.counter);
        }
    }

    @Test
    public void popupControlsPlayMuteShuffleSeekResizeAndHide() {
        // Position 0 plays /v/a.mp4.
        Service service = popup(KD_VideoService1.class, 0);
        View window = ReflectionHelpers.getField(service, "myView");
        KD_Vodview video = window.findViewById(R.id.vodView1);

        // play_btn toggles: the first press pauses, the second resumes.
        window.findViewById(R.id.play_btn).performClick();
        assertFalse(video.isPlaying());
        window.findViewById(R.id.play_btn).performClick();
        assertTrue(video.isPlaying());

        prepare(service, 1280, 720);
        window.findViewById(R.id.fullscreenbtn).performClick();
        assertEquals(app.getResources().getDisplayMetrics().heightPixels, window.getLayoutParams().width);
        // A second press returns the window to the 310 dp popup width.
        window.findViewById(R.id.fullscreenbtn).performClick();
        assertEquals(dp(310), window.getLayoutParams().width);

        // Mute shows on the next prepare: volume 0 after one press, 100 after the second.
        window.findViewById(R.id.sound).performClick();
        MediaPlayer player = prepare(service, 1280, 720);
        assertEquals(0f, ((ShadowMediaPlayer) shadowOf(player)).getLeftVolume(), 0f);
        window.findViewById(R.id.sound).performClick();
        player = prepare(service, 1280, 720);
        assertEquals(100f, ((ShadowMediaPlayer) shadowOf(player)).getLeftVolume(), 0f);

        // Without shuffle a finished video stays; with it the next one plays, wrapping at the end.
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        assertPlays(service, "/v/a.mp4");
        // With shuffle on, completion now moves from a to b.
        window.findViewById(R.id.suffle_btn).performClick();
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        assertPlays(service, "/v/b.mp4");
        // With shuffle on, an error also advances, from b to c.
        shadowOf(video).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        assertPlays(service, "/v/c.mp4");

        shadowOf(video).setDuration(200000);
        SeekBar seek = window.findViewById(R.id.mplayer_seekbar);
        seek.setProgress(25);
        ((SeekBar.OnSeekBarChangeListener) service).onStopTrackingTouch(seek);
        // 25% of the 200000 ms duration seeks to 50000 ms.
        assertEquals(50000, video.getCurrentPosition());

        // Each tap is a down and an up 50 ms apart at the same point.
        View controls = window.findViewById(R.id.bottom);
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        // One second after the first tap, the bottom controls are hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, controls.getVisibility());
        window.dispatchTouchEvent(MotionEvent.obtain(now + 2000, now + 2000, MotionEvent.ACTION_DOWN, 10, 10, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now + 2000, now + 2050, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second tap two seconds later shows them again.
        assertEquals(View.VISIBLE, controls.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        // Left alone, shown controls hide again within 20 seconds.
        assertEquals(View.GONE, controls.getVisibility());

        window.findViewById(R.id.back).performClick();
        // back opens the home screen and removes the window; service 1's flag, previous url and
        // the popup count end as they were at the start.
        assertEquals(KD_HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertFalse(windows().contains(window));
        assertTrue(KD_PopupModeActivity.service1);
        assertNull(KD_VideoService1.previous_url_service1);
        assertEquals(0, KD_PopupModeActivity.counter);
    }

    @Test
    public void popupsResizeAfterMuteRetryAFailed1080VideoOnceStepBackOnceAfterErrorsAndStopTicking() {
        for (Class<? extends Service> type : SERVICES) {
            Service service = popup(type, 0);
            // A repeat start on the running service returns START_NOT_STICKY, so Android will not
            // recreate it if its process is killed.
            assertEquals(Service.START_NOT_STICKY, service.onStartCommand(new Intent(app, type).putExtra("mode", "kd_popup"), 0, 5));
            View window = ReflectionHelpers.getField(service, "myView");
            prepare(service, 720, 1280);
            // Muted while the portrait video a plays.
            window.findViewById(R.id.sound).performClick();
            prepare(service, 720, 1280);

            // The next video is sized again and plays at full volume; one press mutes it.
            window.findViewById(R.id.forword_btn).performClick();
            // After forward, a 1920x1080 video is landscape, so the width returns to 310 dp.
            MediaPlayer player = prepare(service, 1920, 1080);
            assertEquals(type.getSimpleName(), dp(310), window.getLayoutParams().width);
            assertEquals(100f, ((ShadowMediaPlayer) shadowOf(player)).getLeftVolume(), 0f);
            window.findViewById(R.id.sound).performClick();
            assertEquals(0f, ((ShadowMediaPlayer) shadowOf(prepare(service, 1920, 1080))).getLeftVolume(), 0f);

            KD_Vodview video = window.findViewById(R.id.vodView1);
            // The first error on the 1080-high video b still plays b; the second moves on to c.
            shadowOf(video).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            assertPlays(service, "/v/b.mp4");
            shadowOf(video).getOnErrorListener().onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
            assertPlays(service, "/v/c.mp4");
            window.findViewById(R.id.forword_btn).performClick();
            window.findViewById(R.id.backword_btn).performClick();
            // Forward then back ends on b, not c, and one more back gives a.
            assertPlays(service, "/v/b.mp4");
            window.findViewById(R.id.backword_btn).performClick();
            assertPlays(service, "/v/a.mp4");

            // Closed, the service is destroyed by the system and its progress loop ends.
            window.findViewById(R.id.cros).performClick();
            assertTrue(shadowOf(service).isStoppedBySelf());
            // Called by hand, as Android would after stopSelf.
            service.onDestroy();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
            // ZERO means the main looper has nothing queued, so the periodic progress update is
            // gone.
            assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
        }
    }

    @Test
    public void minimizedPopupReopensFromItsNotificationAtTheSavedPosition() {
        for (Class<? extends Service> type : SERVICES) {
            // Position 1 plays /v/b.mp4.
            Service service = popup(type, 1);
            View window = ReflectionHelpers.getField(service, "myView");
            ((KD_Vodview) window.findViewById(R.id.vodView1)).seekTo(4000);
            window.findViewById(R.id.mini).performClick();
            // mini removes the window but leaves a notification that reopens it.
            assertFalse(windows().contains(window));

            Intent tap = null;
            // Keeps the tap intent of the last active notification that has one.
            for (StatusBarNotification posted : ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications()) {
                Notification notification = posted.getNotification();
                if (notification.contentIntent != null) {
                    tap = shadowOf(notification.contentIntent).getSavedIntent();
                }
            }
            assertEquals(KD_StartServiceActivity.class.getName(), tap.getComponent().getClassName());
            // KD_StartServiceActivity finishes at once; building it leads to the popup service
            // being started again, which startNext reads.
            assertTrue(Robolectric.buildActivity(KD_StartServiceActivity.class, tap).setup().get().isFinishing());
            Service reopened = startNext(type);
            View again = ReflectionHelpers.getField(reopened, "myView");
            assertPlays(reopened, "/v/b.mp4");
            // Playback resumes at the saved 4000 ms.
            assertEquals(4000, ((KD_Vodview) again.findViewById(R.id.vodView1)).getCurrentPosition());

            // The resume marker is used once: closed, the popup then plays the next picked video.
            again.findViewById(R.id.cros).performClick();
            assertPlays(popup(type, 2), "/v/c.mp4");
        }
    }

    @Test
    public void fullscreenPlayerFloatsItsVideoOnceOverlaysAreAllowed() throws Exception {
        Activity gallery = albumGrid(KD_FullscreenModeActivity.class);
        ((GridView) gallery.findViewById(R.id.gridview)).performItemClick(null, 1, 1);
        Intent open = shadowOf(gallery).getNextStartedActivity();
        // Built from the recorded intent, which carries the path of the video at position 1.
        Activity player = Robolectric.buildActivity(KD_FullscreenPlayerActivity.class, open).setup().get();

        player.findViewById(R.id.player_popup).performClick();
        ShadowActivity.IntentForResult settings = shadowOf(player).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, settings.intent.getAction());
        // Overlays are not allowed yet, so no service is started.
        assertNull(shadowOf(app).getNextStartedService());

        ShadowSettings.setCanDrawOverlays(true);
        // The returning result, now with overlays allowed, floats the video.
        shadowOf(player).receiveResult(settings.intent, Activity.RESULT_OK, null);
        // The player floats its video in service 4 and then finishes.
        Service popup = startNext(KD_VideoService4.class);
        assertPlays(popup, KD_AppHelper.original_array_videos.get(1).path);
        assertTrue(player.isFinishing());

        // Next steps from the floated video; closing it leaves popup mode's count as it was.
        View window = ReflectionHelpers.getField(popup, "myView");
        window.findViewById(R.id.forword_btn).performClick();
        // Next steps from position 1 to 2: the service knows where the floated video sits in the
        // list.
        assertPlays(popup, KD_AppHelper.original_array_videos.get(2).path);
        window.findViewById(R.id.cros).performClick();
        assertEquals(0, KD_PopupModeActivity.counter);
    }

    /** Opens the given gallery on an album of four videos and shows that album's grid. */
    private Activity albumGrid(Class<? extends Activity> type) throws Exception {
        // newFolder throws if Clips already exists, so albumGrid can run only once per test.
        File clips = folder.newFolder("Clips");
        for (String name : new String[]{"a.mp4", "b.mp4", "c.mp4", "d.mp4"}) {
            new File(clips, name).createNewFile();
        }
        // Only the Clips folder is indexed, so the store holds one album of four videos.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media").index(clips);
        Activity gallery = Robolectric.buildActivity(type).setup().get();
        ((ListView) gallery.findViewById(R.id.fragment_create_gallery_listview)).performItemClick(null, 0, 0);
        // null lets any adapter count as loaded.
        KD_GalleryTest.awaitGrid((GridView) gallery.findViewById(R.id.gridview), null);
        return gallery;
    }

    /** Starts a popup service as popup mode does for the video at position. */
    private Service popup(Class<? extends Service> type, int position) {
        // The intent carries only the mode, so the video comes from these static fields.
        KD_AppHelper.videourl = videos.get(position).path;
        KD_PopupModeActivity.currentpos = position;
        // Only services 1 to 3 count, matching popup mode's limit of three.
        if (type != KD_VideoService4.class) {
            KD_PopupModeActivity.counter++;
        }
        Intent intent = new Intent(app, type).putExtra("mode", "kd_popup");
        // Created, then given one start command with start id 1, as the system would deliver it.
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    /** Creates the service the app started last, as the device would. */
    private Service startNext(Class<? extends Service> type) {
        // Consumes the recorded start, so a later call sees the next one.
        Intent intent = shadowOf(app).getNextStartedService();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildService(type, intent).create().startCommand(0, 1).get();
    }

    private static void assertPlays(Service service, String path) {
        View window = ReflectionHelpers.getField(service, "myView");
        // Reads the URI string the view was last given.
        assertEquals(path, ((ShadowVideoView) shadowOf((KD_Vodview) window.findViewById(R.id.vodView1))).getVideoURIString());
    }

    private static MediaPlayer prepare(Service service, int width, int height) {
        View window = ReflectionHelpers.getField(service, "myView");
        MediaPlayer player = sized(width, height);
        // Calls the view's prepared listener directly, as a real player would once ready.
        shadowOf((KD_Vodview) window.findViewById(R.id.vodView1)).getOnPreparedListener().onPrepared(player);
        return player;
    }

    /** A player whose video has the given size, as the device reports it once prepared. */
    static MediaPlayer sized(final int width, final int height) {
        // Only the size getters are overridden; every other call goes to the shadowed player.
        return new MediaPlayer() {
            @Override
            public int getVideoWidth() {
                return width;
            }

            @Override
            public int getVideoHeight() {
                return height;
            }
        };
    }

    private List<View> windows() {
        // Views now attached through the WindowManager, so a removed popup drops out of this list.
        return ((ShadowWindowManagerImpl) shadowOf((WindowManager) app.getSystemService(Context.WINDOW_SERVICE))).getViews();
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 310 dp at density 1.5 is 465.5, cut to 465.
        return (int) (value * app.getResources().getDisplayMetrics().density + 0.5f);
    }
}
