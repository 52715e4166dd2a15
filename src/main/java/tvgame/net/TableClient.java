package tvgame.net;

import tvgame.core.GameController;
import tvgame.core.GameSession;
import tvgame.core.Room;
import tvgame.core.TableSeat;

/**
 * The game screen's client at a table (GameController.client), over the game-server session.
 */
public final class TableClient {
	/** Own seat; a spectator's is the seat he watches. */
	public int seat = -1;
	public int tableId = -1;
	public int gameId;
	/** 2: watching. */
	public int role;
	/** When set, the screen does not send ready itself after the rules are agreed. */
	public boolean autoReady;
	/** The entered room. */
	public final Room roomInfo;
	/** The link to the game server. */
	public final GameSession network;
	public final ConnectState connectState = new ConnectState();

	public TableClient(GameSession network, Room room) {
		this.network = network;
		this.roomInfo = room;
		this.gameId = room.gameId;
	}

	/** The table the player is at. */
	public TableSeat getRoom() {
		return roomInfo.getTable(tableId);
	}

	/** 0: the clients judge the game; above 0 the server does (1 money, 2 match, 5 anonymous). */
	public int getRoomMode() {
		return roomInfo.mode;
	}

	/** Addresses a packet from this player to his table; cmd, arg and params stay as set. */
	public void initPacket(Packet p, int type) {
		p.type = type;
		p.tableId = tableId;
		p.body.gameId = gameId;
		p.body.seat = seat;
		p.senderId = network.userId();
	}

	public void send(Packet p) {
		network.sendGame(p);
	}

	/** The server relays every game packet to the whole table, so this is send. */
	public void broadcast(Packet p) {
		network.sendGame(p);
	}

	public void ready() {
		network.sendOp("ready");
	}

	public void leaveTable() {
		network.sendOp("stand");
	}

	/** Leaves a running game; the server counts it as flight. */
	public void escape() {
		network.sendOp("escape");
	}

	public void sendChat(byte[] to, String text) {
		network.sendChat(to, text);
	}

	/** Points, lose flags and draw flags by seat, sent by both clients in rooms they judge. */
	public void reportScores(int[] points, int[] loseFlags, int[] drawFlags) {
		network.sendReport(points, loseFlags, drawFlags);
	}

	public void disconnect() {
		network.close();
	}

	public void onDisconnected() {
		GameController.getInstance().room.disconnected = true;
	}
}
