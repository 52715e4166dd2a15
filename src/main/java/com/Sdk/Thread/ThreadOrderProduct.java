/*
 * Places a product order on a worker thread and then polls its state. run calls OrderProduct,
 * which checks the parameter map, builds the request and, when the order call returns code 0,
 * calls orderState before posting the CSDK_OrderProduct result. State changes are therefore posted
 * as CSDK_OrderStateCallback messages before the order result itself. Polling keeps its progress
 * in _state, _errorNum and _loopTimer, none of which are reset between calls.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.OrderStateResponse;
import com.Sdk.Response.ProductOrderResponse;
import com.Sdk.Response.StateResult;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.GetOrderStateResult;
import com.Sdk.Vo.OrderProductResult;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * 异步订购接口
 */
public class ThreadOrderProduct extends Thread {
	private MyHandler	_handler;
	private Map			_param_map;
	/**
	 * Counts consecutive failed polls; a successful poll resets it to 0.
	 */
	private int			_errorNum		= 0;
	/**
	 * Poll delays in milliseconds: after the first three polls the waits are 100, 200 and 500;
	 * every later wait is 1000.
	 */
	int[]				_sleepTime		= new int[] { 100 , 200 , 500 , 1000 };
	int					_loopTimer		= 0;
	/**
	 * The last state sent to the handler; starting at -1 means the first successful poll posts a
	 * callback unless the service itself reports -1.
	 */
	private int			_state			= -1;
	/**
	 * Set from the order reply and used as the key for every state poll.
	 */
	String				_order_number;

	/**
	 * 构造函订单信息
	 * 
	 * @param paramMap
	 *            订单信息
	 */
	public ThreadOrderProduct( MyHandler handler , Map paramMap ) {
		_handler = handler;
		_param_map = paramMap;
	}

	private void OrderProduct() {
		OrderProductResult result = new OrderProductResult();
		// The message is built directly instead of taken from the handler's pool; sendMessage
		// still delivers it to _handler.
		Message msg = new Message();
		msg.what = MyHandler.CSDK_OrderProduct;

		// 判断TotalPrice是否传入
		String str_total_price = "";
		// 判断DiscountPrice是否传入
		String str_discount_price = "";
		// 判断PrivateInfo是否传入
		String str_private_info = "";
		// 判断BackUri是否传入
		String back_uri_info = "";

		String str_app_order_no;
		// A missing, null or empty AppOrderNumber is replaced by a random UUID string.
		if( _param_map.containsKey( "AppOrderNumber" ) ) {
			str_app_order_no = (String)_param_map.get( "AppOrderNumber" );
			if( str_app_order_no == null || str_app_order_no.equals( "" ) ) {
				UUID uuid = UUID.randomUUID();
				str_app_order_no = uuid.toString();
			}
		} else {
			UUID uuid = UUID.randomUUID();
			str_app_order_no = uuid.toString();
		}

		if( _param_map.containsKey( "ProductCode" ) ) {
			String product_code = (String)_param_map.get( "ProductCode" );

			int int_amount = 0;
			// Amount must be one to nine digits in string form, so "12" passes while "", "-1" and
			// "1234567890" do not. Nine digits keep parseInt within int range, because 999,999,999
			// is below 2,147,483,647.
			if( _param_map.containsKey( "Amount" ) && String.valueOf( _param_map.get( "Amount" ) ).matches( "\\d{1,9}" ) ) {
				int_amount = Integer.parseInt( (String)_param_map.get( "Amount" ) );

				if( _param_map.containsKey( "PrivateInfo" ) ) {
					str_private_info = (String)_param_map.get( "PrivateInfo" );
				}
				if( _param_map.containsKey( "BackUri" ) ) {
					back_uri_info = (String)_param_map.get( "BackUri" );
				}
				if( _param_map.containsKey( "TotalPrice" ) ) {
					str_total_price = (String)_param_map.get( "TotalPrice" );
				}
				if( _param_map.containsKey( "DiscountPrice" ) ) {
					str_discount_price = (String)_param_map.get( "DiscountPrice" );
				}
				// Optional fields that were not supplied are sent as empty strings.
				Map para = new HashMap();
				para.put( "apporderno" , str_app_order_no );
				para.put( "productcode" , product_code );
				para.put( "amount" , String.valueOf( int_amount ) );
				para.put( "extrainfo" , str_private_info );
				para.put( "backurl" , back_uri_info );
				para.put( "discountprice" , str_discount_price );
				para.put( "totalprice" , str_total_price );

				// 异步调用
				ApplicationServices app = new ApplicationServices();
				ProductOrderResponse response = app.ProductOrderAsyn( para );
				if( response != null ) {
					result.ret_desc.result_code = response.resultcode;
					result.ret_desc.result_desc = response.resultdescription;
					result.order_number = response.cbmporderno;
					_order_number = response.cbmporderno;
					// 下单成功后轮询订单状态
					if( result.ret_desc.result_code == 0 ) {
						orderState();
					}
				} else {
					result.ret_desc.result_code = -1;
					result.ret_desc.result_desc = "返回空";
				}

				LogUtil.d( "ThreadOrderProduct" , "下订单后轮询查询结果解说：" + result.ret_desc.result_desc );
				// 将返回结果返回主线程
				msg.obj = result;
				_handler.sendMessage( msg );
			} else {
				result.ret_desc.result_code = -1;
				result.ret_desc.result_desc = "Amount不能为空";
				LogUtil.e( "ThreadOrderProduct" , "异步订购：" + result.ret_desc.result_desc );
				// 将返回结果返回主线程
				msg.obj = result;
				_handler.sendMessage( msg );
			}
		} else {
			result.ret_desc.result_code = -1;
			result.ret_desc.result_desc = "ProductCode不能为空";
			LogUtil.e( "ThreadOrderProduct" , "异步订购：" + result.ret_desc.result_desc );
			// 将返回结果返回主线程
			msg.obj = result;
			_handler.sendMessage( msg );
		}
	}

	/**
	 * 错误处理
	 */
	private boolean errorPro() {
		if( _errorNum < 3 ) {
			_errorNum++;
		} else {
			_errorNum = 0;
			return true;
		}
		return false;
	}

	/**
	 * Loops querying the order until the state is one of 0, 3, 4 or 9, or until errorPro reports
	 * too many consecutive failures. Each exit posts or has already posted a
	 * CSDK_OrderStateCallback.
	 */
	private void orderState() {

		while( true ) {
			StateResult state_result = new StateResult();

			GetOrderStateResult state = queryOrderState( _order_number );
			if( state != null ) {
				if( state.ret_desc.result_code == 0 ) {
					_errorNum = 0;
					// A callback is posted only when the state changes, so the same state seen on
					// repeated polls is reported once.
					if( _state != state.order_state ) {
						_state = state.order_state;
						state_result.order_number = _order_number;
						state_result.state = _state;
						state_result.order_state_desc = state.order_state_desc;
						Message msg = _handler.obtainMessage();
						msg.what = MyHandler.CSDK_OrderStateCallback;
						// 将返回结果返回主线程
						msg.obj = state_result;
						_handler.sendMessage( msg );
					}
					LogUtil.d( "ThreadOrderProduct" , "循环查询状态为：" + state.order_state );
					if( _state == 0 || _state == 3 || _state == 4 || _state == 9 ) {
						return;
					}
				} else {
					// After repeated failed replies, the last known _state is reported and polling
					// stops.
					if( errorPro() ) {
						state_result.order_number = _order_number;
						state_result.state = _state;
						state_result.order_state_desc = state.order_state_desc;
						// 将返回结果返回主线程
						Message msg = _handler.obtainMessage();
						msg.what = MyHandler.CSDK_OrderStateCallback;
						msg.obj = state_result;
						_handler.sendMessage( msg );
						return;
					}
				}
			} else {
				if( errorPro() ) {
					state_result.order_number = _order_number;
					state_result.state = -1;
					state_result.order_state_desc = "超过三次没有获取到订单结果请确认网络连接状态";
					// 将返回结果返回主线程
					Message msg = _handler.obtainMessage();
					msg.what = MyHandler.CSDK_OrderStateCallback;
					msg.obj = state_result;
					_handler.sendMessage( msg );
					return;
				}
			}
			// _loopTimer indexes the first three delays; from the fourth wait on, the last delay
			// of 1000 ms is reused.
			if( _loopTimer < 3 ) {
				try {
					Thread.sleep( _sleepTime[_loopTimer] );
				} catch( InterruptedException e ) {
					e.printStackTrace();
					LogUtil.e( "ThreadOrderProduct" , "Thread.sleep出错" );
				}
			} else {
				try {
					Thread.sleep( _sleepTime[3] );
				} catch( InterruptedException e ) {
					e.printStackTrace();
					LogUtil.e( "ThreadOrderProduct" , "Thread.sleep出错" );
				}
			}
			_loopTimer++;
		}
	}

	/**
	 * Wraps QueryOrder into a GetOrderStateResult. A null reply becomes code -1, which orderState
	 * counts as a failed poll. The state fields are set only on code 0.
	 */
	private GetOrderStateResult queryOrderState( String order_number ) {
		GetOrderStateResult result = new GetOrderStateResult();
		ApplicationServices app = new ApplicationServices();
		OrderStateResponse response = app.QueryOrder( order_number );
		if( response != null ) {
			result.ret_desc.result_code = response.resultcode;
			result.ret_desc.result_desc = response.resultdescription;
			if( response.resultcode == 0 ) {
				result.order_state = response.orderstatus;
				result.order_state_desc = response.orderstatusdescription;
			}
		} else {
			result.ret_desc.result_code = -1;
			result.ret_desc.result_desc = "返回空";
		}
		LogUtil.d( "ThreadOrderProduct" , "查询订单状态：" + result.ret_desc.result_desc );
		return result;
	}

	/**
	 * The whole order-and-poll sequence runs on this thread.
	 */
	public void run() {
		OrderProduct();
	}
}
