/*
 * Construction connects on a reader thread of its own, which logs in and posts each received line,
 * parsed, to the main looper in arrival order; there handle dispatches on "op", updating
 * GameController's room and client and telling the notifier or GameHandler. Outgoing messages are
 * serialized on the caller's thread and written by one sender thread in call order. A room entry
 * is remembered in pendingGroup and pendingIndex, so the "enter" reply fills in that same Room
 * object, and a locked room can be retried with a typed password. A lost link is reported on the
 * main thread, unless close was called.
 */
package tvgame.core;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import tvgame.gamebase.GameHandler;
import tvgame.gamebase.GameMIDletBase;
import tvgame.net.Packet;
import tvgame.net.TableClient;

/**
 * The client of the game server (gameHost:gamePort): logs in, keeps the room groups of the hall,
 * enters rooms and carries the table and game messages. The wire format is one JSON object a line
 * ("op" names it), described with the server stand-in (stubs/java/stubs/GameServer.java).
 * Replies and events are read on a thread of their own and handled on the main thread.
 */
public final class GameSession {
	/** Room groups of the hall (RoomGroup). */
	public final Vector rooms = new Vector();
	/** Asks for the hall list again: requestType 1 the player counts, 2 the whole list. */
	public final Connector connector = new Connector();
	/**
	 * Sent as "type" with each list request.
	 */
	public int requestType = 1;
	public final PasswordEncoder passwordEncoder = new PasswordEncoder();
	/** The typed room password (16 bytes) and whether it is to be sent. */
	public byte[] typedRoomPassword = new byte[16];
	/**
	 * Set once a password is typed; enterRoom sends it once and clears it.
	 */
	public boolean typedRoomPasswordSet;
	/** A room entry is under way. */
	public boolean connecting;
	/**
	 * Receives the error, hall list, table and game screen notices.
	 */
	public final GameHandler notifier;
	/**
	 * Volatile because the reader and main threads both read and write these; closed makes a
	 * deliberate close skip the lost report.
	 */
	public volatile boolean closed;
	public volatile boolean connected;

	private final int roomType;
	private String userOid, userPassword;
	private final String host;
	private final int port;
	private final String token;
	private final Gson gson = new Gson();
	/**
	 * Every handle call and lost report runs through this, so room and client change only on the
	 * main thread.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * One thread, so lines go out in the order write was called; daemon so it does not hold the
	 * JVM.
	 */
	private final ExecutorService sender = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "game-send");
			t.setDaemon(true);
			return t;
		}
	});
	/**
	 * Set on the reader thread and used by the sender and close, so always touched under this
	 * object's lock.
	 */
	private Socket socket;
	private Writer out;
	/**
	 * The last room entry asked for, used by retryEnter and by enter.
	 */
	private RoomGroup pendingGroup;
	private int pendingIndex;
	/**
	 * Whether the last entry carried a password; a locked-room reply after one is treated as an
	 * error.
	 */
	private boolean passwordSent;

	public final class Connector {
		/** Logged in: the hall list can be asked for. */
		public volatile boolean ready;
		/** A list request is out. */
		public volatile boolean running;

		/**
		 * running is cleared when the list reply comes or the link drops.
		 */
		public void start() {
			running = true;
			JsonObject m = op("list");
			m.addProperty("type", requestType);
			write(m);
		}
	}

	public GameSession(GameHandler notifier, int roomType, String userOid, String userPassword, String roomPassword,
			String host, String port, String token) {
		this.notifier = notifier;
		this.roomType = roomType;
		this.userOid = userOid;
		this.userPassword = userPassword;
		this.host = host;
		// The port comes as a string; a non-number throws here, before any connection.
		this.port = Integer.parseInt(port);
		this.token = token;
		// Registers itself so GameConfig.reconnect can retry an entry; the connection starts at
		// once.
		GameController.getInstance().config.session = this;
		open();
	}

	public void setUser(String userOid, String userPassword) {
		this.userOid = userOid;
		this.userPassword = userPassword;
		// Without a link a new one is made, and the login follows the connect; with one, the new
		// user logs in on it.
		if (!connected) {
			open();
		} else {
			login();
		}
	}

	/** The own id as game packets carry it. */
	public byte[] userId() {
		// The oid must be a decimal long; "258" gives 8 little-endian bytes starting 0x02, 0x01.
		return GameController.toBytes(Long.parseLong(userOid));
	}

	private void open() {
		// Cleared so a loss on this new link is reported.
		closed = false;
		Thread reader = new Thread("game-session") {
			public void run() {
				try {
					Socket s = new Socket();
					// Connect times out after 10 s, which ends up in lost with wasConnected false.
					s.connect(new InetSocketAddress(host, port), 10000);
					synchronized (GameSession.this) {
						socket = s;
						out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
					}
					connected = true;
					// Only after out is set, so the login line is written and not dropped.
					login();
					BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
					for (String line; (line = in.readLine()) != null;) {
						// A line that is not a JSON object throws, ending the read loop just like
						// a drop.
						final JsonObject m = JsonParser.parseString(line).getAsJsonObject();
						main.post(new Runnable() {
							public void run() {
								handle(m);
							}
						});
					}
				} catch (Exception e) {
					System.out.println("game session: " + e);
				}
				// Captured before the reset: true means a working link dropped, false that the
				// connect failed.
				final boolean wasConnected = connected;
				connected = false;
				connector.ready = false;
				main.post(new Runnable() {
					public void run() {
						if (!closed) {
							lost(wasConnected);
						}
					}
				});
			}
		};
		reader.setDaemon(true);
		reader.start();
	}

	/** Logs in as the current user; the answer brings the hall list. */
	private void login() {
		JsonObject login = op("login");
		login.addProperty("oid", userOid);
		login.addProperty("pwd", userPassword);
		login.addProperty("type", roomType);
		login.addProperty("token", token);
		write(login);
	}

	/** The link dropped (or could not be made). */
	private void lost(boolean wasConnected) {
		// No answer will come to an outstanding list request.
		connector.running = false;
		Room room = GameController.getInstance().room;
		TableClient client = GameController.getInstance().client;
		if (client != null) {
			client.connectState.reconnecting = false;
		}
		// In a room with the game screen visible, the game view handles the loss itself; otherwise
		// the notifier shows error 0.
		if (room != null) {
			room.disconnected = true;
			if (GameMIDletBase.gameView != null && GameMIDletBase.gameView.getVisibility() == View.VISIBLE) {
				if (wasConnected) {
					GameMIDletBase.gameView.onClientClosed();
				} else {
					GameMIDletBase.gameView.onConnectionFailed();
				}
				return;
			}
		}
		notifier.showError(false, 0);
	}

	/** Makes the link again and logs in again (the game screen's key 8). */
	public void reconnect() {
		if (connected) {
			return;
		}
		TableClient client = GameController.getInstance().client;
		if (client != null) {
			// Cleared again by the next login reply or by another loss.
			client.connectState.reconnecting = true;
		}
		open();
	}

	public void onDisconnected() {
		close();
	}

	public void close() {
		// Set before the socket closes, so the reader's loss report that follows is skipped.
		closed = true;
		connected = false;
		connector.ready = false;
		// Close errors are ignored; the socket is null when no connect has succeeded.
		try {
			synchronized (this) {
				if (socket != null) {
					socket.close();
				}
			}
		} catch (Exception e) {
		}
	}

	/** Asks to enter room index of group; false when the hall list is not there yet. */
	public boolean enterRoom(RoomGroup group, int index) {
		// Nothing is sent when not logged in, no group is given or the index is out of range.
		if (!connector.ready || group == null || index < 0 || index >= group.rooms.size()) {
			return false;
		}
		pendingGroup = group;
		pendingIndex = index;
		Room entry = (Room) group.rooms.elementAt(index);
		JsonObject m = op("enter");
		m.addProperty("group", group.name);
		m.addProperty("room", entry.name);
		// Recorded per attempt, so the handle code can tell a wrong password from a missing one.
		passwordSent = typedRoomPasswordSet;
		if (typedRoomPasswordSet) {
			// 16 bytes give 32 hex digits.
			m.addProperty("pwd", hex(typedRoomPassword));
			typedRoomPasswordSet = false;
		}
		// Stays true until the enter reply, or again while a password is awaited.
		connecting = true;
		write(m);
		return true;
	}

	/** The room entry again, with the room password typed meanwhile. */
	void retryEnter() {
		if (pendingGroup != null) {
			enterRoom(pendingGroup, pendingIndex);
		}
	}

	void sit(int table, int seat, byte[] seatPassword, byte[] tablePassword) {
		JsonObject m = op("sit");
		m.addProperty("table", table);
		m.addProperty("seat", seat);
		m.addProperty("pwd", hex(seatPassword));
		// The table password is sent only when given; the seat password always.
		if (tablePassword != null) {
			m.addProperty("tablePwd", hex(tablePassword));
		}
		write(m);
	}

	void watch(int table, int seat) {
		JsonObject m = op("watch");
		m.addProperty("table", table);
		m.addProperty("seat", seat);
		write(m);
	}

	void quickJoin() {
		sendOp("quick");
	}

	void sendSetting(int value, byte flag) {
		JsonObject m = op("setting");
		m.addProperty("value", value);
		m.addProperty("flag", flag);
		write(m);
	}

	void leaveRoom() {
		sendOp("leave");
		// Room and client are dropped at once, without waiting for a reply.
		GameController.getInstance().room = null;
		GameController.getInstance().client = null;
	}

	public void sendOp(String name) {
		write(op(name));
	}

	public void sendGame(Packet p) {
		JsonObject m = op("game");
		// The Packet travels as Gson's tree of its fields.
		m.add("packet", gson.toJsonTree(p));
		write(m);
	}

	public void sendChat(byte[] to, String text) {
		JsonObject m = op("chat");
		m.add("to", gson.toJsonTree(to));
		m.addProperty("text", text);
		write(m);
	}

	public void sendReport(int[] points, int[] loseFlags, int[] drawFlags) {
		JsonObject m = op("report");
		m.add("points", gson.toJsonTree(points));
		m.add("lose", gson.toJsonTree(loseFlags));
		m.add("draw", gson.toJsonTree(drawFlags));
		write(m);
	}

	private static JsonObject op(String name) {
		JsonObject m = new JsonObject();
		m.addProperty("op", name);
		return m;
	}

	/** Sends in order, off the main thread. */
	private void write(final JsonObject m) {
		// Built on the caller's thread, so later changes to m do not alter what is sent.
		final String line = m.toString() + "\n";
		sender.execute(new Runnable() {
			public void run() {
				try {
					synchronized (GameSession.this) {
						// Before the link is up out is null and the line is not sent.
						if (out != null) {
							out.write(line);
							out.flush();
						}
					}
				} catch (Exception e) {
					System.out.println("game session send: " + e);
				}
			}
		});
	}

	static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			// Masking stops sign extension, so byte -1 gives "ff"; %02x pads, so 10 gives "0a".
			sb.append(String.format("%02x", x & 0xFF));
		}
		return sb.toString();
	}

	/** One message from the server, on the main thread. */
	void handle(JsonObject m) {
		String name = m.get("op").getAsString();
		// A message without "code" counts as success.
		int code = m.has("code") ? m.get("code").getAsInt() : 0;
		Room room = GameController.getInstance().room;
		TableClient client = GameController.getInstance().client;
		switch (name) {
		case "login":
			if (code != 0) {
				notifier.showError(false, code);
				close();
				return;
			}
			// A login while a room and table client exist follows a reconnect: the table state is
			// restored and the hall list is not read again.
			if (client != null && room != null) {
				// logged in again after a drop: back at the table
				client.connectState.reconnecting = false;
				room.disconnected = false;
				connector.ready = true;
				return;
			}
			// A first login reads the groups, enables room entry and shows the hall list.
			readGroups(m.getAsJsonArray("groups"));
			connector.ready = true;
			notifier.sendHallList();
			return;
		case "list":
			readGroups(m.getAsJsonArray("groups"));
			connector.running = false;
			if (GameMIDletBase.hallView != null) {
				GameMIDletBase.hallView.repaintSurface();
			}
			return;
		case "enter":
			connecting = false;
			// Error 0x205 without a password keeps the entry pending and asks for one; the retry
			// comes through GameConfig.reconnect and retryEnter.
			if (code == 0x205 && !passwordSent) {
				// a locked room: ask for its password, then retryEnter
				connecting = true;
				GameHandler.notifyMenu();
				return;
			}
			if (code != 0) {
				notifier.showError(false, code);
				return;
			}
			enter(m);
			return;
		case "table":
			// A table update merges into the current room, then the table screen is reset.
			if (room != null) {
				readTable(room, m.getAsJsonObject("table"));
				notifier.sendReset();
			}
			return;
		case "sit":
			if (room == null) {
				return;
			}
			room.verifying = false;
			if (code != 0) {
				notifier.showError(false, code);
				return;
			}
			// client is used unchecked: enter sets it together with room, and leaveRoom clears
			// both.
			room.table = m.get("table").getAsInt();
			room.seat = m.get("seat").getAsInt();
			client.tableId = room.table;
			client.seat = room.seat;
			client.role = m.get("role").getAsInt();
			notifier.sendShowGame();
			GameHandler.notifyResume();
			return;
		case "joined":
			GameHandler.sendEvent(m.get("seat").getAsInt());
			return;
		case "start":
			if (room != null) {
				room.playing = true;
			}
			GameHandler.notifyStart();
			return;
		case "left":
			GameHandler.notifyStop();
			return;
		case "stood":
			// the own player left the table: back to the table screen
			if (room != null) {
				// -1 means no table or seat; code -5 returns to the table screen.
				room.table = -1;
				room.seat = -1;
				room.playing = false;
				client.tableId = -1;
				client.seat = -1;
				notifier.sendCode(-5);
			}
			return;
		case "escape":
			GameHandler.notifyClose();
			return;
		case "fled": {
			JsonArray a = m.getAsJsonArray("scores");
			int[] scores = gson.fromJson(a, int[].class);
			GameHandler.sendEventArray(m.get("seat").getAsInt(), scores);
			GameHandler.sendPacket(m.get("seat").getAsInt(), gson.fromJson(m.get("ids"), byte[][].class), scores,
					gson.fromJson(m.get("money"), byte[][].class));
			return;
		}
		case "chat":
			// The "from" value is resolved to a player of the table client's room.
			if (client != null && client.getRoom() != null) {
				GameHandler.sendPair(client.getRoom().getPlayer(m.get("from").getAsInt()), null,
						m.get("text").getAsString());
			}
			return;
		case "result":
			if (room != null) {
				room.playing = false;
			}
			GameHandler.sendBatch(gson.fromJson(m.get("ids"), byte[][].class), gson.fromJson(m.get("scores"), int[].class),
					gson.fromJson(m.get("wins"), int[].class), gson.fromJson(m.get("losses"), int[].class),
					gson.fromJson(m.get("draws"), int[].class), gson.fromJson(m.get("money"), byte[][].class));
			return;
		case "game":
			GameHandler.sendObject(gson.fromJson(m.get("packet"), Packet.class));
			return;
		case "error":
			notifier.showError(false, code);
			return;
		// Unknown ops are ignored.
		default:
			return;
		}
	}

	/**
	 * Rebuilds the list in the server's order, reusing RoomGroup and Room objects with the same
	 * name, so references to them stay valid; entries missing from the reply drop out. Old [A, B]
	 * and reply [B, C] give B reused, C new and A gone.
	 */
	private void readGroups(JsonArray groups) {
		Vector fresh = new Vector();
		for (JsonElement ge : groups) {
			JsonObject g = ge.getAsJsonObject();
			RoomGroup group = findGroup(g.get("name").getAsString());
			Vector entries = new Vector();
			for (JsonElement re : g.getAsJsonArray("rooms")) {
				JsonObject r = re.getAsJsonObject();
				Room entry = findRoom(group, r.get("name").getAsString());
				entry.playerCount = r.get("players").getAsInt();
				entry.state = r.get("state").getAsInt();
				entry.locked = r.get("locked").getAsBoolean();
				entry.hall = group;
				entries.addElement(entry);
			}
			// Contents are replaced in place, keeping the group object itself.
			group.rooms.removeAllElements();
			group.rooms.addAll(entries);
			fresh.addElement(group);
		}
		rooms.removeAllElements();
		rooms.addAll(fresh);
	}

	private RoomGroup findGroup(String name) {
		for (int i = 0; i < rooms.size(); i++) {
			RoomGroup g = (RoomGroup) rooms.elementAt(i);
			if (g.name.equals(name)) {
				return g;
			}
		}
		// A new group is not added to rooms here; readGroups adds it.
		RoomGroup g = new RoomGroup();
		g.name = name;
		return g;
	}

	private static Room findRoom(RoomGroup group, String name) {
		for (int i = 0; i < group.rooms.size(); i++) {
			Room r = (Room) group.rooms.elementAt(i);
			if (r.name.equals(name)) {
				return r;
			}
		}
		Room r = new Room();
		r.name = name;
		return r;
	}

	/** The server let us into the room: it becomes GameController's room. */
	private void enter(JsonObject m) {
		// Taken from the pending entry, so the room in the hall list and GameController's room are
		// the same object.
		Room room = pendingGroup == null ? new Room() : (Room) pendingGroup.rooms.elementAt(pendingIndex);
		JsonObject r = m.getAsJsonObject("room");
		room.client = this;
		room.gameId = r.get("id").getAsInt();
		room.mode = r.get("mode").getAsInt();
		room.flagStyle = r.get("flagStyle").getAsInt();
		room.gameType = r.get("gameType").getAsInt();
		room.restricted = r.get("restricted").getAsBoolean();
		room.disconnected = false;
		room.needsRefresh = true;
		room.playing = false;
		room.seat = -1;
		room.table = -1;
		// The tables are read fresh; the table count and seat count below come from this room.
		room.tables.removeAllElements();
		for (JsonElement te : r.getAsJsonArray("tables")) {
			readTable(room, te.getAsJsonObject());
		}
		GameConfig.tableCount = room.tables.size();
		TableSeat.seatCount = r.get("seats").getAsInt();
		GameController.getInstance().serverState = r.get("serverState").getAsInt();
		GameController.getInstance().room = room;
		// Each room entry gets a new table client.
		GameController.getInstance().client = new TableClient(this, room);
		notifier.sendShowTables();
	}

	private void readTable(Room room, JsonObject t) {
		int id = t.get("id").getAsInt();
		// A table is found by id or else appended; its player list is replaced whole on each read.
		TableSeat table = room.getTable(id);
		if (table == null) {
			table = new TableSeat();
			table.id = id;
			room.tables.addElement(table);
		}
		table.state = t.get("state").getAsInt();
		table.locked = t.get("locked").getAsBoolean();
		Vector players = new Vector();
		for (JsonElement pe : t.getAsJsonArray("players")) {
			players.addElement(gson.fromJson(pe, PlayerInfo.class));
		}
		table.players = players;
	}
}
