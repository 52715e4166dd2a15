/*
 * Holds a board cell's column and row, with index -1 and unselected at creation.
 */
package com.valsaren.game.xq.board;

public final class Square {

	public Square(final int column, final int row) {

		this.column = column;
		this.row = row;
		this.index = -1;
		this.selected = false;
	}

	public int column;
	public int row;
	public int index;
	public boolean selected;

}
