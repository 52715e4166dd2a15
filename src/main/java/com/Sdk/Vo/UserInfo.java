/*
 * User profile handed to the game; the coin count is an int here.
 */
package com.Sdk.Vo;

/**
 * 用户信息
 */
public class UserInfo {
	public String area_code;
	public String code;
	public String name;
	public String nick_name;
	public int sex;
	public String birthday;
	public String telephone;
	public int user_coin;
}
