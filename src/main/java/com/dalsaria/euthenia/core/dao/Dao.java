/*
 * Declares the untyped data-access contract, in which objects and lists are passed as plain Object
 * and List. It covers object-level insert, update, delete and lookup calls, raw SQL and raw cursor
 * queries, and transaction wrappers that run a task and commit it. It also covers table-level row
 * operations that take a table name and ContentValues.
 */
package com.dalsaria.euthenia.core.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.dalsaria.euthenia.util.function.Task;
import com.dalsaria.euthenia.util.function.ValueTask;

import java.util.List;

/**
 * An interface to be used by the abstract class to do the implementations.
 */
public interface Dao {

  // 基本操作

  int updateWithValues(ContentValues values, String whereClause, String[] whereArgs);

  void insertObject(Object object);

  void insertObjects(Object[] objs);

  void insertList(List objects);

  int updateObject(Object object);

  int updateList(List objects);

  int deleteByKey(Object obj);

  int deleteByArgs(String whereClause, String[] whereArgs);

  void deleteObject(Object obj);

  void deleteObjects(Object[] objs);

  void deleteList(List objects);

  /**
   * Finds a row by matching the key fields of an example object, not by an explicit where clause.
   */
  Object queryFirst(Object example);

  Object queryFirstRow(String[] columns, String selection,
                       String[] selectionArgs, String sortOrder);

  List queryList(String[] columns, String selection,
                 String[] selectionArgs, String sortOrder);

  void executeSql(String sql, Object[] bindArgs);

  /**
   * Returns a Cursor that the caller must close.
   */
  Cursor rawQuery2(String sql, String[] bindArgs);

  // 事务操作：有返回值的执行事物
  Object runInTransaction(ValueTask task);

  // 事务操作：无返回值执行事物
  void runInTransactionTask(Task task);

  // 操作数据库：更新
  int updateTable(String table, ContentValues values, String whereClause,
                  String[] whereArgs);

  // 操作数据库：删除
  int deleteRows(String table, String whereClause, String[] whereArgs);

  // 操作数据库：插入
  long insertRow(String table, ContentValues values);

  // 操作数据库：批量插入
  int insertAllRows(String table, ContentValues[] values);

  // 操作数据库：查询
  Cursor queryRows(String table, String[] columns,
                   String selection, String[] selectionArgs, String orderBy);
}
