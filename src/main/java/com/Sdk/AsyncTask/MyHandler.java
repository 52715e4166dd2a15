/*
 * Delivers SDK results to an ISdkCallBack on a single looper thread. A sender posts a Message
 * whose what is one of the codes below and whose obj is the result object. handleMessage picks the
 * callback by what and casts obj to the type that callback takes. Each code must be sent with its
 * matching type, or the cast throws ClassCastException on the handler's thread.
 */
package com.Sdk.AsyncTask;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Sdk.Interface.ISdkCallBack;
import com.Sdk.Response.StateResult;
import com.Sdk.Vo.CSDK_Result;
import com.Sdk.Vo.GetAppProductInfoResult;
import com.Sdk.Vo.GetRankListInfoResult;
import com.Sdk.Vo.GetUserInfoResult;
import com.Sdk.Vo.OrderProductResult;

/**
 * Binds to the looper of the thread that builds this object, or to the main looper when that
 * thread has none. Every ISdkCallBack call below therefore runs on that looper's thread.
 */
public class MyHandler extends Handler {

    /**
     * Codes 1 to 9 for Message.what, one per callback. Any value without a case falls to default
     * and the message is dropped.
     */
    public final static int CSDK_Init = 1;//初始
    public final static int CSDK_Deinit = 2;
    public final static int CSDK_GetUserInfo = 3;//获取用户信息
    public final static int CSDK_SubmitUserScore = 4;//提交分数
    public final static int CSDK_GetRankListInfo = 5;//获取排行榜

    public final static int CSDK_GetAppProductInfo = 6;//获取产品列表
    public final static int CSDK_OrderProduct = 7;//下单
    public final static int CSDK_OrderStateCallback = 8;//订单状态

    public final static int CSDK_ConfirmOrder = 9;//确认订单

    //接口通讯返回重定向失败。判空
    public final static int REDIRECT_FAIL_NULL = 7471106;


    /**
     * With a null callback, every message is still taken off the queue but has no effect.
     */
    ISdkCallBack callbackClass = null;


    public MyHandler(ISdkCallBack cb) {
        super(Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper());
        callbackClass = cb;
    }

    @Override
    public void handleMessage(Message msg)
    {
        // Casting a null obj succeeds, so most callbacks can receive null. For example,
        // obtainMessage(CSDK_GetUserInfo, result) ends in GetUserInfoCallBack(result).
        switch (msg.what) {
            case CSDK_Init:
                if (callbackClass != null)
                    callbackClass.InitCalBack((CSDK_Result) msg.obj);
                break;
            case CSDK_Deinit:
                if (callbackClass != null)
                    callbackClass.DeinitCalBack((CSDK_Result) msg.obj);
                break;
            case CSDK_GetUserInfo:
                if (callbackClass != null)
                    callbackClass.GetUserInfoCallBack((GetUserInfoResult) msg.obj);
                break;
            case CSDK_SubmitUserScore:
                if (callbackClass != null)
                    callbackClass.SubmitUserScore1CallBack((CSDK_Result) msg.obj);
                break;
            case CSDK_GetRankListInfo:
                if (callbackClass != null)
                    callbackClass.GetRankListInfoCallBack((GetRankListInfoResult) msg.obj);
                break;
            case CSDK_GetAppProductInfo:
                if (callbackClass != null)
                    callbackClass.GetAppProductInfoCallBack((GetAppProductInfoResult) msg.obj);
                break;
            case CSDK_OrderProduct:
                if (callbackClass != null)
                    callbackClass.OrderProductCallback((OrderProductResult) msg.obj);
                break;
            case CSDK_OrderStateCallback:
                if (callbackClass != null) {
                    // Unlike the other cases, the result is unpacked into three arguments here, so
                    // a null obj throws NullPointerException instead of reaching the callback.
                    StateResult stateResult = (StateResult) msg.obj;
                    callbackClass.OrderStateCallback(stateResult.order_number, stateResult.state, stateResult.order_state_desc);
                }
                break;
            case CSDK_ConfirmOrder:
                if (callbackClass != null) {
                    callbackClass.ConfirmOrderCallBack((CSDK_Result) msg.obj);
                }
                break;
            default:
                break;
        }
    }
}
