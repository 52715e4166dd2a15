package tvgame.gamebase;

import android.view.View;

/**
 * "更多游戏": asks the game server for its other games (gameapi/moregames.php), shows its answer
 * and closes the dialog.
 */
final class MoreGamesClickListener implements View.OnClickListener {
	final RoomSelectScreen owner;

	MoreGamesClickListener(RoomSelectScreen owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		new HallRequestThread("moregames").start();
		owner.coinDialog.cancel();
	}
}
