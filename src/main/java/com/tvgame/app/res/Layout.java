/*
 * Re-exports generated layout ids from R for GameMIDletBase's code.
 */
package com.tvgame.app.res;

import com.valsaren.game.xq.R;

/** Layouts of GameMIDletBase. */
public final class Layout {
	public static final int main = R.layout.main;
	public static final int statusBar = R.layout.status_bar;
	public static final int orderConfirm = R.layout.order_confirm;
}
