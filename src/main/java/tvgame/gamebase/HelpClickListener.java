package tvgame.gamebase;

import android.view.KeyEvent;
import android.view.View;

/**
 * "帮助": closes the dialog and shows the hall's help.
 */
final class HelpClickListener implements View.OnClickListener {
	final RoomSelectScreen owner;

	HelpClickListener(RoomSelectScreen owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		owner.coinDialog.cancel();
		owner.onKey(KeyEvent.KEYCODE_4);
	}
}
