/*
 * Runs a ReportDao statement and returns column 0 of its first row as a Long, falling back to 0
 * when the query yields no rows. Closing the cursor and releasing the statement in finally means
 * each instance serves a single call.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public final class FirstLongCallable implements Callable<Long> {
    public final ReportDao dao;
    public final RoomSQLiteQuery statement;

    public FirstLongCallable(final ReportDao dao,
                      final RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement=statement;

    }

    @Override
    public Long call() throws Exception {
        final Cursor _cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            final Long _result;
            if (_cursor.moveToFirst()) {
                final long _tmp;
                _tmp = _cursor.getLong(0);
                _result = _tmp;
            } else {
                _result = 0l;
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }
}
