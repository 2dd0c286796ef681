/*
 * Collects the first column of every row the bound statement returns into a list of Long, in
 * cursor order, using the ContactDaoImpl's database.
 */
package app.dao;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

public final class LongIdListFetch implements Callable<List<Long>> {
    public final RoomSQLiteQuery statement;
    public final ContactDaoImpl dao;

    public LongIdListFetch(ContactDaoImpl contactDaoImpl,
                           RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = contactDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public List<Long> call() throws Exception {
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        List<Long> arrayList;
        try {
            // Presized to the cursor's row count; no rows leaves an empty list, never null.
            arrayList = new ArrayList(
                    query.getCount());
            while (query.moveToNext()) {
                arrayList.add(query.getLong(0));
            }
        } finally {
            // Cleanup runs on error too; after release the statement belongs to Room's pool again,
            // so this instance serves one call.
            query.close();
            this.statement.release();
        }
        return arrayList;
    }
}
