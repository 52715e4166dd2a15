/*
 * Saves a table's money level and pay type to the server on a background thread. It POSTs the
 * user, game, room, table, moneyLevel and payType values as form fields and parses the JSON reply.
 * On HTTP 200 with "state" true, it calls RoomView.sendMessage with extraA and extraB. Any other
 * outcome, including an exception, ends the task after at most printing the error.
 */
package tvgame.gamebase;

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

final class RoomInfoSaveTask extends Thread
{
	private int userOid;
	
	private int gameId;
	
	private int roomId;
	
	private int tableId;
	
	private int moneyLevel;
	
	private int payType;
	
	private int extraA;
	
	private int extraB;
	
	private String userOidStr;
	
	private String gameIdStr;
	
	private String roomIdStr;
	
	private String tableIdStr;
	
	private String moneyLevelStr;
	
	private String payTypeStr;
	
	/**
	 * The six values sent to the server are turned into decimal strings here. extraA and extraB
	 * stay ints because they only go to RoomView.
	 */
	private RoomInfoSaveTask(int userOid, int gameId, int roomId, int tableId, int moneyLevel, int payType, int extraA, int extraB)
	{
		this.userOid = userOid;
		this.gameId = gameId;
		this.roomId = roomId;
		this.tableId = tableId;
		this.moneyLevel = moneyLevel;
		this.payType = payType;
		userOidStr = Integer.toString(this.userOid);
		gameIdStr = Integer.toString(this.gameId);
		roomIdStr = Integer.toString(this.roomId);
		tableIdStr = Integer.toString(this.tableId);
		moneyLevelStr = Integer.toString(this.moneyLevel);
		payTypeStr = Integer.toString(this.payType);
		this.extraA = extraA;
		this.extraB = extraB;
	}

	/**
	 * The package-visible constructor ignores its byte argument and forwards the rest to the
	 * private one.
	 */
	RoomInfoSaveTask(int userOid, int gameId, int roomId, int tableId, int moneyLevel, int payType, int extraA, int extraB, byte b)
	{
		this(userOid, gameId, roomId, tableId, moneyLevel, payType, extraA, extraB);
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
			params.add(new BasicNameValuePair("moneyLevel", moneyLevelStr));
			params.add(new BasicNameValuePair("payType", payTypeStr));
			// Uses the same base URL as RoomInfoFetchTask, with the save endpoint path.
			String url = GameMIDletBase.defaultUrl + "/gameapi/save_room_info.php";
			System.out.println("cy9999999999555===url====upup=="+url);
	          HttpClient httpclient = new DefaultHttpClient();
	          HttpPost httppost = new HttpPost(url);
	          httppost.setEntity(new UrlEncodedFormEntity(params)); 
	    	  httpclient = new DefaultHttpClient();
	          HttpResponse resp  = httpclient.execute(httppost);
	          String result = null;
	          System.out.println("cy9999999999555======result===="+result);
				// Only a response with HTTP 200 has its body read and checked.
				if(resp.getStatusLine().getStatusCode()==HttpStatus.SC_OK){  
				   result= EntityUtils.toString(resp.getEntity());  
				System.out.println(result);
				 JsonHttpFetcher.fetchJson(url);
				System.out.println("cy9999999999555======result===="+result);
			    JSONTokener jsonParser = new JSONTokener(result);
			    JSONObject jsonObj = (JSONObject) jsonParser.nextValue();

			    // getBoolean throws if "state" is missing, which goes to the catch below and skips
			    // the RoomView call.
			    boolean stats2= jsonObj.getBoolean("state");
			    if (stats2&&stats2)
			    {
			    	// extraA and extraB are passed through unchanged, so the caller gets back
			    	// exactly the values it supplied.
			    	RoomView.sendMessage(extraA, extraB);
			    }
			}

		}
	      catch (Exception e)
	      {
	        e.printStackTrace();
	      }
	}
}
