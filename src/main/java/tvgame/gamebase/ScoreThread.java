package tvgame.gamebase;

import android.os.Message;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

public final class ScoreThread extends Thread
{
  private int userOid;

  private ScoreThread(int paramString)
  {
    this.userOid = paramString;
  }

  ScoreThread(int paramInt, byte paramByte)
  {
    this(paramInt);
  }

  public final void run()
  {
    try
    {
      DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
      String str = String.valueOf(GameMIDletBase.defaultUrl) + "/gameapi/get_score_roomcard.php?userOid=" + GameMIDletBase.userOid + "&gemetype=" + GameMIDletBase.networkMode;
      HttpPost localHttpPost = new HttpPost(str);
      HttpResponse result = localDefaultHttpClient.execute(localHttpPost);
      if (result.getStatusLine().getStatusCode() == 200)
      {
        String str11 = EntityUtils.toString(result.getEntity());
        System.out.println("cy5555===result=" + str11);
        JSONObject localJSONObject = (JSONObject)new JSONTokener(str11).nextValue();
        boolean state = localJSONObject.getBoolean("state");
        if (state == false)
        {
          GameMIDletBase.handler.showMessage("获取财富错误，请重试");
        }
 else   if (state == true)
         {
           GameMIDletBase.loadingText = localJSONObject.getString("myscore");
           GameMIDletBase.defaultPort = localJSONObject.getString("mycard");
            Message localMessage2 = GameMIDletBase.handler.obtainMessage();
           localMessage2.what=100000;
           localMessage2.obj =GameMIDletBase.defaultPort;
           GameMIDletBase.handler.sendMessage(localMessage2);
         }
         else
         {
        	 GameMIDletBase.handler.showMessage("获取财富未知错误，请重试");
         }
      }
    }
    catch (Exception localException)
    {
      localException.printStackTrace();
      GameMIDletBase.handler.showMessage("获取财富错误，请重试");
    }
  }
}
