package tvgame.gamebase;

import android.view.View;

/**
 * Runs from the login on: while the table screen shows, it repaints it about ten times a second
 * (the screen draws into its own buffer); the game screen has its own loop.
 */
final class PollThread extends Thread {
	private final GameMIDletBase owner;
	private volatile boolean inRoom;
	private volatile boolean running = true;

	PollThread(GameMIDletBase owner) {
		super("poll");
		this.owner = owner;
		setDaemon(true);
	}

	void enterRoom() {
		inRoom = true;
	}

	void enterGame() {
		inRoom = false;
	}

	void quit() {
		running = false;
	}

	@Override
	public void run() {
		while (running) {
			TableScreen room = owner.roomView;
			if (inRoom && room != null && room.getVisibility() == View.VISIBLE) {
				room.repaintSurface();
			}
			try {
				sleep(100);
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
