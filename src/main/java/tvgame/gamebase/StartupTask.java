/*
 * Calls initSession, loadImages, initViews and initConnection on the owner, in that order.
 */
package tvgame.gamebase;

final class StartupTask implements Runnable {
	final GameMIDletBase owner;

	StartupTask(GameMIDletBase owner) {
		this.owner = owner;
	}

	public final void run() {
		this.owner.initSession();
		this.owner.loadImages();
		this.owner.initViews();
		this.owner.initConnection();
	}
}
