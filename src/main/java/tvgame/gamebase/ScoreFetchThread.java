/*
 * Worker thread that asks the game server for a user's coin score in the current room type. It
 * reports back through the static uiHandler, sending the balance on success and an error text
 * otherwise.
 */
package tvgame.gamebase;

final class ScoreFetchThread extends Thread {
	private int userId;
	final GameMIDletBase midlet;
	private ScoreFetchThread(final GameMIDletBase midlet, final int userId) {
		this.midlet = midlet;
		this.userId = userId;
	}

	ScoreFetchThread(final GameMIDletBase midlet, final int userId, byte marker) {
		this(midlet, userId);
	}

	@Override
	public final void run() {
		try {
			org.apache.http.client.HttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
			// The user id and room type travel in the query string of a POST that has no body.
			String url = GameMIDletBase.serverUrl + "/gameapi/get_score.php?userOid="
					+ userId + "&gemetype=" + GameMIDletBase.roomType;
			org.apache.http.client.methods.HttpPost request = new org.apache.http.client.methods.HttpPost(
					url);
			org.apache.http.HttpResponse response = httpClient
					.execute(request);
			// A non-200 status ends the thread without any message to the UI.
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = org.apache.http.util.EntityUtils
						.toString(response.getEntity());
				System.out.println("cy5555===result=" + result);
				org.json.JSONTokener jsonParser = new org.json.JSONTokener(
						result);
				org.json.JSONObject reply = (org.json.JSONObject) jsonParser.nextValue();
				boolean state = reply.getBoolean("state");
				
				if (state == false) {
					GameMIDletBase.uiHandler.sendText(
							"获取财富错误，请重试");
							
				} else if (state == true) {
					// The balance is kept in the static field as well as sent as message
					// what=100000, so later readers such as the user-info callback see the latest
					// value.
					GameMIDletBase.coinBalanceText = reply.getString("myscore");
					android.os.Message message = GameMIDletBase.uiHandler.obtainMessage();
                    message.what = 100000;
                    message.obj = GameMIDletBase.coinBalanceText;
                    GameMIDletBase.uiHandler.sendMessage(message);
				} else{
					GameMIDletBase.uiHandler.sendText(
							"获取财富未知错误，请重试");
				}
			}
		} catch (Exception e) {
			// Network errors, bad JSON and a missing state or myscore key all land here and send
			// the error text.
			e.printStackTrace();
			GameMIDletBase.uiHandler.sendText("获取财富错误，请重试");
		}
	}
}
