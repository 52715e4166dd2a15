/*
 * Reads the checked pay option and checks the user's room cards, but makes no coin check and asks
 * for no seat. It records the stake and card mode in GameMIDletBase's statics. If the card check
 * passes, it starts a RoomInfoSaveTask and closes the dialog.
 */
package tvgame.gamebase;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import tvgame.core.GameController;

final class RoomPayListener implements View.OnClickListener {
    private final int roomId;
    final RoomView owner;
    private final RadioGroup group;
    private final int payMode;

    RoomPayListener(RoomView owner, int roomId, RadioGroup group, int payMode) {
        this.owner = owner;
        this.roomId = roomId;
        this.group = group;
        this.payMode = payMode;
    }

    public void onClick(View view) {

        int countFlag = GameController.getInstance().client.checkRoom(roomId);
        System.out.println("dbg555555--" + countFlag);
        int userId = Integer.parseInt(GameMIDletBase.userId);
        int gameKind = GameMIDletBase.hallView.selectedIndex;
        int _wincoin = GameController.getInstance().client.winCoin;
        String ss = "我付房卡";
        // Takes the label of the checked radio button; if none is checked it keeps the default
        // label, which gives card mode 0.
        for (int i = 0; i < group.getChildCount(); i++) {
            RadioButton rb = (RadioButton) group.getChildAt(i);
            if (rb.isChecked()) {
                ss = rb.getText().toString();
                System.out.println("dbg555555--rb---" + rb.getText());
            }
        }
        int cardNum = ss.equals("我付房卡") ? 0 : 1;
        GameMIDletBase.hallMode = this.owner.stakeCoins;
        GameMIDletBase.gameStatus = cardNum;
        int cardCoin = Integer.parseInt(GameMIDletBase.roomCards);
        // Card mode 0 needs 2 cards and mode 1 needs 1. With 1 card, mode 0 shows shortage 2 and
        // returns without saving.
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
        // The room is passed as roomId+1 and as roomId; payMode comes from the constructor, not
        // from the radio group.
        RoomInfoSaveTask gas = new RoomInfoSaveTask(userId, _wincoin, gameKind, roomId + 1, this.owner.stakeCoins, cardNum, roomId, payMode, (byte) 0);
        gas.start();
        RoomView.roomDialog.cancel();
    }
}
