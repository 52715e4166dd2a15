package com.valsaren.game.xq.board;

import android.view.View;

import tvgame.gamebase.MessageBox;

final class CancelRequestListener implements View.OnClickListener {

	/** Owner used to dismiss the active dialog and show a confirm toast. */
	final XiangqiScreen owner;

	/**
	 * Dismisses the active dialog on the owner and shows the cancel
	 * confirmation toast.
	 */
	CancelRequestListener(final XiangqiScreen owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(final View v) {
		owner.activeDialog.cancel();
		owner.activeDialog.dismiss();
		MessageBox.showToast(owner.context, "\u5df2\u7ecf\u53d6\u6d88"); // "已经取消"
	}
}
