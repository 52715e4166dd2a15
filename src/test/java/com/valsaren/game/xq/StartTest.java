package com.valsaren.game.xq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import stubs.Accounts;
import tvgame.gamebase.GameMIDletBase;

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

	static String status(GameClientActivity a) {
		return ((TextView) a.overlayView.findViewById(Id.coinText)).getText().toString();
	}

	@Test
	public void newUserIsRegisteredAndEndsOnTheHallWithHisBalance() {
		GameClientActivity a = hosts.start("NewUser").get();
		assertTrue(Hosts.pump(() -> onHall(a) && status(a).equals("金币:" + Accounts.START_COINS)));
		Accounts.Account account = hosts.accounts.byName("gunewuser");
		assertNotNull(account);
		assertEquals("newuser", account.nick);
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("user_record", 0);
		assertEquals(String.valueOf(account.oid), prefs.getString("userOid", ""));
		assertEquals(2, GameMIDletBase.hallView.rooms.size());
	}

	@Test
	public void savedUserStartsWithoutRegistering() {
		Accounts.Account account = hosts.accounts.register("gusaved", "123", "saved");
		RuntimeEnvironment.getApplication().getSharedPreferences("user_record", 0).edit()
				.putString("userName", "gusaved").putString("userOid", String.valueOf(account.oid))
				.putString("userPwd", "123").commit();
		GameClientActivity a = hosts.start("saved").get();
		assertTrue(Hosts.pump(() -> onHall(a) && status(a).equals("金币:" + Accounts.START_COINS)));
		assertEquals(null, hosts.accounts.byOid(String.valueOf(account.oid + 1)));
	}

	@Test
	public void wrongPasswordIsShown() {
		hosts.accounts.register("gulocked", "999", "locked");
		hosts.start("locked");
		assertTrue(Hosts.pump(() -> "用户名或密码错误!".equals(ShadowToast.getTextOfLatestToast())));
	}
}
