package tvgame.gamebase;

import android.view.View;

/**
 * "签到": asks the game server (gameapi/sign.php) and closes the dialog.
 */
final class SignClickListener implements View.OnClickListener {
	final RoomSelectScreen owner;

	SignClickListener(RoomSelectScreen owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		new HallRequestThread("sign").start();
		owner.coinDialog.cancel();
	}
}
