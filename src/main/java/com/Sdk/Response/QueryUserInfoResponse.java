/*
 * User info reply; coins and birth date arrive as strings, sex as int.
 */
package com.Sdk.Response;

public class QueryUserInfoResponse extends ResponseBase {
	public String userbirth;
	public String usercoin;
	public String username;
	public int usersex;
	public String globalusercode;
	public String nickname;
	public String telephone;
}
