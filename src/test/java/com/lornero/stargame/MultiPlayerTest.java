/*
 * Tests the four-player board. Seats take turns in order 0 to 3 and then back to 0. A snake or an
 * overshoot still passes the turn on, and a win at index 99 ends the game until a tap restarts it.
 */
package com.lornero.stargame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MultiPlayerTest extends BoardTestBase {

    ActivityController<MultiPlayerGameActivity> game;
    MultiPlayerView view;

    @Before
    public void openFourPlayers() {
        game = open(R.id.four_players, MultiPlayerGameActivity.class);
        view = board(game);
    }

    /** The seat whose turn it is moves a fixed roll, started by a tap on the dice. */
    void move(int seat, int from, int dice) {
        // These are the fields a turn reads, so the tap walks this fixed roll from this box
        // instead of rolling at random; gameState 2 is the value the helper uses to start that
        // walk.
        view.currentPlayer = seat;
        view.currentBoxPlayer[seat] = from;
        view.currentBoxBkp = from;
        view.diceValue = dice;
        view.moveStep = 0;
        view.gameState = 2;
        tapDice(view);
        idle(10);
    }

    @Test
    public void eachTapMovesTheSeatWhoseTurnItIs() {
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(seat, (int) view.currentPlayer);
            tapDice(view);
            idle(15);
            for (int other = 0; other < 4; other++) {
                // After a seat's turn, that seat and every seat before it have left index 0, and
                // the rest have not moved.
                assertEquals("seat " + other, other <= seat, view.currentBoxPlayer[other] > 0);
            }
        }
        assertEquals(0, (int) view.currentPlayer);
    }

    @Test
    public void snakeAndOvershootPassTheTurnOn() {
        // 96 + 2 = 98, the head of snake1, which ends at 11.
        move(1, 96, 2);
        assertEquals(11, (int) view.currentBoxPlayer[1]);
        assertEquals(2, (int) view.currentPlayer);

        // 96 + 5 = 101 is past index 99, so the token stays where it is.
        move(2, 96, 5);
        assertEquals(96, (int) view.currentBoxPlayer[2]);
        assertEquals(3, (int) view.currentPlayer);
    }

    @Test
    public void firstToReach100WinsAndTheNextTapRestarts() {
        move(3, 98, 1);
        assertTrue(view.gameComplete);
        assertEquals(3, (int) view.winner);
        tap(view, 1, 1);
        for (int seat = 0; seat < 4; seat++) {
            assertEquals(0, (int) view.currentBoxPlayer[seat]);
        }
    }

    @Test
    public void closingTheScreenStopsItsRedrawLoop() {
        assertNothingQueuedAfterClosing(game);
    }
}
