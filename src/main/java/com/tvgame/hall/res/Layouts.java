/*
 * Re-exports the hall dialogs' generated layout ids from R under the same names.
 */
package com.tvgame.hall.res;

import com.valsaren.game.xq.R;

/** Layouts of the hall's dialogs. */
public final class Layouts {
	public static final int dialog_coin = R.layout.dialog_coin;
	public static final int dialog_profile = R.layout.dialog_profile;
	public static final int dialog_settings = R.layout.dialog_settings;
}
