package tvgame.net;

import java.util.Vector;

/**
 * A game packet between the clients at a table (the hall code's GameMessage).
 */
public final class Packet {
	/** Protocol.GAME for game packets. */
	public int type;
	public int tableId;
	/** The sender's user id (8 bytes, the oid little-endian). */
	public byte[] senderId = new byte[8];
	/** Whom a reply goes to (a user id); all zero: everybody at the table. */
	public byte[] route = new byte[8];
	public final Body body = new Body();

	public static final class Body {
		public int cmd;
		public int gameId;
		public int seat;
		public int arg;
		public int matchOver;
		public int fromRow, fromCol, toRow, toCol;
		public int kind;
		public int code;
		public Vector<Integer> params = new Vector<Integer>();
	}
}
