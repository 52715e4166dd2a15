/*
 * Fetches the application's product list on a worker thread, converts each product record into an
 * AppProductInfo, and posts a GetAppProductInfoResult under CSDK_GetAppProductInfo. The reply's
 * code and description are copied first; a null reply becomes code -1.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.QueryProductInfo;
import com.Sdk.Response.QueryProductInfoResponse;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.AppProductInfo;
import com.Sdk.Vo.GetAppProductInfoResult;

/**
 * 获取应用的产品列表
 */
public class ThreadGetAppProductInfo extends Thread {
	private MyHandler	_handler;

	public ThreadGetAppProductInfo( MyHandler handler ) {
		_handler = handler;
	}

	public void run() {
		Message msg = _handler.obtainMessage();
		msg.what = MyHandler.CSDK_GetAppProductInfo;
		GetAppProductInfoResult result = new GetAppProductInfoResult();
		ApplicationServices app = new ApplicationServices();
		QueryProductInfoResponse response = app.QueryProductInfo();
		// Unlike the user-info and rank-list threads, products are copied whatever the result code
		// is, as long as the list has entries.
		if( response != null ) {
			result.ret_desc.result_code = response.resultcode;
			result.ret_desc.result_desc = response.resultdescription;
			// A null or empty product list leaves product_list empty, but the reply's code and
			// description are still reported.
			if( response.product != null && response.product.size() > 0 ) {
				for( QueryProductInfo info : response.product ) {
					AppProductInfo product = new AppProductInfo();
					product.product_code = info.productcode;
					// Type and price arrive as strings; a non-numeric value throws
					// NumberFormatException, which run does not catch, so no message is posted
					// then.
					product.product_type = Integer.parseInt( info.producttype );
					product.expire_time = info.expiretime;
					product.name = info.productname;
					product.price = Integer.parseInt( info.productprice );
					product.introduction = info.introduction;
					result.product_list.add( product );
				}
			}
		} else {
			result.ret_desc.result_code = -1;
			result.ret_desc.result_desc = "返回空";
		}
		LogUtil.d( "ThreadQueryApplicationRankList" , "获取产品列表：" + result.ret_desc.result_desc );
		// 将返回结果返回主线程
		msg.obj = result;
		_handler.sendMessage( msg );
	}
}
