package tvgame.core;

/**
 * Room-list settings: tables per room, the group opened last, and a retry of the room entry once
 * its password has been typed.
 */
public final class GameConfig {
	public static int tableCount = 0;
	public RoomGroup currentGroup;
	GameSession session;

	/** 0 when the room can be entered. */
	public static int getRoomState(Room room) {
		return room.state;
	}

	/** Sends the last room entry again, now with the typed room password. */
	public void reconnect() {
		if (session != null) {
			session.retryEnter();
		}
	}
}
