package com.valsaren.game.xq.board;

public final class Move {

	/** Origin row of the move. */
	int fromRow;
	/** Origin column of the move. */
	int fromCol;
	/** Destination row of the move. */
	int toRow;
	/** Destination column of the move. */
	int toCol;

	/**
	 * Empty move holder; the coordinates are filled in by the board.
	 */
	Move() {
	}
}
