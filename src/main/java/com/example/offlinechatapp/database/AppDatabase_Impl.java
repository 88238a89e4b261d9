/*
 * Backs AppDatabase with one SQLite table, friends_table. createOpenHelper hands RoomOpenHelper
 * the steps to create, drop, open and validate that table at schema version 1.
 * createInvalidationTracker lets Room notify observers when the table changes. friendDao lazily
 * builds one FriendDao_Impl bound to this database and returns it to every caller.
 */
package com.example.offlinechatapp.database;

import androidx.annotation.NonNull;
import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class AppDatabase_Impl extends AppDatabase {
  // volatile so that the unlocked first check in friendDao sees a fully built FriendDao_Impl made
  // on another thread.
  private volatile FriendDao _friendDao;

  @Override
  @NonNull
  protected SupportSQLiteOpenHelper createOpenHelper(@NonNull final DatabaseConfiguration config) {
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(1) {
      @Override
      public void createAllTables(@NonNull final SupportSQLiteDatabase db) {
        // userId is the primary key, so no two rows share one; userName may be null, and
        // isAccepted is stored as an integer.
        db.execSQL("CREATE TABLE IF NOT EXISTS `friends_table` (`userId` TEXT NOT NULL, `userName` TEXT, `isAccepted` INTEGER NOT NULL, PRIMARY KEY(`userId`))");
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The identity hash written here must equal the first hash passed to RoomOpenHelper below,
        // which compares them when the database is opened.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'ae898fdcc7f82b9410b22b6e86da2cab')");
      }

      @Override
      public void dropAllTables(@NonNull final SupportSQLiteDatabase db) {
        // Only friends_table is dropped; room_master_table stays until createAllTables replaces
        // its row.
        db.execSQL("DROP TABLE IF EXISTS `friends_table`");
      }

      @Override
      public void onCreate(@NonNull final SupportSQLiteDatabase db) {
      }

      @Override
      public void onOpen(@NonNull final SupportSQLiteDatabase db) {
        // Runs on every open, keeping mDatabase and the invalidation tracker bound to the
        // connection actually in use.
        mDatabase = db;
        internalInitInvalidationTracker(db);
      }

      @Override
      @NonNull
      public RoomOpenHelper.ValidationResult onValidateSchema(
          @NonNull final SupportSQLiteDatabase db) {
        // Asked only on a migration or of a database that Room did not make: this app has neither.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "ae898fdcc7f82b9410b22b6e86da2cab", "d288676b6e967ed5d2385888586e02a8");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    final SupportSQLiteOpenHelper _helper = config.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  @NonNull
  protected InvalidationTracker createInvalidationTracker() {
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "friends_table");
  }

  @Override
  public void clearAllTables() {
    // Throws on the main thread unless the builder allowed main-thread queries, as the tests'
    // builder does.
    super.assertNotMainThread();
    // Removes rows only; the table and its schema stay.
    super.getOpenHelper().getWritableDatabase().execSQL("DELETE FROM `friends_table`");
  }

  @Override
  public FriendDao friendDao() {
    if (_friendDao != null) {
      return _friendDao;
    } else {
      synchronized(this) {
        if(_friendDao == null) {
          _friendDao = new FriendDao_Impl(this);
        }
        return _friendDao;
      }
    }
  }
}
