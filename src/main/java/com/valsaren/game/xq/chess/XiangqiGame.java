/*
 * Runs one player's side of a networked Xiangqi (Chinese chess) table on Android. It paints the
 * board, clocks, player panels, buttons and dialogs, turns touches and key presses into piece
 * selection, moves and requests, and reacts to table packets. Incoming packets go through
 * onMessage, which switches on the opcode and updates the shared Canvas2 instance game (board,
 * cursor, turn, buttonState) and this class's result and dialog fields; paint reads the same
 * fields every frame and uses game.buttonState to choose which dialog to draw. A thread started in
 * the constructor ticks once a second to run the clocks, drop a stale selection and report a loss
 * on time, until update() sets stopped.
 */
package com.valsaren.game.xq.chess;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.valsaren.game.xq.GameClientActivity;
import com.valsaren.game.xq.callback.ChessListener;
import com.valsaren.game.xq.callback.ServerCallback;

import java.util.Timer;
import java.util.Vector;

import tvgame.gamebase.GameGraphics;
import tvgame.gamebase.GameMIDletBase;
import tvgame.gamebase.MessageBox;
import tvgame.gamebase.RepaintTarget;
import tvgame.net.Packet;
import tvgame.net.PlayerInfo;
import tvgame.net.Protocol;
import tvgame.net.SessionState;
import tvgame.net.TableSeat;
import tvgame.net.XQClient;

public final class XiangqiGame extends RepaintTarget implements ServerCallback, ChessListener, Runnable {
    /**
     * Reverse lookup from a game length in minutes to its position in minuteOptions, filled in the
     * constructor; for example minuteIndex[45] is 6 and minuteOptions[6] is 45. Entries that are
     * not option values stay 0, so any other minute count read from a packet maps to the first
     * option. Its length of 121 is also the bound onMessage checks incoming minute values against.
     */
    public static byte[] minuteIndex = new byte[121];
    /**
     * Reverse lookup from step seconds (10, 20, 30 or 60) to their position in stepOptions; the
     * length 61 lets 60 itself be an index and bounds the check on incoming proposals.
     */
    public static byte[] stepIndex = new byte[61];
    /**
     * Game lengths in minutes in the order the settings editor lists them; sendSettings turns a
     * stored index back into minutes through this array, so the two orders must stay the same.
     */
    public static byte[] minuteOptions = new byte[]{(byte) 2, (byte) 5, (byte) 10, (byte) 15, (byte) 20, (byte) 30, (byte) 45, (byte) 60, (byte) 120};
    /**
     * Step times in seconds in editor order, used like minuteOptions.
     */
    public static byte[] stepOptions = new byte[]{(byte) 10, (byte) 20, (byte) 30, (byte) 60};
    public static int roundResult = 0;
    /**
     * Width, height and padding for the MessageBox that draws the notice and gameMessage banners.
     */
    private static int textBoxWidth = 252;
    private static int textBoxHeight = 25;
    private static int textBoxPadding = 48;
    /**
     * Per-player money amounts from the last score or escape update, shown through
     * XQClient.formatAmount in rooms of mode 1; indexed like boardSnapshots.
     */
    public byte[][] boardHistory;
    /**
     * Player ids from the last score or escape update; index i here lines up with index i in
     * scoreValues, winCounts, lossCounts, drawCounts and boardHistory. While it is null,
     * drawMoveNames draws nothing, so nulling it hides the result panel.
     */
    public byte[][] boardSnapshots;
    /**
     * True while the help box is up; drawHelp clears it 5 seconds after lastActionTime.
     */
    public boolean showHelp;
    /**
     * Frame counter shared by three paint timers: the repaintPending relay, the 5-frame escape
     * notice in state 900 and the 3-frame refusal notice in state 509; each sets it back to 0 when
     * it finishes.
     */
    public int frameCounter;
    /**
     * Set by computeMoves when its first scan finds a legal, safe destination.
     */
    private boolean hasTarget;
    /**
     * Seconds left before run() drops a selection that has no destination yet; each cursor move
     * while a piece is selected sets it back to 5.
     */
    private int highlightTimer;
    private Cursor2 tempMove;
    /**
     * These six fields hold the settings exactly as received in the last proposal (opcode 8888).
     * onMenuConfirm and onTouch compare the current settings against them to tell whether the user
     * edited the proposal: agreeing needs them unchanged, proposing a change needs at least one
     * difference.
     */
    private int savedMinutes;
    private int savedStepSeconds;
    private int savedReadCount;
    private int savedPenaltySetting;
    private boolean savedAllowUndo;
    private boolean savedSwapEachRound;
    /**
     * True when the room mode is above 0; recomputed in paint and onSeatAssigned. When false, this
     * client reports scores itself through updateScoreSettings and delivers its own resign and
     * draw results locally instead of sending them.
     */
    private boolean serverLogic;
    /**
     * Set after a game ends in a mode-2 room unless the packet's matchFlag is 0; requestStart then
     * shows the match-over dialog instead of getting ready for another game.
     */
    private boolean matchOver;
    /**
     * True while a finished game's result panel is pending; the next start or exit press, or 8
     * seconds in paint, clears it together with all result data.
     */
    private boolean needResetBoard;
    /**
     * 0 for none, 1 when this player lost by perpetual check and 2 when this player resigned,
     * chosen from the sign of arg in opcode 158; paint shows the matching message for 3 seconds.
     * opponentJudgeState uses the same values for the other seat, shown for 1.5 seconds.
     */
    private int myJudgeState;
    private int opponentJudgeState;
    /**
     * Board values of the source and target squares, saved before checkMove and written back
     * before applyMove so applyMove starts from the board as it was.
     */
    private int tmpFromValue;
    private int tmpToValue;
    /**
     * Running baseline for the settings summary lines drawn in paint, advanced by one font height
     * per line.
     */
    int textY;
    WidgetFrame dialog;
    WidgetRow menu;
    /**
     * Scratch packet for outgoing messages; each sender sets it back to null after sending, so it
     * holds nothing between calls.
     */
    Packet pendingMessage;
    /**
     * Reconnect banner text; onReconnectFailed and onKey set it, and paint clears the reconnecting
     * text once the link is connected again.
     */
    String notice = "";
    /**
     * Time of the last event that starts a timed overlay, as System.currentTimeMillis truncated to
     * int. Every check subtracts two values truncated the same way, and int subtraction wraps, so
     * the elapsed differences stay correct even though the stored numbers overflow.
     */
    int lastActionTime;
    /**
     * Passed as the last argument of several drawString and drawImage calls in paint and
     * drawPlayerInfo, where other calls pass 0.
     */
    private int fontSize = 20;
    /**
     * The single Canvas2 holding board, cursor, turn and state codes; created once in the
     * constructor with this class as listener, then read and written by paint, the input handlers,
     * onMessage and the timer thread.
     */
    Canvas2 game = null;
    /**
     * Settings summary and clock strings; refreshTexts rebuilds most of them, and paint draws the
     * limit, overtime, undo and step lines.
     */
    String timeLimitText = "";
    String readSecondsText = "";
    String stepTimeText = "";
    String orderText = "";
    String regretText = "";
    String stepCountText = "";
    String scoreText = "";
    String blackTimeText = "";
    String redTimeText = "";
    /**
     * Centered banner text for a cheating report; non-empty only during the 1.5-second wait in
     * onMessage.
     */
    String gameMessage = "";
    MessageBox textRenderer = null;
    /**
     * Coordinates of the last move received in opcode 162, after mirroring into this client's view
     * when sideSign is -1.
     */
    private int moveFromRow = 0;
    private int moveFromCol = 0;
    private int moveToRow = 0;
    private int moveToCol = 0;
    /**
     * Result arrays sized 6 at start; onScoreUpdate replaces them with the arrays it is given, and
     * every result clear sets them to null.
     */
    public int[] scoreValues = new int[6];
    public int[] winCounts = new int[6];
    public int[] lossCounts = new int[6];
    public int[] drawCounts = new int[6];
    /**
     * Index of the escaped player in the arrays from onPlayerEscaped; paint shows the escape
     * penalty only while it is 0 or more.
     */
    public int lastPlayerIndex = -1;
    /**
     * Names, score strings and result icons for the two rows of the result panel, filled by
     * drawMoveNames on each frame it runs.
     */
    String redName = "";
    String blackName = "";
    String redScoreText = "";
    String blackScoreText = "";
    Bitmap redResultIcon = null;
    Bitmap blackResultIcon = null;
    /**
     * Phrase menu for quick chat; while it is open, onKey sends keys to it first.
     */
    public ChatMenu chat = null;
    /**
     * While true, drawGameOver shows both players' profile cards, closing them 6 seconds after
     * lastActionTime.
     */
    public boolean showChatMenu = false;
    /**
     * Chat bubbles: index 1 shows this player's lines and index 0 the other player's, chosen in
     * onChat by comparing the sender's seat with the room seat.
     */
    public SpeechBubble[] chatBoxes = new SpeechBubble[2];
    /**
     * -1 for none, 0 after the opponent refused a draw and 1 after the opponent refused an undo;
     * paint shows the refusal for one second and then sets it back to -1.
     */
    public int pendingResponse = -1;
    public final int RED_SIDE = 0;
    public final int BLACK_SIDE = 1;
    /**
     * Player ids read as little-endian ints in onScoreUpdate, used to find which result index
     * belongs to this user.
     */
    private int[] scores = new int[6];
    /**
     * Index of this user in the result arrays, set by onScoreUpdate when an id matches the user
     * id.
     */
    private int myPlayerIndex = 10;
    private Timer timer = null;
    /**
     * Receives the message with what 70000 that paint posts while game.repaintPending is set.
     */
    private Handler handler = new CaptureMessageHandler(this);
    int menuSelection = 0;
    int pendingSelection = 0;
    /**
     * Rank titles from 见习棋手 up to 棋仙, paired by index with scoreLevels; there is one more title
     * than thresholds, and the last one is used for scores above the highest threshold.
     */
    public String[] levelNames = new String[]{"见习棋手", "初级棋手", "中级棋手", "高级棋手", "特级棋手 ", "见习棋士", "初级棋士", "中级棋士 ", "高级棋士 ", "特级棋士 ", "见习大师 ", "初级大师 ", "中级大师 ", "高级大师", "特级大师", "国家大师", "国际大师", "棋王", "棋圣", "棋仙"};
    /**
     * Highest score for each title, in ascending order; pickLevelName relies on that order.
     */
    public int[] scoreLevels = new int[]{20, 50, 90, 150, 240, 360, 540, 790, 1020, 1420, 1920, 2600, 3400, 4300, 5300, 6400, 7600, 8900, 10300};
    GameClientActivity activity;
    public Sprite chatButton;
    public Sprite drawButton;
    public Sprite resignButton;
    public Sprite regretButton;
    public Sprite restartButton;
    public Sprite helpButton;
    public Sprite chatToggleButton;
    public Sprite exitButton;
    /**
     * All eight buttons, drawn by drawButtons; visibility is set per button each frame in paint,
     * and hit areas in onTouch use the constructor's coordinates rather than this array.
     */
    public Sprite[] buttons;
    /**
     * Half the width and the full height of cursorImage, which holds two frames side by side:
     * paint draws the cursor with the right frame and the from and to marks with the left one.
     */
    private int pieceHalfWidth;
    private int pieceHeight;
    Thread gameThread;
    /**
     * Volatile because run() reads it on the timer thread while update() sets it from another
     * thread.
     */
    private volatile boolean stopped;
    /**
     * Makes the loss-on-time packet go out once per game; onGameStart clears it.
     */
    private boolean exitSent;
    /**
     * Top-left corners of the centered dialogs and of the settings editor; onTouch's hit areas are
     * offsets from these.
     */
    private int dialogX;
    private int dialogY;
    private int menuY;
    private int menuX;
    /**
     * Set by the shortcut keys so the same press is not also used to move the board cursor; the
     * next key that reaches the board branch clears it instead of acting.
     */
    private boolean ignoreKey;
    /**
     * Set when an agreed-settings packet (opcode 167) arrives; onGameStart consumes it and then
     * skips the per-round side swap for that round.
     */
    private boolean gameStarted;
    /**
     * Scratch flag for handleKey's scans; true once a row or column holding one of this player's
     * pieces is found.
     */
    private boolean hasLegalMove;
    /**
     * Destinations for a selected piece of type 2, 5 or 6, built by computeMoves and walked by
     * moveSelection; the entry under the cursor is marked.
     */
    private Vector moveList;
    /**
     * True while the leave-table confirmation from confirmExit is open; most buttons hide and
     * touches go only to its two buttons.
     */
    private boolean fleeing;
    /**
     * Set in onPlayerLeft for a seated player; while true, onMessage ignores most game opcodes
     * until onGameStart or resetGame clears it.
     */
    private boolean disconnected;

    /**
     * Reports whether element position of values is an Integer usable as an index into an array of
     * the given length; onMessage runs it on the first two values of a settings proposal before
     * using them as lookup indexes. A short or null vector, a non-Integer element, or a value
     * outside 0 to length-1 all give false, so such a proposal is dropped. Example: [45, 30, ...]
     * at position 0 with length 121 gives true; [200, ...] gives false.
     */
    private static boolean isIndexInRange(Vector values, int position, int length) {
        if (values == null || values.size() <= position) {
            return false;
        }
        Object value = values.elementAt(position);
        if (!(value instanceof Integer)) {
            return false;
        }
        int index = ((Integer) value).intValue();
        return index >= 0 && index < length;
    }

    /**
     * Finds the title for a score. Walking the thresholds from the highest down, it overwrites
     * name at every threshold not below value, so the final name belongs to the lowest such
     * threshold. Example: 60 is below 90 and every higher threshold but above 50, so the result is
     * names[2], 中级棋手. A score above 10300 matches nothing and gets the last title.
     */
    private static String pickLevelName(int value, int[] levels, String[] names) {
        int index = levels.length - 1;
        String name = "";
        for (; index >= 0; index--) {
            if (value <= levels[index]) {
                name = names[index];
            }
        }
        return name == "" ? names[names.length - 1] : name;
    }

    /**
     * Lays out the eight buttons in two columns (x 944 and 944 plus the sheet width, rows 46
     * pixels apart from y 453), fills the minute and step lookups, creates the shared Canvas2 with
     * fresh settings, enters idle state 100 with the cursor off the board, and starts the timer
     * thread. The button and cursor images must already be loaded, since their sizes are read
     * here.
     */
    public XiangqiGame(Context context, GameClientActivity activity) {
        super(context, activity);

        this.activity = activity;
        int width = ImageLoader.botButtonSheet.getWidth();
        chatButton = new Sprite(944, 453, 8, ImageLoader.botButtonFirst);
        drawButton = new Sprite(944, 499, 9, ImageLoader.botButtonSecond);
        resignButton = new Sprite(944, 545, 10, ImageLoader.botButtonThird);
        regretButton = new Sprite(944, 591, 11, ImageLoader.botButtonFourth);
        restartButton = new Sprite(width + 944, 453, 12, ImageLoader.botButtonFifth);
        helpButton = new Sprite(width + 944, 499, 13, ImageLoader.botButtonSixth);
        chatToggleButton = new Sprite(width + 944, 545, 14, ImageLoader.botButtonSeventh);
        exitButton = new Sprite(width + 944, 591, 15, ImageLoader.botButtonEighth);
        buttons = new Sprite[]{chatButton, drawButton, resignButton, regretButton, helpButton, restartButton, chatToggleButton, exitButton};

        // Inverse of minuteOptions: each option's minute count maps back to its position, e.g. 120
        // to 8.
        minuteIndex[2] = (byte) 0;
        minuteIndex[5] = (byte) 1;
        minuteIndex[10] = (byte) 2;
        minuteIndex[15] = (byte) 3;
        minuteIndex[20] = (byte) 4;
        minuteIndex[30] = (byte) 5;
        minuteIndex[45] = (byte) 6;
        minuteIndex[60] = (byte) 7;
        minuteIndex[120] = (byte) 8;

        stepIndex[10] = (byte) 0;
        stepIndex[20] = (byte) 1;
        stepIndex[30] = (byte) 2;
        stepIndex[60] = (byte) 3;
        if (game == null) {
            game = new Canvas2();
            game.listener = this;
        }
        // Settings must exist before refreshTexts and the step clocks below read them.
        game.settings = new GameSettings();
        refreshTexts();
        stepCountText = "总步数：";
        scoreText = "胜:" + game.winCount + " 输:" + game.lossCount + " 和:" + game.drawCount;
        game.stepLeftA = game.settings.stepOption;
        game.stepLeftB = game.settings.stepOption;
        blackTimeText = "00-" + game.stepLeftA + "/" + game.overtimeA;
        redTimeText = "00-" + game.stepLeftB + "/" + game.overtimeB;
        // 100 is the idle state in which paint asks the player to press OK to start.
        game.buttonState = 100;
        if (textRenderer == null) {
            textRenderer = new MessageBox(textBoxWidth, textBoxHeight, textBoxPadding);
        }
        for (int i = 0; i < game.players.length; i++) {
            game.players[i] = null;
        }
        // -5 puts the cursor off the board: pieceX(-5) is -5 and the y position is negative, so
        // the frame is drawn outside the visible area, and handleKey treats a negative row or
        // column as having no cursor yet.
        game.cursorCol = -5;
        game.cursorRow = -5;
        // Spectators start with the cursor on the bottom-left square, row 9 column 0.
        if (game.spectating) {
            game.cursorCol = 0;
            game.cursorRow = 9;
        }
        pieceHalfWidth = GameImages.cursorImage.getWidth() / 2;
        pieceHeight = GameImages.cursorImage.getHeight();
        game.hasSelection = false;
        // The thread starts before stopped and exitSent are assigned below; both fields already
        // default to false.
        gameThread = new Thread(this);
        gameThread.start();
        stopped = false;
        exitSent = false;
        dialogX = 494;
        dialogY = 261;
        menuY = 178;
        menuX = 485;
        ignoreKey = false;
        gameStarted = false;
        notice = "";
        hasLegalMove = false;
        moveList = new Vector();
        fleeing = false;
        disconnected = false;
        // Two chat bubbles, one for each player.
        chatBoxes[0] = new SpeechBubble(20);
        chatBoxes[1] = new SpeechBubble(420);
        chat = new ChatMenu();
    }

    /**
     * Replaces dialog with a title-only frame at the dialog position. paint calls it every frame
     * while a message state lasts, so the dialog object is rebuilt each frame rather than kept.
     */
    private void showMessage(String text) {
        dialog = new WidgetFrame(dialogX, dialogY, true);
        dialog.setTitle(text);
        dialog.resetTitleIndent();
    }

    /**
     * Builds a two-button dialog whose pieces carry yesValue and noValue; onMenuConfirm later
     * switches on the chosen piece's value. Callers pass consecutive pairs (5/6, 7/8, 9/10, 11/12,
     * 13/14, 15/16), which lets onTouch turn a yes into a no by adding one to the current piece's
     * value.
     */
    private void showConfirm(String text, int yesValue, int noValue) {
        dialog = new WidgetFrame(dialogX, dialogY, true);
        dialog.setTitle(text);
        dialog.resetTitleIndent();
        ChessPiece yesPiece = new ChessPiece(45, 60, yesValue);
        ChessPiece noPiece = new ChessPiece(140, 60, noValue);
        yesPiece.setHandler(this);
        noPiece.setHandler(this);
        menu = new WidgetRow(dialog);
        menu.addItem(yesPiece);
        menu.addItem(noPiece);
        // Selects the dialog's last child, where key input then goes.
        dialog.setSelected(dialog.children.size() - 1);
    }

    /**
     * One-button dialog whose OK piece carries value 0; paint uses it for the one-second refusal
     * notices.
     */
    private void showNotice(String text) {
        dialog = new WidgetFrame(dialogX, dialogY, true);
        dialog.setTitle(text);
        dialog.resetTitleIndent();
        ChessPiece okPiece = new ChessPiece(95, 60, 0);
        okPiece.setHandler(this);
        menu = new WidgetRow(dialog);
        menu.addItem(okPiece);
        dialog.setSelected(dialog.children.size() - 1);
    }

    /**
     * Works out and reports a game result from this client; it is used only when serverLogic is
     * false. side is the winning seat (callers pass 1 minus the losing seat), or negative for a
     * draw. A winner no more than 2 ranks above the loser gets +5 and the loser -5; a gap of 3 or
     * 4 gives +2 and -2; a larger gap changes nothing. Example: ranks 7 and 4 give a gap of 3, so
     * +2 and -2.
     */
    private void updateScoreSettings(int side) {
        // counts holds score changes, counts2 marks the loser and counts3 marks a draw for both
        // seats, each indexed by seat.
        int[] counts = new int[6];
        int[] counts1 = new int[6];
        int[] counts2 = new int[6];
        int[] counts3 = new int[6];
        if (side >= 0) {
            int other = 1 - side;
            TableSeat seat = XQClient.getInstance().room.getTable();
            // Without a table, or with either seat empty, nothing is reported.
            if (seat == null) {
                return;
            }
            PlayerInfo player1 = seat.getPlayer(side);
            PlayerInfo player2 = seat.getPlayer(other);
            if (player1 == null || player2 == null) {
                return;
            }
            int diff = player1.rank - player2.rank;
            counts1[side] = 1;
            counts2[other] = 1;
            if (diff > 2 && diff <= 4) {
                counts[side] = 2;
                counts[other] = -2;
            } else if (diff <= 2) {
                counts[side] = 5;
                counts[other] = -5;
            }
            // A game of 10 or fewer steps earns the winner nothing, while the loser's deduction
            // stands.
            if (game.stepCount <= 10) {
                counts[side] = 0;
            }
        } else {
            // A draw marks both seats in counts3 and changes no score.
            counts3[0] = 1;
            counts3[1] = 1;
        }
        XQClient.getInstance().room.reportResult(counts, counts2, counts3);
    }

    /**
     * Draws the end-of-game result panel: both names, win, lose or draw icons and score or money
     * changes. It does nothing until boardSnapshots is set by onScoreUpdate or onPlayerEscaped,
     * and reads winCounts, lossCounts, drawCounts, scoreValues and boardHistory at the index that
     * belongs to each player.
     */
    private void drawMoveNames(GameGraphics gfx) {
        if (boardSnapshots != null) {
            PlayerInfo player1 = null;
            PlayerInfo player2 = null;
            TableSeat seat = XQClient.getInstance().room.getTable();
            if (seat != null) {
                // After this loop player1 is the entry in this client's seat and player2 the last
                // non-empty entry in another seat; empty and own entries leave player2 as it was.
                int idx = 0;
                while (idx < seat.players.size()) {
                    PlayerInfo candidate = (PlayerInfo) seat.players.elementAt(idx);
                    if (!candidate.isEmpty()) {
                        if (candidate.seat == XQClient.getInstance().room.seat) {
                            player1 = candidate;
                            candidate = player2;
                        }
                    } else {
                        candidate = player2;
                    }
                    idx++;
                    player2 = candidate;
                }
                if (player1 != null) {
                    // Rooms of mode 5 hide nicknames behind own-side and enemy labels.
                    if (XQClient.getInstance().room.getRoomMode() == 5) {
                        redName = "已方";
                    } else {
                        redName = player1.nickname;
                    }
                }
                if (player2 != null) {
                    if (XQClient.getInstance().room.getRoomMode() == 5) {
                        blackName = "敌方";
                    } else {
                        blackName = player2.nickname;
                    }
                }

                XQClient.getInstance();
                // Whether this player is entry 0 of the result arrays decides which index feeds
                // which row. The first row, drawn with redName, blackResultIcon and redScoreText,
                // always shows this player; the second row shows the opponent.
                if (XQClient.bytesEqual(boardSnapshots[0], player1.id)) {
                    if (winCounts[0] == 1) {
                        blackResultIcon = ImageLoader.winImage;
                        redResultIcon = ImageLoader.loseImage;
                    }
                    if (lossCounts[0] == 1) {
                        blackResultIcon = ImageLoader.loseImage;
                        redResultIcon = ImageLoader.winImage;
                    }
                    if (drawCounts[0] == 1) {
                        blackResultIcon = ImageLoader.drawImage;
                        redResultIcon = ImageLoader.drawImage;
                    }
                    if (XQClient.getInstance().room.getRoomMode() != 1) {
                        // Score changes are stored in tens, so a stored 5 is shown as 50.
                        redScoreText = "" + scoreValues[0] * 10;
                        blackScoreText = "" + scoreValues[1] * 10;
                    } else {
                        // Mode 1 rooms show formatted money amounts instead of scores.
                        XQClient.getInstance();
                        redScoreText = XQClient.formatAmount(boardHistory[0], true);
                        XQClient.getInstance();
                        blackScoreText = XQClient.formatAmount(boardHistory[1], true);
                    }
                } else {
                    if (winCounts[1] == 1) {
                        blackResultIcon = ImageLoader.winImage;
                        redResultIcon = ImageLoader.loseImage;
                    }
                    if (lossCounts[1] == 1) {
                        blackResultIcon = ImageLoader.loseImage;
                        redResultIcon = ImageLoader.winImage;
                    }
                    if (drawCounts[1] == 1) {
                        blackResultIcon = ImageLoader.drawImage;
                        redResultIcon = ImageLoader.drawImage;
                    }
                    if (XQClient.getInstance().room.getRoomMode() != 1) {
                        redScoreText = "" + scoreValues[1] * 10;
                        blackScoreText = "" + scoreValues[0] * 10;
                    } else {
                        XQClient.getInstance();
                        redScoreText = XQClient.formatAmount(boardHistory[1], true);
                        XQClient.getInstance();
                        blackScoreText = XQClient.formatAmount(boardHistory[0], true);
                    }
                }
                // The background image is chosen by whether the room mode is 1.
                gfx.drawImage(XQClient.getInstance().room.getRoomMode() == 1 ? ImageLoader.tolImage : ImageLoader.tol2Image, dialogX, dialogY, 0);
                // The subtraction binds before >> 1, so this centers one tenth of buttonBar's
                // width inside the panel: half of (panel width minus one cell).
                int nameX = dialogX + (ImageLoader.tolImage.getWidth() - GameImages.buttonBar.getWidth() / 10 >> 1);
                int nameY = dialogY + ImageLoader.tolImage.getHeight() - GameImages.buttonBar.getHeight() - 5;
                gfx.drawRegion(GameImages.buttonBar, 90, 0, 90, 30, nameX, nameY);
                // The colour is saved, then black is set for the text; the earlier red setColor
                // call is overwritten at once.
                int savedColor = gfx.getColor();
                gfx.setColor(255, 10, 10);
                try {
                    gfx.setColor(0);
                    gfx.drawString(redName, dialogX + 5, dialogY + 62, 0);
                    gfx.drawImage(blackResultIcon, dialogX + 122, dialogY + 62, 0);
                    gfx.drawString("" + redScoreText, dialogX + 206, dialogY + 62, 0);
                    gfx.drawString(blackName, dialogX + 5, dialogY + 92, 0);
                    gfx.drawImage(redResultIcon, dialogX + 122, dialogY + 92, 0);
                    gfx.drawString("" + blackScoreText, dialogX + 206, dialogY + 92, 0);
                    gfx.setColor(savedColor);
                    return;
                } catch (Exception e) {
                    System.out.println(e.getMessage() + "1234567");
                    return;
                }
            }
        }
    }

    /**
     * Rebuilds the settings summary strings from game.settings; callers run it after every
     * settings change. soundOn decides the swap-each-round text and hintOn the undo text, whatever
     * their names suggest.
     */
    private void refreshTexts() {
        timeLimitText = "限  时：" + game.settings.timeOption + "分钟";
        // Lengths of 60 minutes or more are shown in whole hours: 60 gives 1小时 and 120 gives 2小时.
        if (game.settings.timeOption >= 60) {
            timeLimitText = "限  时：" + game.settings.timeOption / 60 + "小时";
        }
        readSecondsText = "读秒：" + game.settings.stepOption + "秒";
        blackTimeText = "00-" + game.stepLeftA + "/0";
        redTimeText = "00-" + game.stepLeftB + "/0";
        stepTimeText = "读  秒：" + game.settings.level + "次";
        orderText = "";
        // Swapping each round takes precedence over the side; otherwise mode 0 shows keeping red
        // and mode 1 keeping black.
        if (game.settings.soundOn) {
            orderText = "每局交换";
        } else if (game.settings.mode == 0) {
            orderText = "一直保持[红方]";
        } else if (game.settings.mode == 1) {
            orderText = "一直保持[黑方]";
        }
        orderText = "先 后 手：" + orderText;
        if (game.settings.hintOn) {
            regretText = "允许";
        } else {
            regretText = "禁止";
        }
        regretText = "悔  棋：" + regretText;
    }

    /**
     * Opens the six-row settings editor (game length, step time, overtime count, side, swap,
     * undo), each row preselected from the stored indexes, followed by OK (value 0) and cancel
     * (value 1). onMenuConfirm reads the rows back by position, so their order here must match its
     * switch.
     */
    private void showSettings() {
        dialog = new WidgetFrame(menuX, menuY, false);
        OptionBox timeBox = new OptionBox("局时");
        timeBox.addItem("2分钟", 2, 0);
        timeBox.addItem("5分钟", 5, 1);
        timeBox.addItem("10分钟", 10, 2);
        timeBox.addItem("15分钟", 15, 3);
        timeBox.addItem("20分钟", 20, 4);
        timeBox.addItem("30分钟", 30, 5);
        timeBox.addItem("45分钟", 45, 6);
        timeBox.addItem("1小时", 60, 7);
        timeBox.addItem("2小时", 120, 8);
        timeBox.select(game.settings.timeIndex);
        OptionBox stepBox = new OptionBox("步时");
        stepBox.addItem("10秒", 10, 0);
        stepBox.addItem("20秒", 20, 1);
        stepBox.addItem("30秒", 30, 2);
        stepBox.addItem("60秒", 60, 3);
        stepBox.select(game.settings.stepIndex);
        OptionBox readBox = new OptionBox("读秒");
        readBox.addItem("0次", 0, 0);
        readBox.addItem("1次", 1, 1);
        readBox.addItem("2次", 2, 2);
        readBox.addItem("3次", 3, 3);
        readBox.addItem("4次", 4, 4);
        readBox.addItem("5次", 5, 5);
        readBox.addItem("6次", 6, 6);
        readBox.addItem("7次", 7, 7);
        // The overtime row's item values equal their positions, so savedLevel serves as both value
        // and index.
        readBox.select(game.settings.savedLevel);
        OptionBox sideBox = new OptionBox("执子");
        sideBox.addItem("红方", 0, 0);
        sideBox.addItem("黑方", 1, 1);
        sideBox.select(game.settings.mode);
        // The swap row is backed by hintIndex and the undo row by soundIndex; 0 means swap each
        // round and allow undo respectively.
        OptionBox swapBox = new OptionBox("轮换");
        swapBox.addItem("每局轮换", 0, 0);
        swapBox.addItem("一直保持", 1, 1);
        swapBox.select(game.settings.hintIndex);
        OptionBox regretBox = new OptionBox("悔棋");
        regretBox.addItem("允许悔棋", 0, 0);
        regretBox.addItem("落棋无悔", 1, 1);
        regretBox.select(game.settings.soundIndex);
        dialog.addChild(timeBox);
        dialog.addChild(stepBox);
        dialog.addChild(readBox);
        dialog.addChild(sideBox);
        dialog.addChild(swapBox);
        dialog.addChild(regretBox);
        ChessPiece okPiece = new ChessPiece(53, 0, 0);
        ChessPiece cancelPiece = new ChessPiece(150, 0, 1);
        okPiece.setHandler(this);
        cancelPiece.setHandler(this);
        menu = new WidgetRow(dialog);
        menu.reset();
        menu.addItem(okPiece);
        menu.addItem(cancelPiece);
        dialog.setSelected(dialog.children.size() - 1);
    }

    /**
     * Sends the current settings as a proposal with opcode 8888 carrying six integers: minutes,
     * step seconds, overtime count, the seat that moves first, the undo choice inverted, and the
     * swap index. onMessage on the receiving client reverses each step.
     */
    private void sendSettings() {
        pendingMessage = new Packet();
        XQClient.getInstance().room.prepare(pendingMessage, Protocol.XIANGQI);
        pendingMessage.body.opcode = 8888;
        Vector values = pendingMessage.body.params;
        game.settings.applyIndexes();
        values.addElement((int) minuteOptions[game.settings.timeIndex]);
        values.addElement((int) stepOptions[game.settings.stepIndex]);
        values.addElement(game.settings.savedLevel);
        // Mode 0 means this client moves first, so its own seat is sent; mode 1 sends the other
        // seat. The receiver compares the value with its own seat, so a receiver that does not
        // match takes mode 1 and moves second.
        values.addElement((game.settings.mode == 0) ? game.mySide : (1 - game.mySide));
        // The undo index is sent inverted, so 1 means undo allowed; the receiver inverts it back.
        values.addElement(1 - game.settings.soundIndex);
        values.addElement(game.settings.hintIndex);
        XQClient.getInstance().room.send(pendingMessage);
        pendingMessage = null;
    }

    /**
     * The back key, the exit button and key 15 all lead here. With a result panel pending, one
     * call only clears the result data. Otherwise it closes help and chat, frees the two large
     * images (paint reloads them when it finds them null), and either quits the activity when the
     * link is down or leaves the room.
     */
    private void exitGame() {
        if (needResetBoard) {
            needResetBoard = false;
            scoreValues = null;
            winCounts = null;
            lossCounts = null;
            drawCounts = null;
            boardHistory = null;
            boardSnapshots = null;
            redName = "";
            blackName = "";
            redResultIcon = null;
            blackResultIcon = null;
            redScoreText = "";
            blackScoreText = "";
        } else {
            if (showHelp) {
                showHelp = false;
            }
            if (chat.isOpen()) {
                chat.setOpen(false);
            }
            showChatMenu = false;
            // The bitmaps are recycled and the fields nulled together, so paint never draws a
            // recycled image and reloads instead.
            GameImages.boardImage.recycle();
            GameImages.boardImage = null;
            GameImages.advisorImage.recycle();
            GameImages.advisorImage = null;
            System.gc();
            game.spectating = false;
            fleeing = false;
            if (!XQClient.getInstance().room.link.connected) {
                activity.quitGame();
                System.out.println("tuichutuichu111111111111111111");
            } else {
                XQClient.getInstance().room.exitRoom();
                System.out.println("tuichutuichu22222222");
            }
        }
    }

    /**
     * Handles the start press from idle (100), after an escape (900) or after a refused setting
     * (509). A pending result panel is cleared first. In a mode-2 room whose match has ended it
     * shows a dialog whose only button carries value 15, the value onMenuConfirm uses to leave the
     * table, and enters state 98; otherwise it enters state 101 (waiting for the opponent), clears
     * the board and tells the room it is ready.
     */
    private void requestStart() {
        System.out.println("m_bHasServerLogic=" + serverLogic);
        if (needResetBoard && game.buttonState == 100) {
            needResetBoard = false;
            scoreValues = null;
            winCounts = null;
            lossCounts = null;
            drawCounts = null;
            boardHistory = null;
            boardSnapshots = null;
            redName = "";
            blackName = "";
            redResultIcon = null;
            blackResultIcon = null;
            redScoreText = "";
            blackScoreText = "";
        }
        if (matchOver && XQClient.getInstance().room.getRoomMode() == 2) {
            dialog = new WidgetFrame(dialogX + 2, dialogY, true);
            dialog.setTitle("比赛结束，请退出游戏");
            dialog.resetTitleIndent();
            ChessPiece okPiece = new ChessPiece(90, 7, 15);
            okPiece.setHandler(this);
            menu = new WidgetRow(dialog);
            menu.reset();
            menu.addItem(okPiece);
            dialog.setSelected(dialog.children.size() - 1);
            game.buttonState = 98;
        } else {
            game.buttonState = 101;
            game.cursorCol = -5;
            game.cursorRow = -5;
            game.resetBoard();
            XQClient.getInstance().room.sendReady();
        }
    }

    /**
     * Draws a count of seconds as HH:MM:SS from a digit strip of ten equal cells, 0 to 9, starting
     * at x 137. Example: 125 seconds is 0 h, 2 min, 5 s, drawn as 00:02:05. Hours are drawn only
     * when below 10, each with a leading 0 cell; y1 places the digits and y2 the colons.
     */
    private static void drawTime(GameGraphics gfx, int seconds, int y1, int y2, Bitmap digits, Bitmap colon) {
        int hours = seconds / 3600;
        int rest = seconds % 3600;
        int secs = rest % 60;
        int mins = rest / 60;
        // Each digit cell is one tenth of the strip; digit d starts at d times that width.
        int digitWidth = digits.getWidth() / 10;
        int digitHeight = digits.getHeight();
        if (hours < 10) {
            gfx.drawRegion(digits, 0, 0, digitWidth, digitHeight, 137, y1);
            gfx.drawRegion(digits, hours * digitWidth, 0, digitWidth, digitHeight, digitWidth + 137, y1);
            gfx.drawImage(colon, (digitWidth * 2) + 137 + (digitWidth / 2), y2, 0);
        }
        if (mins < 10) {
            gfx.drawRegion(digits, 0, 0, digitWidth, digitHeight, (digitWidth * 3) + 137 + (digitWidth / 2), y1);
            gfx.drawRegion(digits, mins * digitWidth, 0, digitWidth, digitHeight, (digitWidth * 4) + 137 + (digitWidth / 2), y1);
        } else {
            gfx.drawRegion(digits, (mins / 10) * digitWidth, 0, digitWidth, digitHeight, (digitWidth * 3) + 137 + (digitWidth / 2), y1);
            gfx.drawRegion(digits, (mins % 10) * digitWidth, 0, digitWidth, digitHeight, (digitWidth * 4) + 137 + (digitWidth / 2), y1);
        }
        gfx.drawImage(colon, (digitWidth * 5) + 137 + digitWidth, y2, 0);
        if (secs < 10) {
            gfx.drawRegion(digits, 0, 0, digitWidth, digitHeight, (digitWidth * 6) + 137 + digitWidth, y1);
            gfx.drawRegion(digits, secs * digitWidth, 0, digitWidth, digitHeight, (digitWidth * 7) + 137 + digitWidth, y1);
            return;
        }
        gfx.drawRegion(digits, (secs / 10) * digitWidth, 0, digitWidth, digitHeight, (digitWidth * 6) + 137 + digitWidth, y1);
        gfx.drawRegion(digits, (secs % 10) * digitWidth, 0, digitWidth, digitHeight, (digitWidth * 7) + 137 + digitWidth, y1);
    }

    /**
     * Draws the opponent's panel at the top and this player's at the bottom: name or mode-5 label,
     * side label, two clock lines and the turn markers. The opponent's clocks are elapsedA and
     * stepLeftB, this player's elapsedB and stepLeftA, the same pairing run() advances.
     */
    private void drawPlayerInfo(GameGraphics gfx) {
        PlayerInfo self = null;
        PlayerInfo opponent = null;
        TableSeat seat = XQClient.getInstance().room.getTable();
        if (seat != null) {
            // Same seat search as in drawMoveNames: self is the entry in this client's seat,
            // opponent the last non-empty entry in another seat.
            int idx = 0;
            while (idx < seat.players.size()) {
                PlayerInfo candidate = (PlayerInfo) seat.players.elementAt(idx);
                if (!candidate.isEmpty()) {
                    if (candidate.seat == XQClient.getInstance().room.seat) {
                        self = candidate;
                        candidate = opponent;
                    }
                } else {
                    candidate = opponent;
                }
                idx++;
                opponent = candidate;
            }
            int saved = gfx.getColor();
            gfx.setFontSize(15);
            if (opponent != null) {
                if (XQClient.getInstance().room.getRoomMode() == 5) {
                    gfx.drawString("  敌方", 139, 205, fontSize);
                } else {
                    gfx.drawString(opponent.nickname, 139, 207, fontSize);
                }
                gfx.drawImage(GameImages.redLabel, 145, 42, fontSize);
                drawTime(gfx, game.elapsedA, 235, 236, ImageLoader.d1Image, ImageLoader.d2Image);
                drawTime(gfx, game.stepLeftB, 261, 262, ImageLoader.d1Image, ImageLoader.d2Image);
            }
            if (opponent != null && opponent.state != 1) {
                // With start mode 1, a flagged player gets the timeout hint.
                if (opponent.flagged && XQClient.getInstance().room.rules.startMode == 1) {
                    gfx.drawImage(GameImages.timeoutHint, 180, 110, fontSize);
                }
                // The marker for the side to move goes on the opponent's panel while the other
                // seat is to move; sideSign picks the image, and this player's panel uses the
                // opposite image so the two panels show different sides.
                if ((XQClient.getInstance().room.rules.startMode == 0 || game.resultCode != 600) && game.currentSide != game.mySide) {
                    if (game.sideSign == 1) {
                        gfx.drawImage(ImageLoader.no1Image, 229, 50, 0);
                    } else {
                        gfx.drawImage(ImageLoader.no2Image, 229, 50, 0);
                    }
                }
            }
            if (opponent != null && opponent.state == 1 && game.currentSide != game.mySide) {
                if (game.sideSign == 1) {
                    gfx.drawImage(ImageLoader.moveFlagOne, 249, 30, 0);
                } else {
                    gfx.drawImage(ImageLoader.moveFlagTwo, 249, 30, 0);
                }
            }
            if (self != null) {
                drawTime(gfx, game.elapsedB, 626, 627, ImageLoader.d1Image, ImageLoader.d2Image);
                drawTime(gfx, game.stepLeftA, 653, 654, ImageLoader.d1Image, ImageLoader.d2Image);
                if (XQClient.getInstance().room.getRoomMode() == 5) {
                    gfx.drawString("  已方", 139, 595, fontSize);
                } else {
                    gfx.drawString(self.nickname, 139, 596, fontSize);
                }
                gfx.drawImage(GameImages.blackLabel, 145, 437, fontSize);
            }
            gfx.setColor(saved);
            if (self != null) {
                if (self.flagged && XQClient.getInstance().room.rules.startMode == 1) {
                    gfx.drawImage(GameImages.timeoutHint, 180, 470, fontSize);
                }
                if ((XQClient.getInstance().room.rules.startMode == 0 || game.resultCode != 600) && game.currentSide == game.mySide) {
                    if (game.sideSign == 1) {
                        gfx.drawImage(ImageLoader.no2Image, 229, 447, 0);
                    } else {
                        gfx.drawImage(ImageLoader.no1Image, 229, 447, 0);
                    }
                }
                if (self != null && self.state == 1 && game.currentSide == game.mySide) {
                    if (game.sideSign == 1) {
                        gfx.drawImage(ImageLoader.moveFlagOne, 229, 447, 0);
                    } else {
                        gfx.drawImage(ImageLoader.moveFlagTwo, 229, 447, 0);
                    }
                }
            }
        }
    }

    /**
     * Left edge of a board column in pixels, 63 per column from 313; column 8 starts at 817.
     * drawBoard and onTouch both use it, so hit areas match drawn pieces.
     */
    private static int columnX(int col) {
        return (col * 63) + 313;
    }

    /**
     * Draws every button; each Sprite's visible flag is set in paint.
     */
    private void drawButtons(GameGraphics gfx) {
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].draw(gfx);
        }
        if (XQClient.getInstance().room.getRoomMode() != 5) {
            chatButton.draw(gfx);
        }
    }

    /**
     * Like columnX but 3 pixels further left, for the cursor and move marks, which paint also
     * places 3 pixels higher than the pieces (33 against 36).
     */
    private static int pieceX(int col) {
        return (col * 63) + 310;
    }

    /**
     * Draws both players' profile cards (nickname, rank title, wins, losses, draws, score or
     * wealth, win rate) while showChatMenu is set. The 6-second timeout is checked before drawing,
     * so the last frame still draws the cards.
     */
    private void drawGameOver(GameGraphics gfx) {
        if (showChatMenu) {
            if (((int) System.currentTimeMillis()) - lastActionTime >= 6000) {
                showChatMenu = false;
            }
            PlayerInfo self = null;
            PlayerInfo opponent = null;
            TableSeat seat = XQClient.getInstance().room.getTable();
            if (seat != null) {
                int idx = 0;
                while (idx < seat.players.size()) {
                    PlayerInfo candidate = (PlayerInfo) seat.players.elementAt(idx);
                    if (!candidate.isEmpty()) {
                        if (candidate.seat == XQClient.getInstance().room.seat) {
                            self = candidate;
                            candidate = opponent;
                        }
                    } else {
                        candidate = opponent;
                    }
                    idx++;
                    opponent = candidate;
                }
                int saved = gfx.getColor();
                gfx.setFontSize(24);
                if (opponent != null) {
                    gfx.drawImage(GameImages.listHeader, 240, 20, 0);
                    // The card body is built by drawing listBody 232 times, one pixel lower each
                    // time, then a 4-pixel strip of the header image closes it.
                    for (int row = 0; row < 232; row++) {
                        gfx.drawImage(GameImages.listBody, 240, (GameImages.listHeader.getHeight() + 20) + row, 0);
                    }
                    gfx.drawRegion(GameImages.listHeader, 0, 0, GameImages.listHeader.getWidth(), 4, 240, (GameImages.listHeader.getHeight() + 20) + 232);
                    gfx.setColor(0);
                    gfx.drawString(" 昵   称 :  " + opponent.nickname, 250, 55, 0);
                    gfx.drawString(" 等   级 :  " + pickLevelName(opponent.score, scoreLevels, levelNames), 250, 84, 0);
                    gfx.drawString(" 胜   利 :  " + opponent.wins, 250, 113, 0);
                    gfx.drawString(" 失   败 :  " + opponent.losses, 250, 142, 0);
                    gfx.drawString(" 平   局 :  " + opponent.draws, 250, 171, 0);
                    // Mode 0 rooms show the score, other modes the formatted wealth.
                    if (XQClient.getInstance().room.getRoomMode() == 0) {
                        gfx.drawString(" 积   分 :  " + opponent.score, 250, 200, 0);
                    } else {
                        XQClient.getInstance();
                        gfx.drawString(" 财   富 :  " + XQClient.formatAmount(opponent.wealth, false), 250, 200, 0);
                    }
                    // Win rate is wins as a whole percentage of all games, or 0 with no games; 3
                    // wins, 1 loss and 0 draws give 300 / 4 = 75.
                    gfx.drawString(" 胜   率 : " + ((opponent.wins + opponent.losses) + opponent.draws != 0 ? (opponent.wins * 100) / ((opponent.wins + opponent.losses) + opponent.draws) : 0) + "%", 250, 229, 0);
                }
                if (self != null) {
                    gfx.drawImage(GameImages.listHeader, 240, 391, 0);
                    for (int row = 0; row < 232; row++) {
                        gfx.drawImage(GameImages.listBody, 240, (GameImages.listHeader.getHeight() + 391) + row, 0);
                    }
                    gfx.drawRegion(GameImages.listHeader, 0, 0, GameImages.listHeader.getWidth(), 4, 240, GameImages.listHeader.getHeight() + 232 + 391);
                    gfx.setColor(0);
                    gfx.drawString(" 昵   称 :  " + self.nickname, 250, 433, 0);
                    gfx.drawString(" 等   级 :  " + pickLevelName(self.score, scoreLevels, levelNames), 250, 462, 0);
                    gfx.drawString(" 胜   利 :  " + self.wins, 250, 491, 0);
                    gfx.drawString(" 失   败 :  " + self.losses, 250, 520, 0);
                    gfx.drawString(" 平   局 :  " + self.draws, 250, 549, 0);
                    if (XQClient.getInstance().room.getRoomMode() == 0) {
                        gfx.drawString(" 积   分 :  " + self.score, 250, 578, 0);
                    } else {
                        XQClient.getInstance();
                        gfx.drawString(" 财   富 :  " + XQClient.formatAmount(self.wealth, false), 250, 578, 0);
                    }
                    gfx.drawString(" 胜   率 :  " + (self.wins + self.losses + self.draws != 0 ? (self.wins * 100) / ((self.wins + self.losses) + self.draws) : 0) + " % ", 250, 607, 0);
                }
                gfx.setColor(saved);
            }
        }
    }

    /**
     * Moves the cursor while no piece is selected, jumping only to rows or columns holding one of
     * this player's pieces (a board value times sideSign above 0), and selects a piece on center
     * or enter. The codes follow Android's KeyEvent: 4 back, 19 to 22 D-pad up, down, left and
     * right, 23 D-pad center, 66 enter, 82 menu.
     */
    private void handleKey(int keyCode) {
        switch (keyCode) {
            case 4:
                exitGame();
                System.out.print("bbbbbb");
                break;

            // Up searches the rows above the cursor first, then wraps and searches from row 9
            // downward. Only the row changes, so the cursor keeps its column even when that square
            // is empty. With the cursor off the board at row -5 the first loop does nothing and
            // the second scans every row from 9.
            case 19:
                hasLegalMove = false;
                for (int row = game.cursorRow - 1; row >= 0; row--) {
                    for (int col = 0; col < 9; col++) {
                        if (grid[row][col] * game.sideSign > 0) {
                            hasLegalMove = true;
                            game.cursorRow = row;
                            break;
                        }
                    }
                    if (hasLegalMove) {
                        break;
                    }
                }
                if (!hasLegalMove) {
                    for (int row = 9; row > game.cursorRow && row >= 0; row--) {
                        for (int col = 0; col < 9; col++) {
                            if (grid[row][col] * game.sideSign > 0) {
                                hasLegalMove = true;
                                game.cursorRow = row;
                                break;
                            }
                        }
                        if (hasLegalMove) {
                            break;
                        }
                    }
                }
                break;

            // Down only works with the cursor on the board: it searches the rows below, then wraps
            // to search from row 0.
            case 20:
                hasLegalMove = false;
                if (game.cursorRow >= 0) {
                    for (int row = game.cursorRow + 1; row < 10; row++) {
                        for (int col = 0; col < 9; col++) {
                            if (grid[row][col] * game.sideSign > 0) {
                                hasLegalMove = true;
                                game.cursorRow = row;
                                break;
                            }
                        }
                        if (hasLegalMove) {
                            break;
                        }
                    }
                    if (!hasLegalMove) {
                        for (int row = 0; row < game.cursorRow; row++) {
                            for (int col = 0; col < 9; col++) {
                                if (grid[row][col] * game.sideSign > 0) {
                                    hasLegalMove = true;
                                    game.cursorRow = row;
                                    break;
                                }
                            }
                            if (hasLegalMove) {
                                break;
                            }
                        }
                    }
                }
                break;

            // Left searches the columns to the left, then wraps from column 8; from column -5 the
            // wrap loop scans every column.
            case 21:
                hasLegalMove = false;
                for (int col = game.cursorCol - 1; col >= 0; col--) {
                    for (int row = 0; row < 10; row++) {
                        if (grid[row][col] * game.sideSign > 0) {
                            hasLegalMove = true;
                            game.cursorCol = col;
                            break;
                        }
                    }
                    if (hasLegalMove) {
                        break;
                    }
                }
                if (!hasLegalMove) {
                    for (int col = 8; col >= game.cursorCol + 1 && col >= 0; col--) {
                        for (int row = 0; row < 10; row++) {
                            if (grid[row][col] * game.sideSign > 0) {
                                hasLegalMove = true;
                                game.cursorCol = col;
                                break;
                            }
                        }
                        if (hasLegalMove) {
                            break;
                        }
                    }
                }
                break;

            // Right searches the columns to the right, then wraps from column 0, and needs the
            // cursor on the board.
            case 22:
                hasLegalMove = false;
                if (game.cursorCol >= 0) {
                    for (int col = game.cursorCol + 1; col < 9; col++) {
                        for (int row = 0; row < 10; row++) {
                            if (grid[row][col] * game.sideSign > 0) {
                                game.cursorCol = col;
                                hasLegalMove = true;
                                break;
                            }
                        }
                        if (hasLegalMove) {
                            break;
                        }
                    }
                    if (!hasLegalMove) {
                        for (int col = 0; col < game.cursorCol; col++) {
                            for (int row = 0; row < 10; row++) {
                                if (grid[row][col] * game.sideSign > 0) {
                                    game.cursorCol = col;
                                    hasLegalMove = true;
                                    break;
                                }
                            }
                            if (hasLegalMove) {
                                break;
                            }
                        }
                    }
                }
                break;

            // Selects the piece under the cursor only when it belongs to this player, play is
            // running, the game is not lost on time, the link is up, this client is not spectating
            // and it is this player's turn. Pieces of types 2, 5 and 6 then get their destinations
            // collected by computeMoves; the other types are moved with a free cursor.
            case 23:
            case 66:
                if (game.cursorRow >= 0 && game.cursorCol >= 0 && grid[game.cursorRow][game.cursorCol] != 0 && grid[game.cursorRow][game.cursorCol] * game.sideSign >= 0 && game.buttonState != 100 && game.gameOverCode != 702 && game.buttonState != 900 && !game.connectionLost && !game.spectating && game.cursorRow >= 0 && game.cursorCol >= 0 && game.currentSide == game.mySide) {
                    game.fromRow = game.cursorRow;
                    game.fromCol = game.cursorCol;
                    game.hasSelection = true;
                    game.toCol = -5;
                    game.toRow = -5;
                    if (!(Math.abs(grid[game.fromRow][game.fromCol]) == 3 || Math.abs(grid[game.fromRow][game.fromCol]) == 1 || Math.abs(grid[game.fromRow][game.fromCol]) == 4 || Math.abs(grid[game.fromRow][game.fromCol]) == 7)) {
                        computeMoves();
                        break;
                    }
                }
                break;

            case 82:
                System.out.print("MENU1MENU1MENU1MENU1");
                break;

            default:
                break;
        }
    }

    /**
     * For a selected piece of type 2, 5 or 6, steps the cursor through moveList instead of moving
     * freely: up or left go to the previous entry, down or right to the next, wrapping at either
     * end. Example: with three entries and index 0 marked, up moves the mark and the cursor to
     * index 2. If no entry is marked, nothing moves.
     */
    private void moveSelection(int keyCode) {
        if (Math.abs(grid[game.fromRow][game.fromCol]) == 2 || Math.abs(grid[game.fromRow][game.fromCol]) == 6 || Math.abs(grid[game.fromRow][game.fromCol]) == 5) {
            switch (keyCode) {
                case 19:
                case 21:
                    // Resetting highlightTimer keeps run() from dropping the selection while the
                    // player is still choosing.
                    highlightTimer = 5;
                    for (int i = moveList.size() - 1; i >= 0; i--) {
                        if (((Cursor2) moveList.elementAt(i)).marked) {
                            ((Cursor2) moveList.elementAt(i)).marked = false;
                            if (i - 1 < 0) {
                                game.cursorCol = ((Cursor2) moveList.elementAt(moveList.size() - 1)).col;
                                game.cursorRow = ((Cursor2) moveList.elementAt(moveList.size() - 1)).row;
                                ((Cursor2) moveList.elementAt(moveList.size() - 1)).marked = true;
                                break;
                            } else {
                                game.cursorCol = ((Cursor2) moveList.elementAt(i - 1)).col;
                                game.cursorRow = ((Cursor2) moveList.elementAt(i - 1)).row;
                                ((Cursor2) moveList.elementAt(i - 1)).marked = true;
                                break;
                            }
                        }
                    }
                    break;

                case 20:
                case 22:
                    highlightTimer = 5;
                    for (int i = 0; i < moveList.size(); i++) {
                        if (((Cursor2) moveList.elementAt(i)).marked) {
                            ((Cursor2) moveList.elementAt(i)).marked = false;
                            if (i + 1 > moveList.size() - 1) {
                                game.cursorCol = ((Cursor2) moveList.elementAt(0)).col;
                                game.cursorRow = ((Cursor2) moveList.elementAt(0)).row;
                                ((Cursor2) moveList.elementAt(0)).marked = true;
                                break;
                            } else {
                                game.cursorCol = ((Cursor2) moveList.elementAt(i + 1)).col;
                                game.cursorRow = ((Cursor2) moveList.elementAt(i + 1)).row;
                                ((Cursor2) moveList.elementAt(i + 1)).marked = true;
                                break;
                            }
                        }
                    }
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Paints each non-empty square from the 55-pixel-square cells of pieceSheet; the switch maps
     * each piece code, positive for one side and negative for the other, to its cell's x offset.
     * Example: code 2 draws the cell at x 55 of the sheet at columnX(col) and y 36 plus 62 per
     * row. A code outside -7 to 7 reuses the offset of the previous piece drawn.
     */
    private static void drawBoard(GameGraphics gfx) {
        int pieceX = 0;
        for (int row = 0; row < 10; row++) {
            for (int col = 0; col < 9; col++) {
                if (grid[row][col] != 0) {
                    switch (grid[row][col]) {
                        case -7:
                            pieceX = 715;
                            break;
                        case -6:
                            pieceX = 550;
                            break;
                        case -5:
                            pieceX = 605;
                            break;
                        case -4:
                            pieceX = 660;
                            break;
                        case -3:
                            pieceX = 495;
                            break;
                        case -2:
                            pieceX = 440;
                            break;
                        case -1:
                            pieceX = 385;
                            break;
                        case 1:
                            pieceX = 0;
                            break;
                        case 2:
                            pieceX = 55;
                            break;
                        case 3:
                            pieceX = 110;
                            break;
                        case 4:
                            pieceX = 275;
                            break;
                        case 5:
                            pieceX = 220;
                            break;
                        case 6:
                            pieceX = 165;
                            break;
                        case 7:
                            pieceX = 330;
                            break;
                        default:
                            break;
                    }
                    gfx.drawRegion(GameImages.pieceSheet, pieceX, 0, 55, 55, columnX(col), (row * 62) + 36);
                }
            }
        }
    }

    /**
     * Draws the help box while showHelp is set, closing it 5 seconds after lastActionTime. When
     * the longest help line fits inside lineImage, a fixed box under dialogTop is drawn; otherwise
     * the frame is stitched from three slices of lineImage, with the middle slice widened by the
     * text's extra width.
     */
    private void drawHelp(GameGraphics gfx) {
        if (showHelp) {
            if (((int) System.currentTimeMillis()) - lastActionTime >= 5000) {
                showHelp = false;
            }
            int saved = gfx.getColor();
            gfx.setFontSize(24);
            int x1 = menuX - 60;
            int y1 = 10 + menuY;
            int textW = gfx.stringWidth("● 【确定】键移动选中棋子至当前光标处");
            int lineH = gfx.getFontHeight() + 2;
            if (textW < GameImages.lineImage.getWidth()) {
                y1 = 40 + menuY;
                gfx.drawImage(GameImages.dialogTop, x1, menuY, 0);
                for (int row = 0; row < 160; row++) {
                    gfx.drawRegion(GameImages.lineImage, 0, 4, GameImages.lineImage.getWidth(), 4, x1, (menuY + GameImages.dialogTop.getHeight()) + row);
                }
                gfx.drawRegion(GameImages.lineImage, 0, 8, 240, 4, x1, (menuY + GameImages.dialogTop.getHeight()) + 160);
            } else {
                int menuTop = menuY;
                int width = GameImages.lineImage.getWidth();
                gfx.drawRegion(GameImages.lineImage, 0, 0, width / 3, 4, x1, menuTop);
                gfx.drawRegion(GameImages.lineImage, 10, 0, (textW - width) + 10, 4, x1 + (width / 3), menuTop);
                gfx.drawRegion(GameImages.lineImage, width / 3, 0, (width / 3) * 2, 4, (((x1 + (width / 3)) + textW) - width) + 10, menuTop);
                for (int row = 0; row < lineH * 7; row++) {
                    gfx.drawRegion(GameImages.lineImage, 0, 4, width / 3, 4, x1, (menuTop + 4) + row);
                    gfx.drawRegion(GameImages.lineImage, 10, 4, (textW - width) + 10, 4, x1 + (width / 3), (menuTop + 4) + row);
                    gfx.drawRegion(GameImages.lineImage, width / 3, 4, (width / 3) * 2, 4, (((x1 + (width / 3)) + textW) - width) + 10, (menuTop + 4) + row);
                }
                gfx.drawRegion(GameImages.lineImage, 0, 8, width / 3, 4, x1, (((lineH * 7) + menuTop) + 4));
                gfx.drawRegion(GameImages.lineImage, 0, 8, (textW - width) + 10, 4, x1 + (width / 3), (((lineH * 7) + menuTop) + 4));
                gfx.drawRegion(GameImages.lineImage, width / 3, 8, (width / 3) * 2, 4, (((x1 + (width / 3)) + textW) - width) + 10, (((lineH * 7) + menuTop) + 4));
            }
            gfx.setColor(0);
            gfx.drawString("● 开始游戏按【确定】键", x1 + 5, y1, 0);
            gfx.drawString("● 退出游戏按【 0 】键", x1 + 5, y1 + 29, 0);
            gfx.drawString("● 移动光标按【方向】键", x1 + 5, y1 + 58, 0);
            gfx.drawString("● 选中光标处棋子按【确定】键", x1 + 5, y1 + 87, 0);
            // Help lines are 29 pixels apart; the longest line is the one measured above.
            int y2 = y1 + 116;
            gfx.drawString("● 【确定】键移动选中棋子至当前光标处", x1 + 5, y2, 0);
            gfx.setColor(saved);
        }
    }

    // Puts the cursor on the first reachable square and, for line-moving pieces, collects all reachable squares
    private void computeMoves() {
        // highlightTimer is reset so run() gives the player 5 seconds before dropping the new
        // selection.
        hasTarget = false;
        highlightTimer = 5;
        // The first scan goes row by row from the top and, within a row, from column 8 leftward;
        // the first square that is both a legal move and safe for this side receives the cursor.
        for (int row = 0; row < 10; row++) {
            for (int col = 8; col >= 0; col--) {
                if (game.checkMove(game.fromRow, game.fromCol, row, col, true, true) && game.isSafeMove(game.fromRow, game.fromCol, row, col, game.sideSign)) {
                    game.cursorRow = row;
                    game.cursorCol = col;
                    hasTarget = true;
                    break;
                }
            }
            if (hasTarget) {
                break;
            }
        }
        // Only pieces of types 2, 5 and 6 get a list to step through; the other types keep the
        // free cursor.
        if (Math.abs(grid[game.fromRow][game.fromCol]) == 2 || Math.abs(grid[game.fromRow][game.fromCol]) == 6 || Math.abs(grid[game.fromRow][game.fromCol]) == 5) {
            if (moveList != null) {
                moveList.removeAllElements();
            } else {
                moveList = new Vector();
            }
            // Squares to the right of the piece are gathered top to bottom, then those to its left
            // bottom to top, and the piece's own square goes last, so stepping onto it and
            // pressing OK cancels the selection.
            for (int row = 0; row <= 9; row++) {
                for (int col = game.fromCol + 1; col < 9; col++) {
                    if (game.checkMove(game.fromRow, game.fromCol, row, col, true, true) && game.isSafeMove(game.fromRow, game.fromCol, row, col, game.sideSign)) {
                        tempMove = new Cursor2(col, row);
                        tempMove.index = moveList.size();
                        // The entry the first scan put the cursor on is marked, so moveSelection
                        // starts from it.
                        if (game.cursorRow == row && game.cursorCol == col) {
                            tempMove.marked = true;
                        }
                        moveList.addElement(tempMove);
                    }
                }
            }
            for (int row = 9; row >= 0; row--) {
                for (int col = game.fromCol - 1; col >= 0; col--) {
                    if (game.checkMove(game.fromRow, game.fromCol, row, col, true, true) && game.isSafeMove(game.fromRow, game.fromCol, row, col, game.sideSign)) {
                        tempMove = new Cursor2(col, row);
                        if (game.cursorRow == row && game.cursorCol == col) {
                            tempMove.marked = true;
                        }
                        moveList.addElement(tempMove);
                    }
                }
            }
            tempMove = new Cursor2(game.fromCol, game.fromRow);
            moveList.addElement(tempMove);
        }
    }

    @Override
    public final void onReconnectFailed() {
        // Shown as a banner by paint while not spectating.
        notice = " 重连失败，请检查网络，按 6 键 重连，按 0 键 返回 ！";
    }

    /**
     * Leaves the escape state 900 for idle with the cursor and marks cleared, then zeros both
     * clocks, the win, loss and draw tally and the step count. When turnSide differs from this
     * client's seat, settingsChanged is set so the next confirmed settings are sent; a client that
     * has already confirmed settings (hosting) sends them now.
     */
    @Override
    public final void onPlayerJoined(int turnSide) {
        if (game.buttonState == 900) {
            game.buttonState = 100;
            Canvas2.setTurnSide(0);
            game.cursorCol = -5;
            game.cursorRow = -5;
            game.toCol = -5;
            game.toRow = -5;
            game.fromCol = -5;
            game.fromRow = -5;
        }
        game.elapsedA = 0;
        game.elapsedB = 0;
        game.winCount = 0;
        game.lossCount = 0;
        game.drawCount = 0;
        game.stepCount = 0;
        refreshTexts();
        if (turnSide != game.mySide) {
            game.settingsChanged = true;
        }
        if (game.hosting) {
            sendSettings();
        }
    }

    /**
     * Fixes the penalty for this client's own seat at -15 in the array it is given; other seats
     * keep their values.
     */
    @Override
    public final void onFleePenalty(int side, int[] penalties) {
        if (side == XQClient.getInstance().room.seat) {
            penalties[side] = -15;
        }
    }

    /**
     * Stores the escape result for paint: ids, score changes and money, plus the escaped player's
     * index, which selects the penalty shown in state 900.
     */
    @Override
    public final void onPlayerEscaped(int side, byte[][] ids, int[] scoreDeltas, byte[][] money) {
        boardSnapshots = ids;
        scoreValues = scoreDeltas;
        boardHistory = money;
        lastPlayerIndex = side;
        game.spectating = false;
    }

    /**
     * Dispatches a packet by opcode, but only when it is a Xiangqi packet for this client's room
     * and table. Most result and request handlers do nothing while disconnected is set. Several
     * handlers consume packet.body.params by removing elements as they read, so the vector cannot
     * be read again afterwards.
     */
    @Override
    public final synchronized void onMessage(Packet packet) {
        boolean flag = true;
        if (packet.gameType == Protocol.XIANGQI && packet.body.roomId == XQClient.getInstance().room.roomId && packet.tableId == XQClient.getInstance().room.tableId) {
            // Memory in use is total minus free in KiB; a collection is requested when it is under
            // 100 KiB.
            if ((Runtime.getRuntime().totalMemory() / 1024) - (Runtime.getRuntime().freeMemory() / 1024) < 100) {
                System.gc();
            }

            switch (packet.body.opcode) {
                // Applies settings sent as plain values: minutes, step seconds, overtime count,
                // then two flags and the side option. A non-zero fourth value forbids undo and a
                // non-zero fifth value turns on swapping each round.
                case 157:
                    Vector values = packet.body.params;
                    game.settings.timeOption = (Integer) values.firstElement();
                    values.removeElementAt(0);
                    game.settings.stepOption = (Integer) values.firstElement();
                    values.removeElementAt(0);
                    game.settings.level = (Integer) values.firstElement();
                    values.removeElementAt(0);
                    if (((Integer) values.firstElement()).intValue() != 0) {
                        game.settings.hintOn = false;
                    } else {
                        game.settings.hintOn = true;
                    }
                    values.removeElementAt(0);
                    if (((Integer) values.firstElement()).intValue() != 0) {
                        game.settings.soundOn = true;
                    } else {
                        game.settings.soundOn = false;
                    }
                    values.removeElementAt(0);
                    game.settings.sideOption = (Integer) values.firstElement();
                    refreshTexts();
                    break;
                // The seat in the packet has lost: by perpetual check when arg is above 0, by
                // resignation otherwise, as the messages paint shows for the judge states.
                // resultCode 603 marks this client's loss and 605 its win.
                case 158:
                    if (!disconnected) {
                        game.stateCode = 0;
                        game.buttonState = 100;
                        if (game.spectating) {
                            if (packet.body.seat == game.mySide) {
                                game.buttonState = 1500;
                                game.lossCount++;
                            } else {
                                game.buttonState = 1600;
                            }
                        }
                        if (packet.body.seat == game.mySide) {
                            if (packet.body.arg > 0) {
                                myJudgeState = 1;
                            } else {
                                myJudgeState = 2;
                            }
                            game.resultCode = 603;
                            game.lossCount++;
                        } else {
                            game.resultCode = 605;
                            game.winCount++;
                            if (packet.body.arg > 0) {
                                opponentJudgeState = 1;
                            } else {
                                opponentJudgeState = 2;
                            }
                        }
                        // In a local room the winner is the seat that did not lose.
                        if (!serverLogic) {
                            updateScoreSettings(1 - packet.body.seat);
                        }
                        lastActionTime = (int) System.currentTimeMillis();
                        // Outside mode-2 rooms a match never ends; in mode 2 it ends unless the
                        // packet's matchFlag is 0.
                        if (XQClient.getInstance().room.getRoomMode() != 2) {
                            matchOver = false;
                        } else {
                            if (packet.body.matchFlag == 0) {
                                flag = false;
                            }
                            matchOver = flag;
                        }
                    }
                    break;
                // A draw offer from the other seat: state 206 and a confirm with 9 to agree and 10
                // to refuse, with chat, cards and help closed so the dialog is not covered.
                case 159:
                    if (!disconnected && packet.body.seat != game.mySide) {
                        game.buttonState = 206;
                        showConfirm("对方求和，同意吗？", 9, 10);
                        chat.setOpen(false);
                        showChatMenu = false;
                        showHelp = false;
                    }
                    break;
                // Draw agreed: resultCode 606, one more draw, and the result panel is armed
                // through needResetBoard and lastActionTime.
                case 160:
                    if (!disconnected) {
                        game.stateCode = 0;
                        game.buttonState = 100;
                        game.resultCode = 606;
                        game.dialogOpen = false;
                        game.drawCount++;
                        if (game.spectating) {
                            game.buttonState = 1100;
                        }
                        if (!serverLogic) {
                            updateScoreSettings(-1);
                        }
                        needResetBoard = true;
                        lastActionTime = (int) System.currentTimeMillis();
                        if (XQClient.getInstance().room.getRoomMode() != 2) {
                            matchOver = false;
                        } else {
                            if (packet.body.matchFlag == 0) {
                                flag = false;
                            }
                            matchOver = flag;
                        }
                    }
                    break;
                // Draw refused. Only the side to move can ask for a draw, so only that client
                // shows the refusal notice.
                case 161:
                    if (!disconnected) {
                        ignoreKey = false;
                        game.buttonState = 1000;
                        game.dialogOpen = false;
                        if (game.currentSide == game.mySide) {
                            pendingResponse = 0;
                            chat.setOpen(false);
                            showChatMenu = false;
                            showHelp = false;
                            lastActionTime = (int) System.currentTimeMillis();
                        }
                    }
                    break;
                // A move packet. Both step clocks restart at the full step time, and a client's
                // own echoed move is skipped unless spectating.
                case 162:
                    if (!disconnected) {
                        game.hasSelection = false;
                        game.stepLeftA = game.settings.stepOption;
                        game.stepLeftB = game.settings.stepOption;
                        if (packet.body.seat == game.mySide && !game.spectating) {
                            break;
                        }
                        // The side to move becomes the other seat and the step count goes up.
                        game.currentSide = 1 - packet.body.seat;
                        game.stepCount++;
                        // Marks left over from a completed earlier move are cleared before the new
                        // move is shown.
                        if (game.fromRow >= 0 && game.toRow >= 0) {
                            game.toCol = -5;
                            game.toRow = -5;
                            game.fromCol = -5;
                            game.fromRow = -5;
                        }
                        moveFromRow = packet.body.fromRow;
                        moveFromCol = packet.body.fromCol;
                        moveToRow = packet.body.toRow;
                        moveToCol = packet.body.toCol;
                        if (game.sideSign == -1) {
                            // the board is shown turned around for this side
                            moveFromRow = 10 - moveFromRow - 1;
                            moveFromCol = 9 - moveFromCol - 1;
                            moveToRow = 10 - moveToRow - 1;
                            moveToCol = 9 - moveToCol - 1;
                        }
                        game.turnFlag = !game.turnFlag;
                        boolean ownMove;
                        if (packet.body.seat == game.mySide) {
                            ownMove = true;
                        } else {
                            ownMove = false;
                        }
                        // In a server room a move that fails checkMove is reported with opcode
                        // 10826 and the current move count, and is not shown; in a local room the
                        // result of checkMove is not consulted.
                        if (serverLogic) {
                            if (!game.checkMove(moveFromRow, moveFromCol, moveToRow, moveToCol, ownMove, false)) {
                                if (!game.spectating) {
                                    Packet report = new Packet();
                                    XQClient.getInstance().room.prepare(report, Protocol.XIANGQI);
                                    report.body.opcode = 10826;
                                    report.body.arg = game.chessBoard.moveCount;
                                    XQClient.getInstance().room.send(report);
                                }
                                break;
                            }
                        } else {
                            game.checkMove(moveFromRow, moveFromCol, moveToRow, moveToCol, ownMove, false);
                        }
                        game.fromRow = moveFromRow;
                        game.fromCol = moveFromCol;
                        game.toRow = moveToRow;
                        game.toCol = moveToCol;
                        // The move record keeps the packet's unmirrored coordinates, while the
                        // from and to marks use the mirrored ones.
                        game.chessBoard.recordMove(packet.body.fromRow, packet.body.fromCol, packet.body.toRow, packet.body.toCol);
                        SoundPlayer.play("ZhongGuoXiangQi/sound/play.wav");
                        Canvas2 logic = game;
                        // If checkPendingDraw reports true, the board is flagged for a redraw.
                        if (logic.checkPendingDraw()) {
                            logic.needRedraw = true;
                        }
                    }
                    break;
                // An undo request from the other seat: state 406 and a confirm with 13 to agree
                // and 14 to refuse.
                case 163:
                    if (!disconnected && packet.body.seat != game.mySide) {
                        game.buttonState = 406;
                        showConfirm("对方悔棋，同意吗？", 13, 14);
                        chat.setOpen(false);
                        showChatMenu = false;
                        showHelp = false;
                    }
                    break;
                // Undo agreed: play resumes in state 1000 and clearState is run on the board.
                case 164:
                    if (!disconnected) {
                        ignoreKey = false;
                        game.buttonState = 1000;
                        game.dialogOpen = false;
                        game.clearState();
                    }
                    break;
                // Undo refused; as with draws, only the side to move asked, so only that client
                // shows the notice.
                case 165:
                    if (!disconnected) {
                        ignoreKey = false;
                        game.buttonState = 1000;
                        game.dialogOpen = false;
                        if (game.currentSide == game.mySide) {
                            pendingResponse = 1;
                            lastActionTime = (int) System.currentTimeMillis();
                            chat.setOpen(false);
                            showChatMenu = false;
                            showHelp = false;
                        }
                    }
                    break;
                // Settings were agreed: they are applied and the board cleared. firstSide becomes
                // this client's seat when mode is 0 and the other seat when it is 1; onGameStart
                // then sets sideSign from it. Example: mySide 1 with mode 1 gives firstSide 0.
                case 167:
                    game.settings.applyIndexes();
                    refreshTexts();
                    game.resetBoard();
                    gameStarted = true;
                    // Unless spectating or configured to start automatically, this client reports
                    // ready at once.
                    if (!game.spectating && !XQClient.getInstance().config.autoStart) {
                        XQClient.getInstance().room.sendReady();
                    }
                    if (game.mySide == 1) {
                        if (game.settings.mode == 0) {
                            game.firstSide = 1;
                        } else if (game.settings.mode == 1) {
                            game.firstSide = 0;
                        }
                    } else if (game.mySide == 0) {
                        if (game.settings.mode == 0) {
                            game.firstSide = 0;
                        } else if (game.settings.mode == 1) {
                            game.firstSide = 1;
                        }
                    }
                    break;
                // A settings refusal. In a server room only seat 1 handles it. When this client's
                // own seat sent it, the client leaves through exitGame; otherwise state 509 shows
                // the refusal for three frames.
                case 168:
                    if (serverLogic && XQClient.getInstance().room.seat != 1) {
                        break;
                    }
                    if (packet.body.seat == game.mySide) {
                        exitGame();
                        break;
                    }
                    if (packet.body.seat != game.mySide) {
                        game.buttonState = 509;
                    }
                    break;
                // A loss for the seat in the packet: resultCode 601 when it is this client's seat,
                // 602 when it is the other, with the result panel armed either way.
                case 169:
                    if (!disconnected) {
                        game.stateCode = 0;
                        game.buttonState = 100;
                        if (game.spectating) {
                            if (packet.body.seat == game.mySide) {
                                game.buttonState = 1300;
                            } else {
                                game.buttonState = 1200;
                            }
                        }
                        if (!serverLogic) {
                            updateScoreSettings(1 - packet.body.seat);
                        }
                        if (packet.body.seat == game.mySide) {
                            game.lossCount++;
                            game.resultCode = 601;
                            needResetBoard = true;
                            lastActionTime = (int) System.currentTimeMillis();
                        } else {
                            game.winCount++;
                            game.resultCode = 602;
                            needResetBoard = true;
                            lastActionTime = (int) System.currentTimeMillis();
                            if (XQClient.getInstance().room.getRoomMode() != 2) {
                                matchOver = false;
                            } else {
                                if (packet.body.matchFlag == 0) {
                                    flag = false;
                                }
                                matchOver = flag;
                            }
                        }
                    }
                    break;
                // A settings proposal from the other seat; a client's own echo is ignored unless
                // spectating. The first two values must be valid lookup indexes or the packet is
                // dropped. Values are mapped back through the lookups, saved into the saved*
                // fields, and the settings editor opens with agree (2), change (3) and refuse (4)
                // in place of OK and cancel.
                case 8888:
                    if (!game.spectating) {
                        int peerSide = packet.body.seat;
                        int mine = game.mySide;
                    }
                    if (packet.body.seat == game.mySide && !game.spectating) {
                        break;
                    }
                    Vector settingValues = packet.body.params;
                    if (!isIndexInRange(settingValues, 0, minuteIndex.length) || !isIndexInRange(settingValues, 1, stepIndex.length)) {
                        break;
                    }
                    // resultCode 600 and state 506 mark an open proposal; paint draws the editor
                    // while in 506.
                    game.resultCode = 600;
                    if (!game.spectating) {
                        game.buttonState = 506;
                    }
                    // A proposal of 45 minutes gives timeIndex 6 here.
                    game.settings.timeIndex = minuteIndex[((Integer) settingValues.firstElement()).intValue()];
                    settingValues.removeElementAt(0);
                    game.settings.stepIndex = stepIndex[((Integer) settingValues.firstElement()).intValue()];
                    settingValues.removeElementAt(0);
                    game.settings.savedLevel = (Integer) settingValues.firstElement();
                    settingValues.removeElementAt(0);
                    // Reverses sendSettings: if the seat that moves first is this client's seat,
                    // mode is 0.
                    if (((Integer) settingValues.firstElement()).intValue() == game.mySide) {
                        game.settings.mode = 0;
                    } else {
                        game.settings.mode = 1;
                    }
                    settingValues.removeElementAt(0);
                    // Undoes the inversion made by sendSettings.
                    game.settings.soundIndex = 1 - ((Integer) settingValues.firstElement()).intValue();
                    settingValues.removeElementAt(0);
                    game.settings.hintIndex = (Integer) settingValues.firstElement();
                    settingValues.removeElementAt(0);
                    GameSettings settings = game.settings;
                    // The index-to-minutes switch repeats minuteOptions, so timeIndex 6 gives 45;
                    // an index outside 0 to 8 leaves timeOption unchanged.
                    switch (settings.timeIndex) {
                        case 0:
                            settings.timeOption = 2;
                            break;
                        case 1:
                            settings.timeOption = 5;
                            break;
                        case 2:
                            settings.timeOption = 10;
                            break;
                        case 3:
                            settings.timeOption = 15;
                            break;
                        case 4:
                            settings.timeOption = 20;
                            break;
                        case 5:
                            settings.timeOption = 30;
                            break;
                        case 6:
                            settings.timeOption = 45;
                            break;
                        case 7:
                            settings.timeOption = 60;
                            break;
                        case 8:
                            settings.timeOption = 120;
                            break;
                        default:
                            break;
                    }
                    switch (settings.stepIndex) {
                        case 0:
                            settings.stepOption = 10;
                            break;
                        case 1:
                            settings.stepOption = 20;
                            break;
                        case 2:
                            settings.stepOption = 30;
                            break;
                        case 3:
                            settings.stepOption = 60;
                            break;
                        default:
                            break;
                    }
                    settings.level = settings.savedLevel;
                    settings.sideOption = settings.mode;
                    // hintIndex 0 means swap each round and soundIndex 0 means undo allowed,
                    // matching the editor's rows.
                    if (settings.hintIndex == 0) {
                        settings.soundOn = true;
                    } else {
                        settings.soundOn = false;
                    }
                    if (settings.soundIndex == 0) {
                        settings.hintOn = true;
                    } else {
                        settings.hintOn = false;
                    }
                    // Snapshot of the proposal as received, for the unchanged and changed tests in
                    // onMenuConfirm and onTouch.
                    savedMinutes = game.settings.timeOption;
                    savedStepSeconds = game.settings.stepOption;
                    savedReadCount = game.settings.level;
                    savedPenaltySetting = game.settings.sideOption;
                    savedAllowUndo = game.settings.hintOn;
                    savedSwapEachRound = game.settings.soundOn;
                    showSettings();
                    // The editor's OK and cancel row is replaced by three buttons; onTouch's
                    // state-506 hit areas at menuX plus 15, 108 and 202 match their x positions.
                    menu.reset();
                    ChessPiece agreePiece = new ChessPiece(15, 0, 2);
                    ChessPiece changePiece = new ChessPiece(108, 0, 3);
                    ChessPiece refusePiece = new ChessPiece(202, 0, 4);
                    agreePiece.setHandler(this);
                    changePiece.setHandler(this);
                    refusePiece.setHandler(this);
                    menu.addItem(agreePiece);
                    menu.addItem(changePiece);
                    menu.addItem(refusePiece);
                    boolean spectatingNow = game.spectating;
                    break;
                // A server-side move meant for this client's seat is applied to the board.
                case 10824:
                    if (!disconnected && packet.body.seat == game.mySide && !game.spectating) {
                        game.applyServerMove(packet);
                    }
                    break;
                // A full state load; arg 2 means the link came back, so the disconnect message is
                // dropped and the cursor returns to row 9, column 0.
                case 10825:
                    if (!disconnected) {
                        if (packet.body.arg == 2) {
                            game.connectionLost = false;
                            game.cursorCol = 0;
                            game.cursorRow = 9;
                        }
                        game.applyLoadState(packet);
                        game.settings.applyIndexes();
                        refreshTexts();
                    }
                    break;
                // A cheating report. Seat -1 gives an unknown-cause message; otherwise the named
                // player is reported, with the game-over wording when the packet's sender id
                // equals that player's id.
                case 10826:
                    if (packet.body.seat == -1) {
                        gameMessage = "未知原因，游戏结束!";
                    } else {
                        TableSeat seat = XQClient.getInstance().room.getTable();
                        if (seat != null) {
                            PlayerInfo player = seat.getPlayer(packet.body.seat);
                            if (player != null) {
                                XQClient.getInstance();
                                if (XQClient.bytesEqual(packet.senderId, player.id)) {
                                    gameMessage = player.nickname + "作弊，游戏结束";
                                } else {
                                    gameMessage = player.nickname + "作弊";
                                }
                            } else {
                                gameMessage = "有人作弊，游戏结束";
                            }
                        } else {
                            gameMessage = "有人作弊，游戏结束";
                        }
                    }
                    try {
                        // wait, not sleep: paint takes this lock and shows the message meanwhile
                        wait(1500);
                    } catch (InterruptedException ie) {
                    }
                    // After the wait the banner is cleared, the board reset and the table returned
                    // to idle.
                    gameMessage = "";
                    game.resetBoard();
                    game.buttonState = 100;
                    break;
                // A loss on time for the packet's seat, as sent by run(). gameOverCode 702 marks
                // this client's loss, which also stops piece selection in handleKey and onTouch,
                // and 701 marks its win.
                case 19862:
                    if (!disconnected) {
                        game.stateCode = 0;
                        game.buttonState = 100;
                        if (game.spectating) {
                            if (packet.body.seat == game.mySide) {
                                game.buttonState = 1700;
                            } else {
                                game.buttonState = 1800;
                            }
                        }
                        if (packet.body.seat == game.mySide) {
                            game.gameOverCode = 702;
                            game.lossCount++;
                        } else {
                            game.gameOverCode = 701;
                            game.winCount++;
                        }
                        if (!serverLogic) {
                            updateScoreSettings(1 - packet.body.seat);
                        }
                        needResetBoard = true;
                        lastActionTime = (int) System.currentTimeMillis();
                        if (XQClient.getInstance().room.getRoomMode() != 2) {
                            matchOver = false;
                        } else {
                            if (packet.body.matchFlag == 0) {
                                flag = false;
                            }
                            matchOver = flag;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Only public lines, with no recipient, are shown; this player's own go to bubble 1 and the
     * other player's to bubble 0.
     */
    @Override
    public final void onChat(PlayerInfo from, PlayerInfo to, String text) {
        if (to == null) {
            SpeechBubble bubble = chatBoxes[from.seat == XQClient.getInstance().room.seat ? 1 : 0];
            String senderName = from.nickname;
            bubble.setText(text);
        }
    }

    /**
     * Draws one frame and, as a side effect, runs most of the screen's timed state: button
     * visibility, notice timeouts, judge-message timeouts, result-panel expiry and the escape and
     * refusal counters. It rebuilds game.mySide and game.players from the room each frame. Overlay
     * blocks later in the method draw over earlier ones.
     */
    @Override
    protected final synchronized void paint(GameGraphics gfx) {
        if (GameImages.boardImage == null) {
            GameImages.boardImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_board.png");
        }
        if (GameImages.advisorImage == null) {
            GameImages.advisorImage = MessageBox.loadBitmap(activity, "ZhongGuoXiangQi/xq_adv.png");
        }
        // Without a room, nothing is drawn.
        if (XQClient.getInstance().room != null) {
            serverLogic = XQClient.getInstance().room.getRoomMode() > 0;
            // The reconnecting banner from onKey is removed once the link reports connected.
            if (notice != null && notice.equals(" 正在重连...") && XQClient.getInstance().room.link.connected) {
                notice = "";
            }
            gfx.setFontSize(32);
            // Draw and resign appear only on this player's own turn during play (state 1000), with
            // no dialog or chat open and no refusal or judge message showing; undo also needs at
            // least two steps played and undo allowed.
            drawButton.visible = !game.spectating && game.currentSide == game.mySide && !game.dialogOpen && game.buttonState != 100 && game.buttonState == 1000 && !chat.isOpen() && pendingResponse == -1 && myJudgeState == 0 && opponentJudgeState == 0;
            resignButton.visible = !game.spectating && game.currentSide == game.mySide && !game.dialogOpen && game.buttonState != 100 && game.buttonState == 1000 && !chat.isOpen() && pendingResponse == -1 && myJudgeState == 0 && opponentJudgeState == 0;
            regretButton.visible = !game.spectating && game.currentSide == game.mySide && !game.dialogOpen && game.buttonState != 100 && game.stepCount >= 2 && game.settings.hintOn && game.buttonState == 1000 && !chat.isOpen() && pendingResponse == -1 && myJudgeState == 0 && opponentJudgeState == 0;
            // The restart button, which opens the settings editor, is only for seat 1 in a local
            // room, while idle and before any round has been played.
            restartButton.visible = !game.spectating && game.buttonState == 100 && game.mySide == 1 && !chat.isOpen() && !serverLogic && game.roundCount <= 0 && pendingResponse == -1 && myJudgeState == 0 && opponentJudgeState == 0;
            chatButton.visible = !showChatMenu && !fleeing && !game.dialogOpen;
            exitButton.visible = !fleeing;
            helpButton.visible = !showHelp && !fleeing && !game.dialogOpen;
            chatToggleButton.visible = !fleeing && !game.spectating && !game.dialogOpen;
            Canvas2 logic = game;
            // The seat is taken from the room each frame, so a seat change needs no separate
            // notification here.
            logic.mySide = XQClient.getInstance().room.seat;
            if (XQClient.getInstance().config.viewMode == 2) {
                logic.spectating = true;
            }
            // Players are rebuilt from the table each frame; if reading the table throws, both
            // stay null for this frame.
            for (int i = 0; i < logic.players.length; i++) {
                logic.players[i] = null;
            }
            try {
                TableSeat seat = XQClient.getInstance().room.getTable();
                for (int i = 0; i < seat.players.size(); i++) {
                    PlayerInfo player = (PlayerInfo) seat.players.elementAt(i);
                    if (player != null && !player.isEmpty()) {
                        if (player.seat == 0) {
                            logic.players[0] = player;
                        } else if (player.seat == 1) {
                            logic.players[1] = player;
                        }
                    }
                }
            } catch (Exception e) {
            }
            gfx.setColor(0);
            gfx.setColor(212, 173, 114);
            gfx.drawImage(GameImages.boardImage, 0, 0, fontSize);
            if (GameImages.advisorImage != null) {
                gfx.drawImage(GameImages.advisorImage, 947, 58, fontSize);
            }
            gfx.setFontSize(20);
            textY = 312;
            gfx.drawString(timeLimitText, 83, textY, 0);
            textY += gfx.getFontHeight();
            gfx.drawString(stepTimeText, 83, textY + 1, 0);
            textY += gfx.getFontHeight();
            gfx.drawString(regretText, 83, textY + 4, 0);
            textY += gfx.getFontHeight();
            // The step count line is rebuilt each frame because it changes with every move.
            stepCountText = "步  数：" + String.valueOf(game.stepCount);
            gfx.drawString(stepCountText, 83, textY + 6, 0);
            drawPlayerInfo(gfx);
            drawBoard(gfx);
            // The cursor uses the right frame of cursorImage and the from and to marks the left
            // frame; a value of -5 draws them off screen.
            gfx.drawRegion(GameImages.cursorImage, pieceHalfWidth, 0, pieceHalfWidth, pieceHeight, pieceX(game.cursorCol), (game.cursorRow * 62) + 33);
            gfx.drawRegion(GameImages.cursorImage, 0, 0, pieceHalfWidth, pieceHeight, pieceX(game.fromCol), (game.fromRow * 62) + 33);
            gfx.drawRegion(GameImages.cursorImage, 0, 0, pieceHalfWidth, pieceHeight, pieceX(game.toCol), (game.toRow * 62) + 33);
            drawButtons(gfx);
            chatBoxes[0].draw(gfx);
            chatBoxes[1].draw(gfx);
            chat.draw(gfx);
            drawGameOver(gfx);
            gfx.setFontSize(24);
            // Refusal notices from opcodes 161 and 165 stay up for one second after
            // lastActionTime.
            switch (pendingResponse) {
                case 0:
                    showNotice("对方不同意和棋!!!");
                    dialog.draw(gfx);
                    if (((int) System.currentTimeMillis()) - lastActionTime >= 1000) {
                        pendingResponse = -1;
                    }
                    break;

                case 1:
                    showNotice("对方不同意悔棋!!!");
                    dialog.draw(gfx);
                    if (((int) System.currentTimeMillis()) - lastActionTime >= 1000) {
                        pendingResponse = -1;
                    }
                    break;

                default:
                    break;
            }
            // The start prompt shows only when idle with nothing else on screen: no result panel,
            // help, cards, chat or judge message.
            if (!game.spectating && game.buttonState == 100 && !needResetBoard && !showHelp && !showChatMenu && !chat.isOpen() && myJudgeState == 0 && opponentJudgeState == 0) {
                showMessage("请按[确定]键开始游戏");
                dialog.draw(gfx);
            }
            if ((game.buttonState == 504 || game.buttonState == 508) && !showHelp) {
                showMessage("等待对方设置回复......");
                dialog.draw(gfx);
            }
            if (game.buttonState == 101 && !showHelp && !showChatMenu) {
                showMessage("请等待对方开始......");
                dialog.draw(gfx);
            }
            // The repaint request is passed to handler on two consecutive frames before the flag
            // clears: frameCounter goes from 0 to 1 (kept), then to 2 (cleared).
            if (game.repaintPending) {
                if (++frameCounter > 1) {
                    game.repaintPending = false;
                    frameCounter = 0;
                }
                System.out.println("jjjjjjjjjjjjjjjjjjjjjjjjj");
                Message msg = handler.obtainMessage();
                msg.what = 70000;
                msg.obj = "";
                handler.sendMessage(msg);
            }
            // stateCode 100 shows the message that the two generals may not face each other.
            if (game.stateCode == 100) {
                showMessage("将、帅对面笑，不能走这一步！");
                dialog.draw(gfx);
            }
            if (game.buttonState == 204 && !fleeing) {
                showMessage("等待对方和棋回应......");
                dialog.draw(gfx);
            }
            if (game.buttonState == 404 && !fleeing) {
                showMessage("等待对方悔棋回应......");
                dialog.draw(gfx);
            }
            // If the confirm dialog was dropped, as resetGame and onPlayerLeft do, it is rebuilt
            // before drawing.
            if (!game.spectating && game.buttonState == 206) {
                if (dialog == null) {
                    showConfirm("对方求和，同意吗？", 9, 10);
                }
                dialog.draw(gfx);
            }
            if (!game.spectating && game.buttonState == 406) {
                if (dialog == null) {
                    showConfirm("对方悔棋，同意吗？", 13, 14);
                }
                dialog.draw(gfx);
            }
            // This player's judge message stays 3 seconds, then arms the result panel.
            if (myJudgeState == 1) {
                showMessage("你长将不变判负");
                dialog.draw(gfx);
                if (((int) System.currentTimeMillis()) - lastActionTime >= 3000) {
                    needResetBoard = true;
                    myJudgeState = 0;
                }
            } else if (myJudgeState == 2) {
                showMessage("你向对方投子认负了");
                dialog.draw(gfx);
                if (((int) System.currentTimeMillis()) - lastActionTime >= 3000) {
                    needResetBoard = true;
                    myJudgeState = 0;
                }
            }
            // The opponent's judge message stays 1.5 seconds, then arms the result panel.
            if (opponentJudgeState == 1) {
                showMessage("对方长将不变判负");
                dialog.draw(gfx);
                if (((int) System.currentTimeMillis()) - lastActionTime >= 1500) {
                    needResetBoard = true;
                    opponentJudgeState = 0;
                }
            } else if (opponentJudgeState == 2) {
                showMessage("对方向你投子认负了");
                dialog.draw(gfx);
                if (((int) System.currentTimeMillis()) - lastActionTime >= 1500) {
                    needResetBoard = true;
                    opponentJudgeState = 0;
                }
            }
            // While a result is showing and the table is idle, the panel stays up to 8 seconds;
            // after that the result data is nulled, and drawMoveNames then finds boardSnapshots
            // null and draws nothing. Spectators also get both clocks zeroed.
            if ((game.gameOverCode == 702 || game.gameOverCode == 701 || game.resultCode == 603 || game.resultCode == 605 || game.resultCode == 601 || game.resultCode == 602 || game.resultCode == 606) && needResetBoard && game.buttonState == 100) {
                if (((int) System.currentTimeMillis()) - lastActionTime >= 8000) {
                    needResetBoard = false;
                    scoreValues = null;
                    winCounts = null;
                    lossCounts = null;
                    drawCounts = null;
                    boardHistory = null;
                    boardSnapshots = null;
                    redName = null;
                    blackName = null;
                    redResultIcon = null;
                    blackResultIcon = null;
                    redScoreText = null;
                    blackScoreText = null;
                    game.dialogOpen = false;
                }
                drawMoveNames(gfx);
                if (game.spectating) {
                    game.elapsedA = 0;
                    game.elapsedB = 0;
                }
            }
            drawHelp(gfx);
            // State 900 follows an escape: the penalty message shows for 5 frames, then the table
            // returns to idle.
            if (game.buttonState == 900) {
                frameCounter++;
                if (frameCounter == 5) {
                    game.buttonState = 100;
                    frameCounter = 0;
                }
                if (lastPlayerIndex >= 0) {
                    String text;
                    if (XQClient.getInstance().room.getRoomMode() == 1) {
                        XQClient.getInstance();
                        text = "对方逃走,扣" + XQClient.formatAmount(boardHistory[lastPlayerIndex], true) + "金币";
                    } else {
                        // Scores are shown without their sign, e.g. a change of -15 reads 15.
                        text = "对方逃走,扣" + Math.abs(scoreValues[lastPlayerIndex]) + "分";
                    }
                    showMessage(text);
                    dialog.draw(gfx);
                }
            }
            // State 509 shows for three frames; the wording depends on whether the server sets
            // this room's rules for seat 1.
            if (game.buttonState == 509) {
                if (++frameCounter > 2) {
                    game.buttonState = 100;
                    frameCounter = 0;
                }
                showMessage(serverLogic && XQClient.getInstance().room.seat == 1 ? "对不起,本房间由服务器统一设置！" : "对家不同意设置！");
                dialog.draw(gfx);
            }
            // States whose dialog was built when the state was entered; these blocks only repaint
            // it.
            if (!game.spectating && (game.buttonState == 501 || game.buttonState == 506) && dialog != null) {
                dialog.draw(gfx);
            }
            if (!game.spectating && game.buttonState == 301) {
                dialog.draw(gfx);
            }
            if (!game.spectating && game.buttonState == 99) {
                dialog.draw(gfx);
            }
            if (!game.spectating && game.buttonState == 98) {
                dialog.draw(gfx);
            }
            if (!game.spectating && game.buttonState == 401) {
                dialog.draw(gfx);
            }
            if (fleeing && dialog != null) {
                dialog.draw(gfx);
            }
            if (game.buttonState == 201) {
                dialog.draw(gfx);
            }
            // The notice banner is centered by textRenderer and drawn at font size 32.
            if (!game.spectating && notice != "") {
                textRenderer.setText(notice);
                int offsetX = textRenderer.centerXOffset(gfx);
                String boxText = textRenderer.getText();
                gfx.setFontSize(32);
                textRenderer.drawDialog(gfx, textRenderer.getTexts(), offsetX, boxText);
            }
            // The disconnect message shows while the link is lost, until a load-state packet with
            // arg 2 clears it.
            if (!game.spectating && game.connectionLost) {
                showMessage("网络断开,[8]键重连,[0]键退出！");
                dialog.draw(gfx);
            }
            if (!gameMessage.equals("")) {
                textRenderer.setText(gameMessage);
                int offsetX = textRenderer.centerXOffset(gfx);
                String boxText = textRenderer.getText();
                gfx.setFontSize(32);
                textRenderer.drawDialog(gfx, textRenderer.getTexts(), offsetX, boxText);
            }
        }
    }

    /**
     * Stores the result arrays for the panel, finds this user's index by reading each id as a
     * little-endian int and comparing it with the user id, uploads this player's change and
     * updates the running total. Changes are in tens: a total of 30 and a change of -5 give 30 -
     * 50 = -20, stored as 0 because the total never goes below 0. The win or lose sound follows
     * wins at this client's seat.
     */
    @Override
    public final void onScoreUpdate(byte[][] ids, int[] scoreDeltas, int[] wins, int[] losses, int[] draws, byte[][] money) {
        boardSnapshots = ids;
        scoreValues = scoreDeltas;
        winCounts = wins;
        lossCounts = losses;
        drawCounts = draws;
        boardHistory = money;
        System.out.println("update score");

        for (int i = 0; i < boardSnapshots.length; i++) {
            scores[i] = MessageBox.readIntLE(boardSnapshots[i]);
            if (scores[i] == Integer.parseInt(GameMIDletBase.userId)) {
                myPlayerIndex = i;
            }
        }

        if (!game.spectating) {
            String scoreStr = Integer.toString(scoreDeltas[myPlayerIndex]);
            new ScoreUploader(this, GameMIDletBase.userId, scoreStr, (byte) 0).start();
            int newScore = Integer.parseInt(GameMIDletBase.totalScore) + scoreDeltas[myPlayerIndex] * 10;
            if (newScore < 0) {
                GameMIDletBase.totalScore = "0";
            } else {
                GameMIDletBase.totalScore = Integer.toString(newScore);
            }
            System.out.println("cy999999====genxinjiefen=====" + newScore);
        }

        if (wins[XQClient.getInstance().room.seat] > 0) {
            SoundPlayer.play("ZhongGuoXiangQi/sound/win.wav");
        } else {
            SoundPlayer.play("ZhongGuoXiangQi/sound/lose.wav");
        }
    }

    /**
     * Only action 0 is handled. Touches are checked in order: the leave dialog when open, the
     * start area over the dialog, board squares on this player's turn during play, the eight
     * button areas, then dialog buttons chosen by state. A board hit always returns at once.
     */
    @Override
    public final boolean onTouch(int touchAction, float touchX, float touchY) {
        if (touchAction == 0) {
            int x1 = (int) touchX;
            int y1 = (int) touchY;
            if (fleeing) {
                // Leave and stay buttons of the flee dialog, each 90 by 29 pixels.
                if (hitTest(x1, y1, 539, 360, 90, 29)) {
                    XQClient.getInstance().room.leaveTable();
                } else if (hitTest(x1, y1, 634, 360, 90, 29)) {
                    fleeing = false;
                }
            } else {
                if (!game.spectating && (game.buttonState == 100 || game.buttonState == 900 || game.buttonState == 509) && hitTest(x1, y1, dialogX, dialogY, 280, 90)) {
                    requestStart();
                    showHelp = false;
                    showChatMenu = false;
                }
                if (!game.spectating && game.currentSide == game.mySide && game.buttonState == 1000) {
                    for (int row = 0; row < 10; row++) {
                        for (int col = 0; col < 9; col++) {
                            // Example: a touch at (380, 100) falls in column 1 (x 376 to 430) and
                            // row 1 (y 98 to 152), so square row 1, column 1 is hit.
                            if (hitTest(x1, y1, columnX(col), (row * 62) + 36, 55, 55)) {
                                // With nothing selected, the touch moves the cursor and selects
                                // the square if it holds one of this player's pieces.
                                if (!game.hasSelection) {
                                    game.cursorRow = row;
                                    game.cursorCol = col;
                                    if (game.cursorRow >= 0 && game.cursorCol >= 0 && grid[game.cursorRow][game.cursorCol] != 0 && grid[game.cursorRow][game.cursorCol] * game.sideSign >= 0 && game.buttonState != 100 && game.gameOverCode != 702 && game.buttonState != 900 && !game.connectionLost && !game.spectating && game.cursorRow >= 0 && game.cursorCol >= 0 && game.currentSide == game.mySide) {
                                        game.fromRow = game.cursorRow;
                                        game.fromCol = game.cursorCol;
                                        game.hasSelection = true;
                                    }
                                    return true;
                                } else if (!fleeing) {
                                    game.cursorRow = row;
                                    game.cursorCol = col;
                                    if (game.buttonState != 100 && game.gameOverCode != 702 && !game.connectionLost && !game.spectating && game.cursorRow >= 0 && game.cursorCol >= 0 && game.currentSide == game.mySide) {
                                        if (game.hasSelection) {
                                            // A touch on one of this player's own pieces cancels
                                            // the selection when it is the selected piece, or
                                            // reselects otherwise.
                                            if (game.sideSign * grid[game.cursorRow][game.cursorCol] > 0) {
                                                if (game.fromRow == game.cursorRow && game.fromCol == game.cursorCol) {
                                                    game.fromRow = -5;
                                                    game.fromCol = -5;
                                                    game.hasSelection = false;
                                                    game.stateCode = 0;
                                                    return true;
                                                } else {
                                                    game.fromRow = game.cursorRow;
                                                    game.fromCol = game.cursorCol;
                                                    return true;
                                                }
                                            } else {
                                                // Any other square is a move attempt: the two cells
                                                // are written back to their values from before
                                                // checkMove, then applyMove plays the move.
                                                tmpFromValue = grid[game.fromRow][game.fromCol];
                                                tmpToValue = grid[game.cursorRow][game.cursorCol];
                                                if (game.checkMove(game.fromRow, game.fromCol, game.cursorRow, game.cursorCol, true, false)) {
                                                    grid[game.fromRow][game.fromCol] = tmpFromValue;
                                                    grid[game.cursorRow][game.cursorCol] = tmpToValue;
                                                    game.applyMove(game.fromRow, game.fromCol, game.cursorRow, game.cursorCol);
                                                }
                                                return true;
                                            }
                                        } else if (grid[game.cursorRow][game.cursorCol] != 0 && game.sideSign * grid[game.cursorRow][game.cursorCol] >= 0) {
                                            game.fromRow = game.cursorRow;
                                            game.fromCol = game.cursorCol;
                                            game.hasSelection = true;
                                            game.toCol = -5;
                                            game.toRow = -5;
                                            return true;
                                        } else {
                                            return true;
                                        }
                                    }
                                }
                                return true;
                            }
                        }
                    }
                }

                // Button hit areas match the constructor layout: width of the sheet, 46 pixels per
                // row.
                int width = ImageLoader.botButtonSheet.getWidth();
                if (hitTest(x1, y1, 944, 453, width, 46)) {
                    showChatMenu = true;
                    lastActionTime = (int) System.currentTimeMillis();
                    showHelp = false;
                } else if (hitTest(x1, y1, 944, 499, width, 46)) {
                    if (!game.spectating && game.currentSide == game.mySide && game.buttonState == 1000 && drawButton.visible) {
                        game.buttonState = 201;
                        game.dialogOpen = true;
                        showConfirm("真的要求和吗？", 7, 8);
                    }
                } else if (hitTest(x1, y1, 944, 545, width, 46)) {
                    if (!game.spectating && game.buttonState == 1000 && resignButton.visible) {
                        showConfirm("真的要认输吗？", 5, 6);
                        game.buttonState = 301;
                        game.dialogOpen = true;
                    }
                } else if (hitTest(x1, y1, 944, 591, width, 46)) {
                    if (!game.spectating && game.settings.hintOn && game.chessBoard.moveCount >= 2 && game.currentSide == game.mySide && game.buttonState == 1000 && regretButton.visible) {
                        showConfirm("真的要悔棋吗？", 11, 12);
                        game.buttonState = 401;
                        game.dialogOpen = true;
                    }
                } else if (hitTest(x1, y1, width + 944, 453, width, 46)) {
                    if ((game.buttonState == 100 || game.buttonState == 900 || game.buttonState == 509) && game.mySide == 1 && restartButton.visible && !game.spectating) {
                        game.cursorCol = -5;
                        game.cursorRow = -5;
                        game.resetBoard();
                        game.buttonState = 501;
                        showSettings();
                    }
                } else if (hitTest(x1, y1, width + 944, 499, width, 46)) {
                    showHelp = true;
                    showChatMenu = false;
                    lastActionTime = (int) System.currentTimeMillis();
                } else if (hitTest(x1, y1, width + 944, 545, width, 46)) {
                    chat.setOpen(true);
                    showHelp = false;
                    showChatMenu = false;
                    game.dialogOpen = true;
                } else if (hitTest(x1, y1, width + 944, 591, width, 46)) {
                    exitGame();
                } else {
                    // Dialog buttons. Leaving this block with break l1, or falling out of it, runs
                    // onMenuConfirm with the current piece's value unchanged, which is the yes, OK
                    // or agree choice; a no, cancel, change or refuse button first raises the
                    // current piece's value so the same call acts on the paired choice.
                    l1:
                    {
                        if (!game.spectating && (game.buttonState == 201 || game.buttonState == 301 || game.buttonState == 401 || game.buttonState == 206 || game.buttonState == 406 || fleeing)) {
                            if (hitTest(x1, y1, dialogX + 45, dialogY + 60, 90, 90)) {
                                break l1;
                            } else if (hitTest(x1, y1, dialogX + 140, dialogY + 60, 90, 90)) {
                                // Example: in the draw confirm the current piece's 7 becomes 8,
                                // which onMenuConfirm treats as declining.
                                if (menu.current() instanceof ChessPiece) {
                                    ((ChessPiece) menu.current()).pieceType++;
                                }
                                onMenuConfirm();
                                return true;
                            }
                        }

                        // The one-button notice (states 0 and 1) skips this block when its OK
                        // button is hit and reaches onMenuConfirm below; otherwise the editor and
                        // proposal checks follow.
                        if (game.spectating || (game.buttonState != 0 && game.buttonState != 1) || !hitTest(x1, y1, dialogX + 95, dialogY + 60, 90, 30)) {
                            if (!game.spectating && game.buttonState == 501) {
                                if (hitTest(x1, y1, menuX + 53, menuY + 0, 90, 30)) {
                                    break l1;
                                } else if (hitTest(x1, y1, menuX + 150, menuY + 0, 90, 30)) {
                                    if (menu.current() instanceof ChessPiece) {
                                        ((ChessPiece) menu.current()).pieceType++;
                                    }
                                    onMenuConfirm();
                                    return true;
                                } else {
                                    // rowX is menuX plus 100; each of the six option rows has a
                                    // left arrow there and a right arrow 133 pixels further, each
                                    // 18 by 19, with rows spaced by listItem's height plus 6.
                                    // Example: menuX 485 puts the arrows at x 585 and 718.
                                    int rowX = (menuX + 10 + 76) + 14;
                                    int menuTop = menuY + 0;
                                    int rowY = menuTop + GameImages.frameImage.getHeight();
                                    for (int i = 0; i < 6; i++) {
                                        if (hitTest(x1, y1, rowX, rowY + 11, 18, 19)) {
                                            OptionBox box = (OptionBox) dialog.children.elementAt(i);
                                            // The selection is clamped to the row's items, so
                                            // arrows at either end do nothing.
                                            if (box.selected > 0) {
                                                box.selected--;
                                            }
                                            return true;
                                        } else if (hitTest(x1, y1, rowX + 133, rowY + 11, 18, 19)) {
                                            OptionBox box = (OptionBox) dialog.children.elementAt(i);
                                            if (box.selected < box.items.size() - 1) {
                                                box.selected++;
                                            }
                                            return true;
                                        } else {
                                            rowY += GameImages.listItem.getHeight() + 6;
                                        }
                                    }
                                }
                            }
                            if (game.spectating || game.buttonState != 506) {
                                return true;
                            }
                            if (!hitTest(x1, y1, menuX + 15, menuY + 0, 90, 30)) {
                                if (hitTest(x1, y1, menuX + 108, menuY + 0, 90, 30)) {
                                    // Proposing a change without editing anything is ignored.
                                    if (savedMinutes == game.settings.timeOption && savedStepSeconds == game.settings.stepOption && savedReadCount == game.settings.level && savedPenaltySetting == game.settings.sideOption && savedAllowUndo == game.settings.hintOn && savedSwapEachRound == game.settings.soundOn) {
                                        return true;
                                    }
                                    if (menu.current() instanceof ChessPiece) {
                                        ((ChessPiece) menu.current()).pieceType++;
                                    }
                                    onMenuConfirm();
                                    return true;
                                } else if (!hitTest(x1, y1, menuX + 202, menuY + 0, 90, 30)) {
                                    return true;
                                } else {
                                    // Refuse adds 2, turning agree (2) into refuse (4).
                                    if (menu.current() instanceof ChessPiece) {
                                        ((ChessPiece) menu.current()).pieceType += 2;
                                    }
                                    onMenuConfirm();
                                    return true;
                                }
                            }
                        }
                    }

                    // Any other touch confirms the current dialog choice.
                    onMenuConfirm();
                }
            }
        }
        return true;
    }

    @Override
    public final void onTableChanged() {
    }

    /**
     * Keys are ignored until a room exists and the board image is loaded. The reconnect key while
     * disconnected comes first, then clearing a pending result panel with center or enter, then
     * everything else, where an open chat menu takes keys before the game.
     */
    @Override
    public final boolean onKey(int key) {
        if (XQClient.getInstance().room != null && GameImages.boardImage != null) {
            if (game.connectionLost && key == 16 && !XQClient.getInstance().room.link.connected) {
                notice = " 正在重连...";
                SessionState session = XQClient.getInstance().room.session;
                // session.reconnecting keeps a second press from starting another reconnect.
                if (!session.reconnecting) {
                    session.reconnecting = true;
                    XQClient.getInstance().room.link.reconnect();
                }
            } else if (needResetBoard && game.buttonState == 100 && (key == 23 || key == 66)) {
                needResetBoard = false;
                scoreValues = null;
                winCounts = null;
                lossCounts = null;
                drawCounts = null;
                boardHistory = null;
                boardSnapshots = null;
                redName = "";
                blackName = "";
                redResultIcon = null;
                blackResultIcon = null;
                redScoreText = "";
                blackScoreText = "";
                game.dialogOpen = false;
            } else {
                // Shortcut keys set ignoreKey so the same press does not also move the board
                // cursor.
                switch (key) {
                    case 7:
                    case 9:
                    case 10:
                    case 11:
                    case 12:
                    case 13:
                    case 15:
                        ignoreKey = true;
                        break;
                    default:
                        break;
                }
                if (key == 15) {
                    exitGame();
                }
                // The last phrase closes the menu without sending anything.
                if (chat.isOpen()) {
                    int chosen = chat.handleKey(key);
                    if (chosen != -1) {
                        chat.setOpen(false);
                        game.dialogOpen = false;
                        if (chosen != ChatMenu.phrases.length - 1) {
                            byte[] packet = new byte[8];
                            XQClient.getInstance().room.sendChat(packet, "{color:FF0000}[" + XQClient.getInstance().nickname + "]{/color}说:" + ChatMenu.phrases[chosen]);
                        }
                    }
                } else {
                    // Center or enter starts a game from idle, after an escape or after a refused
                    // setting.
                    if (!game.spectating && (game.buttonState == 100 || game.buttonState == 900 || game.buttonState == 509) && (key == 23 || key == 66)) {
                        System.out.println("按下开始键前的状态----xqLogic.buttonState=" + game.buttonState);
                        System.out.println("quedingqueding.......");
                        requestStart();
                        showHelp = false;
                        showChatMenu = false;
                    }
                    if (key == 13 && helpButton.visible) {
                        showHelp = true;
                        showChatMenu = false;
                        lastActionTime = (int) System.currentTimeMillis();
                    }
                    if (key == 14 && chatToggleButton.visible) {
                        chat.setOpen(true);
                        showHelp = false;
                        showChatMenu = false;
                        game.dialogOpen = true;
                    }
                    if (key == 8 && chatButton.visible) {
                        showChatMenu = true;
                        lastActionTime = (int) System.currentTimeMillis();
                        showHelp = false;
                    }
                    // Shortcut keys 9, 10 and 11 open the draw, resign and undo confirms under the
                    // same conditions as their buttons.
                    if (!game.spectating && game.currentSide == game.mySide && game.buttonState == 1000 && key == 9 && drawButton.visible) {
                        game.buttonState = 201;
                        game.dialogOpen = true;
                        showHelp = false;
                        showChatMenu = false;
                        showConfirm("真的要求和吗？", 7, 8);
                    }
                    if (!game.spectating && game.buttonState == 1000 && key == 10 && resignButton.visible) {
                        showConfirm("真的要认输吗？", 5, 6);
                        showHelp = false;
                        showChatMenu = false;
                        game.buttonState = 301;
                        game.dialogOpen = true;
                    }
                    if (!game.spectating && game.settings.hintOn && game.chessBoard.moveCount >= 2 && game.currentSide == game.mySide && game.buttonState == 1000 && key == 11 && regretButton.visible) {
                        showConfirm("真的要悔棋吗？", 11, 12);
                        game.buttonState = 401;
                        game.dialogOpen = true;
                        showHelp = false;
                        showChatMenu = false;
                    }
                    // While a confirm or the leave dialog is up, keys go to that dialog.
                    if (game.buttonState == 301 || game.buttonState == 201 || game.buttonState == 206 || game.buttonState == 401 || game.buttonState == 406 || fleeing || game.buttonState == 99 || game.buttonState == 98) {
                        System.out.println("按下 对话框的确定或取消之前的状态----xqLogic.buttonState=" + game.buttonState);
                        if (!game.spectating) {
                            dialog.keyPressed(key);
                        }
                        if (fleeing && game.spectating) {
                            dialog.keyPressed(key);
                            System.out.println("quedingqueding.......");
                        }
                    }
                    // Key 12 opens the settings editor for seat 1 under the same conditions as the
                    // restart button.
                    if ((game.buttonState == 100 || game.buttonState == 900 || game.buttonState == 509) && game.mySide == 1 && key == 12 && restartButton.visible) {
                        if (!game.spectating) {
                            game.cursorCol = -5;
                            game.cursorRow = -5;
                            game.resetBoard();
                            game.buttonState = 501;
                            showSettings();
                        }
                        showHelp = false;
                        showChatMenu = false;
                    }
                    // The settings editor (501) and an open proposal (506) take every key.
                    if ((!game.spectating && game.buttonState == 501) || game.buttonState == 506) {
                        dialog.keyPressed(key);
                    } else if (!(game.buttonState == 301 || game.buttonState == 201 || game.buttonState == 204 || game.buttonState == 206 || game.buttonState == 401 || game.buttonState == 404 || game.buttonState == 406 || game.buttonState == 99 || game.buttonState == 98 || fleeing)) {
                        if (!ignoreKey) {
                            if (!fleeing) {
                                if (!game.hasSelection) {
                                    handleKey(key);
                                } else if (game.hasSelection) {
                                    // Types 2, 5 and 6 step through moveList; the other types move
                                    // a free cursor that wraps around the board.
                                    if (Math.abs(grid[game.fromRow][game.fromCol]) == 2 || Math.abs(grid[game.fromRow][game.fromCol]) == 6 || Math.abs(grid[game.fromRow][game.fromCol]) == 5) {
                                        moveSelection(key);
                                    }
                                    if (Math.abs(grid[game.fromRow][game.fromCol]) == 3 || Math.abs(grid[game.fromRow][game.fromCol]) == 1 || Math.abs(grid[game.fromRow][game.fromCol]) == 4 || Math.abs(grid[game.fromRow][game.fromCol]) == 7) {
                                        switch (key) {
                                            case 19:
                                                highlightTimer = 5;
                                                // Wrapping example: row 0 moving up becomes (0 - 1 +
                                                // 10) % 10 = 9; column 0 moving left becomes 8.
                                                game.cursorRow = ((game.cursorRow - 1) + 10) % 10;
                                                break;

                                            case 20:
                                                highlightTimer = 5;
                                                game.cursorRow = (game.cursorRow + 1) % 10;
                                                break;

                                            case 21:
                                                highlightTimer = 5;
                                                game.cursorCol = ((game.cursorCol - 1) + 9) % 9;
                                                break;

                                            case 22:
                                                highlightTimer = 5;
                                                game.cursorCol = (game.cursorCol + 1) % 9;
                                                break;

                                            default:
                                                break;
                                        }
                                    }
                                    // With a piece selected, OK on another own piece reselects, OK
                                    // on the selected piece cancels, and OK anywhere else tries
                                    // the move.
                                    switch (key) {
                                        case 23:
                                        case 66:
                                            if (game.buttonState != 100 && game.gameOverCode != 702 && !game.connectionLost && !game.spectating && game.cursorRow >= 0 && game.cursorCol >= 0 && game.currentSide == game.mySide) {
                                                if (!game.hasSelection) {
                                                    if (grid[game.cursorRow][game.cursorCol] != 0 && game.sideSign * grid[game.cursorRow][game.cursorCol] >= 0) {
                                                        game.fromRow = game.cursorRow;
                                                        game.fromCol = game.cursorCol;
                                                        game.hasSelection = true;
                                                        game.toCol = -5;
                                                        game.toRow = -5;
                                                        break;
                                                    } else {
                                                        break;
                                                    }
                                                } else if (game.sideSign * grid[game.cursorRow][game.cursorCol] > 0) {
                                                    if (game.fromRow == game.cursorRow && game.fromCol == game.cursorCol) {
                                                        game.fromRow = -5;
                                                        game.fromCol = -5;
                                                        game.hasSelection = false;
                                                        game.stateCode = 0;
                                                        break;
                                                    } else {
                                                        game.fromRow = game.cursorRow;
                                                        game.fromCol = game.cursorCol;
                                                        if (!(Math.abs(grid[game.fromRow][game.fromCol]) == 3 || Math.abs(grid[game.fromRow][game.fromCol]) == 1 || Math.abs(grid[game.fromRow][game.fromCol]) == 4 || Math.abs(grid[game.fromRow][game.fromCol]) == 7)) {
                                                            computeMoves();
                                                        }
                                                        break;
                                                    }
                                                } else {
                                                    // As in onTouch, the two cells are written back to
                                                    // their values from before checkMove before
                                                    // applyMove.
                                                    tmpFromValue = grid[game.fromRow][game.fromCol];
                                                    tmpToValue = grid[game.cursorRow][game.cursorCol];
                                                    if (game.checkMove(game.fromRow, game.fromCol, game.cursorRow, game.cursorCol, true, false)) {
                                                        grid[game.fromRow][game.fromCol] = tmpFromValue;
                                                        grid[game.cursorRow][game.cursorCol] = tmpToValue;
                                                        game.applyMove(game.fromRow, game.fromCol, game.cursorRow, game.cursorCol);
                                                    }
                                                }
                                            }
                                            break;

                                        default:
                                            break;
                                    }
                                }
                            }
                        } else if (ignoreKey) {
                            ignoreKey = false;
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public final void onDisconnected() {
        // paint shows the reconnect message while this is set, and onKey starts a reconnect on key
        // 16.
        game.connectionLost = true;
    }

    @Override
    public final void onReconnected() {
    }

    /**
     * Returns the table to its initial idle state: dialog dropped, settings reset, counters,
     * cursor, marks and clocks zeroed, chat closed, judge states and disconnected cleared.
     * buttonState ends at 100 and winCount at 0 in every case, since both are assigned again
     * below.
     */
    @Override
    public final void resetGame() {
        dialog = null;
        if (game.buttonState != 509) {
            if (game.buttonState == 1000 || game.buttonState == 206 || game.buttonState == 406 || game.buttonState == 204 || game.buttonState == 504 || game.buttonState == 508) {
                game.buttonState = 900;
                game.winCount++;
            } else {
                game.buttonState = 100;
            }
        }
        game.connectionLost = false;
        gameMessage = "";
        game.buttonState = 100;
        game.hosting = false;
        game.settings.reset();
        Canvas2.setTurnSide(0);
        for (int i = 0; i < game.players.length; i++) {
            game.players[i] = null;
        }
        game.firstSide = 1;
        game.roundCount = 0;
        game.stepCount = 0;
        game.lossCount = 0;
        game.winCount = 0;
        game.drawCount = 0;
        game.cursorCol = -5;
        game.cursorRow = -5;
        game.toCol = -5;
        game.toRow = -5;
        game.fromCol = -5;
        game.fromRow = -5;
        game.elapsedA = 0;
        game.elapsedB = 0;
        game.timeAText = "00-00";
        game.timeBText = "00-00";
        game.stepLeftB = game.settings.stepOption;
        game.stepLeftA = game.settings.stepOption;
        game.overtimeA = 0;
        game.overtimeB = 0;
        game.resultCode = 600;
        chat.setOpen(false);
        game.stepLeftB = 0;
        game.stepLeftA = 0;
        game.dialogOpen = false;
        game.spectating = false;
        opponentJudgeState = 0;
        myJudgeState = 0;
        disconnected = false;
    }

    /**
     * Handles the other player leaving. During play or a pending request the state becomes 900
     * (escape notice) and a win is counted; otherwise, in a local room, seat 0 returns to idle.
     * Players, hosting and settings are cleared, and a seated player is marked disconnected so
     * onMessage ignores game packets until the next start.
     */
    @Override
    public final void onPlayerLeft() {
        dialog = null;
        if (game.buttonState != 509) {
            if (game.buttonState == 1000 || game.buttonState == 206 || game.buttonState == 406 || game.buttonState == 204 || game.buttonState == 504 || game.buttonState == 508 || game.buttonState == 404) {
                game.buttonState = 900;
                game.winCount++;
            } else if (!(serverLogic || game.mySide != 0)) {
                game.buttonState = 100;
            }
        }
        for (int i = 0; i < game.players.length; i++) {
            game.players[i] = null;
        }
        game.hosting = false;
        game.dialogOpen = false;
        game.firstSide = 1;
        game.roundCount = 0;
        game.settings.reset();
        if (!game.spectating) {
            disconnected = true;
        }
    }

    /**
     * Starts a round: state 1000 (play), cursor on row 9 column 0, overtime counts and step count
     * cleared. From the second round on, when swapping each round is on and no agreed-settings
     * packet arrived since the last start, firstSide flips. If firstSide is this client's seat,
     * sideSign is 1 and this side moves first; otherwise sideSign is -1, the other seat moves and
     * incoming moves are mirrored in onMessage.
     */
    @Override
    public final void onGameStart() {
        disconnected = false;
        highlightTimer = 5;
        exitSent = false;
        game.buttonState = 1000;
        game.cursorCol = 0;
        game.cursorRow = 9;
        game.roundCount++;
        if (game.roundCount == 1) {
            if (gameStarted) {
                gameStarted = false;
            }
        } else if (!gameStarted) {
            if (game.settings.soundOn) {
                game.firstSide = 1 - game.firstSide;
            }
        } else {
            gameStarted = false;
        }
        game.chessBoard.clearMoves();
        // Spectators start without from and to marks.
        if (game.spectating) {
            game.toCol = -5;
            game.toRow = -5;
            game.fromCol = -5;
            game.fromRow = -5;
        }
        game.overtimeB = 0;
        game.overtimeA = 0;
        game.stepCount = 0;
        if (game.firstSide == game.mySide) {
            game.sideSign = 1;
            game.currentSide = game.mySide;
            game.turnFlag = true;
            Canvas2.setTurnSide(1);
        } else {
            game.sideSign = -1;
            game.currentSide = 1 - game.mySide;
            game.turnFlag = false;
            Canvas2.setTurnSide(-1);
        }
        game.chessBoard.clearMoves();
    }

    /**
     * Acts on the value of the current dialog piece. First every dialog child except the last is
     * read as an OptionBox in editor order (time, step, overtime, side, swap, undo) and copied
     * into the settings. Values 0 to 4 answer the settings editor, 5 to 14 answer resign, draw and
     * undo dialogs in yes and no pairs, and 15 and 16 the leave dialog. Choices ending in break
     * also clear game.dialogOpen; those that return leave it unchanged.
     */
    @Override
    public final void onMenuConfirm() {
        System.out.println("ccccc");
        // A current item that is not a ChessPiece gives -1, which falls to the default and does
        // nothing.
        int choice = menu.current() instanceof ChessPiece ? ((ChessPiece) menu.current()).pieceType : -1;
        for (int i2 = 0; i2 < dialog.children.size() - 1; i2++) {
            OptionItem item = ((OptionBox) dialog.children.elementAt(i2)).selectedItem();
            switch (i2) {
                case 0:
                    game.settings.timeOption = item.value;
                    break;
                case 1:
                    game.settings.stepOption = item.value;
                    break;
                case 2:
                    game.settings.level = item.value;
                    break;
                case 3:
                    game.settings.sideOption = item.value;
                    break;
                case 4:
                    if (item.value == 0) {
                        game.settings.soundOn = true;
                        break;
                    }
                    if (item.value == 1) {
                        game.settings.soundOn = false;
                    }
                    break;
                case 5:
                    if (item.value == 0) {
                        game.settings.hintOn = true;
                        break;
                    }
                    if (item.value == 1) {
                        game.settings.hintOn = false;
                    }
                    break;
                default:
                    break;
            }
        }
        pendingMessage = new Packet();
        switch (choice) {
            // OK on this client's own settings: wait for the reply in state 504, and send the
            // settings only if settingsChanged was set.
            case 0:
                if (!game.spectating) {
                    game.buttonState = 504;
                }
                game.stepLeftA = game.settings.stepOption;
                game.stepLeftB = game.settings.stepOption;
                game.settings.applyIndexes();
                refreshTexts();
                game.hosting = true;
                if (game.settingsChanged) {
                    sendSettings();
                }
                fleeing = false;
                return;
            // Cancel returns to idle without sending.
            case 1:
                game.buttonState = 100;
                game.hosting = false;
                fleeing = false;
                return;
            // Agree is accepted only when the proposal is unchanged: state 507 and opcode 167
            // confirm it. An edited proposal makes agree do nothing.
            case 2:
                if (savedMinutes == game.settings.timeOption && savedStepSeconds == game.settings.stepOption && savedReadCount == game.settings.level && savedPenaltySetting == game.settings.sideOption && savedAllowUndo == game.settings.hintOn && savedSwapEachRound == game.settings.soundOn) {
                    game.buttonState = 507;
                    XQClient.getInstance().room.prepare(pendingMessage, Protocol.XIANGQI);
                    pendingMessage.body.opcode = 167;
                    XQClient.getInstance().room.send(pendingMessage);
                    pendingMessage = null;
                    game.stepLeftA = game.settings.stepOption;
                    game.stepLeftB = game.settings.stepOption;
                    refreshTexts();
                }
                return;
            // Change is accepted only when something was edited: state 508 and the new settings
            // are sent back as a proposal.
            case 3:
                if (savedMinutes == game.settings.timeOption && savedStepSeconds == game.settings.stepOption && savedReadCount == game.settings.level && savedPenaltySetting == game.settings.sideOption && savedAllowUndo == game.settings.hintOn && savedSwapEachRound == game.settings.soundOn) {
                    return;
                }
                game.buttonState = 508;
                game.stepLeftA = game.settings.stepOption;
                game.stepLeftB = game.settings.stepOption;
                refreshTexts();
                sendSettings();
                return;
            // Refuse sends opcode 168, which onMessage turns into state 509 on the other client.
            case 4:
                XQClient.getInstance().room.prepare(pendingMessage, Protocol.XIANGQI);
                pendingMessage.body.opcode = 168;
                XQClient.getInstance().room.send(pendingMessage);
                pendingMessage = null;
                return;
            // Resignation reaches onMessage as opcode 158: delivered locally when serverLogic is
            // false, sent to the room otherwise.
            case 5:
                XQClient.getInstance().room.prepare(pendingMessage, Protocol.XIANGQI);
                pendingMessage.body.opcode = 158;
                if (!serverLogic) {
                    XQClient.getInstance().room.deliverLocal(pendingMessage);
                } else {
                    XQClient.getInstance().room.send(pendingMessage);
                }
                pendingMessage = null;
                return;
            case 6:
                game.buttonState = 1000;
                break;
            // Asking for a draw: wait in state 204 for the reply.
            case 7:
                game.buttonState = 204;
                pendingMessage.body.opcode = 159;
                XQClient.getInstance().room.prepare(pendingMessage, Protocol.XIANGQI);
                XQClient.getInstance().room.send(pendingMessage);
                pendingMessage = null;
                return;
            case 8:
                game.buttonState = 1000;
                break;
            // Accepting the other seat's draw offer sends opcode 160 with this client's seat; in a
            // local room it is delivered locally.
            case 9:
                pendingMessage.body.opcode = 160;
                pendingMessage.body.seat = XQClient.getInstance().room.seat;
                XQClient.getInstance().room.prepare(pendingMessage, Protocol.XIANGQI);
                pendingMessage.tableId = XQClient.getInstance().room.tableId;
                if (!serverLogic) {
                    XQClient.getInstance().room.deliverLocal(pendingMessage);
                } else {
                    XQClient.getInstance().room.send(pendingMessage);
                }
                pendingMessage = null;
                return;
            // Refusing the draw offer returns to play and sends opcode 161.
            case 10:
                game.buttonState = 1000;
                pendingMessage.body.opcode = 161;
                pendingMessage.body.seat = XQClient.getInstance().room.seat;
                pendingMessage.tableId = XQClient.getInstance().room.tableId;
                XQClient.getInstance().room.prepare(pendingMessage, Protocol.XIANGQI);
                XQClient.getInstance().room.send(pendingMessage);
                pendingMessage = null;
                return;
            // Asking for an undo: wait in state 404 for the reply.
            case 11:
                game.buttonState = 404;
                pendingMessage.body.opcode = 163;
                XQClient.getInstance().room.prepare(pendingMessage, Protocol.XIANGQI);
                XQClient.getInstance().room.send(pendingMessage);
                pendingMessage = null;
                return;
            case 12:
                game.buttonState = 1000;
                break;
            // Accepting the undo sends opcode 164 with this client's sideSign in arg.
            case 13:
                pendingMessage.body.opcode = 164;
                pendingMessage.body.arg = game.sideSign;
                XQClient.getInstance().room.prepare(pendingMessage, Protocol.XIANGQI);
                XQClient.getInstance().room.send(pendingMessage);
                pendingMessage = null;
                return;
            // Refusing the undo returns to play and sends opcode 165.
            case 14:
                game.buttonState = 1000;
                pendingMessage.body.opcode = 165;
                XQClient.getInstance().room.prepare(pendingMessage, Protocol.XIANGQI);
                XQClient.getInstance().room.send(pendingMessage);
                pendingMessage = null;
                return;
            case 15:
                XQClient.getInstance().room.leaveTable();
                fleeing = false;
                return;
            // Staying restores what the leave dialog covered: the editor returns to idle, this
            // player's own confirms return to play, and an incoming draw or undo request gets its
            // confirm rebuilt, since confirmExit replaced the dialog.
            case 16:
                fleeing = false;
                if (game.buttonState == 501) {
                    game.buttonState = 100;
                }
                if (game.buttonState == 201 || game.buttonState == 301 || game.buttonState == 401) {
                    game.buttonState = 1000;
                }
                if (game.buttonState == 206) {
                    showConfirm("对方求和，同意吗？", 9, 10);
                }
                if (game.buttonState == 406) {
                    showConfirm("对方悔棋，同意吗？", 13, 14);
                }
                break;
            default:
                return;
        }
        game.dialogOpen = false;
    }

    @Override
    public final boolean handleMessage(Message msg) {
        return false;
    }

    @Override
    public final void onPaused() {
    }

    @Override
    public final void confirmExit() {
        // Opens the leave confirmation, 15 to leave and 16 to stay, warning that leaving costs
        // points; fleeing routes touches to its two buttons.
        game.dialogOpen = true;
        showConfirm("逃跑会扣分，离开吗？", 15, 16);
        fleeing = true;
        showHelp = false;
        showChatMenu = false;
    }

    @Override
    public final void onResumed() {
    }

    @Override
    public final void onSeatAssigned() {
        // serverLogic and mySide are refreshed before resetGame so the reset sees the new seat.
        serverLogic = XQClient.getInstance().room.getRoomMode() > 0;
        game.mySide = XQClient.getInstance().room.seat;
        resetGame();
    }

    @Override
    public final void onClosed() {
    }

    /** Released when the game ends: the painting and the timer thread (run) stop. */
    @Override
    public final void update() {
        super.update();
        stopped = true;
    }

    @Override
    public final void run() {
        // One pass per second until stopped. Each pass counts highlightTimer down, advances the
        // clock of the side to move while play or one of this player's request dialogs is up, and
        // checks for a loss on time.
        while (!stopped) {
            if (highlightTimer > 0) {
                highlightTimer--;
                // When the countdown ends with a piece selected, no destination and the cursor
                // elsewhere, the selection is dropped and the cursor goes back to the piece.
                if (highlightTimer == 0 && game.fromRow >= 0 && game.fromCol >= 0 && game.toRow < 0 && game.toCol < 0 && (game.fromRow != game.cursorRow || game.fromCol != game.cursorCol)) {
                    game.cursorRow = game.fromRow;
                    game.cursorCol = game.fromCol;
                    game.fromRow = -5;
                    game.fromCol = -5;
                    game.hasSelection = false;
                    if (game.stateCode == 100) {
                        game.stateCode = 0;
                    }
                }
            }
            // The opponent's clock runs during play when the other seat is to move; this player's
            // clock runs during play on its own turn. Each clock first uses up the base time
            // (timeOption minutes, so 10 gives 600 seconds), then counts down steps of stepOption
            // seconds; each step that reaches 0 adds an overtime period and starts a new step.
            if (game.buttonState != 1000 && game.buttonState != 301 && game.buttonState != 201 && game.buttonState != 401 || game.currentSide < 0 || game.currentSide == game.mySide) {
                if ((game.buttonState == 1000 || game.buttonState == 301 || game.buttonState == 201 || game.buttonState == 401) && game.currentSide >= 0 && game.currentSide == game.mySide) {
                    if (game.elapsedB < game.settings.timeOption * 60) {
                        game.elapsedB++;
                    } else {
                        game.stepLeftA--;
                        if (game.stepLeftA == 0) {
                            game.overtimeA++;
                            game.stepLeftA = game.settings.stepOption;
                        }
                    }
                }
            } else if (game.elapsedA < game.settings.timeOption * 60) {
                game.elapsedA++;
            } else {
                game.stepLeftB--;
                if (game.stepLeftB == 0) {
                    game.overtimeB++;
                    game.stepLeftB = game.settings.stepOption;
                }
            }
            // out of overtime periods: report the loss on time once
            if (!exitSent && !game.spectating && (game.overtimeB == game.settings.level || game.overtimeA == game.settings.level) && game.currentSide == game.mySide) {
                // With overtime periods (level above 0) the loss is reported once, on this
                // player's turn, when either overtime count reaches level. Example: level 3 and
                // step 30 allow 90 more seconds after the base time. A server room sends the
                // packet; a local room delivers it locally.
                if (game.settings.level != 0) {
                    pendingMessage = new Packet();
                    XQClient.getInstance().room.prepare(pendingMessage, Protocol.XIANGQI);
                    pendingMessage.body.opcode = 19862;
                    if (XQClient.getInstance().room.getRoomMode() > 0) {
                        XQClient.getInstance().room.send(pendingMessage);
                    } else {
                        XQClient.getInstance().room.deliverLocal(pendingMessage);
                    }
                    exitSent = true;
                    pendingMessage = null;
                } else if (game.settings.level == 0 && game.elapsedB >= game.settings.timeOption * 60) {
                    pendingMessage = new Packet();
                    XQClient.getInstance().room.prepare(pendingMessage, Protocol.XIANGQI);
                    pendingMessage.body.opcode = 19862;
                    XQClient.getInstance().room.send(pendingMessage);
                    XQClient.getInstance().room.deliverLocal(pendingMessage);
                    exitSent = true;
                    pendingMessage = null;
                }
            }
            // Interruption is ignored, so the loop only ends through stopped.
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
            }
        }
    }

}
