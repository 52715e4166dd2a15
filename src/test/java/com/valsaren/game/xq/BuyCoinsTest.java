/*
 * Checks buying coins from the hall: keys open the coin dialog, its charge button leads to an
 * order dialog offering 1000 coins, and the order is either confirmed or cancelled.
 * SdkServer.billingPaid is set true before each order so billing reports payment, and tearDown
 * resets it and closes every server through Hosts. Balances are read both from the account record
 * of gubuyer and from the coin text on screen.
 */
package com.valsaren.game.xq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tvgame.gamebase.TvHost;
import stubs.Accounts;
import stubs.SdkServer;

/** J10: buying coins through the SDK's billing. */
@RunWith(RobolectricTestRunner.class)
public class BuyCoinsTest {
	Hosts hosts;
	GameClientActivity a;

	@Before
	public void setUp() throws Exception {
		hosts = new Hosts();
		a = hosts.startOnHall("buyer");
	}

	@After
	public void tearDown() throws Exception {
		SdkServer.billingPaid = false;
		hosts.close();
	}

	/** Presses "充值" in the coin dialog and waits for the order dialog. */
	Dialog orderDialog() {
		// Center enters the first group, two ups wrap the cursor onto the coin-dialog row, and the
		// last center opens the coin dialog.
		for (int code : new int[] { KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_DPAD_UP,
				KeyEvent.KEYCODE_DPAD_CENTER }) {
			TvHost.press(a, code);
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_charge).performClick();
		// The order dialog appears only once the order info has arrived, so this waits for its
		// orderInfo view rather than looking at once.
		assertTrue(Hosts.pump(() -> ShadowDialog.getLatestDialog().findViewById(R.id.orderInfo) != null));
		Dialog d = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) d.findViewById(R.id.orderInfo)).getText().toString().contains("获得：1000金币"));
		return d;
	}

	@Test
	public void paidOrderIsConfirmedAndCreditedOnce() {
		SdkServer.billingPaid = true;
		Dialog d = orderDialog();
		d.findViewById(R.id.confirmButton).performClick();
		assertFalse(d.isShowing());
		// The credit must equal START_COINS plus exactly 1000 both in the account and on screen,
		// so crediting the same order twice would fail.
		assertTrue(Hosts.pump(() -> "订单完成".equals(ShadowToast.getTextOfLatestToast())));
		assertEquals(Accounts.START_COINS + 1000, hosts.accounts.byName("gubuyer").coins);
		assertEquals("金币:" + (Accounts.START_COINS + 1000), StartTest.status(a));
	}

	@Test
	public void cancellingTheOrderDialogCancels() {
		SdkServer.billingPaid = true;
		Dialog d = orderDialog();
		d.findViewById(R.id.cancelButton).performClick();
		assertFalse(d.isShowing());
		assertEquals("已经取消", ShadowToast.getTextOfLatestToast());
		// The condition is never true, so all ten rounds of about 150 ms run, giving any late
		// credit time to land before the balance is checked unchanged.
		Hosts.pump(() -> false, 10);
		assertEquals(Accounts.START_COINS, hosts.accounts.byName("gubuyer").coins);
	}
}
