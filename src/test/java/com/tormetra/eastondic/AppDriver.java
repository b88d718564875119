/*
 * Drives the app under Robolectric the way a user would: launch sets up executors and media, then
 * start opens the launcher activity. Every user action ends with settle, which advances the main
 * looper and then follows what happened. New in-app activities are pushed onto stack, intents
 * leaving the package are kept in outside, the player service is started or destroyed, and
 * finished activities are popped with their results handed down. stack and requestCodes are
 * parallel lists and always change together. screen renders the top screen as text for assertions
 * and failure messages.
 */
package com.tormetra.eastondic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the app as a user would under Robolectric: starts it from its launcher, follows every screen it
 * opens, taps views by their text, and shows what is on screen.
 */
public class AppDriver {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Activities from bottom to top; requestCodes[i] is the code the activity at stack[i] was
     * started with, and -1 means no result is expected.
     */
    final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    final List<Integer> requestCodes = new ArrayList<>();
    /**
     * Intents started toward other packages or with no component; sent() and screen() take them
     * off.
     */
    public final List<Intent> outside = new ArrayList<>();
    public ServiceController<? extends Service> service;
    /**
     * Number of toasts already reported by screen(), so each toast is printed once.
     */
    int toasts;

    /**
     * Puts back the static state that the app and the stand-ins keep, which Robolectric does not reset between tests.
     */
    public static void reset() {
        com.google.android.gms.ads.interstitial.InterstitialAd.fill = false;
        com.google.android.gms.ads.interstitial.InterstitialAd.shownCount = 0;
        com.google.firebase.remoteconfig.FirebaseRemoteConfig.source = "remote_config.properties";
        com.tormetra.eastondic.audio.PlayerConstants.SONG_PAUSED = true;
    }

    public static AppDriver launch() {
        // AsyncTasks then run inline on the thread that executes them, so their results exist as
        // soon as they are started.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Robolectric's media player plays any file or address as a chapter of a minute
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        AppDriver d = new AppDriver();
        // normal permissions, which Android grants at install
        shadowOf(d.app).grantPermissions(android.Manifest.permission.INTERNET, android.Manifest.permission.ACCESS_NETWORK_STATE);
        d.start();
        return d;
    }

    /**
     * The user starts the app from the launcher.
     */
    public void start() {
        // -1 marks the launcher activity as expecting no result, so nothing is delivered when it
        // finishes.
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        settle();
    }

    public Activity top() {
        // Throws IndexOutOfBoundsException once the app has closed and stack is empty.
        return stack.get(stack.size() - 1).get();
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T top(Class<T> cls) {
        return cls.cast(top());
    }

    void open(Intent intent, int requestCode) {
        try {
            // Only explicit intents work here: the component's class is loaded and must be an
            // Activity subclass, and a missing class becomes an AssertionError.
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // Both flags must be set. NEW_TASK alone just pushes, while with both every activity
            // on the stack is popped and destroyed before the new one opens.
            int clearTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
            while ((intent.getFlags() & clearTask) == clearTask && !stack.isEmpty()) { // Android clears the task only then
                stack.remove(stack.size() - 1).pause().stop().destroy();
                requestCodes.remove(requestCodes.size() - 1);
            }
            // setup() takes the activity through create, start and resume and makes it visible.
            // The request code is added right after, so both lists stay the same length.
            stack.add(Robolectric.buildActivity(cls, intent).setup());
            requestCodes.add(requestCode);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs what is due on the main thread (half a second of clock), opens the screens and services that were
     * started and closes the finished ones.
     */
    public void settle() {
        // Five rounds of 100 ms each: work posted during one round, such as a started activity
        // finishing itself, is caught by a later round.
        for (int round = 0; round < 5; round++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (!stack.isEmpty()) { // a drawing pass moves what slides, such as a drawer
                View decor = top().getWindow().getDecorView();
                // createBitmap rejects a zero width or height, so a view not yet laid out still
                // gets a 1x1 canvas.
                decor.draw(new Canvas(Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1), Bitmap.Config.ARGB_8888)));
            }
            ShadowActivity.IntentForResult next;
            while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                Intent i = next.intent;
                // Only components inside this package are opened; implicit intents and other
                // packages' activities go to outside in start order.
                if (i.getComponent() != null && i.getComponent().getClassName().startsWith(app.getPackageName())) {
                    open(i, next.requestCode);
                } else {
                    outside.add(i);
                }
            }
            Intent s;
            while ((s = shadowOf(app).getNextStartedService()) != null) {
                // Services other than SongService are taken off the queue and ignored.
                if (s.getComponent() == null || !s.getComponent().getClassName().endsWith(".SongService")) continue;
                // One controller is built on the first start and reused, so later start commands
                // reach the same running service.
                if (service == null) service = Robolectric.buildService(com.tormetra.eastondic.audio.SongService.class, s).create();
                service.withIntent(s).startCommand(0, 1);
            }
            // Any stopped service destroys the SongService controller, and only one stop is read
            // per round.
            if (shadowOf(app).getNextStoppedService() != null && service != null) {
                service.destroy();
                service = null;
            }
            // Walks from the top down, so removing index i leaves the lower indices valid and
            // several finished activities can close in one round.
            for (int i = stack.size() - 1; i >= 0; i--) {
                Activity a = stack.get(i).get();
                if (a.isFinishing()) {
                    // A result goes to the activity just below only when this one was started with
                    // a code of 0 or more; the launcher at index 0 never delivers.
                    if (i > 0 && requestCodes.get(i) >= 0) {
                        shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(), shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                    }
                    stack.remove(i).pause().stop().destroy();
                    requestCodes.remove(i);
                }
            }
        }
    }

    /**
     * The one intent sent outside the app since the last look (a chooser's offered intent), taken off.
     */
    public Intent sent() {
        // Exactly one intent must be waiting, and zero or several fail with the list in the
        // message. A chooser is unwrapped to the intent it offers, so callers check the real
        // action.
        if (outside.size() != 1) throw new AssertionError("sent outside: " + outside);
        Intent i = outside.remove(0);
        return Intent.ACTION_CHOOSER.equals(i.getAction()) ? i.getParcelableExtra(Intent.EXTRA_INTENT) : i;
    }

    /**
     * The text of a view of the screen on top.
     */
    public String text(int id) {
        // The id must be a TextView on the top activity; dialogs are not searched.
        return ((TextView) top().findViewById(id)).getText().toString();
    }

    public Dialog dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog counts only while it is showing, so once it is dismissed, taps and
        // Back go to the activity again.
        return d != null && d.isShowing() ? d : null;
    }

    View root() {
        return dialog() != null ? dialog().getWindow().getDecorView() : top().getWindow().getDecorView();
    }

    /**
     * Taps the first shown view whose text or description is the given one.
     */
    public void tap(String text) {
        View v = find(root(), text);
        // A list row out of view is not a child yet, so the lists are scrolled to it and the
        // search runs once more.
        if (v == null && scrollTo(root(), text)) v = find(root(), text);
        if (v == null) throw new AssertionError("nothing shows \"" + text + "\"\n" + screen());
        // Walks from the matched view up through its parents. The first clickable ancestor with a
        // listener is clicked; failing that, a view sitting directly in a list gets an item click
        // at its adapter position. If neither is found nothing is tapped, but settle still runs.
        for (View c = v; c != null; c = c.getParent() instanceof View ? (View) c.getParent() : null) {
            if (c.isClickable() && c.hasOnClickListeners()) {
                c.performClick();
                break;
            }
            if (c.getParent() instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) c.getParent();
                int position = list.getPositionForView(c);
                list.performItemClick(c, position, list.getItemIdAtPosition(position));
                break;
            }
        }
        settle();
    }

    /**
     * Scrolls the list that has an item showing the text to that item.
     */
    boolean scrollTo(View v, String text) {
        if (v instanceof AdapterView && v.getVisibility() == View.VISIBLE) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
                // getView builds each row fresh from the adapter, so rows that are not laid out
                // are matched too; the first matching list and position win.
                if (find(list.getAdapter().getView(i, null, list), text) != null) {
                    list.setSelection(i);
                    settle();
                    return true;
                }
            }
        } else if (v instanceof ViewGroup && v.getVisibility() == View.VISIBLE) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (scrollTo(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    static View find(View v, String text) {
        // GONE and INVISIBLE views and everything under them are skipped, so a hidden view can't
        // be tapped. The search is depth-first in child order.
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (text.equals(String.valueOf(v.getContentDescription()))) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void type(String text) {
        // Unlike find, first ignores visibility, so a hidden EditText earlier in the tree is
        // chosen over a shown one. With none at all, edit is null and setText throws.
        EditText edit = (EditText) first(root(), EditText.class);
        edit.setText(text);
        settle();
    }

    static View first(View v, Class<?> cls) {
        if (cls.isInstance(v)) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = first(((ViewGroup) v).getChildAt(i), cls);
                if (found != null) return found;
            }
        }
        return null;
    }

    public void back() {
        // A showing dialog gets Back first, as on a device.
        if (dialog() != null) dialog().onBackPressed();
        else top().onBackPressed();
        settle();
    }

    /**
     * Time passes while the user listens: the main thread's clock by the given seconds, the wall clock
     * (which the listening time is measured by) by one and a half.
     */
    public void listen(int seconds) throws InterruptedException {
        // This sleep happens once, whatever seconds is: listening 10 seconds moves the wall clock
        // by 1.5 s plus 10 × 20 ms, and the main looper by 10 s.
        Thread.sleep(1500);
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20); // the player's progress timer ticks
        }
        settle();
    }

    /**
     * A button of the playback notification: sends its broadcast.
     */
    public void notification(String action) {
        // settle runs the main looper so the receivers act and whatever they start is followed.
        app.sendBroadcast(new Intent(action));
        settle();
    }

    /**
     * Answers the permission request of the screen on top.
     */
    public void answerPermission(boolean allow) {
        // Needs a pending request from the top activity, otherwise request is null.
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        // Granting to the app as well keeps later permission checks in line with the answer; 0 and
        // -1 are PERMISSION_GRANTED and PERMISSION_DENIED.
        if (allow) shadowOf(app).grantPermissions(request.requestedPermissions);
        java.util.Arrays.fill(results, allow ? 0 : -1);
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle();
    }

    public void menuKey() {
        // Only onKeyUp is delivered, straight to the activity, with no key-down before it.
        top().onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU));
        settle();
    }

    /**
     * The screen as text: the activity, its title, every shown text (lists item by item), a dialog
     * over it, the latest toast and what was sent outside the app.
     */
    public String screen() {
        StringBuilder sb = new StringBuilder();
        // Reports a toast only if one appeared since the last screen() call.
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            sb.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        if (stack.isEmpty()) return sb.append("the app has closed\n").toString();
        sb.append("screen: ").append(top().getClass().getSimpleName()).append(" \"").append(top().getTitle()).append("\"\n");
        dump(top().getWindow().getDecorView(), sb, "  ");
        if (dialog() != null) {
            sb.append("dialog:\n");
            dump(dialog().getWindow().getDecorView(), sb, "  ");
        }
        for (Intent i : outside) {
            Intent inner = i.getParcelableExtra(Intent.EXTRA_INTENT);
            sb.append("sent outside: ").append(i).append(inner != null ? " " + inner + " " + inner.getDataString() + " " + inner.getExtras() : "").append('\n');
        }
        // outside is emptied after printing, so sent() fails after screen() until a new intent
        // leaves the app.
        outside.clear();
        return sb.toString();
    }

    static void dump(View v, StringBuilder sb, String indent) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            String text = ((TextView) v).getText().toString();
            // An EditText prints as "[edit: text]", any other clickable text as "[text]" and plain
            // text bare, each on its own line at the current indent.
            sb.append(indent).append(v instanceof EditText ? "[edit: " + text + "]" : v.isClickable() ? "[" + text + "]" : text).append('\n');
        } else if (v instanceof ProgressBar) {
            sb.append(indent).append("progress ").append(((ProgressBar) v).getProgress()).append("%\n");
        } else if (v.getContentDescription() != null && v.isClickable()) {
            sb.append(indent).append("(").append(v.getContentDescription()).append(")\n");
        }
        // Lists print every adapter item, not just those laid out, as "- item i" with the row
        // indented two more spaces. The list's own children are skipped so rows don't print twice.
        if (v instanceof AdapterView) {
            Adapter adapter = ((AdapterView<?>) v).getAdapter();
            for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
                sb.append(indent).append("- item ").append(i).append('\n');
                dump(adapter.getView(i, null, (ViewGroup) v), sb, indent + "  ");
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), sb, indent);
        }
    }
}
