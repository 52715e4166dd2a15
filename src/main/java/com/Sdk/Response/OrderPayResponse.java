/*
 * Payment reply carrying only the inherited result code and text.
 */
package com.Sdk.Response;

public class OrderPayResponse extends ResponseBase {
}
