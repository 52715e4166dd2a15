/*
 * Shows the cancellation toast through the owner's midlet, then closes the owning HallView's page
 * dialog.
 */
package tvgame.gamebase;

import android.view.View;

final class SecondDialogCancelListener implements View.OnClickListener{
	final HallView owner;
	SecondDialogCancelListener(HallView panel) {
		owner=panel;
	}
	public final void onClick(View view) {
		MessageBox.showToast(owner.midlet, "已经取消");
		owner.pageDialog.cancel();

	}

}
