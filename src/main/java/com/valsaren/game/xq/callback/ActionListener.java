package com.valsaren.game.xq.callback;

/**
 * Told when a button of the game screen's dialogs is pressed.
 */
public interface ActionListener {
	void onAction();
}
