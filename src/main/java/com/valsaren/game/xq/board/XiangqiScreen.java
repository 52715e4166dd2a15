/*
 * Runs one two-seat Xiangqi table on screen. The constructor lays out eight bitmap buttons and the
 * clock lookup tables, builds a XiangqiGame bound to this screen, and starts a thread whose run
 * loop ticks the game and step clocks once a second and sends a timeout packet. paintScreen,
 * synchronized with onGamePacket, redraws the board, player panels, pieces and cursor frames. It
 * also recomputes the button enabled flags and picks the prompt or dialog to show from moveFlag,
 * the status codes and the result and forfeit fields. onKeyPressed and onTouch turn input into
 * cursor travel, piece selection, moves through the game object, or confirm dialogs whose buttons
 * reach onAction, which sends the matching command packet. onGamePacket applies the peer's moves,
 * requests, results, rule proposals and snapshots to the same shared state, and the remaining
 * callbacks reset it when players join or leave or a game starts.
 */
package com.valsaren.game.xq.board;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;

import com.valsaren.game.xq.GameClientActivity;
import com.valsaren.game.xq.callback.ActionListener;
import com.valsaren.game.xq.callback.BoardLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Timer;
import java.util.Vector;

import tvgame.gamebase.BaseScreen;
import tvgame.gamebase.Canvas2;
import tvgame.gamebase.GameMIDletBase;
import tvgame.gamebase.MessageBox;
import tvgame.net.ConnectState;
import tvgame.core.GameController;
import tvgame.net.Packet;
import tvgame.net.Protocol;
import tvgame.core.PlayerInfo;
import tvgame.core.TableSeat;

/**
 * Table screen of the Xiangqi client: draws the board, the side panels and the
 * dialogs, handles key and touch input and reacts to game packets.
 */
public final class XiangqiScreen extends BaseScreen implements BoardLayout,
		ActionListener, Runnable {
	/**
	 * Built by paintScreen from buttonEnabled as the ascending list of enabled menu slots (0 to
	 * 7). menuCursor indexes this list, not the slots themselves. It is static, so every instance
	 * of the screen shares it.
	 */
	private static ArrayList enabledMenuIndexes;
	/**
	 * Reverse lookup from a timeOptions value to its position, filled in the constructor: 45 maps
	 * to 6 and 120 maps to 8. It has 121 entries so that index 120 exists. Any value not in
	 * timeOptions reads 0, so decoding a settings packet with such a value selects the first
	 * option.
	 */
	public static byte secondsToIndex[] = new byte[121];
	/**
	 * Same reverse lookup for stepOptions, sized 61 so that 60 fits. The values 10, 20, 30 and 60
	 * map to 0 through 3; every other value reads 0.
	 */
	public static byte stepsToIndex[] = new byte[61];
	/**
	 * Minute values in the same order as the time options built in openSettingsMenu and the
	 * timeIndex switch of the 8888 handler. sendSettings sends timeOptions[timeIndex]. A byte is
	 * wide enough because the largest entry is 120.
	 */
	public static byte timeOptions[] = { 2, 5, 10, 15, 20, 30, 45, 60, 120 };
	/**
	 * Step seconds in the order of the step options; sendSettings sends stepOptions[stepIndex].
	 */
	public static byte stepOptions[] = { 10, 20, 30, 60 };
	public static int dialogTickCount = 0;
	/**
	 * Position and width for the playerNames MessageBox. Despite the name, that box shows
	 * statusMessage and cheatMessage.
	 */
	private static int messageBoxX = 252;
	private static int messageBoxY = 25;
	private static int messageBoxWidth = 48;
	/**
	 * While true, onKeyPressed sends keys to the button menu instead of the board, and paintScreen
	 * draws the hand pointer on the slot chosen by menuCursor. The MENU key sets it, and so does a
	 * right-arrow jump that lands in column 8.
	 */
	private static boolean menuOpen = false;
	/**
	 * Size of enabledMenuIndexes, copied by paintScreen only while the menu is open. The menu key
	 * handlers wrap menuCursor with it.
	 */
	private static int enabledMenuCount = 0;
	/**
	 * Position inside enabledMenuIndexes. The button slot is enabledMenuIndexes.get(menuCursor).
	 */
	private static int menuCursor = 0;

	/**
	 * Per-seat money bytes of the last result. They are formatted through formatMoney in room mode
	 * 1 and in the escape notice, and they are nulled together with the other result fields when
	 * the result is dismissed.
	 */
	public byte[][] playerBoardB;
	/**
	 * Per-seat user ids of the last result. The result panels compare entry 0 with the own
	 * player's userId to decide whether seat 0's entries belong to the player.
	 */
	public byte[][] playerBoardA;
	/**
	 * Time of the last timed event, taken as System.currentTimeMillis truncated to int. Timers
	 * subtract it from the current truncated time. Both values are truncated the same way, so the
	 * int difference stays correct across the wrap as long as the real gap is under about 24 days.
	 */
	int lastActionTime;
	/**
	 * When true, drawHelpPanel shows the key-help box. The box hides itself once 5000 ms have
	 * passed since lastActionTime.
	 */
	public boolean chatPanelVisible;
	/**
	 * Frame counter shared by three countdowns driven by painting: the needsRefresh posting, the
	 * escape notice (moveFlag 900, five frames) and the settings refusal (moveFlag 509, three
	 * frames).
	 */
	public int frameCounter;
	/**
	 * Set by computeLegalMoves when its scan finds the first legal target; it ends both scan
	 * loops.
	 */
	private boolean foundTarget;
	/**
	 * Seconds left before run drops a selection that has no chosen target; run counts it down.
	 * Cursor keys and computeLegalMoves reset it to 5 while a piece is selected.
	 */
	private int idleCountdown;
	private Square currentMoveNode;
	/**
	 * Snapshot of the clock rules exactly as decoded from the peer's 8888 proposal. The accept and
	 * counter-propose buttons compare the clock against these six fields to tell whether the
	 * player changed anything before answering.
	 */
	private int savedTimeLimit;
	private int savedStepTime;
	private int savedReadCount;
	private int savedFirstSide;
	private boolean savedUndoAllowed;
	private boolean savedSwapSides;
	/**
	 * True when the room mode is above 0, set in onRoomJoined. When true, incoming moves are
	 * checked and illegal ones are reported, updateScoreForSeat is skipped at game end, and the
	 * player's own packets are sent instead of broadcast.
	 */
	private boolean isServerRoom;
	/**
	 * Taken from the packet's matchOver flag in room mode 2 when a game ends. When it is set,
	 * requestStart shows the end-of-match dialog instead of sending ready.
	 */
	private boolean serverLogicPending;
	/**
	 * True while a finished game's result waits to be shown. paintScreen shows the result panel
	 * while it is set and moveFlag is 100. exitGame, requestStart, the Enter key or an 8000 ms
	 * timeout clear it, together with the result arrays.
	 */
	private boolean resultPending;
	/**
	 * Forfeit message for the player's own seat: 1 when the 158 packet's arg was above 0, 2
	 * otherwise. paintScreen shows the matching text for 3000 ms, then sets resultPending and
	 * returns this to 0. Any nonzero value also disables the draw, resign, undo and settings
	 * buttons.
	 */
	private int ownForfeitState;
	/**
	 * Same as ownForfeitState for the opponent's seat, but paintScreen shows it for 1500 ms.
	 */
	private int opponentForfeitState;
	/**
	 * The last Android dialog shown, either the chat input or the exit choice. Its click listeners
	 * are constructed with this screen.
	 */
	AlertDialog activeDialog;
	private int movingPiece;
	private int capturedPiece;
	int infoY;
	/**
	 * Panel currently on screen. The show helpers replace it, and paintScreen rebuilds message
	 * panels on every frame they are needed.
	 */
	MenuPanel currentDialog;
	/**
	 * Focus group of the current panel's buttons. The focused PieceView's kind is the command
	 * number onAction dispatches on. showMessage leaves this field as it was.
	 */
	FocusGroup currentMenu;
	/**
	 * Scratch slot for an outgoing packet. onAction, sendSettings and run each build one here and
	 * set the field back to null after sending.
	 */
	Packet packet;
	String statusMessage = "";
	private int textSize = 20;
	XiangqiGame gameState = null;
	String timeLimitText = "";
	String readTimeText = "";
	String stepTimeText = "";
	String firstMoveText = "";
	String surrenderText = "";
	String stepCountText = "";
	String scoreText = "";
	String ownTimeText = "";
	String opponentTimeText = "";
	String cheatMessage = "";
	/**
	 * Message box for statusMessage and cheatMessage, positioned by messageBoxX, messageBoxY and
	 * messageBoxWidth.
	 */
	MessageBox playerNames = null;
	/**
	 * Coordinates of the last incoming move after it is mirrored into the local board orientation.
	 */
	private int moveFromRow = 0;
	private int moveFromCol = 0;
	private int moveToRow = 0;
	private int moveToCol = 0;
	/**
	 * Per-seat score changes of the last result. setGameResult and setPlayerBoards replace the
	 * whole array; the result panels and the escape notice read it.
	 */
	public int[] points = new int[6];
	public int[] winFlags = new int[6];
	public int[] loseFlags = new int[6];
	public int[] drawFlags = new int[6];
	/**
	 * Seat whose penalty the escape notice reports. It stays -1 until setPlayerBoards sets it.
	 */
	public int resultSeat = -1;
	String ownName = "";
	String opponentName = "";
	String ownMoney = "";
	String opponentMoney = "";
	Bitmap opponentResultIcon = null;
	Bitmap ownResultIcon = null;
	public ChatMenu chatMenu = null;
	public boolean playerInfoVisible = false;
	/**
	 * Chat bubbles: index 1 holds lines from the player's own seat and index 0 lines from the
	 * other seat (see onChatMessage).
	 */
	public MessageBubble[] messageBubbles = new MessageBubble[2];
	/**
	 * Refusal notice: -1 for none, 0 after a refused draw request (packet 161), 1 after a refused
	 * undo (packet 165). paintScreen shows the notice and resets this to -1 once 1000 ms have
	 * passed.
	 */
	public int resultKind = -1;
	public final int seatFirst = 0;
	public final int seatSecond = 1;
	/**
	 * Result ids converted to int by setGameResult. localSeat becomes the index whose id equals
	 * the logged-in user's id. It starts at 10 and keeps the last match across results.
	 */
	private int[] seatIds = new int[6];
	private int localSeat = 10;
	private Timer blinkTimer = null;
	/**
	 * Menu slots form a two-column grid: even slots are the left column at x 1410, odd slots the
	 * right column, with rows at y 715, 790, 865 and 940. paintScreen fills buttonEnabled as 0
	 * quit, 1 settings, 2 draw, 3 chat, 4 resign, 5 help, 6 surrender, 7 exit, which matches where
	 * the constructor places those sprites.
	 */
	private Boolean[] buttonEnabled = new Boolean[8];
	private int[] buttonX = new int[8];
	private int[] buttonY = new int[8];
	private Handler uiHandler = new GameHandler(this);
	int stateA = 0;
	int stateB = 0;

	/**
	 * Twenty rank titles for pickLabel. There is one more title than there are levelScores, so the
	 * last title covers scores above the highest threshold.
	 */
	public String[] levelNames = { "见习棋手", "初级棋手", "中级棋手", "高级棋手", "特级棋手 ",
			"见习棋士", "初级棋士", "中级棋士 ", "高级棋士 ", "特级棋士 ", "见习大师 ", "初级大师 ",
			"中级大师 ", "高级大师", "特级大师", "国家大师", "国际大师", "棋王", "棋圣", "棋仙" };

	/**
	 * Ascending upper score bounds, one for each rank title except the last.
	 */
	public int[] levelScores = { 20, 50, 90, 150, 240, 360, 540, 790, 1020,
			1420, 1920, 2600, 3400, 4300, 5300, 6400, 7600, 8900, 10300 };

	GameClientActivity activity;
	public BitmapSprite quitButton;
	public BitmapSprite drawButton;
	public BitmapSprite resignButton;
	public BitmapSprite surrenderButton;
	public BitmapSprite settingsButton;
	public BitmapSprite chatButton;
	public BitmapSprite helpButton;
	public BitmapSprite exitButton;
	/**
	 * Draw order used by drawButtons. The key menu uses the slot order of buttonX and buttonY
	 * instead.
	 */
	public BitmapSprite[] buttons;
	/**
	 * Each cursor frame is half the width of qzFrameImage. paintScreen draws the right half for
	 * the cursor and the left half for the from and to squares of a move.
	 */
	private int boardWidth;
	private int boardHeight;
	/**
	 * Thread that runs this screen's run loop.
	 */
	Thread logicThread;
	/**
	 * Volatile so that the clock thread sees the write update makes on another thread.
	 */
	private volatile boolean stopRequested;
	/**
	 * Limits the clock thread to one timeout packet per game; onGameStart clears it.
	 */
	private boolean timeoutSent;
	private int dialogX;
	private int dialogY;
	private int menuX;
	private int menuY;
	/**
	 * Set for the digit shortcut keys. The board-navigation part of the same onKeyPressed call
	 * then skips the key and clears the flag. Packets 161, 164 and 165 and onGameStart clear it as
	 * well.
	 */
	private boolean keyConsumed;
	/**
	 * Set by a restart packet (167) so that the next onGameStart keeps the current sequence
	 * instead of swapping sides.
	 */
	private boolean restartPending;
	private boolean moveFound;
	/**
	 * Targets of a selected piece with code 2, 5 or 6, in the order the arrow keys cycle through
	 * them. The list ends with the piece's own square.
	 */
	private Vector moveNodes;
	/**
	 * Set only while the escape confirmation from onEscapeRequest is open. It disables most
	 * buttons and changes what taps and keys do.
	 */
	private boolean settingsOpen;
	/**
	 * Set when the opponent leaves while the player is seated (never for spectators). Packets that
	 * change play are ignored until onGameStart or onTableReset clears it.
	 */
	private boolean gameSuspended;

	/**
	 * Builds the button sprites and slot coordinates, fills the lookup tables, creates the game
	 * and its clock, sets the initial texts and cursor, and starts the clock thread.
	 */
	public XiangqiScreen(Context ctx, GameClientActivity activity) {
		super(ctx, activity);
		this.activity = activity;
		// The second button column sits one sheet width plus 5 px to the right of x 1410.
		int buttonGapX = ImageLoader.botButtonSheet.getWidth() + 5;
		quitButton = new BitmapSprite(1410, 715, 8, ImageLoader.botButton0);
		drawButton = new BitmapSprite(1410, 790, 9, ImageLoader.botButton1);
		resignButton = new BitmapSprite(1410, 865, 10, ImageLoader.botButton2);
		surrenderButton = new BitmapSprite(1410, 940, 11, ImageLoader.botButton3);
		settingsButton = new BitmapSprite(buttonGapX + 1410, 715, 12,
				ImageLoader.botButton4);
		chatButton = new BitmapSprite(buttonGapX + 1410, 790, 13,
				ImageLoader.botButton5);
		helpButton = new BitmapSprite(buttonGapX + 1410, 865, 14,
				ImageLoader.botButton6);
		exitButton = new BitmapSprite(buttonGapX + 1410, 940, 7,
				ImageLoader.botButton7);
		buttons = new BitmapSprite[] { quitButton, drawButton, resignButton,
				surrenderButton, chatButton, settingsButton, helpButton,
				exitButton };
		buttonX[0] = 1410;
		buttonY[0] = 715;
		buttonX[1] = buttonGapX + 1410;
		buttonY[1] = 715;
		buttonX[2] = 1410;
		buttonY[2] = 790;
		buttonX[3] = buttonGapX + 1410;
		buttonY[3] = 790;
		buttonX[4] = 1410;
		buttonY[4] = 865;
		buttonX[5] = buttonGapX + 1410;
		buttonY[5] = 865;
		buttonX[6] = 1410;
		buttonY[6] = 940;
		buttonX[7] = buttonGapX + 1410;
		buttonY[7] = 940;
		// The static lookup tables are refilled with the same values every time a screen is
		// constructed.
		secondsToIndex[2] = 0;
		secondsToIndex[5] = 1;
		secondsToIndex[10] = 2;
		secondsToIndex[15] = 3;
		secondsToIndex[20] = 4;
		secondsToIndex[30] = 5;
		secondsToIndex[45] = 6;
		secondsToIndex[60] = 7;
		secondsToIndex[120] = 8;
		stepsToIndex[10] = 0;
		stepsToIndex[20] = 1;
		stepsToIndex[30] = 2;
		stepsToIndex[60] = 3;
		// The field initializer leaves gameState null, so this branch always creates a new game
		// and links it back to this screen.
		if (gameState == null) {
			gameState = new XiangqiGame();
			gameState.screen = this;
		}
		// A fresh clock must exist before refreshInfoTexts and the step-time lines below read it.
		gameState.clock = new ClockState();
		refreshInfoTexts();

		stepCountText = "总步数：";
		scoreText = "胜:" + gameState.winCount + " 输:" + gameState.loseCount
				+ " 和:" + gameState.drawCount;
		gameState.ownStepTime = gameState.clock.stepTime;
		gameState.opponentStepTime = gameState.clock.stepTime;
		ownTimeText = "00-" + gameState.ownStepTime + "/"
				+ gameState.ownOvertimeCount;
		opponentTimeText = "00-" + gameState.opponentStepTime + "/"
				+ gameState.opponentOvertimeCount;
		// 100 is the idle value. paintScreen shows the start prompt under it, and Enter or a tap
		// on the prompt starts a game from it.
		gameState.moveFlag = 100;
		if (playerNames == null) {
			playerNames = new MessageBox(messageBoxX, messageBoxY,
					messageBoxWidth);
		}
		for (int i = 0; i < gameState.players.length; ++i)
			gameState.players[i] = null;
		// -5 keeps the cursor off the board: cursorScreenX(-5) is 0 and row -5 lands at y -408,
		// above the visible area.
		gameState.cursorCol = -5;
		gameState.cursorRow = -5;
		// Spectators start on the bottom-left square, row 9 and column 0.
		if (gameState.spectator) {
			gameState.cursorCol = 0;
			gameState.cursorRow = 9;
		}
		// Half the frame image width, because the image holds two frames side by side.
		boardWidth = ImageRes.qzFrameImage.getWidth() / 2;
		boardHeight = ImageRes.qzFrameImage.getHeight();
		gameState.checked = false;

		// The clock loop runs from here until update sets stopRequested.
		logicThread = new Thread(this);
		logicThread.start();
		stopRequested = false;
		timeoutSent = false;
		dialogX = 815;
		dialogY = 261;
		menuX = 805;
		menuY = 178;
		keyConsumed = false;
		restartPending = false;
		statusMessage = "";
		moveFound = false;
		moveNodes = new Vector();
		settingsOpen = false;
		gameSuspended = false;
		// The two chat bubbles take 20 and 420 as their constructor argument, the same value for
		// the opponent and the player.
		messageBubbles[0] = new MessageBubble(20);
		messageBubbles[1] = new MessageBubble(420);
		chatMenu = new ChatMenu();
	}

	/**
	 * Returns the title for a score. The thresholds are scanned from the highest down, and every
	 * bound at or above the score overwrites the choice, so the lowest such bound wins. With
	 * levelScores, a score of 100 matches 150 and every higher bound and ends on index 3; 20 gives
	 * index 0. Above 10300 nothing matches, and the last title is returned. The == test works
	 * because selected still holds the same "" literal when no bound matched.
	 */
	private static String pickLabel(int score, int[] thresholds, String[] names) {
		String selected = "";

		for (int i = thresholds.length - 1; i >= 0; --i)
			if (score <= thresholds[i])
				selected = names[i];

		return selected == "" ? names[names.length - 1] : selected;
	}

	/**
	 * Text-only panel at the dialog anchor, with no buttons; currentMenu keeps its previous value.
	 * paintScreen calls this on every frame a prompt is due, so the panel object is rebuilt each
	 * frame.
	 */
	private void showMessage(String text) {
		currentDialog = new MenuPanel(dialogX, dialogY, true);
		currentDialog.setText(text);
		currentDialog.resetTextOffset();
	}

	/**
	 * Two-button panel: the yes button at x 45 carries yesCommand and the no button at x 140
	 * carries noCommand. onAction receives the command through the focused button's kind. Every
	 * caller in this file passes consecutive pairs (5/6, 7/8, 9/10, 11/12, 13/14, 15/16). onTouch
	 * hit-tests the same 45 and 140 offsets from dialogX and dialogY.
	 */
	private void showConfirm(String text, int yesCommand, int noCommand) {
		currentDialog = new MenuPanel(dialogX, dialogY, true);
		currentDialog.setText(text);
		currentDialog.resetTextOffset();
		PieceView yesButton = new PieceView(45, 60, yesCommand);
		PieceView noButton = new PieceView(140, 60, noCommand);
		yesButton.setListener(this);
		noButton.setListener(this);
		currentMenu = new FocusGroup(currentDialog);
		currentMenu.add(yesButton);
		currentMenu.add(noButton);
		currentDialog.select(currentDialog.items.size() - 1);
	}

	// Draws a clock as hh:mm:ss using a strip of ten digit images and a colon image.
	private static void drawClock(Canvas2 ctx, int seconds, int digitY,
			int colonY, Bitmap digitImage, Bitmap colonImage) {
		// Splits the seconds into hours, minutes and seconds, and takes each digit as one tenth of
		// the strip, drawn at fixed x positions starting at 240. Only the y positions vary between
		// callers. For 3725 s: hh is 1, rest is 125, mm is 2 and ss is 5, so the clock reads
		// 01:02:05.
		int hh = seconds / 3600;
		int rest = seconds % 3600;
		int ss = rest % 60;
		int mm = rest / 60;
		// One digit cell is a tenth of the strip width, because the strip holds the digits 0 to 9
		// left to right.
		int num_dWidth = digitImage.getWidth() / 10;
		int num_dHeight = digitImage.getHeight();
		// The hour pair and the first colon are drawn only when there are fewer than 10 hours.
		if (hh < 10) {
			ctx.drawRegion(digitImage, 0, 0, num_dWidth, num_dHeight, 240,
					digitY);
			ctx.drawRegion(digitImage, hh * num_dWidth, 0, num_dWidth,
					num_dHeight, num_dWidth + 240, digitY);
			ctx.drawImage(colonImage, num_dWidth * 2 + 240 + num_dWidth / 2,
					colonY, 0);
		}
		// Minutes below 10 get a leading zero taken from cell 0.
		if (mm < 10) {
			ctx.drawRegion(digitImage, 0, 0, num_dWidth, num_dHeight,
					num_dWidth * 3 + 240 + num_dWidth / 2, digitY);
			ctx.drawRegion(digitImage, mm * num_dWidth, 0, num_dWidth,
					num_dHeight, num_dWidth * 4 + 240 + num_dWidth / 2, digitY);
		} else {
			ctx.drawRegion(digitImage, mm / 10 * num_dWidth, 0, num_dWidth,
					num_dHeight, num_dWidth * 3 + 240 + num_dWidth / 2, digitY);
			ctx.drawRegion(digitImage, mm % 10 * num_dWidth, 0, num_dWidth,
					num_dHeight, num_dWidth * 4 + 240 + num_dWidth / 2, digitY);
		}
		// The second colon sits a full digit width past the minutes, half a digit further right
		// than the first colon's offset.
		ctx.drawImage(colonImage, num_dWidth * 5 + 240 + num_dWidth, colonY, 0);
		if (ss < 10) {
			ctx.drawRegion(digitImage, 0, 0, num_dWidth, num_dHeight,
					num_dWidth * 6 + 240 + num_dWidth, digitY);
			ctx.drawRegion(digitImage, ss * num_dWidth, 0, num_dWidth,
					num_dHeight, num_dWidth * 7 + 240 + num_dWidth, digitY);
		} else {
			ctx.drawRegion(digitImage, ss / 10 * num_dWidth, 0, num_dWidth,
					num_dHeight, num_dWidth * 6 + 240 + num_dWidth, digitY);
			ctx.drawRegion(digitImage, ss % 10 * num_dWidth, 0, num_dWidth,
					num_dHeight, num_dWidth * 7 + 240 + num_dWidth, digitY);
		}
	}

	/**
	 * Left edge of a piece cell for a board column: 97 px per column starting at x 486, so column
	 * 8 starts at 1262.
	 */
	private static int boardX(int col) {
		return col * 97 + 486;
	}

	/**
	 * Bounds check used on packet coordinates and on lookup indexes before they touch arrays.
	 */
	private static boolean inRange(int value, int size) {
		return value >= 0 && value < size;
	}

	/**
	 * Key handling while no piece is selected. An arrow moves the cursor to the nearest row or
	 * column in that direction that holds one of the player's pieces, wrapping around the board; a
	 * square is the player's when its value times currentSide is positive. Enter selects the piece
	 * under the cursor when the player may move.
	 */
	private void handleKeyAction(int keyCode, KeyEvent event) {
		int lastCol = 8;
		switch (keyCode) {
		// Back leaves the table; when a result is pending, exitGame only clears it on this first
		// press.
		case KeyEvent.KEYCODE_BACK:
			System.out.print("bbbbbbxxxx");
			exitGame();
			break;
		case KeyEvent.KEYCODE_DPAD_UP:
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				event.startTracking();
				moveFound = false;
				// Rows above the cursor, nearest first. The first own piece found in a row stops
				// both loops, and only the row changes.
				for (int row = gameState.cursorRow - 1; row >= 0; --row) {
					for (int col = 0; col < 9; ++col)
						if (board[row][col] * gameState.currentSide > 0) {
							moveFound = true;
							gameState.cursorRow = row;
							break;
						}
					if (moveFound)
						break;
				}
				if (!moveFound) {
					// No own piece above: wrap around by scanning from the bottom row upward, down
					// to the row just below the cursor. From the off-board row -5 this scan starts
					// at row 9, which is how Up first brings the cursor onto the board.
					for (int row = 9; row > gameState.cursorRow && row >= 0; --row) {
						for (int col = 0; col < 9; ++col)
							if (board[row][col] * gameState.currentSide > 0) {
								moveFound = true;
								gameState.cursorRow = row;
								break;
							}
						if (moveFound)
							break;
					}
				}
			}
			break;

		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				event.startTracking();
				moveFound = false;
				// Down does nothing while the cursor is still off the board.
				if (gameState.cursorRow >= 0) {
					for (int row = gameState.cursorRow + 1; row < 10; ++row) {
						for (int col = 0; col < 9; ++col)
							if (board[row][col] * gameState.currentSide > 0) {
								moveFound = true;
								gameState.cursorRow = row;
								break;
							}
						if (moveFound)
							break;
					}
					if (!moveFound) {
						for (int row = 0; row < gameState.cursorRow; ++row) {
							for (int col = 0; col < 9; ++col)
								if (board[row][col] * gameState.currentSide > 0) {
									moveFound = true;
									gameState.cursorRow = row;
									break;
								}
							if (moveFound)
								break;
						}
					}
				}
			}
			break;

		// Left mirrors Up column-wise: columns to the left first, then a wrap from column 8.
		case KeyEvent.KEYCODE_DPAD_LEFT:
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				event.startTracking();
				moveFound = false;
				for (int col = gameState.cursorCol - 1; col >= 0; --col) {
					for (int row = 0; row < 10; ++row)
						if (board[row][col] * gameState.currentSide > 0) {
							moveFound = true;
							gameState.cursorCol = col;
							break;
						}
					if (moveFound)
						break;
				}
				if (!moveFound) {
					// lastCol starts at 8 and scans down to the column just right of the cursor.
					for (; lastCol >= gameState.cursorCol + 1 && lastCol >= 0; --lastCol) {
						for (int row = 0; row < 10; ++row)
							if (board[row][lastCol] * gameState.currentSide > 0) {
								moveFound = true;
								gameState.cursorCol = lastCol;
								break;
							}
						if (moveFound)
							break;
					}
				}
			}
			break;

		// Right works only when the cursor is already on the board, like Down.
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				event.startTracking();
				moveFound = false;
				if (gameState.cursorCol >= 0) {
					for (int col = gameState.cursorCol + 1; col < 9; ++col) {
						for (int row = 0; row < 10; ++row)
							if (board[row][col] * gameState.currentSide > 0) {
								gameState.cursorCol = col;
								// reaching the right edge opens the button menu
								if (gameState.cursorCol == 8)
									menuOpen = true;
								moveFound = true;
								break;
							}
						if (moveFound)
							break;
					}
					if (!moveFound) {
						// The wrap for Right starts from column 0.
						for (int col = 0; col < gameState.cursorCol; ++col) {
							for (int row = 0; row < 10; ++row)
								if (board[row][col] * gameState.currentSide > 0) {
									gameState.cursorCol = col;
									moveFound = true;
									break;
								}
							if (moveFound)
								break;
						}
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_ENTER:
			if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
				event.startTracking();
				// Besides a non-empty own square, selection requires a running game (moveFlag not
				// 100 or 900), no own timeout (702), a live connection, a seat rather than
				// spectating, and the player's turn.
				if (gameState.cursorRow >= 0
						&& gameState.cursorCol >= 0
						&& board[gameState.cursorRow][gameState.cursorCol] != 0
						&& board[gameState.cursorRow][gameState.cursorCol]
								* gameState.currentSide >= 0
						&& gameState.moveFlag != 100
						&& gameState.timeoutCode != 702
						&& gameState.moveFlag != 900
						&& !gameState.disconnected
						&& !gameState.spectator
						&& gameState.cursorRow >= 0
						&& gameState.cursorCol >= 0
						&& gameState.turn == gameState.side) {
					gameState.fromRow = gameState.cursorRow;
					gameState.fromCol = gameState.cursorCol;
					gameState.checked = true;
					// Clears the previous move's target marker, so only the new origin is framed.
					gameState.toRow = gameState.toCol = -5;
					// Codes other than 1, 3, 4 and 7 get a target list, and the arrows then cycle
					// through those targets (handleCursorKey). The other codes move the cursor
					// freely in onKeyPressed.
					if (Math.abs(board[gameState.fromRow][gameState.fromCol]) != 3
							&& Math.abs(board[gameState.fromRow][gameState.fromCol]) != 1
							&& Math.abs(board[gameState.fromRow][gameState.fromCol]) != 4
							&& Math.abs(board[gameState.fromRow][gameState.fromCol]) != 7) {
						computeLegalMoves();
					}
				}
			}
			break;
		// MENU opens the button menu; the pointer is drawn on the next paint.
		case KeyEvent.KEYCODE_MENU:
			System.out.print("MENU1MENU1MENU1MENU1");
			menuOpen = true;
			break;
		default:
			break;
		}
	}

	/**
	 * Single-button notice; its button at x 95 carries command 0. paintScreen rebuilds it every
	 * frame while a refusal notice is up.
	 */
	private void showNotice(String text) {
		currentDialog = new MenuPanel(dialogX, dialogY, true);
		currentDialog.setText(text);
		currentDialog.resetTextOffset();
		PieceView okButton = new PieceView(95, 60, 0);
		okButton.setListener(this);
		currentMenu = new FocusGroup(currentDialog);
		currentMenu.add(okButton);
		currentDialog.select(currentDialog.items.size() - 1);
	}

	/**
	 * Draws both player panels. The opponent, meaning any non-empty seat other than the client's,
	 * goes at the top; the player goes at the bottom. Each panel shows a name, avatar, game and
	 * step clocks, the ready mark when flagStyle is 1, and a flag beside whoever is to move. In
	 * room mode 5 fixed labels replace the names. The method returns early once the player's own
	 * state-1 flag is drawn.
	 */
	private void drawPlayerPanel(Canvas2 ctx) {
		PlayerInfo ownPlayer = null;
		PlayerInfo opponent = null;
		// Without a room nothing is drawn.
		TableSeat room = GameController.getInstance().client.getRoom();
		if (room != null) {
			for (int i = 0; i < room.players.size(); ++i) {
				PlayerInfo seat = (PlayerInfo) room.players.elementAt(i);
				if (!seat.isEmpty()) {
					if (seat.seat == GameController.getInstance().client.seat) {
						ownPlayer = seat;
					} else {
						opponent = seat;
					}
				}
			}
			// The color is saved here and restored before the player's own ready and turn marks.
			int color = ctx.getColor();
			ctx.setTextSize(23);

			if (opponent != null) {
				if (GameController.getInstance().client.getRoomMode() == 5)
					ctx.drawString("  敌方", 220, 205, textSize);
				else
					ctx.drawString(opponent.name, 180, 60, textSize);

				BitmapFactory.decodeResource(activity.getResources(),
						com.valsaren.game.xq.R.drawable.h1);
				// Avatar numbers 1 to 30 map to hall/d1.png through hall/d30.png, and anything
				// else maps to d1. The image is loaded through MessageBox on every paint.
				int opponentAvatar = opponent.avatar;
				System.out.println("pangguanpangguan=="
						+ gameState.spectator);
				Bitmap avatarImage;
				switch (opponentAvatar) {
				case 1:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d1.png");
					break;
				case 2:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d2.png");
					break;
				case 3:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d3.png");
					break;
				case 4:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d4.png");
					break;
				case 5:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d5.png");
					break;
				case 6:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d6.png");
					break;
				case 7:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d7.png");
					break;
				case 8:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d8.png");
					break;
				case 9:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d9.png");
					break;
				case 10:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d10.png");
					break;
				case 11:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d11.png");
					break;
				case 12:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d12.png");
					break;
				case 13:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d13.png");
					break;
				case 14:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d14.png");
					break;
				case 15:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d15.png");
					break;
				case 16:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d16.png");
					break;
				case 17:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d17.png");
					break;
				case 18:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d18.png");
					break;
				case 19:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d19.png");
					break;
				case 20:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d20.png");
					break;
				case 21:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d21.png");
					break;
				case 22:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d22.png");
					break;
				case 23:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d23.png");
					break;
				case 24:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d24.png");
					break;
				case 25:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d25.png");
					break;
				case 26:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d26.png");
					break;
				case 27:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d27.png");
					break;
				case 28:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d28.png");
					break;
				case 29:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d29.png");
					break;
				case 30:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d30.png");
					break;
				default:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d1.png");
					break;
				}

				ctx.drawImage(avatarImage, 235, 112, textSize);
				ctx.drawString("局时", 170, 259, textSize);
				drawClock(ctx, gameState.opponentGameTime, 265, 266,
						ImageLoader.d1Image, ImageLoader.d2Image);
				ctx.drawString("步时", 170, 285, textSize);
				drawClock(ctx, gameState.opponentStepTime, 291, 292,
						ImageLoader.d1Image, ImageLoader.d2Image);
			}

			// The ready mark and the ordinary turn flag apply only to an opponent whose state is
			// not 1.
			if (opponent != null && opponent.state != 1) {
				if (opponent.ready
						&& GameController.getInstance().client.roomInfo.flagStyle == 1) {
					ctx.drawImage(ImageRes.reaImage, 180, 110, textSize);
				}
				// The flag beside the opponent shows when it is not the player's turn, except when
				// flagStyle is 1 and statusCode is 600. The image depends on currentSide.
				if ((GameController.getInstance().client.roomInfo.flagStyle == 0 || gameState.statusCode != 600)
						&& gameState.turn != gameState.side) {
					if (gameState.currentSide == 1)
						ctx.drawImage(ImageLoader.moveFlagFirst, 319, 120, 0);
					else
						ctx.drawImage(ImageLoader.moveFlagSecond, 319, 120, 0);
				}
			}
			// An opponent in state 1 gets a different pair of flag images, drawn at (339, 100).
			if (opponent != null && opponent.state == 1 && gameState.turn != gameState.side) {
				if (gameState.currentSide == 1)
					ctx.drawImage(ImageLoader.moveFlagThird, 339, 100, 0);
				else
					ctx.drawImage(ImageLoader.moveFlagFourth, 339, 100, 0);
			}
			// The player's own clocks and name use the bottom half of the panel, at the same x
			// positions as the opponent's.
			if (ownPlayer != null) {
				ctx.drawString("局时", 170, 875, textSize);
				drawClock(ctx, gameState.ownGameTime, 881, 882,
						ImageLoader.d1Image, ImageLoader.d2Image);
				ctx.drawString("步时", 170, 905, textSize);
				drawClock(ctx, gameState.ownStepTime, 911, 912,
						ImageLoader.d1Image, ImageLoader.d2Image);
				ctx.setTextSize(23);
				if (GameController.getInstance().client.getRoomMode() == 5)
					ctx.drawString("  已方", 220, 858, textSize);
				else
					ctx.drawString(ownPlayer.name, 180, 695, textSize);

				BitmapFactory.decodeResource(activity.getResources(),
						com.valsaren.game.xq.R.drawable.h1);
				// The player's avatar comes from the activity's 0-based index, hence the +1. When
				// spectating, the seat's own avatar number is used instead.
				int ownAvatar = GameClientActivity.avatarIndex + 1;
				Bitmap avatarImage;
				switch (gameState.spectator ? ownPlayer.avatar : ownAvatar) {
				case 1:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d1.png");
					break;
				case 2:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d2.png");
					break;
				case 3:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d3.png");
					break;
				case 4:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d4.png");
					break;
				case 5:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d5.png");
					break;
				case 6:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d6.png");
					break;
				case 7:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d7.png");
					break;
				case 8:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d8.png");
					break;
				case 9:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d9.png");
					break;
				case 10:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d10.png");
					break;
				case 11:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d11.png");
					break;
				case 12:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d12.png");
					break;
				case 13:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d13.png");
					break;
				case 14:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d14.png");
					break;
				case 15:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d15.png");
					break;
				case 16:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d16.png");
					break;
				case 17:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d17.png");
					break;
				case 18:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d18.png");
					break;
				case 19:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d19.png");
					break;
				case 20:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d20.png");
					break;
				case 21:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d21.png");
					break;
				case 22:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d22.png");
					break;
				case 23:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d23.png");
					break;
				case 24:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d24.png");
					break;
				case 25:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d25.png");
					break;
				case 26:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d26.png");
					break;
				case 27:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d27.png");
					break;
				case 28:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d28.png");
					break;
				case 29:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d29.png");
					break;
				case 30:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d30.png");
					break;
				default:
					avatarImage = MessageBox.loadBitmap(activity, "hall/d1.png");
					break;
				}

				ctx.drawImage(avatarImage, 235, 737, textSize);
			}

			ctx.setColor(color);

			if (ownPlayer != null) {
				if (ownPlayer.ready
						&& GameController.getInstance().client.roomInfo.flagStyle == 1) {
					ctx.drawImage(ImageRes.reaImage, 150, 770, textSize);
				}
				// The player's turn flag uses the two images in the reverse order from the
				// opponent's, so the marks differ for the same currentSide.
				if ((GameController.getInstance().client.roomInfo.flagStyle == 0 || gameState.statusCode != 600)
						&& gameState.turn == gameState.side) {
					if (gameState.currentSide == 1)
						ctx.drawImage(ImageLoader.moveFlagSecond, 319, 747, 0);
					else
						ctx.drawImage(ImageLoader.moveFlagFirst, 319, 747, 0);
				}
				// A player in state 1 gets the third or fourth image at the same spot as the
				// ordinary flag, drawn over it; the method then returns.
				if (ownPlayer != null && ownPlayer.state == 1 && gameState.turn == gameState.side) {
					if (gameState.currentSide == 1) {
						ctx.drawImage(ImageLoader.moveFlagThird, 319, 747, 0);
						return;
					}
					ctx.drawImage(ImageLoader.moveFlagFourth, 319, 747, 0);
					return;
				}
			}
		}
	}

	/**
	 * x of the cursor frame, one pixel left of boardX, so the frame surrounds the piece cell.
	 */
	private static int cursorScreenX(int col) {
		return col * 97 + 485;
	}

	// Moves the cursor between the precomputed targets of a horse, elephant or advisor.
	private void handleCursorKey(int keyCode, KeyEvent event) {
		// Up and Left move the selection to the previous entry of moveNodes, wrapping to the last;
		// Down and Right move to the next, wrapping to the first. The cursor follows the
		// selection. The method acts on the first entry marked selected, and if none is marked
		// nothing moves. The list ends with the origin square, so cycling can land back on the
		// piece, where Enter deselects it. Example: three entries with index 0 selected, Up
		// selects index 2.
		if (Math.abs(board[gameState.fromRow][gameState.fromCol]) == 2
				|| Math.abs(board[gameState.fromRow][gameState.fromCol]) == 6
				|| Math.abs(board[gameState.fromRow][gameState.fromCol]) == 5) {
			switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					event.startTracking();
					// Key activity postpones run's idle drop of the selection for another five
					// seconds.
					idleCountdown = 5;
					for (int n = moveNodes.size() - 1; n >= 0; --n)
						if (((Square) moveNodes.elementAt(n)).selected) {
							((Square) moveNodes.elementAt(n)).selected = false;
							if (n - 1 < 0) {
								gameState.cursorCol = ((Square) moveNodes
										.elementAt(moveNodes.size() - 1)).column;
								gameState.cursorRow = ((Square) moveNodes
										.elementAt(moveNodes.size() - 1)).row;
								((Square) moveNodes.elementAt(moveNodes.size() - 1)).selected = true;
							} else {
								gameState.cursorCol = ((Square) moveNodes
										.elementAt(n - 1)).column;
								gameState.cursorRow = ((Square) moveNodes
										.elementAt(n - 1)).row;
								((Square) moveNodes.elementAt(n - 1)).selected = true;
							}
							break;
						}
				}
				break;

			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
					event.startTracking();
					idleCountdown = 5;
					for (int n = 0; n < moveNodes.size(); ++n)
						if (((Square) moveNodes.elementAt(n)).selected) {
							((Square) moveNodes.elementAt(n)).selected = false;
							if (n + 1 > moveNodes.size() - 1) {
								gameState.cursorCol = ((Square) moveNodes
										.elementAt(0)).column;
								gameState.cursorRow = ((Square) moveNodes
										.elementAt(0)).row;
								((Square) moveNodes.elementAt(0)).selected = true;
							} else {
								gameState.cursorCol = ((Square) moveNodes
										.elementAt(n + 1)).column;
								gameState.cursorRow = ((Square) moveNodes
										.elementAt(n + 1)).row;
								((Square) moveNodes.elementAt(n + 1)).selected = true;
							}
							break;
						}
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Draws each sprite in the buttons array, in array order.
	 */
	private void drawButtons(Canvas2 ctx) {
		for (int i = 0; i < buttons.length; i++) {
			buttons[i].draw(ctx);
		}
		if (GameController.getInstance().client.getRoomMode() != 5) {
			quitButton.draw(ctx);
		}
	}

	/**
	 * Computes score changes for a finished game and reports them to the client; seat is the
	 * winner, or negative for a draw. Local arrays shadow the fields of the same names, so the
	 * screen's own result fields stay untouched. Seats are treated as 0 and 1, with the loser at 1
	 * - seat.
	 */
	private void updateScoreForSeat(int seat) {
		int[] points = new int[6];
		int[] winFlags = new int[6];
		int[] loseFlags = new int[6];
		int[] drawFlags = new int[6];
		if (seat >= 0) {
			int other = 1 - seat;
			TableSeat room = GameController.getInstance().client.getRoom();
			// Without a room, or with either seat empty, nothing is reported.
			if (room == null) {
				return;
			}
			PlayerInfo winner = room.getPlayer(seat);
			PlayerInfo loser = room.getPlayer(other);
			if (winner == null || loser == null) {
				return;
			}
			// Level gap seen from the winner. A gap of 2 or less gives ±5; this includes negative
			// gaps, where the weaker player wins. A gap of 3 or 4 gives ±2, and a larger gap gives
			// 0. Example: levels 7 and 4 give a gap of 3, so the winner gets +2 and the loser -2.
			int diff = winner.level - loser.level;
			winFlags[seat] = 1;
			loseFlags[other] = 1;

			if (diff > 2 && diff <= 4) {
				points[seat] = 2;
				points[other] = -2;
			} else if (diff <= 2) {
				points[seat] = 5;
				points[other] = -5;
			}

			// When the game ended within its first 10 moves the winner gains nothing, but the
			// loser keeps the deduction.
			if (gameState.moveNumber <= 10) {
				points[seat] = 0;
			}
		} else {
			// Draw: both draw flags are set and both point changes stay 0.
			drawFlags[0] = 1;
			drawFlags[1] = 1;
		}
		GameController.getInstance().client.reportScores(points, loseFlags,
				drawFlags);
	}

	/**
	 * Draws the player-info cards while playerInfoVisible is set: the opponent's card at y 170 and
	 * the player's at y 691. The cards hide themselves once 6000 ms have passed since
	 * lastActionTime.
	 */
	private void drawResultPanel(Canvas2 ctx) {
		System.out.println("xcanvas-headimg==" + GameMIDletBase.headImage);
		if (playerInfoVisible) {
			if ((int) System.currentTimeMillis() - lastActionTime >= 6000) {
				playerInfoVisible = false;
			}
			PlayerInfo playerA = null;
			PlayerInfo playerB = null;
			TableSeat room = GameController.getInstance().client.getRoom();
			if (room != null) {
				for (int i = 0; i < room.players.size(); ++i) {
					PlayerInfo seat = (PlayerInfo) room.players.elementAt(i);
					if (!seat.isEmpty()) {
						if (seat.seat == GameController.getInstance().client.seat) {
							playerA = seat;
						} else {
							playerB = seat;
						}
					}
				}
				int oldColor = ctx.getColor();
				ctx.setTextSize(24);
				if (playerB != null) {
					ctx.drawImage(ImageRes.perImage, 340, 170, 0);
					// The card frame is the head image, then 232 one-pixel rows of the middle
					// image, then the top four rows of the head image reused as the bottom edge.
					for (int i = 0; i < 232; i++) {
						ctx.drawImage(ImageRes.qitaMid2Image, 340,
								ImageRes.perImage.getHeight() + 170 + i, 0);
					}
					ctx.drawRegion(ImageRes.perImage, 0, 0,
							ImageRes.perImage.getWidth(), 4, 340,
							ImageRes.perImage.getHeight() + 402);
					ctx.setColor(0);
					ctx.drawString(" 昵   称 :  " + playerB.name, 350, 205, 0);
					ctx.drawString(" 等   级 :  "
							+ pickLabel(playerB.score, levelScores, levelNames),
							350, 234, 0);
					ctx.drawString(" 胜   利 :  " + playerB.wins, 350, 263, 0);
					ctx.drawString(" 失   败 :  " + playerB.losses, 350, 292, 0);
					ctx.drawString(" 平   局 :  " + playerB.draws, 350, 321, 0);
					// Room mode 0 shows the score; every other mode shows formatted money.
					if (GameController.getInstance().client.getRoomMode() == 0) {
						ctx.drawString(" 积   分 :  " + playerB.score, 350, 350, 0);
					} else {
						ctx.drawString(" 财   富 :  "
								+ GameController.getInstance().formatMoney(playerB.money, false),
								350, 350, 0);
					}
					// Integer win rate, 0 when no games are recorded: 3 wins, 1 loss and 0 draws
					// give 300 / 4 = 75.
					ctx.drawString(" 胜   率 : "
							+ (playerB.wins + playerB.losses + playerB.draws != 0 ? playerB.wins
									* 100 / (playerB.wins + playerB.losses + playerB.draws)
									: 0) + "%", 350, 379, 0);
				}

				if (playerA != null) {
					ctx.drawImage(ImageRes.perImage, 340, 691, 0);
					for (int i = 0; i < 232; i++) {
						ctx.drawImage(ImageRes.qitaMid2Image, 340,
								ImageRes.perImage.getHeight() + 691 + i, 0);
					}
					ctx.drawRegion(ImageRes.perImage, 0, 0,
							ImageRes.perImage.getWidth(), 4, 340,
							ImageRes.perImage.getHeight() + 232 + 691);
					ctx.setColor(0);
					ctx.drawString(" 昵   称 :  " + playerA.name, 350, 733, 0);
					ctx.drawString(" 等   级 :  "
							+ pickLabel(playerA.score, levelScores, levelNames),
							350, 762, 0);
					ctx.drawString(" 胜   利 :  " + playerA.wins, 350, 791, 0);
					ctx.drawString(" 失   败 :  " + playerA.losses, 350, 820, 0);
					ctx.drawString(" 平   局 :  " + playerA.draws, 350, 849, 0);
					if (GameController.getInstance().client.getRoomMode() == 0) {
						ctx.drawString(" 积   分 :  " + playerA.score, 350, 878, 0);
					} else {
						ctx.drawString(" 财   富 :  "
								+ GameController.getInstance().formatMoney(playerA.money, false),
								350, 878, 0);
					}
					ctx.drawString(" 胜   率 :  "
							+ (playerA.wins + playerA.losses + playerA.draws != 0 ? playerA.wins
									* 100 / (playerA.wins + playerA.losses + playerA.draws)
									: 0) + " % ", 350, 907, 0);
				}
				ctx.setColor(oldColor);
				return;
			}
		}
	}

	/**
	 * Draws the key-help box while chatPanelVisible is set, and hides it once 5000 ms have passed
	 * since lastActionTime.
	 */
	private void drawHelpPanel(Canvas2 ctx) {
		if (chatPanelVisible) {
			if ((int) System.currentTimeMillis() - lastActionTime >= 5000) {
				chatPanelVisible = false;
			}
			int oldColor = ctx.getColor();
			ctx.setTextSize(24);
			int leftology = menuX - 60;
			int toplogy = menuY + 10;
			// The widest help line decides which layout is used.
			int strWidth = ctx.stringWidth("● 【确定】键移动选中棋子至当前光标处");
			int strHeight = ctx.getFontHeight() + 2;
			// If the box image is wider than that line, a fixed frame is drawn: the help header,
			// 160 one-pixel strips, and a 4-px bottom edge.
			if (strWidth < ImageRes.boxImage.getWidth()) {
				toplogy = menuY + 40;
				ctx.drawImage(ImageRes.helpImage, leftology, menuY, 0);
				for (int i = 0; i < 160; i++) {
					ctx.drawRegion(ImageRes.boxImage, 0, 4,
							ImageRes.boxImage.getWidth(), 4, leftology,
							ImageRes.helpImage.getHeight() + menuY + i);
				}
				ctx.drawRegion(ImageRes.boxImage, 0, 8, 240, 4, leftology,
						menuY + ImageRes.helpImage.getHeight() + 160);
			} else {
				// Otherwise a three-slice box is stretched across the line. It uses the left
				// third, a middle slice strWidth - width + 10 px wide taken from x 10, and the
				// right two thirds, over seven text lines. With a 300-px image and a 420-px line,
				// the middle slice is 130 px.
				int top = menuY;
				int width = ImageRes.boxImage.getWidth();
				ctx.drawRegion(ImageRes.boxImage, 0, 0, width / 3, 4,
						leftology, top);
				ctx.drawRegion(ImageRes.boxImage, 10, 0, strWidth - width + 10,
						4, leftology + width / 3, top);
				ctx.drawRegion(ImageRes.boxImage, width / 3, 0, width / 3 * 2,
						4, width / 3 + leftology + strWidth - width + 10, top);
				for (int i = 0; i < strHeight * 7; i++) {
					ctx.drawRegion(ImageRes.boxImage, 0, 4, width / 3, 4,
							leftology, top + 4 + i);
					ctx.drawRegion(ImageRes.boxImage, 10, 4, strWidth - width
							+ 10, 4, leftology + width / 3, top + 4 + i);
					ctx.drawRegion(ImageRes.boxImage, width / 3, 4,
							width / 3 * 2, 4, width / 3 + leftology + strWidth
									- width + 10, top + 4 + i);
				}
				ctx.drawRegion(ImageRes.boxImage, 0, 8, width / 3, 4,
						leftology, strHeight * 7 + top + 4);
				ctx.drawRegion(ImageRes.boxImage, 0, 8, strWidth - width + 10,
						4, leftology + width / 3, strHeight * 7 + top + 4);
				ctx.drawRegion(ImageRes.boxImage, width / 3, 8, width / 3 * 2,
						4, width / 3 + leftology + strWidth - width + 10,
						strHeight * 7 + top + 4);
			}

			ctx.setColor(0);
			ctx.drawString("● 开始游戏按【确定】键", leftology + 5, toplogy, 0);
			ctx.drawString("● 退出游戏按【 0 】键", leftology + 5, toplogy + 29, 0);
			ctx.drawString("● 移动光标按【方向】键", leftology + 5, toplogy + 58, 0);
			ctx.drawString("● 选中光标处棋子按【确定】键", leftology + 5,
					toplogy + 87, 0);
			// The last help line goes at toplogy + 116, four 29-px steps below the first.
			toplogy += 116;
			ctx.drawString("● 【确定】键移动选中棋子至当前光标处", leftology + 5,
					toplogy, 0);
			ctx.setColor(oldColor);
		}
	}

	/**
	 * Draws each non-empty square from the piece sprite sheet. A code picks a 55-px cell: codes 1
	 * to 7 use x 0 to 330, and codes -1 to -7 use x 385 to 715. Each piece is placed at
	 * boardX(col) and y row * 96 + 73. Codes outside ±1..7 reuse the previous cell.
	 */
	private static void drawPieces(Canvas2 ctx) {
		int sx = 0;
		for (int i = 0; i < 10; ++i) {
			for (int j = 0; j < 9; ++j) {
				if (board[i][j] != 0) {
					switch (board[i][j]) {
					case -7:
						sx = 715;
						break;
					case -6:
						sx = 550;
						break;
					case -5:
						sx = 605;
						break;
					case -4:
						sx = 660;
						break;
					case -3:
						sx = 495;
						break;
					case -2:
						sx = 440;
						break;
					case -1:
						sx = 385;
						break;
					case 1:
						sx = 0;
						break;
					case 2:
						sx = 55;
						break;
					case 3:
						sx = 110;
						break;
					case 4:
						sx = 275;
						break;
					case 5:
						sx = 220;
						break;
					case 6:
						sx = 165;
						break;
					case 7:
						sx = 330;
						break;
					default:
						break;
					}
					ctx.drawRegion(ImageRes.qizhiImage, sx, 0, 55, 55,
							boardX(j), i * 96 + 73);
				}
			}
		}
	}

	/**
	 * Result panel used when roomType is 50. It shows both names, the win, loss or draw icons, and
	 * the money change, computed as points / 5 * stake, or taken from the formatted money bytes in
	 * room mode 1.
	 */
	private void drawPlayerInfoAlt(Canvas2 ctx) {
		if (playerBoardA != null) {
			PlayerInfo playerA = null;
			PlayerInfo playerB = null;
			TableSeat room = GameController.getInstance().client.getRoom();
			if (room != null) {
				for (int i = 0; i < room.players.size(); ++i) {
					PlayerInfo seat = (PlayerInfo) room.players.elementAt(i);
					if (!seat.isEmpty()) {
						if (seat.seat == GameController.getInstance().client.seat) {
							playerA = seat;
						} else {
							playerB = seat;
						}
					}
				}

				// Own name: a fixed label in room mode 5, otherwise the logged-in nickname while
				// playing, otherwise the seat's name.
				if (playerA != null) {
					if (GameController.getInstance().client.getRoomMode() == 5) {
						ownName = "已方";
					} else if (!gameState.spectator
							&& GameMIDletBase.userNickname != null
							&& GameMIDletBase.userNickname != "") {
						ownName = GameMIDletBase.userNickname;
					} else {
						ownName = playerA.name;
					}
				}

				if (playerB != null) {
					if (GameController.getInstance().client.getRoomMode() == 5) {
						opponentName = "敌方";
					} else {
						opponentName = playerB.name;
					}
				}

				// If result entry 0 belongs to the player, seat 0's flags and points are the
				// player's; otherwise seat 1's are.
				if (GameController.getInstance().bytesEqual(playerBoardA[0], playerA.userId)) {
					// The flags are checked in the order win, lose, draw, so a later flag that is
					// set overrides an earlier one.
					if (winFlags[0] == 1) {
						ownResultIcon = ImageLoader.winLoseLeft;
						opponentResultIcon = ImageLoader.winLoseMiddle;
					}
					if (loseFlags[0] == 1) {
						ownResultIcon = ImageLoader.winLoseMiddle;
						opponentResultIcon = ImageLoader.winLoseLeft;
					}
					if (drawFlags[0] == 1) {
						ownResultIcon = ImageLoader.winLoseRight;
						opponentResultIcon = ImageLoader.winLoseRight;
					}
					if (GameController.getInstance().client.getRoomMode() != 1) {
						// Integer division happens before the stake multiply: points 5 with stake
						// 100 give 100, while points 2 give 0.
						ownMoney = "" + points[0] / 5 * GameMIDletBase.stake;
						opponentMoney = "" + points[1] / 5 * GameMIDletBase.stake;
					} else {
						ownMoney = GameController.getInstance().formatMoney(
								playerBoardB[0], true);
						opponentMoney = GameController.getInstance().formatMoney(
								playerBoardB[1], true);
					}
				} else {
					if (winFlags[1] == 1) {
						ownResultIcon = ImageLoader.winLoseLeft;
						opponentResultIcon = ImageLoader.winLoseMiddle;
					}
					if (loseFlags[1] == 1) {
						ownResultIcon = ImageLoader.winLoseMiddle;
						opponentResultIcon = ImageLoader.winLoseLeft;
					}
					if (drawFlags[1] == 1) {
						ownResultIcon = ImageLoader.winLoseRight;
						opponentResultIcon = ImageLoader.winLoseRight;
					}
					if (GameController.getInstance().client.getRoomMode() != 1) {
						ownMoney = "" + points[1] / 5 * GameMIDletBase.stake;
						opponentMoney = "" + points[0] / 5 * GameMIDletBase.stake;
					} else {
						ownMoney = GameController.getInstance().formatMoney(
								playerBoardB[1], true);
						opponentMoney = GameController.getInstance().formatMoney(
								playerBoardB[0], true);
					}
				}
				// The panel image depends on the room mode, but the bar slice below is centred
				// using tolImage's width in both cases.
				ctx.drawImage(GameController.getInstance().client.getRoomMode() == 1 ? ImageLoader.tolImage
						: ImageLoader.tolImageLarge, dialogX, dialogY, 0);
				// Subtraction binds tighter than >>, so this halves (panel width - bar width /
				// 10). A 400-px panel with a 900-px bar gives an offset of 155.
				int margin_x = dialogX
						+ (ImageLoader.tolImage.getWidth()
								- ImageRes.bottonBarImage.getWidth() / 10 >> 1);
				int margin_y = dialogY + ImageLoader.tolImage.getHeight()
						- ImageRes.bottonBarImage.getHeight() - 5;
				ctx.drawRegion(ImageRes.bottonBarImage, 90, 0, 90, 30, margin_x,
						margin_y);
				int alt = ctx.getColor();
				ctx.setRgb(255, 10, 10);
				ctx.setFontStyle(20);

				// Drawing errors are printed, and the frame continues.
				try {
					ctx.setColor(0);
					ctx.drawString(ownName, dialogX + 5, dialogY + 62, 0);
					ctx.drawImage(ownResultIcon, dialogX + 122, dialogY + 62, 0);
					ctx.drawString("" + ownMoney, dialogX + 206, dialogY + 62, 0);
					ctx.drawString(opponentName, dialogX + 5, dialogY + 92, 0);
					ctx.drawImage(opponentResultIcon, dialogX + 122,
							dialogY + 92, 0);
					ctx.drawString("" + opponentMoney, dialogX + 206,
							dialogY + 92, 0);
					ctx.setColor(alt);
					return;
				} catch (Exception e) {
					System.out.println(e.getMessage() + "1234567");
					return;
				}
			}
		}
	}

	/**
	 * Same result panel as drawPlayerInfoAlt for the other room types, but it shows raw points
	 * instead of points scaled by the stake.
	 */
	private void drawPlayerInfo(Canvas2 ctx) {
		if (playerBoardA != null) {
			PlayerInfo playerA = null;
			PlayerInfo playerB = null;
			TableSeat room = GameController.getInstance().client.getRoom();
			if (room != null) {
				for (int i = 0; i < room.players.size(); ++i) {
					PlayerInfo seat = (PlayerInfo) room.players.elementAt(i);
					if (!seat.isEmpty()) {
						if (seat.seat == GameController.getInstance().client.seat) {
							playerA = seat;
						} else {
							playerB = seat;
						}
					}
				}

				if (playerA != null) {
					if (GameController.getInstance().client.getRoomMode() == 5) {
						ownName = "已方";
					} else if (!gameState.spectator
							&& GameMIDletBase.userNickname != null
							&& GameMIDletBase.userNickname != "") {
						ownName = GameMIDletBase.userNickname;
					} else {
						ownName = playerA.name;
					}
				}

				if (playerB != null) {
					if (GameController.getInstance().client.getRoomMode() == 5) {
						opponentName = "敌方";
					} else {
						opponentName = playerB.name;
					}
				}

				if (GameController.getInstance().bytesEqual(playerBoardA[0], playerA.userId)) {
					if (winFlags[0] == 1) {
						ownResultIcon = ImageLoader.winLoseLeft;
						opponentResultIcon = ImageLoader.winLoseMiddle;
					}
					if (loseFlags[0] == 1) {
						ownResultIcon = ImageLoader.winLoseMiddle;
						opponentResultIcon = ImageLoader.winLoseLeft;
					}
					if (drawFlags[0] == 1) {
						ownResultIcon = ImageLoader.winLoseRight;
						opponentResultIcon = ImageLoader.winLoseRight;
					}
					// Outside room mode 1 the raw point change is shown, for example -5 or 5.
					if (GameController.getInstance().client.getRoomMode() != 1) {
						ownMoney = "" + points[0];
						opponentMoney = "" + points[1];
					} else {
						ownMoney = GameController.getInstance().formatMoney(
								playerBoardB[0], true);
						opponentMoney = GameController.getInstance().formatMoney(
								playerBoardB[1], true);
					}
				} else {
					if (winFlags[1] == 1) {
						ownResultIcon = ImageLoader.winLoseLeft;
						opponentResultIcon = ImageLoader.winLoseMiddle;
					}
					if (loseFlags[1] == 1) {
						ownResultIcon = ImageLoader.winLoseMiddle;
						opponentResultIcon = ImageLoader.winLoseLeft;
					}
					if (drawFlags[1] == 1) {
						ownResultIcon = ImageLoader.winLoseRight;
						opponentResultIcon = ImageLoader.winLoseRight;
					}
					if (GameController.getInstance().client.getRoomMode() != 1) {
						ownMoney = "" + points[1];
						opponentMoney = "" + points[0];
					} else {
						ownMoney = GameController.getInstance().formatMoney(
								playerBoardB[1], true);
						opponentMoney = GameController.getInstance().formatMoney(
								playerBoardB[0], true);
					}
				}

				GameController.getInstance().client.getRoomMode();
				ctx.drawImage(ImageLoader.tolImage, dialogX, dialogY, 0);
				int margin_x = dialogX
						+ (ImageLoader.tolImage.getWidth()
								- ImageRes.bottonBarImage.getWidth() / 10 >> 1);
				int margin_y = dialogY + ImageLoader.tolImage.getHeight()
						- ImageRes.bottonBarImage.getHeight() - 5;
				ctx.drawRegion(ImageRes.bottonBarImage, 90, 0, 90, 30, margin_x,
						margin_y);
				int alt = ctx.getColor();
				ctx.setRgb(255, 10, 10);
				ctx.setFontStyle(20);

				try {
					ctx.setColor(0);
					ctx.drawString(ownName, dialogX + 5, dialogY + 62, 0);
					ctx.drawImage(ownResultIcon, dialogX + 122, dialogY + 62, 0);
					ctx.drawString("" + ownMoney, dialogX + 206, dialogY + 62, 0);
					ctx.drawString(opponentName, dialogX + 5, dialogY + 92, 0);
					ctx.drawImage(opponentResultIcon, dialogX + 122,
							dialogY + 92, 0);
					ctx.drawString("" + opponentMoney, dialogX + 206,
							dialogY + 92, 0);
					ctx.setColor(alt);
					return;
				} catch (Exception e) {
					System.out.println(e.getMessage() + "1234567");
					return;
				}
			}
		}
	}

	/**
	 * Rebuilds the rule texts from the clock. Limits of 60 minutes or more are shown in whole
	 * hours by integer division, so 120 shows 2 and 90 would show 1. For the first-move text,
	 * swapping overrides a fixed side.
	 */
	private void refreshInfoTexts() {
		timeLimitText = "限  时：" + gameState.clock.timeLimit + "分钟";
		if (gameState.clock.timeLimit >= 60)
			timeLimitText = "限  时：" + gameState.clock.timeLimit / 60 + "小时";
		// readTimeText is built from stepTime and stepTimeText from readCount. paintScreen draws
		// stepTimeText.
		readTimeText = "读秒：" + gameState.clock.stepTime + "秒";
		ownTimeText = "00-" + gameState.ownStepTime + "/0";
		opponentTimeText = "00-" + gameState.opponentStepTime + "/0";
		stepTimeText = "读  秒：" + gameState.clock.readCount + "次";
		firstMoveText = "";
		if (gameState.clock.swapSides) {
			firstMoveText = "每局交换";
		} else if (gameState.clock.firstSideIndex == 0) {
			firstMoveText = "一直保持[红方]";
		} else if (gameState.clock.firstSideIndex == 1) {
			firstMoveText = "一直保持[黑方]";
		}
		firstMoveText = "先 后 手：" + firstMoveText;
		if (gameState.clock.undoAllowed) {
			surrenderText = "允许";
		} else {
			surrenderText = "禁止";
		}
		surrenderText = "悔  棋：" + surrenderText;
	}

	/**
	 * Two-stage exit. With a result pending, the first call only clears the result data, and a
	 * second call leaves. Leaving closes the panels, drops spectator mode, and then either goes
	 * straight to the hall when the network is down or asks the client to leave the table.
	 */
	private void exitGame() {
		if (resultPending) {
			resultPending = false;
			points = null;
			winFlags = null;
			loseFlags = null;
			drawFlags = null;
			playerBoardB = null;
			playerBoardA = null;
			ownName = "";
			opponentName = "";
			opponentResultIcon = null;
			ownResultIcon = null;
			ownMoney = "";
			opponentMoney = "";
		} else {
			if (chatPanelVisible) {
				chatPanelVisible = false;
			}
			if (chatMenu.isOpen()) {
				chatMenu.setOpen(false);
			}
			playerInfoVisible = false;
			gameState.spectator = false;
			settingsOpen = false;
			if (!GameController.getInstance().client.network.connected) {
				activity.activateHallScreen();
				System.out.println("tuichutuichu111111111111111111");
			} else {
				GameController.getInstance().client.leaveTable();
				System.out.println("tuichutuichu22222222");
			}
		}
	}

	/**
	 * Starts the next game from an idle state. It clears a finished result, then either shows the
	 * end-of-match dialog or resets the game and sends ready. The end-of-match dialog appears in
	 * room mode 2 after matchOver; its OK button carries command 15, the escape command, and
	 * moveFlag becomes 98. On the ready path moveFlag becomes 101, which paintScreen shows as
	 * waiting for the opponent.
	 */
	private void requestStart() {
		System.out.println("m_bHasServerLogic=" + isServerRoom);
		if (resultPending && gameState.moveFlag == 100) {
			resultPending = false;
			points = null;
			winFlags = null;
			loseFlags = null;
			drawFlags = null;
			playerBoardB = null;
			playerBoardA = null;
			ownName = "";
			opponentName = "";
			opponentResultIcon = null;
			ownResultIcon = null;
			ownMoney = "";
			opponentMoney = "";
		}
		if (serverLogicPending && GameController.getInstance().client.getRoomMode() == 2) {
			currentDialog = new MenuPanel(dialogX + 2, dialogY, true);
			currentDialog.setText("比赛结束，请退出游戏");
			currentDialog.resetTextOffset();
			PieceView okButton = new PieceView(90, 7, 15);
			okButton.setListener(this);
			currentMenu = new FocusGroup(currentDialog);
			currentMenu.clear();
			currentMenu.add(okButton);
			currentDialog.select(currentDialog.items.size() - 1);
			gameState.moveFlag = 98;
		} else {
			gameState.moveFlag = 101;
			gameState.cursorCol = -5;
			gameState.cursorRow = -5;
			gameState.reset();
			GameController.getInstance().client.ready();
		}
	}

	/**
	 * Builds the six-row rules panel with a confirm button (command 0) and a cancel button
	 * (command 1). The row order matters: onAction copies rows into the clock by position, and
	 * onTouch hit-tests the rows in this order. Option values are minutes, seconds and counts. For
	 * side, swap and undo, value 0 means red, swap every game and undo allowed.
	 */
	private void openSettingsMenu() {
		currentDialog = new MenuPanel(menuX, menuY, false);
		SelectItem timeItem = new SelectItem("局时");
		timeItem.addOption("2分钟", 2, 0);
		timeItem.addOption("5分钟", 5, 1);
		timeItem.addOption("10分钟", 10, 2);
		timeItem.addOption("15分钟", 15, 3);
		timeItem.addOption("20分钟", 20, 4);
		timeItem.addOption("30分钟", 30, 5);
		timeItem.addOption("45分钟", 45, 6);
		timeItem.addOption("1小时", 60, 7);
		timeItem.addOption("2小时", 120, 8);
		// Each row starts on the clock's current index.
		timeItem.setSelectedIndex(gameState.clock.timeIndex);
		SelectItem stepItem = new SelectItem("步时");
		stepItem.addOption("10秒", 10, 0);
		stepItem.addOption("20秒", 20, 1);
		stepItem.addOption("30秒", 30, 2);
		stepItem.addOption("60秒", 60, 3);
		stepItem.setSelectedIndex(gameState.clock.stepIndex);
		SelectItem readItem = new SelectItem("读秒");
		readItem.addOption("0次", 0, 0);
		readItem.addOption("1次", 1, 1);
		readItem.addOption("2次", 2, 2);
		readItem.addOption("3次", 3, 3);
		readItem.addOption("4次", 4, 4);
		readItem.addOption("5次", 5, 5);
		readItem.addOption("6次", 6, 6);
		readItem.addOption("7次", 7, 7);
		readItem.setSelectedIndex(gameState.clock.readIndex);
		SelectItem sideItem = new SelectItem("执子");
		sideItem.addOption("红方", 0, 0);
		sideItem.addOption("黑方", 1, 1);
		sideItem.setSelectedIndex(gameState.clock.firstSideIndex);
		SelectItem swapItem = new SelectItem("轮换");
		swapItem.addOption("每局轮换", 0, 0);
		swapItem.addOption("一直保持", 1, 1);
		swapItem.setSelectedIndex(gameState.clock.swapIndex);
		SelectItem undoItem = new SelectItem("悔棋");
		undoItem.addOption("允许悔棋", 0, 0);
		undoItem.addOption("落棋无悔", 1, 1);
		undoItem.setSelectedIndex(gameState.clock.undoIndex);
		currentDialog.addItem(timeItem);
		currentDialog.addItem(stepItem);
		currentDialog.addItem(readItem);
		currentDialog.addItem(sideItem);
		currentDialog.addItem(swapItem);
		currentDialog.addItem(undoItem);

		PieceView confirmButton = new PieceView(53, 0, 0);
		PieceView cancelButton = new PieceView(150, 0, 1);
		confirmButton.setListener(this);
		cancelButton.setListener(this);
		currentMenu = new FocusGroup(currentDialog);
		currentMenu.clear();
		currentMenu.add(confirmButton);
		currentMenu.add(cancelButton);
		currentDialog.select(currentDialog.items.size() - 1);
	}

	/**
	 * Sends the rules as command 8888 with six params, in this order: minutes, step seconds, read
	 * count, the seat that plays red, 1 when undo is allowed, and the swap index. The red seat is
	 * the sender's own seat for option 0 and the other seat otherwise. The 8888 handler decodes
	 * them in the same order and turns the seat back into an index relative to the receiver.
	 * Example: seat 1 choosing red sends 1, and seat 0 receives 1 and sets its own index to 1.
	 */
	private void sendSettings() {
		packet = new Packet();
		GameController.getInstance().client.initPacket(packet, Protocol.GAME);
		packet.body.cmd = 8888;
		Vector cp = packet.body.params;
		// The indexes are refreshed from the clock values before they are used to look up options.
		gameState.clock.updateIndexes();
		cp.addElement((int) timeOptions[gameState.clock.timeIndex]);
		cp.addElement((int) stepOptions[gameState.clock.stepIndex]);
		cp.addElement(gameState.clock.readIndex);
		cp.addElement(gameState.clock.firstSideIndex == 0 ? gameState.side
				: 1 - gameState.side);
		cp.addElement(1 - gameState.clock.undoIndex);
		cp.addElement(gameState.clock.swapIndex);
		GameController.getInstance().client.send(packet);
		packet = null;
	}

	/**
	 * Puts the cursor on the first legal, safe target of the selected piece, scanning rows 0 to 9
	 * and, within each row, columns 8 down to 0. If no target exists the cursor stays where it
	 * was. For codes 2, 5 and 6 it then builds moveNodes.
	 */
	private void computeLegalMoves() {
		foundTarget = false;
		idleCountdown = 5;
		for (int ia = 0; ia < 10; ++ia) {
			for (int ka = 8; ka >= 0; --ka) {
				if (gameState.canPieceMove(gameState.fromRow, gameState.fromCol,
						ia, ka, true, true)
						&& gameState.isMoveSafe(gameState.fromRow,
								gameState.fromCol, ia, ka, gameState.currentSide)) {
					gameState.cursorRow = ia;
					gameState.cursorCol = ka;
					foundTarget = true;
					break;
				}
			}
			if (foundTarget)
				break;
		}
		// horse, elephant and advisor targets are collected so the arrows can cycle through them
		if (Math.abs(board[gameState.fromRow][gameState.fromCol]) == 2
				|| Math.abs(board[gameState.fromRow][gameState.fromCol]) == 6
				|| Math.abs(board[gameState.fromRow][gameState.fromCol]) == 5) {
			if (moveNodes != null)
				moveNodes.removeAllElements();
			else
				moveNodes = new Vector();
			// Targets to the right of the piece come first, rows top to bottom; targets to the
			// left follow, from the bottom row up. These pieces change column whenever they move,
			// so the piece's own column is skipped. The target the first scan chose is marked
			// selected.
			for (int ii = 0; ii <= 9; ++ii)
				for (int kk = gameState.fromCol + 1; kk < 9; ++kk)
					if (gameState.canPieceMove(gameState.fromRow,
							gameState.fromCol, ii, kk, true, true)
							&& gameState.isMoveSafe(gameState.fromRow,
									gameState.fromCol, ii, kk,
									gameState.currentSide)) {
						currentMoveNode = new Square(kk, ii);
						currentMoveNode.index = moveNodes.size();
						if (gameState.cursorRow == ii && gameState.cursorCol == kk)
							currentMoveNode.selected = true;
						moveNodes.addElement(currentMoveNode);
					}

			for (int ii = 9; ii >= 0; --ii)
				for (int kk = gameState.fromCol - 1; kk >= 0; --kk)
					if (gameState.canPieceMove(gameState.fromRow,
							gameState.fromCol, ii, kk, true, true)
							&& gameState.isMoveSafe(gameState.fromRow,
									gameState.fromCol, ii, kk,
									gameState.currentSide)) {
						currentMoveNode = new Square(kk, ii);
						if (gameState.cursorRow == ii && gameState.cursorCol == kk)
							currentMoveNode.selected = true;
						moveNodes.addElement(currentMoveNode);
					}

			// The origin closes the list, so cycling returns to the piece.
			currentMoveNode = new Square(gameState.fromCol, gameState.fromRow);
			moveNodes.addElement(currentMoveNode);
			return;
		}
	}

	/**
	 * Shows the chat input as an Android dialog at 0.8 alpha. The submit listener receives this
	 * screen and the text field; the cancel listener receives this screen.
	 */
	void showChatDialog() {
		System.out.println("xxxxxxxxxxxx");
		View practice = LayoutInflater.from(app).inflate(
				com.valsaren.game.xq.R.layout.gongneng_chat, null);
		Button submitChat = (Button) practice
				.findViewById(com.valsaren.game.xq.R.id.gongneng_chat_submit);
		Button cancelChat = (Button) practice
				.findViewById(com.valsaren.game.xq.R.id.gongneng_chat_cancel);
		EditText chatMessage = (EditText) practice
				.findViewById(com.valsaren.game.xq.R.id.input_chat_words);

		activeDialog = new AlertDialog.Builder(app).setView(practice).create();

		Window window = activeDialog.getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		lp.alpha = 0.8f;
		window.setAttributes(lp);
		activeDialog.show();

		submitChat.setOnClickListener(new SendChatClickListener(this,
				chatMessage));
		cancelChat.setOnClickListener(new CancelDialogListener(this));
	}

	@Override
	public final void onReconnectFailed() {
		// paintScreen shows this text; onKeyPressed retries on key 8 and leaves on key 0.
		statusMessage = " 重连失败，请检查网络，按 8 键 重连，按 0 键 返回 ！";
	}

	/**
	 * Prepares for a new opponent. After an escape notice (moveFlag 900) the board and markers are
	 * reset. The clocks and tallies are zeroed, and rules the player already confirmed
	 * (settingsReady) are sent to the newcomer.
	 */
	@Override
	public final void onPlayerJoined(int seat) {
		if (gameState.moveFlag == 900) {
			gameState.moveFlag = 100;
			XiangqiGame.initBoard(0);
			gameState.cursorCol = -5;
			gameState.cursorRow = -5;
			gameState.fromRow = gameState.fromCol = gameState.toRow = gameState.toCol = -5;
		}
		gameState.opponentGameTime = 0;
		gameState.ownGameTime = 0;
		gameState.winCount = 0;
		gameState.loseCount = 0;
		gameState.drawCount = 0;
		gameState.moveNumber = 0;
		refreshInfoTexts();
		// Only a seat other than the player's marks an opponent as present, which later lets
		// confirmed rules be sent straight away.
		if (seat != gameState.side) {
			gameState.hasOpponent = true;
		}
		if (gameState.settingsReady) {
			sendSettings();
		}
	}

	@Override
	public final void adjustScores(int seat, int[] scores) {
		if (seat == GameController.getInstance().client.seat) {
			scores[seat] = -15;
		}
	}

	/**
	 * Stores an escape result (ids, points and money) and the seat to report. paintScreen's
	 * moveFlag 900 branch reads them.
	 */
	@Override
	public final void setPlayerBoards(int seat, byte[][] ids, int[] scores,
			byte[][] money) {
		this.playerBoardA = ids;
		this.points = scores;
		this.playerBoardB = money;
		resultSeat = seat;
		gameState.spectator = false;
	}

	/**
	 * Applies one game packet addressed to this game and table. The method is synchronized with
	 * paintScreen, so a frame is not drawn in the middle of an update, except during the wait in
	 * case 10826. Most play commands are ignored while gameSuspended is set. Comparing e.body.seat
	 * with gameState.side tells the player's own echoes from the peer's commands.
	 */
	@Override
	public final synchronized void onGamePacket(Packet e) {
		if (e.type == Protocol.GAME
				&& e.body.gameId == GameController.getInstance().client.gameId
				&& e.tableId == GameController.getInstance().client.tableId) {
			switch (e.body.cmd) {
			// Rules set by the room. The params are read in order, removing the head each time. A
			// nonzero undo value here forbids undo. The first-side value is read last and not
			// removed.
			case 157: {
				Vector cp = e.body.params;
				gameState.clock.timeLimit = (Integer) cp.firstElement();
				cp.removeElementAt(0);
				gameState.clock.stepTime = (Integer) cp.firstElement();
				cp.removeElementAt(0);
				gameState.clock.readCount = (Integer) cp.firstElement();
				cp.removeElementAt(0);
				if (((Integer) cp.firstElement()).intValue() != 0) {
					gameState.clock.undoAllowed = false;
				} else {
					gameState.clock.undoAllowed = true;
				}
				cp.removeElementAt(0);
				if (((Integer) cp.firstElement()).intValue() != 0) {
					gameState.clock.swapSides = true;
				} else {
					gameState.clock.swapSides = false;
				}
				cp.removeElementAt(0);
				gameState.clock.firstSide = (Integer) cp.firstElement();
				refreshInfoTexts();
				break;
			}
			// Loss by the sending seat: with arg above 0 the perpetual-check message is shown,
			// otherwise the resignation message. Spectators get distinct flag values depending on
			// the seat.
			case 158:
				if (gameSuspended)
					break;
				gameState.moveWarning = 0;
				gameState.moveFlag = 100;
				if (gameState.spectator) {
					if (e.body.seat == gameState.side) {
						gameState.moveFlag = 1500;
						gameState.loseCount++;
					} else {
						gameState.moveFlag = 1600;
					}
				}
				// If the player's own seat lost, the own forfeit state is set with status 603;
				// otherwise status 605 and a win are recorded. resultPending is set later by
				// paintScreen, once the forfeit message has been shown.
				if (e.body.seat == gameState.side) {
					if (e.body.arg > 0)
						ownForfeitState = 1;
					else
						ownForfeitState = 2;
					gameState.statusCode = 603;
					gameState.loseCount++;
				} else {
					gameState.statusCode = 605;
					gameState.winCount++;
					if (e.body.arg > 0)
						opponentForfeitState = 1;
					else
						opponentForfeitState = 2;
				}
				// In non-server rooms the other seat is scored as the winner.
				if (!isServerRoom)
					updateScoreForSeat(1 - e.body.seat);
				lastActionTime = (int) System.currentTimeMillis();
				if (GameController.getInstance().client.getRoomMode() == 2) {
					serverLogicPending = e.body.matchOver != 0;
				} else {
					serverLogicPending = false;
				}
				break;

			// The peer asks for a draw: a confirm opens with accept as 9 and refuse as 10, and the
			// other panels close.
			case 159:
				if (gameSuspended)
					break;
				if (e.body.seat != gameState.side) {
					gameState.moveFlag = 206;
					showConfirm("对方求和，同意吗？", 9, 10);
					chatMenu.setOpen(false);
					playerInfoVisible = false;
					chatPanelVisible = false;
				}
				break;

			// Draw agreed: status 606, a draw in the tally, and the result panel is flagged for
			// display.
			case 160:
				if (gameSuspended)
					break;
				gameState.moveWarning = 0;
				gameState.moveFlag = 100;
				gameState.statusCode = 606;
				gameState.busy = false;
				gameState.drawCount++;
				if (gameState.spectator) {
					gameState.moveFlag = 1100;
				}
				if (!isServerRoom)
					updateScoreForSeat(-1);
				resultPending = true;
				lastActionTime = (int) System.currentTimeMillis();
				if (GameController.getInstance().client.getRoomMode() == 2) {
					serverLogicPending = e.body.matchOver != 0;
				} else {
					serverLogicPending = false;
				}
				break;

			// Draw refused: play resumes under 1000. The requester, whose turn it still is, gets
			// the refusal notice.
			case 161:
				if (gameSuspended)
					break;
				keyConsumed = false;
				gameState.moveFlag = 1000;
				gameState.busy = false;
				if (gameState.turn == gameState.side) {
					resultKind = 0;
					chatMenu.setOpen(false);
					playerInfoVisible = false;
					chatPanelVisible = false;
					lastActionTime = (int) System.currentTimeMillis();
				}
				break;

			case 162: // a move
				if (gameSuspended)
					break;
				// Each move restarts both step clocks.
				gameState.checked = false;
				gameState.ownStepTime = gameState.clock.stepTime;
				gameState.opponentStepTime = gameState.clock.stepTime;
				// The player's own move echoed back is skipped; spectators apply the moves of both
				// seats.
				if (e.body.seat == gameState.side && !gameState.spectator)
					break;
				// Coordinates outside the 10 x 9 board drop the packet.
				if (!inRange(e.body.fromRow, 10) || !inRange(e.body.fromCol, 9)
						|| !inRange(e.body.toRow, 10) || !inRange(e.body.toCol, 9))
					break;
				// The turn passes to the seat that did not move.
				gameState.turn = 1 - e.body.seat;
				gameState.moveNumber++;
				// The old markers are cleared only when both a from square and a to square are
				// set.
				if (gameState.fromRow >= 0 && gameState.toRow >= 0) {
					gameState.fromRow = gameState.fromCol = gameState.toRow = gameState.toCol = -5;
				}
				moveFromRow = e.body.fromRow;
				moveFromCol = e.body.fromCol;
				moveToRow = e.body.toRow;
				moveToCol = e.body.toCol;
				// moves arrive in red's orientation; mirror them when playing black
				if (gameState.currentSide == -1) {
					// Example: when playing black, (0, 0) becomes (9, 8) and (3, 4) becomes (6,
					// 4).
					moveFromRow = 10 - moveFromRow - 1;
					moveFromCol = 9 - moveFromCol - 1;
					moveToRow = 10 - moveToRow - 1;
					moveToCol = 9 - moveToCol - 1;
				}
				// isMine flips on every move that reaches this point.
				gameState.isMine = !gameState.isMine;
				boolean mine;
				if (e.body.seat == gameState.side) {
					mine = true;
				} else {
					mine = false;
				}
				// In server rooms a move that fails the check is not recorded. A seated player
				// reports it as command 10826 carrying the current history size, and the handler
				// stops here.
				if (isServerRoom) {
					if (!gameState.canPieceMove(moveFromRow, moveFromCol,
							moveToRow, moveToCol, mine, false)) {
						if (!gameState.spectator) {
							Packet cheatReport = new Packet();
							GameController.getInstance().client.initPacket(
									cheatReport, Protocol.GAME);
							cheatReport.body.cmd = 10826;
							cheatReport.body.arg = gameState.history.historySize;
							GameController.getInstance().client.send(cheatReport);
						}
						break;
					}
				} else {
					gameState.canPieceMove(moveFromRow, moveFromCol, moveToRow,
							moveToCol, mine, false);
				}
				gameState.fromRow = moveFromRow;
				gameState.fromCol = moveFromCol;
				gameState.toRow = moveToRow;
				gameState.toCol = moveToCol;
				// The history keeps the coordinates as received, before mirroring.
				gameState.history.recordMove(e.body.fromRow, e.body.fromCol,
						e.body.toRow, e.body.toCol);
				app.playSound("ZhongGuoXiangQi/sound/play.wav");
				// This handler sets inCheck but never clears it.
				if (gameState.isInCheck()) {
					gameState.inCheck = true;
				}
				break;

			// The peer asks to undo: accept is 13, refuse is 14.
			case 163:
				if (gameSuspended)
					break;
				if (e.body.seat != gameState.side) {
					gameState.moveFlag = 406;
					showConfirm("对方悔棋，同意吗？", 13, 14);
					chatMenu.setOpen(false);
					playerInfoVisible = false;
					chatPanelVisible = false;
				}
				break;

			// Undo agreed: the game takes back the move and play resumes.
			case 164:
				if (gameSuspended)
					break;
				keyConsumed = false;
				gameState.moveFlag = 1000;
				gameState.busy = false;
				gameState.undoMove();
				break;

			// Undo refused; the requester, whose turn it is, gets the refusal notice.
			case 165:
				if (gameSuspended)
					break;
				keyConsumed = false;
				gameState.moveFlag = 1000;
				gameState.busy = false;
				if (gameState.turn == gameState.side) {
					resultKind = 1;
					lastActionTime = (int) System.currentTimeMillis();
					chatMenu.setOpen(false);
					playerInfoVisible = false;
					chatPanelVisible = false;
				}
				break;

			// Restart with new rules. The game resets and readies itself unless the client
			// auto-readies, then picks the sequence. When firstSideIndex is 0 the sequence equals
			// the player's side, so onGameStart gives the player currentSide 1 and the first move.
			// When the index is 1 the sequence is the other seat.
			case 167:
				gameState.clock.updateIndexes();
				refreshInfoTexts();
				gameState.reset();
				restartPending = true;
				if (!gameState.spectator
						&& !GameController.getInstance().client.autoReady) {
					GameController.getInstance().client.ready();
				}
				if (gameState.side == 1) {
					if (gameState.clock.firstSideIndex == 0) {
						gameState.sequence = 1;
					} else if (gameState.clock.firstSideIndex == 1) {
						gameState.sequence = 0;
					}
				} else if (gameState.side == 0) {
					if (gameState.clock.firstSideIndex == 0) {
						gameState.sequence = 0;
					} else if (gameState.clock.firstSideIndex == 1) {
						gameState.sequence = 1;
					}
				}
				break;

			// Rules refused. In server rooms only seat 1 handles this. If the packet carries the
			// player's own seat, the player exits; otherwise moveFlag 509 makes paintScreen show
			// the refusal.
			case 168:
				if (isServerRoom && GameController.getInstance().client.seat != 1)
					break;
				if (e.body.seat == gameState.side) {
					exitGame();
				} else if (e.body.seat != gameState.side)
					gameState.moveFlag = 509;
				break;

			// Loss by the sending seat: the player's own seat gives status 601 and another seat
			// 602. The other seat is scored as the winner.
			case 169:
				if (gameSuspended)
					break;
				gameState.moveWarning = 0;
				gameState.moveFlag = 100;
				if (gameState.spectator) {
					if (e.body.seat == gameState.side)
						gameState.moveFlag = 1300;
					else
						gameState.moveFlag = 1200;
				}
				if (!isServerRoom)
					updateScoreForSeat(1 - e.body.seat);
				if (e.body.seat == gameState.side) {
					gameState.loseCount++;
					gameState.statusCode = 601;
					resultPending = true;
					lastActionTime = (int) System.currentTimeMillis();
				} else {
					gameState.winCount++;
					gameState.statusCode = 602;
					resultPending = true;
					lastActionTime = (int) System.currentTimeMillis();
					// Only the win branch updates serverLogicPending.
					if (GameController.getInstance().client.getRoomMode() == 2) {
						serverLogicPending = e.body.matchOver != 0;
					} else {
						serverLogicPending = false;
					}
				}
				break;

			case 8888: { // settings proposed by the other player
				if (!gameState.spectator) {
					int senderSeat = e.body.seat;
					int ownSeat = gameState.side;
				}
				if (e.body.seat == gameState.side && !gameState.spectator)
					break;
				Vector params = e.body.params;
				// Only the first two values are range-checked, against the lookup table sizes,
				// before they are used as indexes.
				if (params.size() < 2
						|| !inRange(((Integer) params.elementAt(0)).intValue(),
								secondsToIndex.length)
						|| !inRange(((Integer) params.elementAt(1)).intValue(),
								stepsToIndex.length))
					break;
				gameState.statusCode = 600;
				// A seated player gets moveFlag 506, the state in which onTouch and onKeyPressed
				// handle the proposal panel.
				if (!gameState.spectator)
					gameState.moveFlag = 506;

				Vector cp = e.body.params;
				// Minutes and seconds are turned back into option indexes; for example, 45 minutes
				// becomes 6.
				gameState.clock.timeIndex = secondsToIndex[((Integer) cp
						.firstElement()).intValue()];
				cp.removeElementAt(0);
				gameState.clock.stepIndex = stepsToIndex[((Integer) cp
						.firstElement()).intValue()];
				cp.removeElementAt(0);
				gameState.clock.readIndex = (Integer) cp.firstElement();
				cp.removeElementAt(0);
				// The red-seat value becomes index 0 when it names the receiver's own seat, and 1
				// otherwise.
				if (((Integer) cp.firstElement()).intValue() == gameState.side)
					gameState.clock.firstSideIndex = 0;
				else
					gameState.clock.firstSideIndex = 1;
				cp.removeElementAt(0);
				// An undo value of 1 (allowed) becomes index 0, the first undo option.
				gameState.clock.undoIndex = 1 - ((Integer) cp.firstElement())
						.intValue();
				cp.removeElementAt(0);
				gameState.clock.swapIndex = (Integer) cp.firstElement();
				cp.removeElementAt(0);
				// The values are rebuilt from the indexes so the clock matches what the panel
				// shows. An index outside the switch leaves the previous value.
				ClockState s = gameState.clock;
				switch (s.timeIndex) {
				case 0:
					s.timeLimit = 2;
					break;
				case 1:
					s.timeLimit = 5;
					break;
				case 2:
					s.timeLimit = 10;
					break;
				case 3:
					s.timeLimit = 15;
					break;
				case 4:
					s.timeLimit = 20;
					break;
				case 5:
					s.timeLimit = 30;
					break;
				case 6:
					s.timeLimit = 45;
					break;
				case 7:
					s.timeLimit = 60;
					break;
				case 8:
					s.timeLimit = 120;
					break;
				default:
					break;
				}
				switch (s.stepIndex) {
				case 0:
					s.stepTime = 10;
					break;
				case 1:
					s.stepTime = 20;
					break;
				case 2:
					s.stepTime = 30;
					break;
				case 3:
					s.stepTime = 60;
					break;
				default:
					break;
				}
				s.readCount = s.readIndex;
				s.firstSide = s.firstSideIndex;
				if (s.swapIndex == 0) {
					s.swapSides = true;
				} else {
					s.swapSides = false;
				}
				if (s.undoIndex == 0) {
					s.undoAllowed = true;
				} else {
					s.undoAllowed = false;
				}
				// Snapshot taken before the panel opens, so the accept and counter buttons can
				// tell whether the player edited it.
				savedTimeLimit = gameState.clock.timeLimit;
				savedStepTime = gameState.clock.stepTime;
				savedReadCount = gameState.clock.readCount;
				savedFirstSide = gameState.clock.firstSide;
				savedUndoAllowed = gameState.clock.undoAllowed;
				savedSwapSides = gameState.clock.swapSides;
				// Reuses the rules panel but replaces its buttons with accept (2), counter-propose
				// (3) and refuse (4), at x 15, 108 and 202.
				openSettingsMenu();
				currentMenu.clear();
				PieceView cv0 = new PieceView(15, 0, 2);
				PieceView cv1 = new PieceView(108, 0, 3);
				PieceView cv2 = new PieceView(202, 0, 4);
				cv0.setListener(this);
				cv1.setListener(this);
				cv2.setListener(this);
				currentMenu.add(cv0);
				currentMenu.add(cv1);
				currentMenu.add(cv2);
				boolean watching = gameState.spectator;
				break;
			}

			// Snapshot request. A seated player answers with the current state when the packet
			// names the player's own seat.
			case 10824:
				if (!gameSuspended && e.body.seat == gameState.side
						&& !gameState.spectator) {
					gameState.sendSnapshot(e);
				}
				break;

			// Snapshot from the peer. arg 2 marks recovery after a disconnect: the notice clears
			// and the cursor returns to the board.
			case 10825:
				if (gameSuspended)
					break;
				if (e.body.arg == 2) {
					gameState.disconnected = false;
					statusMessage = "";
					gameState.cursorCol = 0;
					gameState.cursorRow = 9;
				}
				gameState.receiveSnapshot(e);
				gameState.clock.updateIndexes();
				refreshInfoTexts();
				break;

			// Cheat report. Seat -1 gives the unknown-reason text. When the sender's id matches
			// the named seat, the game-over wording is used; otherwise only the name is shown. An
			// empty or missing seat gives the generic text.
			case 10826:
				if (e.body.seat == -1)
					cheatMessage = "未知原因，游戏结束!";
				else {
					TableSeat room = GameController.getInstance().client.getRoom();
					if (room != null) {
						PlayerInfo seat = room.getPlayer(e.body.seat);
						if (seat != null) {
							if (GameController.getInstance().bytesEqual(e.senderId, seat.userId)) {
								cheatMessage = seat.name + "作弊，游戏结束";
							} else {
								cheatMessage = seat.name + "作弊";
							}
						} else {
							cheatMessage = "有人作弊，游戏结束";
						}
					} else {
						cheatMessage = "有人作弊，游戏结束";
					}
				}
				try {
					// wait, not sleep: paintScreen takes this lock and shows the message meanwhile
					wait(1500L);
				} catch (InterruptedException e11) {
				}
				// After the pause the message clears, and the game resets to idle.
				cheatMessage = "";
				gameState.reset();
				gameState.moveFlag = 100;
				break;

			case 19862: // time out
				if (gameSuspended)
					break;
				// Timeout; the sender is the seat that ran out of time.
				gameState.moveWarning = 0;
				gameState.moveFlag = 100;
				if (gameState.spectator) {
					if (e.body.seat == gameState.side)
						gameState.moveFlag = 1700;
					else
						gameState.moveFlag = 1800;
				}
				// The player's own timeout sets 702, which also blocks selecting pieces; the
				// opponent's sets 701.
				if (e.body.seat == gameState.side) {
					gameState.timeoutCode = 702;
					gameState.loseCount++;
				} else {
					gameState.timeoutCode = 701;
					gameState.winCount++;
				}
				if (!isServerRoom)
					updateScoreForSeat(1 - e.body.seat);
				resultPending = true;
				lastActionTime = (int) System.currentTimeMillis();
				if (GameController.getInstance().client.getRoomMode() == 2) {
					serverLogicPending = e.body.matchOver != 0;
				} else {
					serverLogicPending = false;
				}
				break;

			default:
				break;
			}
		}
	}

	@Override
	public final void onChatMessage(PlayerInfo from, PlayerInfo to, String text) {
		// Only messages addressed to everyone (to is null) are shown, each in the bubble for the
		// sender's side.
		if (to == null) {
			MessageBubble bubble = messageBubbles[from.seat == GameController
					.getInstance().client.seat ? 1 : 0];
			String name = from.name;
			bubble.setText(text);
		}
	}

	@Override
	protected final synchronized void paintScreen(Canvas2 ctx) {
		// The board image is loaded on the first paint. onKeyPressed ignores board keys until it
		// exists.
		if (ImageRes.boardImage == null) {
			ImageRes.boardImage = MessageBox.loadBitmap(activity,
					"ZhongGuoXiangQi/xq_board.png");
		}
		try {
			// Draws one frame in layers: board, info texts, player panels, pieces, cursor and move
			// frames, buttons, bubbles, chat menu and info cards, then the prompt or dialog the
			// state calls for. Each button's enabled flag is recomputed here, and the input
			// handlers read it until the next frame. Any exception ends the frame after a log
			// line.
			if (GameController.getInstance().client != null) {
				ctx.setTextSize(32);
				// Draw and resign need the player's turn in a running game (1000), with no busy
				// dialog, no refusal notice, no forfeit message and no open chat menu.
				drawButton.enabled = !gameState.spectator
						&& gameState.turn == gameState.side && !gameState.busy
						&& gameState.moveFlag != 100 && gameState.moveFlag == 1000
						&& !chatMenu.isOpen() && resultKind == -1
						&& ownForfeitState == 0 && opponentForfeitState == 0;
				resignButton.enabled = !gameState.spectator
						&& gameState.turn == gameState.side && !gameState.busy
						&& gameState.moveFlag != 100 && gameState.moveFlag == 1000
						&& !chatMenu.isOpen() && resultKind == -1
						&& ownForfeitState == 0 && opponentForfeitState == 0;
				// Undo additionally needs at least two moves played and undo allowed by the rules.
				surrenderButton.enabled = !gameState.spectator
						&& gameState.turn == gameState.side && !gameState.busy
						&& gameState.moveFlag != 100 && gameState.moveNumber >= 2
						&& gameState.clock.undoAllowed && gameState.moveFlag == 1000
						&& !chatMenu.isOpen() && resultKind == -1
						&& ownForfeitState == 0 && opponentForfeitState == 0;
				// Settings are only for seat 1, while idle, in non-server rooms, and before the
				// first game since the last reset (moveCount 0).
				settingsButton.enabled = !gameState.spectator
						&& gameState.moveFlag == 100 && gameState.side == 1
						&& !chatMenu.isOpen() && !isServerRoom
						&& gameState.moveCount <= 0 && resultKind == -1
						&& ownForfeitState == 0 && opponentForfeitState == 0;
				quitButton.enabled = !playerInfoVisible && !settingsOpen
						&& !gameState.busy;
				exitButton.enabled = !settingsOpen;
				chatButton.enabled = !chatPanelVisible && !settingsOpen
						&& !gameState.busy;
				helpButton.enabled = !settingsOpen && !gameState.spectator
						&& !gameState.busy;
				XiangqiGame game = gameState;
				// side follows the client's seat on every frame, and client role 2 switches on
				// spectator mode.
				game.side = GameController.getInstance().client.seat;
				if (GameController.getInstance().client.role == 2) {
					game.spectator = true;
				}
				// The seat list is rebuilt from the room on every frame; errors while reading the
				// room are ignored.
				for (int i = 0; i < game.players.length; i++) {
					game.players[i] = null;
				}
				try {
					TableSeat room = GameController.getInstance().client.getRoom();
					for (int i = 0; i < room.players.size(); i++) {
						PlayerInfo seat = (PlayerInfo) room.players.elementAt(i);
						if (seat != null && !seat.isEmpty()) {
							if (seat.seat == 0) {
								game.players[0] = seat;
							} else if (seat.seat == 1) {
								game.players[1] = seat;
							}
						}
					}
				} catch (Exception e) {
				}
				ctx.setColor(0);
				ctx.setColor(0);
				ctx.drawImage(ImageRes.boardImage, 0, 0, textSize);
				ctx.setTextSize(30);
				infoY = 482;
				// The info lines step down by the font height plus gaps of 15, 25 and 35 px.
				ctx.drawString(timeLimitText, 183, infoY, 0);
				infoY += ctx.getFontHeight();
				ctx.drawString(stepTimeText, 183, infoY + 15, 0);
				infoY += ctx.getFontHeight();
				ctx.drawString(surrenderText, 183, infoY + 25, 0);
				infoY += ctx.getFontHeight();
				stepCountText = "步  数：" + String.valueOf(gameState.moveNumber);
				ctx.drawString(stepCountText, 183, infoY + 35, 0);
				drawPlayerPanel(ctx);
				drawPieces(ctx);
				// The right half of the frame image marks the cursor; the left half marks the from
				// and to squares.
				ctx.drawRegion(ImageRes.qzFrameImage, boardWidth, 0, boardWidth,
						boardHeight, cursorScreenX(gameState.cursorCol),
						gameState.cursorRow * 96 + 72);
				ctx.drawRegion(ImageRes.qzFrameImage, 0, 0, boardWidth,
						boardHeight, cursorScreenX(gameState.fromCol),
						gameState.fromRow * 96 + 72);
				ctx.drawRegion(ImageRes.qzFrameImage, 0, 0, boardWidth,
						boardHeight, cursorScreenX(gameState.toCol),
						gameState.toRow * 96 + 72);
				drawButtons(ctx);
				messageBubbles[0].paint(ctx);
				messageBubbles[1].paint(ctx);
				chatMenu.draw(ctx);
				drawResultPanel(ctx);
				ctx.setTextSize(24);
				// Slots are filled in grid order, which is the order onKeyPressed's menu Enter
				// dispatches on.
				buttonEnabled[0] = quitButton.enabled;
				buttonEnabled[1] = settingsButton.enabled;
				buttonEnabled[2] = drawButton.enabled;
				buttonEnabled[3] = chatButton.enabled;
				buttonEnabled[4] = resignButton.enabled;
				buttonEnabled[5] = helpButton.enabled;
				buttonEnabled[6] = surrenderButton.enabled;
				buttonEnabled[7] = exitButton.enabled;
				System.out.println("leftffffffft"
						+ String.valueOf(Arrays.asList(buttonEnabled)));
				enabledMenuIndexes = new ArrayList<>();
				for (int i = 0; i < buttonEnabled.length; i++) {
					if (buttonEnabled[i]) {
						enabledMenuIndexes.add(Integer.valueOf(i));
					}
				}
				System.out.println("leftffffffft2222222"
						+ String.valueOf(Arrays.asList(new ArrayList[] { enabledMenuIndexes })));
				// The hand pointer marks the slot that menuCursor picks from the enabled list.
				if (menuOpen) {
					enabledMenuCount = enabledMenuIndexes.size();
					int index = (Integer) enabledMenuIndexes.get(menuCursor);
					ctx.drawImage(ImageRes.handImage, buttonX[index],
							buttonY[index], 0);
				}
				// Refusal notice, shown for 1000 ms after the 161 or 165 packet.
				switch (resultKind) {
				case 0:
					showNotice("对方不同意和棋!!!");
					currentDialog.draw(ctx);
					if ((int) System.currentTimeMillis() - lastActionTime >= 1000) {
						resultKind = -1;
					}
					break;
				case 1:
					showNotice("对方不同意悔棋!!!");
					currentDialog.draw(ctx);
					if ((int) System.currentTimeMillis() - lastActionTime >= 1000) {
						resultKind = -1;
					}
					break;
				default:
					break;
				}
				// Start prompt for an idle player with no panel, result or forfeit message on
				// screen.
				if (!gameState.spectator && gameState.moveFlag == 100
						&& !resultPending && !chatPanelVisible
						&& !playerInfoVisible && !chatMenu.isOpen()
						&& ownForfeitState == 0 && opponentForfeitState == 0) {
					showMessage("请按[确定]键开始游戏");
					currentDialog.draw(ctx);
				}
				if ((gameState.moveFlag == 504 || gameState.moveFlag == 508)
						&& !chatPanelVisible) {
					showMessage("等待对方设置回复......");
					currentDialog.draw(ctx);
				}
				if (gameState.moveFlag == 101 && !chatPanelVisible
						&& !playerInfoVisible) {
					showMessage("请等待对方开始......");
					currentDialog.draw(ctx);
				}
				// Posts message 70000 to uiHandler. The flag clears on the second frame, so two
				// messages are posted. The counter is shared with other countdowns.
				if (gameState.needsRefresh) {
					if (++frameCounter > 1) {
						gameState.needsRefresh = false;
						frameCounter = 0;
					}
					System.out.println("jjjjjjjjjjjjjjjjjjjjjjjjj");
					Message message = uiHandler.obtainMessage();
					message.what = 70000;
					message.obj = "";
					uiHandler.sendMessage(message);
				}
				// moveWarning 100 shows the warning that the two generals would face each other.
				if (gameState.moveWarning == 100) {
					showMessage("将、帅对面笑，不能走这一步！");
					currentDialog.draw(ctx);
				}
				if (gameState.moveFlag == 204 && !settingsOpen) {
					showMessage("等待对方和棋回应......");
					currentDialog.draw(ctx);
				}
				if (gameState.moveFlag == 404 && !settingsOpen) {
					showMessage("等待对方悔棋回应......");
					currentDialog.draw(ctx);
				}
				// A peer's draw or undo request stays on screen, and the confirm is rebuilt if
				// onTableReset or onPlayerLeft cleared currentDialog.
				if (!gameState.spectator && gameState.moveFlag == 206) {
					if (currentDialog == null) {
						showConfirm("对方求和，同意吗？", 9, 10);
					}
					currentDialog.draw(ctx);
				}
				if (!gameState.spectator && gameState.moveFlag == 406) {
					if (currentDialog == null) {
						showConfirm("对方悔棋，同意吗？", 13, 14);
					}
					currentDialog.draw(ctx);
				}
				// The player's own forfeit message is shown for 3000 ms, then the result panel
				// takes over through resultPending.
				if (ownForfeitState == 1) {
					showMessage("你长将不变判负");
					currentDialog.draw(ctx);
					if ((int) System.currentTimeMillis() - lastActionTime >= 3000) {
						resultPending = true;
						ownForfeitState = 0;
					}
				} else if (ownForfeitState == 2) {
					showMessage("你向对方投子认负了");
					currentDialog.draw(ctx);
					if ((int) System.currentTimeMillis() - lastActionTime >= 3000) {
						resultPending = true;
						ownForfeitState = 0;
					}
				}
				// The opponent's forfeit message is shown for 1500 ms.
				if (opponentForfeitState == 1) {
					showMessage("对方长将不变判负");
					currentDialog.draw(ctx);
					if ((int) System.currentTimeMillis() - lastActionTime >= 1500) {
						resultPending = true;
						opponentForfeitState = 0;
					}
				} else if (opponentForfeitState == 2) {
					showMessage("对方向你投子认负了");
					currentDialog.draw(ctx);
					if ((int) System.currentTimeMillis() - lastActionTime >= 1500) {
						resultPending = true;
						opponentForfeitState = 0;
					}
				}
				// Result panel, shown while a result code is set, the result is pending and
				// moveFlag is idle. After 8000 ms the result data is dropped; this path sets the
				// names and money to null, where the other clear paths use "".
				if ((gameState.timeoutCode == 702 || gameState.timeoutCode == 701
						|| gameState.statusCode == 603 || gameState.statusCode == 605
						|| gameState.statusCode == 601 || gameState.statusCode == 602
						|| gameState.statusCode == 606)
						&& resultPending && gameState.moveFlag == 100) {
					if ((int) System.currentTimeMillis() - lastActionTime >= 8000) {
						resultPending = false;
						points = null;
						winFlags = null;
						loseFlags = null;
						drawFlags = null;
						playerBoardB = null;
						playerBoardA = null;
						ownName = null;
						opponentName = null;
						opponentResultIcon = null;
						ownResultIcon = null;
						ownMoney = null;
						opponentMoney = null;
						gameState.busy = false;
					}
					// The condition reduces to roomType 50, which gets the stake-scaled panel.
					if (GameMIDletBase.roomType != 100
							&& GameMIDletBase.roomType == 50) {
						drawPlayerInfoAlt(ctx);
					} else {
						drawPlayerInfo(ctx);
					}
					// For spectators, the game clocks are zeroed while the result shows.
					if (gameState.spectator) {
						gameState.opponentGameTime = 0;
						gameState.ownGameTime = 0;
					}
				}
				drawHelpPanel(ctx);
				// Escape notice: idle returns after five frames. The penalty comes from
				// resultSeat: money in room mode 1, otherwise the absolute points, so -15 set by
				// adjustScores is shown as 15.
				if (gameState.moveFlag == 900) {
					frameCounter++;
					if (frameCounter == 5) {
						gameState.moveFlag = 100;
						frameCounter = 0;
					}
					if (resultSeat >= 0) {
						String text;
						if (GameController.getInstance().client.getRoomMode() == 1) {
							text = "对方逃走,扣"
									+ GameController.getInstance().formatMoney(
											playerBoardB[resultSeat], true) + "金币";
						} else {
							text = "对方逃走,扣" + Math.abs(points[resultSeat]) + "分";
						}
						menuOpen = false;
						showMessage(text);
						currentDialog.draw(ctx);
					}
				}
				// Rules refusal, shown for three frames. In a server room seat 1 is told that the
				// server sets the rules.
				if (gameState.moveFlag == 509) {
					if (++frameCounter > 2) {
						gameState.moveFlag = 100;
						frameCounter = 0;
					}
					showMessage(isServerRoom
							&& GameController.getInstance().client.seat == 1 ? "对不起,本房间由服务器统一设置！"
							: "对家不同意设置！");
					currentDialog.draw(ctx);
				}
				// Panels built by the input handlers are drawn in their own states: rules (501,
				// 506), resign (301), end of match (98), undo (401) and draw (201).
				if (!gameState.spectator
						&& (gameState.moveFlag == 501 || gameState.moveFlag == 506)
						&& currentDialog != null) {
					currentDialog.draw(ctx);
				}
				if (!gameState.spectator && gameState.moveFlag == 301) {
					currentDialog.draw(ctx);
				}
				if (!gameState.spectator && gameState.moveFlag == 99) {
					currentDialog.draw(ctx);
				}
				if (!gameState.spectator && gameState.moveFlag == 98) {
					currentDialog.draw(ctx);
				}
				if (!gameState.spectator && gameState.moveFlag == 401) {
					currentDialog.draw(ctx);
				}
				if (settingsOpen && currentDialog != null) {
					currentDialog.draw(ctx);
				}
				if (gameState.moveFlag == 201) {
					currentDialog.draw(ctx);
				}
				// Status text such as the reconnect messages is shown to players only.
				if (!gameState.spectator && statusMessage != "") {
					playerNames.setMessage(statusMessage);
					int y = playerNames.centerX(ctx);
					String text = playerNames.getMessage();
					ctx.setTextSize(32);
					playerNames.drawMessageBox(ctx, playerNames.getLines(), y, text);
				}
				if (!gameState.spectator && gameState.disconnected) {
					showMessage("网络断开,[8]键重连,[0]键退出！");
					currentDialog.draw(ctx);
				}
				// Shows the cheat message while onGamePacket waits in case 10826.
				if (!cheatMessage.equals("")) {
					playerNames.setMessage(cheatMessage);
					int y = playerNames.centerX(ctx);
					String text = playerNames.getMessage();
					ctx.setTextSize(32);
					playerNames.drawMessageBox(ctx, playerNames.getLines(), y, text);
				}
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.out.println("drawScreen函数出错：");
		}
	}

	@Override
	public final void setGameResult(byte[][] settlement, int[] scores,
			int[] wins, int[] losses, int[] draws, byte[][] money) {
		// Stores a game's result arrays, finds the local seat by matching ids against the
		// logged-in user id, starts an upload thread for seated players, and plays the win or lose
		// sound according to the player's win flag.
		this.playerBoardA = settlement;
		this.points = scores;
		this.winFlags = wins;
		this.loseFlags = losses;
		this.drawFlags = draws;
		this.playerBoardB = money;
		System.out.println("update score");
		for (int i = 0; i < playerBoardA.length; i++) {
			seatIds[i] = MessageBox.bytesToInt(playerBoardA[i]);
			if (seatIds[i] == Integer.parseInt(GameMIDletBase.userOid)) {
				localSeat = i;
			}
		}

		// roomType 100 and 50 pass a result code (0 win, 1 draw, 2 loss, taken from the score's
		// sign) with the stake and the room. Other room types send score × roomType as text; a
		// score of 5 with roomType 2 sends "10".
		if (!gameState.spectator) {
			String str = Integer.toString(scores[localSeat]
					* GameMIDletBase.roomType);
			int result;
			if (scores[localSeat] > 0) {
				result = 0;
			} else if (scores[localSeat] == 0) {
				result = 1;
			} else {
				result = 2;
			}

			System.out.println("cy999999====genxinjiefen=====" + scores[localSeat]);

			if (GameMIDletBase.roomType == 100) {
				new MoneyCardUpdateThread(this, GameMIDletBase.userOid, result,
						GameMIDletBase.stake, GameMIDletBase.roomId, (byte) 0)
						.start();
			} else if (GameMIDletBase.roomType == 50) {
				new MoneyAndCardUpdateThread(this, GameMIDletBase.userOid,
						result, GameMIDletBase.stake, GameMIDletBase.roomId,
						(byte) 0).start();
			} else {
				new ScoreUploadThread(this, GameMIDletBase.userOid, str,
						(byte) 0).start();
			}
		}

		if (wins[GameController.getInstance().client.seat] > 0) {
			app.playSound("ZhongGuoXiangQi/sound/win.wav");
		} else {
			app.playSound("ZhongGuoXiangQi/sound/lose.wav");
		}
	}

	@Override
	public final boolean onTouch(int action, float x, float y) {
		// Handles presses only (action 0, the touch-down action) and always returns true. Layers
		// are tested in order: the escape confirm, the start area, the board squares, the left
		// button column, the right button column, and then the dialog buttons.
		if (action == 0) {
			int touchX = (int) x;
			int touchY = (int) y;
			if (settingsOpen) {
				// The escape confirm's yes and no buttons sit at fixed positions equal to dialogX
				// + 45 and dialogX + 141, at y 360 (dialogY + 99).
				if (isInside(touchX, touchY, 860, 360, 90, 29)) {
					GameController.getInstance().client.escape();
				} else if (isInside(touchX, touchY, 956, 360, 90, 29)) {
					settingsOpen = false;
				}
			} else {
				// A tap on the dialog area in an idle state starts a game. A player in roomType 50
				// without coins for the stake is sent back to the hall instead.
				if (!gameState.spectator
						&& (gameState.moveFlag == 100 || gameState.moveFlag == 900 || gameState.moveFlag == 509)
						&& isInside(touchX, touchY, dialogX, dialogY, 280, 90)) {
					if (Integer.parseInt(GameMIDletBase.coinBalanceText) < GameMIDletBase.stake
							&& GameMIDletBase.roomType == 50) {
						MessageBox.showToast(activity, "你的金币不够在本房间进行游戏啦，请回大厅签到获得金币或者充值哦！");
						GameMIDletBase.coinShortage = true;
						exitGame();
					} else {
						requestStart();
						chatPanelVisible = false;
						playerInfoVisible = false;
					}
				}
				// Board taps count only on the player's turn in a running game, hit-testing a
				// 55-px cell per square.
				if (!gameState.spectator && gameState.turn == gameState.side
						&& gameState.moveFlag == 1000) {
					for (int row = 0; row < 10; row++) {
						for (int col = 0; col < 9; col++) {
							if (isInside(touchX, touchY, boardX(col), row * 96 + 73, 55, 55)) {
								// With nothing selected, a tap moves the cursor and selects the
								// square if it holds an own piece (the same checks as Enter).
								// Handling ends here either way.
								if (!gameState.checked) {
									gameState.cursorRow = row;
									gameState.cursorCol = col;
									if (gameState.cursorRow >= 0
											&& gameState.cursorCol >= 0
											&& board[gameState.cursorRow][gameState.cursorCol] != 0
											&& board[gameState.cursorRow][gameState.cursorCol]
													* gameState.currentSide >= 0
											&& gameState.moveFlag != 100
											&& gameState.timeoutCode != 702
											&& gameState.moveFlag != 900
											&& !gameState.disconnected
											&& !gameState.spectator
											&& gameState.cursorRow >= 0
											&& gameState.cursorCol >= 0
											&& gameState.turn == gameState.side) {
										gameState.fromRow = gameState.cursorRow;
										gameState.fromCol = gameState.cursorCol;
										gameState.checked = true;
									}
									return true;
								}
								if (!settingsOpen) {
									gameState.cursorRow = row;
									gameState.cursorCol = col;
									if (gameState.moveFlag != 100
											&& gameState.timeoutCode != 702
											&& !gameState.disconnected
											&& !gameState.spectator
											&& gameState.cursorRow >= 0
											&& gameState.cursorCol >= 0
											&& gameState.turn == gameState.side) {
										if (!gameState.checked) {
											if (board[gameState.cursorRow][gameState.cursorCol] != 0
													&& gameState.currentSide
															* board[gameState.cursorRow][gameState.cursorCol] >= 0) {
												gameState.fromRow = gameState.cursorRow;
												gameState.fromCol = gameState.cursorCol;
												gameState.checked = true;
												gameState.toRow = gameState.toCol = -5;
											}
											return true;
										}
										// With a piece selected, tapping another own piece
										// switches the selection, and tapping the selected piece
										// again deselects it.
										if (gameState.currentSide
												* board[gameState.cursorRow][gameState.cursorCol] > 0) {
											if (gameState.fromRow == gameState.cursorRow
													&& gameState.fromCol == gameState.cursorCol) {
												gameState.fromRow = -5;
												gameState.fromCol = -5;
												gameState.checked = false;
												gameState.moveWarning = 0;
												return true;
											}
											gameState.fromRow = gameState.cursorRow;
											gameState.fromCol = gameState.cursorCol;
											return true;
										}
										// Otherwise a move is tried. Both squares are saved,
										// canPieceMove tests the move with (true, false), the two
										// squares are written back to their saved values, and then
										// makeMove applies the move. Any change the test made to
										// these squares is undone first.
										movingPiece = board[gameState.fromRow][gameState.fromCol];
										capturedPiece = board[gameState.cursorRow][gameState.cursorCol];
										if (gameState.canPieceMove(gameState.fromRow,
												gameState.fromCol, gameState.cursorRow,
												gameState.cursorCol, true, false)) {
											board[gameState.fromRow][gameState.fromCol] = movingPiece;
											board[gameState.cursorRow][gameState.cursorCol] = capturedPiece;
											gameState.makeMove(gameState.fromRow,
													gameState.fromCol, gameState.cursorRow,
													gameState.cursorCol);
										}
										return true;
									}
								}
								return true;
							}
						}
					}
				}
				// Left column, top to bottom: info cards, draw, resign and undo. Each of the last
				// three opens a confirm and marks the game busy.
				int buttonWidth = ImageLoader.botButtonSheet.getWidth();
				if (isInside(touchX, touchY, 1410, 715, buttonWidth, 75)) {
					playerInfoVisible = true;
					lastActionTime = (int) System.currentTimeMillis();
					chatPanelVisible = false;
				} else if (isInside(touchX, touchY, 1410, 790, buttonWidth, 75)) {
					if (!gameState.spectator && gameState.turn == gameState.side
							&& gameState.moveFlag == 1000 && drawButton.enabled) {
						gameState.moveFlag = 201;
						gameState.busy = true;
						showConfirm("真的要求和吗？", 7, 8);
					}
				} else if (isInside(touchX, touchY, 1410, 865, buttonWidth, 75)) {
					if (!gameState.spectator && gameState.moveFlag == 1000
							&& resignButton.enabled) {
						showConfirm("真的要认输吗？", 5, 6);
						gameState.moveFlag = 301;
						gameState.busy = true;
					}
				} else if (isInside(touchX, touchY, 1410, 940, buttonWidth, 75)) {
					if (!gameState.spectator && gameState.clock.undoAllowed
							&& gameState.history.historySize >= 2
							&& gameState.turn == gameState.side
							&& gameState.moveFlag == 1000 && surrenderButton.enabled) {
						showConfirm("真的要悔棋吗？", 11, 12);
						gameState.moveFlag = 401;
						gameState.busy = true;
					}
				} else {
					// Right column, top to bottom: settings (seat 1 while idle), help panel, chat
					// input and exit dialog.
					int rightX = buttonWidth + 1410;
					if (isInside(touchX, touchY, rightX, 715, buttonWidth, 75)) {
						if ((gameState.moveFlag == 100 || gameState.moveFlag == 900 || gameState.moveFlag == 509)
								&& gameState.side == 1 && settingsButton.enabled
								&& !gameState.spectator) {
							gameState.cursorCol = -5;
							gameState.cursorRow = -5;
							gameState.reset();
							gameState.moveFlag = 501;
							openSettingsMenu();
						}
					} else if (isInside(touchX, touchY, rightX, 790, buttonWidth, 75)) {
						chatPanelVisible = true;
						playerInfoVisible = false;
						lastActionTime = (int) System.currentTimeMillis();
					} else if (isInside(touchX, touchY, rightX, 865, buttonWidth, 75)) {
						showChatDialog();
					} else if (isInside(touchX, touchY, rightX, 940, buttonWidth, 75)) {
						System.out.println("xxxxxxxxxxxx");
						View view = LayoutInflater.from(app).inflate(
								com.valsaren.game.xq.R.layout.exit_game, null);
						Button autoButton = (Button) view
								.findViewById(com.valsaren.game.xq.R.id.gongneng_hall_zidong);
						Button cancelButton = (Button) view
								.findViewById(com.valsaren.game.xq.R.id.gongneng_hall_cancel);
						activeDialog = new AlertDialog.Builder(app).setTitle("功能")
								.setView(view).create();
						activeDialog.show();
						autoButton.setOnClickListener(new ExitClickListener(this));
						cancelButton.setOnClickListener(new CancelRequestListener(this));
						System.out.println("cy15=======================");
					} else {
						// dialog buttons: the "yes" areas fall through to onAction()
						confirm: {
							// In a yes/no dialog, yes leaves the labelled block and reaches
							// onAction with the focused command. No first raises the focused
							// button's kind by one, which turns 7 into 8 and so on when the yes
							// button has focus.
							if (!gameState.spectator
									&& (gameState.moveFlag == 201 || gameState.moveFlag == 301
											|| gameState.moveFlag == 401 || gameState.moveFlag == 206
											|| gameState.moveFlag == 406 || settingsOpen)) {
								if (isInside(touchX, touchY, dialogX + 45, dialogY + 60, 90, 90)) {
									break confirm;
								}
								if (isInside(touchX, touchY, dialogX + 140, dialogY + 60, 90, 90)) {
									if (currentMenu.getFocused() instanceof PieceView) {
										((PieceView) currentMenu.getFocused()).kind++;
									}
									onAction();
									return true;
								}
							}
							// For moveFlag 0 or 1, a tap in the OK area at +95 also falls through
							// to onAction.
							if (gameState.spectator || gameState.moveFlag != 0
									&& gameState.moveFlag != 1
									|| !isInside(touchX, touchY, dialogX + 95, dialogY + 60, 90, 30)) {
								// Own rules panel (501): confirm and cancel work like yes and no.
								// After them come each row's left and right arrows, which step the
								// option within its bounds; rows are spaced by the option image
								// height plus 6.
								if (!gameState.spectator && gameState.moveFlag == 501) {
									if (isInside(touchX, touchY, menuX + 53, menuY, 90, 30)) {
										break confirm;
									}
									if (isInside(touchX, touchY, menuX + 150, menuY, 90, 30)) {
										if (currentMenu.getFocused() instanceof PieceView) {
											((PieceView) currentMenu.getFocused()).kind++;
										}
										onAction();
										return true;
									}
									int arrowX = menuX + 10 + 76 + 14;
									int rowY = ImageRes.sezhiHeadImage.getHeight() + menuY;
									for (int i = 0; i < 6; i++) {
										if (isInside(touchX, touchY, arrowX, rowY + 11, 18, 19)) {
											SelectItem item = (SelectItem) currentDialog.items.elementAt(i);
											if (item.selectedIndex > 0) {
												item.selectedIndex--;
											}
											return true;
										}
										if (isInside(touchX, touchY, arrowX + 133, rowY + 11, 18, 19)) {
											SelectItem item = (SelectItem) currentDialog.items.elementAt(i);
											if (item.selectedIndex < item.options.size() - 1) {
												item.selectedIndex++;
											}
											return true;
										}
										rowY += ImageRes.setOptionImage.getHeight() + 6;
									}
								}
								// Apart from the proposal panel (506), any other tap is ignored
								// here.
								if (gameState.spectator || gameState.moveFlag != 506) {
									return true;
								}
								// Proposal panel: x + 15 falls through as accept (2), and x + 108
								// counter-proposes (3) only if the rules changed. x + 202 refuses,
								// because kind + 2 turns 2 into 4. These offsets rely on the
								// accept button having focus.
								if (!isInside(touchX, touchY, menuX + 15, menuY, 90, 30)) {
									if (isInside(touchX, touchY, menuX + 108, menuY, 90, 30)) {
										if (savedTimeLimit == gameState.clock.timeLimit
												&& savedStepTime == gameState.clock.stepTime
												&& savedReadCount == gameState.clock.readCount
												&& savedFirstSide == gameState.clock.firstSide
												&& savedUndoAllowed == gameState.clock.undoAllowed
												&& savedSwapSides == gameState.clock.swapSides) {
											return true;
										}
										if (currentMenu.getFocused() instanceof PieceView) {
											((PieceView) currentMenu.getFocused()).kind++;
										}
										onAction();
										return true;
									}
									if (!isInside(touchX, touchY, menuX + 202, menuY, 90, 30)) {
										return true;
									}
									if (currentMenu.getFocused() instanceof PieceView) {
										((PieceView) currentMenu.getFocused()).kind += 2;
									}
								}
							}
						}
						onAction();
					}
				}
			}
		}
		return true;
	}

	@Override
	public final boolean onKeyPressed(int keyCode, KeyEvent event) {
		// Three modes: the button menu while menuOpen, then reconnecting and dismissing a result,
		// then normal handling of shortcuts, dialogs and board navigation. Always returns true.
		if (menuOpen) {
			System.out.println("keyCodekeyCodekeyCodekeyCode" + keyCode);
			switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				menuOpen = false;
				exitGame();
				System.out.print("bbbbbb");
				break;
			case KeyEvent.KEYCODE_9:
				menuOpen = false;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				// Up jumps two entries, one grid row, when the slot just before is enabled.
				// menuCursor > 0 implies a slot of at least 1, so m - 1 stays in range. Example:
				// with all slots enabled, cursor 5 goes to 3. From 0 it wraps to the last entry.
				if (menuCursor > 0) {
					int m = (Integer) enabledMenuIndexes.get(menuCursor);
					if (buttonEnabled[m - 1] && menuCursor > 1) {
						menuCursor -= 2;
						break;
					}
					--menuCursor;
					break;
				}
				menuCursor = enabledMenuCount - 1;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				// Down mirrors Up. A cursor below count - 1 means the slot is at most 6, so m + 1
				// stays in range.
				if (menuCursor < enabledMenuCount - 1) {
					int m = (Integer) enabledMenuIndexes.get(menuCursor);
					if (buttonEnabled[m + 1] && menuCursor < enabledMenuCount - 2) {
						menuCursor += 2;
						break;
					}
					++menuCursor;
					break;
				}
				menuCursor = 0;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT: {
				// Left from a left-column (even) slot closes the menu, but the cursor still moves.
				int m = (Integer) enabledMenuIndexes.get(menuCursor);
				if (m == 0 || m == 2 || m == 4 || m == 6) {
					menuOpen = false;
				}
				if (menuCursor > 0) {
					--menuCursor;
					break;
				}
				menuCursor = enabledMenuCount - 1;
				break;
			}
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (menuCursor < enabledMenuCount - 1) {
					++menuCursor;
					break;
				}
				menuCursor = 0;
				break;
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER: {
				System.out.println("leftffffffft22222223333333333"
						+ String.valueOf(Arrays.asList(new ArrayList[] { enabledMenuIndexes })));
				System.out.println("leftffffffft2222222333====="
						+ Integer.toString(menuCursor));
				// Enter runs the slot's action, mirroring the buttons: 0 info, 1 settings, 2 draw,
				// 3 help, 4 resign, 5 chat, 6 undo, 7 exit.
				int pos = (Integer) enabledMenuIndexes.get(menuCursor);
				System.out.println("leftffffffft2222222pos=====" + Integer.toString(pos));
				switch (pos) {
				case 0:
					playerInfoVisible = true;
					lastActionTime = (int) System.currentTimeMillis();
					chatPanelVisible = false;
					break;
				case 1:
					if (!gameState.spectator) {
						menuOpen = false;
						gameState.cursorCol = -5;
						gameState.cursorRow = -5;
						gameState.reset();
						gameState.moveFlag = 501;
						openSettingsMenu();
					}
					chatPanelVisible = false;
					playerInfoVisible = false;
					break;
				case 2:
					menuOpen = false;
					gameState.moveFlag = 201;
					gameState.busy = true;
					chatPanelVisible = false;
					playerInfoVisible = false;
					showConfirm("真的要求和吗？", 7, 8);
					break;
				case 3:
					menuOpen = false;
					chatPanelVisible = true;
					playerInfoVisible = false;
					lastActionTime = (int) System.currentTimeMillis();
					break;
				case 4:
					menuOpen = false;
					showConfirm("真的要认输吗？", 5, 6);
					chatPanelVisible = false;
					playerInfoVisible = false;
					gameState.moveFlag = 301;
					gameState.busy = true;
					break;
				case 5:
					menuOpen = false;
					showChatDialog();
					break;
				case 6:
					menuOpen = false;
					showConfirm("真的要悔棋吗？", 11, 12);
					gameState.moveFlag = 401;
					gameState.busy = true;
					chatPanelVisible = false;
					playerInfoVisible = false;
					break;
				case 7:
					menuOpen = false;
					exitGame();
					break;
				default:
					break;
				}
				break;
			}
			case KeyEvent.KEYCODE_MENU:
				menuOpen = false;
				break;
			default:
				break;
			}
		} else if (GameController.getInstance().client != null
				&& ImageRes.boardImage != null) {
			// Key 8 while disconnected starts one reconnect; the reconnecting flag prevents
			// repeats.
			if (gameState.disconnected && keyCode == KeyEvent.KEYCODE_8
					&& !GameController.getInstance().client.network.connected) {
				statusMessage = " 正在重连...";
				ConnectState u = GameController.getInstance().client.connectState;
				if (!u.reconnecting) {
					u.reconnecting = true;
					GameController.getInstance().client.network.reconnect();
				}
			} else if (resultPending && gameState.moveFlag == 100
					&& (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)
					&& event.getAction() == KeyEvent.ACTION_DOWN
					&& event.getRepeatCount() == 0) {
				event.startTracking();
				resultPending = false;
				points = null;
				winFlags = null;
				loseFlags = null;
				drawFlags = null;
				playerBoardB = null;
				playerBoardA = null;
				ownName = "";
				opponentName = "";
				opponentResultIcon = null;
				ownResultIcon = null;
				ownMoney = "";
				opponentMoney = "";
				gameState.busy = false;
			} else {
				// Digit shortcuts mark keyConsumed, so the board navigation below ignores them.
				switch (keyCode) {
				case KeyEvent.KEYCODE_0:
				case KeyEvent.KEYCODE_2:
				case KeyEvent.KEYCODE_3:
				case KeyEvent.KEYCODE_4:
				case KeyEvent.KEYCODE_5:
				case KeyEvent.KEYCODE_6:
				case KeyEvent.KEYCODE_8:
					keyConsumed = true;
					break;
				default:
					break;
				}
				if (keyCode == KeyEvent.KEYCODE_0) {
					exitGame();
				}

				// Phrase menu. An index other than -1 is a choice, and the last phrase closes the
				// menu without sending. Chat goes out with an 8-byte zero name and colour markup
				// around the user name.
				if (chatMenu.isOpen()) {
					int index = chatMenu.handleKey(keyCode);
					if (index != -1) {
						chatMenu.setOpen(false);
						gameState.busy = false;
						if (index != ChatMenu.PHRASES.length - 1) {
							byte[] nameB = new byte[8];
							GameController.getInstance().client.sendChat(nameB,
									"{color:FF0000}[" + GameController.getInstance().userName
											+ "]{/color}" + "说:" + ChatMenu.PHRASES[index]);
						}
					}
				} else {
					if (!gameState.spectator
							&& (gameState.moveFlag == 100
									|| gameState.moveFlag == 900 || gameState.moveFlag == 509)
							&& (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
						System.out.println("按下开始键前的状态----xqLogic.buttonState="
								+ gameState.moveFlag);
						System.out.println("quedingqueding.......");
						if (Integer.parseInt(GameMIDletBase.coinBalanceText) < GameMIDletBase.stake
								&& GameMIDletBase.roomType == 50) {
							MessageBox.showToast(activity, "你的金币不够在本房间进行游戏啦，请回大厅签到获得金币或者充值哦！");
							GameMIDletBase.coinShortage = true;
							exitGame();
						} else {
							requestStart();
							chatPanelVisible = false;
							playerInfoVisible = false;
						}
					}
					// Shortcuts: 6 opens the help panel, 7 the phrase menu and 1 the info cards,
					// each gated by its button's enabled flag.
					if (keyCode == KeyEvent.KEYCODE_6 && chatButton.enabled) {
						chatPanelVisible = true;
						playerInfoVisible = false;
						lastActionTime = (int) System.currentTimeMillis();
					}
					if (keyCode == KeyEvent.KEYCODE_7 && helpButton.enabled) {
						chatMenu.setOpen(true);
						chatPanelVisible = false;
						playerInfoVisible = false;
						gameState.busy = true;
					}
					if (keyCode == KeyEvent.KEYCODE_1 && quitButton.enabled) {
						playerInfoVisible = true;
						lastActionTime = (int) System.currentTimeMillis();
						chatPanelVisible = false;
					}
					// Shortcuts 2, 3 and 4 open the draw, resign and undo confirms under the same
					// conditions as their buttons.
					if (!gameState.spectator && gameState.turn == gameState.side
							&& gameState.moveFlag == 1000
							&& keyCode == KeyEvent.KEYCODE_2 && drawButton.enabled) {
						gameState.moveFlag = 201;
						gameState.busy = true;
						chatPanelVisible = false;
						playerInfoVisible = false;
						showConfirm("真的要求和吗？", 7, 8);
					}
					if (!gameState.spectator && gameState.moveFlag == 1000
							&& keyCode == KeyEvent.KEYCODE_3 && resignButton.enabled) {
						showConfirm("真的要认输吗？", 5, 6);
						chatPanelVisible = false;
						playerInfoVisible = false;
						gameState.moveFlag = 301;
						gameState.busy = true;
					}
					if (!gameState.spectator && gameState.clock.undoAllowed
							&& gameState.history.historySize >= 2
							&& gameState.turn == gameState.side
							&& gameState.moveFlag == 1000
							&& keyCode == KeyEvent.KEYCODE_4 && surrenderButton.enabled) {
						showConfirm("真的要悔棋吗？", 11, 12);
						gameState.moveFlag = 401;
						gameState.busy = true;
						chatPanelVisible = false;
						playerInfoVisible = false;
					}
					// In dialog states, keys go to the current panel. Spectators reach it only
					// while the escape confirm is open.
					if (gameState.moveFlag == 301 || gameState.moveFlag == 201
							|| gameState.moveFlag == 206 || gameState.moveFlag == 401
							|| gameState.moveFlag == 406 || settingsOpen
							|| gameState.moveFlag == 99 || gameState.moveFlag == 98) {
						System.out.println("按下 对话框的确定或取消之前的状态----xqLogic.buttonState="
								+ gameState.moveFlag);
						if (!gameState.spectator)
							currentDialog.handleKey(keyCode);
						if (settingsOpen && gameState.spectator) {
							currentDialog.handleKey(keyCode);
							System.out.println("quedingqueding.......");
						}
					}
					// Key 5 opens the rules panel for seat 1 while idle.
					if ((gameState.moveFlag == 100 || gameState.moveFlag == 900 || gameState.moveFlag == 509)
							&& gameState.side == 1
							&& keyCode == KeyEvent.KEYCODE_5
							&& settingsButton.enabled) {
						if (!gameState.spectator) {
							gameState.cursorCol = -5;
							gameState.cursorRow = -5;
							gameState.reset();
							gameState.moveFlag = 501;
							openSettingsMenu();
						}
						chatPanelVisible = false;
						playerInfoVisible = false;
					}

					// && binds tighter than ||, so in state 506 keys go to the panel even when
					// spectating.
					if (!gameState.spectator && gameState.moveFlag == 501
							|| gameState.moveFlag == 506) {
						currentDialog.handleKey(keyCode);
					} else if (gameState.moveFlag != 301 && gameState.moveFlag != 201
							&& gameState.moveFlag != 204 && gameState.moveFlag != 206
							&& gameState.moveFlag != 401 && gameState.moveFlag != 404
							&& gameState.moveFlag != 406 && gameState.moveFlag != 99
							&& gameState.moveFlag != 98 && !settingsOpen) {
						// Board navigation runs only outside dialogs; a consumed digit just clears
						// the flag.
						if (!keyConsumed) {
							if (!settingsOpen) {
								if (!gameState.checked) {
									handleKeyAction(keyCode, event);
								} else if (gameState.checked) {
									if (Math.abs(board[gameState.fromRow][gameState.fromCol]) == 2
											|| Math.abs(board[gameState.fromRow][gameState.fromCol]) == 6
											|| Math.abs(board[gameState.fromRow][gameState.fromCol]) == 5) {
										handleCursorKey(keyCode, event);
									}
									// Codes 1, 3, 4 and 7 move the cursor freely, with wrapping:
									// Up from row 0 gives (-1 + 10) % 10 = 9, and Right from
									// column 8 gives 9 % 9 = 0.
									if (Math.abs(board[gameState.fromRow][gameState.fromCol]) == 3
											|| Math.abs(board[gameState.fromRow][gameState.fromCol]) == 1
											|| Math.abs(board[gameState.fromRow][gameState.fromCol]) == 4
											|| Math.abs(board[gameState.fromRow][gameState.fromCol]) == 7) {
										switch (keyCode) {
										case KeyEvent.KEYCODE_DPAD_UP:
											if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
												event.startTracking();
												idleCountdown = 5;
												gameState.cursorRow = (--gameState.cursorRow + 10) % 10;
											}
											break;
										case KeyEvent.KEYCODE_DPAD_DOWN:
											if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
												event.startTracking();
												idleCountdown = 5;
												gameState.cursorRow = ++gameState.cursorRow % 10;
											}
											break;
										case KeyEvent.KEYCODE_DPAD_LEFT:
											if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
												event.startTracking();
												idleCountdown = 5;
												gameState.cursorCol = (--gameState.cursorCol + 9) % 9;
											}
											break;
										case KeyEvent.KEYCODE_DPAD_RIGHT:
											if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
												event.startTracking();
												idleCountdown = 5;
												gameState.cursorCol = ++gameState.cursorCol % 9;
											}
											break;
										default:
											break;
										}
									}
									// Enter with a selection works like a board tap: it switches,
									// deselects or tries the move.
									switch (keyCode) {
									case KeyEvent.KEYCODE_DPAD_CENTER:
									case KeyEvent.KEYCODE_ENTER:
										if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
											event.startTracking();
											if (gameState.moveFlag != 100
													&& gameState.timeoutCode != 702
													&& !gameState.disconnected
													&& !gameState.spectator
													&& gameState.cursorRow >= 0
													&& gameState.cursorCol >= 0
													&& gameState.turn == gameState.side) {
												if (!gameState.checked) {
													if (board[gameState.cursorRow][gameState.cursorCol] != 0
															&& gameState.currentSide
																	* board[gameState.cursorRow][gameState.cursorCol] >= 0) {
														gameState.fromRow = gameState.cursorRow;
														gameState.fromCol = gameState.cursorCol;
														gameState.checked = true;
														gameState.toRow = gameState.toCol = -5;
													}
													break;
												}
												if (gameState.currentSide
														* board[gameState.cursorRow][gameState.cursorCol] > 0) {
													if (gameState.fromRow == gameState.cursorRow
															&& gameState.fromCol == gameState.cursorCol) {
														gameState.fromRow = -5;
														gameState.fromCol = -5;
														gameState.checked = false;
														gameState.moveWarning = 0;
														break;
													}
													gameState.fromRow = gameState.cursorRow;
													gameState.fromCol = gameState.cursorCol;
													// Switching to another piece with code 2, 5 or 6
													// rebuilds its target list.
													if (Math.abs(board[gameState.fromRow][gameState.fromCol]) != 3
															&& Math.abs(board[gameState.fromRow][gameState.fromCol]) != 1
															&& Math.abs(board[gameState.fromRow][gameState.fromCol]) != 4
															&& Math.abs(board[gameState.fromRow][gameState.fromCol]) != 7) {
														computeLegalMoves();
													}
													break;
												}
												// Same save, test, restore and makeMove sequence as
												// the touch path.
												movingPiece = board[gameState.fromRow][gameState.fromCol];
												capturedPiece = board[gameState.cursorRow][gameState.cursorCol];
												if (gameState.canPieceMove(gameState.fromRow,
														gameState.fromCol, gameState.cursorRow,
														gameState.cursorCol, true, false)) {
													board[gameState.fromRow][gameState.fromCol] = movingPiece;
													board[gameState.cursorRow][gameState.cursorCol] = capturedPiece;
													gameState.makeMove(gameState.fromRow,
															gameState.fromCol, gameState.cursorRow,
															gameState.cursorCol);
												}
											}
										}
										break;
									default:
										break;
									}
								}
							}
						} else if (keyConsumed) {
							keyConsumed = false;
						}
					}
				}
			}
		}
		return true;
	}

	@Override
	public final void onConnected() {
	}

	@Override
	public final void onDisconnected() {
		// paintScreen then shows the disconnect prompt, and key 8 reconnects.
		gameState.disconnected = true;
	}

	@Override
	public final void onGamePaused() {
	}

	@Override
	public final void onTableReset() {
		// Returns the table to a fresh idle state: the initial board, cleared markers, zeroed
		// counters and tallies, the reset clock rules, statusCode 600, no spectator mode, no
		// forfeit messages and no suspension. Both step clocks end at 0.
		currentDialog = null;
		if (gameState.moveFlag != 509) {
			if (gameState.moveFlag != 1000 && gameState.moveFlag != 206
					&& gameState.moveFlag != 406 && gameState.moveFlag != 204
					&& gameState.moveFlag != 504 && gameState.moveFlag != 508) {
				gameState.moveFlag = 100;
			} else {
				gameState.moveFlag = 900;
				gameState.winCount++;
			}
		}
		gameState.disconnected = false;
		cheatMessage = "";
		gameState.moveFlag = 100;
		gameState.settingsReady = false;
		gameState.clock.reset();
		XiangqiGame.initBoard(0);
		for (int i = 0; i < gameState.players.length; ++i)
			gameState.players[i] = null;
		gameState.sequence = 1;
		gameState.moveCount = 0;
		gameState.moveNumber = 0;
		gameState.loseCount = 0;
		gameState.winCount = 0;
		gameState.drawCount = 0;
		gameState.cursorCol = -5;
		gameState.cursorRow = -5;
		gameState.fromRow = gameState.fromCol = gameState.toRow = gameState.toCol = -5;
		gameState.opponentGameTime = 0;
		gameState.ownGameTime = 0;
		gameState.opponentClockText = "00-00";
		gameState.ownClockText = "00-00";
		gameState.opponentStepTime = gameState.clock.stepTime;
		gameState.ownStepTime = gameState.clock.stepTime;
		gameState.ownOvertimeCount = 0;
		gameState.opponentOvertimeCount = 0;
		gameState.statusCode = 600;
		chatMenu.setOpen(false);
		gameState.opponentStepTime = 0;
		gameState.ownStepTime = 0;
		gameState.busy = false;
		gameState.spectator = false;
		opponentForfeitState = 0;
		ownForfeitState = 0;
		gameSuspended = false;
	}

	@Override
	public final void onPlayerLeft() {
		// If the opponent leaves during play or while a request or rules exchange is pending,
		// moveFlag 900 triggers the escape notice and counts a win. Otherwise, in a non-server
		// room, seat 0 goes idle. The rules reset, and a seated player is suspended until a new
		// start.
		currentDialog = null;
		if (gameState.moveFlag != 509) {
			if (gameState.moveFlag != 1000 && gameState.moveFlag != 206
					&& gameState.moveFlag != 406 && gameState.moveFlag != 204
					&& gameState.moveFlag != 504 && gameState.moveFlag != 508
					&& gameState.moveFlag != 404) {
				if (!isServerRoom && gameState.side == 0) {
					gameState.moveFlag = 100;
				}
			} else {
				gameState.moveFlag = 900;
				gameState.winCount++;
			}
		}
		for (int i = 0; i < gameState.players.length; ++i)
			gameState.players[i] = null;
		gameState.settingsReady = false;
		gameState.busy = false;
		gameState.sequence = 1;
		gameState.moveCount = 0;
		gameState.clock.reset();
		if (!gameState.spectator) {
			gameSuspended = true;
		}
	}

	@Override
	public final void onGameStart() {
		// Starts a game: clears the input flags and timers, sets moveFlag 1000, puts the cursor on
		// the bottom-left square, counts the game, and decides which side moves first.
		gameSuspended = false;
		keyConsumed = false;
		idleCountdown = 5;
		timeoutSent = false;
		gameState.moveFlag = 1000;
		gameState.cursorCol = 0;
		gameState.cursorRow = 9;
		gameState.moveCount++;
		// The first game keeps the sequence. Later games flip it when swapSides is set, unless a
		// restart packet preceded; after a reset the sequence is 1, so seat 1 starts the first
		// game.
		if (gameState.moveCount == 1) {
			if (restartPending)
				restartPending = false;
		} else if (!restartPending) {
			if (gameState.clock.swapSides)
				gameState.sequence = 1 - gameState.sequence;
		} else {
			restartPending = false;
		}
		gameState.history.clearHistory();
		XiangqiGame game = gameState;
		if (game.spectator) {
			game.fromRow = game.fromCol = game.toRow = game.toCol = -5;
		}
		game.opponentOvertimeCount = 0;
		game.ownOvertimeCount = 0;
		game.moveNumber = 0;
		// When the sequence equals the player's side, the player gets currentSide 1, moves first
		// and owns the positive codes. Otherwise currentSide is -1 and the board is initialised
		// with -1.
		if (game.sequence == game.side) {
			game.currentSide = 1;
			game.turn = game.side;
			game.isMine = true;
			XiangqiGame.initBoard(1);
		} else {
			game.currentSide = -1;
			game.turn = 1 - game.side;
			game.isMine = false;
			XiangqiGame.initBoard(-1);
		}
		game.history.clearHistory();
	}

	@Override
	public final void onAction() {
		System.out.println("ccccc");
		// Dispatches on the focused button's kind. Only the cases that break (6, 8, 12 and 16)
		// clear busy; the returning cases leave it as it was.
		int option = currentMenu.getFocused() instanceof PieceView ? ((PieceView) currentMenu
				.getFocused()).kind : -1;
		// cancel (1) and refuse (4) leave the rules as they were
		for (int i = 0; option != 1 && option != 4 && i < currentDialog.items.size() - 1; ++i) {
			// Items are read by position in the order openSettingsMenu adds them.
			SelectOption selected = ((SelectItem) currentDialog.items.elementAt(i))
					.getSelectedOption();
			switch (i) {
			case 0:
				gameState.clock.timeLimit = selected.value;
				break;
			case 1:
				gameState.clock.stepTime = selected.value;
				break;
			case 2:
				gameState.clock.readCount = selected.value;
				break;
			case 3:
				gameState.clock.firstSide = selected.value;
				break;
			case 4:
				if (selected.value == 0) {
					gameState.clock.swapSides = true;
					break;
				}
				if (selected.value == 1) {
					gameState.clock.swapSides = false;
				}
				break;
			case 5:
				if (selected.value == 0) {
					gameState.clock.undoAllowed = true;
					break;
				}
				if (selected.value == 1) {
					gameState.clock.undoAllowed = false;
				}
				break;
			default:
				break;
			}
		}

		packet = new Packet();
		switch (option) {
		// 0 confirms the player's own rules: moveFlag 504 waits, and settingsReady lets
		// onPlayerJoined resend them. They are sent now if an opponent is present.
		case 0:
			if (!gameState.spectator)
				gameState.moveFlag = 504;
			gameState.ownStepTime = gameState.clock.stepTime;
			gameState.opponentStepTime = gameState.clock.stepTime;
			gameState.clock.updateIndexes();
			refreshInfoTexts();
			gameState.settingsReady = true;
			if (gameState.hasOpponent)
				sendSettings();
			settingsOpen = false;
			return;
		case 1:
			gameState.moveFlag = 100;
			gameState.settingsReady = false;
			settingsOpen = false;
			return;
		// 2 accepts an unchanged proposal: moveFlag 507 and restart command 167. An edited
		// proposal does nothing here.
		case 2:
			if (savedTimeLimit == gameState.clock.timeLimit
					&& savedStepTime == gameState.clock.stepTime
					&& savedReadCount == gameState.clock.readCount
					&& savedFirstSide == gameState.clock.firstSide
					&& savedUndoAllowed == gameState.clock.undoAllowed
					&& savedSwapSides == gameState.clock.swapSides) {
				gameState.moveFlag = 507;
				GameController.getInstance().client.initPacket(packet, Protocol.GAME);
				packet.body.cmd = 167;
				GameController.getInstance().client.send(packet);
				packet = null;
				gameState.ownStepTime = gameState.clock.stepTime;
				gameState.opponentStepTime = gameState.clock.stepTime;
				refreshInfoTexts();
			}
			return;
		// 3 counter-proposes only when something changed: moveFlag 508, then the new rules are
		// sent.
		case 3:
			if (savedTimeLimit == gameState.clock.timeLimit
					&& savedStepTime == gameState.clock.stepTime
					&& savedReadCount == gameState.clock.readCount
					&& savedFirstSide == gameState.clock.firstSide
					&& savedUndoAllowed == gameState.clock.undoAllowed
					&& savedSwapSides == gameState.clock.swapSides) {
				return;
			}
			gameState.moveFlag = 508;
			gameState.ownStepTime = gameState.clock.stepTime;
			gameState.opponentStepTime = gameState.clock.stepTime;
			refreshInfoTexts();
			sendSettings();
			return;
		// 4 refuses the proposal with command 168.
		case 4:
			GameController.getInstance().client.initPacket(packet, Protocol.GAME);
			packet.body.cmd = 168;
			GameController.getInstance().client.send(packet);
			packet = null;
			return;
		// 5 confirms resignation with command 158, broadcast in non-server rooms.
		case 5:
			GameController.getInstance().client.initPacket(packet, Protocol.GAME);
			packet.body.cmd = 158;
			if (!isServerRoom)
				GameController.getInstance().client.broadcast(packet);
			else
				GameController.getInstance().client.send(packet);
			packet = null;
			return;
		case 6:
			gameState.moveFlag = 1000;
			break;
		// 7 asks for a draw and waits under 204.
		case 7:
			gameState.moveFlag = 204;
			packet.body.cmd = 159;
			GameController.getInstance().client.initPacket(packet, Protocol.GAME);
			GameController.getInstance().client.send(packet);
			packet = null;
			return;
		case 8:
			gameState.moveFlag = 1000;
			break;
		// 9 accepts the peer's draw with command 160, carrying the player's own seat and table.
		case 9:
			packet.body.cmd = 160;
			packet.body.seat = GameController.getInstance().client.seat;
			GameController.getInstance().client.initPacket(packet, Protocol.GAME);
			packet.tableId = GameController.getInstance().client.tableId;
			if (!isServerRoom)
				GameController.getInstance().client.broadcast(packet);
			else
				GameController.getInstance().client.send(packet);
			packet = null;
			return;
		// 10 refuses the draw with command 161, and play resumes.
		case 10:
			gameState.moveFlag = 1000;
			packet.body.cmd = 161;
			packet.body.seat = GameController.getInstance().client.seat;
			packet.tableId = GameController.getInstance().client.tableId;
			GameController.getInstance().client.initPacket(packet, Protocol.GAME);
			GameController.getInstance().client.send(packet);
			packet = null;
			return;
		// 11 asks to undo and waits under 404.
		case 11:
			gameState.moveFlag = 404;
			packet.body.cmd = 163;
			GameController.getInstance().client.initPacket(packet, Protocol.GAME);
			GameController.getInstance().client.send(packet);
			packet = null;
			return;
		case 12:
			gameState.moveFlag = 1000;
			break;
		// 13 accepts the peer's undo with command 164, carrying currentSide.
		case 13:
			packet.body.cmd = 164;
			packet.body.arg = gameState.currentSide;
			GameController.getInstance().client.initPacket(packet, Protocol.GAME);
			GameController.getInstance().client.send(packet);
			packet = null;
			return;
		case 14:
			gameState.moveFlag = 1000;
			packet.body.cmd = 165;
			GameController.getInstance().client.initPacket(packet, Protocol.GAME);
			GameController.getInstance().client.send(packet);
			packet = null;
			return;
		// 15 confirms leaving through the client's escape.
		case 15:
			GameController.getInstance().client.escape();
			settingsOpen = false;
			return;
		// 16 cancels the escape confirm and restores the state underneath, reopening a pending
		// peer request.
		case 16:
			settingsOpen = false;
			if (gameState.moveFlag == 501)
				gameState.moveFlag = 100;
			if (gameState.moveFlag == 201 || gameState.moveFlag == 301
					|| gameState.moveFlag == 401)
				gameState.moveFlag = 1000;
			if (gameState.moveFlag == 206) {
				showConfirm("对方求和，同意吗？", 9, 10);
			}
			if (gameState.moveFlag == 406) {
				showConfirm("对方悔棋，同意吗？", 13, 14);
			}
			break;
		default:
			return;
		}
		gameState.busy = false;
	}

	@Override
	public final boolean handleMessage(Message msg) {
		// Returns false for every message.
		return false;
	}

	@Override
	public final void onWatch() {
	}

	@Override
	public final void onEscapeRequest() {
		// Opens the escape confirm (15 yes, 16 no) and marks it open through settingsOpen.
		gameState.busy = true;
		showConfirm("逃跑有记录，确定吗？", 15, 16);
		settingsOpen = true;
		chatPanelVisible = false;
		playerInfoVisible = false;
	}

	@Override
	public final void onLeaveRoom() {
	}

	@Override
	public final void onRoomJoined() {
		// Room mode above 0 marks a server room; the seat and a full reset follow.
		isServerRoom = GameController.getInstance().client.getRoomMode() > 0;
		gameState.side = GameController.getInstance().client.seat;
		onTableReset();
	}

	@Override
	public final void onUpdate() {
	}

	/** Released (GameMIDletBase.destroy): the painting and the clock thread (run) stop. */
	@Override
	public final void update() {
		super.update();
		// Only the flag is set; the loop notices it after its current sleep, within about a
		// second.
		stopRequested = true;
	}

	// Once a second: drops a stale selection and runs the game and step clocks.
	@Override
	public final void run() {
		while (!stopRequested) {
			// After five idle ticks, a selection with no target is dropped if the cursor has
			// wandered away, and the cursor snaps back to the piece.
			if (idleCountdown > 0) {
				idleCountdown--;
				if (idleCountdown == 0 && gameState.fromRow >= 0
						&& gameState.fromCol >= 0 && gameState.toRow < 0
						&& gameState.toCol < 0
						&& (gameState.fromRow != gameState.cursorRow || gameState.fromCol != gameState.cursorCol)) {
					gameState.cursorRow = gameState.fromRow;
					gameState.cursorCol = gameState.fromCol;
					gameState.fromRow = -5;
					gameState.fromCol = -5;
					gameState.checked = false;
					if (gameState.moveWarning == 100)
						gameState.moveWarning = 0;
				}
			}
			// A running state (1000, 301, 201 or 401) on the opponent's turn ticks the opponent's
			// clock. The same states on the player's turn tick the player's clock, and other
			// states tick neither.
			if (gameState.moveFlag != 1000 && gameState.moveFlag != 301
					&& gameState.moveFlag != 201 && gameState.moveFlag != 401
					|| gameState.turn < 0 || gameState.turn == gameState.side) {
				if ((gameState.moveFlag == 1000 || gameState.moveFlag == 301
						|| gameState.moveFlag == 201 || gameState.moveFlag == 401)
						&& gameState.turn >= 0 && gameState.turn == gameState.side) {
					// Game time counts up to the limit in seconds, and then the step clock counts
					// down. Each time it reaches 0 an overtime is counted and the clock refills.
					// Example: a 10-minute limit gives 600 s, then a 30-s step gives 30 ticks per
					// overtime.
					if (gameState.ownGameTime < gameState.clock.timeLimit * 60) {
						gameState.ownGameTime++;
					} else {
						gameState.ownStepTime--;
						if (gameState.ownStepTime == 0) {
							gameState.ownOvertimeCount++;
							gameState.ownStepTime = gameState.clock.stepTime;
						}
					}
				}
			} else if (gameState.opponentGameTime < gameState.clock.timeLimit * 60) {
				gameState.opponentGameTime++;
			} else {
				gameState.opponentStepTime--;
				if (gameState.opponentStepTime == 0) {
					gameState.opponentOvertimeCount++;
					gameState.opponentStepTime = gameState.clock.stepTime;
				}
			}

			// Timeout is sent once. With readCount above 0 it goes when the player's overtimes
			// reach readCount; with readCount 0 it goes when game time reaches the limit. It is
			// sent in server rooms and broadcast otherwise.
			if (!timeoutSent && !gameState.spectator
					&& gameState.ownOvertimeCount == gameState.clock.readCount
					&& gameState.turn == gameState.side) {
				if (gameState.clock.readCount != 0) {
					packet = new Packet();
					GameController.getInstance().client.initPacket(packet, Protocol.GAME);
					packet.body.cmd = 19862;
					if (GameController.getInstance().client.getRoomMode() > 0) {
						GameController.getInstance().client.send(packet);
					} else {
						GameController.getInstance().client.broadcast(packet);
					}
					timeoutSent = true;
					packet = null;
				} else if (gameState.clock.readCount == 0
						&& gameState.ownGameTime >= gameState.clock.timeLimit * 60) {
					packet = new Packet();
					GameController.getInstance().client.initPacket(packet, Protocol.GAME);
					packet.body.cmd = 19862;
					if (GameController.getInstance().client.getRoomMode() > 0) {
						GameController.getInstance().client.send(packet);
					} else {
						GameController.getInstance().client.broadcast(packet);
					}
					timeoutSent = true;
					packet = null;
				}
			}
			try {
				Thread.sleep(1000L);
			} catch (InterruptedException iex) {
			}
		}
	}
}
