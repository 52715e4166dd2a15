/*
 * Ranking-query result holder; ret_desc and the untyped list start non-null, best_score null and
 * both ints zero until filled.
 */
package com.Sdk.Vo;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取排行榜信息
 */
public class GetRankListInfoResult {
	
	public CSDK_Result ret_desc = new CSDK_Result();

	/**
	 * 排行榜当前最高排名者的分数
	 */
	public String best_score;

	/**
	 * 用户当前的排名位置
	 */
	public int current_index; // 用户当前的排名位置

	/**
	 * 排行榜的总排名数
	 */
	public int rank_amount; // 排行榜的总排名数

	/**
	 * 排名信息列表
	 */
	public List rank_info_list = new ArrayList(); // 排名信息列表


}
