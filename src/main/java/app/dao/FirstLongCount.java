/*
 * Runs the bound statement against the ContactDaoImpl's database and returns the first column of
 * the first row as a Long, or 0 when the result has no rows.
 */
package app.dao;

import android.database.Cursor;

import java.util.concurrent.Callable;

import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

public final class FirstLongCount implements Callable<Long> {
    public final RoomSQLiteQuery statement;
    public final ContactDaoImpl dao;

    public FirstLongCount(ContactDaoImpl contactDaoImpl,
                          RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = contactDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public Long call() throws Exception {
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        try {
            // An empty result and a first row holding 0 both give 0, so a caller cannot tell them
            // apart.
            Long valueOf = query.moveToFirst()
                    ? Long.valueOf(query.getLong(0))
                    : 0L;
            return valueOf;
        } finally {
            query.close();
            this.statement.release();
        }
    }
}
