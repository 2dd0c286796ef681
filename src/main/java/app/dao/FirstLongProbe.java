/*
 * Executes the bound statement on the ContactDaoImpl's database and yields the first row's first
 * column as a Long, or 0 if there is no row.
 */
package app.dao;

import android.database.Cursor;

import java.util.concurrent.Callable;

import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

public final class FirstLongProbe implements Callable<Long> {
    public final RoomSQLiteQuery statement;
    public final ContactDaoImpl dao;

    public FirstLongProbe(ContactDaoImpl contactDaoImpl,
                          RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = contactDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public Long call() throws Exception {
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        try {
            // Only the first row is looked at; an empty result and a stored 0 both give 0 to the
            // caller.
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
