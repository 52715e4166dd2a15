/*
 * Logs the current game status, applies the room-card settings through RoomView, then closes the
 * card settings dialog.
 */
package tvgame.gamebase;

import android.view.View;

final class RoomCardConfirmListener implements View.OnClickListener {

    public void onClick(View view) {
        System.out.println("dbg9999999999======roomCardSet=====" + GameMIDletBase.gameStatus);
        RoomView.applyRoomCard();
        RoomView.cardSetDialog.cancel();
    }
}
