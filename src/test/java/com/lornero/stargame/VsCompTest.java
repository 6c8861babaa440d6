/*
 * Tests the board against the computer. One tap runs your move and then the computer's, and an
 * overshoot still passes the turn. Whoever reaches index 99 first wins, with winner true for you.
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
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class VsCompTest extends BoardTestBase {

    ActivityController<VsCompGameActivity> game;
    VsCompView view;

    @Before
    public void openVsComp() {
        game = open(R.id.vs_computer, VsCompGameActivity.class);
        view = board(game);
    }

    /** Runs the turn chain from state (2 for you, 6 for the computer) with a fixed roll. */
    void move(int state, int from, int dice) {
        if (state == 2) {
            view.currentBoxPlayer = from;
        } else {
            view.currentBoxComp = from;
        }
        view.currentBoxBkp = from;
        view.diceValue = dice;
        view.moveStep = 0;
        view.gameState = state;
        view.isReadyForClick = false;
        // Calls the view's play method through reflection, so the chain starts from the preset
        // state without a tap or a dice roll.
        ReflectionHelpers.callInstanceMethod(view, "play");
        idle(20);
    }

    @Test
    public void oneTapMovesYouThenTheComputer() {
        tapDice(view);
        idle(25);
        assertTrue(view.currentBoxPlayer > 0);
        assertTrue(view.currentBoxComp > 0);
        assertTrue(view.isReadyForClick);
    }

    @Test
    public void whoeverReaches100FirstWins() {
        move(2, 97, 2);
        assertTrue(view.gameComplete);
        assertTrue(view.winner);
        // Your win at 97 + 2 = 99 ends the chain before the computer moves, so it stays at index
        // 0.
        assertEquals(0, (int) view.currentBoxComp);

        // The tap at cell (1, 1) restarts the finished game.
        tap(view, 1, 1);
        assertFalse(view.gameComplete);
        move(6, 98, 1);
        assertTrue(view.gameComplete);
        assertFalse(view.winner);
    }

    @Test
    public void yourOvershootPassesTheTurnToTheComputer() {
        // 96 + 5 = 101 overshoots, so you stay at 96 and the computer still takes its turn.
        move(2, 96, 5);
        assertEquals(96, (int) view.currentBoxPlayer);
        assertTrue(view.currentBoxComp > 0);
    }

    @Test
    public void closingTheScreenStopsItsRedrawLoop() {
        assertNothingQueuedAfterClosing(game);
    }
}
