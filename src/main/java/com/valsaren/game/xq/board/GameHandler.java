package com.valsaren.game.xq.board;

import android.os.Handler;
import android.os.Message;

import tvgame.gamebase.MessageBox;

final class GameHandler extends Handler {

	/** Screen whose activity shows the messages. */
	final XiangqiScreen owner;

	GameHandler(final XiangqiScreen owner) {
		this.owner = owner;
	}

	/**
	 * Shows a toast when the player tries a move that leaves the own king in
	 * check; other messages are ignored.
	 */
	@Override
	public final void handleMessage(final Message msg) {

		switch (msg.what) {

		case 70000 :
			MessageBox.showToast(owner.activity, 
					"\u4f60\u5df2\u7ecf\u88ab\u5c06\u519b\u5566\uff0c\u4e0d\u80fd\u8d70\u8fd9\u4e00\u6b65\u68cb\uff01"); // 你已经被将军啦，不能走这一步棋！
			break;

		default :
			break;
		}
	}

}
