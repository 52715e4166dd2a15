/*
 * Click handler that submits the pending order through the midlet and then cancels the order
 * dialog.
 */
package tvgame.gamebase;

final class CancelClickListener implements android.view.View.OnClickListener {
	final GameMIDletBase midlet;

	CancelClickListener(final GameMIDletBase midlet) {
		this.midlet = midlet;
	}

	@Override
	public final void onClick(android.view.View v) {
		midlet.submitOrder();
		midlet.orderDialog.cancel();

	}

}
