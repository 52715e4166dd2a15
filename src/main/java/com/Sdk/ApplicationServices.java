/*
 * Sends server requests through HttpSendRequest.DoGet and turns each reply into a typed response
 * with the matching JsonDataParser method. Every call except QueryStartParams reads the static
 * cbmpparam stored by initServer, which holds the URL, area code, session id and app key, so
 * initServer must come first. Each request is an outer map with the method name, usually the area
 * code, and a "postjson" entry holding the inner parameters as JSON. OrderPay and ProductOrderAsyn
 * add an SHA1 signature over the app key, the call fields and the app key again. Most calls log an
 * exception and return null; ProductOrderAsyn and QueryOrder let it reach the caller.
 */
package com.Sdk;

import com.Sdk.AsyncTask.HttpSendRequest;
import com.Sdk.AsyncTask.JsonDataParser;
import com.Sdk.Response.OrderPayResponse;
import com.Sdk.Response.OrderStateResponse;
import com.Sdk.Response.ProductOrderResponse;
import com.Sdk.Response.QueryApplicationRankListResponse;
import com.Sdk.Response.QueryProductInfoResponse;
import com.Sdk.Response.QueryStartParamsResponse;
import com.Sdk.Response.QueryUserInfoResponse;
import com.Sdk.Response.ResponseBase;
import com.Sdk.Tool.AddSHA1;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.cbmpparam;

import java.util.HashMap;
import java.util.Map;

public class ApplicationServices {
	/**
	 * This is static and shared by every instance, and stays null until initServer; with no try
	 * block a call then throws, while the other calls return null.
	 */
	private static cbmpparam _cbmpParam = null;
	
	/**
	 * These are the keys of the outer query map that DoGet sends.
	 */
	final private String METHOD = "method";
	final private String GLOBALAREACODE = "globalareacode";
	final private String POSTJSON = "postjson";
	
	public static cbmpparam getCbmpParam() {
		return _cbmpParam;
	}

	public static void initServer(cbmpparam cbmpparam) {
		ApplicationServices._cbmpParam = cbmpparam;
	}
	
	public OrderPayResponse OrderPay(String cbmpOrderNo, int orderStatus){
		try {
			// The hashed string is appkey + sessionid + order number + appkey; with key "k",
			// session "s" and order "o", it hashes "ksok".
			String encryptData = AddSHA1.Sha1(_cbmpParam.getappkey()
					.concat(_cbmpParam.getAppsessionid()).concat(cbmpOrderNo)
					.concat(_cbmpParam.getappkey()));
			
			Map<String, String> httpParameters;
			Map<String, String> p;

			httpParameters = new HashMap<String, String>();
			httpParameters.put(GLOBALAREACODE,
					_cbmpParam.getGlobalareacode());
			httpParameters.put(METHOD, "OrderPay");
			
			p = new HashMap<String, String>();
			p.put("appsessionid", _cbmpParam.getAppsessionid());
			p.put("cbmporderno", cbmpOrderNo);
			// The status is sent as a decimal string.
			p.put("orderstatus", String.valueOf(orderStatus));
			p.put("encryptdata", encryptData);
			
			httpParameters.put(POSTJSON, JsonDataParser.mapToJson(p));
			
			return JsonDataParser.OrderPayFromJson(new HttpSendRequest()
					.DoGet(_cbmpParam.getCbmpurl(), httpParameters));
		} catch (Exception e) {
			LogUtil.e("ApplicationServices", "OrderPay出错：" + e.getMessage());
			return null;
		}
	}
	
	/**
	 * The caller's map is changed: encryptdata and appsessionid are added to it, and every key it
	 * holds goes into postjson.
	 */
	public ProductOrderResponse ProductOrderAsyn(Map poP){
		final String apporderno = (String) poP.get("apporderno");
		final String productcode = (String) poP.get("productcode");
		final String amount = (String) poP.get("amount");
		final String extrainfo = (String) poP.get("extrainfo");
		final String backurl = (String) poP.get("backurl");
		
		// The field order here fixes the signed string. A missing key reads as null, which string
		// concatenation turns into the text "null".
		String encryptData = AddSHA1.Sha1(_cbmpParam.getappkey() + 
				_cbmpParam.getGlobalareacode() + 
				_cbmpParam.getAppsessionid() + 
				apporderno +
				productcode +
				amount +
				extrainfo +
				backurl +
				_cbmpParam.getappkey());

		Map<String, String> httpParameters;
		httpParameters = new HashMap<String, String>();
		httpParameters.put(GLOBALAREACODE,
				_cbmpParam.getGlobalareacode());
		httpParameters.put(METHOD, "ProductOrderAsyn");
		// Both entries are added after the hash is taken, so neither is part of the signed string.
		poP.put("encryptdata", encryptData);
		poP.put("appsessionid", _cbmpParam.getAppsessionid());
		httpParameters.put(POSTJSON, JsonDataParser.mapToJson(poP));
		
		// There is no try block, so parse or network exceptions reach the caller.
		return JsonDataParser.ProductOrderFromJson(new HttpSendRequest()
				.DoGet(_cbmpParam.getCbmpurl(), httpParameters));
	}
	
	public QueryApplicationRankListResponse QueryApplicationRankList(String ranklistcode, int startindex, int count){
		try {
			Map<String, String> httpParameters;
			Map<String, String> p;

			httpParameters = new HashMap<String, String>();
			httpParameters.put(GLOBALAREACODE,
					_cbmpParam.getGlobalareacode());
			httpParameters.put(METHOD, "QueryRankList");
			
			p = new HashMap<String, String>();
			p.put("appsessionid", _cbmpParam.getAppsessionid());
			p.put("ranklistcode", ranklistcode);
			// The paging values go out as decimal strings, e.g. 0 and 10.
			p.put("startindex", String.valueOf(startindex));
			p.put("count", String.valueOf(count));
			
			httpParameters.put(POSTJSON, JsonDataParser.mapToJson(p));
			
			return JsonDataParser.QueryApplicationRankListFromJson(new HttpSendRequest()
					.DoGet(_cbmpParam.getCbmpurl(), httpParameters));
		} catch (Exception e) {
			LogUtil.e("ApplicationServices", "QueryApplicationRankList出错：" + e.getMessage());
			return null;
		}
	}
	
	/**
	 * There is no signature and no try block; exceptions propagate to the caller.
	 */
	public OrderStateResponse QueryOrder(String cbmpOrderNo){
		Map<String, String> httpParameters;
		Map<String, String> p;
		
		httpParameters = new HashMap<String, String>();
		httpParameters.put(GLOBALAREACODE,
				_cbmpParam.getGlobalareacode());
		httpParameters.put(METHOD, "QueryOrder");
		
		p = new HashMap<String, String>();
		p.put("appsessionid", _cbmpParam.getAppsessionid());
		p.put("cbmporderno", cbmpOrderNo);
		
		httpParameters.put(POSTJSON, JsonDataParser.mapToJson(p));
		
		return JsonDataParser.OrderStateFromJson(new HttpSendRequest()
				.DoGet(_cbmpParam.getCbmpurl(), httpParameters));
	}
	
	public QueryProductInfoResponse QueryProductInfo(){
		try {
			Map<String, String> httpParameters;
			Map<String, String> p;

			httpParameters = new HashMap<String, String>();
			httpParameters.put(GLOBALAREACODE,
					_cbmpParam.getGlobalareacode());
			httpParameters.put(METHOD, "QueryProductInfo");

			p = new HashMap<String, String>();
			p.put("appsessionid", _cbmpParam.getAppsessionid());

			httpParameters.put(POSTJSON, JsonDataParser.mapToJson(p));

			return JsonDataParser
					.QueryProductInfoFromJson(new HttpSendRequest().DoGet(
							_cbmpParam.getCbmpurl(), httpParameters));
		} catch (Exception e) {
			LogUtil.e("ApplicationServices", "QueryProductInfoResponse出错：" + e.getMessage());
			return null;
		}
	}
	
	/**
	 * This uses the given url instead of the stored parameters and sends only the method name, so
	 * it does not read _cbmpParam and can run before initServer.
	 */
	public QueryStartParamsResponse QueryStartParams(String url){
		try {
			Map<String, String> httpParameters;
			httpParameters = new HashMap<String, String>();
			httpParameters.put(METHOD, "GetCbmpParam");
			return JsonDataParser
					.QueryStartParamsResponseFromJson(new HttpSendRequest().DoGet(
							url, httpParameters));
		} catch (Exception e) {
			LogUtil.e("ApplicationServices", "QueryStartParams出错：" + e.getMessage());
			return null;
		}
	}
	
	public QueryUserInfoResponse QueryUserInfo(){
		try {
			Map<String, String> httpParameters;
			Map<String, String> p;

			httpParameters = new HashMap<String, String>();
			httpParameters.put(GLOBALAREACODE,
					_cbmpParam.getGlobalareacode());
			httpParameters.put(METHOD, "QueryUserInfo");

			p = new HashMap<String, String>();
			p.put("appsessionid", _cbmpParam.getAppsessionid());

			httpParameters.put(POSTJSON, JsonDataParser.mapToJson(p));

			return JsonDataParser
					.QueryUserInfoResponseFromJson(new HttpSendRequest().DoGet(
							_cbmpParam.getCbmpurl(), httpParameters));
		} catch (Exception e) {
			LogUtil.e("ApplicationServices", "QueryUserInfo出错：" + e.getMessage());
			return null;
		}
	}
	
	public ResponseBase SubmitUserScore(String ranklistcode, String score) {
		try {
			Map<String, String> httpParameters;
			Map<String, String> p;

			httpParameters = new HashMap<String, String>();
			httpParameters.put(GLOBALAREACODE, _cbmpParam.getGlobalareacode());
			httpParameters.put(METHOD, "SubmitUserScore");

			p = new HashMap<String, String>();
			p.put("appsessionid", _cbmpParam.getAppsessionid());
			p.put("ranklistcode", ranklistcode);
			// The score is sent exactly as the caller formatted it.
			p.put("score", score);

			httpParameters.put(POSTJSON, JsonDataParser.mapToJson(p));

			// The reply is parsed into the plain ResponseBase type.
			return JsonDataParser
					.ResponseBaseFromJson(new HttpSendRequest().DoGet(
							_cbmpParam.getCbmpurl(), httpParameters));
		} catch (Exception e) {
			LogUtil.e("ApplicationServices", "SubmitUserScore出错：" + e.getMessage());
			return null;
		}
	}
}
