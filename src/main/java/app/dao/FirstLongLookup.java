/*
 * Executes the bound statement on the ProductDaoImpl's database and yields the first row's first
 * column as a Long, or 0 if the cursor is empty.
 */
package app.dao;

import android.database.Cursor;

import java.util.concurrent.Callable;

import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

public final class FirstLongLookup implements Callable<Long> {
    public final RoomSQLiteQuery statement;
    public final ProductDaoImpl dao;

    public FirstLongLookup(ProductDaoImpl productDaoImpl,
                           RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = productDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public Long call() throws Exception {
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        try {
            // Only the first row is read; an empty cursor and a row holding 0 produce the same 0
            // result.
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
