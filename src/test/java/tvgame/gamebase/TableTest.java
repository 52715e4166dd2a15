/*
 * Tests the room screen of a Robolectric-run client, tabler, against players that talk to the
 * server over the wire. setUp brings tabler from the hall into a room by key presses, and a
 * WireClient, other, into the same room. Tests then sit at, lock and watch tables, using keys on
 * tabler's side or messages from other. They check the client's Room model from GameController,
 * its views and toasts, and the server's replies. Table passwords travel as the hex of
 * PasswordEncoder's bytes, built by hex.
 */
package tvgame.gamebase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;

import com.valsaren.game.xq.GameClientActivity;
import com.valsaren.game.xq.Hosts;
import com.valsaren.game.xq.R;
import com.valsaren.game.xq.WireClient;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tvgame.core.GameController;
import tvgame.core.PasswordEncoder;
import tvgame.core.PlayerInfo;
import tvgame.core.Room;

/** J11: tables and seats of a room. */
@RunWith(RobolectricTestRunner.class)
public class TableTest {
	Hosts hosts;
	GameClientActivity a;
	WireClient other;

	@Before
	public void setUp() throws Exception {
		hosts = new Hosts();
		a = hosts.startOnHall("tabler");
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Hosts.pump(() -> a.roomView.getVisibility() == View.VISIBLE));
		other = new WireClient(hosts, "other");
		other.send("enter", "group", "休闲区", "room", "新手房");
		other.expect("enter");
	}

	@After
	public void tearDown() throws Exception {
		other.close();
		hosts.close();
	}

	void keys(int... codes) {
		for (int code : codes) {
			TvHost.press(a, code);
			Hosts.pump(() -> true);
		}
	}

	Room room() {
		return GameController.getInstance().room;
	}

	boolean onGame() {
		return Hosts.pump(() -> a.gameView.getVisibility() == View.VISIBLE);
	}

	static String hex(String password) {
		StringBuilder sb = new StringBuilder();
		for (byte b : new PasswordEncoder().encode(password)) {
			// Masking with 0xFF keeps every byte at two digits: a byte of -1 becomes ff, not a
			// sign-extended value.
			sb.append(String.format("%02x", b & 0xFF));
		}
		return sb.toString();
	}

	@Test
	public void anotherPlayerSittingDownShowsUp() throws Exception {
		other.send("sit", "table", 3, "seat", 1, "pwd", "");
		assertTrue(Hosts.pump(() -> room().getTable(3).getPlayer(1) != null));
		PlayerInfo p = room().getTable(3).getPlayer(1);
		assertEquals("other", p.name);
		// The seat's userId bytes decode to the WireClient's account number.
		assertEquals(other.account.oid, MessageBox.bytesToInt(p.userId));
	}

	@Test
	public void sittingOnAFreeSeatShowsTheGameScreen() {
		// The assertions below show where these keys lead: table 1, seat 1.
		keys(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT,
				KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(onGame());
		assertEquals(1, GameController.getInstance().client.tableId);
		assertEquals(1, GameController.getInstance().client.seat);
		assertTrue(Hosts.pump(() -> room().getTable(1).getPlayer(1) != null));
	}

	@Test
	public void lockedTableRefusesAWrongSeatPassword() throws Exception {
		other.send("sit", "table", 0, "seat", 1, "pwd", "", "tablePwd", hex("55"));
		assertTrue(Hosts.pump(() -> room().getTable(0).locked));
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(a.passwordPad.isActive());
		// Two 1s are the wrong password, and down then OK submits it. After the refusal, OK
		// reopens the pad for a second try with 55.
		keys(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Hosts.pump(() -> "桌子密码错误!".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(a.gameView.getVisibility() == View.VISIBLE);
		keys(KeyEvent.KEYCODE_DPAD_CENTER);
		keys(KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(onGame());
	}

	@Test
	public void occupiedSeatIsWatchedOnlyWhileAGameRuns() throws Exception {
		other.send("sit", "table", 0, "seat", 1, "pwd", "");
		assertTrue(Hosts.pump(() -> room().getTable(0).getPlayer(1) != null));
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER);
		// With no game running, sitting on the taken seat does nothing: the game view does not
		// appear within the bound of 20.
		assertFalse(Hosts.pump(() -> a.gameView.getVisibility() == View.VISIBLE, 20));
		try (WireClient third = new WireClient(hosts, "third")) {
			third.send("enter", "group", "休闲区", "room", "新手房");
			third.expect("enter");
			third.send("sit", "table", 0, "seat", 0, "pwd", "");
			third.expect("sit");
			other.send("ready");
			third.send("ready");
			// Once both players are ready, the table's state turns 0. Only then does OK on the
			// seat open the game screen, with role 2.
			assertTrue(Hosts.pump(() -> room().getTable(0).state == 0));
			keys(KeyEvent.KEYCODE_DPAD_CENTER);
			assertTrue(onGame());
			assertEquals(2, GameController.getInstance().client.role);
			// a player is asked for the position of the running game
			assertEquals(10824, third.expect("game", 10824).getAsJsonObject("packet").getAsJsonObject("body").get("cmd").getAsInt());
		}
	}

	@Test
	public void quickSeatJoinsAWaitingPlayer() throws Exception {
		other.send("sit", "table", 4, "seat", 0, "pwd", "", "tablePwd", hex("56"));
		assertTrue(Hosts.pump(() -> room().getTable(4).locked));
		// Key 9 seeks a seat next to a waiting player, here the one at locked table 4, so the
		// seat-password pad comes up.
		keys(KeyEvent.KEYCODE_9);
		// the seat-password pad is painted after the key alone
		Bitmap pad = MessageBox.loadBitmap(a, "hall/d_password.png");
		// One screen pixel is compared with a pixel of the pad image, so the check holds only once
		// the pad has been painted.
		assertTrue(Hosts.pump(() -> TvHost.paintVisible().getPixel(460, 202) == pad.getPixel(200, 40), 20));
		keys(KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_6, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(onGame());
		assertEquals(4, GameController.getInstance().client.tableId);
		assertEquals(1, GameController.getInstance().client.seat);
	}

	@Test
	public void goToTableNumber() {
		// 8 is a digit while the pad is open
		keys(KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_8, KeyEvent.KEYCODE_DPAD_CENTER);
		// Key 7 opens the number pad, and the digits typed after it name a table counted from 1.
		// So 8 puts the cursor on index 7, and 10 puts it on index 9.
		assertEquals(7, a.roomView.cursorIndex);
		assertEquals(View.VISIBLE, a.roomView.getVisibility());
		keys(KeyEvent.KEYCODE_7, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_0, KeyEvent.KEYCODE_DPAD_CENTER);
		assertEquals(9, a.roomView.cursorIndex);
		// the last page shows the last 8 of the 12 tables
		assertEquals(4, a.roomView.scrollOffset);
	}

	@Test
	public void ownTablePasswordLocksTheTable() throws Exception {
		// Key 3 opens tabler's own table password. 55, down and OK set it before tabler sits, so
		// the table is locked once tabler does.
		keys(KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_5, KeyEvent.KEYCODE_DPAD_DOWN,
				KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(room().tablePasswordSet);
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(onGame());
		assertTrue(Hosts.pump(() -> room().getTable(0).locked));
		other.send("sit", "table", 0, "seat", 1, "pwd", hex("11"));
		// other gives a wrong seat password, and the server replies to the sit with code 0x30b.
		assertEquals(0x30b, other.expect("sit").get("code").getAsInt());
	}

	@Test
	public void namesKeyToggles() {
		boolean shown = a.roomView.showText;
		// Key 1 flips whether names are shown, and the test checks only the flip.
		keys(KeyEvent.KEYCODE_1);
		assertEquals(!shown, a.roomView.showText);
	}

	@Test
	public void menuConfirmLeavesToTheHallAndCancelStays() {
		keys(KeyEvent.KEYCODE_MENU);
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(R.id.gongneng_cancel_button).performClick();
		assertEquals("已经取消", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, a.roomView.getVisibility());
		keys(KeyEvent.KEYCODE_MENU);
		ShadowDialog.getLatestDialog().findViewById(R.id.gongneng_confirm_button).performClick();
		assertTrue(Hosts.pump(() -> GameMIDletBase.hallView.getVisibility() == View.VISIBLE));
		// Leaving clears GameController's room, so room() gives null.
		assertNull(room());
	}

	@Test
	public void backLeavesToTheHall() {
		keys(KeyEvent.KEYCODE_BACK);
		assertTrue(Hosts.pump(() -> GameMIDletBase.hallView.getVisibility() == View.VISIBLE));
		assertNull(room());
	}
}
