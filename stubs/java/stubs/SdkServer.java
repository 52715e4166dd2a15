/*
 * STAND-IN for the TV platform's SDK server (user and billing service) that com.Sdk talks to.
 * Not the real service: a small HTTP server on this machine, state in memory, answering the
 * methods com.Sdk.ApplicationServices calls (GET ?method=..&globalareacode=..&postjson={..}) with
 * the JSON that com.Sdk.AsyncTask.JsonDataParser reads. The client lowercases every reply, so
 * keys, ids and keys it hands out are lowercase.
 *
 * The address for GetCbmpParam carries the TV user: ".../start?user=NAME" (see AndroidSdkProvider).
 * Billing answers unpaid: orders end in state 9 and OrderPay is refused. Only a test may set
 * billingPaid, which lets an order wait for confirmation (state 2); OrderPay then completes it
 * (state 0) and calls the order's backurl with the order's fields.
 *
 * Run alone: java stubs.SdkServer [port]
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.Executors;

public class SdkServer {
	/** Set by tests alone: orders wait for confirmation and OrderPay completes them. */
	public static volatile boolean billingPaid = false;

	static final String AREA = "0571";
	private final HttpServer http;
	private final String appKey = hex(UUID.randomUUID().toString()).substring(0, 16);
	private final Map<String, String> sessions = new HashMap<>(); // appsessionid -> user code
	private final Map<String, JsonObject> orders = new HashMap<>(); // cbmporderno -> order
	private final Map<String, Map<String, Integer>> ranks = new HashMap<>(); // list -> user -> score
	private int orderSeq = 1000;

	public SdkServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool());
		http.start();
	}

	public int port() {
		return http.getAddress().getPort();
	}

	/** The address the platform's provider hands out for the given TV user. */
	public String address(String user) {
		return "127.0.0.1:" + port() + "/start?user=" + URLEncoder.encode(user, StandardCharsets.UTF_8);
	}

	public void stop() {
		http.stop(0);
	}

	public static void main(String[] args) throws IOException {
		SdkServer s = new SdkServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
		System.out.println("SDK stand-in on 127.0.0.1:" + s.port());
	}

	private void handle(HttpExchange ex) throws IOException {
		Map<String, String> q = query(ex.getRequestURI().getRawQuery());
		JsonObject reply;
		synchronized (this) {
			reply = answer(q.getOrDefault("method", ""), q);
		}
		byte[] body = new Gson().toJson(reply).getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		ex.sendResponseHeaders(200, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private JsonObject answer(String method, Map<String, String> q) {
		if (method.equals("GetCbmpParam")) {
			String user = q.getOrDefault("user", "tvuser").toLowerCase(Locale.US);
			String session = hex(UUID.randomUUID().toString());
			sessions.put(session, user);
			JsonObject p = new JsonObject();
			p.addProperty("cbmpurl", "http://127.0.0.1:" + port() + "/cbmp");
			p.addProperty("appsessionid", session);
			p.addProperty("appkey", appKey);
			p.addProperty("globalareacode", AREA);
			p.addProperty("globalusercode", "gu" + user);
			JsonObject r = result(0, "ok");
			r.addProperty("cbmpparam", p.toString());
			return r;
		}
		JsonObject post = q.containsKey("postjson") ? JsonParser.parseString(q.get("postjson")).getAsJsonObject() : new JsonObject();
		String session = str(post, "appsessionid");
		String user = sessions.get(session);
		if (user == null || !AREA.equals(q.get("globalareacode"))) {
			return result(1, "invalid session");
		}
		switch (method) {
		case "QueryUserInfo": {
			JsonObject r = result(0, "ok");
			r.addProperty("globalusercode", "gu" + user);
			r.addProperty("username", user);
			r.addProperty("nickname", user);
			r.addProperty("usersex", 1);
			r.addProperty("userbirth", "");
			r.addProperty("telephone", "");
			r.addProperty("usercoin", "0");
			return r;
		}
		case "QueryProductInfo": {
			JsonObject r = result(0, "ok");
			com.google.gson.JsonArray list = new com.google.gson.JsonArray();
			for (int coins : new int[] { 100, 500, 1000 }) {
				JsonObject p = new JsonObject();
				p.addProperty("productcode", "coin" + coins);
				p.addProperty("productname", coins + " coins");
				p.addProperty("productprice", String.valueOf(coins / 10));
				p.addProperty("producttype", "1");
				p.addProperty("expiretime", "");
				p.addProperty("introduction", coins + " coins for " + coins / 10 + " yun");
				list.add(p);
			}
			r.add("product", list);
			return r;
		}
		case "SubmitUserScore": {
			int score;
			try {
				score = Integer.parseInt(str(post, "score"));
			} catch (NumberFormatException e) {
				return result(2, "bad score");
			}
			ranks.computeIfAbsent(str(post, "ranklistcode"), k -> new HashMap<>()).merge(user, score, Math::max);
			return result(0, "ok");
		}
		case "QueryRankList":
			return rankList(user, post);
		case "ProductOrderAsyn": {
			String sign = sha1(appKey + AREA + session + str(post, "apporderno") + str(post, "productcode")
					+ str(post, "amount") + str(post, "extrainfo") + str(post, "backurl") + appKey);
			if (!sign.equals(str(post, "encryptdata"))) {
				return result(3, "bad signature");
			}
			String no = "cb" + (++orderSeq);
			JsonObject o = new JsonObject();
			for (String k : new String[] { "apporderno", "productcode", "extrainfo", "backurl" }) {
				o.addProperty(k, str(post, k));
			}
			o.addProperty("amount", Integer.parseInt(str(post, "amount")));
			o.addProperty("globalusercode", "gu" + user);
			o.addProperty("session", session);
			o.addProperty("ordertime", String.valueOf(System.currentTimeMillis()));
			o.addProperty("orderstatus", billingPaid ? 2 : 9);
			o.addProperty("orderstatusdescription", billingPaid ? "wait for confirm" : "unpaid");
			orders.put(no, o);
			JsonObject r = result(0, "ok");
			r.addProperty("cbmporderno", no);
			return r;
		}
		case "QueryOrder": {
			JsonObject o = orders.get(str(post, "cbmporderno"));
			if (o == null || !session.equals(o.get("session").getAsString())) {
				return result(4, "no such order");
			}
			JsonObject r = result(0, "ok");
			for (String k : o.keySet()) {
				if (!k.equals("session") && !k.equals("backurl")) {
					r.add(k, o.get(k));
				}
			}
			return r;
		}
		case "OrderPay": {
			String no = str(post, "cbmporderno");
			if (!sha1(appKey + session + no + appKey).equals(str(post, "encryptdata"))) {
				return result(3, "bad signature");
			}
			JsonObject o = orders.get(no);
			if (o == null || !session.equals(o.get("session").getAsString())) {
				return result(4, "no such order");
			}
			if (o.get("orderstatus").getAsInt() != 2) {
				return result(1, o.get("orderstatusdescription").getAsString());
			}
			o.addProperty("orderstatus", 0);
			o.addProperty("orderstatusdescription", "done");
			o.addProperty("paytime", String.valueOf(System.currentTimeMillis()));
			notifyBack(no, o);
			return result(0, "ok");
		}
		default:
			return result(1, "unknown method " + method);
		}
	}

	private JsonObject rankList(String user, JsonObject post) {
		Map<String, Integer> scores = ranks.getOrDefault(str(post, "ranklistcode"), new HashMap<>());
		List<Map.Entry<String, Integer>> sorted = new ArrayList<>(scores.entrySet());
		sorted.sort((a, b) -> b.getValue() - a.getValue());
		int start = Integer.parseInt(str(post, "startindex"));
		int count = Integer.parseInt(str(post, "count"));
		JsonObject r = result(0, "ok");
		r.addProperty("ranknumber", sorted.size());
		r.addProperty("currscore", String.valueOf(scores.getOrDefault(user, 0)));
		int mine = 0;
		com.google.gson.JsonArray list = new com.google.gson.JsonArray();
		for (int i = 0; i < sorted.size(); i++) {
			if (sorted.get(i).getKey().equals(user)) {
				mine = i + 1;
			}
			if (i >= start && i < start + count) {
				JsonObject e = new JsonObject();
				e.addProperty("globalusercode", "gu" + sorted.get(i).getKey());
				e.addProperty("rankindex", i + 1);
				e.addProperty("score", String.valueOf(sorted.get(i).getValue()));
				e.addProperty("username", sorted.get(i).getKey());
				list.add(e);
			}
		}
		r.addProperty("currankindex", mine);
		r.add("sturcture", list);
		return r;
	}

	/** Tells the application's back address that the order is paid (GET with the order's fields). */
	private void notifyBack(String no, JsonObject o) {
		String back = str(o, "backurl");
		if (back.isEmpty()) {
			return;
		}
		Map<String, String> p = new LinkedHashMap<>();
		p.put("cbmporderno", no);
		for (String k : new String[] { "apporderno", "productcode", "amount", "extrainfo", "globalusercode" }) {
			p.put(k, o.get(k).getAsString());
		}
		StringBuilder url = new StringBuilder(back);
		for (Map.Entry<String, String> e : p.entrySet()) {
			url.append(url.indexOf("?") < 0 ? '?' : '&').append(e.getKey()).append('=')
					.append(URLEncoder.encode(e.getValue(), StandardCharsets.UTF_8));
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
			c.setConnectTimeout(5000);
			c.setReadTimeout(5000);
			try (InputStream in = c.getInputStream()) {
				in.readAllBytes();
			}
		} catch (IOException e) {
			System.out.println("SDK stand-in: back address not reached: " + e);
		}
	}

	private static JsonObject result(int code, String desc) {
		JsonObject r = new JsonObject();
		r.addProperty("resultcode", code);
		r.addProperty("resultdescription", desc);
		return r;
	}

	private static String str(JsonObject o, String key) {
		return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
	}

	static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null) {
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					q.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return q;
	}

	static String sha1(String s) {
		try {
			return hex(MessageDigest.getInstance("SHA-1").digest(s.getBytes()));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static String hex(String s) {
		return s.replace("-", "");
	}

	private static String hex(byte[] b) {
		StringBuilder sb = new StringBuilder();
		for (byte x : b) {
			sb.append(String.format("%02x", x & 0xff));
		}
		return sb.toString();
	}
}
