/*
 * Registers an account with user name, nickname, password and email, then on success cancels the
 * owner's register dialog and starts a LoginThread with the same name and password. Progress and
 * result texts go through GameMIDletBase.handler, and the channel sent is owner.loginChannel.
 */
package tvgame.gamebase;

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

final class RegisterEmailThread extends Thread
{
  private String userName;
  private String nick;
  private String password;
  private String email;
  final GameMIDletBase owner;

  private RegisterEmailThread(GameMIDletBase owner, String email, String userName, String nick, String password)
  {
    this.owner = owner;
    this.email = email;
    this.nick = nick;
    this.password = password;
    this.userName = userName;
  }

  public final void run()
  {
    GameMIDletBase.handler.showProgressMessage("正在注册中，请稍后");
    List params = new ArrayList();
    try {
		// These two values are percent-encoded here and again by the form entity, so the server's
		// form decoding yields the once-encoded text; e.g. nick "a b" becomes "a+b", sent as
		// "a%2Bb".
		params.add(new BasicNameValuePair("userName", URLEncoder.encode(this.userName, "utf-8")));
		
		params.add(new BasicNameValuePair("nick", URLEncoder.encode(this.nick, "utf-8")));
		
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
  
    params.add(new BasicNameValuePair("userPwd", this.password));
    params.add(new BasicNameValuePair("userEmail", this.email));
    params.add(new BasicNameValuePair("sentChannel", owner.loginChannel));
    try
    {
      DefaultHttpClient httpClient = new DefaultHttpClient();
      HttpPost request = new HttpPost(String.valueOf(GameMIDletBase.defaultUrl) + "/gameapi/check_reg_addnick_email_channel.php");
      request.setEntity(new UrlEncodedFormEntity(params));
      HttpResponse response = httpClient.execute(request);
      if (response.getStatusLine().getStatusCode() == 200)
      {
        String str = EntityUtils.toString(response.getEntity());
        JSONObject reply = (JSONObject)new JSONTokener(str).nextValue();
        boolean state = reply.getBoolean("state");
        // Read before the branch: a reply without errorInfo throws here and ends in the generic
        // failure message below, even when state is true.
        String errorInfo = reply.getString("errorInfo");
        if (state == false)
        {
          System.out.println("此用户名存在，请换一个用户名");
          GameMIDletBase.handler.showMessage(errorInfo);
        }
        else if (state == true) {
          System.out.println("注册成功");
          GameMIDletBase.handler.showMessage("恭喜，自动注册成功");
          this.owner.registerDialog.cancel();
          new LoginThread(owner,this.userName,this.password,(byte)0).start();
        }       
        else{
        	GameMIDletBase.handler.showMessage("未知错误，注册失败，请退出后重试");
        }
      }
    }
        
    catch (Exception e)
    {
      System.out.println(e.toString());
      GameMIDletBase.handler.showMessage("未知错误，注册失败，请退出后重试");
    }
  }

  /**
   * The byte argument is ignored; this package-visible constructor delegates to the private one.
   */
  RegisterEmailThread(GameMIDletBase owner, String email, String userName, String nick, String password, byte marker)
  {
    this(owner, email, userName, nick, password);
 
  }
}
