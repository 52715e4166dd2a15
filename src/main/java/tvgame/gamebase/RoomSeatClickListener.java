/*
 * Confirm button of the room-card dialog. It checks coins in the coin hall only, and room cards
 * only for pay mode "1", then asks the client for a seat. A false reply calls RoomView.takeSeat
 * and a true reply shows the toast about the owner leaving. The dialog closes in either case.
 */
package tvgame.gamebase;

import android.view.View;
import tvgame.core.GameController;

final class RoomSeatClickListener implements View.OnClickListener {
    private final int roomId;
    private final int seatType;
    final RoomCardHandler owner;
    private final String cardPayModeText;

    RoomSeatClickListener(RoomCardHandler owner, String cardPayModeText, int seatType, int roomId) {
        this.owner = owner;
        this.cardPayModeText = cardPayModeText;
        this.seatType = seatType;
        this.roomId = roomId;
    }

    public void onClick(View view) {

        boolean success = false;
        System.out.println("dbg9999999999======roomCardSet=====" + GameMIDletBase.gameStatus);
        int userCoin = Integer.parseInt(GameMIDletBase.coins);
        int userCard = Integer.parseInt(GameMIDletBase.roomCards);

        // Compares against the stake that RoomCardHandler stored in hallMode.
        if (userCoin < GameMIDletBase.hallMode && GameMIDletBase.hallView.selectedIndex == RoomView.coinHallIndex) {
            RoomView.showShortage(1);
            RoomView.roomDialog.cancel();
            return;
        }
        // Pay mode "0" skips the card check here.
        if (userCard <= 0 && "1".equals(cardPayModeText)) {
            RoomView.showShortage(2);
            RoomView.roomDialog.cancel();
            return;
        }
        // seatType 0 asks for seat 1 and seatType 1 for seat 0. Any other value leaves success
        // false, so it goes to takeSeat.
        switch (seatType) {
            case 0:
                success = GameController.getInstance().client.joinSeat(this.roomId, 1);
                System.out.println("dbg555555-HasroomOwer-" + success);
                break;
            case 1:
                success = GameController.getInstance().client.joinSeat(this.roomId, 0);
                System.out.println("dbg555555-HasroomOwer-" + success);
                break;
        }
        if (!success) {
            RoomView.takeSeat(this.roomId, seatType);
        } else {
            MessageBox.showToast(RoomView.context, "你好，房主离开了，请重新选择座位吧。");
        }
        RoomView.roomDialog.cancel();
    }
}
