/*
 * Product as the SDK hands it on, with integer price and type.
 */
package com.Sdk.Vo;

/**
 * 计费点信息
 */
public class AppProductInfo {
	public String product_code;
	public int product_type;
	public String expire_time;
	public String name;
	public int price;
	public String introduction;
}
