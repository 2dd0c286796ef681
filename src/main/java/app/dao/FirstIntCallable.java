/*
 * Runs an AccountDaoImpl statement and returns column 0 of its first row as an Integer, or 0 when
 * the cursor is empty; AccountDaoImpl.removeItem uses it for its chain count. The statement is
 * released in the finally block, so each instance can be called once.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.concurrent.Callable;

public final class FirstIntCallable implements Callable<Integer> {

   public final RoomSQLiteQuery statement ;
   public final AccountDaoImpl dao ;

    public FirstIntCallable(final AccountDaoImpl accountDaoImpl,
            final RoomSQLiteQuery statement) {
        this.dao = accountDaoImpl;
        this.statement = statement;

    }

    @Override
    public Integer call() throws Exception {
        final Cursor _cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            final Integer _result;
            if (_cursor.moveToFirst()) {
                final int _tmp;
                _tmp = _cursor.getInt(0);
                _result = _tmp;
            } else {
                _result = 0;
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }
}
