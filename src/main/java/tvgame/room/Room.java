package tvgame.room;

/**
 * How the game is played: 2 means against other players over the game server.
 */
public final class Room {
	public static int gameMode;
}
