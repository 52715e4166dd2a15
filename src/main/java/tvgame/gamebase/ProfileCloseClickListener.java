/*
 * Click handler that cancels the owning RoomSelectScreen's profileDialog, so any view it is set on
 * dismisses that dialog.
 */
package tvgame.gamebase;

import android.view.View;

/**
 * Closes the profile dialog.
 */
final class ProfileCloseClickListener implements View.OnClickListener {
	final RoomSelectScreen owner;

	ProfileCloseClickListener(RoomSelectScreen owner) {
		this.owner = owner;
	}

	public final void onClick(View view) {
		owner.profileDialog.cancel();
	}
}
