/*
 * Drives one board game end to end: a Robolectric-run client, black, sits down through key
 * presses, while a WireClient plays red at seat 1 of table 0 by writing game packets directly.
 * Each test first agrees the rules and starts a game through agreeAndStart, then moves, offers,
 * resigns or leaves. Each test then checks black's screen state and the static BoardLayout.board
 * on one side, and the packets and result messages red receives on the other. Black's board is
 * red's turned by 180 degrees: red's row r, column c is black's 9 - r, 8 - c. Waits on black's
 * side go through Hosts.pump, whose boolean result the tests assert.
 */
package com.valsaren.game.xq.board;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.View;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.valsaren.game.xq.GameClientActivity;
import com.valsaren.game.xq.Hosts;
import com.valsaren.game.xq.WireClient;
import com.valsaren.game.xq.callback.BoardLayout;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tvgame.gamebase.TvHost;
import tvgame.gamebase.GameMIDletBase;

/** J12-J14: two players at one table agree on the rules, play, ask each other, end the game. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	Hosts hosts;
	GameClientActivity a;
	WireClient red;
	XiangqiScreen screen;

	@Before
	public void setUp() throws Exception {
		hosts = new Hosts();
		a = hosts.startOnHall("black");
		// Two presses lead from the hall into the room, and two more lead to black's seat and the
		// game screen.
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Hosts.pump(() -> a.roomView.getVisibility() == View.VISIBLE));
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Hosts.pump(() -> GameMIDletBase.gameView.getVisibility() == View.VISIBLE));
		screen = (XiangqiScreen) GameMIDletBase.gameView;
		red = new WireClient(hosts, "red");
		red.send("enter", "group", "休闲区", "room", "新手房");
		red.expect("enter");
		red.send("sit", "table", 0, "seat", 1, "pwd", "");
		red.expect("sit");
		// Red's sit reaches black's screen only through the server, so the test waits for
		// hasOpponent before any game packet is sent.
		assertTrue(Hosts.pump(() -> screen.gameState.hasOpponent));
	}

	@After
	public void tearDown() throws Exception {
		red.close();
		hosts.close();
	}

	void keys(int... codes) {
		for (int code : codes) {
			TvHost.press(a, code);
			// One pump after each key lets its effects settle before the next key is pressed.
			Hosts.pump(() -> true);
		}
	}

	void touch(int row, int col) {
		// Maps a board square to screen pixels: 97 per column and 96 per row, from an origin of
		// 496, 83. For example, touch(9, 1) taps x 593, y 947.
		screen.onTouch(0, col * 97 + 496, row * 96 + 83);
		Hosts.pump(() -> true);
	}

	/** Red (seat 1) proposes 10 minutes, 30 s, 3 periods, red first; black agrees; both get ready. */
	void agreeAndStart() throws Exception {
		// Command 8888 carries the proposal in params. The later check of clock.timeLimit against
		// 10 shows that the first entry becomes the time limit.
		red.game(0, 1, 8888, b -> {
			for (int p : new int[] { 10, 30, 3, 1, 1, 1 }) {
				b.params.add(p);
			}
		});
		assertTrue(Hosts.pump(() -> screen.gameState.moveFlag == 506));
		// The test waits for moveFlag 506 before pressing the confirming key. Red's ready is sent
		// only after black's answer, command 167, has arrived.
		keys(KeyEvent.KEYCODE_DPAD_CENTER);
		red.expect("game", 167);
		red.send("ready");
		assertTrue(Hosts.pump(() -> screen.gameState.moveFlag == 1000));
		red.expect("start");
	}

	@Test
	public void rulesAgreedThenAShortGameToItsEnd() throws Exception {
		agreeAndStart();
		assertEquals(10, screen.gameState.clock.timeLimit);
		assertEquals(-1, screen.gameState.currentSide);
		// red: cannon to the centre, in red-at-bottom orientation
		redMoves(7, 1, 7, 4);
		int[][] board = BoardLayout.board;
		// Red's 7,1 to 7,4, turned for black: rows 9 - 7 = 2, columns 8 - 1 = 7 and 8 - 4 = 4, so
		// the cannon leaves 2,7 and lands on 2,4.
		assertTrue(Hosts.pump(() -> board[2][4] == 3 && board[2][7] == 0));
		// black: horse out
		touch(9, 1);
		touch(7, 2);
		JsonObject move;
		// Red may also receive command-162 packets whose seat is not 0. The loop skips them until
		// black's move arrives.
		do {
			move = red.expect("game", 162).getAsJsonObject("packet").getAsJsonObject("body");
		} while (move.get("seat").getAsInt() != 0);
		// Black's 9,1 to 7,2 reaches red turned: 9 - 9 = 0 and 8 - 1 = 7, then 9 - 7 = 2 and 8 - 2
		// = 6.
		assertEquals(0, move.get("fromRow").getAsInt());
		assertEquals(7, move.get("fromCol").getAsInt());
		assertEquals(2, move.get("toRow").getAsInt());
		assertEquals(6, move.get("toCol").getAsInt());
		assertEquals(-2, board[7][2]);
		// red resigns: black has won
		red.game(0, 1, 158, b -> b.arg = 0);
		assertTrue(Hosts.pump(() -> screen.gameState.statusCode == 605));
		assertEquals(1, screen.gameState.winCount);
		assertEquals(100, screen.gameState.moveFlag);
		JsonObject result = red.expect("result");
		// The result arrays are indexed by seat: 0 is black and 1 is red.
		assertEquals(1, result.getAsJsonArray("wins").get(0).getAsInt());
		assertEquals(1, result.getAsJsonArray("losses").get(1).getAsInt());
		// a game of ten moves or fewer wins no points
		assertEquals(0, result.getAsJsonArray("scores").get(0).getAsInt());
		// the program's exit (GameMIDletBase.destroy) ends the game screen's clock thread too
		a.destroy();
		// join returns after at most 3 s, so isAlive tells whether the thread ended in that time.
		screen.logicThread.join(3000);
		assertFalse(screen.logicThread.isAlive());
	}

	/** The button menu's up and down keys keep the cursor on the list of enabled buttons. */
	@Test
	public void buttonMenuKeysStayOnTheEnabledButtons() throws Exception {
		agreeAndStart();
		// after three moves, black's undo button is enabled too, next to the exit button
		twoMoves();
		redMoves(9, 1, 7, 2);
		assertTrue(Hosts.pump(() -> screen.gameState.turn == screen.gameState.side));
		keys(KeyEvent.KEYCODE_MENU);
		// Both fields are static, so they are read and written with a null instance. Every enabled
		// index is tried as a start for up and for down, which covers stepping past either end of
		// the list.
		Field cursor = XiangqiScreen.class.getDeclaredField("menuCursor");
		Field enabled = XiangqiScreen.class.getDeclaredField("enabledMenuIndexes");
		cursor.setAccessible(true);
		enabled.setAccessible(true);
		int count = ((List<?>) enabled.get(null)).size();
		for (int key : new int[] { KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_DOWN }) {
			for (int from = 0; from < count; from++) {
				cursor.setInt(null, from);
				keys(key);
				int to = cursor.getInt(null);
				assertTrue(enabled.get(null) + ": key " + key + " from " + from + " gave " + to, to >= 0 && to < count);
			}
		}
		// key 9 closes the menu (kept in a static field, as is its cursor)
		keys(KeyEvent.KEYCODE_9);
	}

	@Test
	public void illegalMoveIsRefused() throws Exception {
		agreeAndStart();
		redMoves(6, 0, 5, 0);
		assertTrue(Hosts.pump(() -> screen.gameState.turn == screen.gameState.side));
		// a chariot does not move diagonally
		touch(9, 0);
		touch(8, 1);
		assertEquals(-1, BoardLayout.board[9][0]);
		assertEquals(0, BoardLayout.board[8][1]);
		// Only messages that arrive after the clear count. 200 ms of silence after pumping shows
		// that black sent no move.
		red.received.clear();
		Hosts.pump(() -> false, 5);
		assertNull(red.received.poll(200, TimeUnit.MILLISECONDS));
	}

	/** A move of red, in red-at-bottom orientation. */
	void redMoves(int fromRow, int fromCol, int toRow, int toCol) throws Exception {
		red.game(0, 1, 162, b -> {
			b.fromRow = fromRow;
			b.fromCol = fromCol;
			b.toRow = toRow;
			b.toCol = toCol;
		});
	}

	/** Red opens with the central cannon; black answers with a horse. */
	void twoMoves() throws Exception {
		redMoves(7, 1, 7, 4);
		assertTrue(Hosts.pump(() -> screen.gameState.turn == screen.gameState.side));
		touch(9, 1);
		touch(7, 2);
		assertEquals(-2, BoardLayout.board[7][2]);
	}

	/** The next game packet of this command from black (seat 0). */
	JsonObject fromBlack(int cmd) throws Exception {
		// Skips this command's packets from seats other than 0. The skipped entries are taken off
		// red's queue for good.
		JsonObject body;
		do {
			body = red.expect("game", cmd).getAsJsonObject("packet").getAsJsonObject("body");
		} while (body.get("seat").getAsInt() != 0);
		return body;
	}

	@Test
	public void drawOfferRefusedThenAccepted() throws Exception {
		agreeAndStart();
		redMoves(7, 1, 7, 4);
		assertTrue(Hosts.pump(() -> screen.gameState.turn == screen.gameState.side));
		keys(KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_DPAD_CENTER);
		// Keys 2 then OK send black's draw offer as command 159. Red refuses with 161 here and
		// accepts with 160 later.
		fromBlack(159);
		red.game(0, 1, 161, b -> { });
		// the refusal hands the move back (its notice shows for a second)
		assertTrue(Hosts.pump(() -> screen.gameState.moveFlag == 1000 && !screen.gameState.busy));
		assertTrue(Hosts.pump(() -> screen.drawButton.enabled));
		keys(KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_DPAD_CENTER);
		fromBlack(159);
		red.game(0, 1, 160, b -> { });
		assertTrue(Hosts.pump(() -> screen.gameState.statusCode == 606));
		assertEquals(1, screen.gameState.drawCount);
		assertEquals(1, red.expect("result").getAsJsonArray("draws").get(1).getAsInt());
	}

	@Test
	public void resignEndsTheGameForBothAndTheScoreIsUploaded() throws Exception {
		agreeAndStart();
		twoMoves();
		redMoves(9, 7, 7, 6);
		assertTrue(Hosts.pump(() -> screen.gameState.turn == screen.gameState.side));
		keys(KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_DPAD_CENTER);
		// Keys 3 then OK resign for black, sent as command 158.
		fromBlack(158);
		assertTrue(Hosts.pump(() -> screen.gameState.statusCode == 603));
		// After three moves a loss costs black 5 points, while black's short win in the first test
		// brought none.
		assertEquals(-5, red.expect("result").getAsJsonArray("scores").get(0).getAsInt());
		// Black's account, kept by the server under the name gublack, starts at score 0, so -5
		// shows that black's upload reached it.
		assertTrue(Hosts.pump(() -> hosts.accounts.byName("gublack").score == -5));
	}

	@Test
	public void undoAcceptedTakesBackTheMoveOnBothBoards() throws Exception {
		agreeAndStart();
		twoMoves();
		// Command 163 asks black to allow an undo. moveFlag 406 marks the request on black's
		// screen, and OK answers it with 164.
		red.game(0, 1, 163, b -> { });
		assertTrue(Hosts.pump(() -> screen.gameState.moveFlag == 406));
		keys(KeyEvent.KEYCODE_DPAD_CENTER);
		fromBlack(164);
		int[][] board = BoardLayout.board;
		// Both plies are taken back: black's horse returns to 9,1 and red's cannon to 2,7, which
		// is red's 7,1 turned. This leaves the move count at 0.
		assertTrue(Hosts.pump(() -> board[9][1] == -2 && board[2][7] == 3));
		assertEquals(0, board[7][2]);
		assertEquals(0, screen.gameState.moveNumber);
	}

	@Test
	public void chatReachesTheOtherClient() throws Exception {
		agreeAndStart();
		keys(KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_DPAD_CENTER);
		String text = red.expect("chat").get("text").getAsString();
		assertTrue(text, text.endsWith("[black]{/color}说:" + ChatMenu.PHRASES[0]));
		red.send("chat", "to", new byte[8], "text", "你好");
		// The bubble keeps its text in a private field, read here by reflection. Red's line may
		// land in either of the two bubbles.
		java.lang.reflect.Field f = MessageBubble.class.getDeclaredField("text");
		f.setAccessible(true);
		assertTrue(Hosts.pump(() -> {
			try {
				return "你好".equals(f.get(screen.messageBubbles[0])) || "你好".equals(f.get(screen.messageBubbles[1]));
			} catch (IllegalAccessException e) {
				return false;
			}
		}));
	}

	@Test
	public void spectatorGetsThePositionFromAPlayer() throws Exception {
		agreeAndStart();
		twoMoves();
		// Known clock values let the snapshot's clocks be checked. The clocks keep running, hence
		// the tolerance of 2 below.
		screen.gameState.ownGameTime = 100;
		screen.gameState.opponentGameTime = 300;
		try (WireClient watcher = new WireClient(hosts, "watcher")) {
			watcher.send("enter", "group", "休闲区", "room", "新手房");
			watcher.expect("enter");
			watcher.send("watch", "table", 0, "seat", 1);
			assertEquals(2, watcher.expect("sit").get("role").getAsInt());
			JsonObject snapshot = null;
			// Polls the queue instead of calling expect, because expect would block the test
			// thread while black's client only answers when it is pumped. If 100 rounds pass
			// without command 10825, snapshot stays null and the next line throws.
			for (int i = 0; i < 100 && snapshot == null; i++) {
				Hosts.pump(() -> true);
				JsonObject m = watcher.received.poll();
				if (m != null && m.get("op").getAsString().equals("game")
						&& m.getAsJsonObject("packet").getAsJsonObject("body").get("cmd").getAsInt() == 10825) {
					snapshot = m;
				}
			}
			JsonArray params = snapshot.getAsJsonObject("packet").getAsJsonObject("body").getAsJsonArray("params");
			// The last 8 params are the two moves in red's orientation: red's 7,1 to 7,4 and
			// black's 0,7 to 2,6.
			int[] moves = { 7, 1, 7, 4, 0, 7, 2, 6 };
			for (int i = 0; i < moves.length; i++) {
				assertEquals(moves[i], params.get(params.size() - moves.length + i).getAsInt());
			}
			// the clocks by seat, seat 0 (black, the sender) first, before move count and sequence
			int times = params.size() - moves.length - 2 - 4;
			// times counts back from the end past the 8 move entries, the 2 for count and
			// sequence, and the 4 clock entries. For example, with 20 params times is 6, black's
			// clock is at 6 and red's at 8.
			assertEquals(100, params.get(times).getAsInt(), 2);
			assertEquals(300, params.get(times + 2).getAsInt(), 2);
		}
	}

	@Test
	public void leavingMidGameAsksThenCountsAsFlight() throws Exception {
		// a first game, which black resigns (3, then OK)
		agreeAndStart();
		redMoves(6, 0, 5, 0);
		assertTrue(Hosts.pump(() -> screen.gameState.turn == screen.gameState.side));
		keys(KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_DPAD_CENTER);
		fromBlack(158);
		assertTrue(Hosts.pump(() -> screen.gameState.statusCode == 603));
		red.expect("result");
		// the resignation message shows for 3 s, then OK closes the result panel
		long shown = System.currentTimeMillis() + 3500;
		Hosts.pump(() -> System.currentTimeMillis() > shown);
		keys(KeyEvent.KEYCODE_DPAD_CENTER);
		int score = hosts.accounts.byName("gublack").score;
		agreeAndStart();
		// the new game holds no key back: the first arrow moves the cursor
		int row = screen.gameState.cursorRow;
		keys(KeyEvent.KEYCODE_DPAD_UP);
		assertNotEquals(row, screen.gameState.cursorRow);
		// Key 0 asks to leave, and busy marks the question. OK then confirms it, and the server
		// reports this to red as a flight of seat 0.
		keys(KeyEvent.KEYCODE_0);
		assertTrue(Hosts.pump(() -> screen.gameState.busy));
		keys(KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(0, red.expect("fled").get("seat").getAsInt());
		// the second game's result: black lost it, 15 points off, uploaded by black's client
		JsonObject result = red.expect("result");
		assertEquals(-15, result.getAsJsonArray("scores").get(0).getAsInt());
		assertEquals(0, result.getAsJsonArray("wins").get(0).getAsInt());
		assertEquals(1, result.getAsJsonArray("losses").get(0).getAsInt());
		assertEquals(1, result.getAsJsonArray("wins").get(1).getAsInt());
		assertTrue(Hosts.pump(() -> a.roomView.getVisibility() == View.VISIBLE));
		assertTrue(Hosts.pump(() -> hosts.accounts.byName("gublack").score == score - 15));
	}

	@Test
	public void lossOnTimeIsJudgedOnTheOwnClockOnly() throws Exception {
		agreeAndStart();
		redMoves(6, 0, 5, 0);
		assertTrue(Hosts.pump(() -> screen.gameState.turn == screen.gameState.side));
		// the opponent's overtime used up on the own turn: nobody has lost
		screen.gameState.opponentOvertimeCount = screen.gameState.clock.readCount;
		Hosts.pump(() -> false, 15);
		for (JsonObject m : red.received) {
			assertTrue(!m.get("op").getAsString().equals("game")
					|| m.getAsJsonObject("packet").getAsJsonObject("body").get("cmd").getAsInt() != 19862);
		}
		// Only black's own overtime count reaching clock.readCount makes black report its loss on
		// time, as command 19862 from seat 0.
		screen.gameState.ownOvertimeCount = screen.gameState.clock.readCount;
		assertEquals(0, fromBlack(19862).get("seat").getAsInt());
		assertTrue(Hosts.pump(() -> screen.gameState.timeoutCode == 702));
	}
}
