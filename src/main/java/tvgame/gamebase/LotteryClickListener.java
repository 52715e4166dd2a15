package tvgame.gamebase;

import android.view.View;

/**
 * "抽奖": asks the game server (gameapi/lottery.php) and closes the dialog.
 */
final class LotteryClickListener implements View.OnClickListener {
	final RoomSelectScreen owner;

	LotteryClickListener(RoomSelectScreen owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		new HallRequestThread("lottery").start();
		owner.coinDialog.cancel();
	}
}
