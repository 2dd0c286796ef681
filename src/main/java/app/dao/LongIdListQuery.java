/*
 * Reads column 0 of every row produced by the bound statement on the ContactDaoImpl's database and
 * returns the values as a list of Long in row order.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

public final class LongIdListQuery implements Callable<List<Long>> {
    public final RoomSQLiteQuery statement;
    public final ContactDaoImpl dao;

    public LongIdListQuery(ContactDaoImpl contactDaoImpl,
                           RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = contactDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public List<Long> call() throws Exception {
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        List<Long> arrayList;
        try {
            // Sized from the row count up front; zero rows gives an empty list, not null.
            arrayList = new ArrayList<>(
                    query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getLong(0));
            }
        } finally {
            // Executes whether or not reading succeeded; the released statement returns to Room's
            // pool, so each instance is good for one call.
            query.close();
            this.statement.release();
        }
        return arrayList;
    }
}
