package com.valsaren.game.xq.board;

import android.view.View;

import tvgame.core.GameController;

final class ExitClickListener implements View.OnClickListener {

	/** Owner used to dismiss dialogs and exit the game. */
	final XiangqiScreen owner;

	/**
	 * Closes the active dialog, disconnects the session through the game
	 * controller and exits the game.
	 */
	ExitClickListener(final XiangqiScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {

		owner.activeDialog.cancel();
		owner.activeDialog.dismiss();
		GameController.getInstance().client.disconnect();
		owner.activity.destroy();

	}

}
