/*
 * Holds a rank-list query reply: the rank totals, the caller's current position and score, and a
 * per-rank entry list that starts empty.
 */
package com.Sdk.Response;

import java.util.ArrayList;
import java.util.List;

public class QueryApplicationRankListResponse extends ResponseBase {
	public int									ranknumber;
	public int									currankindex;
	public String								currscore;
	public List<QueryApplicationRankInfo>		sturcture	= new ArrayList<QueryApplicationRankInfo>();
}
