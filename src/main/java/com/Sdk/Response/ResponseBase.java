/*
 * Extended by the reply classes that carry a result code.
 */
package com.Sdk.Response;

/**
 * 所有应答共有的结果码（0 为成功）和说明
 */
public class ResponseBase {
	public int resultcode;
	public String resultdescription;
}
