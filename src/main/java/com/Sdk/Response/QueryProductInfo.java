/*
 * One product of a product query; price and type arrive as strings.
 */
package com.Sdk.Response;

public class QueryProductInfo {
	public String productcode;
	public String productname;
	public String productprice;
	public String producttype;
	public String expiretime;
	public String introduction;
}
