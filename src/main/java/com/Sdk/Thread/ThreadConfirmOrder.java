/*
 * Confirms an order's payment on a worker thread and posts the outcome to the handler as a
 * CSDK_Result under CSDK_ConfirmOrder. The order number and result code given to the constructor
 * are passed to the OrderPay service call unchanged.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.OrderPayResponse;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.CSDK_Result;

/**
 * 确认订单
 */
public class ThreadConfirmOrder extends Thread {
	private MyHandler	_handler;
	private String		_order_number;
	private int			_order_result;

	public ThreadConfirmOrder( MyHandler handler , String order_number , int order_result ) {
		_handler = handler;
		_order_number = order_number;
		_order_result = order_result;
	}

	public void run() {
		CSDK_Result result = new CSDK_Result();
		ApplicationServices app = new ApplicationServices();
		// The service call runs on this worker thread, so the handler's thread does not wait for
		// it.
		OrderPayResponse response = app.OrderPay( _order_number , _order_result );
		Message msg = _handler.obtainMessage();
		msg.what = MyHandler.CSDK_ConfirmOrder;
		if( response != null ) {
			result.result_code = response.resultcode;
			result.result_desc = response.resultdescription;
		} else {
			// A null reply is turned into code -1, so the handler always receives a result object
			// rather than null.
			result.result_code = -1;
			result.result_desc = "返回空";
		}
		LogUtil.d( "ThreadConfirmOrder" , "确认订单状态：" + result.result_desc );
		// 将返回结果返回主线程
		msg.obj = result;
		_handler.sendMessage( msg );
	}
}
