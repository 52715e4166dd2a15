/*
 * Android Handler owned by the game: message code 70000 shows a toast on the owner's activity
 * refusing the move because the player is in check, and other codes are ignored.
 */
package com.valsaren.game.xq.chess;

import android.os.Handler;
import android.os.Message;

import tvgame.gamebase.MessageBox;

final class CaptureMessageHandler extends Handler {
    final XiangqiGame owner;

    CaptureMessageHandler(XiangqiGame chessGame) {
        this.owner = chessGame;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch(msg.what) {
            case 70000:
                MessageBox.showToast(this.owner.activity, "你已经被将军啦，不能走这一步棋！");
            default:
                break;
        }
    }
}
