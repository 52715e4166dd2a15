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
		List localArrayList2 = new ArrayList();
		localArrayList2.add(new BasicNameValuePair("userHeadImg", this.headImg));
		try
	    {
	      DefaultHttpClient localDefaultHttpClient = new DefaultHttpClient();
	      String str2 = String.valueOf(GameMIDletBase.defaultUrl) + "/gameapi/saveHeadImg.php?userOid="+GameMIDletBase.userOid;
	      HttpPost localHttpPost2 = new HttpPost(str2);
	      localHttpPost2.setEntity(new UrlEncodedFormEntity(localArrayList2));
	      HttpResponse localHttpResponse2 = localDefaultHttpClient.execute(localHttpPost2);
	      if (localHttpResponse2.getStatusLine().getStatusCode() == 200)
	      {
	        String str12 = EntityUtils.toString(localHttpResponse2.getEntity());
	        System.out.println("444444"+str12);
	        JSONObject localJSONObject = (JSONObject)new JSONTokener(str12).nextValue();
	        boolean state = localJSONObject.getBoolean("state");
	        String errorInfo = localJSONObject.getString("errorInfo");
	        if (state == false)
	        {
	          System.out.println("上传不成功");
	        }
	        else if (state == true) {
	          System.out.println("上传成功");
	          String data = localJSONObject.getString("data");
	        }       
	        
	      }
	    }
	    catch (Exception localException)
	    {
	      System.out.println(localException.toString());
	    }
	}

	
}
