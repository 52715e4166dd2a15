package com.valsaren.game.xq.board;

import java.util.Vector;

import com.valsaren.game.xq.callback.BoardLayout;

public final class ChessBoard implements BoardLayout {

	/** The side the board is set up for (1 or -1). */
	int side;
	/** The move most recently created or processed. */
	Move currentMove = new Move();
	/** The recorded move history, stored as a list of Move records. */
	Vector<Move> moveHistory = new Vector<Move>();
	int count = 0;
	/** Index of the last move already applied to the board (-1 at start). */
	int lastIndex;
	/** Size of the move history (kept in sync with the vector). */
	int historySize;

	/**
	 * Builds an empty 10 by 9 board with no history.
	 */
	public ChessBoard() {
		int row, col;

		for (row = 0; row < 10; row++) {
			for (col = 0; col < 9; col++) {
				board[row][col] = 0;
			}
		}

		currentMove.fromRow = -1;
		currentMove.fromCol = -1;
		currentMove.toRow = -1;
		currentMove.toCol = -1;
		lastIndex = -1;
		historySize = 0;
	}

	/**
	 * Mirrors a row index (returns 9 - value for values in 0..9, otherwise
	 * -1).
	 */
	static int mirrorX(final int value) {
		return (value < 0 || value > 9) ? -1 : 9 - value;
	}

	/**
	 * Mirrors a column index (returns 8 - value for values in 0..8,
	 * otherwise -1).
	 */
	static int mirrorY(final int value) {
		return (value < 0 || value > 8) ? -1 : 8 - value;
	}

	/**
	 * Wipes the entire move history.
	 */
	final void clearHistory() {
		moveHistory.removeAllElements();
		lastIndex = -1;
		historySize = 0;
	}

	/**
	 * Records a move from cell (x, y) to cell (u, v) into the move history
	 * vector.
	 */
	final void recordMove(final int x, final int y, final int u, final int v) {
		currentMove = new Move();
		currentMove.fromRow = x;
		currentMove.fromCol = y;
		currentMove.toRow = u;
		currentMove.toCol = v;
		moveHistory.addElement(currentMove);
		historySize = moveHistory.size();
	}

	/**
	 * Removes the last recorded move from the history.
	 */
	final void undoMove() {
		moveHistory.removeElementAt(moveHistory.size() - 1);
		historySize = moveHistory.size();
	}

	/**
	 * Flips board for the opposite side by toggling side and mirroring the
	 * coordinates of every move stored in the history.
	 */
	final void flipBoard() {
		side = -side;
		for (int index = 0; index < historySize; index++) {
			currentMove = (Move) moveHistory.elementAt(0);
			currentMove.fromRow = mirrorX(currentMove.fromRow);
			currentMove.fromCol = mirrorY(currentMove.fromCol);
			currentMove.toRow = mirrorX(currentMove.toRow);
			currentMove.toCol = mirrorY(currentMove.toCol);
			moveHistory.removeElementAt(0);
			moveHistory.addElement(currentMove);
		}
	}

	/**
	 * Restores the board up to a history entry index by rebuilding the
	 * initial setup for the current side, then replays every recorded move
	 * from 0 to the given index inclusive.
	 */
	final void restoreTo(final int n) {
		final int u = side;
		int row, col;
		for (col = 0; col < 9; col++) {
			for (row = 0; row < 10; row++) {
				board[row][col] = 0;
			}
		}
		// piece codes: 1 chariot, 2 horse, 3 cannon, 4 general, 5 advisor,
		// 6 elephant, 7 soldier; the sign tells the side
		if (u == 1) {
			board[0][8] = -1;
			board[0][0] = -1;
			board[0][7] = -2;
			board[0][1] = -2;
			board[0][6] = -6;
			board[0][2] = -6;
			board[0][5] = -5;
			board[0][3] = -5;
			board[0][4] = -4;
			board[2][7] = -3;
			board[2][1] = -3;
			board[3][8] = -7;
			board[3][6] = -7;
			board[3][4] = -7;
			board[3][2] = -7;
			board[3][0] = -7;
			board[6][8] = 7;
			board[6][6] = 7;
			board[6][4] = 7;
			board[6][2] = 7;
			board[6][0] = 7;
			board[9][8] = 1;
			board[9][0] = 1;
			board[9][7] = 2;
			board[9][1] = 2;
			board[9][6] = 6;
			board[9][2] = 6;
			board[9][5] = 5;
			board[9][3] = 5;
			board[9][4] = 4;
			board[7][7] = 3;
			board[7][1] = 3;
		} else if (u == -1) {
			board[0][8] = 1;
			board[0][0] = 1;
			board[0][7] = 2;
			board[0][1] = 2;
			board[0][6] = 6;
			board[0][2] = 6;
			board[0][5] = 5;
			board[0][3] = 5;
			board[0][4] = 4;
			board[2][7] = 3;
			board[2][1] = 3;
			board[3][8] = 7;
			board[3][6] = 7;
			board[3][4] = 7;
			board[3][2] = 7;
			board[3][0] = 7;
			board[6][8] = -7;
			board[6][6] = -7;
			board[6][4] = -7;
			board[6][2] = -7;
			board[6][0] = -7;
			board[9][8] = -1;
			board[9][0] = -1;
			board[9][7] = -2;
			board[9][1] = -2;
			board[9][6] = -6;
			board[9][2] = -6;
			board[9][5] = -5;
			board[9][3] = -5;
			board[9][4] = -4;
			board[7][7] = -3;
			board[7][1] = -3;
		} else {
			for (row = 0; row < 10; row++) {
				for (col = 0; col < 9; col++) {
					board[row][col] = 0;
				}
			}
		}
		lastIndex = -1;
		for (int index = 0; index <= n; index++) {
			final Move move = (Move) moveHistory.elementAt(index);
			final int x = move.fromRow;
			final int y = move.fromCol;
			final int begin = move.toRow;
			final int end = move.toCol;
			board[begin][end] = board[x][y];
			board[x][y] = 0;
			lastIndex++;
		}
	}

}
