package tvgame.gamebase;

import android.view.View;

/**
 * "商城": coins are what the shop sells, so it buys them as the charge button does.
 */
final class GotoShopClickListener implements View.OnClickListener {
	final RoomSelectScreen owner;

	GotoShopClickListener(RoomSelectScreen owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		new ChargeClickListener(owner).onClick(view);
	}
}
