/*
 * Concrete Room database behind BiDatabase, at schema version 1 with the single BiMisc table.
 * createOpenHelper wires a RoomOpenHelper delegate that creates the tables on a fresh file, checks
 * the stored schema on each open and notifies the registered callbacks. getDao lazily builds one
 * BiMiscDaoImpl that all callers share. clearAllTables empties the table in a transaction, then
 * checkpoints and vacuums the file.
 */
package com.doodlemobile.doodle_bi.db;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

@SuppressWarnings({"unchecked", "deprecation"})
public final class BiDatabase_Impl extends BiDatabase {
  // Declared volatile so the double-checked lazy setup in getDao hands a fully constructed DAO to
  // other threads.
  private volatile BiMiscDao _biMiscDao;

  @Override
  public BiMiscDao getDao() {
    // Fast path without locking. The second null check inside synchronized stops two threads that
    // both saw null from each creating a DAO.
    if (_biMiscDao != null) {
      return _biMiscDao;
    } else {
      synchronized(this) {
        if(_biMiscDao == null) {
          _biMiscDao = new BiMiscDaoImpl(this);
        }
        return _biMiscDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    // There are no shadow or view tables, so observers are notified of changes to BiMisc only.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "BiMisc");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // Delegate(1) gives the schema version. The two hash strings passed after the delegate must
    // match the table layout below; otherwise opening an existing file fails.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // key is the non-null primary key. str1 to str5 may be null, while num1 to num5 are NOT
        // NULL integers, and onValidateSchema checks for exactly this nullability.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `BiMisc` (`key` TEXT NOT NULL, `str1` TEXT, `str2` TEXT, `str3` TEXT, `str4` TEXT, `str5` TEXT, `num1` INTEGER NOT NULL, `num2` INTEGER NOT NULL, `num3` INTEGER NOT NULL, `num4` INTEGER NOT NULL, `num5` INTEGER NOT NULL, PRIMARY KEY(`key`))");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The single fixed row records the schema's identity hash, which RoomOpenHelper compares
        // on later opens to detect a mismatch.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd995fda85b2bf21c62993fd2f9fffe1a')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Runs on destructive migration: drops BiMisc, then notifies each registered callback.
        _db.execSQL("DROP TABLE IF EXISTS `BiMisc`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open handle first, so the database is usable when the tracker and the
        // callbacks run.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Builds the expected BiMisc layout for each column: name, type, not-null flag and
        // primary-key position (1 for key, 0 for the rest). It then compares this layout with what
        // TableInfo.read finds in the file.
        final HashMap<String, TableInfo.Column> _columnsBiMisc = new HashMap<String, TableInfo.Column>(11);
        _columnsBiMisc.put("key", new TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiMisc.put("str1", new TableInfo.Column("str1", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiMisc.put("str2", new TableInfo.Column("str2", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiMisc.put("str3", new TableInfo.Column("str3", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiMisc.put("str4", new TableInfo.Column("str4", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiMisc.put("str5", new TableInfo.Column("str5", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiMisc.put("num1", new TableInfo.Column("num1", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiMisc.put("num2", new TableInfo.Column("num2", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiMisc.put("num3", new TableInfo.Column("num3", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiMisc.put("num4", new TableInfo.Column("num4", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsBiMisc.put("num5", new TableInfo.Column("num5", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysBiMisc = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesBiMisc = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoBiMisc = new TableInfo("BiMisc", _columnsBiMisc, _foreignKeysBiMisc, _indicesBiMisc);
        final TableInfo _existingBiMisc = TableInfo.read(_db, "BiMisc");
        // Any difference, such as a changed type or nullability, returns a failed result that
        // carries both layouts, and RoomOpenHelper then raises an error instead of opening the
        // database.
        if (! _infoBiMisc.equals(_existingBiMisc)) {
          return new RoomOpenHelper.ValidationResult(false, "BiMisc(com.doodlemobile.doodle_bi.db.entity.BiMisc).\n"
                  + " Expected:\n" + _infoBiMisc + "\n"
                  + " Found:\n" + _existingBiMisc);
        }
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "d995fda85b2bf21c62993fd2f9fffe1a", "b1325e5cddc8b190ff2f6a25dd4ed584");
    // Opens the file named in the configuration through the configured factory, with the
    // RoomOpenHelper above as its callback.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
            .name(configuration.name)
            .callback(_openCallback)
            .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  public void clearAllTables() {
    // Must run off the main thread, since it rewrites the whole file.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      super.beginTransaction();
      _db.execSQL("DELETE FROM `BiMisc`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint runs, then VACUUM reclaims the freed
      // space. VACUUM is skipped while any transaction is still open, since SQLite cannot vacuum
      // inside one.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public List<Migration> getAutoMigrations(
      @NonNull Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    // No auto-migrations are defined, and none need specs.
    return Arrays.asList();
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    // Registers the converters that BiMiscDaoImpl reports as required, so Room can check them
    // against those supplied when the database is built.
    _typeConvertersMap.put(BiMiscDao.class, BiMiscDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }
}
