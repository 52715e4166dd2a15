package com.valsaren.game.xq.board;

import android.view.View;
import android.widget.EditText;

import tvgame.core.GameController;

final class SendChatClickListener implements View.OnClickListener {

	/** Owner used to close the chat panel and dismiss the active dialog. */
	final XiangqiScreen owner;
	/** The chat input field the message text is read from. */
	private final EditText input;

	/**
	 * Sends the chat message: closes the chat panel, builds a colored
	 * [nickname]说: message line, sends it through the game controller and
	 * dismisses the active dialog.
	 */
	SendChatClickListener(final XiangqiScreen owner, final EditText input) {
		this.owner = owner;
		this.input = input;
	}

	@Override
	public final void onClick(final View v) {
		byte[] buf = new byte[8];
		owner.chatPanelVisible = false;
		final String content = "{color:FF0000}[" +
				GameController.getInstance().userName + "]" + "{/color}" + "说:" + input.getText().toString();
		GameController.getInstance().client.sendChat(buf, content);
		owner.activeDialog.cancel();
		owner.activeDialog.dismiss();
	}
}
