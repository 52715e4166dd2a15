package tvgame.gamebase;

import org.json.JSONObject;

/**
 * A request of the hall dialogs on the game server's HTTP API (gameapi/NAME.php): a new
 * balance goes to the status bar, a text is shown, a refusal is shown by its error code.
 */
final class HallRequestThread extends Thread {
	private final String name;

	HallRequestThread(String name) {
		this.name = name;
	}

	@Override
	public final void run() {
		JSONObject reply = JsonHttpFetcher.fetchJson(GameMIDletBase.serverUrl + "/gameapi/" + name + ".php?userOid="
				+ GameMIDletBase.userOid + "&gemetype=" + GameMIDletBase.roomType);
		try {
			if (reply == null || !reply.getBoolean("state")) {
				GameMIDletBase.showErrorMessage(true, reply == null ? 0 : reply.getInt("errorCode"));
				return;
			}
			if (reply.has("errorInfo")) {
				GameMIDletBase.uiHandler.sendText(reply.getString("errorInfo"));
			}
			if (reply.has("myscore")) {
				GameMIDletBase.coinBalanceText = reply.getString("myscore");
				GameMIDletBase.uiHandler.sendEmptyMessage(100000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
