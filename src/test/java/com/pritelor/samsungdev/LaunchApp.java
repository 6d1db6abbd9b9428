/*
 * Runs the app as a manual check with no assertions. It resolves the package's launcher intent and
 * starts the server from ServerSetup. It then builds the launcher activity and up to five
 * activities it goes on to start, letting the main looper run between them. The last activity's
 * decor view is walked for visible text, which goes to stdout and a text file, and is drawn into a
 * PNG. The server is stopped in finally, whatever the launch does.
 */
package com.pritelor.samsungdev;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.time.Duration;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import server.ServerSetup;
import server.StandInServer;

/**
 * Not part of the test suite (name does not end in Test). Starts the manifest's launcher activity,
 * with the system property "uri" as the intent's data when given, runs the main looper a few
 * seconds, follows the activities it starts, prints the visible texts of the last and writes a PNG.  Run: ./run-app.sh [-Duri=...]
 * The stand-in server of stubs/server runs meanwhile (its state in target/server-state), and the
 * app's settings point at it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class LaunchApp {

    @Test
    public void launch() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        Intent launch = ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName());
        // The screenshot path comes from the screenshot.file property; the text dump and the
        // server state sit in the same folder.
        File png = new File(System.getProperty("screenshot.file", "target/screenshot.png"));
        File txt = new File(png.getParentFile(), "screen.txt");
        png.getParentFile().mkdirs();
        // With no launcher activity, the note is written and the run ends before any server
        // starts.
        if (launch == null) {
            try (FileOutputStream fos = new FileOutputStream(txt)) {
                fos.write("There is no launcher activity yet: the manifest names none.\n".getBytes("UTF-8"));
            }
            return;
        }
        // Robolectric has no browser: a plain binder answers the terms screen's custom-tabs binding
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new android.content.ComponentName("com.android.chrome", "CustomTabsService"), new android.os.Binder());
        StandInServer server = ServerSetup.start(ctx, new File(png.getParentFile(), "server-state"));
        try {
            launch(ctx, launch, png, txt);
        } finally {
            server.stop();
        }
    }

    private void launch(Context ctx, Intent launch, File png, File txt) throws Exception {
        String uri = System.getProperty("uri", "");
        // An empty uri property leaves the launch intent without data, as on a plain start.
        if (!uri.isEmpty()) launch.setData(Uri.parse(uri));
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls =
                (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() takes the activity through create, start, resume and visible before settle lets
        // its queued work run.
        Activity activity = Robolectric.buildActivity(cls, launch).setup().get();
        settle();
        // The launcher hands on to the activity it opens (the main one, the picker, the debug
        // screen): follow the started activities to the screen that shows.
        for (int hop = 0; hop < 5; hop++) {
            Intent next = shadowOf(activity).getNextStartedActivity();
            // An activity started through the application context lands in the application's list
            // rather than the activity's, so both lists are checked.
            if (next == null) next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            // An intent with no explicit component cannot be turned into a class here, so
            // following stops at the current activity.
            if (next == null || next.getComponent() == null) break;
            @SuppressWarnings("unchecked")
            Class<? extends Activity> nextCls =
                    (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            cls = nextCls;
            activity = Robolectric.buildActivity(cls, next).setup().get();
            settle();
        }

        View decor = activity.getWindow().getDecorView();
        StringWriter sw = new StringWriter();
        PrintWriter out = new PrintWriter(sw);
        out.println("Launched " + cls.getName() + " (decor " + decor.getWidth() + "x" + decor.getHeight() + ")");
        dump(decor, out, 0);
        out.flush();
        System.out.println(sw);

        // The bitmap takes the decor's measured size; for width, 360dp at xhdpi's two pixels per
        // dp gives 720 pixels.
        Bitmap bmp = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bmp));
        try (FileOutputStream fos = new FileOutputStream(png)) {
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        try (FileOutputStream fos = new FileOutputStream(txt)) {
            fos.write(sw.toString().getBytes("UTF-8"));
        }
        System.out.println("Screenshot: " + png.getAbsolutePath());
    }

    /**
     * Runs the main looper three seconds, and meanwhile gives the background work the activity
     * started (the database, the routing) the time to come back to the main thread.
     */
    private static void settle() throws InterruptedException {
        // Thirty rounds of 100 ms advance the looper's clock three seconds, while the real sleeps
        // give background threads the same wall time.
        for (int i = 0; i < 30; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(100);
        }
    }

    private static void dump(View v, PrintWriter out, int depth) {
        // An invisible view is skipped together with its whole subtree, so hidden screens add no
        // text.
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) {
            CharSequence t = ((TextView) v).getText();
            if (t != null && t.length() > 0) {
                // Two spaces per depth show the nesting; the decor is depth zero, so its direct
                // children are indented once.
                out.println("  ".repeat(depth) + v.getClass().getSimpleName() + ": " + t);
            }
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), out, depth + 1);
        }
    }
}
