/*
 * Exercises the hall for a user started by Hosts.startOnHall: group and room lists, entering rooms
 * by key, password and coin limits, touches, help, and the coin, profile and settings dialogs.
 * Each key sent through keys is followed by one pump round so the main looper and painting catch
 * up before the next key. press acts on the latest shown dialog, so it always hits whichever
 * dialog opened last. Balances and the oid come from the account guhally, the hall user with the
 * gu prefix.
 */
package com.valsaren.game.xq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Accounts;
import tvgame.core.GameController;
import tvgame.core.RoomGroup;
import tvgame.gamebase.GameMIDletBase;
import tvgame.gamebase.RoomSelectScreen;
import tvgame.gamebase.TvHost;

/** J6-J9: the hall, its rooms, the password pad and the hall dialogs. */
@RunWith(RobolectricTestRunner.class)
public class HallTest {
	Hosts hosts;
	GameClientActivity a;

	@Before
	public void setUp() throws Exception {
		hosts = new Hosts();
		a = hosts.startOnHall("hally");
	}

	@After
	public void tearDown() throws Exception {
		hosts.close();
	}

	void keys(int... codes) {
		for (int code : codes) {
			TvHost.press(a, code);
			// The condition is already true, so pump runs exactly one round: about 100 ms of
			// looper time and one paint.
			Hosts.pump(() -> true);
		}
	}

	boolean onTables(String room) {
		// room stays null until a room is entered, so it is checked before its name is compared.
		return a.roomView.getVisibility() == View.VISIBLE && GameController.getInstance().room != null
				&& GameController.getInstance().room.name.equals(room);
	}

	boolean toast(String text) {
		return Hosts.pump(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	Accounts.Account me() {
		return hosts.accounts.byName("guhally");
	}

	void press(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
		Hosts.pump(() -> true);
	}

	@Test
	public void hallListsGroupsAndEntersARoom() {
		assertEquals("休闲区", ((RoomGroup) GameMIDletBase.hallView.rooms.elementAt(0)).name);
		assertEquals("练习区", ((RoomGroup) GameMIDletBase.hallView.rooms.elementAt(1)).name);
		keys(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(GameMIDletBase.hallView.inRoomView);
		assertEquals(4, ((RoomGroup) GameMIDletBase.hallView.rooms.elementAt(0)).rooms.size());
		keys(KeyEvent.KEYCODE_DPAD_CENTER);
		// Twelve tables are more than one 4 by 2 page of the table screen.
		assertTrue(Hosts.pump(() -> onTables("新手房")));
		assertEquals(12, GameController.getInstance().room.tables.size());
	}

	@Test
	public void passwordRoomRefusesAWrongPasswordAndAdmitsTheRightOne() {
		// Three downs from the first room reach the fourth room of the first group, the one asking
		// for a password.
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
				KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Hosts.pump(() -> a.passwordPad.isActive()));
		// Typing 11 and confirming with down then center is refused and room stays null; 1234 is
		// then admitted.
		keys(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(toast("房间密码错误,进入房间失败!"));
		assertNull(GameController.getInstance().room);
		keys(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Hosts.pump(() -> a.passwordPad.isActive()));
		keys(KeyEvent.KEYCODE_1, KeyEvent.KEYCODE_2, KeyEvent.KEYCODE_3, KeyEvent.KEYCODE_4, KeyEvent.KEYCODE_DPAD_DOWN,
				KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Hosts.pump(() -> onTables("密码房")));
	}

	@Test
	public void coinLimitRefusesAPoorUser() {
		// Two downs reach the third room, which asks for 3000 coins, more than a new user's
		// balance.
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
				KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(toast("对不起，你的金币不足3000，不能进入该房间。请点击获得金币来签到获得到金币或者充值"));
		assertNull(GameController.getInstance().room);
	}

	/** Touching a group opens it on its first page, whatever group was open before. */
	@Test
	public void touchedGroupsOpenOnTheirFirstPage() {
		RoomSelectScreen hall = (RoomSelectScreen) GameMIDletBase.hallView;
		// before the groups arrive, touches on the list and paging keys find nothing to act on
		java.util.Vector groups = hall.rooms;
		// Mimics the hall before its groups arrive; the touch and paging keys must then do
		// nothing, and after the list is put back the pump waits for the first group to be
		// selected again.
		hall.rooms = null;
		hall.selectedGroup = -1;
		hall.onPointerEvent(0, 400, 370);
		keys(KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT);
		hall.rooms = groups;
		Hosts.pump(() -> hall.selectedGroup == 0);
		// 练习区 has one room, 休闲区 four: after the first, the second still shows all four
		hall.onPointerEvent(0, 400, 424);
		assertTrue(hall.inRoomView);
		hall.onPointerEvent(0, 1100, 660);
		assertFalse(hall.inRoomView);
		hall.onPointerEvent(0, 400, 370);
		// The expected 5 is the four rooms at 0 to 3 plus the two rows at 4 and 5, so it proves
		// the list still holds the four rooms after the group with one room was opened first.
		keys(KeyEvent.KEYCODE_DPAD_UP);
		// up from the first room wraps to the last of the two rows after the four rooms
		assertEquals(5, hall.cursor);
	}

	@Test
	public void bestRoomKeyEntersARoom() {
		// Key 9 picks a room itself; the test only checks that some room was entered.
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_9);
		assertTrue(Hosts.pump(() -> a.roomView.getVisibility() == View.VISIBLE && GameController.getInstance().room != null));
	}

	@Test
	public void backAndExitKeys() {
		// Back leaves the room list for the group list; from there key 8 finishes the activity.
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_BACK);
		assertFalse(GameMIDletBase.hallView.inRoomView);
		keys(KeyEvent.KEYCODE_8);
		assertTrue(a.isFinishing());
	}

	@Test
	public void helpOverlayToggles() {
		keys(KeyEvent.KEYCODE_4);
		// while help shows, other keys are swallowed
		keys(KeyEvent.KEYCODE_DPAD_CENTER);
		assertFalse(GameMIDletBase.hallView.inRoomView);
		// The first center only closed the help overlay, so this second one is what opens the
		// group.
		keys(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(GameMIDletBase.hallView.inRoomView);
	}

	/** The coin dialog is the first row after the four rooms; the cursor stays on it. */
	void openCoinDialog() {
		if (!GameMIDletBase.hallView.inRoomView) {
			// From the group list the first group is opened and the cursor moved up twice onto the
			// coin row; when a dialog closes the cursor is still on that row, so later calls only
			// press center.
			keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP);
		}
		keys(KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void coinDialogButtons() {
		openCoinDialog();
		press(R.id.btn_sign);
		// Signing changes the account's balance and the coin text must follow; SignClickListener
		// also cancels the dialog.
		assertTrue(Hosts.pump(() -> me().coins != Accounts.START_COINS && StartTest.status(a).equals("金币:" + me().coins)));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		openCoinDialog();
		press(R.id.btn_lottery);
		assertTrue(toast("你还未达到抽奖条件!"));
		openCoinDialog();
		// Invite is only checked for a new toast, whatever its text.
		assertTrue(answered(R.id.btn_invite));
		int coins = me().coins;
		openCoinDialog();
		// With billingPaid false the charge ends in a failed order and the balance stays as it
		// was.
		press(R.id.btn_charge);
		assertTrue(toast("订购失败"));
		assertEquals(coins, me().coins);
		openCoinDialog();
		press(R.id.btn_help);
		keys(KeyEvent.KEYCODE_DPAD_DOWN);
		assertTrue(GameMIDletBase.hallView.inRoomView);
	}

	/** Presses a dialog button whose answer is shown as a toast. */
	boolean answered(int id) {
		// Counting toasts before the press lets a new toast count even when its text matches an
		// earlier one.
		int toasts = ShadowToast.shownToastCount();
		press(id);
		return Hosts.pump(() -> ShadowToast.shownToastCount() > toasts);
	}

	@Test
	public void profileDialogShowsMyInfoAndCloses() {
		// Center opens the first group, one up wraps the cursor to index 5, and center there opens
		// the profile dialog.
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_CENTER);
		Dialog d = ShadowDialog.getLatestDialog();
		WebView web = d.findViewById(R.id.home_wv);
		assertEquals(GameMIDletBase.serverUrl + "/gameapi/myinfo.php?oid=" + me().oid + "&gemetype=1",
				Shadows.shadowOf(web).getLastLoadedUrl());
		// btn_close runs ProfileCloseClickListener, which cancels this dialog.
		press(R.id.btn_close);
		assertFalse(d.isShowing());
	}

	@Test
	public void settingsDialogSwitchesAccountAndShowsMoreGames() {
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_MENU);
		assertTrue(answered(R.id.btn_more_games));
		keys(KeyEvent.KEYCODE_MENU);
		// Switching clears user_record and logs in again, so the check below waits until userOid
		// is saved anew and the loading dialog is gone.
		press(R.id.btn_switch_account);
		assertTrue(toast("正在登录"));
		// back in a working hall: the account saved again, the list there, the loading dialog gone
		assertTrue(Hosts.pump(() -> !RuntimeEnvironment.getApplication().getSharedPreferences("user_record", 0)
				.getString("userOid", "").isEmpty() && StartTest.onHall(a) && !StartTest.loading()));
		// Two centers enter the first group and its first room, showing the hall works after the
		// new login.
		keys(KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_CENTER);
		assertTrue(Hosts.pump(() -> a.roomView.getVisibility() == View.VISIBLE));
	}
}
