/*
 * Test helpers that reach each game as a user would. open starts MainActivity, clicks a mode
 * button and launches the game activity from the Intent that click produced. board then digs out
 * the game's view, and tap, tapDice and idle drive touches and the main looper's clock.
 */
package com.lornero.stargame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.time.Duration;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowSoundPool;

/** Opens game screens the way a user does, from MainActivity's buttons, and taps their dice. */
public abstract class BoardTestBase {

    @Before
    public void newAppStart() {
        // With the field null, MainActivity makes a new SoundUtil and so a new SoundPool in each
        // test, and sounds() sees only that test's plays.
        StaticVariables.soundUtil = null;
    }

    static <T extends Activity> ActivityController<T> open(int buttonId, Class<T> game) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(buttonId).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        // Fails if the button opened a different screen than the one expected.
        assertEquals(game.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(game, started).setup();
    }

    @SuppressWarnings("unchecked")
    static <V extends View> V board(ActivityController<?> game) {
        // The game view is the first child of the content frame, since each game activity passes
        // it straight to setContentView.
        return (V) ((ViewGroup) game.get().findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Taps at the given cell of the screen grid that the views use (11 columns, 18 rows). */
    static void tap(View view, float column, float row) {
        DisplayMetrics metrics = view.getResources().getDisplayMetrics();
        // Columns are widthPixels/11 apart and rows heightPixels/18; on a 320-pixel-wide screen
        // column 5 lies at 5*320/11, about 145.5 pixels.
        float x = column * metrics.widthPixels / 11, y = row * metrics.heightPixels / 18;
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
    }

    static void tapDice(View view) {
        tap(view, 5, 13);
    }

    static void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** Closes the game screen; nothing of it may stay queued on the main looper. */
    static void assertNothingQueuedAfterClosing(ActivityController<?> game) {
        game.pause().stop().destroy();
        idle(1);
        // ZERO means no task is left on the main looper, so the view posts nothing more once its
        // screen is gone.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    static ShadowSoundPool sounds() {
        return shadowOf(StaticVariables.soundUtil.soundPool);
    }
}
