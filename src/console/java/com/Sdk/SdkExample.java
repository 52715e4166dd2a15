package com.Sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.Sdk.Interface.ISdkCallBack;
import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetAppProductInfoResult;
import com.Sdk.Vo.GetRankListInfoResult;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.OrderProductResult;
import com.cloud.androidserviceauto.AndroidSdkProvider;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.SdkServer;

/**
 * The README's SDK example: the SDK calls the game does not make itself. It inits CyberSDK against
 * a new SDK stand-in as two TV users in turn, submits a score for each, then reads the rank list
 * and the product info and ends the SDK, printing what each callback hands back.
 */
@RunWith(RobolectricTestRunner.class)
public class SdkExample implements ISdkCallBack {
	private int answers;

	public static void main(String[] args) {
		JUnitCore.main(SdkExample.class.getName());
	}

	@Test
	public void run() throws Exception {
		SdkServer server = new SdkServer(0);
		Robolectric.setupContentProvider(AndroidSdkProvider.class, AndroidSdkProvider.AUTHORITY);
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		String[][] scores = { { "alice", "1200" }, { "bob", "1500" } };
		for (String[] user : scores) {
			AndroidSdkProvider.address = server.address(user[0]);
			CyberSDK.CSDK_Init(activity, this);
			await();
			CyberSDK.CSDK_SubmitUserScore("xq", user[1]);
			await();
		}
		CyberSDK.CSDK_GetRankListInfo("xq", 0, 10);
		await();
		CyberSDK.CSDK_GetAppProductInfo();
		await();
		CyberSDK.CSDK_Deinit();
		await();
		server.stop();
	}

	/** Runs the main loop until the next callback has come (10 s at most). */
	private void await() throws InterruptedException {
		int expected = answers + 1;
		for (int i = 0; i < 500 && answers < expected; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		answers = expected;
	}

	private void print(String name, Object result) {
		System.out.println(name + ": " + new Gson().toJson(result));
		answers++;
	}

	public void InitCalBack(CSDK_Result r) { print("init", r); }
	public void DeinitCalBack(CSDK_Result r) { print("deinit", r); }
	public void GetUserInfoCallBack(GetUserInfoResult r) { print("user info", r); }
	public void SubmitUserScore1CallBack(CSDK_Result r) { print("submit score", r); }
	public void GetRankListInfoCallBack(GetRankListInfoResult r) { print("rank list", r); }
	public void GetAppProductInfoCallBack(GetAppProductInfoResult r) { print("product info", r); }
	public void OrderProductCallback(OrderProductResult r) { print("order", r); }
	public void OrderStateCallback(String no, int state, String desc) { print("order state", no + " " + state + " " + desc); }
	public void ConfirmOrderCallBack(CSDK_Result r) { print("confirm order", r); }
}
