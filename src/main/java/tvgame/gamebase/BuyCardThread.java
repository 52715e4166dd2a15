package tvgame.gamebase;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class BuyCardThread extends Thread {
	private String score;
	private String userOid;

	private BuyCardThread(String userOid, String score) {
		this.userOid = userOid;
		this.score = score;
	}

	BuyCardThread(String userOid, String score, byte paramByte) {
		this(userOid, score);
	}

	public final void run() {
		List localList = new ArrayList();
		try {
			localList.add(new BasicNameValuePair("userOid", this.userOid));
			localList.add(new BasicNameValuePair("userScore", this.score));
			String str1 = String.valueOf(GameMIDletBase.defaultUrl)
					+ "/gameapi/money_to_card.php?gametype="
					+ GameMIDletBase.networkMode;

			DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
			HttpPost localHttpPost = new HttpPost(str1);
			localHttpPost.setEntity(new UrlEncodedFormEntity(localList));

			DefaultHttpClient localDefaultHttpClient2 = new DefaultHttpClient();
			HttpResponse localHttpResponse = localDefaultHttpClient.execute(localHttpPost);
			String str2;
			if (localHttpResponse.getStatusLine().getStatusCode() == 200) {
				str2 = EntityUtils.toString(localHttpResponse.getEntity());
				System.out.println(str2);
				JsonHttpFetcher.fetchJson(str1);
				System.out.println("cy9999999999======result====" + str2);
				JSONObject localJSONObject = (JSONObject) new JSONTokener(str2)
						.nextValue();
				boolean boolean1 = localJSONObject.getBoolean("state");
				if (boolean1 == false){
					MessageBox.showToast(GameMIDletBase.activity, "购买房卡失败，请稍后重试");
				}
				else 	if (boolean1 == true){
					Message localMessage = GameMIDletBase.handler.obtainMessage();
					localMessage.what = 100003;
					localMessage.obj = "2";
					GameMIDletBase.handler.sendMessage(localMessage);
				}
			}
		} catch (Exception localException) {
			localException.printStackTrace();
		}
	}
}
