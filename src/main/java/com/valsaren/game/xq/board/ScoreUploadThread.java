package com.valsaren.game.xq.board;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

import tvgame.gamebase.GameMIDletBase;
import tvgame.gamebase.JsonHttpFetcher;

final class ScoreUploadThread extends Thread {

	/** Screen that started the upload (not used by the upload itself). */
	final XiangqiScreen owner;
	/** Captured user OID sent to the score upload endpoint. */
	private String oid;
	/** Captured score string sent to the score upload endpoint. */
	private String score;

	/**
	 * Captures the owner, the user OID and the score to upload.
	 */
	ScoreUploadThread(final XiangqiScreen owner, final String oid, final String score, byte marker) {
		this(owner, oid, score);
	}

	ScoreUploadThread(final XiangqiScreen owner, final String oid, final String score) {
		this.owner = owner;
		this.oid = oid;
		this.score = score;
	}

	/**
	 * Posts the user score to the server's score-update endpoint and, on
	 * success, passes the endpoint URL to the JSON fetcher.
	 */
	@Override
	public final void run() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		try {
			nameValuePairs.add(new BasicNameValuePair("userOid", oid));
			nameValuePairs.add(new BasicNameValuePair("userScore",
					score));

			nameValuePairs.add(new BasicNameValuePair("userScore",
					score));
			String url;
			url = GameMIDletBase.serverUrl
					+ "/gameapi/update_score_all2.php?gametype=1";

			HttpClient httpClient = new DefaultHttpClient();
			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));
			httpClient = new DefaultHttpClient();

			HttpResponse response = httpClient.execute(httpPost);
			int statusCode = response.getStatusLine().getStatusCode();

			if (statusCode == 200) {
				String result = EntityUtils.toString(response.getEntity());
				System.out.println(result);
				JsonHttpFetcher.fetchJson(url);
				System.out.println("cy9999999999======result====" + result);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
