/*
 * Static front end for the SDK: each call returns at once and does its work on a new worker
 * thread. CSDK_Init creates the single instance, whose MyHandler wraps the caller's callback, and
 * starts ThreadInit. Every other static entry point first checks that the instance exists. If it
 * does not, it only logs a message; otherwise it starts the matching thread with the shared
 * handler and the call's arguments. CSDK_Init must therefore come before any other call.
 */
package com.Sdk;

import android.app.Activity;

import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Interface.ISdkCallBack;
import com.Sdk.Thread.ThreadConfirmOrder;
import com.Sdk.Thread.ThreadDeinit;
import com.Sdk.Thread.ThreadGetAppProductInfo;
import com.Sdk.Thread.ThreadGetUserInfo;
import com.Sdk.Thread.ThreadInit;
import com.Sdk.Thread.ThreadOrderProduct;
import com.Sdk.Thread.ThreadQueryApplicationRankList;
import com.Sdk.Thread.ThreadSubmitUserScore;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Tool.SysUtils;

import java.util.Map;

/** 
* @note:CSDK为CyberSDK的缩写
*/
public class CyberSDK {

	/**
	 * This is created once by getInistance and never cleared here, not even by CSDK_Deinit.
	 */
	private static CyberSDK _inistance;

	/**
	 * 接受消息的handler
	 */
	private MyHandler _handler;

	/**
	 * 测试模式
	 * 
	 */
	public static Boolean _test = false;

	/**
	 * If building the handler throws, the error is logged and _handler stays null, and that null
	 * is passed to every thread.
	 */
	private CyberSDK(ISdkCallBack sdkCallBack) {
		try {
			_handler = new MyHandler(sdkCallBack);
		} catch (Exception e) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()
					+ e.getMessage());
		}
	}

	public static void CSDK_ConfirmOrder(final String cbmpOrderNo,
			final int orderStatus) {
		// Without a prior CSDK_Init the request is dropped with only a log line, and no callback
		// follows.
		if (_inistance == null) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo() + "请先调用初始化接口");
		} else {
			_inistance.CSDK_ConfirmOrder1(cbmpOrderNo, orderStatus);
		}
	}

	public static void CSDK_Deinit() {
		if (_inistance == null) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo() + "请先调用初始化接口");
		} else {
			_inistance.CSDK_Deinit1();
		}
	}

	public static void CSDK_GetAppProductInfo() {
		if (_inistance == null) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo() + "请先调用初始化接口");
		} else {
			_inistance.CSDK_GetAppProductInfo1();
		}
	}

	public static void CSDK_GetRankListInfo(String ranklistcode,
			int startindex, int count) {
		if (_inistance == null) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo() + "请先调用初始化接口");
		} else {
			_inistance.CSDK_GetRankListInfo1(ranklistcode, startindex, count);
		}
	}

	public static void CSDK_GetUserInfo() {
		if (_inistance == null) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo() + "请先调用初始化接口");
		} else {
			_inistance.CSDK_GetUserInfo1();
		}
	}

	public static void CSDK_Init(Activity activity,
			ISdkCallBack sdkCallBack) {
		// A second CSDK_Init reuses the first instance and its callback, but still starts a new
		// ThreadInit.
		CyberSDK.getInistance(sdkCallBack);
		_inistance.CSDK_Init1(activity);
	}

	public static void CSDK_OrderProduct(Map poProp) {
		if (_inistance == null) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo() + "请先调用初始化接口");
		} else {
			_inistance.CSDK_OrderProduct1(poProp);
		}
	}

	public static void CSDK_SubmitUserScore(String ranklistcode, String score) {
		if (_inistance == null) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo() + "请先调用初始化接口");
		} else {
			_inistance.CSDK_SubmitUserScore1(ranklistcode, score);
		}
	}

	/**
	 * sdkCallBack only matters on the first call; later calls return the existing instance and
	 * ignore it.
	 */
	public static CyberSDK getInistance(
			ISdkCallBack sdkCallBack) {
		if (_inistance == null) {
			_inistance = new CyberSDK(sdkCallBack);
		}
		return _inistance;
	}

	public void CSDK_ConfirmOrder1(final String cbmpOrderNo,
			final int orderStatus) {
		try {
			// Each call starts its own thread, so overlapping requests run at the same time and
			// can finish in any order.
			new ThreadConfirmOrder(_handler, cbmpOrderNo, orderStatus).start();
		} catch (Exception e) {
			// This catches only errors from creating or starting the thread; failures inside the
			// thread are not seen here.
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()
					+ e.getMessage());
		}
	}

	private void CSDK_Deinit1() {
		try {
			// Deinit leaves _inistance set, so the static null checks still pass afterwards.
			new ThreadDeinit(_handler).start();
		} catch (Exception e) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()
					+ e.getMessage());
		}
	}

	public void CSDK_GetAppProductInfo1() {
		try {
			new ThreadGetAppProductInfo(_handler).start();
		} catch (Exception e) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()
					+ e.getMessage());
		}
	}

	public void CSDK_GetRankListInfo1(String ranklistcode, int startindex,
			int count) {
		try {
			new ThreadQueryApplicationRankList(_handler, ranklistcode,
					startindex, count).start();
		} catch (Exception e) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()
					+ e.getMessage());
		}
	}

	private void CSDK_GetUserInfo1() {
		try {
			new ThreadGetUserInfo(_handler).start();
		} catch (Exception e) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()
					+ e.getMessage());
		}
	}

	private void CSDK_Init1(Activity activity) {
		try {
			// The fixed SDK version string is logged at error level on every init.
			LogUtil.e("HttpProxyForJava", "SDK初始化当前的版本号是1.0.0.4");
			new ThreadInit(activity, _handler).start();
		} catch (Exception e) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()
					+ e.getMessage() + "初始化失败");
		}
	}

	public void CSDK_OrderProduct1(Map poProp) {
		try {
			// The caller's map is handed to the thread as is, not copied here.
			new ThreadOrderProduct(_handler, poProp).start();
		} catch (Exception e) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()
					+ e.getMessage());
		}
	}

	public void CSDK_SubmitUserScore1(String ranklistcode, String score) {
		try {
			// The score string is passed on unchanged.
			new ThreadSubmitUserScore(_handler, ranklistcode, score).start();
		} catch (Exception e) {
			LogUtil.e("HttpProxyForJava", SysUtils.getLineInfo()
					+ e.getMessage());
		}
	}

}
