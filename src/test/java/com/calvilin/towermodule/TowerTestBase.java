/*
 * Base class for the Robolectric tests: before each test it starts the local TowerServer on first
 * use, publishes its address in the tower.api.url system property and resets it. The static
 * helpers launch activities, drive the main looper, wait for a condition, count and tap list rows,
 * and read started intents and toasts. Tests combine them as launch, then await a state, then act
 * and await again.
 */
package com.calvilin.towermodule;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.draveto.mobile.portal.server.tower.TowerServer;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Starts the API stand-in once, points the module's setting at it and resets its state per test. */
@RunWith(RobolectricTestRunner.class)
public abstract class TowerTestBase {
    /**
     * Static, so a single server is shared by every test in the JVM.
     */
    protected static TowerServer server;

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = TowerServer.start();
            // Set before any activity is launched, so screens created later use this base URL.
            System.setProperty("tower.api.url", server.baseUrl());
        }
        // Runs before every test, so no server state carries over from one test to the next.
        server.reset();
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds (server replies arrive on other threads). */
    protected static void await(BooleanSupplier condition) {
        // Up to 200 rounds of idle, check and 20 ms sleep, about four seconds of sleeping before
        // failing.
        for (int i = 0; i < 200; i++) {
            idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Restores the interrupt flag and keeps polling.
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    protected static <T extends Activity> T launch(Class<T> type, Intent intent) {
        intent.setClass(RuntimeEnvironment.getApplication(), type);
        // setup drives the activity through create, start and resume so its views exist; the idle
        // then runs the posted work.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    protected static int items(RecyclerView list) {
        // A list without an adapter counts as empty.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /** Lays the list out and taps the row at the adapter position. */
    protected static void tapRow(RecyclerView list, int position) {
        // A 1080 x 4000 layout gives the rows holders; a position outside the laid-out rows has no
        // holder, and its itemView access throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    protected static Intent nextStarted(Activity activity) {
        // Each call takes the next started intent off the queue, so a second call returns the
        // following one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
