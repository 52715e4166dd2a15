/*
 * Cancel button of the dialog that RoomCardHandler builds: shows the cancellation toast, then
 * cancels RoomView's shared room dialog.
 */
package tvgame.gamebase;

import android.view.View;

final class RoomCancelListener implements View.OnClickListener {
    final RoomCardHandler owner;

    RoomCancelListener(RoomCardHandler owner) {
        this.owner = owner;
    }

    public void onClick(View view) {
        MessageBox.showToast(RoomView.context, "已经取消");
        RoomView.roomDialog.cancel();
    }

}
