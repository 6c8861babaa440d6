/*
 * Tests the two-player board. Taps alternate between player 1 and player 2, and a ladder or an
 * overshoot for player 2 still hands the turn back. Either player wins on reaching index 99.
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
public class TwoPlayerTest extends BoardTestBase {

    ActivityController<TwoPlayerGameActivity> game;
    TwoPlayerView view;

    @Before
    public void openTwoPlayers() {
        game = open(R.id.two_players, TwoPlayerGameActivity.class);
        view = board(game);
    }

    /** Player 2's turn with a fixed roll, started by a tap on the dice. */
    void moveSecond(int from, int dice) {
        view.currentBoxPlayer2 = from;
        view.currentBoxBkp = from;
        view.diceValue = dice;
        view.moveStep = 0;
        // gameState 6 makes the next tap run player 2's walk with the preset roll, and moveStep 0
        // starts that walk from its first step.
        view.gameState = 6;
        tapDice(view);
        idle(10);
    }

    @Test
    public void tapsAlternateBetweenThePlayers() {
        tapDice(view);
        idle(15);
        assertTrue(view.currentBoxPlayer > 0);
        assertEquals(0, (int) view.currentBoxPlayer2);
        assertTrue(view.isReadyForClick);

        int first = view.currentBoxPlayer;
        tapDice(view);
        idle(15);
        assertTrue(view.currentBoxPlayer2 > 0);
        assertEquals(first, (int) view.currentBoxPlayer);
        assertEquals(0, (int) view.gameState);
    }

    @Test
    public void secondPlayersLadderOrOvershootHandsTheTurnBack() {
        // 20 + 2 = 22, the foot of ladder1, which ends at 76.
        moveSecond(20, 2);
        assertEquals(76, (int) view.currentBoxPlayer2);
        assertEquals(0, (int) view.gameState);
        assertTrue(view.isReadyForClick);

        // 96 + 5 = 101 is past index 99, so player 2 stays put and the turn still goes back.
        moveSecond(96, 5);
        assertEquals(96, (int) view.currentBoxPlayer2);
        assertEquals(0, (int) view.gameState);
        assertTrue(view.isReadyForClick);
    }

    @Test
    public void afterPlayer1WinsTheRestartedGameStartsWithPlayer1() {
        view.currentBoxPlayer = 98;
        view.currentBoxBkp = 98;
        view.diceValue = 1;
        view.moveStep = 0;
        // Same setup as moveSecond but with gameState 2 for player 1: 98 + 1 = 99 wins.
        view.gameState = 2;
        tapDice(view);
        idle(10);
        assertTrue(view.gameComplete);
        // winner is a boolean here, true for player 1 and false for player 2.
        assertTrue(view.winner);

        tap(view, 1, 1);
        tapDice(view);
        idle(15);
        assertTrue(view.currentBoxPlayer > 0);
        // The first tap after the restart moves player 1 only.
        assertEquals(0, (int) view.currentBoxPlayer2);
    }

    @Test
    public void secondPlayerReaching100Wins() {
        moveSecond(98, 1);
        assertTrue(view.gameComplete);
        assertFalse(view.winner);
    }

    @Test
    public void closingTheScreenStopsItsRedrawLoop() {
        assertNothingQueuedAfterClosing(game);
    }
}
