/*
 * Fetches the current user's profile on a worker thread and posts a GetUserInfoResult under
 * CSDK_GetUserInfo. The result pairs a CSDK_Result status with a UserInfo that is filled only when
 * the reply's code is 0.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.QueryUserInfoResponse;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.UserInfo;

/**
 * 获取用户信息
 */
public class ThreadGetUserInfo extends Thread {
	private MyHandler	_handler;

	public ThreadGetUserInfo( MyHandler handler ) {
		_handler = handler;
	}

	public void run() {
		Message msg = _handler.obtainMessage();
		msg.what = MyHandler.CSDK_GetUserInfo;
		UserInfo userinfo = new UserInfo();
		ApplicationServices app = new ApplicationServices();
		QueryUserInfoResponse response = app.QueryUserInfo();
		CSDK_Result result = new CSDK_Result();
		if( response != null ) {
			result.result_code = response.resultcode;
			result.result_desc = response.resultdescription;
			// On any nonzero code the empty UserInfo is still sent, so callers must check ret_desc
			// before reading user_info.
			if( response.resultcode == 0 ) {
				// The area code is read from the shared ApplicationServices parameters rather than
				// from this reply.
				userinfo.area_code = ApplicationServices.getCbmpParam().getGlobalareacode();
				userinfo.code = response.globalusercode;
				userinfo.name = response.username;
				userinfo.nick_name = response.nickname;
				userinfo.sex = response.usersex;
				userinfo.birthday = response.userbirth;
				userinfo.telephone = response.telephone;
				// The coin balance arrives as a string; a non-numeric value throws here and no
				// message is posted.
				userinfo.user_coin = Integer.parseInt( response.usercoin );
			}
		} else {
			result.result_code = -1;
			result.result_desc = "返回空";
		}
		LogUtil.d( "HttpProxyForJava" , "获取用户信息：" + result.result_desc );
		// 将返回结果返回主线程
		GetUserInfoResult _return = new GetUserInfoResult();
		_return.user_info = userinfo;
		_return.ret_desc = result;
		msg.obj = _return;
		_handler.sendMessage( msg );
	}
}
