/*
 * STAND-IN for the game server's socket service (gameHost:gamePort, 6622). Not the real server: it
 * keeps room groups, rooms, tables, seats and players in memory and relays the game between the
 * clients at a table; the clients judge the game (room mode 0).
 *
 * Wire format (shared with tvgame.core.GameSession): one JSON object a line, UTF-8; "op" names it.
 * Client to server:
 *   login {oid, pwd, type, token}   list {type}   enter {group, room, pwd?}   leave
 *   sit {table, seat, pwd, tablePwd?}   watch {table, seat}   ready   stand   escape
 *   chat {to, text}   report {points, lose, draw}   game {packet}   setting {value, flag}   quick
 * Server to client:
 *   login {code, groups:[{name, rooms:[{name, players, state, locked}]}]}   list {groups}
 *   enter {code, room:{id, mode, flagStyle, gameType, restricted, seats, serverState, tables}}
 *   table {table:{id, state, locked, players:[PlayerInfo]}}   sit {code, table, seat, role}
 *   joined {seat}   start   left {seat}   stood   escape   fled {seat, ids, scores, money}
 *   chat {from, text}   result {ids, scores, wins, losses, draws, money}   game {packet}   error {code}
 * Codes are the client's (GameMIDletBase.showErrorMessage): 5 wrong password, 255 unknown user,
 * 0x205 room password, 0x30b table password, 0x310 game started, 0x300 seat taken (the client's
 * default words). A table's state is 0 while a game is in play, 1 otherwise.
 * A game packet goes to everyone at the table, the sender included, except a snapshot (10825),
 * which goes to the user its route names.
 *
 * Run alone: java stubs.GameServer [socketPort [httpPort]] (also starts GameApi).
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class GameServer {
	public static final int TABLES = 12;

	public final Accounts accounts;
	private final ServerSocket server;
	private final Gson gson = new Gson();
	final List<Group> groups = new ArrayList<>();
	private int nextRoomId = 1;

	static class Group {
		final String name;
		final List<Room> rooms = new ArrayList<>();

		Group(String name) {
			this.name = name;
		}
	}

	static class Room {
		final int id;
		final String name;
		final String password;
		final Table[] tables = new Table[TABLES];
		final List<Conn> members = new ArrayList<>();

		Room(int id, String name, String password) {
			this.id = id;
			this.name = name;
			this.password = password == null ? null : md5(password);
			for (int i = 0; i < TABLES; i++) {
				tables[i] = new Table(i);
			}
		}
	}

	static class Table {
		final int id;
		final Conn[] seats = new Conn[2];
		final boolean[] ready = new boolean[2];
		final List<Conn> spectators = new ArrayList<>();
		boolean playing;
		String password;

		Table(int id) {
			this.id = id;
		}
	}

	class Conn {
		final Socket socket;
		final Writer out;
		Accounts.Account account;
		Room room;
		Table table;
		int seat = -1;
		boolean spectator;
		int wins, losses, draws;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		}

		void send(JsonObject m) {
			try {
				out.write(m.toString() + "\n");
				out.flush();
			} catch (IOException e) {
				// the reader sees the closed socket
			}
		}

		byte[] id() {
			return idOf(account.oid);
		}
	}

	public GameServer(int port, Accounts accounts) throws IOException {
		this.accounts = accounts;
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		Group casual = new Group("休闲区");
		for (String name : new String[] { "新手房", "普通房", "高手房" }) {
			casual.rooms.add(new Room(nextRoomId++, name, null));
		}
		casual.rooms.add(new Room(nextRoomId++, "密码房", "1234"));
		Group practice = new Group("练习区");
		practice.rooms.add(new Room(nextRoomId++, "练习房", null));
		groups.add(casual);
		groups.add(practice);
		Thread accept = new Thread(this::acceptLoop, "game-server");
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return server.getLocalPort();
	}

	public void stop() throws IOException {
		server.close();
	}

	public static void main(String[] args) throws IOException {
		Accounts accounts = new Accounts();
		GameServer s = new GameServer(args.length > 0 ? Integer.parseInt(args[0]) : 6622, accounts);
		GameApi api = new GameApi(args.length > 1 ? Integer.parseInt(args[1]) : 18080, accounts);
		System.out.println("game server stand-in on 127.0.0.1:" + s.port() + ", its HTTP API on 127.0.0.1:" + api.port());
	}

	private void acceptLoop() {
		while (!server.isClosed()) {
			try {
				Socket s = server.accept();
				Thread t = new Thread(() -> serve(s), "game-conn");
				t.setDaemon(true);
				t.start();
			} catch (IOException e) {
				return;
			}
		}
	}

	private void serve(Socket s) {
		Conn c;
		try {
			c = new Conn(s);
		} catch (IOException e) {
			return;
		}
		try (BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8))) {
			for (String line; (line = in.readLine()) != null;) {
				JsonObject m = JsonParser.parseString(line).getAsJsonObject();
				synchronized (this) {
					handle(c, m);
				}
			}
		} catch (Exception e) {
			// connection ends
		}
		synchronized (this) {
			dropped(c);
		}
	}

	private void handle(Conn c, JsonObject m) {
		String op = m.get("op").getAsString();
		if (op.equals("login")) {
			Accounts.Account a = accounts.byOid(m.get("oid").getAsString());
			if (a == null || !a.password.equals(m.get("pwd").getAsString())) {
				c.send(reply("login", a == null ? 255 : 5));
				return;
			}
			c.account = a;
			JsonObject r = reply("login", 0);
			r.add("groups", groupsJson());
			c.send(r);
			resume(c);
			return;
		}
		if (c.account == null) {
			c.send(reply("error", 0));
			return;
		}
		Table t = c.table;
		switch (op) {
		case "list": {
			JsonObject r = reply("list", 0);
			r.add("groups", groupsJson());
			c.send(r);
			return;
		}
		case "enter":
			enter(c, m);
			return;
		case "leave":
			leaveTable(c, false);
			if (c.room != null) {
				c.room.members.remove(c);
				c.room = null;
			}
			return;
		case "sit":
			sit(c, m);
			return;
		case "watch":
			watch(c, m.get("table").getAsInt(), m.get("seat").getAsInt());
			return;
		case "ready":
			if (t != null && !c.spectator && !t.playing) {
				t.ready[c.seat] = true;
				tableChanged(c.room, t);
				if (t.seats[0] != null && t.seats[1] != null && t.ready[0] && t.ready[1]) {
					t.playing = true;
					t.ready[0] = t.ready[1] = false;
					toTable(t, reply("start", 0));
					tableChanged(c.room, t);
				}
			}
			return;
		case "stand":
			if (t != null && t.playing && !c.spectator) {
				c.send(reply("escape", 0));
			} else {
				leaveTable(c, false);
			}
			return;
		case "escape":
			leaveTable(c, true);
			return;
		case "chat":
			if (t != null) {
				JsonObject r = reply("chat", 0);
				r.addProperty("from", c.seat);
				r.add("text", m.get("text"));
				toTable(t, r);
			}
			return;
		case "report":
			if (t != null && t.playing && !c.spectator) {
				settle(c.room, t, gson.fromJson(m.get("points"), int[].class), gson.fromJson(m.get("lose"), int[].class),
						gson.fromJson(m.get("draw"), int[].class));
			}
			return;
		case "game":
			if (t != null) {
				relay(c, t, m);
			}
			return;
		default:
			return;
		}
	}

	private JsonArray groupsJson() {
		JsonArray a = new JsonArray();
		for (Group g : groups) {
			JsonObject go = new JsonObject();
			go.addProperty("name", g.name);
			JsonArray rooms = new JsonArray();
			for (Room r : g.rooms) {
				JsonObject ro = new JsonObject();
				ro.addProperty("name", r.name);
				ro.addProperty("players", r.members.size());
				ro.addProperty("state", 0);
				ro.addProperty("locked", r.password != null);
				rooms.add(ro);
			}
			go.add("rooms", rooms);
			a.add(go);
		}
		return a;
	}

	private void enter(Conn c, JsonObject m) {
		Room room = null;
		for (Group g : groups) {
			if (g.name.equals(m.get("group").getAsString())) {
				for (Room r : g.rooms) {
					if (r.name.equals(m.get("room").getAsString())) {
						room = r;
					}
				}
			}
		}
		if (room == null) {
			c.send(reply("enter", 0x20b));
			return;
		}
		if (room.password != null && (!m.has("pwd") || !room.password.equals(m.get("pwd").getAsString()))) {
			c.send(reply("enter", 0x205));
			return;
		}
		if (c.room != null) {
			leaveTable(c, false);
			c.room.members.remove(c);
		}
		c.room = room;
		room.members.add(c);
		JsonObject r = reply("enter", 0);
		JsonObject ro = new JsonObject();
		ro.addProperty("id", room.id);
		ro.addProperty("mode", 0);
		ro.addProperty("flagStyle", 1);
		ro.addProperty("gameType", 1);
		ro.addProperty("restricted", false);
		ro.addProperty("seats", 2);
		ro.addProperty("serverState", 0);
		JsonArray tables = new JsonArray();
		for (Table t : room.tables) {
			tables.add(tableJson(t));
		}
		ro.add("tables", tables);
		r.add("room", ro);
		c.send(r);
	}

	private void sit(Conn c, JsonObject m) {
		int id = m.get("table").getAsInt();
		int seat = m.get("seat").getAsInt();
		if (c.room == null || id < 0 || id >= TABLES || seat < 0 || seat > 1) {
			c.send(reply("sit", 0x300));
			return;
		}
		Table t = c.room.tables[id];
		if (t.seats[seat] != null) {
			c.send(reply("sit", 0x300));
			return;
		}
		if (t.playing) {
			c.send(reply("sit", 0x310));
			return;
		}
		if (t.password != null && !t.password.equals(m.get("pwd").getAsString())) {
			c.send(reply("sit", 0x30b));
			return;
		}
		leaveTable(c, false);
		if (t.seats[0] == null && t.seats[1] == null && m.has("tablePwd")) {
			t.password = m.get("tablePwd").getAsString();
		}
		t.seats[seat] = c;
		c.table = t;
		c.seat = seat;
		c.spectator = false;
		tableChanged(c.room, t);
		JsonObject r = reply("sit", 0);
		r.addProperty("table", id);
		r.addProperty("seat", seat);
		r.addProperty("role", 0);
		c.send(r);
		JsonObject joined = reply("joined", 0);
		joined.addProperty("seat", seat);
		toTable(t, joined);
	}

	private void watch(Conn c, int id, int seat) {
		if (c.room == null || id < 0 || id >= TABLES || seat < 0 || seat > 1) {
			return;
		}
		Table t = c.room.tables[id];
		leaveTable(c, false);
		t.spectators.add(c);
		c.table = t;
		c.seat = seat;
		c.spectator = true;
		JsonObject r = reply("sit", 0);
		r.addProperty("table", id);
		r.addProperty("seat", seat);
		r.addProperty("role", 2);
		c.send(r);
		if (t.playing) {
			askSnapshot(t, c, 0);
		}
	}

	/** Asks a seated player for the position, to be sent to c (arg 2: c reconnected). */
	private void askSnapshot(Table t, Conn c, int arg) {
		for (int s = 0; s < 2; s++) {
			Conn p = t.seats[s];
			if (p != null && p != c && p.socket != null && !p.socket.isClosed()) {
				JsonObject packet = new JsonObject();
				packet.addProperty("type", 1);
				packet.addProperty("tableId", t.id);
				packet.add("senderId", gson.toJsonTree(c.id()));
				packet.add("route", gson.toJsonTree(c.id()));
				JsonObject body = new JsonObject();
				body.addProperty("cmd", 10824);
				body.addProperty("gameId", c.room.id);
				body.addProperty("seat", s);
				body.addProperty("arg", arg);
				packet.add("body", body);
				JsonObject m = reply("game", 0);
				m.add("packet", packet);
				p.send(m);
				return;
			}
		}
	}

	/** A player logged in again: back to his seat at a running game. */
	private void resume(Conn c) {
		for (Group g : groups) {
			for (Room r : g.rooms) {
				for (Table t : r.tables) {
					for (int s = 0; s < 2; s++) {
						Conn old = t.seats[s];
						if (old != null && old != c && old.account == c.account && t.playing) {
							t.seats[s] = c;
							c.room = r;
							c.table = t;
							c.seat = s;
							c.wins = old.wins;
							c.losses = old.losses;
							c.draws = old.draws;
							r.members.remove(old);
							r.members.add(c);
							askSnapshot(t, c, 2);
							return;
						}
					}
				}
			}
		}
	}

	private void relay(Conn c, Table t, JsonObject m) {
		JsonObject packet = m.getAsJsonObject("packet");
		int cmd = packet.getAsJsonObject("body").get("cmd").getAsInt();
		if (cmd == 10825) {
			byte[] route = gson.fromJson(packet.get("route"), byte[].class);
			for (Conn to : atTable(t)) {
				if (java.util.Arrays.equals(to.id(), route)) {
					to.send(m);
				}
			}
			return;
		}
		toTable(t, m);
	}

	/** Both clients report a result; the first report settles the game. */
	private void settle(Room room, Table t, int[] points, int[] lose, int[] draw) {
		t.playing = false;
		JsonObject r = reply("result", 0);
		byte[][] ids = new byte[2][];
		int[] scores = new int[2], wins = new int[2], losses = new int[2], draws = new int[2];
		byte[][] money = new byte[2][];
		for (int s = 0; s < 2; s++) {
			Conn p = t.seats[s];
			ids[s] = p == null ? new byte[8] : p.id();
			scores[s] = points[s];
			if (p != null) {
				// this game's flags; the players' totals are in their table entries
				draws[s] = draw[s] != 0 ? 1 : 0;
				losses[s] = draws[s] == 0 && lose[s] != 0 ? 1 : 0;
				wins[s] = draws[s] == 0 && losses[s] == 0 ? 1 : 0;
				p.draws += draws[s];
				p.losses += losses[s];
				p.wins += wins[s];
			}
			money[s] = idOf(0);
		}
		r.add("ids", gson.toJsonTree(ids));
		r.add("scores", gson.toJsonTree(scores));
		r.add("wins", gson.toJsonTree(wins));
		r.add("losses", gson.toJsonTree(losses));
		r.add("draws", gson.toJsonTree(draws));
		r.add("money", gson.toJsonTree(money));
		toTable(t, r);
		tableChanged(room, t);
	}

	/** c leaves his table; fled: he left a running game, which the other seat wins. */
	private void leaveTable(Conn c, boolean fled) {
		Table t = c.table;
		if (t == null) {
			return;
		}
		if (c.spectator) {
			t.spectators.remove(c);
		} else {
			if (t.playing) {
				Conn other = t.seats[1 - c.seat];
				if (other != null) {
					// the leaver is told too, then the game is settled for both: he loses 15
					JsonObject f = reply("fled", 0);
					f.addProperty("seat", c.seat);
					byte[][] ids = { c.seat == 0 ? c.id() : other.id(), c.seat == 0 ? other.id() : c.id() };
					int[] scores = new int[2], lose = new int[2];
					scores[c.seat] = -15;
					lose[c.seat] = 1;
					f.add("ids", gson.toJsonTree(ids));
					f.add("scores", gson.toJsonTree(scores));
					f.add("money", gson.toJsonTree(new byte[][] { idOf(0), idOf(0) }));
					toTable(t, f);
					settle(c.room, t, scores, lose, new int[2]);
				}
				t.playing = false;
			}
			t.seats[c.seat] = null;
			t.ready[c.seat] = false;
			JsonObject left = reply("left", 0);
			left.addProperty("seat", c.seat);
			toTable(t, left);
			if (t.seats[0] == null && t.seats[1] == null) {
				t.password = null;
			}
		}
		c.table = null;
		c.seat = -1;
		c.spectator = false;
		c.send(reply("stood", 0));
		if (c.room != null) {
			tableChanged(c.room, t);
		}
	}

	/** The link dropped: a seat at a running game waits for the player to log in again. */
	private void dropped(Conn c) {
		if (c.table != null && !c.spectator && c.table.playing) {
			return;
		}
		leaveTable(c, false);
		if (c.room != null) {
			c.room.members.remove(c);
		}
	}

	private List<Conn> atTable(Table t) {
		List<Conn> all = new ArrayList<>();
		for (Conn p : t.seats) {
			if (p != null) {
				all.add(p);
			}
		}
		all.addAll(t.spectators);
		return all;
	}

	private void toTable(Table t, JsonObject m) {
		for (Conn p : atTable(t)) {
			p.send(m);
		}
	}

	private void tableChanged(Room room, Table t) {
		JsonObject m = reply("table", 0);
		m.add("table", tableJson(t));
		for (Conn p : room.members) {
			p.send(m);
		}
	}

	private JsonObject tableJson(Table t) {
		JsonObject o = new JsonObject();
		o.addProperty("id", t.id);
		// the client reads table state 0 as "a game is in play"
		o.addProperty("state", t.playing ? 0 : 1);
		o.addProperty("locked", t.password != null);
		JsonArray players = new JsonArray();
		for (int s = 0; s < 2; s++) {
			Conn p = t.seats[s];
			if (p != null) {
				JsonObject po = new JsonObject();
				po.addProperty("seat", s);
				po.add("userId", gson.toJsonTree(p.id()));
				po.addProperty("name", p.account.nick);
				po.addProperty("avatar", 1 + p.account.oid % 30);
				po.addProperty("ready", t.ready[s]);
				po.add("money", gson.toJsonTree(idOf(p.account.coins)));
				po.addProperty("score", p.account.score);
				po.addProperty("level", 1);
				po.addProperty("wins", p.wins);
				po.addProperty("losses", p.losses);
				po.addProperty("draws", p.draws);
				players.add(po);
			}
		}
		o.add("players", players);
		return o;
	}

	private static JsonObject reply(String op, int code) {
		JsonObject r = new JsonObject();
		r.addProperty("op", op);
		r.addProperty("code", code);
		return r;
	}

	/** A user id (or an amount) as the client carries it: 8 bytes, little-endian. */
	static byte[] idOf(long v) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (v >> (8 * i));
		}
		return b;
	}

	static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte x : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", x & 0xFF));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
