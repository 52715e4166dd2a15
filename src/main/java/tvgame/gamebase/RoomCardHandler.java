/*
 * Builds and shows the room-card confirmation dialog on this handler's thread. It does this when
 * it receives message 1 whose obj is a list of four strings: stake coins, card pay mode, room id
 * and seat type. It fills RoomView's shared dialog view, text views and roomDialog fields. It
 * stores the stake and the pay mode in GameMIDletBase's static hallMode and gameStatus, which the
 * confirm listener reads later. The confirm button goes to RoomSeatClickListener and the cancel
 * button to RoomCancelListener.
 */
package tvgame.gamebase;

import android.app.AlertDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.TextView;

import com.game.tv.hall.R;

import java.util.List;

final class RoomCardHandler extends Handler {
    @Override
    @SuppressWarnings("unchecked")
    public void handleMessage(Message msg) {
        // Any other message code is ignored.
        if (msg.what != 1) {
            return;
        }
        // All four entries must be present, and entries 0, 2 and 3 must parse as integers, or the
        // exception escapes the handler.
        List<String> params = (List<String>) msg.obj;
        final String totalCoin = params.get(0);
        final String cardPayModeText = params.get(1);
        final int roomId = Integer.parseInt(params.get(2));
        final String seatTypeText = params.get(3);
        final int seatType = Integer.parseInt(seatTypeText);

        LayoutInflater inflater = LayoutInflater.from(RoomView.context);
        RoomView.dialogView = inflater.inflate(R.layout.room_card_dialog, null);

        final Button confirmButton = (Button) RoomView.dialogView.findViewById(R.id.btn_confirm);
        final Button cancelButton = (Button) RoomView.dialogView.findViewById(R.id.btn_cancel);

        // Pay mode "0" is shown as owner pays; any other value, such as "1", is shown as split in
        // half.
        String cardPayDescription = "0".equals(cardPayModeText) ? "房主付" : "各付一半";
        System.out.println("dbg9999999999======roomCardSet=====" + cardPayModeText);

        RoomView.cardInfoText = (TextView) RoomView.dialogView.findViewById(R.id.text_card_info);
        RoomView.coinInfoText = (TextView) RoomView.dialogView.findViewById(R.id.text_coin_info);
        RoomView.coinInfoText.setText("");
        // Only the coin hall also shows the stake amount.
        if (GameMIDletBase.hallView.selectedIndex == RoomView.coinHallIndex) {
            RoomView.cardInfoText.setText("房卡:" + cardPayDescription + "，输赢金币：" + totalCoin);
        } else {
            RoomView.cardInfoText.setText("房卡:" + cardPayDescription + "。");
        }
        GameMIDletBase.hallMode = Integer.parseInt(totalCoin);
        GameMIDletBase.gameStatus = Integer.parseInt(cardPayModeText);

        RoomView.roomDialog = new AlertDialog.Builder(RoomView.context).setView(RoomView.dialogView).create();
        RoomView.roomDialog.show();
        // Focus goes to confirm after show, so a remote's center key confirms by default.
        confirmButton.setFocusable(true);
        confirmButton.setFocusableInTouchMode(true);
        confirmButton.requestFocus();
        confirmButton.requestFocusFromTouch();
        int hallIndex = GameMIDletBase.hallView.selectedIndex;
        confirmButton.setOnClickListener(
                new RoomSeatClickListener(this, cardPayModeText, seatType, roomId));
        cancelButton.setOnClickListener(new RoomCancelListener(this));
    }

}
