/*
 * Raises the owner's stake by 50 while it is below 1000, and otherwise sets it to 1000. It then
 * shows the new value on the label and copies it to GameMIDletBase.hallMode.
 */
package tvgame.gamebase;

import android.view.View;
import android.widget.TextView;

final class WinCoinIncreaseListener implements View.OnClickListener {
    final RoomView owner;
    private final TextView label;

    WinCoinIncreaseListener(RoomView owner, TextView label) {
        this.owner = owner;
        this.label = label;
    }

    public void onClick(View view) {
        // For example, 700 becomes 750, while 1000 or 1020 becomes 1000.
        if (this.owner.stakeCoins < 1000) {
            this.owner.stakeCoins = this.owner.stakeCoins + 50;
        } else {
            this.owner.stakeCoins = 1000;
        }
        String sb = "输赢金币：" + Integer.toString(this.owner.stakeCoins);
        label.setText(sb);
        GameMIDletBase.hallMode = this.owner.stakeCoins;
    }

}
