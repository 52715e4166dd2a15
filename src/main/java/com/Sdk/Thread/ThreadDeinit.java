/*
 * Posts a CSDK_Deinit message carrying a freshly built CSDK_Result to the handler. No service call
 * is made, so the result holds only the values CSDK_Result starts with.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.CSDK_Result;

/**
 * 反初始化
 */
public class ThreadDeinit extends Thread {
	private MyHandler	_handler;

	public ThreadDeinit( MyHandler handler ) {
		_handler = handler;
	}

	public void run() {
		CSDK_Result result = new CSDK_Result();
		Message msg = _handler.obtainMessage();
		msg.what = MyHandler.CSDK_Deinit;
		LogUtil.d( "HttpProxyForJava" , "反初始化接口：" + result.result_desc );
		// 将返回结果返回主线程
		msg.obj = result;
		_handler.sendMessage( msg );
	}
}
