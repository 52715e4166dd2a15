/*
 * One rank list entry: user, rank position, score, name and time.
 */
package com.Sdk.Response;

public class QueryApplicationRankInfo {
	public String globalusercode;
	public int rankindex;
	public String score;
	public String username;
	public String submittime;
}
