/*
 * Gathers column 0 of each row from the bound statement, run on the ContactDaoImpl's database,
 * into a list of Long kept in cursor order.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

public final class LongIdListLoad implements Callable<List<Long>> {
    public final RoomSQLiteQuery statement;
    public final ContactDaoImpl dao;

    public LongIdListLoad(ContactDaoImpl contactDaoImpl,
                          RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = contactDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public List<Long> call() throws Exception {
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        List<Long> arrayList;
        try {
            // Capacity matches the row count; a query with no rows returns an empty list rather
            // than null.
            arrayList = new ArrayList(
                    query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getLong(0));
            }
        } finally {
            // Also runs when reading fails; once released, the statement is back in Room's pool,
            // so call should run once per instance.
            query.close();
            this.statement.release();
        }
        return arrayList;
    }
}
