/*
 * Implements BiMiscDao on a RoomDatabase for the BiMisc table, where each once-only event is one
 * row keyed by its key. insert writes a row inside a transaction; countByKey runs a count query on
 * the key column.
 */
package com.doodlemobile.doodle_bi.db;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.Collections;
import java.util.List;

import entity.OnceEvent;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BiMiscDaoImpl implements BiMiscDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<OnceEvent> __insertionAdapterOfOnceEvent;

  public BiMiscDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfOnceEvent = new EntityInsertionAdapter<OnceEvent>(__db) {
      @Override
      public String createQuery() {
        // With OR ABORT a conflicting row makes the statement throw; the exception leaves insert
        // and the transaction rolls back.
        return "INSERT OR ABORT INTO `BiMisc` (`key`,`str1`,`str2`,`str3`,`str4`,`str5`,`num1`,`num2`,`num3`,`num4`,`num5`) VALUES (?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, OnceEvent value) {
        if (value.getKey() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getKey());
        }
        // A once-event keeps only its key: str1..str5 stay null, the NOT NULL num1..num5 are 0.
        for (int _i = 2; _i <= 6; _i++) {
          stmt.bindNull(_i);
        }
        for (int _i = 7; _i <= 11; _i++) {
          stmt.bindLong(_i, 0);
        }
      }
    };
  }

  @Override
  public void insert(final OnceEvent event) {
    __db.assertNotSuspendingTransaction();
    // If the insert throws, setTransactionSuccessful is skipped and the endTransaction in finally
    // rolls back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfOnceEvent.insert(event);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int countByKey(final String key) {
    final String _sql = "SELECT COUNT(*) FROM `BiMisc` WHERE `key` = ?";
    // The statement comes from a pool and is returned by release in finally, so it must not be
    // used after this method returns.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (key == null) {
      // In SQL a comparison with NULL is never true, so a null key always counts 0.
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, key);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // COUNT(*) yields one row even when nothing matches; the else branch only covers an empty
      // cursor.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
