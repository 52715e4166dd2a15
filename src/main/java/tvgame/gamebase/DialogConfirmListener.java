package tvgame.gamebase;

import android.view.KeyEvent;
import android.view.View;

/**
 * Confirm of the table screen's "功能" menu: back to the hall, as the back key does.
 */
final class DialogConfirmListener implements View.OnClickListener {
	final TableScreen owner;

	DialogConfirmListener(TableScreen owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		owner.menuDialog.cancel();
		owner.onKey(KeyEvent.KEYCODE_BACK);
	}
}
