package com.dalsaria.euthenia.core.dao;

/**
 * Adds deletion by row id and by a key-value pair.
 */
public interface SettingsDao extends Dao {

  /**
   * 根据id删除
   */
  void deleteById(long id);

  /**
   * delete the key-value pair
   *
   * @param key   String
   * @param value String
   */
  void deleteByKey(String key, String value);
}
