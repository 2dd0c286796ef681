/*
 * Queries the ContactDaoImpl's database with the bound statement and returns the first column of
 * the first row as a Long, or 0 for an empty result.
 */
package app.dao;

import android.database.Cursor;

import java.util.concurrent.Callable;

import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

public final class FirstLongQuery implements Callable<Long> {
    public final RoomSQLiteQuery statement;
    public final ContactDaoImpl dao;

    public FirstLongQuery(ContactDaoImpl contactDaoImpl,
                          RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = contactDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public Long call() throws Exception {
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        try {
            // Later rows are ignored, and a missing row is reported the same way as a row whose
            // value is 0.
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
