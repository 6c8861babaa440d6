/*
 * Tests the one-player board. A tap rolls and walks the token, snakes and ladders move it to the
 * ends of their paths, and an overshoot is ignored. Reaching index 99 wins, and closing the screen
 * leaves nothing queued.
 */
package com.lornero.stargame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SolitaireTest extends BoardTestBase {

    ActivityController<GameActivity> game;
    SolitaireView view;

    @Before
    public void openSolitaire() {
        game = open(R.id.solitaire, GameActivity.class);
        view = board(game);
    }

    /** Puts the token on index from and walks a roll of dice, as the end of a dice roll does. */
    void walk(int from, int dice) {
        // The dice animation is skipped by setting the roll and calling movePlayer directly, with
        // the start copied into currentBoxBkp and clicks blocked as they are during a real roll.
        view.currentBoxPlayer = from;
        view.currentBoxBkp = from;
        view.diceValue = dice;
        view.stepIndex = 0;
        view.isReadyForClick = false;
        view.movePlayer();
        idle(5);
    }

    @Test
    public void tapRollsTheDiceAndWalksTheToken() {
        tapDice(view);
        idle(10);
        int box = view.currentBoxPlayer;
        // From index 0 a roll of 1 to 6 gives index 1 to 6, and index 6 is the foot of ladder4,
        // whose path ends at 27.
        assertTrue("token at " + box, (box >= 1 && box <= 6) || box == 27);
        assertTrue(view.isReadyForClick);
        assertTrue(sounds().wasResourcePlayed(R.raw.dice_roll));
        assertTrue(sounds().wasResourcePlayed(R.raw.dice_final));
        assertTrue(sounds().wasResourcePlayed(R.raw.step));
    }

    @Test
    public void snakeHeadAndLadderFootMoveTheTokenToThePathEnd() {
        // 39 + 2 = 41, the head of snake2 (41, 34, 20).
        walk(39, 2);
        assertEquals(20, (int) view.currentBoxPlayer);
        assertTrue(sounds().wasResourcePlayed(R.raw.snake_ladder));
        // 20 + 2 = 22, the foot of ladder1, which ends at 76.
        walk(20, 2);
        assertEquals(76, (int) view.currentBoxPlayer);
        assertTrue(view.isReadyForClick);
    }

    @Test
    public void rollPastTheLastBoxLeavesTheTokenWhereItIs() {
        walk(96, 5);
        assertEquals(96, (int) view.currentBoxPlayer);
        assertTrue(view.isReadyForClick);
        // 96 + 5 = 101 is past index 99, so no step is taken and the step sound never plays.
        assertFalse(sounds().wasResourcePlayed(R.raw.step));
    }

    @Test
    public void reachingBox100WinsAndTheNextTapRestarts() {
        walk(97, 2);
        assertEquals(99, (int) view.currentBoxPlayer);
        assertTrue(view.gameComplete);
        tap(view, 1, 1);
        assertFalse(view.gameComplete);
        assertEquals(0, (int) view.currentBoxPlayer);
    }

    @Test
    public void closingTheScreenStopsItsRedrawLoop() {
        assertNothingQueuedAfterClosing(game);
    }
}
