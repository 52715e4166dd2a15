/*
 * Queries one page of a rank list on a worker thread and posts a GetRankListInfoResult under
 * CSDK_GetRankListInfo. The rank-list code, start index and count are passed to the service
 * unchanged. Totals and entries are copied only when the reply's code is 0.
 */
package com.Sdk.Thread;

import android.os.Message;

import com.Sdk.ApplicationServices;
import com.Sdk.AsyncTask.MyHandler;
import com.Sdk.Response.QueryApplicationRankInfo;
import com.Sdk.Response.QueryApplicationRankListResponse;
import com.Sdk.Tool.LogUtil;
import com.Sdk.Vo.GetRankListInfoResult;
import com.Sdk.Vo.RankInfo;

/**
 * 查询排行榜信息
 */
public class ThreadQueryApplicationRankList extends Thread {
	private MyHandler	_handler;
	private String		_ranklist_code;
	private int			_start_index;
	private int			_rank_count;

	public ThreadQueryApplicationRankList( MyHandler handler , String ranklist_code , int start_index , int rank_count ) {
		this._handler = handler;
		this._ranklist_code = ranklist_code;
		this._start_index = start_index;
		this._rank_count = rank_count;
	}

	public void run() {
		Message msg = _handler.obtainMessage();
		msg.what = MyHandler.CSDK_GetRankListInfo;
		GetRankListInfoResult result = new GetRankListInfoResult();
		ApplicationServices app = new ApplicationServices();
		QueryApplicationRankListResponse response = app.QueryApplicationRankList( _ranklist_code , _start_index , _rank_count );
		if( response != null ) {
			result.ret_desc.result_code = response.resultcode;
			result.ret_desc.result_desc = response.resultdescription;
			// On a nonzero code only the code and description are set, and rank_info_list stays
			// empty.
			if( response.resultcode == 0 ) {
				result.rank_amount = response.ranknumber;
				result.current_index = response.currankindex;
				// The current score is carried over as the reply's string, unparsed.
				result.best_score = response.currscore;

				if( response.sturcture != null && response.sturcture.size() > 0 ) {
					// Entries keep the reply's order; the reply's username field becomes
					// nick_name.
					for( QueryApplicationRankInfo info : response.sturcture ) {
						RankInfo rank_info = new RankInfo();
						rank_info.globalusercode = info.globalusercode;
						rank_info.nick_name = info.username;
						rank_info.rank_index = info.rankindex;
						rank_info.score = info.score;
						rank_info.submit_time = info.submittime;
						result.rank_info_list.add( rank_info );
					}
				}
			}
		} else {
			// A null reply becomes code -1 so that the handler always receives a populated result
			// object.
			result.ret_desc.result_code = -1;
			result.ret_desc.result_desc = "返回空";
		}
		LogUtil.d( "ThreadQueryApplicationRankList" , "获取排行榜：" + result.ret_desc.result_desc );
		// 将返回结果返回主线程
		msg.obj = result;
		_handler.sendMessage( msg );
	}
}
