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

  private RegisterEmailThread(GameMIDletBase paramGameMIDletBase, String paramString1, String paramString2, String paramString3, String paramString4)
  {
    this.owner = paramGameMIDletBase;
    this.email = paramString1;
    this.nick = paramString3;
    this.password = paramString4;
    this.userName = paramString2;
  }

  public final void run()
  {
    GameMIDletBase.handler.showProgressMessage("正在注册中，请稍后");
    List localArrayList = new ArrayList();
    try {
		localArrayList.add(new BasicNameValuePair("userName", URLEncoder.encode(this.userName, "utf-8")));
		
		localArrayList.add(new BasicNameValuePair("nick", URLEncoder.encode(this.nick, "utf-8")));
		
	} catch (UnsupportedEncodingException e1) {
		e1.printStackTrace();
	}
  
    localArrayList.add(new BasicNameValuePair("userPwd", this.password));
    localArrayList.add(new BasicNameValuePair("userEmail", this.email));
    localArrayList.add(new BasicNameValuePair("sentChannel", owner.loginChannel));
    try
    {
      DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
      HttpPost localHttpPost = new HttpPost(String.valueOf(GameMIDletBase.defaultUrl) + "/gameapi/check_reg_addnick_email_channel.php");
      localHttpPost.setEntity(new UrlEncodedFormEntity(localArrayList));
      HttpResponse localHttpResponse = localDefaultHttpClient.execute(localHttpPost);
      if (localHttpResponse.getStatusLine().getStatusCode() == 200)
      {
        String str = EntityUtils.toString(localHttpResponse.getEntity());
        JSONObject localJSONObject = (JSONObject)new JSONTokener(str).nextValue();
        boolean state = localJSONObject.getBoolean("state");
        String errorInfo = localJSONObject.getString("errorInfo");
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
        
    catch (Exception localException)
    {
      System.out.println(localException.toString());
      GameMIDletBase.handler.showMessage("未知错误，注册失败，请退出后重试");
    }
  }

  RegisterEmailThread(GameMIDletBase paramGameMIDletBase, String paramString1, String paramString2, String paramString3, String paramString4, byte paramByte)
  {
    this(paramGameMIDletBase, paramString1, paramString2, paramString3, paramString4);
 
  }
}
