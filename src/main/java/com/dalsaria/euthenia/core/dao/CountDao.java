/*
 * Extends Dao with a count of rows from a minimum time and a clear-all call.
 */
package com.dalsaria.euthenia.core.dao;

public interface CountDao extends Dao {

  int countByTime(long minTime);

  void clearAll();
}
