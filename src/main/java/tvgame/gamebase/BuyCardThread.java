/*
 * Background request that trades a user's score for cards on the server, then reports the outcome:
 * a toast when the server refuses, or a handler message when it accepts. The URL comes from
 * GameMIDletBase.defaultUrl and networkMode, which must be set before start().
 */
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

	/**
	 * The byte argument is ignored; this package-visible constructor just delegates to the private
	 * one.
	 */
	BuyCardThread(String userOid, String score, byte marker) {
		this(userOid, score);
	}

	public final void run() {
		List list = new ArrayList();
		try {
			list.add(new BasicNameValuePair("userOid", this.userOid));
			list.add(new BasicNameValuePair("userScore", this.score));
			// Both values go in the form body, while networkMode is appended to the query as
			// gametype.
			String str1 = String.valueOf(GameMIDletBase.defaultUrl)
					+ "/gameapi/money_to_card.php?gametype="
					+ GameMIDletBase.networkMode;

			DefaultHttpClient httpClient = new DefaultHttpClient();
			HttpPost request = new HttpPost(str1);
			request.setEntity(new UrlEncodedFormEntity(list));

			DefaultHttpClient defaultHttpClient2 = new DefaultHttpClient();
			HttpResponse response = httpClient.execute(request);
			String str2;
			// Any other status ends the thread without feedback; exceptions, including a reply
			// with no state key, are only printed.
			if (response.getStatusLine().getStatusCode() == 200) {
				str2 = EntityUtils.toString(response.getEntity());
				System.out.println(str2);
				JsonHttpFetcher.fetchJson(str1);
				System.out.println("cy9999999999======result====" + str2);
				JSONObject reply = (JSONObject) new JSONTokener(str2)
						.nextValue();
				boolean boolean1 = reply.getBoolean("state");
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
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
