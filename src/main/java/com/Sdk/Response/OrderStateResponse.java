/*
 * Order state reply: status and its text, order, user, product, times and amount.
 */
package com.Sdk.Response;

public class OrderStateResponse extends ResponseBase {
	public int orderstatus;
	public String orderstatusdescription;
	public String apporderno;
	public String globalusercode;
	public String ordertime;
	public String paytime;
	public String productcode;
	public String extrainfo;
	public int amount;
}
