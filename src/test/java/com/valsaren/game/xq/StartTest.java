/*
 * Follows the client from launch to the hall for a new TV user, for a user saved in preferences,
 * and for an existing account it cannot log into. Each test gets fresh servers through Hosts and
 * starts the activity as a TV user. onHall, loading and status read the hall view, any showing
 * LoadingDialog and the coin text, and the other hall tests use them as well. A new TV user
 * becomes an account named with the gu prefix whose oid is saved under userOid in the user_record
 * preferences.
 */
package com.valsaren.game.xq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.tvgame.app.res.Id;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import stubs.Accounts;
import tvgame.gamebase.GameMIDletBase;
import tvgame.gamebase.RoomSelectScreen;
import tvgame.ui.LoadingDialog;

/** J1-J5, J15: from the start to the hall. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	Hosts hosts;

	@Before
	public void setUp() throws Exception {
		hosts = new Hosts();
	}

	@After
	public void tearDown() throws Exception {
		hosts.close();
	}

	static boolean onHall(GameClientActivity a) {
		return GameMIDletBase.hallView != null && GameMIDletBase.hallView.getVisibility() == View.VISIBLE
				&& GameMIDletBase.hallView.rooms != null && GameMIDletBase.hallView.rooms.size() > 0;
	}

	/** The loading dialog shows. */
	static boolean loading() {
		// Every dialog shown so far is scanned, since a later dialog may have taken the loading
		// dialog's place as the latest one.
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d instanceof LoadingDialog && d.isShowing()) {
				return true;
			}
		}
		return false;
	}

	static String status(GameClientActivity a) {
		return ((TextView) a.overlayView.findViewById(Id.coinText)).getText().toString();
	}

	@Test
	public void newUserIsRegisteredAndEndsOnTheHallWithHisBalance() {
		GameClientActivity a = hosts.start("李雷").get();
		// Holds only when the hall lists groups and the coin text shows the starting balance, so
		// registration and the balance request have both finished.
		assertTrue(Hosts.pump(() -> onHall(a) && status(a).equals("金币:" + Accounts.START_COINS)));
		Accounts.Account account = hosts.accounts.byName("gu李雷");
		assertNotNull(account);
		assertEquals("李雷", account.nick);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_record", 0);
		assertEquals(String.valueOf(account.oid), prefs.getString("userOid", ""));
		// The hall opens on the group list, which holds two groups.
		assertEquals(2, GameMIDletBase.hallView.rooms.size());
	}

	@Test
	public void savedUserStartsWithoutRegistering() {
		Accounts.Account account = hosts.accounts.register("gusaved", "123", "saved");
		RuntimeEnvironment.getApplication().getSharedPreferences("user_record", 0).edit()
				.putString("userName", "gusaved").putString("userOid", String.valueOf(account.oid))
				.putString("userPwd", "123").commit();
		// Name, oid and password are saved before the start, so the client logs in with them
		// instead of registering.
		GameClientActivity a = hosts.start("saved").get();
		assertTrue(Hosts.pump(() -> onHall(a) && status(a).equals("金币:" + Accounts.START_COINS)));
		RoomSelectScreen hall = GameMIDletBase.hallView;
		// the start runs once: the loading dialog goes, and past the saved-user task's 3 s the hall
		// is the same, with no dialog left
		assertTrue(Hosts.pump(() -> !loading()));
		// Thirty rounds, about 4.5 s, run past the saved-user task's 3 s; the hall object must
		// still be the same one.
		Hosts.pump(() -> false, 30);
		assertSame(hall, GameMIDletBase.hallView);
		assertFalse(loading());
		// No account exists at the next oid, so the saved login did not register a second account.
		assertEquals(null, hosts.accounts.byOid(String.valueOf(account.oid + 1)));
	}

	@Test
	public void wrongPasswordIsShown() {
		// The account gulocked exists with password 999 and nothing is saved, so starting as that
		// TV user must show the wrong-password message as a toast.
		hosts.accounts.register("gulocked", "999", "locked");
		hosts.start("locked");
		assertTrue(Hosts.pump(() -> "用户名或密码错误!".equals(ShadowToast.getTextOfLatestToast())));
	}
}
