/*
 * Checks the label on each start button and that each game view draws onto a bitmap without error.
 * It also checks that pausing a game stops its turn chain until the game resumes.
 */
package com.lornero.stargame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends BoardTestBase {

    static final int[] BUTTONS = {R.id.solitaire, R.id.vs_computer, R.id.two_players, R.id.four_players};
    static final String[] LABELS = {"Solitaire", "Vs Computer", "Two Players", "Four Players"};
    /**
     * The three arrays share one index per mode: button id, label and activity class.
     */
    static final Class<?>[] GAMES = {GameActivity.class, VsCompGameActivity.class, TwoPlayerGameActivity.class, MultiPlayerGameActivity.class};

    @SuppressWarnings("unchecked")
    static ActivityController<Activity> open(int mode) {
        // The unchecked cast is needed because GAMES holds Class<?> while the base open takes
        // Class<T>.
        return open(BUTTONS[mode], (Class<Activity>) GAMES[mode]);
    }

    @Test
    public void eachButtonOpensItsBoardWhichDraws() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        for (int mode = 0; mode < 4; mode++) {
            assertEquals(LABELS[mode], ((Button) main.findViewById(BUTTONS[mode])).getText().toString());
            View board = board(open(mode));
            Bitmap bitmap = Bitmap.createBitmap(320, 470, Bitmap.Config.ARGB_8888);
            // Drawing onto a 320 by 470 bitmap only has to finish without throwing.
            board.draw(new Canvas(bitmap));
        }
    }

    @Test
    public void leavingAGameScreenStopsItsTurnChain() throws Exception {
        for (int mode = 0; mode < 4; mode++) {
            ActivityController<Activity> game = open(mode);
            View board = board(game);
            tapDice(board);
            game.pause();
            // play is read by reflection from each activity's static field, which pause must
            // clear.
            assertFalse((Boolean) GAMES[mode].getField("play").get(null));
            idle(30);
            // isReadyForClick stays false even after 30 seconds, because with play false the chain
            // stops before it hands control back.
            assertFalse((Boolean) ReflectionHelpers.getField(board, "isReadyForClick"));
            game.resume();
            assertTrue((Boolean) GAMES[mode].getField("play").get(null));
        }
    }
}
