/*
 * Shows the cancellation toast, then closes RoomView's static room-card settings dialog.
 */
package tvgame.gamebase;

import android.view.View;

final class RoomCardCancelListener implements View.OnClickListener {

    public void onClick(View view) {
        MessageBox.showToast(RoomView.context, "已经取消");
        RoomView.cardSetDialog.cancel();
    }
}
