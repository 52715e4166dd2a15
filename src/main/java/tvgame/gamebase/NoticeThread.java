/*
 * Fetches a notice text for the given user and stores it in GameMIDletBase.noNewsText for other
 * code to read.
 */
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

  /**
   * The user id here comes from the constructor, not from GameMIDletBase.userOid.
   */
  public NoticeThread(int userOid)
  {
    this.userOid = userOid;
  }

  public final void run()
  {
    try
    {
      DefaultHttpClient httpClient = new DefaultHttpClient();
      // The POST has no body; userOid and the network mode travel in the query, the latter under
      // the name gemetype.
      String str = String.valueOf(GameMIDletBase.defaultUrl) + "/gameapi/date_notice_ddz.php?userOid=" + this.userOid + "&gemetype=" + GameMIDletBase.networkMode;
      HttpPost request = new HttpPost(str);
      HttpResponse response = httpClient.execute(request);
      if (response.getStatusLine().getStatusCode() == 200)
      {
        String result = EntityUtils.toString(response.getEntity());
        JSONObject reply = (JSONObject)new JSONTokener(result).nextValue();
        boolean state = reply.getBoolean("state");
        // A false state, a non-200 status or an exception leaves noNewsText unchanged.
        if (state == true)
        {
          String errorInfo = reply.getString("sendMsg");
          if (state == true) {
        	  GameMIDletBase.noNewsText=errorInfo;
          }
        }
      }
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
  }
}
