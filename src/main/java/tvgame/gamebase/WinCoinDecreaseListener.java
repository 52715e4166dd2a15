/*
 * Lowers the owner's stake by 50 while it is above 500, and otherwise sets it to 500. It then
 * shows the new value on the label and copies it to GameMIDletBase.hallMode.
 */
package tvgame.gamebase;

import android.view.View;
import android.widget.TextView;

final class WinCoinDecreaseListener implements View.OnClickListener {
    final RoomView owner;
    private final TextView label;

    WinCoinDecreaseListener(RoomView owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    public void onClick(View view) {
        // For example, 600 becomes 550, while 500 or 480 becomes 500.
        if (this.owner.stakeCoins > 500) {
            this.owner.stakeCoins = this.owner.stakeCoins - 50;
        } else {
            this.owner.stakeCoins = 500;
        }
        String sb = "输赢金币：" + Integer.toString(this.owner.stakeCoins);
        label.setText(sb);
        GameMIDletBase.hallMode = this.owner.stakeCoins;
    }

}
