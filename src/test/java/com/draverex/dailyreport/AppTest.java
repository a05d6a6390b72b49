package com.draverex.dailyreport;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the app's screens under Robolectric against the stand-in report server (stubs/server), as a
 * person would: started from intents, answered by the server, tapped and swiped.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    @Before
    public void allowStorage() {
        // Granted before each test, so code that checks this permission finds it held.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * Lets the requests that the test started end, and their answers reach their screens, within
     * the test: an answer left for later would be run by the next test's start, before its
     * application exists.
     */
    @After
    public void finishRequests() {
        // Waits on both the background pool and the main looper. A request can end with its answer
        // still posted to the looper.
        waitUntil("the requests to end", () -> ((ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR).getActiveCount() == 0
                && Shadows.shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Idles the main looper until the condition holds (background requests need real time). */
    protected static void waitUntil(String what, BooleanSupplier condition) {
        // Every wait fails after 20 seconds.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // Fails with the named condition rather than hanging the run.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            SystemClock.sleep(20);
            // time moves on for the main looper too, so that posted layouts and draws run
            ShadowLooper.idleMainLooper(20, java.util.concurrent.TimeUnit.MILLISECONDS);
        }
    }

    protected static <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        // Called by hand so code that waits for window focus runs as it would on a device.
        activity.onWindowFocusChanged(true);
        return activity;
    }

    /** Waits for the activity to start another one, then starts that one as the system would. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from, Class<T> type) {
        // A one-element array, because the lambda can only capture effectively final locals.
        Intent[] intent = new Intent[1];
        // getNextStartedActivity takes the intent off the queue, so each started activity is
        // returned once.
        waitUntil("an activity started from " + from.getClass().getSimpleName(),
                () -> (intent[0] = Shadows.shadowOf(from).getNextStartedActivity()) != null);
        assertTrue("expected " + type.getSimpleName() + " but got " + intent[0],
                intent[0].getComponent().getClassName().equals(type.getName()));
        return start(type, intent[0]);
    }

    protected static AlertDialog waitForAlert() {
        // Only the latest dialog is checked, and it must be showing.
        waitUntil("an alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog
                && ShadowDialog.getLatestDialog().isShowing());
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    protected static String alertText(AlertDialog dialog) {
        return Shadows.shadowOf(dialog).getMessage().toString();
    }

    /**
     * Depth-first with the parent before its children, so callers that take the first match get
     * the topmost in tree order.
     */
    protected static List<View> findAll(View root, Class<?> type) {
        List<View> found = new ArrayList<View>();
        if (type.isInstance(root)) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(findAll(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return found;
    }

    protected static TextView findText(Activity activity, String text) {
        for (View v : findAll(activity.getWindow().getDecorView(), TextView.class)) {
            // Exact text only, and hidden views are skipped.
            if (((TextView) v).getText().toString().equals(text) && v.isShown()) {
                return (TextView) v;
            }
        }
        return null;
    }

    /** Waits until a shown view's text starts with the text, and returns that view. */
    protected static TextView waitForText(Activity activity, String text) {
        TextView[] found = new TextView[1];
        waitUntil("a view showing " + text, () -> {
            for (View v : findAll(activity.getWindow().getDecorView(), TextView.class)) {
                // Matches a prefix, so text that fills in later, such as a number after a label,
                // is still found.
                if (((TextView) v).getText().toString().startsWith(text) && v.isShown()) {
                    found[0] = (TextView) v;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** The values of the table row whose label is the text, one per column. */
    protected static List<String> row(Activity activity, String label) {
        View[] row = new View[1];
        waitUntil("a row " + label, () -> {
            for (View v : findAll(activity.getWindow().getDecorView(), TextView.class)) {
                row[0] = v;
                // Climbs to the view directly under a ListView, which is the row item that holds
                // this text.
                while (row[0].getParent() instanceof View && !(row[0].getParent() instanceof android.widget.ListView)) {
                    row[0] = (View) row[0].getParent();
                }
                if (((TextView) v).getText().toString().equals(label) && row[0].getParent() instanceof android.widget.ListView) {
                    return true;
                }
            }
            return false;
        });
        List<String> values = new ArrayList<String>();
        for (View v : findAll(row[0], TextView.class)) {
            String text = ((TextView) v).getText().toString();
            // Skips the label and empty texts. Values come in tree order, which is taken as column
            // order.
            if (!text.equals(label) && !text.isEmpty()) {
                values.add(text);
            }
        }
        return values;
    }

    /** Asserts that every value of the row is a percentage from 0 to 100. */
    protected static void assertShares(Activity activity, String label) {
        for (String value : row(activity, label)) {
            assertTrue(label + " " + value, value.endsWith("%"));
            // Strips the sign and thousands separators: "1,2.5%" becomes 12.5 and "12.5%" becomes
            // 12.5.
            double share = Double.parseDouble(value.replace("%", "").replace(",", ""));
            assertTrue(label + " " + value, share >= 0 && share <= 100);
        }
    }

    /** Starts a report screen for the brand, after a login that gives it a session and pages. */
    protected static <T extends Activity> T report(Class<T> type, String brand, com.draverex.dailyreport.enumeration.ViewType view) {
        // Logs in first, so the report screen has a session and its pages.
        HomeTest.home();
        return start(type, new Intent().putExtra("brand", brand).putExtra("index", view.getIndex()));
    }

    /** Taps the view that shows the text, or the nearest of its parents that takes taps. */
    protected static void tap(Activity activity, String text) {
        View view = findText(activity, text);
        assertNotNull("no view shows " + text, view);
        // Climbs to the nearest parent with a click listener. If none has one, the topmost view is
        // clicked.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        view.performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Taps the picture button that stands above the label, as in the share sheet. */
    protected static void tapButtonAbove(Activity activity, String label) {
        // Lets the sheet lay out first, because the nearest button is chosen by position.
        ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
        View text = findText(activity, label);
        assertNotNull("no view shows " + label, text);
        View best = null;
        for (View v : findAll((View) text.getParent(), android.widget.Button.class)) {
            // The closest horizontal centre among the buttons beside the label wins.
            if (v != text && (best == null || Math.abs(center(v) - center(text)) < Math.abs(center(best) - center(text)))) {
                best = v;
            }
        }
        best.performClick();
        ShadowLooper.idleMainLooper();
    }

    private static float center(View v) {
        return v.getLeft() + v.getWidth() / 2f;
    }

    /** A drag through the points [x0, y0, x1, y1, ...] given in the view's own coordinates. */
    protected static void drag(View view, float... points) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, points[0], points[1], 0));
        for (int i = 2; i < points.length; i += 2) {
            // Events are 20 ms apart because i steps by 2. The points (a, b, c) give a down at t,
            // moves at t+20 and t+40, and an up at t+60.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, points[i], points[i + 1], 0));
        }
        // The lift repeats the last point. With a single point, the press and the lift land on the
        // same spot.
        int last = points.length - 2;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + points.length * 10, MotionEvent.ACTION_UP, points[last], points[last + 1], 0));
        ShadowLooper.idleMainLooper();
    }
}
