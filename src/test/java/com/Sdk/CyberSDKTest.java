/*
 * Drives the CyberSDK entry points under Robolectric against a local SdkServer and checks what
 * each job hands back to one shared ISdkCallBack. Every callback stores its result in the static
 * got map under a fixed key, and await pumps the main looper until that key appears, so a test
 * must remove a key before expecting a fresh result under it. setUp resets CyberSDK's kept
 * instance, empties got and starts a new server; init registers the content provider, points it at
 * the server for a given TV user and requires a zero init result before any other call.
 */
package com.Sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.Sdk.AsyncTask.JsonDataParser;
import com.Sdk.Interface.ISdkCallBack;
import com.Sdk.Response.QueryStartParamsResponse;
import com.Sdk.Response.QueryUserInfoResponse;
import com.Sdk.Vo.AppProductInfo;
import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetAppProductInfoResult;
import com.Sdk.Vo.GetRankListInfoResult;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.OrderProductResult;
import com.Sdk.Vo.RankInfo;
import com.cloud.androidserviceauto.AndroidSdkProvider;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.SdkServer;

/** The SDK jobs, called through CyberSDK as the game calls them, against the SDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class CyberSDKTest {
	/** One recorder serves every test. */
	static final Map<String, Object> got = new ConcurrentHashMap<>();
	/**
	 * Each callback only records; OrderStateCallback writes two keys, state and stateNo, so the
	 * order test can match the state report to the order number it got back.
	 */
	static final ISdkCallBack RECORDER = new ISdkCallBack() {
		public void InitCalBack(CSDK_Result r) { got.put("init", r); }
		public void DeinitCalBack(CSDK_Result r) { got.put("deinit", r); }
		public void GetUserInfoCallBack(GetUserInfoResult r) { got.put("user", r); }
		public void SubmitUserScore1CallBack(CSDK_Result r) { got.put("score", r); }
		public void GetRankListInfoCallBack(GetRankListInfoResult r) { got.put("rank", r); }
		public void GetAppProductInfoCallBack(GetAppProductInfoResult r) { got.put("product", r); }
		public void OrderProductCallback(OrderProductResult r) { got.put("order", r); }
		public void OrderStateCallback(String no, int state, String desc) { got.put("state", state); got.put("stateNo", no); }
		public void ConfirmOrderCallBack(CSDK_Result r) { got.put("confirm", r); }
	};

	SdkServer server;
	Activity activity;

	@Before
	public void setUp() throws Exception {
		// CyberSDK keeps its first instance for the JVM's life; the game's tests made one
		java.lang.reflect.Field f = CyberSDK.class.getDeclaredField("_inistance");
		f.setAccessible(true);
		// Clearing the static field makes the next CSDK_Init build a fresh instance with this
		// test's activity and RECORDER instead of reusing an earlier one.
		f.set(null, null);
		// got is static, so a key left by the previous test would satisfy await at once.
		got.clear();
		server = new SdkServer(0);
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		// billingPaid is static on SdkServer; resetting it keeps one test's paid setting from
		// reaching the next.
		SdkServer.billingPaid = false;
		server.stop();
	}

	@SuppressWarnings("unchecked")
	static <T> T await(String key) throws InterruptedException {
		// Waits at most 500 rounds of about 20 ms, roughly 10 s, idling the main looper each round
		// so callbacks posted there get to run.
		for (int i = 0; i < 500 && !got.containsKey(key); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		// A callback that never came fails here naming its key; the cast to T is unchecked, so a
		// wrong expected type fails at the caller with a ClassCastException.
		assertTrue("no callback " + key, got.containsKey(key));
		return (T) got.get(key);
	}

	void init(String user) throws InterruptedException {
		// The provider must be registered before CSDK_Init; initWithoutPlatformProviderFails shows
		// init without it reports -1.
		Robolectric.setupContentProvider(AndroidSdkProvider.class, AndroidSdkProvider.AUTHORITY);
		AndroidSdkProvider.address = server.address(user);
		CyberSDK.CSDK_Init(activity, RECORDER);
		assertEquals(0, ((CSDK_Result) await("init")).result_code);
	}

	@Test
	public void initWithoutPlatformProviderFails() throws Exception {
		// No provider is registered in this test, so init must report result code -1.
		CyberSDK.CSDK_Init(activity, RECORDER);
		CSDK_Result r = await("init");
		assertEquals(-1, r.result_code);
	}

	@Test
	public void userInfoNamesTheTvUser() throws Exception {
		init("Alice");
		CyberSDK.CSDK_GetUserInfo();
		GetUserInfoResult r = await("user");
		assertEquals(0, r.ret_desc.result_code);
		// The TV user name is given capitalised; the code is the lower-cased name behind the
		// prefix gu, and the name is the lower-cased name alone.
		assertEquals("gualice", r.user_info.code);
		assertEquals("alice", r.user_info.name);
	}

	@Test
	public void repliesKeepTheCaseOfTheirValues() {
		// The keys differ in case from the fields (ResultCode, AppSessionId, UserName) and are
		// still read, while the values such as AbC9 keep their case.
		QueryStartParamsResponse start = JsonDataParser.QueryStartParamsResponseFromJson(
				"{\"ResultCode\":0,\"resultdescription\":\"ok\",\"cbmpparam\":\"{\\\"AppSessionId\\\":\\\"AbC9\\\"}\"}");
		assertEquals(0, start.resultcode);
		assertEquals("AbC9", JsonDataParser.cbmpparamFromJson(start.getCbmpparam()).getAppsessionid());
		QueryUserInfoResponse user = JsonDataParser.QueryUserInfoResponseFromJson(
				"{\"resultcode\":0,\"resultdescription\":\"ok\",\"UserName\":\"Alice\"}");
		assertEquals("Alice", user.username);
	}

	@Test
	public void initFromAThreadWithoutLooperCallsBack() throws Exception {
		Robolectric.setupContentProvider(AndroidSdkProvider.class, AndroidSdkProvider.AUTHORITY);
		AndroidSdkProvider.address = server.address("dave");
		// CSDK_Init runs on a plain thread that has no Looper; the callback is still expected, and
		// await then idles the main looper to deliver it.
		Thread worker = new Thread(() -> CyberSDK.CSDK_Init(activity, RECORDER));
		worker.start();
		worker.join();
		assertEquals(0, ((CSDK_Result) await("init")).result_code);
	}

	@Test
	public void nonZeroResultCodeReachesTheGame() throws Exception {
		init("bob");
		// Re-pointing the server settings with an unknown app session id makes the user query
		// fail; the test expects its code 1 to reach the game unchanged, with no user code filled
		// in.
		ApplicationServices.initServer(JsonDataParser.cbmpparamFromJson("{\"cbmpurl\":\"http://127.0.0.1:"
				+ server.port() + "/cbmp\",\"appsessionid\":\"forged\",\"globalareacode\":\"0571\"}"));
		CyberSDK.CSDK_GetUserInfo();
		GetUserInfoResult r = await("user");
		assertEquals(1, r.ret_desc.result_code);
		assertNull(r.user_info.code);
	}

	@Test
	public void orderEndsUnpaidAndConfirmIsRefused() throws Exception {
		init("carol");
		Map<String, String> order = new HashMap<>();
		order.put("ProductCode", "coin100");
		// An empty Amount is refused with -1; the order key is then removed so the second await
		// waits for the next result instead of returning this one.
		order.put("Amount", "");
		CyberSDK.CSDK_OrderProduct(order);
		assertEquals(-1, ((OrderProductResult) await("order")).ret_desc.result_code);
		got.remove("order");
		order.put("Amount", "1");
		order.put("PrivateInfo", "7");
		order.put("BackUri", "");
		CyberSDK.CSDK_OrderProduct(order);
		OrderProductResult r = await("order");
		assertEquals(0, r.ret_desc.result_code);
		assertNotNull(r.order_number);
		// With billingPaid left false the order still returns 0 and a number, but the state
		// callback reports 9 for that same number, and confirming it gives result code 1.
		assertEquals(9, (int) (Integer) got.get("state"));
		assertEquals(r.order_number, got.get("stateNo"));
		CyberSDK.CSDK_ConfirmOrder(r.order_number, 0);
		assertEquals(1, ((CSDK_Result) await("confirm")).result_code);
	}

	@Test
	public void submittedScoreRankListAndProductsReachTheGame() throws Exception {
		init("erin");
		// The score is passed as the string 1200 for game xq; the first rank entry must then be
		// this user with that same score string.
		CyberSDK.CSDK_SubmitUserScore("xq", "1200");
		assertEquals(0, ((CSDK_Result) await("score")).result_code);
		CyberSDK.CSDK_GetRankListInfo("xq", 0, 10);
		GetRankListInfoResult rank = await("rank");
		assertEquals(0, rank.ret_desc.result_code);
		RankInfo mine = (RankInfo) rank.rank_info_list.get(0);
		assertEquals("erin", mine.nick_name);
		assertEquals("1200", mine.score);
		CyberSDK.CSDK_GetAppProductInfo();
		GetAppProductInfoResult products = await("product");
		assertEquals(0, products.ret_desc.result_code);
		assertNotNull(((AppProductInfo) products.product_list.get(0)).product_code);
	}
}
