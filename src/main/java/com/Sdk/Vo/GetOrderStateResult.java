/*
 * Order state with its own result object, starting as success.
 */
package com.Sdk.Vo;

/**
 * 订单状态
 */
public class GetOrderStateResult {
	public CSDK_Result ret_desc = new CSDK_Result();
	public int order_state;
	public String order_state_desc;
}
