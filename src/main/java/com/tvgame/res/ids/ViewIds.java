package com.tvgame.res.ids;

import com.valsaren.game.xq.R;

/** Views of the start-up layout. */
public final class ViewIds {
	public static final int rootLayout = R.id.rootLayout;
}
