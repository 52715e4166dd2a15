package tvgame.gamebase;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener{
	final HallView owner;
	DialogCancelListener(HallView panel) {
		owner=panel;
	}
	/**
	 * Shows the cancel toast, then closes the owning view's hall dialog.
	 */
	public final void onClick(View view) {
		MessageBox.showToast(owner.midlet, "已经取消");
		owner.hallDialog.cancel();

	}

}
