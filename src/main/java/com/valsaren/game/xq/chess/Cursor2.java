/*
 * Holds a board position as col and row, plus an index that starts at -1 and a marked flag that
 * starts false.
 */
package com.valsaren.game.xq.chess;

/**
 * 游标
 */
public final class Cursor2 {
    public int     col;
    public int     index;
    public boolean marked;
    public int     row;

    public Cursor2(int col, int row) {
        this.col = col;
        this.row = row;
        this.index = -1;
        this.marked = false;
    }
}
