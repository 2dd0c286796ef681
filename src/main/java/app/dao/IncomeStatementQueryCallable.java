/*
 * Runs a prepared Room query against the DAO's database and turns each result row into an
 * IncomeStatementListModel, returning them in an ArrayList in cursor order. The call opens a
 * cursor and reads eight positional columns per row. It closes the cursor and releases the query
 * in a finally block, even when a row fails to map.
 */
package app.dao;

import android.database.Cursor;

import com.garvatia.aino.model.IncomeStatementListModel;
import com.garvatia.aino.model.InvoiceType;
import converter.TypeConverters;
import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class IncomeStatementQueryCallable implements Callable {
    public final ReportDao dao;
    public final RoomSQLiteQuery query;

    public IncomeStatementQueryCallable(ReportDao reportDao, RoomSQLiteQuery query) {
        this.dao = reportDao;
        this.query = query;
    }

    @Override
    public final Object call() throws Exception {
        Cursor cursor = DBUtil.query(this.dao.database, this.query, false, null);
        try {
            // The list is pre-sized to the row count, so an empty result returns an empty list.
            ArrayList arrayList = new ArrayList(cursor.getCount());
            while (cursor.moveToNext()) {
                Long column0 = cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
                double column1 = cursor.getDouble(1);
                long column2 = cursor.getLong(2);
                long column3 = cursor.getLong(3);
                long column4 = cursor.getLong(4);
                long column5 = cursor.getLong(5);
                // Column 6 is an ordinal into InvoiceType.values(). A stored value outside 0 to
                // length-1 throws ArrayIndexOutOfBoundsException and aborts the whole result.
                InvoiceType invoiceType = InvoiceType.values()[cursor.getInt(6)];
                String dateString = cursor.isNull(7) ? null : cursor.getString(7);
                DateTime date = TypeConverters.toDateValue(dateString);
                // When the converter yields null for column 7, the whole call fails rather than
                // returning a partial list. The finally block still closes the cursor.
                if (date == null) {
                    throw new IllegalStateException("Expected non-null org.joda.time.DateTime, but it was null.");
                }
                arrayList.add(new IncomeStatementListModel(column0, column1, column2, column3, column4, column5, invoiceType, date));
            }
            return arrayList;
        } finally {
            cursor.close();
            // After the query is released it goes back to Room, so this callable is not run a
            // second time with it.
            this.query.release();
        }
    }
}
