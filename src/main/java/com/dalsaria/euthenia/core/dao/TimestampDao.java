/*
 * Extends Dao with saving and deleting a single timestamp value.
 */
package com.dalsaria.euthenia.core.dao;

public interface TimestampDao extends Dao {

  void saveTimestamp(Long resumeTimeStamp);

  void deleteTimestamp(Long timeStamp);
}
