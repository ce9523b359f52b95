/*
 * Test harness shared by the Robolectric tests. server() gets the stub server, start() builds
 * SplashScreen and waits until the splash is gone and the wrapper shows text, and waitUntil
 * advances the main looper while the app's background threads run. texts and find walk a view tree
 * so tests can assert on, and click, what the screen shows.
 */
package pl.calnevia.a4funrallyteam;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

import pl.calnevia.a4funrallyteam.activities.SplashScreen;
import pl.calnevia.a4funrallyteam.application.AppsCube;
import stubs.StubServer;

/** Starts the app as its host does: the stub server, then SplashScreen with the real AppsCube, until the main menu shows. */
public final class AppRunner {

    public static StubServer server() {
        try {
            // Any exception from StubServer.start becomes an unchecked AssertionError, so callers
            // need no throws clause.
            return StubServer.start();
        } catch (Exception e) {
            throw new AssertionError("stub server did not start", e);
        }
    }

    public static SplashScreen start() {
        server();
        // setup() moves the activity through create, start and resume before waiting.
        final SplashScreen activity = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Both parts are needed: the splash flag must be off and the wrapper must hold at least
        // one visible non-empty text.
        waitUntil(() -> !activity.getActiveView().isSplash && texts(activity.findViewById(R.id.wrapper)).size() > 0);
        return activity;
    }

    /** Runs the main looper (and its clock) until the condition holds, while the app's threads work. */
    public static void waitUntil(BooleanSupplier condition) {
        // A 60-second wall-clock deadline; when it passes, assertTrue fails the test with "timed
        // out".
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Advances the looper's clock by 100 ms so delayed posts run, then sleeps 20 ms of
            // real time so background threads can make progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Once the condition holds, one more looper second settles follow-up posts; callers pass
        // () -> true just to get this step.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Waits for a sync after the given one on the preference a sync writes last, so no test reads the database while the sync writes it. */
    public static long waitForSyncAfter(long lastSync) {
        // Compares against the given timestamp, so only a sync that finishes after it ends the
        // wait.
        waitUntil(() -> AppsCube.getInstance().getAppsCubeManager().getSettingManager().getLastSync() > lastSync);
        // Returns the new timestamp so the next wait can be chained from it.
        return AppsCube.getInstance().getAppsCubeManager().getSettingManager().getLastSync();
    }

    /** The texts of the visible TextViews under a view, in layout order. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        // A view that is not VISIBLE, INVISIBLE or GONE, hides its whole subtree.
        if (view == null || view.getVisibility() != View.VISIBLE) return out;
        // Button labels count too, since Button extends TextView; empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return out;
    }

    /** The first TextView under a view that shows the text, or null. */
    public static View find(View view, String text) {
        // Matching is exact and visibility is not checked, unlike texts; the search is depth-first
        // and returns the first match in layout order.
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
