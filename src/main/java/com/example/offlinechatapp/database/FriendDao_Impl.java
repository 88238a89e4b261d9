/*
 * Implements FriendDao against the RoomDatabase passed to the constructor, mapping FriendEntity
 * fields to the three friends_table columns. Inserts go through an EntityInsertionAdapter that
 * runs INSERT OR REPLACE inside a transaction. Each query acquires a RoomSQLiteQuery, runs it, and
 * turns cursor rows into new FriendEntity objects. The cursor is closed and the statement released
 * in finally blocks. The isAccepted boolean is stored as the integer 1 or 0.
 */
package com.example.offlinechatapp.database;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FriendDao_Impl implements FriendDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<FriendEntity> __insertionAdapterOfFriendEntity;

  public FriendDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFriendEntity = new EntityInsertionAdapter<FriendEntity>(__db) {
      @Override
      protected String createQuery() {
        // The placeholder order (userId, userName, isAccepted) must match bind indices 1, 2 and 3
        // below.
        return "INSERT OR REPLACE INTO `friends_table` (`userId`,`userName`,`isAccepted`) VALUES (?,?,?)";
      }

      @Override
      protected void bind(final SupportSQLiteStatement statement, final FriendEntity entity) {
        // A null field is bound as SQL NULL rather than passed to bindString.
        if (entity.userId == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, entity.userId);
        }
        if (entity.userName == null) {
          statement.bindNull(2);
        } else {
          statement.bindString(2, entity.userName);
        }
        final int _tmp;
        // Booleans are stored as integers: true becomes 1 and false becomes 0.
        _tmp = entity.isAccepted ? 1 : 0;
        statement.bindLong(3, _tmp);
      }
    };
  }

  @Override
  public void insertFriend(final FriendEntity friend) {
    __db.assertNotSuspendingTransaction();
    // If insert throws, setTransactionSuccessful is skipped, and endTransaction in finally rolls
    // the write back.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFriendEntity.insert(friend);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<FriendEntity> getAllFriends() {
    final String _sql = "SELECT * FROM friends_table";
    // Zero bind arguments; the statement goes back to Room's pool through release in finally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, before the loop; a missing column throws
      // instead of reading the wrong field.
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfIsAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccepted");
      // The list is presized to the cursor's row count, and an empty table returns an empty list
      // rather than null.
      final List<FriendEntity> _result = new ArrayList<FriendEntity>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final FriendEntity _item;
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final boolean _tmpIsAccepted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAccepted);
        // Any nonzero stored value reads as true, so 1 gives true and 0 gives false.
        _tmpIsAccepted = _tmp != 0;
        _item = new FriendEntity(_tmpUserId,_tmpUserName,_tmpIsAccepted);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FriendEntity getFriendById(final String id) {
    final String _sql = "SELECT * FROM friends_table WHERE userId = ? LIMIT 1";
    // One bind argument, for the id placeholder.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null id is bound as NULL; in SQL "userId = NULL" matches no row, so the method returns
    // null.
    if (id == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, id);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfUserId = CursorUtil.getColumnIndexOrThrow(_cursor, "userId");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
      final int _cursorIndexOfIsAccepted = CursorUtil.getColumnIndexOrThrow(_cursor, "isAccepted");
      final FriendEntity _result;
      // LIMIT 1 means at most one row; moveToFirst is false when nothing matched, and the method
      // then returns null.
      if (_cursor.moveToFirst()) {
        final String _tmpUserId;
        if (_cursor.isNull(_cursorIndexOfUserId)) {
          _tmpUserId = null;
        } else {
          _tmpUserId = _cursor.getString(_cursorIndexOfUserId);
        }
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        final boolean _tmpIsAccepted;
        final int _tmp;
        _tmp = _cursor.getInt(_cursorIndexOfIsAccepted);
        _tmpIsAccepted = _tmp != 0;
        _result = new FriendEntity(_tmpUserId,_tmpUserName,_tmpIsAccepted);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @NonNull
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
