package it.zalrotia.mylib;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import it.zalrotia.mylib.activities.AHome;
import stubs.server.LibraryServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared steps of the tests: the app's start as the launcher runs it, and waiting for its
 * background work.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The web service replacement, running around each test.
     */
    public static class Server extends ExternalResource {
        public LibraryServer server;

        @Override
        protected void before() {
            server = LibraryServer.start();
        }

        @Override
        protected void after() {
            server.stop();
        }
    }

    /**
     * Runs the main looper, leaving time to the background threads, until the condition holds.
     */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean())
                return;
            if (System.currentTimeMillis() > end)
                throw new AssertionError("Condition not met within 10 s");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Starts the launcher ubo.AHome with the given intent and follows it to activities.AHome.
     */
    public static AHome launchHome(Intent launch) {
        // The homes of earlier tests stay registered with the process-wide broadcast manager.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Activity launcher = Robolectric.buildActivity(it.zalrotia.mylib.ubo.AHome.class, launch).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        return Robolectric.buildActivity(AHome.class, next).setup().get();
    }

    public static AHome launchHome() {
        return launchHome(null);
    }

    /**
     * The activity the given one started last, built and shown.
     */
    public static <T extends Activity> T follow(Activity from, Class<T> expected) {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !next.getComponent().getClassName().equals(expected.getName()))
            throw new AssertionError("Expected " + expected.getSimpleName() + ", started: " + next);
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
