/*
 * Submits a user's score for a rank list on a worker thread and posts a CSDK_Result under
 * CSDK_SubmitUserScore. The score is passed to the service as a string, without any check here.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.ResponseBase;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.CSDK_Result;

/**
 * 提交用户成绩接口
 */
public class ThreadSubmitUserScore extends Thread {
	private MyHandler	_handler;
	private String		_ranklist_code;
	private String		_user_score;

	public ThreadSubmitUserScore( MyHandler handler , String ranklist_code , String user_score ) {
		this._handler = handler;
		this._ranklist_code = ranklist_code;
		this._user_score = user_score;
	}

	public void run() {
		Message msg = _handler.obtainMessage();
		msg.what = MyHandler.CSDK_SubmitUserScore;

		ApplicationServices app = new ApplicationServices();
		// Only the base reply fields are used, so the result holds just the code and description.
		ResponseBase response = app.SubmitUserScore( _ranklist_code , _user_score );
		CSDK_Result result = new CSDK_Result();
		if( response != null ) {
			result.result_code = response.resultcode;
			result.result_desc = response.resultdescription;
		} else {
			// A null reply is reported as code -1 rather than leaving the result unset.
			result.result_code = -1;
			result.result_desc = "返回空";
		}
		LogUtil.d( "ThreadSubmitUserScore" , "提交用户成绩：" + result.result_desc );
		// 将返回结果返回主线程
		msg.obj = result;
		_handler.sendMessage( msg );
	}
}
