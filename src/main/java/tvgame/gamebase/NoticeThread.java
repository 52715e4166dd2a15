package tvgame.gamebase;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class NoticeThread extends Thread
{
  private int userOid;

  public NoticeThread(int paramString)
  {
    this.userOid = paramString;
  }

  public final void run()
  {
    try
    {
      DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
      String str = String.valueOf(GameMIDletBase.defaultUrl) + "/gameapi/date_notice_ddz.php?userOid=" + this.userOid + "&gemetype=" + GameMIDletBase.networkMode;
      HttpPost localHttpPost = new HttpPost(str);
      HttpResponse localHttpResponse = localDefaultHttpClient.execute(localHttpPost);
      if (localHttpResponse.getStatusLine().getStatusCode() == 200)
      {
        String result = EntityUtils.toString(localHttpResponse.getEntity());
        JSONObject localJSONObject = (JSONObject)new JSONTokener(result).nextValue();
        boolean state = localJSONObject.getBoolean("state");
        if (state == true)
        {
          String errorInfo = localJSONObject.getString("sendMsg");
          if (state == true) {
        	  GameMIDletBase.noNewsText=errorInfo;
          }
        }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
    }
  }
}
