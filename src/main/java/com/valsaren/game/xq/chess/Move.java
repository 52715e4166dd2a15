/*
 * Holds one move's from and to squares as row and column numbers.
 */
package com.valsaren.game.xq.chess;

/**
 * 移动
 */
public final class Move {
    int fromCol;
    int fromRow;
    int toRow;
    int toCol;

    Move() {
    }
}
