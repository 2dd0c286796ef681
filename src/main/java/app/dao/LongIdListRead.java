/*
 * Turns column 0 of each row of the bound statement, run against the ContactDaoImpl's database,
 * into a list of Long that keeps the cursor's order.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

public final class LongIdListRead implements Callable<List<Long>> {
    public final RoomSQLiteQuery statement;
    public final ContactDaoImpl dao;

    public LongIdListRead(ContactDaoImpl contactDaoImpl,
                          RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = contactDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public List<Long> call() throws Exception {
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        List<Long> arrayList;
        try {
            // Starts at the cursor's row count; an empty result yields an empty list rather than
            // null.
            arrayList = new ArrayList(
                    query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getLong(0));
            }
        } finally {
            // Happens on failure as well; after release the statement is back in Room's pool, so
            // this instance should be called only once.
            query.close();
            this.statement.release();
        }
        return arrayList;
    }
}
