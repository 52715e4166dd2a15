package tvgame.gamebase;

import android.view.View;

/**
 * "邀请": asks the game server (gameapi/invite.php) and closes the dialog.
 */
final class InviteClickListener implements View.OnClickListener {
	final RoomSelectScreen owner;

	InviteClickListener(RoomSelectScreen owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		new HallRequestThread("invite").start();
		owner.coinDialog.cancel();
	}
}
