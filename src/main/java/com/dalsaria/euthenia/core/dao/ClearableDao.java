/*
 * Adds a single clear operation to the Dao contract.
 */
package com.dalsaria.euthenia.core.dao;

public interface ClearableDao extends Dao {
  void clear();
}
