/*
 * STAND-IN for the game server's HTTP API (serverUrl/gameapi/*.php). Not the real service: a small
 * HTTP server on this machine keeping accounts, coins and scores in memory (Accounts), answering
 * what the client calls with the JSON it parses:
 *   login.php (userName, userPwd)                  -> {state, userOid, nick} | {state:false, errorCode}
 *   check_reg_addnick_channel.php (userName, nick, userPwd, userEmail, sentChannel) -> {state, errorInfo}
 *   get_score.php?userOid=                          -> {state, myscore}
 *   sign.php, lottery.php, invite.php, moregames.php ?userOid= -> {state, myscore?, errorInfo?} | {state:false, errorCode}
 *   myinfo.php?oid=                                 -> an HTML page of the account
 *   adpic/d_111_xq.png, adpic/d_222_xq.png          -> hall ad images
 *   alipayment.php (the SDK's order back address)    -> credits the order's coins once
 *   update_score_all2.php, update_money_only_card.php, update_money_and_card.php -> {state}
 * Run alone: java stubs.GameServer (starts this and the socket service).
 */
package stubs;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class GameApi {
	private final HttpServer http;
	private final Accounts accounts;
	private final Set<String> paidOrders = new HashSet<>();

	public GameApi(int port, Accounts accounts) throws IOException {
		this.accounts = accounts;
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/gameapi/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath().substring("/gameapi/".length());
		Map<String, String> q = SdkServer.query(ex.getRequestURI().getRawQuery());
		q.putAll(SdkServer.query(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
		byte[] body;
		String type = "application/json; charset=utf-8";
		if (path.startsWith("adpic/")) {
			body = adImage(path.contains("111") ? new Color(150, 60, 170) : new Color(30, 140, 140));
			type = "image/png";
		} else if (path.equals("myinfo.php")) {
			Accounts.Account a = accounts.byOid(q.get("oid"));
			body = ("<html><body><h1>" + (a == null ? "?" : a.nick) + "</h1><p>金币: " + (a == null ? 0 : a.coins)
					+ "</p><p>积分: " + (a == null ? 0 : a.score) + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
			type = "text/html; charset=utf-8";
		} else {
			JsonObject reply;
			synchronized (accounts) {
				reply = answer(path, q);
			}
			body = reply.toString().getBytes(StandardCharsets.UTF_8);
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private JsonObject answer(String path, Map<String, String> q) {
		switch (path) {
		case "login.php": {
			Accounts.Account a = accounts.byName(q.getOrDefault("userName", ""));
			if (a == null) {
				return refused(255);
			}
			if (!a.password.equals(q.get("userPwd"))) {
				return refused(5);
			}
			JsonObject r = ok();
			r.addProperty("userOid", String.valueOf(a.oid));
			r.addProperty("nick", a.nick);
			return r;
		}
		case "check_reg_addnick_channel.php": {
			String name = q.getOrDefault("userName", "");
			if (name.isEmpty() || accounts.byName(name) != null) {
				JsonObject r = new JsonObject();
				r.addProperty("state", false);
				r.addProperty("errorInfo", "用户名已存在");
				return r;
			}
			// the client sends the nick URL-encoded inside the form
			String nick = URLDecoder.decode(q.getOrDefault("nick", name), StandardCharsets.UTF_8);
			accounts.register(name, q.getOrDefault("userPwd", ""), nick);
			JsonObject r = ok();
			r.addProperty("errorInfo", "");
			return r;
		}
		case "alipayment.php": {
			// extrainfo is "oid,coins"; each SDK order credits once
			String[] info = q.getOrDefault("extrainfo", "").split(",");
			Accounts.Account a = info.length == 2 ? accounts.byOid(info[0]) : null;
			if (a == null || !paidOrders.add(q.getOrDefault("cbmporderno", ""))) {
				return refused(0);
			}
			a.coins += Integer.parseInt(info[1]);
			return ok();
		}
		default:
			break;
		}
		Accounts.Account a = accounts.byOid(q.getOrDefault("userOid", ""));
		if (a == null) {
			return refused(255);
		}
		switch (path) {
		case "get_score.php":
			return balance(a);
		case "sign.php":
			if (a.signed) {
				JsonObject r = ok();
				r.addProperty("errorInfo", "今天已经签到过了");
				return r;
			}
			a.signed = true;
			a.coins += 500;
			return balance(a);
		case "lottery.php":
			if (a.score < 100) {
				return refused(532);
			}
			a.score -= 100;
			a.coins += 1000;
			return balance(a);
		case "invite.php": {
			JsonObject r = ok();
			r.addProperty("errorInfo", "邀请码: " + a.oid);
			return r;
		}
		case "moregames.php": {
			JsonObject r = ok();
			r.addProperty("errorInfo", "更多游戏: 中国象棋");
			return r;
		}
		case "update_score_all2.php":
			a.score += Integer.parseInt(q.getOrDefault("userScore", "0"));
			return ok();
		case "update_money_only_card.php":
		case "update_money_and_card.php": {
			int money = Integer.parseInt(q.getOrDefault("userMoney", "0"));
			String result = q.getOrDefault("userWinLost", "1");
			a.coins += result.equals("0") ? money : result.equals("2") ? -money : 0;
			return ok();
		}
		default:
			return refused(0);
		}
	}

	private static JsonObject balance(Accounts.Account a) {
		JsonObject r = ok();
		r.addProperty("myscore", String.valueOf(a.coins));
		return r;
	}

	private static JsonObject ok() {
		JsonObject r = new JsonObject();
		r.addProperty("state", true);
		return r;
	}

	private static JsonObject refused(int code) {
		JsonObject r = new JsonObject();
		r.addProperty("state", false);
		r.addProperty("errorCode", code);
		return r;
	}

	private static byte[] adImage(Color color) throws IOException {
		BufferedImage img = new BufferedImage(400, 120, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setColor(color);
		g.fillRect(0, 0, 400, 120);
		g.dispose();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(img, "png", out);
		return out.toByteArray();
	}
}
