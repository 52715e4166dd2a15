/*
 * Runnable form of showing the static start dialog. run reads only GameMIDletBase.startDialog and
 * never uses the stored game.
 */
package tvgame.gamebase;

/**
 * Shows the game's start dialog.
 */
final class ShowGameDialogTask implements Runnable {
	final GameMIDletBase game;

	ShowGameDialogTask(GameMIDletBase game) {
		this.game = game;
	}

	@Override
	public final void run() {
		GameMIDletBase.startDialog.show();
	}
}
