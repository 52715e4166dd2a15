/*
 * Confirm button of a room dialog. It reads the checked pay option from a radio group and records
 * the stake and card mode in GameMIDletBase's statics. It then checks the user's coins and room
 * cards, asks the client for a seat, starts a RoomInfoSaveTask and closes the dialog.
 */
package tvgame.gamebase;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import tvgame.core.GameController;

final class RoomJoinListener implements View.OnClickListener {
    final RoomView owner;
    private final int roomId;
    private final RadioGroup group;
    private final int payMode;

    RoomJoinListener(RoomView owner, int roomId, int payMode, RadioGroup group) {
        this.owner = owner;
        this.roomId = roomId;
        this.payMode = payMode;
        this.group = group;
    }

    /**
     * The seat is requested only after the coin and room-card checks pass; a shortage sends no
     * join request.
     */
    public void onClick(View view) {

        int countFlag = GameController.getInstance().client.checkRoom(roomId);
        System.out.println("dbg555555--" + countFlag);
        int _result2 = GameMIDletBase.hallView.selectedIndex;
        System.out.println("dbg555555-xx3-" + _result2);
        int userId = Integer.parseInt(GameMIDletBase.userId);
        int gameKind = GameMIDletBase.hallView.selectedIndex;
        int _wincoin = GameController.getInstance().client.winCoin;
        String ss = "我付房卡";
        // Takes the label of the checked radio button; if none is checked the default label stays
        // in place.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.isChecked()) {
                ss = rb.getText().toString();
                System.out.println("dbg555555--rb---" + rb.getText());
            }
        }
        // The default label gives card mode 0, and any other label gives 1.
        int cardNum = ss.equals("我付房卡") ? 0 : 1;
        GameMIDletBase.hallMode = this.owner.stakeCoins;
        GameMIDletBase.gameStatus = cardNum;
        // coins and roomCards are strings that must parse as integers.
        int checkCoin = Integer.parseInt(GameMIDletBase.coins);
        int cardCoin = Integer.parseInt(GameMIDletBase.roomCards);
        if (checkCoin < GameMIDletBase.hallMode) {
            RoomView.showShortage(1);
            RoomView.roomDialog.cancel();
            return;
        }
        // Card mode 0 needs at least 2 cards and mode 1 needs at least 1. With 1 card, mode 0
        // fails with shortage 2 while mode 1 passes.
        if (cardCoin < 2 && cardNum == 0) {
            RoomView.showShortage(2);
            RoomView.roomDialog.cancel();
            return;
        }
        if (cardCoin <= 0 && cardNum == 1) {
            RoomView.showShortage(2);
            RoomView.roomDialog.cancel();
            return;
        }
        // payMode 0 asks for seat 1 and payMode 1 for seat 0; any other value asks for no seat but
        // still saves.
        switch (payMode) {
            case 0:
                boolean _result = GameController.getInstance().client.joinSeat(roomId, 1);
                System.out.println("dbg555555-xx2-" + _result);
                break;
            case 1:
                boolean _result3 = GameController.getInstance().client.joinSeat(roomId, 0);
                System.out.println("dbg555555-xx2-" + _result3);
                break;
        }
        // The room is passed both as roomId+1 and as roomId, together with the stake, the card
        // mode and the pay mode.
        RoomInfoSaveTask gas = new RoomInfoSaveTask(userId, _wincoin, gameKind, roomId + 1, this.owner.stakeCoins, cardNum, roomId, payMode, (byte) 0);
        gas.start();
        RoomView.roomDialog.cancel();
    }
}
