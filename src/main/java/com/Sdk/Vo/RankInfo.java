/*
 * Rank entry as handed to the game, with a nickname field.
 */
package com.Sdk.Vo;

/**
 * 排名信息
 */
public class RankInfo {
	public String globalusercode;
	public String nick_name;
	public int rank_index;
	public String score;
	public String submit_time;
}
