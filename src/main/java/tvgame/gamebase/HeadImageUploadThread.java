/*
 * Uploads a head image identifier for the current user and logs whether the server accepted it.
 * The identifier goes in the form field userHeadImg, while the user comes from the static
 * GameMIDletBase.userOid in the query string, so that must be set before start().
 */
package tvgame.gamebase;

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

public final class HeadImageUploadThread extends Thread{
	private String headImg;
	public HeadImageUploadThread(String headId){
		this.headImg = headId;
	}
	@Override
	public void run() {
		System.out.println("444444headId="+headImg);
		List arrayList2 = new ArrayList();
		arrayList2.add(new BasicNameValuePair("userHeadImg", this.headImg));
		try
	    {
	      DefaultHttpClient httpClient = new DefaultHttpClient();
	      String str2 = String.valueOf(GameMIDletBase.defaultUrl) + "/gameapi/saveHeadImg.php?userOid="+GameMIDletBase.userOid;
	      HttpPost httpPost2 = new HttpPost(str2);
	      httpPost2.setEntity(new UrlEncodedFormEntity(arrayList2));
	      HttpResponse httpResponse2 = httpClient.execute(httpPost2);
	      // A non-200 status is dropped silently; the outcome is only ever printed to the console.
	      if (httpResponse2.getStatusLine().getStatusCode() == 200)
	      {
	        String str12 = EntityUtils.toString(httpResponse2.getEntity());
	        System.out.println("444444"+str12);
	        JSONObject reply = (JSONObject)new JSONTokener(str12).nextValue();
	        boolean state = reply.getBoolean("state");
	        // getString throws when errorInfo is absent, so such a reply lands in the catch below
	        // and prints the exception instead of either result.
	        String errorInfo = reply.getString("errorInfo");
	        if (state == false)
	        {
	          System.out.println("上传不成功");
	        }
	        else if (state == true) {
	          System.out.println("上传成功");
	          String data = reply.getString("data");
	        }       
	        
	      }
	    }
	    catch (Exception e)
	    {
	      System.out.println(e.toString());
	    }
	}

	
}
