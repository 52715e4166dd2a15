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

final class MoneyCardUpdateThread extends Thread {

	/** Screen that started the upload (not used by the upload itself). */
	final XiangqiScreen owner;
	/** Captured user OID sent to the update endpoint. */
	private String oid;
	/** Captured win/lost value, sent as a string form parameter. */
	private int winLost;
	/** Captured money value, sent as a string form parameter. */
	private int money;
	/** Captured card value, sent as a string form parameter. */
	private int card;
	/** String form of {@link #winLost} for the form parameter. */
	private String winLostStr;
	/** String form of {@link #money} for the form parameter. */
	private String moneyStr;
	/** String form of {@link #card} for the form parameter. */
	private String cardStr;
	/** String form of {@link GameMIDletBase#roundCount}, sent as userOwner. */
	private String ownerStr;

	/**
	 * Captures the owner, the user OID and the win/lost, money and card
	 * values. The values are pre-formatted as strings for the form POST.
	 */
	MoneyCardUpdateThread(final XiangqiScreen owner, final String oid,
			final int winLost, final int money, final int card, byte marker) {
		this(owner, oid, winLost, money, card);
	}

	MoneyCardUpdateThread(final XiangqiScreen owner, final String oid,
			final int winLost, final int money, final int card) {
		this.owner = owner;
		this.oid = oid;
		this.winLost = winLost;
		this.money = money;
		this.card = card;
		this.winLostStr = Integer.toString(this.winLost);
		this.moneyStr = Integer.toString(this.money);
		this.cardStr = Integer.toString(this.card);
		this.ownerStr = Integer.toString(GameMIDletBase.roundCount);
	}

	/**
	 * Posts the values to the server's card-only update endpoint, logs debug
	 * lines (result, money, card, owner) and refreshes the hall list on
	 * success.
	 */
	@Override
	public final void run() {
		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		String url = "";
		try {
			nameValuePairs.add(new BasicNameValuePair("userOid", oid));
			nameValuePairs.add(new BasicNameValuePair("userWinLost",
					winLostStr));
			nameValuePairs.add(new BasicNameValuePair("userMoney",
					moneyStr));
			nameValuePairs.add(new BasicNameValuePair("userCard",
					cardStr));
			nameValuePairs.add(new BasicNameValuePair("userOwner",
					ownerStr));
			url = GameMIDletBase.serverUrl
					+ "/gameapi/update_money_only_card.php?gametype=1";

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
				System.out.println("cy9999999999======result==getMoneySetStr====" + moneyStr);
				System.out.println("cy9999999999======result==userCard====" + cardStr);
				System.out.println("cy9999999999======result==getOwnerStr====" + ownerStr);
				System.out.println("cy9999999999======result====" + result);
				GameMIDletBase.refreshHallList();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
