/*
 * Reads a single long from a prepared Room query: the first column of the first row, or 0 when the
 * result is empty. The cursor is closed and the statement released after the call, so an instance
 * serves one execution.
 */
package app.dao;

import android.database.Cursor;

import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

public final class LongValueCallable implements Callable<Long> {
  public final RoomSQLiteQuery statement;

  public final ReportDao owner;

  public LongValueCallable(ReportDao owner, RoomSQLiteQuery statement) {
    this.owner = owner;
    this.statement = statement;
  }

  @Override
  public Long call() throws Exception {
    // Uses the owner's database at the moment call runs.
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
