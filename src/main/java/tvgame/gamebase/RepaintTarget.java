package tvgame.gamebase;

import android.content.Context;

import tvgame.core.PlayerInfo;
import tvgame.net.Packet;

/**
 * The game view as GameMIDletBase and the GameHandler forwarders see it: a GameView painted by a
 * GameLoopThread while it is shown, told the game server's events.
 */
public abstract class RepaintTarget extends GameView {
	private GameLoopThread loop;

	public RepaintTarget(Context context, GameMIDletBase game) {
		super(context, game);
	}

	public void repaintSurface() {
		repaint();
	}

	/** The view is shown: take the keys and paint it about 12 times a second. */
	public void onShow() {
		requestFocus();
		if (loop == null) {
			loop = new GameLoopThread(this);
			loop.start();
		}
	}

	/** The view goes away: stop painting it. */
	public void update() {
		if (loop != null) {
			loop.stopLoop();
			loop = null;
		}
	}

	/** Back at the table screen: the game view starts afresh. */
	public abstract void restart();

	public abstract void handleEvent(int seat);

	public abstract void handleEventData(int seat, int[] scores);

	public abstract void handlePacket(int seat, byte[][] ids, int[] scores, byte[][] money);

	public abstract void handleGameMessage(Packet packet);

	public abstract void handleSeats(PlayerInfo from, PlayerInfo to, String text);

	public abstract void handleBatch(byte[][] ids, int[] scores, int[] wins, int[] losses, int[] draws, byte[][] money);

	public abstract void onGameStart();

	public abstract void onGamePause();

	public abstract void onGameResume();

	public abstract void onGameStop();

	public abstract void onGameTick();

	public abstract void onGameExit();

	public abstract void onGameRefresh();

	public abstract void onGameClose();

	public abstract void onClientClosed();

	public abstract void onConnectionFailed();
}
