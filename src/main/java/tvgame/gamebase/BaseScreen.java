package tvgame.gamebase;

import android.content.Context;
import android.view.KeyEvent;

import tvgame.core.PlayerInfo;
import tvgame.net.Packet;

/**
 * Base of a game screen: the game server's events under the screen's callback names, drawing
 * through paintScreen and keys through onKeyPressed.
 */
public abstract class BaseScreen extends GameScreen {
	/** The activity the screen belongs to. */
	public GameMIDletBase app;
	public GameMIDletBase activity;
	public Context context;

	public BaseScreen(Context context, GameMIDletBase game) {
		super(context, game);
		this.context = context;
		this.app = game;
		this.activity = game;
	}

	protected abstract void paintScreen(Canvas2 g);

	public abstract boolean onKeyPressed(int keyCode, KeyEvent event);

	@Override
	protected final void onDraw(Canvas2 g) {
		paintScreen(g);
	}

	@Override
	public final boolean onKey(int keyCode, KeyEvent event) {
		return onKeyPressed(keyCode, event);
	}

	/** Own seat at the table (also after a reconnect). */
	public abstract void onRoomJoined();

	/** A player sat down at the own table. */
	public abstract void onPlayerJoined(int seat);

	/** Before the own flight is settled: the penalty in place. */
	public abstract void adjustScores(int seat, int[] scores);

	/** The opponent fled: his settlement. */
	public abstract void setPlayerBoards(int seat, byte[][] ids, int[] scores, byte[][] money);

	public abstract void onGamePacket(Packet packet);

	public abstract void onChatMessage(PlayerInfo from, PlayerInfo to, String text);

	/** The server's settlement of a game. */
	public abstract void setGameResult(byte[][] ids, int[] scores, int[] wins, int[] losses, int[] draws, byte[][] money);

	public abstract void onConnected();

	public abstract void onDisconnected();

	public abstract void onReconnectFailed();

	public abstract void onGamePaused();

	public abstract void onTableReset();

	/** The opponent left the table. */
	public abstract void onPlayerLeft();

	public abstract void onGameStart();

	public abstract void onWatch();

	/** Leaving while a game runs: ask before fleeing. */
	public abstract void onEscapeRequest();

	public abstract void onLeaveRoom();

	public final void restart() {
		onTableReset();
	}

	public final void handleEvent(int seat) {
		onPlayerJoined(seat);
	}

	public final void handleEventData(int seat, int[] scores) {
		adjustScores(seat, scores);
	}

	public final void handlePacket(int seat, byte[][] ids, int[] scores, byte[][] money) {
		setPlayerBoards(seat, ids, scores, money);
	}

	public final void handleGameMessage(Packet packet) {
		onGamePacket(packet);
	}

	public final void handleSeats(PlayerInfo from, PlayerInfo to, String text) {
		onChatMessage(from, to, text);
	}

	public final void handleBatch(byte[][] ids, int[] scores, int[] wins, int[] losses, int[] draws, byte[][] money) {
		setGameResult(ids, scores, wins, losses, draws, money);
	}

	public final void onGamePause() {
		onGamePaused();
	}

	public final void onGameResume() {
		onRoomJoined();
	}

	public final void onGameStop() {
		onPlayerLeft();
	}

	public final void onGameTick() {
		onWatch();
	}

	public final void onGameExit() {
		onLeaveRoom();
	}

	public final void onGameRefresh() {
		onConnected();
	}

	public final void onGameClose() {
		onEscapeRequest();
	}

	public final void onClientClosed() {
		onDisconnected();
	}

	public final void onConnectionFailed() {
		onReconnectFailed();
	}
}
