/*
 * Runs the rules and network state of one Xiangqi table on the 10×9 grid BoardLayout.board,
 * reached here as the unqualified board, with rows 0–9, columns 0–8, piece kinds 1–7 and the sign
 * giving the colour. initBoard lays out the opening with the pieces whose sign equals its argument
 * at the bottom, and callers pass currentSide for it. canPieceMove judges a move by the bottom
 * side's rules when skipSafety is true and by the top side's when false, and it plays a legal move
 * onto the grid unless quickCheck is set. makeMove tests a local move with canMoveTo and
 * isMoveSafe, keeps it, tracks repeated check and sends it in side-1 orientation, while
 * isCheckmate and leavesGeneralAttacked trial moves on the shared grid and put the squares back.
 * sendSnapshot and receiveSnapshot carry the game state between seats as a flat vector whose order
 * both must keep, and receiveSnapshot and undoMove rebuild the grid from history.
 */
package com.valsaren.game.xq.board;

import com.valsaren.game.xq.callback.BoardLayout;
import java.util.Vector;
import tvgame.core.GameController;
import tvgame.core.PlayerInfo;
import tvgame.net.Packet;
import tvgame.net.Protocol;

/**
 * Interface fields are static, so every instance reads and writes the same grid; two games alive
 * in one process would share one set of pieces.
 */
public final class XiangqiGame implements BoardLayout {
    /**
     * Owner screen; makeMove plays its move sound through screen.app, so this must be set before
     * the first legal move.
     */
    public XiangqiScreen screen;
    /**
     * Indexed by seat, 0 or 1; reset reads players[1 − side] to decide hasOpponent.
     */
    public PlayerInfo[] players = new PlayerInfo[2];
    /**
     * This seat's index, 0 or 1. It sets the order of the paired values in snapshots, and turn
     * compares against it.
     */
    public int side;
    /**
     * Set by makeMove when a move would leave the own general attacked and it is not mate; cleared
     * by a move that passes that test, by reset and by the constructor.
     */
    public boolean needsRefresh = false;

    /**
     * Carried unchanged through snapshots as the last fixed value before the moves.
     */
    public int sequence = 1;
    /**
     * Set to 0 by canPieceMove for general moves and for every move that passes the piece rules.
     */
    public int moveWarning = 0;

    /**
     * Rules agreed for the table: firstSide, timeLimit, stepTime, undoAllowed and swapSides travel
     * in snapshots, and reset starts both step times from stepTime.
     */
    ClockState clock = new ClockState();

    public int timer;

    /**
     * Holds 204 or 404 for this seat, 206 or 406 for the other seat, or 1000 for none after
     * receiveSnapshot; only the two pairs travel in snapshots, as a seat index.
     */
    public int moveFlag;
    public int lastStep;

    /**
     * Sent and received unchanged in snapshots, right after the four times.
     */
    public int moveCount;

    /**
     * True while it is this seat's move; receiveSnapshot derives it from the sender's first value,
     * and makeMove and a found mate clear it.
     */
    public boolean isMine;
    public boolean replaying;
    public boolean waitingAck;
    public boolean gameOver;

    /**
     * Seat index whose move it is: makeMove sets the seat opposite the packet's seat,
     * receiveSnapshot sets side or 1 − side, and reset sets −1.
     */
    public int turn;
    public boolean hasSelection;
    /**
     * Highlight of the last move as this screen sees it; −5 hides it, and −1 appears in toRow and
     * toCol only for a moment inside makeMove.
     */
    public int toCol = -1;
    public int toRow = -1;
    public int fromCol = -1;
    public int fromRow = -1;
    public boolean checked;
    /**
     * Sign of the pieces at the bottom: 1 or −1 in play, 0 after reset. At 0 the grid is empty,
     * isInCheck finds nothing and isCheckmate tries no move and reports mate.
     */
    public int currentSide = 0;
    /**
     * Counts moves sent from here or takes the value from a snapshot; undoMove takes 2 off and
     * floors at 0.
     */
    public int moveNumber = 0;

    /**
     * Incremented each time makeMove reports a long run of repeated checks; travels in snapshots.
     */
    int checkCount = 0;
    int flagValue = 0;
    int extraFlag = 0;
    /**
     * Reset to 0 by reset and carried through snapshots in an order chosen by side.
     */
    int winCount = 0;
    int loseCount = 0;
    int drawCount = 0;
    /** Board cursor of the screen; -5 hides it. */
    public int cursorRow = -5;
    public int cursorCol = -5;
    /** Watching, not playing. */
    public boolean spectator;
    /** A dialog of the screen is open. */
    public boolean busy;
    /** The link to the server dropped. */
    public boolean disconnected;
    /** The own general is attacked. */
    public boolean inCheck;
    /** The rules have been agreed at this table. */
    public boolean settingsReady;
    public int ownOvertimeCount;
    public int opponentOvertimeCount;
    public String ownClockText = "";
    public String opponentClockText = "";

    /**
     * Elapsed-time texts, both set back to "00-00" by reset.
     */
    public String elapsedA = "00-00";
    public String elapsedB = "00-00";
    /**
     * Game times start at 0 and step times at clock.stepTime on reset; snapshots send them by seat
     * so each reader can map them to own and opponent.
     */
    public int opponentGameTime;
    public int ownGameTime;
    public int opponentStepTime;
    public int ownStepTime;

    /**
     * Move list kept in side-1 orientation, because makeMove flips side −1 moves before recording;
     * receiveSnapshot and undoMove rebuild the grid from it through restoreTo.
     */
    ChessBoard history = new ChessBoard();
    /**
     * Set by reset from whether players[1 − side] is filled.
     */
    public boolean hasOpponent;

    /**
     * Repeat-check tracking: the value and square of the last piece found giving check, and how
     * many checks in a row that piece has given from that square onward.
     */
    int lastPiece;
    int repeatCount;
    int lastCol;
    int lastRow;

    /**
     * Set from Room.gameMode == 2 in the constructor. In this mode isCheckmate sends no packet and
     * receiveSnapshot stops early on an empty history.
     */
    public boolean multiplayer;
    public boolean drawOffered;

    /**
     * 600 at start and after reset, 601 after isCheckmate finds mate outside multiplayer mode, 603
     * after a long run of repeated checks.
     */
    public int statusCode;
    /**
     * 700 at start and after reset.
     */
    public int timeoutCode;

    /**
     * Starts with the highlight hidden and the default status codes; screen, players, side and
     * currentSide are not set here.
     */
    public XiangqiGame() {
        this.toCol = -5;
        this.toRow = -5;
        this.fromCol = -5;
        this.fromRow = -5;
        this.multiplayer = false;
        // Room.gameMode is read only here, so a later change of mode does not reach an existing
        // instance.
        if (tvgame.room.Room.gameMode == 2) {
            this.multiplayer = true;
        }
        this.needsRefresh = false;
        this.statusCode = 600;
        this.timeoutCode = 700;
        this.replaying = false;
        this.waitingAck = false;
    }

    /**
     * Clears the grid and, for side 1 or −1, lays the opening with the pieces of sign side on rows
     * 6–9 and the others on rows 0–3; any other value leaves the grid empty. Example: side 1 puts
     * chariots 1 on (9,0) and (9,8) and the general 4 on (9,4).
     */
    public static void initBoard(int side) {
        int i;
        // Both clearing loops cover 10 rows by 9 columns; this one walks columns outside and rows
        // inside, so board[j][i] is still board[row][col].
        for (i = 0; i < 9; i++) {
            int j = 0;
            while (j < 10) {
                BoardLayout.board[j][i] = 0;
                j++;
            }
        }
        // Back rank from column 0 reads 1, 2, 6, 5, 4, 5, 6, 2, 1; cannons 3 stand on columns 1
        // and 7 of rows 2 and 7, and soldiers 7 on columns 0, 2, 4, 6 and 8 of rows 3 and 6.
        if (side == 1) {
            BoardLayout.board[0][8] = BoardLayout.board[0][0] = -1;
            BoardLayout.board[0][7] = BoardLayout.board[0][1] = -2;
            BoardLayout.board[0][6] = BoardLayout.board[0][2] = -6;
            BoardLayout.board[0][5] = BoardLayout.board[0][3] = -5;
            BoardLayout.board[0][4] = -4;
            BoardLayout.board[2][7] = BoardLayout.board[2][1] = -3;
            // Each pair of writes sets two soldier squares, and a square written twice gets the
            // same value, so row 3 ends with −7 on columns 0, 2, 4, 6 and 8.
            int[] iArr = BoardLayout.board[3];
            BoardLayout.board[3][0] = -7;
            iArr[2] = -7;
            iArr = BoardLayout.board[3];
            BoardLayout.board[3][2] = -7;
            iArr[4] = -7;
            iArr = BoardLayout.board[3];
            BoardLayout.board[3][4] = -7;
            iArr[6] = -7;
            iArr = BoardLayout.board[3];
            BoardLayout.board[3][6] = -7;
            iArr[8] = -7;
            iArr = BoardLayout.board[6];
            BoardLayout.board[6][0] = 7;
            iArr[2] = 7;
            iArr = BoardLayout.board[6];
            BoardLayout.board[6][2] = 7;
            iArr[4] = 7;
            iArr = BoardLayout.board[6];
            BoardLayout.board[6][4] = 7;
            iArr[6] = 7;
            iArr = BoardLayout.board[6];
            BoardLayout.board[6][6] = 7;
            iArr[8] = 7;
            BoardLayout.board[9][8] = BoardLayout.board[9][0] = 1;
            BoardLayout.board[9][7] = BoardLayout.board[9][1] = 2;
            BoardLayout.board[9][6] = BoardLayout.board[9][2] = 6;
            BoardLayout.board[9][5] = BoardLayout.board[9][3] = 5;
            BoardLayout.board[9][4] = 4;
            BoardLayout.board[7][7] = BoardLayout.board[7][1] = 3;
        } else if (side == -1) {
            BoardLayout.board[0][8] = BoardLayout.board[0][0] = 1;
            BoardLayout.board[0][7] = BoardLayout.board[0][1] = 2;
            BoardLayout.board[0][6] = BoardLayout.board[0][2] = 6;
            BoardLayout.board[0][5] = BoardLayout.board[0][3] = 5;
            BoardLayout.board[0][4] = 4;
            BoardLayout.board[2][7] = BoardLayout.board[2][1] = 3;
            int[] iArr = BoardLayout.board[3];
            BoardLayout.board[3][0] = 7;
            iArr[2] = 7;
            iArr = BoardLayout.board[3];
            BoardLayout.board[3][2] = 7;
            iArr[4] = 7;
            iArr = BoardLayout.board[3];
            BoardLayout.board[3][4] = 7;
            iArr[6] = 7;
            iArr = BoardLayout.board[3];
            BoardLayout.board[3][6] = 7;
            iArr[8] = 7;
            iArr = BoardLayout.board[6];
            BoardLayout.board[6][0] = -7;
            iArr[2] = -7;
            iArr = BoardLayout.board[6];
            BoardLayout.board[6][2] = -7;
            iArr[4] = -7;
            iArr = BoardLayout.board[6];
            BoardLayout.board[6][4] = -7;
            iArr[6] = -7;
            iArr = BoardLayout.board[6];
            BoardLayout.board[6][6] = -7;
            iArr[8] = -7;
            BoardLayout.board[9][8] = BoardLayout.board[9][0] = -1;
            BoardLayout.board[9][7] = BoardLayout.board[9][1] = -2;
            BoardLayout.board[9][6] = BoardLayout.board[9][2] = -6;
            BoardLayout.board[9][5] = BoardLayout.board[9][3] = -5;
            BoardLayout.board[9][4] = -4;
            BoardLayout.board[7][7] = BoardLayout.board[7][1] = -3;
        } else {
            i = 0;
            while (i < 10) {
                int j = 0;
                while (j < 9) {
                    BoardLayout.board[i][j] = 0;
                    j++;
                }
                i++;
            }
        }
    }

    /**
     * Bounds check, then the bottom side's piece rules. With quickCheck false a legal move is
     * played onto the grid, so a caller that only asks must restore both squares, as makeMove
     * does.
     */
    private boolean canMoveTo(int srcR, int srcC, int dstR, int dstC) {
        if (dstC < 0 || dstR < 0 || dstC > 8 || dstR > 9) {
            return false;
        }
        return canPieceMove(srcR, srcC, dstR, dstC, true, false);
    }

    /**
     * Plays the move, searches for a piece that can take side's general in the bottom palace, rows
     * 7–9 and columns 3–5, under the top side's rules, then restores both squares. Returns true
     * when such an attacker exists.
     */
    private boolean leavesGeneralAttacked(int srcR, int srcC, int dstR, int dstC, int side) {
        boolean checked = false;
        boolean found = false;
        int r, c;
        // Saved before the trial play and written back at the end whether or not the move was
        // legal.
        int savedDst = board[dstR][dstC];
        int savedSrc = board[srcR][srcC];
        // An illegal move is not played, and the attack test then runs on the unchanged grid.
        this.canPieceMove(srcR, srcC, dstR, dstC, true, false);
        if (side == 1) {
            // side 1 looks for the positive general 4; side −1 looks for −4 in the same bottom
            // palace.
            for (r = 7; r < 10; r++) {
                c = 3;
                while (c < 6) {
                    if (board[r][c] == 4) {
                        int attackerRow = 0;
                        while (attackerRow < 10) {
                            int attackerCol = 0;
                            while (attackerCol < 9) {
                                // With quickCheck false a legal capture is played here; the next
                                // two lines move the attacker back to its square and put the
                                // general back, so the grid returns to the trial position.
                                if (this.canPieceMove(attackerRow, attackerCol, r, c, false, false)) {
                                    board[attackerRow][attackerCol] = board[r][c];
                                    board[r][c] = 4;
                                    // One attacker is enough; found ends the column and row scans.
                                    checked = true;
                                }
                                if (checked) {
                                    found = true;
                                    break;
                                }
                                attackerCol++;
                            }
                            if (!found) {
                                attackerRow++;
                                continue;
                            }
                            break;
                        }
                        if (found) break;
                    }
                    c++;
                }
            }
        } else if (side == -1) {
            r = 7;
            while (r < 10) {
                c = 3;
                while (c < 6) {
                    if (board[r][c] == -4) {
                        int attackerRow = 0;
                        while (attackerRow < 10) {
                            int attackerCol = 0;
                            while (attackerCol < 9) {
                                if (this.canPieceMove(attackerRow, attackerCol, r, c, false, false)) {
                                    board[attackerRow][attackerCol] = board[r][c];
                                    board[r][c] = -4;
                                    checked = true;
                                }
                                if (checked) {
                                    found = true;
                                    break;
                                }
                                attackerCol++;
                            }
                            if (!found) {
                                attackerRow++;
                                continue;
                            }
                            break;
                        }
                        if (found) break;
                    }
                    c++;
                }
                if (found) break;
                r++;
            }
        }
        // canPieceMove only touched these two squares, so writing them back also undoes the trial
        // move.
        board[srcR][srcC] = savedSrc;
        board[dstR][dstC] = savedDst;
        return checked;
    }

    /**
     * Empties the board and restarts both clocks: game times from 0, step times from
     * clock.stepTime. side must be 0 or 1, because players[1 − side] is indexed with it.
     */
    final void reset() {
        this.winCount = 0;
        this.loseCount = 0;
        this.toCol = -5;
        this.toRow = -5;
        this.fromCol = -5;
        this.fromRow = -5;
        this.turn = -1;
        // Cleared with the other flags so no stale refusal carries into the new game.
        this.needsRefresh = false;
        this.statusCode = 600;
        this.timeoutCode = 700;
        this.checked = false;
        this.opponentGameTime = 0;
        this.ownGameTime = 0;
        // Both step clocks restart from the agreed step time, while both game clocks restart from
        // 0.
        this.opponentStepTime = this.clock.stepTime;
        this.ownStepTime = this.clock.stepTime;
        this.elapsedA = "00-00";
        this.elapsedB = "00-00";
        this.currentSide = 0;
        // 0 matches neither side in initBoard, so this leaves the grid empty.
        initBoard(0);
        this.gameOver = false;
        this.hasSelection = false;
        this.isMine = false;
        this.drawOffered = false;
        // A null entry means no one is seated opposite.
        if (this.players[1 - this.side] == null) {
            this.hasOpponent = false;
        } else {
            this.hasOpponent = true;
        }
        this.waitingAck = false;
    }

    /**
     * Tries a move for the side at the bottom of the board. If the piece rules forbid it, the
     * highlight goes back to -5 and nothing is sent. If it is legal but leaves the own general
     * attacked, isCheckmate decides, and when it is not mate needsRefresh is set. Otherwise the
     * move stays on the board, repeated check is tracked, and the move is sent and recorded.
     */
    public final void makeMove(int srcRow, int srcCol, int dstRow, int dstCol) {
        boolean valid;
        boolean save = true;
        // Saved so the trial play inside canMoveTo can be undone before the safety test runs on
        // the original grid.
        int tmpSrc = board[srcRow][srcCol];
        int tmpDst = board[dstRow][dstCol];
        if (this.canMoveTo(srcRow, srcCol, dstRow, dstCol)) {
            board[srcRow][srcCol] = tmpSrc;
            board[dstRow][dstCol] = tmpDst;
            // isMoveSafe plays the move again itself and restores these squares before returning.
            save = this.isMoveSafe(srcRow, srcCol, dstRow, dstCol, this.currentSide);
        }
        // When canMoveTo refused the move, save is still true and the move is refused instead by
        // the second canMoveTo below.
        if (!save) {
            if (this.isCheckmate()) {
                return;
            }
            this.needsRefresh = true;
            valid = false;
        } else {
            this.needsRefresh = false;
            // This second call plays the move onto the grid for good.
            valid = this.canMoveTo(srcRow, srcCol, dstRow, dstCol);
        }
        if (valid) {
            Packet msg;
            // The enemy general has the sign opposite currentSide and stands in the top palace; if
            // it is not found, kingRow and kingCol stay 0 and the check test aims at (0,0).
            int target = this.currentSide == 1 ? -4 : 4;
            int kingCol = 0;
            int kingRow = 0;
            for (int r = 0; r < 3; r++) {
                for (int c = 3; c < 6; c++) {
                    if (board[r][c] == target) {
                        kingCol = c;
                        kingRow = r;
                    }
                }
            }
            boolean inCheck = false;
            for (int i = 0; i < 10; i++) {
                for (int j = 0; j < 9; j++) {
                    // quickCheck true, so looking for check does not change the board. The mover's
                    // pieces are the bottom side's, so skipSafety true applies their rules.
                    inCheck = this.canPieceMove(i, j, kingRow, kingCol, true, true);
                    if (inCheck) {
                        // The streak grows when the same piece value gives check again after
                        // moving off the square where the previous check was found. Example: a
                        // chariot checks from (4,4), so lastRow and lastCol become 4; its next
                        // move from (4,4) that checks again raises repeatCount from 0 to 1.
                        if (this.lastPiece == board[i][j]) {
                            if (this.lastRow != srcRow || this.lastCol != srcCol) {
                                this.repeatCount = 0;
                            } else {
                                this.repeatCount++;
                            }
                        } else {
                            this.repeatCount = 0;
                        }
                        this.lastPiece = board[i][j];
                        this.lastRow = i;
                        this.lastCol = j;
                        // Only the first checker found in row-major order is tracked.
                        break;
                    }
                }
                if (inCheck) {
                    break;
                }
            }
            // A move that gives no check ends the streak.
            if (!inCheck) {
                this.repeatCount = 0;
                this.lastRow = 0;
                this.lastCol = 0;
            }
            // Overwritten a few lines below with the real target; −1 holds only while the packet
            // is built.
            this.toRow = -1;
            this.toCol = -1;
            this.isMine = false;
            msg = new Packet();
            GameController.getInstance().client.initPacket(msg, Protocol.GAME);
            // repeatCount reaches 3 on the fourth check in a row by one piece. The packet then
            // carries command 158, code −8 and argument 10 and goes out at once, by broadcast when
            // getRoomMode is 0 or less and by send otherwise; msg keeps command 158 for the send
            // further down.
            if (this.repeatCount >= 3) {
                msg.body.cmd = 158;
                msg.body.code = -8;
                msg.body.arg = 10;
                this.statusCode = 603;
                this.checkCount++;
                if (GameController.getInstance().client.getRoomMode() <= 0) {
                    GameController.getInstance().client.broadcast(msg);
                } else {
                    GameController.getInstance().client.send(msg);
                }
            } else {
                // Ordinary moves go out as command 162.
                msg.body.cmd = 162;
            }
            msg.body.fromCol = srcCol;
            msg.body.fromRow = srcRow;
            msg.body.toCol = dstCol;
            msg.body.toRow = dstRow;
            msg.body.kind = 1;
            // The local highlight keeps the squares as this screen shows them, before any flip.
            this.fromRow = srcRow;
            this.fromCol = srcCol;
            this.toRow = dstRow;
            this.toCol = dstCol;
            // Side −1 coordinates are turned half a circle so packets and history use side-1
            // orientation: row r becomes 9 − r and column c becomes 8 − c, e.g. (9,4) becomes
            // (0,4).
            if (this.currentSide == -1) {
                msg.body.fromCol = 9 - msg.body.fromCol - 1;
                msg.body.fromRow = 10 - msg.body.fromRow - 1;
                msg.body.toCol = 9 - msg.body.toCol - 1;
                msg.body.toRow = 10 - msg.body.toRow - 1;
            }
            // turn passes to the seat opposite msg.body.seat.
            this.turn = 1 - msg.body.seat;
            this.moveNumber++;
            GameController.getInstance().client.send(msg);
            // The flipped coordinates are recorded, matching what the peer receives and what
            // sendSnapshot later lists.
            this.history.recordMove(msg.body.fromRow, msg.body.fromCol, msg.body.toRow, msg.body.toCol);
            this.screen.app.playSound("ZhongGuoXiangQi/sound/play.wav");
            return;
        }
        // Reached when the move was refused or found unsafe; −5 hides the target highlight.
        this.toCol = -5;
        this.toRow = -5;
    }

    /**
     * Replies to the sender and route of msg with command 10825, carrying the whole game state.
     * The argument order is a contract with receiveSnapshot: any value added, dropped or moved here must
     * change there as well.
     */
    final void sendSnapshot(Packet msg) {
        Packet save = new Packet();
        GameController.getInstance().client.initPacket(save, Protocol.GAME);
        // The reply goes back to the requester: same sender id, copied route and the request's arg
        // echoed.
        save.senderId = msg.senderId;
        GameController.getInstance();
        GameController.copyRoute(msg.route, save.route);
        save.body.arg = msg.body.arg;
        save.body.cmd = 10825;
        Vector args = save.body.params;
        // Tells the reader whose move it is: currentSide when it is this seat's move, its negation
        // otherwise; receiveSnapshot compares it with its own currentSide.
        if (this.isMine) {
            args.addElement(this.currentSide);
        } else {
            args.addElement(-this.currentSide);
        }
        // The order of the cursor pair depends on side, and receiveSnapshot reads it by the same rule. A
        // side-0 writer and a side-1 reader therefore swap winCount and loseCount.
        if (this.side == 0) {
            args.addElement(this.winCount);
            args.addElement(this.loseCount);
        } else {
            args.addElement(this.loseCount);
            args.addElement(this.winCount);
        }
        // Clock settings and moveNumber go in one fixed order for either side.
        args.addElement(this.clock.firstSide);
        args.addElement(this.clock.timeLimit);
        args.addElement(this.clock.stepTime);
        args.addElement(this.moveNumber);
        // Both orientations are sent. receiveSnapshot keeps the first when its side is 0 and the second
        // otherwise. For example, a side-0 writer with currentSide 1 sends 1, −1, and a side-1
        // reader takes −1.
        if (this.side == 0) {
            args.addElement(this.currentSide);
            args.addElement(-this.currentSide);
        } else {
            args.addElement(-this.currentSide);
            args.addElement(this.currentSide);
        }
        // undoAllowed goes out inverted, 0 for true and 1 for false; swapSides below is coded the
        // same way.
        if (this.clock.undoAllowed) {
            args.addElement(0);
        } else {
            args.addElement(1);
        }
        if (this.clock.swapSides) {
            args.addElement(0);
        } else if (!this.clock.swapSides) {
            args.addElement(1);
        }
        // The moveFlag pairs go out as an absolute seat index: 204 and 404 give this seat's side,
        // 206 and 406 the other side, and −1 means none. receiveSnapshot maps the index back against its
        // own side, so between seats with different side values 204 arrives as 206.
        if (this.moveFlag == 204 || this.moveFlag == 206) {
            if (this.moveFlag == 206) {
                args.addElement(1 - this.side);
            } else {
                args.addElement(this.side);
            }
        } else {
            args.addElement(-1);
        }
        if (this.moveFlag == 404 || this.moveFlag == 406) {
            if (this.moveFlag == 406) {
                args.addElement(1 - this.side);
            } else {
                args.addElement(this.side);
            }
        } else {
            args.addElement(-1);
        }
        // Sent as stored, in the order receiveSnapshot reads them.
        args.addElement(this.flagValue);
        args.addElement(this.checkCount);
        args.addElement(this.extraFlag);
        // The four times go out by seat, seat 0 first, each as game time then step time, so that
        // every reader maps them to its own side.
        if (this.side == 0) {
            args.addElement(this.ownGameTime);
            args.addElement(this.ownStepTime);
        }
        args.addElement(this.opponentGameTime);
        args.addElement(this.opponentStepTime);
        if (this.side != 0) {
            args.addElement(this.ownGameTime);
            args.addElement(this.ownStepTime);
        }
        args.addElement(this.moveCount);
        args.addElement(this.sequence);
        // Moves follow as four values each, fromRow, fromCol, toRow, toCol, in the orientation
        // history holds. receiveSnapshot consumes them until the vector is empty.
        Move move = new Move();
        int p = this.history.historySize;
        int i = 0;
        while (i < p) {
            if (i < this.history.historySize) {
                move = (Move) this.history.moveHistory.elementAt(i);
            } else {
                move = null;
            }
            args.addElement(move.fromRow);
            args.addElement(move.fromCol);
            args.addElement(move.toRow);
            args.addElement(move.toCol);
            i++;
        }
        GameController.getInstance().client.send(save);
    }

    /**
     * True when the own general (at the bottom) is attacked by the other side's pieces.
     */
    final boolean isInCheck() {
        // general is 4 or −4 by currentSide; with currentSide 0 it is 0 and no square matches, so
        // the result is false.
        int general = 4 * this.currentSide;
        for (int r = 7; r < 10; r++) {
            for (int c = 3; c < 6; c++) {
                if (general != 0 && board[r][c] == general) {
                    for (int r2 = 0; r2 < 10; r2++) {
                        for (int c2 = 0; c2 < 9; c2++) {
                            // A negative product picks opposing pieces only; skipSafety false
                            // applies the top side's rules, and quickCheck true leaves the grid
                            // untouched.
                            if (board[r2][c2] * general < 0 && this.canPieceMove(r2, c2, r, c, false, true)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * True when the move leaves the general of side unattacked, the opposite of leavesGeneralAttacked.
     */
    final boolean isMoveSafe(int fromRow, int fromCol, int toRow, int toCol, int side) {
        return !this.leavesGeneralAttacked(fromRow, fromCol, toRow, toCol, side);
    }

    /**
     * Judges one move by the bottom side's rules when skipSafety is true or the top side's when
     * false, then refuses it if it would open the file between the two generals. A true result
     * with quickCheck false also plays the move, the destination taking the piece and the source
     * becoming 0. A null move, a square off the board, an empty source or a same-sign target gives
     * false.
     */
    public final boolean canPieceMove(int srcR, int srcC, int dstR, int dstC, boolean skipSafety, boolean quickCheck) {
        boolean check = true;
        if (srcR == dstR && srcC == dstC) {
            check = false;
        } else if (dstC < 0 || dstR < 0 || dstC > 8 || dstR > 9) {
            check = false;
        } else if (srcC < 0 || srcR < 0 || srcC > 8 || srcR > 9) {
            check = false;
        } else {
            int piece = board[srcR][srcC];
            if (piece == 0) {
                check = false;
            } else {
                int color = 0;
                if (piece > 0) {
                    color = 1;
                } else if (piece < 0) {
                    color = -1;
                } else {
                    return false;
                }
                // The product is positive only for a same-sign target; an empty square gives 0 and
                // an opposing piece a negative value, so captures pass.
                if (board[dstR][dstC] * color > 0) {
                    check = false;
                } else {
                    int i;
                    int blockCount;

                    // Rook / Chariot
                    if (piece == 1 || piece == -1) {
                        if (srcC != dstC && dstR != srcR) {
                            check = false;
                        } else if (srcR != dstR) {
                            if (srcR > dstR) {
                                for (i = dstR + 1; i < srcR; i++) {
                                    if (board[i][srcC] != 0) { check = false; break; }
                                }
                            } else {
                                for (i = srcR + 1; i < dstR; i++) {
                                    if (board[i][srcC] != 0) { check = false; break; }
                                }
                            }
                        } else if (srcC > dstC) {
                            for (i = dstC + 1; i < srcC; i++) {
                                if (board[srcR][i] != 0) { check = false; break; }
                            }
                        } else {
                            for (i = srcC + 1; i < dstC; i++) {
                                if (board[srcR][i] != 0) { check = false; break; }
                            }
                        }
                    }

                    // Horse
                    if (piece == 2 || piece == -2) {
                        if (Math.abs(srcC - dstC) > 2 || Math.abs(srcR - dstR) > 2) {
                            check = false;
                        } else if (Math.abs(srcR - dstR) == 2) {
                            if (Math.abs(srcC - dstC) != 1) {
                                check = false;
                            } else if (srcR > dstR) {
                                if (board[srcR - 1][srcC] != 0) check = false;
                            } else if (board[srcR + 1][srcC] != 0) {
                                check = false;
                            }
                        } else if (Math.abs(srcC - dstC) != 2) {
                            check = false;
                        } else if (Math.abs(srcR - dstR) != 1) {
                            check = false;
                        } else if (srcC > dstC) {
                            if (board[srcR][srcC - 1] != 0) check = false;
                        } else if (board[srcR][srcC + 1] != 0) {
                            check = false;
                        }
                    }

                    // Cannon
                    if (piece == 3 || piece == -3) {
                        if (srcC != dstC && dstR != srcR) {
                            check = false;
                        } else if (srcR != dstR) {
                            if (srcR > dstR) {
                                blockCount = 0;
                                for (i = dstR + 1; i < srcR; i++) {
                                    if (board[i][srcC] != 0) blockCount++;
                                }
                                if (blockCount > 1) {
                                    check = false;
                                } else if (blockCount == 1) {
                                    if (color * board[dstR][dstC] >= 0) check = false;
                                } else if (board[dstR][dstC] != 0) check = false;
                            } else {
                                blockCount = 0;
                                for (i = srcR + 1; i < dstR; i++) {
                                    if (board[i][srcC] != 0) blockCount++;
                                }
                                if (blockCount > 1) {
                                    check = false;
                                } else if (blockCount == 1) {
                                    if (color * board[dstR][dstC] >= 0) check = false;
                                } else if (board[dstR][dstC] != 0) check = false;
                            }
                        } else if (srcC > dstC) {
                            blockCount = 0;
                            for (i = dstC + 1; i < srcC; i++) {
                                if (board[srcR][i] != 0) blockCount++;
                            }
                            if (blockCount > 1) {
                                check = false;
                            } else if (blockCount == 1) {
                                if (color * board[dstR][dstC] >= 0) check = false;
                            } else if (board[dstR][dstC] != 0) check = false;
                        } else {
                            blockCount = 0;
                            for (i = srcC + 1; i < dstC; i++) {
                                if (board[srcR][i] != 0) blockCount++;
                            }
                            if (blockCount > 1) {
                                check = false;
                            } else if (blockCount == 1) {
                                if (color * board[dstR][dstC] >= 0) check = false;
                            } else if (board[dstR][dstC] != 0) check = false;
                        }
                    }

                    // General / King
                    if (piece == 4 || piece == -4) {
                        if (dstC < 3 || dstC > 5) {
                            check = false;
                        } else if (skipSafety) {
                            if (dstR < 7) check = false;
                        } else if (dstR > 2) {
                            check = false;
                        }

                        if (check) {
                            if (Math.abs(dstC - srcC) > 1 || Math.abs(dstR - srcR) > 1) {
                                check = false;
                            } else if (srcC != dstC && dstR != srcR) {
                                check = false;
                            } else {
                                this.moveWarning = 0;
                                int foundFacing = 0;
                                // Before the common test below, a general may not step onto an
                                // adjacent file where the opposing general stands with nothing
                                // between; with both generals on one file and one piece between, a
                                // capture along that file is refused too.
                                if (skipSafety) {
                                    for (int r = 0; r < 3; r++) {
                                        for (int c = 3; c < 6; c++) {
                                            // The sum is 0 only on the square of the opposing
                                            // general, whose value is the mover's negated.
                                            if (board[r][c] + board[srcR][srcC] != 0) continue;
                                            if (c == srcC + 1 || c == srcC - 1) {
                                                for (i = r + 1; i < srcR; i++) {
                                                    if (board[i][c] != 0) foundFacing++;
                                                    // One piece is enough to block that file, so the
                                                    // scan stops at the first.
                                                    if (foundFacing > 0) break;
                                                }
                                                if (foundFacing == 0 && dstC == c) {
                                                    return false;
                                                }
                                            } else if (c == srcC) {
                                                for (i = r + 1; i < srcR; i++) {
                                                    if (board[i][c] != 0) foundFacing++;
                                                }
                                                if (foundFacing == 1 && dstC == srcC && board[dstR][dstC] != 0) {
                                                    return false;
                                                }
                                            }
                                        }
                                    }
                                } else {
                                    // The top side's general looks down into the bottom palace the
                                    // same way.
                                    for (int r = 7; r < 10; r++) {
                                        for (int c = 3; c < 6; c++) {
                                            if (board[r][c] + board[srcR][srcC] != 0) continue;
                                            if (c == srcC + 1 || c == srcC - 1) {
                                                for (i = srcR + 1; i < r; i++) {
                                                    if (board[i][c] != 0) foundFacing++;
                                                    if (foundFacing > 0) break;
                                                }
                                                if (foundFacing == 0 && dstC == c) {
                                                    return false;
                                                }
                                            } else if (c == srcC) {
                                                for (i = srcR + 1; i < r; i++) {
                                                    if (board[i][c] != 0) foundFacing++;
                                                }
                                                if (foundFacing == 1 && dstC == srcC && board[dstR][dstC] != 0) {
                                                    return false;
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Advisor
                    if (piece == 5 || piece == -5) {
                        if (Math.abs(dstC - srcC) <= 1 && Math.abs(dstR - srcR) <= 1) {
                            if (dstC < 3 || dstC > 5) {
                                check = false;
                            } else if (skipSafety) {
                                if (dstR < 7) {
                                    check = false;
                                } else {
                                    check = dstR != srcR && dstC != srcC;
                                }
                            } else if (dstR > 2) {
                                check = false;
                            } else {
                                check = dstR != srcR && dstC != srcC;
                            }
                        } else {
                            check = false;
                        }
                    }

                    // Elephant
                    if (piece == 6 || piece == -6) {
                        if (skipSafety) {
                            if (dstR < 5) check = false;
                        } else if (dstR > 4) {
                            check = false;
                        }
                        if (check) {
                            if (Math.abs(srcC - dstC) != 2 || Math.abs(srcR - dstR) != 2) {
                                check = false;
                            } else if (board[(dstR + srcR) / 2][(dstC + srcC) / 2] != 0) {
                                check = false;
                            }
                        }
                    }

                    // Soldier / Pawn
                    if (piece == 7 || piece == -7) {
                        if (Math.abs(dstR - srcR) > 1 || Math.abs(dstC - srcC) > 1) {
                            check = false;
                        } else if (dstR != srcR && srcC != dstC) {
                            check = false;
                        } else if (skipSafety) {
                            if (dstR > srcR) {
                                check = false;
                            } else if (srcR > 4 && srcC != dstC) {
                                check = false;
                            }
                        } else if (srcR > dstR) {
                            check = false;
                        } else if (srcR < 5 && srcC != dstC) {
                            check = false;
                        }
                    }

                    // Common test for every move that passed its piece rules: take the first
                    // general in the bottom palace, look up its column in the top palace for the
                    // opposing general, and allow the move only if the file stays blocked. No
                    // opposing general on that column also allows it; with no general in the
                    // bottom palace blocked stays false and the move is refused.
                    if (check) {
                        boolean exposedToGen = false;
                        boolean blocked = false;
                        this.moveWarning = 0;
                        boolean foundGen = false;
                        for (int r = 7; r <= 9; r++) {
                            for (int c = 3; c <= 5; c++) {
                                if (board[r][c] == 4) {
                                    foundGen = true;
                                    for (blockCount = 0; blockCount <= 2; blockCount++) {
                                        if (board[blockCount][c] == -4) {
                                            exposedToGen = true;
                                            for (i = blockCount + 1; i < r; i++) {
                                                if (board[i][c] != 0) {
                                                    // Any piece between other than the mover keeps the
                                                    // file blocked. The mover alone keeps it blocked
                                                    // only by staying on that column within the span;
                                                    // leaving the column opens the file.
                                                    if (i != srcR || c != srcC) {
                                                        blocked = true;
                                                        break;
                                                    } else if (i == srcR && c == srcC && dstC == srcC && dstR <= r && dstR >= blockCount) {
                                                        blocked = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    if (!exposedToGen) blocked = true;
                                } else if (board[r][c] == -4) {
                                    foundGen = true;
                                    for (blockCount = 0; blockCount <= 2; blockCount++) {
                                        if (board[blockCount][c] == 4) {
                                            exposedToGen = true;
                                            for (i = blockCount + 1; i < r; i++) {
                                                if (board[i][c] != 0) {
                                                    if (i != srcR || c != srcC) {
                                                        blocked = true;
                                                        break;
                                                    } else if (i == srcR && c == srcC && dstC == srcC && dstR <= r && dstR >= blockCount) {
                                                        blocked = true;
                                                        break;
                                                    }
                                                }
                                            }
                                            break;
                                        }
                                    }
                                    if (!exposedToGen) blocked = true;
                                }
                                if (foundGen) break;
                            }
                            if (foundGen) break;
                        }
                        // With quickCheck false the move is committed here; leavesGeneralAttacked
                        // and isCheckmate put the squares back afterwards.
                        if (blocked) {
                            if (!quickCheck) {
                                board[dstR][dstC] = board[srcR][srcC];
                                board[srcR][srcC] = 0;
                            }
                            return true;
                        }
                        return false;
                    }
                }
            }
        }
        return check;
    }

    /**
     * Consumes msg.body.params from the front in the order sendSnapshot wrote them, so the vector is
     * empty afterwards. A missing value fails on firstElement and a non-Integer fails on the cast.
     */
    final void receiveSnapshot(Packet msg) {
        Vector args = msg.body.params;
        int senderSide = (Integer) args.firstElement();
        this.isMine = false;
        args.removeElementAt(0);
        if (this.side == 0) {
            this.winCount = (Integer) args.firstElement();
            args.removeElementAt(0);
            this.loseCount = (Integer) args.firstElement();
            args.removeElementAt(0);
        } else {
            this.loseCount = (Integer) args.firstElement();
            args.removeElementAt(0);
            this.winCount = (Integer) args.firstElement();
            args.removeElementAt(0);
        }
        this.clock.firstSide = (Integer) args.firstElement();
        args.removeElementAt(0);
        this.clock.timeLimit = (Integer) args.firstElement();
        args.removeElementAt(0);
        this.clock.stepTime = (Integer) args.firstElement();
        args.removeElementAt(0);
        this.moveNumber = (Integer) args.firstElement();
        args.removeElementAt(0);
        // Both orientations are read; the one for this side becomes currentSide and the other is
        // dropped.
        if (this.side == 0) {
            this.currentSide = (Integer) args.firstElement();
            args.removeElementAt(0);
            args.removeElementAt(0);
        } else {
            args.removeElementAt(0);
            this.currentSide = (Integer) args.firstElement();
            args.removeElementAt(0);
        }
        // 0 means the sender allowed undo, yet it becomes true here only when getRoomMode is 0 or
        // less; 1 becomes true only when getRoomMode is above 0.
        if (((Integer) args.firstElement()).intValue() == 0) {
            if (GameController.getInstance().client.getRoomMode() <= 0) {
                this.clock.undoAllowed = true;
            } else {
                this.clock.undoAllowed = false;
            }
        } else if (GameController.getInstance().client.getRoomMode() > 0) {
            this.clock.undoAllowed = true;
        } else {
            this.clock.undoAllowed = false;
        }
        args.removeElementAt(0);
        // 1 means swapSides false; any other value means true.
        if (((Integer) args.firstElement()).intValue() == 1) {
            this.clock.swapSides = false;
        } else {
            this.clock.swapSides = true;
        }
        args.removeElementAt(0);
        // A seat equal to this side gives 204, another seat 206, and −1 gives 1000; the second
        // slot then gives 404 or 406 when it carries a seat, and otherwise keeps 204 or 206.
        if (((Integer) args.firstElement()).intValue() >= 0) {
            if (((Integer) args.firstElement()).intValue() == this.side) {
                this.moveFlag = 204;
            } else {
                this.moveFlag = 206;
            }
        } else {
            this.moveFlag = 1000;
        }
        args.removeElementAt(0);
        if (((Integer) args.firstElement()).intValue() >= 0) {
            if (((Integer) args.firstElement()).intValue() == this.side) {
                this.moveFlag = 404;
            } else {
                this.moveFlag = 406;
            }
        } else if (this.moveFlag != 204 && this.moveFlag != 206) {
            this.moveFlag = 1000;
        }
        args.removeElementAt(0);
        this.flagValue = (Integer) args.firstElement();
        args.removeElementAt(0);
        this.checkCount = (Integer) args.firstElement();
        args.removeElementAt(0);
        this.extraFlag = (Integer) args.firstElement();
        args.removeElementAt(0);
        // The four times come by seat, seat 0 first, each as game time then step time.
        int[] times = new int[4];
        for (int i = 0; i < times.length; i++) {
            times[i] = (Integer) args.firstElement();
            args.removeElementAt(0);
        }
        // own picks this seat's pair. Example: side 1 with times {10, 3, 20, 5} gets own game and
        // step 20 and 5, opponent 10 and 3.
        int own = this.side == 0 ? 0 : 2;
        this.ownGameTime = times[own];
        this.ownStepTime = times[own + 1];
        this.opponentGameTime = times[2 - own];
        this.opponentStepTime = times[3 - own];
        this.moveCount = (Integer) args.firstElement();
        args.removeElementAt(0);
        this.sequence = (Integer) args.firstElement();
        args.removeElementAt(0);
        // Example: a writer whose move it is sends its currentSide 1; a reader on the other side
        // took −1, so the values differ, isMine stays false and turn becomes 1 − side, the
        // writer's seat.
        if (this.currentSide == senderSide) {
            this.isMine = true;
        }
        if (this.isMine) {
            this.turn = this.side;
        } else {
            this.turn = 1 - this.side;
        }
        // lastMove keeps the last well-formed move read, for the highlight.
        int[] lastMove = new int[4];
        int[] entry = new int[4];
        int index;
        for (index = 0; index < 3; index++) {
            lastMove[index] = -1;
        }
        this.history.clearHistory();
        index = 0;
        // Values are gathered four at a time; a group with any coordinate off the 10×9 grid is
        // dropped, and a trailing group of fewer than four is never recorded.
        while (!args.isEmpty()) {
            entry[index] = (Integer) args.firstElement();
            args.removeElementAt(0);
            if ((++index) % 4 == 0 && index != 0) {
                if (isOnBoard(entry[0], entry[1]) && isOnBoard(entry[2], entry[3])) {
                    System.arraycopy(entry, 0, lastMove, 0, 4);
                    this.history.recordMove(lastMove[0], lastMove[1], lastMove[2], lastMove[3]);
                }
                index = 0;
            }
        }
        int saved = this.history.historySize;
        this.history.side = 1;
        // An empty history means a fresh game: the opening is laid for currentSide and the
        // highlight hidden; in multiplayer mode the method ends here.
        if (saved <= 0) {
            initBoard(this.currentSide);
            this.fromRow = -5;
            this.fromCol = -5;
            this.toRow = -5;
            this.toCol = -5;
            if (this.multiplayer) {
                return;
            }
        }
        // For side −1 flipBoard is called before and after restoreTo, matching the flip makeMove
        // applies before recording, so the grid is rebuilt with this seat's pieces at the bottom.
        if (this.multiplayer && saved > 0) {
            if (this.currentSide == -1) {
                this.history.flipBoard();
            }
            this.history.restoreTo(saved - 1);
            for (int r = 0; r < 10; r++) {
                for (int c = 0; c < 9; c++) {
                    board[r][c] = BoardLayout.board[r][c];
                }
            }
            // lastMove is in side-1 orientation, so for side −1 it goes through ChessBoard.mirrorX
            // and mirrorY before it becomes the highlight.
            if (this.currentSide == -1) {
                this.fromRow = ChessBoard.mirrorX(lastMove[0]);
                this.fromCol = ChessBoard.mirrorY(lastMove[1]);
                this.toRow = ChessBoard.mirrorX(lastMove[2]);
                this.toCol = ChessBoard.mirrorY(lastMove[3]);
            } else {
                this.fromRow = lastMove[0];
                this.fromCol = lastMove[1];
                this.toRow = lastMove[2];
                this.toCol = lastMove[3];
            }
            if (this.currentSide == -1) {
                this.history.flipBoard();
            }
            return;
        }
        // Outside multiplayer mode the same rebuild runs, also when the history is empty;
        // replaying is cleared first.
        this.replaying = false;
        boolean mine = this.isMine;
        if (this.currentSide == -1) {
            this.history.flipBoard();
        }
        this.history.restoreTo(saved - 1);
        for (int r = 0; r < 10; r++) {
            for (int c = 0; c < 9; c++) {
                board[r][c] = BoardLayout.board[r][c];
            }
        }
        if (this.currentSide == -1) {
            this.fromRow = ChessBoard.mirrorX(lastMove[0]);
            this.fromCol = ChessBoard.mirrorY(lastMove[1]);
            this.toRow = ChessBoard.mirrorX(lastMove[2]);
            this.toCol = ChessBoard.mirrorY(lastMove[3]);
        } else {
            this.fromRow = lastMove[0];
            this.fromCol = lastMove[1];
            this.toRow = lastMove[2];
            this.toCol = lastMove[3];
        }
        if (this.currentSide == -1) {
            this.history.flipBoard();
        }
    }

    /**
     * Rows 0–9 and columns 0–8; used to drop malformed moves from a snapshot.
     */
    private static boolean isOnBoard(int row, int col) {
        return row >= 0 && row < 10 && col >= 0 && col < 9;
    }

    /**
     * Mate test for the bottom side: tries every target for every piece of sign currentSide under
     * the bottom rules and stops at the first move that leaves the general unattacked. If none is
     * found it clears isMine and, outside multiplayer mode, broadcasts command 169 and sets
     * statusCode 601. With currentSide 0 no move is tried and mate is reported.
     */
    final boolean isCheckmate() {
        boolean result = true;
        if (this.currentSide == 1) {
            for (int r = 0; r < 10; r++) {
                for (int c = 0; c < 9; c++) {
                    if (board[r][c] > 0) {
                        int piece = board[r][c];
                        for (int r2 = 0; r2 < 10; r2++) {
                            for (int c2 = 0; c2 < 9; c2++) {
                                int tmp = board[r2][c2];
                                // canPieceMove has just played the move, so both squares are
                                // restored before leavesGeneralAttacked plays it again. For an illegal
                                // target, result keeps its previous value.
                                if (this.canPieceMove(r, c, r2, c2, true, false)) {
                                    board[r][c] = piece;
                                    board[r2][c2] = tmp;
                                    result = this.leavesGeneralAttacked(r, c, r2, c2, this.currentSide);
                                }
                                if (!result) break;
                            }
                            if (!result) break;
                        }
                    }
                    if (!result) break;
                }
                if (!result) break;
            }
        } else if (this.currentSide == -1) {
            for (int r = 0; r < 10; r++) {
                for (int c = 0; c < 9; c++) {
                    if (board[r][c] < 0) {
                        int piece = board[r][c];
                        for (int r2 = 0; r2 < 10; r2++) {
                            for (int c2 = 0; c2 < 9; c2++) {
                                int tmp = board[r2][c2];
                                if (this.canPieceMove(r, c, r2, c2, true, false)) {
                                    board[r][c] = piece;
                                    board[r2][c2] = tmp;
                                    result = this.leavesGeneralAttacked(r, c, r2, c2, this.currentSide);
                                }
                                if (!result) break;
                            }
                            if (!result) break;
                        }
                    }
                    if (!result) break;
                }
                if (!result) break;
            }
        }
        // result still true means no tried move left the general safe, or no move was legal at
        // all.
        if (result) {
            this.isMine = false;
            if (!this.multiplayer) {
                Packet msg = new Packet();
                GameController.getInstance().client.initPacket(msg, Protocol.GAME);
                msg.body.cmd = 169;
                GameController.getInstance().client.broadcast(msg);
                this.statusCode = 601;
            }
            return true;
        }
        return false;
    }

    /**
     * Takes back two half-moves, one for each side, and rebuilds the grid from what history keeps.
     * The highlight comes from history.currentMove while the history is flipped for side −1; with
     * no move left the opening is laid again. moveNumber drops by 2 and is floored at 0, so 1
     * becomes 0, not −1.
     */
    final void undoMove() {
        // Set to 1 before undoing, as receiveSnapshot also does before it rebuilds.
        this.history.side = 1;
        this.history.undoMove();
        this.history.undoMove();
        int p = this.history.historySize;
        if (this.currentSide == -1) {
            this.history.flipBoard();
        }
        if (p > 0) {
            this.history.restoreTo(p - 1);
            for (int r = 0; r < 10; r++) {
                for (int c = 0; c < 9; c++) {
                    board[r][c] = BoardLayout.board[r][c];
                }
            }
            this.fromRow = this.history.currentMove.fromRow;
            this.fromCol = this.history.currentMove.fromCol;
            this.toRow = this.history.currentMove.toRow;
            this.toCol = this.history.currentMove.toCol;
        } else {
            initBoard(this.currentSide);
            this.fromRow = -5;
            this.fromCol = -5;
            this.toRow = -5;
            this.toCol = -5;
        }
        this.moveNumber -= 2;
        if (this.moveNumber < 0) {
            this.moveNumber = 0;
        }
        // Second flip of the pair, after the grid and highlight are taken from the flipped
        // history.
        if (this.currentSide == -1) {
            this.history.flipBoard();
        }
    }
}
