/*
 * Runs the bound statement against the ProductDaoImpl's database and returns the first column of
 * the first row as a Long, falling back to 0 when no row comes back.
 */
package app.dao;

import android.database.Cursor;

import java.util.concurrent.Callable;

import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

public final class FirstLongFetch implements Callable<Long> {
    public final RoomSQLiteQuery statement;
    public final ProductDaoImpl dao;

    public FirstLongFetch(ProductDaoImpl productDaoImpl,
                          RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = productDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public Long call() throws Exception {
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        try {
            // An empty result and a stored 0 both come back as 0, so the two cases look the same
            // to a caller.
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
