/*
 * Runs a prepared Room query and returns the first column of its first row as a Long, or 0 when no
 * row comes back. The statement is released at the end of the call, so each instance can run only
 * once.
 */
package app.dao;

import android.database.Cursor;

import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

public final class LongQueryCallable implements Callable<Long> {
  public final RoomSQLiteQuery statement;

  public final ReportDao owner;

  public LongQueryCallable(ReportDao owner, RoomSQLiteQuery statement) {
    this.owner = owner;
    this.statement = statement;
  }

  @Override
  public Long call() throws Exception {
    // The owner's database is read when call runs, not when the callable is built.
    final RoomDatabase _db = this.owner.database;
    final Cursor _cursor = DBUtil.query(_db, statement, false, null);
    try {
      final Long _result;
      if (_cursor.moveToFirst()) {
        _result = _cursor.getLong(0);
      } else {
        _result = 0L;
      }
      return _result;
    } finally {
      _cursor.close();
      statement.release();
    }
  }
}
