package com.valsaren.game.xq.callback;

/**
 * The board the rules move on and the screen draws: 10 rows of 9 columns, row 0 at the top.
 * 1 chariot, 2 horse, 3 cannon, 4 general, 5 advisor, 6 elephant, 7 soldier; positive for the
 * side that moves first, negative for the other, 0 for an empty point.
 */
public interface BoardLayout {
	int[][] board = new int[10][9];
}
