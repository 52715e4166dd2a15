package tvgame.core;

/**
 * A player at a seat of a table, with what the table and game screens show of him.
 */
public final class PlayerInfo {
	public int seat = -1;
	/** 0: playing normally; other values: left the game to the server (its icon differs). */
	public int state;
	public byte[] userId = new byte[8];
	public String name = "";
	public int avatar = 1;
	public boolean ready;
	public byte[] money = new byte[8];
	public int score, level, wins, losses, draws;
	/** Percent of games left early. */
	public int dropRate;

	public boolean isEmpty() {
		return seat < 0;
	}
}
