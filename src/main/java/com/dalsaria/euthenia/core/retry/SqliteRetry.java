package com.dalsaria.euthenia.core.retry;

import android.database.sqlite.SQLiteDatabaseLockedException;

import com.dalsaria.euthenia.util.function.ValueTask;
import com.dalsaria.euthenia.util.log.LogUtils;

/**
 * 重试机制
 */

public class SqliteRetry {

  private static final String TAG = SqliteRetry.class.getSimpleName();
  //重试次数
  private int maxRetryCount = 3;
  //当前重试次数
  private int retryCount;
  //被重试的任务
  private ValueTask task;

  /**
   * initialize the sqlite retry instance
   *
   * @param task ValueTask
   */
  public SqliteRetry(ValueTask task) {
    this.task = task;
  }

  /**
   * initialize the sqlite retry instance
   *
   * @param task ValueTask
   * @param maxRetryCount int
   */
  public SqliteRetry(ValueTask task, int maxRetryCount) {
    this.task = task;
    this.maxRetryCount = maxRetryCount;
  }

  /**
   * execute the retry task
   *
   * @return object
   */
  public Object execute() {
    // Only SQLiteDatabaseLockedException is retried, immediately and recursively; other exceptions
    // propagate. With the default of 3, the task runs at most 4 times.
    try {
      Object obj = task.call();
      if (retryCount > 0) {
        LogUtils.info(TAG, "Retry Succeed, currentCount: " + retryCount + ", retryTotalCount: "
            + maxRetryCount);
      }
      return obj;
    } catch (SQLiteDatabaseLockedException e) {
      // retryCount is never reset, so calling execute again on the same instance starts from the
      // used-up count.
      if (retryCount >= maxRetryCount) {
        throw e;
      }

      retryCount++;
      LogUtils.d(TAG, "retry count: " + retryCount + ", exception: " + e.getMessage());
      return execute();
    }
  }

}
