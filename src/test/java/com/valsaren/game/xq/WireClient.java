/*
 * Plays a second, scripted client against the game server by writing and reading newline-delimited
 * JSON over a local socket. The constructor registers an account, connects, starts a daemon reader
 * that parses each incoming line into the received queue, then logs in and blocks until the login
 * reply arrives. Tests write with send or game and take replies with expect. expect also records
 * the room id from any enter reply, and game stamps that id into every packet, so an enter must be
 * expected before game is used; otherwise gameId is still 0.
 */
package com.valsaren.game.xq;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.Accounts;
import tvgame.core.GameController;
import tvgame.net.Packet;

/** A second player for the tests: speaks the game server's wire format directly. */
public final class WireClient implements AutoCloseable {
	public final Accounts.Account account;
	/** The id of the room entered last (game packets carry it). */
	int gameId;
	/**
	 * Filled only by the reader thread. expect takes messages out of it, so the ones it skips are
	 * gone for later calls.
	 */
	public final BlockingQueue<JsonObject> received = new LinkedBlockingQueue<>();
	private final Socket socket;
	private final Writer out;
	private final Gson gson = new Gson();

	public WireClient(Hosts hosts, String name) throws Exception {
		account = hosts.accounts.register(name, "123", name);
		socket = new Socket("127.0.0.1", hosts.game.port());
		out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
		Thread reader = new Thread(() -> {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
				// readLine gives null when the server closes the connection. Any exception,
				// including a line that is not a JSON object, ends the loop silently.
				for (String line; (line = in.readLine()) != null;) {
					received.add(JsonParser.parseString(line).getAsJsonObject());
				}
			} catch (Exception e) {
				// closed
			}
		});
		// Daemon, so a reader still blocked on the socket does not keep the JVM alive after the
		// tests.
		reader.setDaemon(true);
		reader.start();
		send("login", "oid", String.valueOf(account.oid), "pwd", "123");
		expect("login");
	}

	public void send(String op, Object... kv) throws Exception {
		JsonObject m = new JsonObject();
		m.addProperty("op", op);
		for (int i = 0; i < kv.length; i += 2) {
			// kv alternates String keys and values. An odd count fails on kv[i + 1], and a key
			// that is not a String fails with a ClassCastException.
			m.add((String) kv[i], gson.toJsonTree(kv[i + 1]));
		}
		out.write(m + "\n");
		out.flush();
	}

	/** A game packet from this player at his table. */
	public void game(int table, int seat, int cmd, java.util.function.Consumer<Packet.Body> fill) throws Exception {
		Packet p = new Packet();
		p.type = 1;
		p.tableId = table;
		p.senderId = GameController.toBytes(account.oid);
		p.body.gameId = gameId;
		p.body.cmd = cmd;
		p.body.seat = seat;
		fill.accept(p.body);
		send("game", "packet", p);
	}

	/** The next message of this op (others are skipped); fails after 10 s. */
	public JsonObject expect(String op) throws InterruptedException {
		return expect(op, -1);
	}

	/** The next message of this op (and game command, when cmd is not -1). */
	public JsonObject expect(String op, int cmd) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		// A non-positive wait makes poll return at once, so the loop ends with null when the
		// deadline has passed and the queue is empty.
		for (JsonObject m; (m = received.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
			if (m.get("op").getAsString().equals("enter") && m.has("room")) {
				gameId = m.getAsJsonObject("room").get("id").getAsInt();
			}
			if (m.get("op").getAsString().equals(op) && (cmd < 0
					|| m.getAsJsonObject("packet").getAsJsonObject("body").get("cmd").getAsInt() == cmd)) {
				return m;
			}
		}
		throw new AssertionError("no " + op + " " + cmd);
	}

	@Override
	public void close() throws Exception {
		socket.close();
	}
}
