package tvgame.net;

/**
 * State of the link to the game server.
 */
public final class ConnectState {
	/** A new link is being made after the old one dropped. */
	public volatile boolean reconnecting;
}
