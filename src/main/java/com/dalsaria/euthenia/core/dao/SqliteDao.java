/*
 * Implements Dao on the SQLiteDatabase that DatabaseManager provides. Subclasses supply the table
 * name, the row mapping and three ContentValues conversions: insert values, update values and key
 * values. Each write first checks whether the current thread already holds the database lock. If
 * it does, the write runs directly; if not, the write wraps itself in a transaction through
 * runInTransaction or runInTransactionTask. On both paths the write holds this instance's monitor.
 * Object-level calls turn an object's key values into an AND-joined where clause and then reuse
 * the table-level methods, while reads run outside the monitor and outside any transaction.
 */
package com.dalsaria.euthenia.core.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.dalsaria.euthenia.core.base.db.clause.WhereClause;
import com.dalsaria.euthenia.core.base.db.cursor.CursorUtils;
import com.dalsaria.euthenia.core.base.db.retry.DatabaseManager;
import com.dalsaria.euthenia.core.retry.SqliteRetry;
import com.dalsaria.euthenia.util.CollectionUtils;
import com.dalsaria.euthenia.util.function.Task;
import com.dalsaria.euthenia.util.function.ValueTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A SQLite implementation of dao.
 */
public abstract class SqliteDao implements Dao {

  private static final String TAG = SqliteDao.class.getSimpleName();
  /**
   * Monitor for every write; it is the DAO instance itself, so outside code that synchronizes on
   * the DAO contends with these writes.
   */
  final Object lock;

  public SqliteDao() {
    lock = this;
  }

  /**
   * database object
   *
   * @return db
   */
  private SQLiteDatabase getDatabase() {
    // Fetched from the manager on every call; this class caches no database reference.
    return DatabaseManager.getInstance().getDatabase();
  }

  /**
   * update table
   *
   * @return affected rows
   */
  private int updateInternal(final String table, final ContentValues values,
                             final String whereClause,
                             final String[] whereArgs) {
    // SqliteRetry reruns the update when SQLiteDatabaseLockedException is thrown, up to 3 retries
    // by default, then rethrows; any other exception propagates on the first attempt.
    SqliteRetry sqliteRetry = new SqliteRetry(new ValueTask<Integer>() {
      @Override
      public Integer call() {
        return getDatabase().update(table, values, whereClause, whereArgs);
      }
    });
    return (Integer) sqliteRetry.execute();
  }

  /**
   * delete table rows
   *
   * @param tableName   String
   * @param whereClause String
   * @param whereArgs   String[]
   * @return int
   */
  final int deleteInternal(String tableName, String whereClause, String[] whereArgs) {
    // Unlike update and insert, delete is not wrapped in SqliteRetry, so a locked-database
    // exception reaches the caller on the first attempt.
    SQLiteDatabase db = getDatabase();
    return db.delete(tableName, whereClause, whereArgs);
  }

  /**
   * insert table
   *
   * @return row id
   */
  private long insertInternal(final String table, final ContentValues values) {
    SqliteRetry sqliteRetry = new SqliteRetry(new ValueTask<Long>() {
      @Override
      public Long call() {
        // insertOrThrow raises SQLException on a failed insert; only the locked-database subtype
        // is retried, and any other failure propagates to the caller.
        return getDatabase().insertOrThrow(table, null, values);
      }
    });
    return (Long) sqliteRetry.execute();
  }

  /**
   * query table
   *
   * @return cursor
   */
  private Cursor queryInternal(String table, String[] columns,
                               String selection, String[] selectionArgs,
                               String sortOrder) {
    // groupBy and having are always passed as null, so callers can only project, filter and sort.
    return getDatabase().query(table, columns, selection, selectionArgs, null,
                               null, sortOrder);
  }

  private void executeSqlInternal(String sql, Object[] bindArgs) {
    getDatabase().execSQL(sql, bindArgs);
  }

  private Cursor rawQueryInternal(String sql, String[] bindArgs) {
    return getDatabase().rawQuery(sql, bindArgs);
  }

  /**
   * 返回的Object，需要插入到表中
   */
  private Object deleteExisting(Object object) {
    // 1. 查询数据库，比较看没没有本条数据
    if (object == null) {
      // A null object yields null, which callers read as nothing left to insert.
      return null;
    }

    // 根据条件更新
    WhereClause whereClause = buildWhereClause(object);
    // A null clause means the object has no usable key values, so it cannot be matched and is
    // returned for insertion.
    if (whereClause != null) {
      String selection = whereClause.getSelection();
      String[] selectionArgs = whereClause.getSelectionArgs();
      //1.查询本条数据
      List list = queryList(null, selection, selectionArgs, null);
      // No row matches the key, so the object goes back to the caller to be inserted.
      if (list == null || list.isEmpty()) {
        return object;
      }

      // 2.更新数据库中本条数据
      ContentValues updateValues = toUpdateValues(object);
      // Matching rows are overwritten with the update values in their own transaction, and null
      // tells the caller there is nothing to insert.
      updateTable(getTableName(), updateValues, selection, selectionArgs);
      return null;
    }

    return object;
  }

  /**
   * Builds a where clause from the subclass's key values: each key becomes "key = ?", the keys are
   * joined by " and ", and each value's string form is the bound argument. Keys {id=5, type=a}
   * give " id = ?  and type = ? " with args ["5", "a"], in the ContentValues iteration order. The
   * result is null for a null object, for empty key values, or when any key value is null.
   */
  private WhereClause buildWhereClause(Object object) {
    if (object == null) {
      return null;
    }

    ContentValues values = toKeyValues(object);
    if (values == null || values.size() <= 0) {
      return null;
    }

    StringBuilder whereClause = new StringBuilder();
    String[] params;
    int i = 0;
    boolean isFirstClause = true;
    params = new String[values.size()];
    for (String key : values.keySet()) {
      if (isFirstClause) {
        whereClause.append(' ').append(key).append(" = ? ");
        isFirstClause = false;
      } else {
        whereClause.append(" and ").append(key).append(" = ? ");
      }

      params[i] = values.getAsString(key);
      // Any null key value abandons the whole clause instead of binding a null argument.
      if (params[i] == null) {
        return null;
      }

      i++;
    }

    return new WhereClause(whereClause.toString(), params);
  }

  /**
   * Same as updateTable, applied to this DAO's own table.
   */
  @Override
  public int updateWithValues(final ContentValues values,
                              final String whereClause,
                              final String[] whereArgs) {
    // This is true when the thread is already inside a transaction on this database, so the update
    // joins that transaction instead of opening a new one.
    if (getDatabase().isDbLockedByCurrentThread()) {
      synchronized (lock) {
        return updateInternal(getTableName(), values, whereClause, whereArgs);
      }
    }

    ValueTask sqliteTask = new ValueTask<Integer>() {
      @Override
      public Integer call() {
        synchronized (lock) {
          return updateInternal(getTableName(), values, whereClause,
                                whereArgs);
        }
      }
    };

    return (Integer) runInTransaction(sqliteTask);
  }

  @Override
  public int updateTable(final String table, final ContentValues values,
                         final String whereClause, final String[] whereArgs) {

    if (getDatabase().isDbLockedByCurrentThread()) {
      synchronized (lock) {
        return updateInternal(table, values, whereClause, whereArgs);
      }
    }

    // On this path the transaction begins before the monitor is taken, so the database lock is
    // acquired first and this instance's monitor second.
    return (Integer) runInTransaction(new ValueTask<Integer>() {
      @Override
      public Integer call() {
        synchronized (lock) {
          return updateInternal(table, values, whereClause, whereArgs);
        }
      }
    });
  }

  /**
   * Follows the same join-or-open pattern as updateTable and returns the number of deleted rows.
   */
  @Override
  public int deleteRows(final String table, final String whereClause, final String[] whereArgs) {
    if (getDatabase().isDbLockedByCurrentThread()) {
      synchronized (lock) {
        return deleteInternal(table, whereClause, whereArgs);
      }
    }
    ValueTask sqliteTask = new ValueTask<Integer>() {
      @Override
      public Integer call() {
        synchronized (lock) {
          return deleteInternal(table, whereClause, whereArgs);
        }
      }
    };

    return (Integer) runInTransaction(sqliteTask);
  }

  /**
   * Always opens a transaction, nested if the thread already holds one, so the whole batch commits
   * or rolls back together; an empty array commits an empty transaction and returns 0.
   */
  @Override
  public int insertAllRows(final String table, final ContentValues[] values) {
    return (Integer) runInTransaction(new ValueTask() {
      @Override
      public Integer call() {
        int affectedRows = 0;
        for (ContentValues val : values) {
          // The monitor is taken and released once per row, not around the whole loop.
          synchronized (lock) {
            if (insertInternal(table, val) != -1) {
              affectedRows++;
            }
          }
        }
        return affectedRows;
      }
    });
  }

  /**
   * Table-level delete on this DAO's table; SQLiteDatabase.delete removes every row when
   * whereClause is null.
   */
  @Override
  public int deleteByArgs(final String whereClause, final String[] whereArgs) {

    if (getDatabase().isDbLockedByCurrentThread()) {
      synchronized (lock) {
        return deleteInternal(getTableName(), whereClause, whereArgs);
      }
    }

    ValueTask sqliteTask = new ValueTask<Integer>() {
      @Override
      public Integer call() {
        synchronized (lock) {
          return deleteInternal(getTableName(), whereClause,
                                whereArgs);
        }
      }
    };

    return (Integer) runInTransaction(sqliteTask);
  }

  /**
   * Returns the new row id; like every insert here, it is retried when the database is locked.
   */
  @Override
  public long insertRow(final String table, final ContentValues values) {
    if (getDatabase().isDbLockedByCurrentThread()) {
      synchronized (lock) {
        return insertInternal(table, values);
      }
    }

    ValueTask sqliteTask = new ValueTask<Long>() {
      @Override
      public Long call() {
        synchronized (lock) {
          return insertInternal(table, values);
        }
      }
    };

    return (Long) runInTransaction(sqliteTask);
  }

  /**
   * Runs without the monitor or a transaction and returns the cursor open, so the caller must
   * close it.
   */
  @Override
  public Cursor queryRows(String table, String[] columns, String selection,
                          String[] selectionArgs, String orderBy) {
    return queryInternal(table, columns, selection, selectionArgs, orderBy);
  }

  /**
   * Called once per row with the cursor already positioned there; queryList advances the cursor
   * itself, so moving it inside this method would skip rows.
   */
  protected abstract Object mapCursor(Cursor cursor);

  /**
   * Commits only when task.call returns normally. An exception skips setTransactionSuccessful, so
   * endTransaction rolls back and the exception reaches the caller; otherwise the task's result
   * passes through unchanged.
   */
  @Override
  public Object runInTransaction(ValueTask task) {
    SQLiteDatabase tDatabase = getDatabase();
    tDatabase.beginTransaction();
    try {
      Object o = task.call();
      tDatabase.setTransactionSuccessful();
      return o;
    } finally {
      tDatabase.endTransaction();
    }
  }

  /**
   * Maps each matching row through mapCursor and closes the cursor even if mapping throws; no rows
   * or a null cursor give an empty list, never null.
   */
  @Override
  public List queryList(String[] columns, String selection,
                        String[] selectionArgs, String sortOrder) {
    List results = new ArrayList<>();
    Cursor c = queryInternal(getTableName(), columns, selection, selectionArgs,
                             sortOrder);

    try {
      if (c != null) {
        while (c.moveToNext()) {
          results.add(mapCursor(c));
        }
      }
    } finally {
      CursorUtils.close(c);
    }
    return results;
  }

  /**
   * Same commit-or-rollback rules as runInTransaction, for a task that returns no result.
   */
  @Override
  public void runInTransactionTask(Task task) {
    SQLiteDatabase tDatabase = getDatabase();
    tDatabase.beginTransaction();
    try {
      task.run();
      tDatabase.setTransactionSuccessful();
    } finally {
      tDatabase.endTransaction();
    }
  }

  /**
   * A null object is ignored, and the new row id is discarded; a failed insert still surfaces as
   * an exception.
   */
  @Override
  public void insertObject(Object obj) {
    if (obj == null) {
      return;
    }

    //1. 得到需要插入的数据
    final ContentValues values = toInsertValues(obj);

    //2. 插入表中
    if (getDatabase().isDbLockedByCurrentThread()) {
      synchronized (lock) {
        insertInternal(getTableName(), values);
      }
    } else {
      Task task = new Task() {
        @Override
        public void run() {
          synchronized (lock) {
            insertInternal(getTableName(), values);
          }
        }
      };

      runInTransactionTask(task);
    }

  }

  /**
   * Runs arbitrary SQL under the monitor, inside a new transaction unless the thread already holds
   * one; unlike update and insert, the statement is not retried on a locked database.
   */
  @Override
  public void executeSql(final String sql, final Object[] bindArgs) {
    if (getDatabase().isDbLockedByCurrentThread()) {
      synchronized (lock) {
        executeSqlInternal(sql, bindArgs);
      }
    } else {
      Task task = new Task() {
        @Override
        public void run() {
          synchronized (lock) {
            executeSqlInternal(sql, bindArgs);
          }
        }
      };

      runInTransactionTask(task);
    }
  }

  /**
   * Empty input is ignored; the rest is inserted as one batch through insertList.
   */
  @Override
  public void insertObjects(Object[] objs) {
    if (CollectionUtils.isEmpty(objs)) {
      return;
    }

    List list = Arrays.asList(objs);
    insertList(list);
  }

  /**
   * Runs outside the monitor and returns the cursor open; unlike queryList, nothing here closes
   * it.
   */
  @Override
  public Cursor rawQuery2(String sql, String[] bindArgs) {
    return rawQueryInternal(sql, bindArgs);
  }

  /**
   * Returns the first mapped row whose key columns equal the example's key values. A null example,
   * an example without usable key values, or no match gives null. Every match is loaded before the
   * first is taken.
   */
  @Override
  public Object queryFirst(Object example) {
    if (example == null) {
      return null;
    }

    WhereClause whereClause = buildWhereClause(example);
    if (whereClause == null) {
      return null;
    }

    List all = queryList(null, whereClause.getSelection(), whereClause.getSelectionArgs(), null);
    if (all != null && !all.isEmpty()) {
      return all.get(0);
    }

    return null;

  }

  /**
   * Loads every matching row and returns the first, so sortOrder decides which row wins; null when
   * nothing matches.
   */
  @Override
  public Object queryFirstRow(String[] columns, String selection,
                              String[] selectionArgs, String sortOrder) {
    List objs = queryList(columns, selection, selectionArgs, sortOrder);
    if (objs == null || objs.isEmpty()) {
      return null;
    }

    return objs.get(0);
  }

  protected abstract String getTableName();

  /**
   * Converts every object before writing anything, so a failing conversion leaves the table
   * untouched; the batch then goes through insertAllRows in one transaction.
   */
  @Override
  public void insertList(List objects) {
    if (objects == null) {
      return;
    }

    int size = objects.size();
    if (size <= 0) {
      return;
    }

    ContentValues[] values = new ContentValues[size];
    for (int i = 0; i < size; i++) {
      values[i] = toInsertValues(objects.get(i));
    }

    insertAllRows(getTableName(), values);
  }

  /**
   * Delegates to deleteList, so each object is either updated by key or inserted, as described
   * there.
   */
  @Override
  public void deleteObjects(Object[] objs) {
    if (CollectionUtils.isEmpty(objs)) {
      return;
    }

    List list = Arrays.asList(objs);
    deleteList(list);
  }

  /**
   * Sets the toUpdateValues columns on rows matched by toKeyValues and returns the affected count;
   * a null object or one without usable key values gives 0 without touching the database.
   */
  @Override
  public int updateObject(Object obj) {

    if (obj == null) {
      return 0;
    }

    final ContentValues values = toUpdateValues(obj);

    final WhereClause whereClause = buildWhereClause(obj);

    if (whereClause == null) {
      return 0;
    }

    int affectedRows = 0;
    if (getDatabase().isDbLockedByCurrentThread()) {
      synchronized (lock) {
        affectedRows = updateInternal(getTableName(), values,
                                      whereClause.getSelection(), whereClause.getSelectionArgs());
      }
    } else {
      ValueTask sqliteTask = new ValueTask<Integer>() {
        @Override
        public Integer call() {
          synchronized (lock) {
            return updateInternal(getTableName(), values,
                                  whereClause.getSelection(), whereClause.getSelectionArgs());
          }
        }
      };
      affectedRows = (Integer) runInTransaction(sqliteTask);
    }

    return affectedRows;

  }

  /**
   * Wraps every update in one transaction, and inside it each updateObject sees the lock held and
   * runs directly, so the list commits or rolls back as a whole; a null list gives 0.
   */
  @Override
  public int updateList(final List objects) {
    return (Integer) runInTransaction(new ValueTask<Integer>() {

      @Override
      public Integer call() {
        int affectedRows = 0;

        if (objects != null) {
          for (Object obj : objects) {
            affectedRows += updateObject(obj);
          }
        }

        return affectedRows;
      }
    });
  }

  /**
   * Deletes rows whose key columns equal the object's key values and returns how many; a null
   * object or one without usable key values gives 0.
   */
  @Override
  public int deleteByKey(Object obj) {
    WhereClause whereClause = buildWhereClause(obj);
    if (whereClause == null) {
      return 0;
    }

    return deleteByArgs(whereClause.getSelection(), whereClause.getSelectionArgs());

  }

  /**
   * For each object, rows matching its key values are overwritten with its update values. Objects
   * with no matching row or no usable key are collected and inserted together through insertList,
   * and null elements are skipped. The lookup, update and insert steps run separately, not in one
   * shared transaction.
   */
  @Override
  public void deleteList(List objects) {
    if (CollectionUtils.isEmpty(objects)) {
      return;
    }

    List objectsToInsert = null;
    Object objToInsert;
    for (Object obj : objects) {
      objToInsert = deleteExisting(obj);
      if (objToInsert != null) {
        if (objectsToInsert == null) {
          objectsToInsert = new ArrayList();
        }

        objectsToInsert.add(objToInsert);
      }
    }

    if (objectsToInsert == null || objectsToInsert.isEmpty()) {
      return;
    }

    insertList(objectsToInsert);
  }

  /**
   * Single-object form of deleteList; the lookup, the update and the insert are separate steps,
   * not one transaction.
   */
  @Override
  public void deleteObject(Object obj) {
    if (obj == null) {
      return;
    }

    Object objToInsert = deleteExisting(obj);
    if (objToInsert == null) {
      // 表示覆盖更新，不需要插入
      return;
    }

    // 不存在则插入
    insertObject(objToInsert);
  }

  /**
   * 自己决定要插入表中的数据
   *
   * @return ContentValues
   */
  protected abstract ContentValues toInsertValues(Object obj);

  /**
   * 自己决定要更新的数据
   *
   * @return ContentValues
   */
  protected abstract ContentValues toUpdateValues(Object obj);

  /**
   * 自己决定作为查询条件的数据
   *
   * @return ContentValues
   */
  protected abstract ContentValues toKeyValues(Object obj);
}
