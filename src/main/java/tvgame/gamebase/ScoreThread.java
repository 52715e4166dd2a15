/*
 * Fetches the myscore and mycard values for the current user and publishes them: myscore into
 * GameMIDletBase.loadingText, mycard into GameMIDletBase.defaultPort, plus a handler message with
 * what set to 100000 carrying the mycard value. Failures become a retry prompt through the
 * handler.
 */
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

  private ScoreThread(int userOid)
  {
    this.userOid = userOid;
  }

  ScoreThread(int userOid, byte marker)
  {
    this(userOid);
  }

  public final void run()
  {
    try
    {
      DefaultHttpClient httpClient = new DefaultHttpClient();
      // The query takes the user from the static GameMIDletBase.userOid, so that must be set
      // before start(); gemetype carries the network mode.
      String str = String.valueOf(GameMIDletBase.defaultUrl) + "/gameapi/get_score_roomcard.php?userOid=" + GameMIDletBase.userOid + "&gemetype=" + GameMIDletBase.networkMode;
      HttpPost request = new HttpPost(str);
      HttpResponse result = httpClient.execute(request);
      if (result.getStatusLine().getStatusCode() == 200)
      {
        String str11 = EntityUtils.toString(result.getEntity());
        System.out.println("cy5555===result=" + str11);
        JSONObject reply = (JSONObject)new JSONTokener(str11).nextValue();
        boolean state = reply.getBoolean("state");
        if (state == false)
        {
          GameMIDletBase.handler.showMessage("获取财富错误，请重试");
        }
 else   if (state == true)
         {
           // Both fields are written before the message is sent, so the handler can read them when
           // it handles it; a missing key throws and ends in the catch.
           GameMIDletBase.loadingText = reply.getString("myscore");
           GameMIDletBase.defaultPort = reply.getString("mycard");
            Message message = GameMIDletBase.handler.obtainMessage();
           message.what=100000;
           message.obj =GameMIDletBase.defaultPort;
           GameMIDletBase.handler.sendMessage(message);
         }
         else
         {
        	 GameMIDletBase.handler.showMessage("获取财富未知错误，请重试");
         }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
      GameMIDletBase.handler.showMessage("获取财富错误，请重试");
    }
  }
}
