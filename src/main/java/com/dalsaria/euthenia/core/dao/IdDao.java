/*
 * Extends Dao with criteria queries, bulk saving, and row counts by one or several ids.
 */
package com.dalsaria.euthenia.core.dao;

import com.dalsaria.euthenia.core.model.criteria.Criteria;

import java.util.List;

public interface IdDao extends Dao {

  List queryByCriteria(Criteria criteria);

  void saveAll(List eventList);

  int countById(final Long id);

  int countByIds(final Long[] ids);
}
