package tvgame.core;

import tvgame.net.TableClient;

/**
 * The client's shared state: settings of the start, the entered room, the own account and the
 * table client. One object; the hall code knew it as GameContext (busy is inputLocked).
 */
public final class GameController {
	public static boolean startFromHall;
	public static int screenWidth, screenHeight;
	public static String gameHost;
	public static int gamePort;
	public static String httpHost;
	public static int httpPort;
	/** 1: no network, 2: wifi or ethernet, 3: another network (set by NetworkChecker). */
	public static int networkState;
	/** Load images from resourceDir instead of the assets. */
	public static boolean loadFromFiles;
	public static String resourceDir = "";
	/** Load sounds from soundPath (ends with '/') instead of the assets. */
	public static boolean useExternalSound;
	public static String soundPath = "/";
	/** Sound volume in percent. */
	public static int soundVolume = 100;
	/** Input on the hall and table screens is ignored while set. */
	public static boolean inputLocked;

	private static GameController instance;

	/** The entered room (null in the hall). */
	public Room room;
	public final Account account = new Account();
	/** 200/201: the server places the players itself (match rooms). */
	public int serverState;
	/** The table client of the game screen. */
	public TableClient client;
	public final GameConfig config = new GameConfig();
	/** Own nickname. */
	public String userName = "";

	/** The own account's state in the room. */
	public static final class Account {
		/** Bit 2: fled, the game goes on without the player. */
		public int flags;
		/** 2: placed by the server, no seat request to wait for. */
		public int status;
	}

	public static synchronized GameController getInstance() {
		if (instance == null) {
			instance = new GameController();
		}
		return instance;
	}

	/** Money travels as 8 bytes, little-endian; abs gives the amount without its sign. */
	public static String formatMoney(byte[] money, boolean abs) {
		long v = toLong(money);
		return String.valueOf(abs ? Math.abs(v) : v);
	}

	public static long toLong(byte[] money) {
		long v = 0;
		for (int i = money == null ? -1 : Math.min(7, money.length - 1); i >= 0; i--) {
			v = v << 8 | (money[i] & 0xFF);
		}
		return v;
	}

	public static byte[] toBytes(long v) {
		byte[] b = new byte[8];
		for (int i = 0; i < 8; i++) {
			b[i] = (byte) (v >> (8 * i));
		}
		return b;
	}

	public static boolean bytesEqual(byte[] a, byte[] b) {
		return java.util.Arrays.equals(a, b);
	}

	/** Copies a request's route into its reply, so the reply goes back to the asker. */
	public static void copyRoute(byte[] from, byte[] to) {
		System.arraycopy(from, 0, to, 0, Math.min(from.length, to.length));
	}
}
