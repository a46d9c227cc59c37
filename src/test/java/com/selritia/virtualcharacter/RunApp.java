package com.selritia.virtualcharacter;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import standin.BackendServer;
import standin.CollectorServer;

/**
 * Starts the app as its user would: the Application from the manifest, then the manifest's
 * MAIN/LAUNCHER activity through the launch intent, and every activity the app starts from there.
 * On the first start the privacy agreement appears; RunApp taps "agree" as a user would (unless
 * -Drun.agree=false) and follows on to the main screen. With -Drun.data=URI the link is then opened
 * through the launcher activity, as when the user taps a link (e.g. vcharacter://rnpage?route=x).
 * The stand-in servers the app talks to run on this machine's loopback. Prints the top screen's
 * views and saves a screenshot to target/screen.png.
 * Run with: mvn -q test -Dtest=RunApp [-Drun.data=URI] [-Drun.agree=false] [-Drun.seconds=N]
 * (excluded from the normal test run in pom.xml).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** Before the Application starts: it reads the hosts at its start. */
    @BeforeClass
    public static void startServers() throws Exception {
        System.setProperty("collector.url", CollectorServer.get().url());
        System.setProperty("vchar.host", BackendServer.get().url());
    }

    @Test
    public void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no MAIN/LAUNCHER activity in AndroidManifest.xml", launch);
        System.out.println("RunApp: application " + app.getClass().getName());
        start(launch);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && Boolean.parseBoolean(System.getProperty("run.agree", "true"))) {
            int agree = app.getResources().getIdentifier("btn_confirm", "id", app.getPackageName());
            System.out.println("RunApp: tapping \"" + ((TextView) dialog.findViewById(agree)).getText() + "\"");
            dialog.findViewById(agree).performClick();
            idle();
            startNext();
        }
        String data = System.getProperty("run.data", "");
        if (!data.isEmpty()) {
            start(new Intent(Intent.ACTION_VIEW, Uri.parse(data)).setComponent(launch.getComponent()));
        }
        Activity top = top();
        System.out.println("RunApp: top activity " + top.getClass().getName());
        View root = top.getWindow().getDecorView();
        print(root, 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        dialog = ShadowDialog.getLatestDialog();
        // A dialog is seen over the screen it was opened on only.
        if (dialog != null && dialog.isShowing() && activityOf(dialog.getContext()) == top) {
            View window = dialog.getWindow().getDecorView();
            print(window, 0);
            canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
            window.draw(canvas);
        }
        File png = new File("target/screen.png");
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("RunApp: screenshot " + png.getAbsolutePath() + " (" + root.getWidth() + "x" + root.getHeight() + ")");
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isDestroyed()) {
                controllers.get(i).pause().stop().destroy();
            }
        }
    }

    /** Starts the intent's activity, then each activity that the started ones start in turn. */
    private void start(Intent intent) throws Exception {
        ComponentName component = intent.getComponent();
        if (component == null) {
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            if (info == null) {
                System.out.println("RunApp: nothing here handles " + intent);
                return;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
        ActivityController<? extends Activity> running = runningInstance(cls, intent, component);
        if (running != null) {
            // As Android does for singleTask/singleTop or CLEAR_TOP: the screens above it close.
            for (int i = controllers.size() - 1; controllers.get(i) != running; i--) {
                close(controllers.get(i));
            }
            if (getsNewIntent(intent, component)) {
                System.out.println("RunApp: new intent for " + cls.getName() + (intent.getData() != null ? " with " + intent.getData() : ""));
                running.newIntent(intent).resume();
                idle();
                startNext();
                return;
            }
            // CLEAR_TOP alone on a standard activity: the running one closes too and a new one starts.
            close(running);
        }
        System.out.println("RunApp: starting " + cls.getName() + (intent.getData() != null ? " with " + intent.getData() : ""));
        // Below a closed screen nothing is running any more.
        Activity previous = controllers.isEmpty() || running != null ? null : top();
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(controller);
        if (previous != null && !previous.isFinishing() && previous != controller.get()) {
            controllerOf(previous).pause().stop();
        }
        idle();
        startNext();
    }

    /** Follows what the app started last; finished screens are closed. */
    private void startNext() throws Exception {
        for (ActivityController<? extends Activity> controller : new ArrayList<>(controllers)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null) {
            start(next);
        }
    }

    /** The live instance this intent goes to (it gets the intent or is replaced), or null. */
    private ActivityController<? extends Activity> runningInstance(Class<?> cls, Intent intent, ComponentName component)
            throws Exception {
        boolean reuse = getsNewIntent(intent, component) || (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        for (int i = controllers.size() - 1; reuse && i >= 0; i--) {
            Activity activity = controllers.get(i).get();
            if (activity.getClass() == cls && !activity.isFinishing()) {
                return controllers.get(i);
            }
        }
        return null;
    }

    /** singleTask, singleInstance and singleTop (launch mode or flag) hand the running one the intent. */
    private static boolean getsNewIntent(Intent intent, ComponentName component) throws Exception {
        int launchMode = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(component, 0).launchMode;
        return launchMode != ActivityInfo.LAUNCH_MULTIPLE || (intent.getFlags() & Intent.FLAG_ACTIVITY_SINGLE_TOP) != 0;
    }

    /** Finishes a screen as Android does when it is cleared. */
    private static void close(ActivityController<? extends Activity> controller) {
        if (!controller.get().isDestroyed()) {
            controller.get().finish();
            controller.pause().stop().destroy();
        }
    }

    private Activity top() {
        for (int i = controllers.size() - 1; i >= 0; i--) {
            if (!controllers.get(i).get().isFinishing()) {
                return controllers.get(i).get();
            }
        }
        return controllers.get(controllers.size() - 1).get();
    }

    private static Activity activityOf(Context context) {
        while (context instanceof ContextWrapper && !(context instanceof Activity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return context instanceof Activity ? (Activity) context : null;
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> controller : controllers) {
            if (controller.get() == activity) {
                return controller;
            }
        }
        throw new IllegalStateException();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(Long.getLong("run.seconds", 1)));
    }

    private static void print(View v, int depth) {
        if (v.getVisibility() != View.VISIBLE) return;
        String id = "";
        if (v.getId() != View.NO_ID && (v.getId() >>> 24) != 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (RuntimeException generatedId) {
                id = " #" + v.getId();
            }
        }
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        System.out.println("RunApp: " + "  ".repeat(depth) + v.getClass().getSimpleName() + id + text
                + " [" + v.getLeft() + "," + v.getTop() + " " + v.getWidth() + "x" + v.getHeight() + "]");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i), depth + 1);
        }
    }
}
