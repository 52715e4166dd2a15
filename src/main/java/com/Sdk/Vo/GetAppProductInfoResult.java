/*
 * Result holder: a status object plus a raw, untyped product list, both non-null from the start.
 */
package com.Sdk.Vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取可用的计费点列表
 */
public class GetAppProductInfoResult {
	
	public CSDK_Result ret_desc = new CSDK_Result();
	
	public List  product_list = new ArrayList();
	
}
