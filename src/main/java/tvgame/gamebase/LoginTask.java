/*
 * Posts the user name and password as a UTF-8 form to the login endpoint on its own thread, and
 * reports back only through the UI handler or showErrorMessage. Each handled outcome returns
 * early. Every other case falls through to one error report at the end: a non-200 status, an
 * exception, or a refusal other than 255.
 */
package tvgame.gamebase;

import android.content.Context;
import android.content.SharedPreferences;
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

/**
 * Logs the TV user in to the game account (gameapi/login.php). Success saves the account in the
 * preferences "user_record" and sends 50000; an unknown user (255) sends 70000, which registers
 * him; other codes are shown as login errors.
 */
final class LoginTask extends Thread {
	private final GameMIDletBase owner;
	private final String userName;
	private final String password;

	LoginTask(GameMIDletBase owner, String userName, String password) {
		this.owner = owner;
		this.userName = userName;
		this.password = password;
	}

	@Override
	public final void run() {
		// Stays 0 unless a refusal's errorCode was read, so a non-200 status or a failure before
		// parsing is reported as error 0.
		int code = 0;
		try {
			List params = new ArrayList();
			params.add(new BasicNameValuePair("userName", userName));
			params.add(new BasicNameValuePair("userPwd", password));
			DefaultHttpClient client = new DefaultHttpClient();
			HttpPost post = new HttpPost(GameMIDletBase.serverUrl + "/gameapi/login.php");
			post.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				// The body must be a JSON object; any other value makes the cast throw, which the
				// catch turns into error 0.
				JSONObject reply = (JSONObject) new JSONTokener(EntityUtils.toString(response.getEntity(), "UTF-8")).nextValue();
				if (reply.getBoolean("state")) {
					SharedPreferences.Editor editor = owner.getSharedPreferences("user_record", Context.MODE_PRIVATE).edit();
					editor.putString("userOid", reply.getString("userOid"));
					editor.putString("userPwd", password);
					editor.putString("userName", userName);
					editor.putString("getUserNickOther", reply.getString("nick"));
					// commit writes synchronously, so the account is stored before 50000 is sent
					// to the UI.
					editor.commit();
					GameMIDletBase.uiHandler.sendEmptyMessage(50000);
					return;
				}
				code = reply.getInt("errorCode");
				if (code == 255) {
					GameMIDletBase.uiHandler.sendEmptyMessage(70000);
					return;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		GameMIDletBase.showErrorMessage(true, code);
	}
}
