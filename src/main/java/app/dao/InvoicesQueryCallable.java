/*
 * Reads rows from a Room query on InvoiceDaoImpl2's database into a list of InvoicesListModel, one
 * per row. The cursor is closed and the query released afterwards, even if a row throws.
 */
package app.dao;

import android.database.Cursor;

import com.garvatia.aino.model.InvoicesListModel;
import converter.TypeConverters;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class InvoicesQueryCallable implements Callable {
    public final InvoiceDaoImpl2 dao;
    public final RoomSQLiteQuery query;

    public InvoicesQueryCallable(InvoiceDaoImpl2 dao, RoomSQLiteQuery query) {
        this.dao = dao;
        this.query = query;
    }

    @Override
    public final Object call() throws Exception {
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // Sized from the cursor's row count; no rows gives an empty list.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                // Constructor order differs from column order: 0, 2, 1, then 12 before 11 and 13.
                // Integer columns 11 to 13 map to booleans via nonzero. Nullable columns become
                // null, and the converted dates are not checked.
                arrayList.add(new InvoicesListModel(cursor.getLong(0), cursor.getLong(2), cursor.getLong(1), cursor.isNull(3) ? null : cursor.getString(3), cursor.isNull(4) ? null : Long.valueOf(cursor.getLong(4)), cursor.isNull(5) ? null : cursor.getString(5), TypeConverters.toDateValue(cursor.isNull(6) ? null : cursor.getString(6)), TypeConverters.toDateValue(cursor.isNull(7) ? null : cursor.getString(7)), cursor.getLong(8), cursor.getLong(9), cursor.isNull(10) ? null : cursor.getString(10), cursor.getInt(12) != 0, cursor.getInt(11) != 0, cursor.getInt(13) != 0));
            }
            return arrayList;
        } finally {
            cursor.close();
            this.query.release();
        }
    }
}
