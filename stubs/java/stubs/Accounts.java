/*
 * STAND-IN data of the game server: the accounts with their coins and scores, in memory, shared by
 * its HTTP API (GameApi) and its socket service (GameServer).
 */
package stubs;

import java.util.HashMap;
import java.util.Map;

public class Accounts {
	/** Coins of a new account. */
	public static final int START_COINS = 2000;

	public static class Account {
		public final int oid;
		public final String name;
		public final String password;
		public final String nick;
		public int coins = START_COINS;
		public int score;
		public boolean signed;

		Account(int oid, String name, String password, String nick) {
			this.oid = oid;
			this.name = name;
			this.password = password;
			this.nick = nick;
		}
	}

	private final Map<String, Account> byName = new HashMap<>();
	private final Map<Integer, Account> byOid = new HashMap<>();
	private int nextOid = 10001;

	public synchronized Account register(String name, String password, String nick) {
		Account a = new Account(nextOid++, name, password, nick);
		byName.put(name, a);
		byOid.put(a.oid, a);
		return a;
	}

	public synchronized Account byName(String name) {
		return byName.get(name);
	}

	public synchronized Account byOid(String oid) {
		try {
			return byOid.get(Integer.parseInt(oid.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
