/*
 * Drives the app through Robolectric as a device would, with one test, run(). run() indexes an
 * optional media folder into the fake media provider, opens the launch intent, waits for the
 * launcher to hand off, and then feeds each step to perform(). Activities live in the screens
 * stack and services in a map keyed by class. settle() is the only place that advances time and
 * acts on what the app asked for: it starts queued activities and services, pops finishing screens
 * and destroys services that stopped themselves. show() and write() read the top screen and every
 * popup window after each pause.
 */
package com.britevik.multi.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.service.notification.StatusBarNotification;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Toast;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import mediastore.MediaStoreProvider;

/**
 * The app's start: Robolectric plays the device. It launches the manifest's launcher activity,
 * starts each activity and service the app starts, and runs the steps given in -Dsteps as a user
 * would (see README). After each step it prints the screen and writes a PNG of it, and one of
 * each popup window, under target/screens/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class KD_Start {
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Stack of live activity controllers with the current screen at the head (push, peek, pop);
     * top() needs at least one entry.
     */
    private final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
    /**
     * One controller per service class, so a second start of the same service reuses the running
     * instance; insertion order fixes the order of the stop sweep in settle().
     */
    private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /**
     * The last intent that open() could not map to a class of the app; the "overlay" step hands a
     * result back for it.
     */
    private Intent outside;
    /**
     * The toast already printed, compared by identity so each toast is printed once even if it
     * stays latest for several steps.
     */
    private Toast toast;
    /**
     * Screenshot counter; it is incremented before use, so the first file is numbered 01.
     */
    private int shots;

    @Test
    public void run() throws Exception {
        // Without -Dmedia.dir no provider is registered for the "media" authority.
        String mediaDir = System.getProperty("media.dir");
        if (mediaDir != null) {
            Robolectric.setupContentProvider(MediaStoreProvider.class, "media").index(new File(mediaDir));
        }
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        // Old screenshots are cleared only after the launcher is set up and before the first
        // write; listFiles gives null when the folder does not exist, which the loop guard covers.
        File[] old = new File("target/screens").listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        Activity launcher = top();
        show();
        // Up to 30 one-second slices of looper time; the loop ends as soon as settle() has pushed
        // another screen over the launcher. For example, a launcher that starts its next screen
        // after 8 seconds ends the loop on the 8th pass.
        for (int second = 0; second < 30 && top() == launcher; second++) {
            settle(Duration.ofSeconds(1));
        }
        show();
        // The default "" splits to a single empty entry, which the check below skips; "allow,
        // wait:3" gives the steps "allow" and "wait:3".
        for (String step : System.getProperty("steps", "").split(",")) {
            if (!step.trim().isEmpty()) {
                System.out.println("step: " + step.trim());
                perform(step.trim());
                settle(Duration.ofMillis(500));
                show();
            }
        }
    }

    private void perform(String step) throws Exception {
        // Limit 2 keeps any further colons in the argument: "a:b:c" gives the name "a" and the
        // argument "b:c". The argument is "" when there is no colon.
        String[] parts = step.split(":", 2);
        String arg = parts.length > 1 ? parts[1] : "";
        switch (parts[0]) {
            case "back":
                // Only calls the callback; if the activity finishes, settle() pops it afterwards.
                top().onBackPressed();
                break;
            case "wait":
                // Whole seconds of looper time; a missing argument throws NumberFormatException.
                settle(Duration.ofSeconds(Long.parseLong(arg)));
                break;
            case "allow":
            case "deny":
                // Answers the top activity's last permission request with the same result for
                // every permission in it.
                ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    results[i] = parts[0].equals("allow") ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                }
                if (parts[0].equals("allow")) {
                    // The grant is recorded before the callback so that permission checks made
                    // inside onRequestPermissionsResult already see it; "deny" revokes nothing.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
                }
                top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
                break;
            case "overlay":
                ShadowSettings.setCanDrawOverlays(true);
                // Returns RESULT_OK, with no data, for the intent remembered in outside, as if the
                // user came back from the overlay settings.
                shadowOf(top()).receiveResult(outside, Activity.RESULT_OK, null);
                break;
            case "notification":
                StatusBarNotification[] posted = ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getActiveNotifications();
                // Walks the posted notifications from last to first and uses only the first one
                // that has a content intent; it is cancelled before its PendingIntent is sent, and
                // settle() then opens whatever that intent starts.
                for (int i = posted.length - 1; i >= 0; i--) {
                    Notification notification = posted[i].getNotification();
                    if (notification.contentIntent != null) {
                        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(posted[i].getId());
                        notification.contentIntent.send();
                        break;
                    }
                }
                break;
            case "popup":
                // Clicks the view with that id name inside the newest popup window.
                popup().findViewById(id(arg)).performClick();
                break;
            case "tap":
                long now = SystemClock.uptimeMillis();
                // A down and an up at (20, 20) in the popup's own coordinates, 50 ms apart, are
                // sent to the popup's root as one short tap.
                popup().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 20, 0));
                popup().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 20, 20, 0));
                break;
            case "prepare":
                // The argument is "WxH", so "640x360" passes width 640 and height 360 to
                // KD_PopupTest.sized. The listener that the video view recorded is invoked
                // directly.
                video().getOnPreparedListener().onPrepared(
                        KD_PopupTest.sized(Integer.parseInt(arg.split("x")[0]), Integer.parseInt(arg.split("x")[1])));
                break;
            case "complete":
                video().getOnCompletionListener().onCompletion(new MediaPlayer());
                break;
            case "error":
                // Reports MEDIA_ERROR_UNKNOWN with extra 0 through the recorded error listener.
                video().getOnErrorListener().onError(new MediaPlayer(), MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
                break;
            default:
                // Any other name is a view id in the top activity; with an argument the view must
                // be an AdapterView and the argument is an item position.
                View view = top().findViewById(id(parts[0]));
                if (parts.length > 1) {
                    AdapterView<?> list = (AdapterView<?>) view;
                    // The wait loop below gives up after 20 half-second slices, that is 10
                    // seconds, and clicks anyway.
                    int position = Integer.parseInt(arg);
                    // A gallery fills its list on a background thread; the user waits until it shows.
                    for (int wait = 0; wait < 20 && (list.getOnItemClickListener() == null || list.getCount() <= position); wait++) {
                        settle(Duration.ofMillis(500));
                    }
                    // Children are indexed from the first visible position: position 5 with first
                    // visible 3 uses child 2. The id passed equals the position.
                    list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
                } else {
                    view.performClick();
                }
        }
    }

    /** Runs the main looper for the given time, then plays the device's part for what the app asked. */
    private void settle(Duration time) {
        // Moves the clock forward by the whole duration and runs every task that falls due.
        shadowOf(Looper.getMainLooper()).idleFor(time);
        boolean changed = true;
        // Repeats until a pass changes nothing, because starting a screen or service can post work
        // that starts another one.
        while (changed) {
            shadowOf(Looper.getMainLooper()).idle();
            changed = false;
            // Each pass takes one queued activity start and one queued service start off their
            // queues.
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null) {
                open(intent);
                changed = true;
            }
            Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (service != null) {
                startService(service);
                changed = true;
            }
            // Only the head is checked. A finishing screen is destroyed and the one beneath it is
            // restarted and resumed, as after Back; screens lower down are handled once they reach
            // the head.
            if (!screens.isEmpty() && top().isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty()) {
                    screens.peek().restart().resume();
                }
                changed = true;
            }
            // The iterator's remove drops self-stopped services without disturbing the loop.
            for (Iterator<ServiceController<? extends Service>> i = services.values().iterator(); i.hasNext(); ) {
                ServiceController<? extends Service> controller = i.next();
                if (shadowOf(controller.get()).isStoppedBySelf()) {
                    controller.destroy();
                    i.remove();
                    changed = true;
                }
            }
        }
    }

    @SuppressWarnings("unchecked")
    private void open(Intent intent) {
        Class<? extends Activity> type = null;
        // An intent with no component, or one naming a class that is not on the classpath, counts
        // as leaving the app.
        if (intent.getComponent() != null) {
            try {
                type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            } catch (ClassNotFoundException e) {
                type = null;
            }
        }
        if (type == null) {
            outside = intent;
            System.out.println("opens outside the app: " + intent);
            return;
        }
        if (!screens.isEmpty()) {
            // The covered screen is paused and stopped before the new one goes through setup().
            screens.peek().pause().stop();
        }
        screens.push(Robolectric.buildActivity(type, intent).setup());
    }

    @SuppressWarnings("unchecked")
    private void startService(Intent intent) {
        try {
            Class<? extends Service> type = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
            // A service that is already running gets only another startCommand, and no second
            // create.
            ServiceController<? extends Service> controller = services.get(type);
            if (controller == null) {
                controller = Robolectric.buildService(type, intent).create();
                services.put(type, controller);
            }
            // The latest intent is attached, and every start passes flags 0 and start id 1.
            controller.withIntent(intent).startCommand(0, 1);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return screens.peek().get();
    }

    private int id(String name) {
        // Looks up an id name such as "more" in the app's own package; 0 means there is no such
        // name, and this is reported with the name.
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) {
            throw new IllegalArgumentException("no view id named " + name);
        }
        return id;
    }

    /** The popup windows on screen, oldest first. */
    private List<View> popups() {
        List<View> popups = new ArrayList<>();
        WindowManager windows = (WindowManager) app.getSystemService(Context.WINDOW_SERVICE);
        // A window counts as a popup only if its view tree contains R.id.vodView1.
        for (View view : ((ShadowWindowManagerImpl) shadowOf(windows)).getViews()) {
            if (view.findViewById(R.id.vodView1) != null) {
                popups.add(view);
            }
        }
        return popups;
    }

    private View popup() {
        // The newest popup; with no popup, get(-1) throws IndexOutOfBoundsException.
        return popups().get(popups().size() - 1);
    }

    private ShadowVideoView video() {
        // Gives the shadow that holds the listeners the video view registered, which perform()
        // calls by hand.
        return shadowOf((KD_Vodview) popup().findViewById(R.id.vodView1));
    }

    /** Prints the screen and each popup window and writes a PNG of each. */
    private void show() throws Exception {
        System.out.println("screen: " + top().getClass().getSimpleName());
        if (ShadowToast.getLatestToast() != toast) {
            toast = ShadowToast.getLatestToast();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
        }
        // Saves the top activity's whole window, decor included, under its class name.
        write(top().getWindow().getDecorView(), top().getClass().getSimpleName());
        for (View popup : popups()) {
            String file = shadowOf((KD_Vodview) popup.findViewById(R.id.vodView1)).getVideoURIString();
            // Prints, for example, "  popup window 360x200: <uri> (controls hidden)" when
            // R.id.bottom is not shown.
            System.out.println("  popup window " + popup.getWidth() + "x" + popup.getHeight() + ": " + file
                    + (popup.findViewById(R.id.bottom).isShown() ? "" : " (controls hidden)"));
            write(popup, "popup");
        }
    }

    private void write(View view, String name) throws Exception {
        // Views that are not laid out are skipped, because Bitmap.createBitmap rejects a width or
        // height of 0.
        if (view.getWidth() == 0 || view.getHeight() == 0) {
            return;
        }
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // The third image, a popup, becomes "03-popup.png"; %02d pads to two digits, and from 100
        // on the names get three.
        try (FileOutputStream out = new FileOutputStream(new File(dir, String.format("%02d-%s.png", ++shots, name)))) {
            // PNG is lossless, so the quality value 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
