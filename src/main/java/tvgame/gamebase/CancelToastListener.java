/*
 * Click handler that shows a cancellation toast and closes the midlet's order dialog without
 * submitting anything.
 */
package tvgame.gamebase;

final class CancelToastListener implements android.view.View.OnClickListener {
	final GameMIDletBase midlet;

	CancelToastListener(final GameMIDletBase midlet) {
		this.midlet = midlet;
	}

	@Override
	public final void onClick(android.view.View v) {
		MessageBox.showToast(midlet.activity, "已经取消");
		midlet.orderDialog.cancel();
	}
}
