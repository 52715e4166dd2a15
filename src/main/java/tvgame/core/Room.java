package tvgame.core;

import java.util.Vector;

/**
 * A hall room: first an entry of a RoomGroup (name, player count, state), then, once entered,
 * GameController's room with its tables, reached through the game-server session.
 */
public final class Room {
	public String name = "";
	public int playerCount;
	/** 0: open; other values are the server's refusal codes. */
	public int state;
	/** The room asks for a password. */
	public boolean locked;

	/** The group it belongs to. */
	public RoomGroup hall;
	/** The session the room was entered through. */
	public GameSession client;
	public Vector tables = new Vector();
	/** The server's id of the room; game packets carry it. */
	public int gameId;
	/** Own seat at a table, -1 when standing. */
	public int seat = -1;
	/** Own table, -1 when standing. */
	public int table = -1;
	/** 0: score room judged by the clients, 1: money room, 2: match, 5: anonymous. */
	public int mode;
	/** 1: show ready icons; 0: always show whose turn it is. */
	public int flagStyle = 1;
	/** 1 shows wealth on the table screen; 3: settings by number; 5: seats chosen by the server. */
	public int gameType = 1;
	/** Only players without a flight record may sit. */
	public boolean restricted;
	public boolean disconnected, entering, verifying, needsRefresh, playing;
	public byte[] seatPassword = new byte[16];
	public byte[] tablePassword = new byte[16];
	public boolean tablePasswordSet;

	public TableSeat getTable(int id) {
		for (int i = 0; i < tables.size(); i++) {
			TableSeat t = (TableSeat) tables.elementAt(i);
			if (t.id == id) {
				return t;
			}
		}
		return null;
	}

	public int getGameType() {
		return gameType;
	}

	public boolean isRestricted() {
		return restricted;
	}

	public String getTitle() {
		return hall == null ? name : hall.name + " - " + name;
	}

	/** clear: forget a pending seat choice; otherwise ask for the seat (with the seat password). */
	public void selectSeat(boolean clear, int table, int seat) {
		if (clear) {
			verifying = false;
			return;
		}
		verifying = true;
		client.sit(table, seat, seatPassword, tablePasswordSet ? tablePassword : null);
		java.util.Arrays.fill(seatPassword, (byte) 0);
	}

	/** Watch the game at this table from the given seat. */
	public void sitDown(int table, int seat) {
		client.watch(table, seat);
	}

	public void quickJoin() {
		client.quickJoin();
	}

	public void sendSetting(int value, byte flag) {
		client.sendSetting(value, flag);
	}

	public void leave() {
		client.leaveRoom();
	}
}
