/*
 * Checks XiangqiGame.canPieceMove piece by piece on hand-placed positions. Before each test a
 * fresh game is made, initBoard(0) is called and the two generals are set on 9,4 and 0,3. Each
 * test then writes pieces into b, the same static array the game reads, and asks can about moves
 * that must pass or fail. Positive codes are the bottom side's pieces and negative codes are the
 * other side's.
 */
package com.valsaren.game.xq.board;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.valsaren.game.xq.callback.BoardLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The move rules the game rests on, for the side at the bottom (rows 7-9 are its palace). */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	XiangqiGame game;
	final int[][] b = BoardLayout.board;

	@Before
	public void emptyBoard() {
		game = new XiangqiGame();
		XiangqiGame.initBoard(0);
		b[9][4] = 4;
		b[0][3] = -4;
	}

	boolean can(int r1, int c1, int r2, int c2) {
		return game.canPieceMove(r1, c1, r2, c2, true, true);
	}

	/** A notice panel (text, no items) takes the keys the game screen hands it. */
	@Test
	public void textOnlyPanelTakesAKey() {
		// Passes as long as handleKey throws nothing on a panel that has no items.
		new MenuPanel(0, 0, true).handleKey(20);
	}

	@Test
	public void horseLegBlocks() {
		b[9][1] = 2;
		assertTrue(can(9, 1, 7, 2));
		b[8][1] = 7;
		// A piece on 8,1, the leg toward 7,2, blocks that jump. It does not block the jump to 8,3,
		// whose leg 9,2 is free.
		assertFalse(can(9, 1, 7, 2));
		assertTrue(can(9, 1, 8, 3));
	}

	@Test
	public void elephantEyeBlocksAndTheRiverStopsIt() {
		b[9][2] = 6;
		assertTrue(can(9, 2, 7, 4));
		b[8][3] = -7;
		assertFalse(can(9, 2, 7, 4));
		b[5][2] = 6;
		assertFalse(can(5, 2, 3, 4));
	}

	@Test
	public void cannonCapturesOverExactlyOneScreen() {
		b[7][1] = 3;
		b[0][1] = -1;
		assertFalse(can(7, 1, 0, 1));
		b[3][1] = -7;
		assertTrue(can(7, 1, 0, 1));
		// A move without a capture over a screen is refused, since 2,1 is empty.
		assertFalse(can(7, 1, 2, 1));
		b[5][1] = 7;
		assertFalse(can(7, 1, 0, 1));
	}

	@Test
	public void generalAndAdvisorStayInThePalace() {
		assertTrue(can(9, 4, 8, 4));
		assertFalse(can(9, 4, 8, 3));
		b[9][4] = 0;
		b[7][4] = 4;
		assertFalse(can(7, 4, 6, 4));
		b[8][4] = 5;
		assertTrue(can(8, 4, 9, 5));
		assertFalse(can(8, 4, 9, 4));
		b[7][3] = 5;
		assertFalse(can(7, 3, 6, 2));
	}

	@Test
	public void generalsMayNotFaceEachOther() {
		// the other general stands on file 3 with nothing between
		assertFalse(can(9, 4, 9, 3));
		b[5][3] = 7;
		assertTrue(can(9, 4, 9, 3));
	}

	@Test
	public void soldierTurnsOnlyAcrossTheRiver() {
		b[6][0] = 7;
		assertTrue(can(6, 0, 5, 0));
		assertFalse(can(6, 0, 6, 1));
		assertFalse(can(6, 0, 7, 0));
		b[4][2] = 7;
		assertTrue(can(4, 2, 4, 3));
		assertFalse(can(4, 2, 5, 2));
	}
}
