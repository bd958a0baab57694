/*
 * Implements the tik DAO over a Room database. Three statement adapters, built once in the
 * constructor, bind a Tik's fields to positional parameters for insert, delete and update. Each
 * write method wraps its adapter in a transaction. getAll returns a flow that reruns a SELECT and
 * rebuilds Tik objects whenever the database's invalidation tracker reports a change to the tik
 * table.
 */
package com.d39.facetic.persistence.dao;

import android.database.Cursor;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.d39.facetic.persistence.tik.Tik;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlinx.coroutines.flow.Flow;

public final class TikDaoImpl implements TikDao {
  /**
   * Shared by every adapter and by getAll's flow; all transactions and queries go through it.
   */
  private final RoomDatabase database;

  private final EntityInsertionAdapter<Tik> insertionAdapter;

  private final EntityDeletionOrUpdateAdapter<Tik> deletionAdapter;

  private final EntityDeletionOrUpdateAdapter<Tik> updateAdapter;

  public TikDaoImpl(RoomDatabase database) {
    this.database = database;
    this.insertionAdapter = new EntityInsertionAdapter<Tik>(database) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns a tikId of 0 into NULL so SQLite assigns the next autoincrement id. A
        // Tik with id 7 is inserted as 7, and if that row already exists, OR ABORT fails the
        // statement.
        return "INSERT OR ABORT INTO `tik` (`tikId`,`ticType`,`ticPath`,`userName`,`userNameImagePath`,`description`,`likeCount`,`commentCount`,`shareCount`,`singName`,`singImagePath`,`verifyTic`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tik value) {
        // Parameter positions follow the column list above, from 1 for tikId through 12 for
        // verifyTic; nullable fields bind NULL instead of calling a typed binder.
        stmt.bindLong(1, value.getTikId());
        if (value.getTicType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTicType());
        }
        if (value.getTicPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTicPath());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getUserNameImagePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserNameImagePath());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getLikeCount() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLikeCount());
        }
        if (value.getCommentCount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCommentCount());
        }
        if (value.getShareCount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getShareCount());
        }
        if (value.getSingName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSingName());
        }
        if (value.getSingImagePath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSingImagePath());
        }
        final Integer _tmp;
        // verifyTic is stored as an integer: true binds 1, false binds 0, and null binds NULL.
        if (value.getVerifyTic() == null) {
          _tmp = null;
        } else {
          _tmp = value.getVerifyTic() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
      }
    };
    this.deletionAdapter = new EntityDeletionOrUpdateAdapter<Tik>(database) {
      @Override
      public String createQuery() {
        // Rows are matched on tikId alone, so the other fields of the passed Tik are ignored; an
        // id with no row deletes nothing.
        return "DELETE FROM `tik` WHERE `tikId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tik value) {
        stmt.bindLong(1, value.getTikId());
      }
    };
    this.updateAdapter = new EntityDeletionOrUpdateAdapter<Tik>(database) {
      @Override
      public String createQuery() {
        // Every column, tikId included, is overwritten on the row whose tikId matches; OR ABORT
        // fails the statement on a constraint conflict.
        return "UPDATE OR ABORT `tik` SET `tikId` = ?,`ticType` = ?,`ticPath` = ?,`userName` = ?,`userNameImagePath` = ?,`description` = ?,`likeCount` = ?,`commentCount` = ?,`shareCount` = ?,`singName` = ?,`singImagePath` = ?,`verifyTic` = ? WHERE `tikId` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, Tik value) {
        // Binds the same twelve values as the insert adapter, in the same order.
        stmt.bindLong(1, value.getTikId());
        if (value.getTicType() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindLong(2, value.getTicType());
        }
        if (value.getTicPath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getTicPath());
        }
        if (value.getUserName() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getUserName());
        }
        if (value.getUserNameImagePath() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getUserNameImagePath());
        }
        if (value.getDescription() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getDescription());
        }
        if (value.getLikeCount() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getLikeCount());
        }
        if (value.getCommentCount() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getCommentCount());
        }
        if (value.getShareCount() == null) {
          stmt.bindNull(9);
        } else {
          stmt.bindString(9, value.getShareCount());
        }
        if (value.getSingName() == null) {
          stmt.bindNull(10);
        } else {
          stmt.bindString(10, value.getSingName());
        }
        if (value.getSingImagePath() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindString(11, value.getSingImagePath());
        }
        final Integer _tmp;
        if (value.getVerifyTic() == null) {
          _tmp = null;
        } else {
          _tmp = value.getVerifyTic() ? 1 : 0;
        }
        if (_tmp == null) {
          stmt.bindNull(12);
        } else {
          stmt.bindLong(12, _tmp);
        }
        // Parameter 13 is the WHERE key; since it equals parameter 1, the id itself never changes.
        stmt.bindLong(13, value.getTikId());
      }
    };
  }

  @Override
  public Flow<List<Tik>> getAll() {
    // Orders by highest tikId first, which puts the newest autoincrement-assigned rows at the top.
    final String _sql = "SELECT * FROM tik ORDER BY tikId DESC";
    // Takes zero bind arguments. The pooled statement is released in finalize rather than after
    // each run, because the flow reruns it.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    // false means the query does not run inside a transaction; the invalidation tracker watches
    // the table name tik to decide when to rerun call().
    return CoroutinesRoom.createFlow(database, false, new String[]{"tik"}, new Callable<List<Tik>>() {
      @Override
      protected void finalize() {
        _statement.release();
      }

      @Override
      public List<Tik> call() throws Exception {
        // Each rerun opens a fresh cursor, which the finally block closes even when mapping
        // throws.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Column indices are resolved by name once per run rather than per row, throwing if a
          // column is missing.
          final int _cursorIndexOfTikId = CursorUtil.getColumnIndexOrThrow(_cursor, "tikId");
          final int _cursorIndexOfTicType = CursorUtil.getColumnIndexOrThrow(_cursor, "ticType");
          final int _cursorIndexOfTicPath = CursorUtil.getColumnIndexOrThrow(_cursor, "ticPath");
          final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "userName");
          final int _cursorIndexOfUserNameImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "userNameImagePath");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfLikeCount = CursorUtil.getColumnIndexOrThrow(_cursor, "likeCount");
          final int _cursorIndexOfCommentCount = CursorUtil.getColumnIndexOrThrow(_cursor, "commentCount");
          final int _cursorIndexOfShareCount = CursorUtil.getColumnIndexOrThrow(_cursor, "shareCount");
          final int _cursorIndexOfSingName = CursorUtil.getColumnIndexOrThrow(_cursor, "singName");
          final int _cursorIndexOfSingImagePath = CursorUtil.getColumnIndexOrThrow(_cursor, "singImagePath");
          final int _cursorIndexOfVerifyTic = CursorUtil.getColumnIndexOrThrow(_cursor, "verifyTic");
          // Sized from the row count; an empty table yields an empty list, not null.
          final List<Tik> _result = new ArrayList<Tik>(_cursor.getCount());
          while(_cursor.moveToNext()) {
            final Tik _item;
            final int _tmpTikId;
            _tmpTikId = _cursor.getInt(_cursorIndexOfTikId);
            final Integer _tmpTicType;
            // ticType is checked for NULL first so a missing value stays null instead of being
            // read as a number.
            if (_cursor.isNull(_cursorIndexOfTicType)) {
              _tmpTicType = null;
            } else {
              _tmpTicType = _cursor.getInt(_cursorIndexOfTicType);
            }
            final String _tmpTicPath;
            // Text columns are read directly; a NULL column comes back as null.
            _tmpTicPath = _cursor.getString(_cursorIndexOfTicPath);
            final String _tmpUserName;
            _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
            final String _tmpUserNameImagePath;
            _tmpUserNameImagePath = _cursor.getString(_cursorIndexOfUserNameImagePath);
            final String _tmpDescription;
            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            final String _tmpLikeCount;
            _tmpLikeCount = _cursor.getString(_cursorIndexOfLikeCount);
            final String _tmpCommentCount;
            _tmpCommentCount = _cursor.getString(_cursorIndexOfCommentCount);
            final String _tmpShareCount;
            _tmpShareCount = _cursor.getString(_cursorIndexOfShareCount);
            final String _tmpSingName;
            _tmpSingName = _cursor.getString(_cursorIndexOfSingName);
            final String _tmpSingImagePath;
            _tmpSingImagePath = _cursor.getString(_cursorIndexOfSingImagePath);
            final Boolean _tmpVerifyTic;
            final Integer _tmp;
            if (_cursor.isNull(_cursorIndexOfVerifyTic)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getInt(_cursorIndexOfVerifyTic);
            }
            // Any nonzero integer, such as 1 or 2, maps to true; 0 maps to false and NULL to null.
            _tmpVerifyTic = _tmp == null ? null : _tmp != 0;
            _item = new Tik(_tmpTikId,_tmpTicType,_tmpTicPath,_tmpUserName,_tmpUserNameImagePath,_tmpDescription,_tmpLikeCount,_tmpCommentCount,_tmpShareCount,_tmpSingName,_tmpSingImagePath,_tmpVerifyTic);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
        }
      }
    });
  }

  @Override
  public void insert(Tik tik) {
    // Room throws here if this is called from inside a suspending transaction, where blocking DAO
    // calls are not allowed.
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // If the insert throws, for example on an aborted duplicate id, setTransactionSuccessful is
      // skipped and endTransaction rolls back.
      insertionAdapter.insert(tik);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void delete(Tik tik) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // Deletes the row matching the Tik's id, using the same begin, mark-successful and end
      // pattern as insert.
      deletionAdapter.handle(tik);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }

  @Override
  public void update(Tik tik) {
    database.assertNotSuspendingTransaction();
    database.beginTransaction();
    try {
      // The row count that handle returns is discarded, so updating an id that has no row
      // completes without error.
      updateAdapter.handle(tik);
      database.setTransactionSuccessful();
    } finally {
      database.endTransaction();
    }
  }
}
