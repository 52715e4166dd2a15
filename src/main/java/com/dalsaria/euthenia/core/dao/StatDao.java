/*
 * Marker type that extends Dao and adds no methods of its own.
 */
package com.dalsaria.euthenia.core.dao;

public interface StatDao extends Dao {

}
