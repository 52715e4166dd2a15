/*
 * Re-exports generated view ids from R as constants, so the game code names them through this
 * class.
 */
package com.tvgame.app.res;

import com.valsaren.game.xq.R;

/** Views of GameMIDletBase's layouts. */
public final class Id {
	public static final int coinText = R.id.coinText;
	public static final int cancelButton = R.id.cancelButton;
	public static final int confirmButton = R.id.confirmButton;
	public static final int orderInfo = R.id.orderInfo;
}
