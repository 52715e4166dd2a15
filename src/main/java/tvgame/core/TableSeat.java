package tvgame.core;

import java.util.Vector;

/**
 * One table of the entered room, with the players at its seats (the game screen's table).
 */
public final class TableSeat {
	/** Seats at a table. */
	public static int seatCount = 2;
	public int id;
	/** Players at the table (PlayerInfo), in no fixed order. */
	public Vector players = new Vector();
	/** 0: a game is in play. */
	public int state;
	public boolean locked;

	public PlayerInfo getPlayer(int seat) {
		for (int i = 0; i < players.size(); i++) {
			PlayerInfo p = (PlayerInfo) players.elementAt(i);
			if (p.seat == seat) {
				return p;
			}
		}
		return null;
	}

	public int playerCount() {
		return players.size();
	}
}
