/*
 * Holds the three order state values in one object.
 */
package com.Sdk.Response;

/**
 * 订单状态回调的三个参数
 */
public class StateResult {
	public String order_number;
	public int state;
	public String order_state_desc;
}
