package com.dalsaria.euthenia.core.dao;

/**
 * Adds deletion of rows on either side of a given id.
 */
public interface RangeDao extends Dao {

  /**
   * @param id long
   */
  void deleteBefore(long id);

  /**
   * @param id long
   */
  void deleteAfter(long id);

}
