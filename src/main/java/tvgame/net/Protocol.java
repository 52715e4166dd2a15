package tvgame.net;

/**
 * Packet types. GAME packets belong to the game at a table and are relayed by the server to
 * everybody at that table, the sender included.
 */
public final class Protocol {
	public static final int GAME = 1;
}
