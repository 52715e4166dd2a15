/*
 * The methods a game implements to receive SDK results, one for each kind of finished request.
 */
package com.Sdk.Interface;

import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetAppProductInfoResult;
import com.Sdk.Vo.GetRankListInfoResult;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.OrderProductResult;

/**
 * 接口回调：MyHandler 在初始化线程的 looper 上调用这些方法
 */
public interface ISdkCallBack {
	void InitCalBack(CSDK_Result result);

	void DeinitCalBack(CSDK_Result result);

	void GetUserInfoCallBack(GetUserInfoResult result);

	void SubmitUserScore1CallBack(CSDK_Result result);

	void GetRankListInfoCallBack(GetRankListInfoResult result);

	void GetAppProductInfoCallBack(GetAppProductInfoResult result);

	void OrderProductCallback(OrderProductResult result);

	/**
	 * Order state comes as three loose values, not as a result object.
	 */
	void OrderStateCallback(String order_number, int order_state, String order_state_desc);

	void ConfirmOrderCallBack(CSDK_Result result);
}
