package tvgame.gamebase;

import android.view.View;

/**
 * "充值": orders 1000 coins through the SDK; a placed order brings the order dialog (120000).
 */
final class ChargeClickListener implements View.OnClickListener {
	final RoomSelectScreen owner;

	ChargeClickListener(RoomSelectScreen owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		GameMIDletBase.coinAmount = 1000;
		GameMIDletBase.orderProduct("", "coin1000", GameMIDletBase.userOid + "," + GameMIDletBase.coinAmount);
		owner.coinDialog.cancel();
	}
}
