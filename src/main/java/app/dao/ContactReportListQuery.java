/*
 * Reads every row of a bound contact report statement into a list of ContactReportListModel, one
 * model per row, mapping twelve columns by fixed position. The ContactDaoImpl supplies the
 * database; call runs the query, builds the list, then closes the cursor and releases the
 * statement.
 */
package app.dao;

import android.database.Cursor;

import com.garvatia.aino.model.ContactReportListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

public final class ContactReportListQuery implements Callable<List<ContactReportListModel>> {
    public final RoomSQLiteQuery statement;
    public final ContactDaoImpl dao;

    public ContactReportListQuery(ContactDaoImpl contactDaoImpl,
                                  RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = contactDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public List<ContactReportListModel> call() throws Exception {
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        List<ContactReportListModel> arrayList;
        try {
            arrayList = new ArrayList(
                    query.getCount());
            while (query.moveToNext()) {
                boolean z;
                boolean z2;
                long j = query.getLong(0);
                // Column 1 is the one nullable number, checked with isNull so that a NULL stays
                // null instead of being read as a number.
                Long valueOf = query.isNull(1) ? null : Long.valueOf(query.getLong(1));
                long j2 = query.getLong(2);
                String string = query.isNull(3) ? null : query.getString(3);
                String string2 = query.isNull(4) ? null : query.getString(4);
                String string3 = query.isNull(5) ? null : query.getString(5);
                String string4 = query.isNull(6) ? null : query.getString(6);
                long j3 = query.getLong(7);
                long j4 = query.getLong(8);
                // Flags are nonzero tests, so 2 or -1 give true and only 0 gives false; column 11
                // follows the same rule inline.
                if (query.getInt(9) != 0) {
                    z = true;
                } else {
                    z = false;
                }
                if (query.getInt(10) != 0) {
                    z2 = true;
                } else {
                    z2 = false;
                }
                arrayList.add(new ContactReportListModel(j, valueOf, j2, string, string2, string3, string4, j3, j4, z, z2, query.getInt(11) != 0));
            }
        } finally {
            // Runs on error too; once released, the statement is back in Room's pool, so this
            // instance serves a single call.
            query.close();
            this.statement.release();
        }
        return arrayList;
    }
}
