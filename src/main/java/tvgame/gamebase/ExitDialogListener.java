/*
 * When clicked, releases the game's views through GameMIDletBase, then closes the owning
 * HallView's page dialog.
 */
package tvgame.gamebase;

import android.view.View;

final class ExitDialogListener implements View.OnClickListener{
	final HallView owner;
	ExitDialogListener(HallView panel) {
		owner=panel;
	}
	public final void onClick(View view) {
		GameMIDletBase.releaseViews();
		owner.pageDialog.cancel();

	}

}
