package tvgame.gamebase;

import android.view.View;

final class DialogCancelListener implements View.OnClickListener{
	final TableScreen owner;
	DialogCancelListener(TableScreen panel) {
		owner=panel;
	}
	/**
	 * Shows the cancel toast, then closes the table screen's menu dialog.
	 */
	public final void onClick(View view) {
		MessageBox.showToast(owner.midlet, "已经取消");
		owner.menuDialog.cancel();

	}

}
