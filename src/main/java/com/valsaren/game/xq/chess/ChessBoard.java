/*
 * Keeps the move record of a two-sided board game and rebuilds the 10-row, 9-column board reached
 * through BoardData. addMove and undoMove append to and drop from a Vector of Move objects and
 * keep moveCount equal to its size. flip turns the whole record 180 degrees and reverses side.
 * setupLayout puts down the opening position for side 1 or -1, then replays a prefix of the record
 * and leaves moveIndex on the last replayed move.
 */
package com.valsaren.game.xq.chess;

import java.util.Vector;

import com.valsaren.game.xq.engine.BoardData;

public final class ChessBoard implements BoardData {
    Move   current;
    Vector moves;
    int historyMark = 0;
    int moveCount;
    int moveIndex;
    // 布局方向：1 或 -1
    int side;

    /**
     * ChessBoard 构造函数
     */
    public ChessBoard() {
        this.current = new Move();
        this.moves = new Vector();
        this.historyMark = 0;

        for (int row = 0; row < 10; ++row) {
            for (int col = 0; col < 9; ++col) {
                board[row][col] = 0;
            }
        }

        this.current.fromRow = -1;
        this.current.fromCol = -1;
        this.current.toRow = -1;
        this.current.toCol = -1;
        this.moveIndex = -1;
        this.moveCount = 0;
    }

    /**
     * Maps 0..9 to 9 - value, so 0 becomes 9 and 3 becomes 6; anything outside that range gives
     * -1. flip applies it to row numbers.
     */
    static int mirrorColumn(int value) {
        return value >= 0 && value <= 9?9 - value:-1;
    }

    /**
     * Maps 0..8 to 8 - value, so 1 becomes 7; anything outside that range gives -1. flip applies
     * it to column numbers.
     */
    static int mirrorRow(int value) {
        return value >= 0 && value <= 8?8 - value:-1;
    }

    final void clearMoves() {
        this.moves.removeAllElements();
        this.moveIndex = -1;
        this.moveCount = 0;
    }

    final void addMove(int fromRow, int fromCol, int toRow, int toCol) {
        this.current = new Move();
        this.current.fromRow = fromRow;
        this.current.fromCol = fromCol;
        this.current.toRow = toRow;
        this.current.toCol = toCol;
        this.moves.addElement(this.current);
        this.moveCount = this.moves.size();
    }

    /**
     * Needs at least one recorded move. moveIndex is not changed here.
     */
    final void undoMove() {
        this.moves.removeElementAt(this.moves.size() - 1);
        this.moveCount = this.moves.size();
    }

    /**
     * Rotates each recorded move 180 degrees, so a move from (row 0, col 1) to (row 2, col 2)
     * becomes (9, 7) to (7, 6).
     */
    final void flip() {
        this.side = -this.side;

        // Each pass takes the head, mirrors it and appends it to the tail. Because moveCount
        // equals moves.size(), after moveCount passes every move has been mirrored once and the
        // original order is restored.
        for(int i = 0; i < this.moveCount; ++i) {
            this.current = (Move)this.moves.elementAt(0);
            this.current.fromRow = mirrorColumn(this.current.fromRow);
            this.current.fromCol = mirrorRow(this.current.fromCol);
            this.current.toRow = mirrorColumn(this.current.toRow);
            this.current.toCol = mirrorRow(this.current.toCol);
            this.moves.removeElementAt(0);
            this.moves.addElement(this.current);
        }

    }

    final void setupLayout(int lastMove) {
        int layoutSide = this.side;

        for(int col = 0; col < 9; ++col) {
            for(int row = 0; row < 10; ++row) {
                board[row][col] = 0;
            }
        }

        // Side 1 puts negative codes on rows 0 to 3 and positive codes on rows 6 to 9, and side -1
        // swaps the signs. Any other side, including the default 0 before side is assigned, leaves
        // the board empty.
        if(layoutSide == 1) {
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
        } else if(layoutSide == -1) {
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
            for(int row = 0; row < 10; ++row) {
                for(int col = 0; col < 9; ++col) {
                    board[row][col] = 0;
                }
            }
        }

        // Starting at -1 means that after replaying moves 0..lastMove, moveIndex equals lastMove.
        // A lastMove of -1 replays nothing and shows the opening position, and lastMove must be
        // below moves.size().
        this.moveIndex = -1;

        // 重放记录中的前 lastMove + 1 步
        for(int step = 0; step <= lastMove; ++step) {
            Move move = (Move)this.moves.elementAt(step);
            int fromRow = move.fromRow;
            int fromCol = move.fromCol;
            int toRow = move.toRow;
            int toCol = move.toCol;
            // The moving code overwrites whatever sits on the target square, then the source
            // square is emptied; the replay does no legality check.
            board[toRow][toCol] = board[fromRow][fromCol];
            board[fromRow][fromCol] = 0;
            ++this.moveIndex;
        }

    }
}
