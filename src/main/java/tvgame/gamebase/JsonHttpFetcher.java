/*
 * Fetches a URL with a blocking HTTP GET and reads the body as UTF-8. It drops any text before the
 * first '{' and parses the rest as a JSON object. Any network, read or parse failure is printed
 * and returns null.
 */
package tvgame.gamebase;

import android.util.Log;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class JsonHttpFetcher {   
    public static JSONObject fetchJson(String url) {
    	JSONObject json = null; 
    	try {
			DefaultHttpClient httpClient = new DefaultHttpClient( );
			HttpGet httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);

			String result = EntityUtils.toString(response.getEntity(), "UTF-8");
			Log.i("dbg9999999", "result--- :" + result);
			if (result != null) {
			result.trim();
			}
			if(result != null && result.startsWith("/ufeff"))
			result = result.substring(1);
			// Drop anything in front of the first opening brace
			if(result != null && result.indexOf("{") >0){
			if (result.length() > 0){
			   result.trim();	
			}
			// With a body like ab{...}, indexOf returns 2 and parsing starts at the brace. With no
			// brace it returns -1, the cut is skipped, JSONObject throws, and the method returns
			// null.
			result = result.substring(result.indexOf("{"), result.length());
			}
			json = new JSONObject(result);
		} catch (Exception e) {
				e.printStackTrace();
		} 
		return json;
		}
}
