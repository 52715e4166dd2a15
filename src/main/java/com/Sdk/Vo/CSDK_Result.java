/*
 * Result code and text in public fields that start at success.
 */
package com.Sdk.Vo;

/**
 * 接口返回结果；新建的对象表示成功（result_code 为 0）
 */
public class CSDK_Result {
	public int result_code = 0;
	public String result_desc = "";
}
