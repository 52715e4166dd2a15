/*
 * Runs the owning RoomView's confirmation step first, then cancels RoomView's shared static room
 * dialog.
 */
package tvgame.gamebase;

import android.view.View;

final class ConfirmRoomListener implements View.OnClickListener {
    final RoomView owner;

    ConfirmRoomListener(RoomView owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        owner.onDialogConfirmed();
        RoomView.roomDialog.cancel();
    }

}
