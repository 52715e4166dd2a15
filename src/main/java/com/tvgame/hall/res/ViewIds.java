/*
 * Re-exports the generated ids of the hall dialogs' views from R under the same names, so hall
 * code looks up its buttons and other views through this class and not through R directly.
 */
package com.tvgame.hall.res;

import com.valsaren.game.xq.R;

/** Views of the hall's dialogs. */
public final class ViewIds {
	public static final int btn_goto_shop = R.id.btn_goto_shop;
	public static final int btn_sign = R.id.btn_sign;
	public static final int btn_help = R.id.btn_help;
	public static final int btn_charge = R.id.btn_charge;
	public static final int btn_lottery = R.id.btn_lottery;
	public static final int btn_invite = R.id.btn_invite;
	public static final int btn_close = R.id.btn_close;
	public static final int home_wv = R.id.home_wv;
	public static final int btn_switch_account = R.id.btn_switch_account;
	public static final int btn_more_games = R.id.btn_more_games;
}
