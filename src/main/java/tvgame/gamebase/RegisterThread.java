/*
 * Registers an account with user name, nickname, password and email against
 * GameMIDletBase.serverUrl, reporting each outcome as text through GameMIDletBase.uiHandler. On
 * success it sends uiHandler a message with what set to 60000 instead of logging in itself; the
 * channel sent is owner.channelName.
 */
package tvgame.gamebase;

import android.os.Message;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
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

final class RegisterThread extends Thread
{
  private String userName;
  private String nick;
  private String password;
  private String email;
  final GameMIDletBase owner;

  private RegisterThread(GameMIDletBase owner, String email, String userName, String nick, String password)
  {
    this.owner = owner;
    this.email = email;
    this.nick = nick;
    this.password = password;
    this.userName = userName;
  }

  public final void run()
  {
    List params = new ArrayList();
    try {
    	// Only the nickname is pre-encoded; the form entity encodes it again, so nick "a b"
    	// travels as "a%2Bb" and the server decodes it to "a+b".
    	params.add(new BasicNameValuePair("nick", URLEncoder.encode(this.nick, "utf-8")));
	} catch (UnsupportedEncodingException e) {
		e.printStackTrace();
	}
    params.add(new BasicNameValuePair("userName", this.userName));
    params.add(new BasicNameValuePair("userPwd", this.password));
    params.add(new BasicNameValuePair("userEmail", this.email));
    params.add(new BasicNameValuePair("sentChannel", owner.channelName));
    try
    {
      DefaultHttpClient httpClient = new DefaultHttpClient();
      HttpPost request = new HttpPost(String.valueOf(GameMIDletBase.serverUrl) + "/gameapi/check_reg_addnick_channel.php");
      // Declaring UTF-8 makes user name, password and email with non-ASCII characters go out in
      // UTF-8 rather than the entity's default charset.
      request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
      HttpResponse response = httpClient.execute(request);
      if (response.getStatusLine().getStatusCode() == 200)
      {
        String body = EntityUtils.toString(response.getEntity());
        JSONObject reply = (JSONObject)new JSONTokener(body).nextValue();
        boolean state = reply.getBoolean("state");
        // A reply missing errorInfo throws here, so even a successful state falls into the catch
        // and shows the generic failure text.
        String errorInfo = reply.getString("errorInfo");
        if (state == false)
        {
          System.out.println("此用户名存在，请换一个用户名");
          GameMIDletBase.uiHandler.sendText(errorInfo);
        }
        else if (state == true) {
          System.out.println("注册成功");
          GameMIDletBase.uiHandler.sendText("恭喜，自动注册成功");
          Message message = GameMIDletBase.uiHandler.obtainMessage();
          message.what=60000;
          
          GameMIDletBase.uiHandler.sendMessage(message);
        }       
        else{
        	GameMIDletBase.uiHandler.sendText("未知错误，注册失败，请退出后重试");
        }
        
      }
    }
        
    catch (Exception e)
    {
      System.out.println(e.toString());
      GameMIDletBase.uiHandler.sendText("未知错误，注册失败，请退出后重试");
    }
  }

  /**
   * The byte argument is ignored; it only chains to the private constructor.
   */
  RegisterThread(GameMIDletBase owner, String email, String userName, String nick, String password, byte marker)
  {
    this(owner, email, userName, nick, password);
   
  }
}
