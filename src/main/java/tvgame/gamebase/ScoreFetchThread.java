package tvgame.gamebase;

final class ScoreFetchThread extends Thread {
	private int userId;
	final GameMIDletBase midlet;
	private ScoreFetchThread(final GameMIDletBase metakk, final int userId) {
		midlet = metakk;
		this.userId = userId;
	}

	ScoreFetchThread(final GameMIDletBase metakk, final int userId, byte marker) {
		this(metakk, userId);
	}

	@Override
	public final void run() {
		try {
			org.apache.http.client.HttpClient httpClient = new org.apache.http.impl.client.DefaultHttpClient();
			String tem = (new StringBuilder(
					String.valueOf(GameMIDletBase.serverUrl)))
					.append("/gameapi/get_score.php?userOid=")
					.append(userId).append("&gemetype=")
					.append(GameMIDletBase.roomType).toString();
			org.apache.http.client.methods.HttpPost request1 = new org.apache.http.client.methods.HttpPost(
					tem);
			org.apache.http.HttpResponse response = httpClient
					.execute(request1);
			if (response.getStatusLine().getStatusCode() == 200) {
				String result = org.apache.http.util.EntityUtils
						.toString(response.getEntity());
				System.out.println("cy5555===result=" + result);
				org.json.JSONTokener jsonParser = new org.json.JSONTokener(
						result);
				org.json.JSONObject temp = (org.json.JSONObject) jsonParser.nextValue();
				boolean stat = true;
				stat = temp.getBoolean("state");
				
				if (stat == false) {
					GameMIDletBase.uiHandler.sendText(
							"获取财富错误，请重试");
							
				} else if (stat == true) {
					GameMIDletBase.coinBalanceText = temp.getString("myscore");
					android.os.Message scoX = GameMIDletBase.uiHandler.obtainMessage();
                    scoX.what = 100000;
                    scoX.obj = GameMIDletBase.coinBalanceText;
                    GameMIDletBase.uiHandler.sendMessage(scoX);
				} else{
					GameMIDletBase.uiHandler.sendText(
							"获取财富未知错误，请重试");
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			GameMIDletBase.uiHandler.sendText("获取财富错误，请重试");
		}
	}
}
