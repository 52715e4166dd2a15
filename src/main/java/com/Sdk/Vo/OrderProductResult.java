/*
 * Order result with its order number; the result starts as success.
 */
package com.Sdk.Vo;

/**
 * 下单结果
 */
public class OrderProductResult {
	public CSDK_Result ret_desc = new CSDK_Result();
	public String order_number;
}
