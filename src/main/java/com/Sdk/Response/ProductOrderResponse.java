/*
 * Reply to placing an order, adding one order number field.
 */
package com.Sdk.Response;

public class ProductOrderResponse extends ResponseBase {
	public String cbmporderno;
}
