/*
 * Asks the server for a table's room settings on a background thread and hands them to RoomView.
 * It POSTs the user, game, room and table ids as form fields and parses the JSON reply. When
 * "state" is true, it reads "money_play" and "pay_type" from the nested "data" object. Those two
 * strings, plus extraA and extraB as decimal strings, go to RoomView.handler as message 1 with a
 * four-element list in obj. A non-200 response, a false state or any exception ends the task
 * without sending a message.
 */
package tvgame.gamebase;

import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;
import org.json.JSONTokener;

final class RoomInfoFetchTask extends Thread
{
	private int userOid;
	
	private int gameId;
	
	private int roomId;
	
	private int tableId;
	
	private int extraA;
	
	private int extraB;
	
	private String userOidStr;
	
	private String gameIdStr;
	
	private String roomIdStr;
	
	private String tableIdStr;
	
	/**
	 * The four ids are turned into decimal strings once here because form fields need text. extraA
	 * and extraB are kept only to pass back to RoomView.
	 */
	private RoomInfoFetchTask(int userOid, int gameId, int roomId, int tableId, int extraA, int extraB)
	{
		this.userOid = userOid;
		this.gameId = gameId;
		this.roomId = roomId;
		this.tableId = tableId;
		userOidStr = Integer.toString(this.userOid);
		gameIdStr = Integer.toString(this.gameId);
		roomIdStr = Integer.toString(this.roomId);
		tableIdStr = Integer.toString(this.tableId);
		this.extraA = extraA;
		this.extraB = extraB;
	}

	/**
	 * The package-visible constructor ignores its byte argument and forwards the rest to the
	 * private one.
	 */
	RoomInfoFetchTask(int userOid, int gameId, int roomId, int tableId, int extraA, int extraB, byte b)
	{
		this(userOid, gameId, roomId, tableId, extraA, extraB);
	}

	@Override
	public final void run()
	{
		List params = new ArrayList();
		try
		{
			params.add(new BasicNameValuePair("userOid", userOidStr));
			params.add(new BasicNameValuePair("gameId", gameIdStr));
			params.add(new BasicNameValuePair("roomId", roomIdStr));
			params.add(new BasicNameValuePair("tableId", tableIdStr));
			// The URL is GameMIDletBase.defaultUrl followed by a path that starts with a slash.
			String url = GameMIDletBase.defaultUrl + "/gameapi/get_room_info.php";
			System.out.println("cy9999999999555===url====upup=="+url);
	          HttpClient httpclient = new DefaultHttpClient();
	          HttpPost httppost = new HttpPost(url);
	          httppost.setEntity(new UrlEncodedFormEntity(params)); 
	    	  httpclient = new DefaultHttpClient();
	          HttpResponse resp  = httpclient.execute(httppost);
	          String result = null;
	          System.out.println("cy9999999999555======result===="+result);
				// The body is read and parsed only when the status is HTTP 200.
				if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK){  
				   result= EntityUtils.toString(resp.getEntity());  
				System.out.println(result);
				 JsonHttpFetcher.fetchJson(url);
				System.out.println("cy9999999999555======result===="+result);
			    JSONTokener jsonParser = new JSONTokener(result);
			    JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

			    boolean stats2= jsonObj.getBoolean("state");
			    if (stats2&&stats2)
			    {
			    	String data = jsonObj.getString("data");
		    	    JSONTokener jsonParser2 = new JSONTokener(data);
				    // "data" is read as a string and parsed a second time into its own JSON
				    // object.
				    JSONObject jsonObj2 = (JSONObject) jsonParser2.nextValue();
				    String roomInfo=jsonObj2.getString("money_play");//这里是金钱等级
				    String pay=jsonObj2.getString("pay_type");//这里是支付方式
				    System.out.println("cy9999999999555=="+"room="+roomInfo);
				    System.out.println("cy9999999999555=="+"pay="+pay);	  
				    String iii=Integer.toString(extraA);
				    String ttt=Integer.toString(extraB);
				    // The receiver gets the list in this order: money level, pay type, extraA,
				    // extraB.
				    List mylist=new ArrayList();
				    mylist.add(roomInfo);
				    mylist.add(pay);
				    mylist.add(iii);
				    mylist.add(ttt);			    
				    Message msg2=RoomView.handler.obtainMessage();
				    msg2=new Message();
					
					msg2.obj=mylist;
					msg2.what=1;
				    RoomView.handler.sendMessage(msg2);

			    }
			}

		}
	      catch (Exception e)
	      {
	        // Network, HTTP and JSON errors, including missing keys, are only printed.
	        e.printStackTrace();
	      }
	}
}
