/*
 * Runs the app's start without a device: main picks Robolectric's graphics mode, runs Screen as
 * one JUnit test through JUnitCore, prints any failures and exits with 0 or 1. Screen.run starts
 * TestBackend, asks for the launcher activity, then carries out the script's commands one by one,
 * calling settle after each. settle pumps the main looper, builds each activity the app asked to
 * start onto its own stack of controllers, and tears finished ones down, handing results to the
 * screen below. show prints the visible texts of the top dialog or activity. find, byText and tap
 * locate views for the commands by id name, text or hint.
 */
package com.bellalia.dgroupdoctorcompany;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The program's start without a device: starts the backend stand-in, boots Robolectric with the
 * manifest's Application, starts the LAUNCHER activity and prints each screen's visible texts
 * (saving a PNG where native graphics run). An optional script (-Dstart.script=file) walks a job,
 * one command a line:
 * <pre>
 *   input &lt;id-name&gt; &lt;text&gt;   type into the view with that id (or that hint); id-name#2: the second such
 *   ime &lt;id-name&gt;             press the keyboard's action key (search, send, ...) of that field
 *   tap &lt;text or id-name&gt;      click a view (or list item) showing that text, or with that id (not one
 *                              the app made unclickable or disabled)
 *   tab &lt;name&gt;                 same as tap, for the main screen's tabs
 *   wait &lt;ms&gt;                  let the app and the backend work a while longer
 *   back                       press back
 *   # ...                      comment
 * </pre>
 * Run: mvn -B -q test-compile exec:exec@start [-Dstart.script=start-example.txt]
 */
public class Start {

    public static void main(String[] args) {
        // An empty value or "auto" lets the classpath decide; any other value is uppercased and
        // used as it is.
        String mode = System.getProperty("start.graphics", "auto");
        if (mode.isEmpty() || mode.equals("auto")) {
            // Maps Java's arch names onto the folder names looked up below, e.g. amd64 becomes
            // x86_64 and aarch64 becomes arm64; any OS whose name lacks "mac" is treated as linux.
            String arch = System.getProperty("os.arch").replace("amd64", "x86_64").replace("aarch64", "arm64");
            String os = System.getProperty("os.name").toLowerCase().contains("mac") ? "mac" : "linux";
            // Either library file counts, e.g. on an arm64 Mac the lookup is
            // native/mac/arm64/librobolectric-nativeruntime.dylib.
            boolean nativeLib = Start.class.getClassLoader()
                    .getResource("native/" + os + "/" + arch + "/librobolectric-nativeruntime.so") != null
                    || Start.class.getClassLoader().getResource("native/" + os + "/" + arch + "/librobolectric-nativeruntime.dylib") != null;
            mode = nativeLib ? "NATIVE" : "LEGACY";
        }
        // Set before runClasses, so it is in place when Robolectric boots the environment for
        // Screen.
        System.setProperty("robolectric.graphicsMode", mode.toUpperCase());
        System.out.println("arch=" + System.getProperty("os.arch") + " graphicsMode=" + mode.toUpperCase());
        // JUnitCore catches whatever run throws, so a failure arrives here in the Result rather
        // than as an exception.
        Result result = JUnitCore.runClasses(Screen.class);
        for (Failure f : result.getFailures()) {
            System.out.println("START FAILED: " + f.getMessage());
            System.out.println(f.getTrace());
        }
        // The exit code is 0 only when the run passed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The run itself, as one Robolectric "test" (surefire does not pick it up: no *Test name). */
    @RunWith(RobolectricTestRunner.class)
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public static class Screen {

        /**
         * Controllers of the open screens in the order they were opened; the last is the top that
         * top(), root() and show() read, and only settle and open change the list.
         */
        private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
        /** The open screens that were started for a result. */
        private final Set<Activity> forResult = new HashSet<>();
        /**
         * Numbers the PNG files so that they sort in the order the screens were shown.
         */
        private int shot;
        /**
         * ShadowToast keeps returning the latest toast, so the text already printed is remembered
         * to report each toast once.
         */
        private String lastToast;
        /**
         * Together with lastScreen, this lets show skip a screen it would print again unchanged.
         */
        private Activity lastShown;
        private String lastScreen;

        @Test
        public void run() throws Exception {
            // The backend is up before the first screen sends a request; the returned URL is only
            // printed.
            String url = TestBackend.start();
            // Every media source reports a duration of 500 ms and no preparation delay, so
            // playback finds media info for any source.
            ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0)); // the host's media player
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("application=" + app.getClass().getName() + " backend=" + url);
            Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
            // The start is only recorded by Robolectric; settle takes the recorded intent from the
            // application and builds the activity.
            app.startActivity(launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            settle();
            String script = System.getProperty("start.script", "");
            // Without a script, only the launch sequence is shown.
            List<String> lines = script.isEmpty() ? Collections.<String>emptyList()
                    : Files.readAllLines(new File(script).toPath(), StandardCharsets.UTF_8);
            for (String raw : lines) {
                String line = raw.trim();
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("\n> " + line);
                // At most three parts, so typed text may contain spaces: "input et_name a b" gives
                // ["input", "et_name", "a b"].
                String[] w = line.split("\\s+", 3);
                try {
                    switch (w[0]) {
                        case "input":
                            View v = find(w[1]);
                            if (!(v instanceof EditText)) throw new IllegalArgumentException("no input field " + w[1]);
                            ((EditText) v).setText(w.length > 2 ? w[2] : "");
                            break;
                        case "ime":
                            // Takes everything after the command word, so a name or text
                            // containing spaces still works.
                            View f = find(line.substring(w[0].length()).trim());
                            if (!(f instanceof EditText)) throw new IllegalArgumentException("no input field " + w[1]);
                            ((EditText) f).onEditorAction(((EditText) f).getImeOptions() & EditorInfo.IME_MASK_ACTION);
                            break;
                        case "tap":
                        case "tab":
                            tap(line.substring(w[0].length()).trim());
                            break;
                        case "wait":
                            // A non-numeric value throws NumberFormatException, which is printed
                            // below like any failed command.
                            pump(Integer.parseInt(w[1]));
                            break;
                        case "back":
                            top().onBackPressed();
                            break;
                        default:
                            throw new IllegalArgumentException("unknown command " + w[0]);
                    }
                } catch (RuntimeException e) {
                    System.out.println("  !! " + e);
                }
                settle();
            }
        }

        /**
         * Fails with IndexOutOfBoundsException when no screen is open, which a "back" command then
         * reports as a failed command.
         */
        private Activity top() {
            return stack.get(stack.size() - 1).get();
        }

        /**
         * Lets the app work, brings up the activities it started, drops the finished ones (handing each
         * one's result to the screen below it), then prints the screen.
         */
        private void settle() {
            // At most 10 rounds: a chain such as splash, sign-in, main screen is built one link
            // per round, and the loop ends early once a round neither opens nor closes a screen.
            for (int round = 0; round < 10; round++) {
                pump(600);
                boolean changed = false;
                ShadowActivity.IntentForResult next;
                // Drains the application's queue of requested starts; a request code of 0 or more
                // marks a start for a result.
                while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivityForResult()) != null) {
                    boolean opened = open(next.intent, next.requestCode >= 0);
                    // top() is the screen open just pushed, so the one to remember as started for
                    // a result.
                    if (opened && next.requestCode >= 0) forResult.add(top());
                    changed |= opened;
                }
                // Walks top-down so removing index i shifts none of the entries still to visit.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    Activity a = stack.get(i).get();
                    if (a.isFinishing() || a.isDestroyed()) {
                        ActivityController<? extends Activity> done = stack.remove(i);
                        changed = true;
                        try {
                            done.pause();
                        } catch (RuntimeException ignored) {
                            // already paused or gone
                        }
                        // After the removal i equals the size only if the removed screen was the
                        // top; then the one below must come back, while a finished screen lower
                        // down is just dropped.
                        if (i == stack.size() && i > 0) {
                            // Only a screen started for a result passes one on: its result code
                            // and intent reach the screen below through receiveResult, which calls
                            // that screen's onActivityResult.
                            if (forResult.remove(a)) {
                                try {
                                    shadowOf(stack.get(i - 1).get()).receiveResult(a.getIntent(),
                                            shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
                                } catch (RuntimeException e) {
                                    System.out.println("  !! result not taken: " + e);
                                }
                            }
                            try {
                                // Restart then resume undoes the stop that open gave this screen
                                // when it was covered.
                                stack.get(i - 1).restart().resume();
                            } catch (RuntimeException ignored) {
                                // it resumes as it can
                            }
                        }
                        try { // as Android does, the finished screen stops once the one below shows
                            done.stop().destroy();
                        } catch (RuntimeException ignored) {
                            // already gone
                        }
                    }
                }
                // A round with no change means the app asked for nothing more, so the remaining
                // rounds are skipped.
                if (!changed) break;
            }
            show();
        }

        @SuppressWarnings({"unchecked", "rawtypes"})
        private boolean open(Intent intent, boolean forItsResult) {
            // An intent naming no component, such as one for another app, is not built and counts
            // as no change.
            if (intent.getComponent() == null) {
                System.out.println("  (intent without a screen of this app: " + intent + ")");
                return false;
            }
            String name = intent.getComponent().getClassName();
            try {
                // A raw Class, since the class name comes from the intent at run time.
                Class cls = Class.forName(name);
                if (!stack.isEmpty()) {
                    // The current top pauses before the new screen is created, in Android's order.
                    stack.get(stack.size() - 1).pause();
                }
                ActivityController<? extends Activity> opened = Robolectric.buildActivity(cls, intent);
                if (forItsResult && !stack.isEmpty()) { // as Android does, a screen started for a result knows its caller
                    // Set before setup so the new screen's onCreate already sees its caller
                    // through getCallingActivity.
                    shadowOf(opened.get()).setCallingActivity(top().getComponentName());
                }
                // setup runs create, start, post-create, resume and makes the window visible.
                opened.setup();
                if (!stack.isEmpty()) { // as Android does, the screen below stops once the new one shows
                    stack.get(stack.size() - 1).stop();
                }
                stack.add(opened);
                System.out.println("  -> " + name);
                show();
                return true;
            } catch (Throwable e) {
                System.out.println("  !! could not open " + name + ": " + e);
                if (!stack.isEmpty()) {
                    try {
                        stack.get(stack.size() - 1).resume();
                    } catch (RuntimeException ignored) {
                        // stays as it is
                    }
                }
                return false;
            }
        }

        /** Runs the main looper (advancing its clock by the time that really passed) while background requests answer. */
        private void pump(int ms) {
            // done is how far the looper's clock has been moved; each pass moves it by the real
            // time passed since, so three passes 25 ms apart move it about 75 ms and delayed posts
            // fire about when they would on a device. With ms of 0 or less nothing runs.
            long done = System.currentTimeMillis(), end = done + ms;
            while (System.currentTimeMillis() < end) {
                long now = System.currentTimeMillis();
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(now - done));
                done = now;
                try {
                    // The pause lets background threads answer and post their results to the main
                    // looper before the next pass.
                    Thread.sleep(25);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }

        private View root() {
            // A showing dialog covers its activity, so its window is the one searched and printed.
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing() && d.getWindow() != null) return d.getWindow().getDecorView();
            return top().getWindow().getDecorView();
        }

        /** The shown view with that id (or else that text or hint); "name#n": the n-th of them. */
        private View find(String idOrText) {
            // "et_percent#2" gives nth 2 and the name et_percent; a '#' at position 0 or followed
            // by anything but digits stays part of the text.
            int nth = 1;
            int at = idOrText.lastIndexOf('#');
            if (at > 0 && idOrText.substring(at + 1).matches("\\d+")) {
                nth = Integer.parseInt(idOrText.substring(at + 1));
                idOrText = idOrText.substring(0, at);
            }
            Application app = RuntimeEnvironment.getApplication();
            // getIdentifier returns 0 for a name that is not an id, which leaves only the text
            // match.
            int id = app.getResources().getIdentifier(idOrText, "id", app.getPackageName());
            View root = root();
            // The id match comes first; when it finds no nth view, the text or hint search starts
            // again with its own counter.
            View v = id != 0 ? byText(root, null, id, new int[]{nth}) : null;
            if (v == null) v = byText(root, idOrText, 0, new int[]{nth});
            if (v == null) throw new IllegalArgumentException("nothing shows \"" + idOrText + "\"" + (nth > 1 ? " " + nth + " times" : ""));
            return v;
        }

        /** The left[0]-th shown view with that id (id 0: that text, or a field with that hint). */
        private static View byText(View v, String text, int id, int[] left) {
            // A view that is not shown hides its whole subtree from the search.
            if (!v.isShown()) return null;
            // A TextView's text is compared after trimming, a field's hint without.
            boolean match = id != 0 ? v.getId() == id
                    : v instanceof TextView && text.equals(String.valueOf(((TextView) v).getText()).trim())
                    || v instanceof EditText && text.equals(String.valueOf(((EditText) v).getHint())); // a field by its hint
            // left is shared by the whole recursion and counts matches down in depth-first order;
            // the view where it reaches 0 is the one returned.
            if (match && --left[0] == 0) return v;
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) {
                    View f = byText(g.getChildAt(i), text, id, left);
                    if (f != null) return f;
                }
            }
            return null;
        }

        private void tap(String idOrText) {
            View v = find(idOrText);
            // Walking up from the found view, a clickable view stops the walk; reaching a child of
            // an AdapterView first means the view sits in a list row, which is clicked as an item
            // so the list's listener gets its position.
            for (View c = v; c != null && c.getParent() instanceof View; c = (View) c.getParent()) {
                if (c.isClickable()) break; // a control inside a row (or a row that listens itself) takes its own tap
                if (c.getParent() instanceof AdapterView) {
                    AdapterView<?> list = (AdapterView<?>) c.getParent();
                    int pos = list.getPositionForView(c);
                    list.performItemClick(c, pos, list.getItemIdAtPosition(pos));
                    return;
                }
            }
            View c = v;
            while (!c.isClickable() && c.getParent() instanceof View) c = (View) c.getParent();
            // When nothing up the chain is clickable, c ends at the root, which is reported as not
            // clickable.
            if (!c.isClickable() || !c.isEnabled()) {
                System.out.println("  (" + idOrText + " can't be tapped: " + (c.isClickable() ? "disabled" : "not clickable") + ")");
                return;
            }
            c.performClick();
        }

        private void show() {
            if (stack.isEmpty()) {
                System.out.println("(no screen open)");
                return;
            }
            Activity a = top();
            View root = root();
            StringBuilder texts = new StringBuilder();
            print(root, texts);
            String toast = ShadowToast.getTextOfLatestToast();
            // A toast differing from the last printed one is added to this screen's texts.
            if (toast != null && !toast.equals(lastToast)) {
                texts.append("  [toast] ").append(toast).append('\n');
                lastToast = toast;
            }
            String screen = "\n=== " + a.getClass().getSimpleName() + " ===\n" + texts;
            // The same activity with the same texts is neither printed nor captured again; the
            // same texts from another activity are.
            if (a == lastShown && screen.equals(lastScreen)) return;
            lastShown = a;
            lastScreen = screen;
            System.out.print(screen);
            // Only in NATIVE mode does drawing give real pixels; a width of 0 means the root has
            // not been laid out.
            if ("NATIVE".equals(System.getProperty("robolectric.graphicsMode")) && root.getWidth() > 0) {
                try {
                    File dir = new File(System.getProperty("start.out", "target/screens"));
                    dir.mkdirs();
                    Bitmap b = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
                    root.draw(new Canvas(b));
                    // Names such as "03-MainActivity.png", numbered in the order captured.
                    File f = new File(dir, String.format("%02d-%s.png", ++shot, a.getClass().getSimpleName()));
                    try (FileOutputStream out = new FileOutputStream(f)) {
                        b.compress(Bitmap.CompressFormat.PNG, 100, out);
                    }
                    System.out.println("  [screenshot] " + f);
                } catch (Exception e) {
                    System.out.println("  (no screenshot: " + e + ")");
                }
            }
        }

        private static void print(View v, StringBuilder out) {
            if (!v.isShown()) return;
            if (v instanceof TextView) {
                TextView t = (TextView) v;
                String text = String.valueOf(t.getText()).trim();
                String id = "";
                if (v.getId() != View.NO_ID) {
                    try {
                        // The id's name is appended so a script can use it with input, ime or tap.
                        id = " (#" + v.getResources().getResourceEntryName(v.getId()) + ")";
                    } catch (RuntimeException ignored) {
                        // an id without a name
                    }
                }
                if (v instanceof EditText) {
                    // A password field shows one '*' per character; an empty field shows its hint
                    // instead, in brackets.
                    boolean secret = (t.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
                    String shown = text.isEmpty() ? String.valueOf(t.getHint()) : secret ? text.replaceAll(".", "*") : text;
                    out.append("  [").append(shown).append("]").append(id).append('\n');
                } else if (!text.isEmpty()) {
                    // " *" marks a selected view, such as the current tab.
                    out.append("  ").append(text).append(v.isSelected() ? " *" : "").append(id).append('\n');
                }
            }
            if (v instanceof ViewGroup) {
                ViewGroup g = (ViewGroup) v;
                for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), out);
            }
        }
    }
}
