/*
 * Initialises the SDK on a worker thread. It reads the application server address from a content
 * provider, asks that server for start parameters, parses them and hands them to
 * ApplicationServices.initServer. Each outcome, including a thrown exception, ends with a
 * CSDK_Init message carrying a CSDK_Result; on success the result keeps the values it was built
 * with.
 */
package com.Sdk.Thread;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.JsonDataParser;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.QueryStartParamsResponse;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.cbmpparam;

import java.util.Locale;

/**
 * 初始化接口
 */
public class ThreadInit extends Thread {
	private final static String	AUTHORITY	= "com.cloud.androidserviceauto.AndroidSdkProvider";
	private final static String	IP_ADDR		= "ip_addr";
	Activity					_activity;
	private MyHandler			_handler;
	private cbmpparam			_cbmpParam;

	public ThreadInit( Activity activity , MyHandler handler ) {
		this._activity = activity;
		_handler = handler;
	}

	@Override
	public void run() {
		try {
			ApplicationServices app = new ApplicationServices();
			CSDK_Result result = new CSDK_Result();
			Message msg = _handler.obtainMessage();
			msg.what = MyHandler.CSDK_Init;
			// 调用android支持的服务，从AndroidServer中读取游标
			ContentResolver contentResolver = _activity.getContentResolver();
			// Queries row 1 of the ipaddr path under the provider authority.
			Uri uri = Uri.parse( "content://" + AUTHORITY + "/ipaddr/1" );
			Cursor cursor = contentResolver.query( uri , null , null , null , null );
			if( cursor != null ) {
				// 获取应用服务器Ip列的索引
				int channelIndex = cursor.getColumnIndex( IP_ADDR );
				if( channelIndex >= 0 ) {
					LogUtil.d( "ThreadInit" , "checked url Index is" + channelIndex );
					// 获取应用服务器列数据值
					String AppServiceUrl = "";
					// If several rows come back, the value from the last row is the one kept.
					while( cursor.moveToNext() ) {
						AppServiceUrl = cursor.getString( channelIndex );
						LogUtil.d( "ThreadInit" , "AppServiceUrl：" + AppServiceUrl );
					}
					cursor.close();

					// getString can yield null for a null column, so both null and empty count as
					// no address.
					if( AppServiceUrl == null || AppServiceUrl.equals( "" ) ) {
						result.result_code = -1;
						result.result_desc = "从注册表获取应用服务器地址失败";
					} else {
						// 为了避免AppServiceUrl为大写或者首字母大小写开头，进行小写装换
						AppServiceUrl = AppServiceUrl.toLowerCase( Locale.US );
						if( !AppServiceUrl.startsWith( "http://" ) )
							AppServiceUrl = "http://" + AppServiceUrl;

						QueryStartParamsResponse queryres = app.QueryStartParams( AppServiceUrl );
						// A reply whose cbmpparam is null or empty is treated as a failure even
						// when its result code is 0.
						if( queryres != null && queryres.getCbmpparam() != null && !queryres.getCbmpparam().equals( "" ) ) {
							if( queryres.resultcode != 0 ) {
								result.result_code = queryres.resultcode;
								result.result_desc = queryres.resultdescription;
							} else {
								// Only a code-0 reply is parsed; the parsed parameters are stored
								// in _cbmpParam and passed to ApplicationServices.initServer.
								_cbmpParam = JsonDataParser.cbmpparamFromJson( queryres.getCbmpparam() );
								ApplicationServices.initServer( _cbmpParam );
							}
						} else {
							result.result_code = -1;
							result.result_desc = "从应用服务器获取启动参数失败";
						}
					}
					LogUtil.d( "ThreadInit" , "初始化接口：" + result.result_desc );
					// 将返回结果返回主线程
					msg.obj = result;
					_handler.sendMessage( msg );
				} else {
					cursor.close();
					result.result_code = -1;
					result.result_desc = "从androidserver获取IP_ADDR为空，无法进行初始化。";
					// 将返回结果返回主线程
					msg.obj = result;
					_handler.sendMessage( msg );
				}
			} else {
				result.result_code = -1;
				result.result_desc = "从androidserver获取游标为空，无法进行初始化。";
				// 将返回结果返回主线程
				msg.obj = result;
				_handler.sendMessage( msg );
			}
		} catch( Exception e ) {
			LogUtil.e( "ThreadInit" , "出现异常：" + e.getMessage() );
			CSDK_Result result = new CSDK_Result();
			result.result_code = -1;
			result.result_desc = "出现异常：" + e.getMessage();
			_handler.sendMessage( _handler.obtainMessage( MyHandler.CSDK_Init , result ) );
		}
	}
}
