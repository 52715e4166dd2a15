/*
 * User info result; user_info stays null until it is filled.
 */
package com.Sdk.Vo;

/**
 * 获取用户信息；字段名经 Gson 输出后被游戏按名读取
 */
public class GetUserInfoResult {
	public CSDK_Result ret_desc = new CSDK_Result();
	public UserInfo user_info;
}
