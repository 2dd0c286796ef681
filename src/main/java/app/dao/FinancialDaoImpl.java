/*
 * Reads financial-year summaries and per-source balances through Room. Both methods acquire a
 * pooled statement, bind any arguments, and hand CoroutinesRoom.execute a Callable that maps
 * cursor rows by position into a list. Each Callable closes the cursor and releases the statement
 * in a finally block. Each method returns a list that is empty, not null, when no rows match.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import converter.TypeConverters;

import com.garvatia.aino.model.FinancialListModel;
import com.garvatia.aino.model.SourceRemainListModel;
import com.garvatia.aino.model.SourceType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import app.util.StringUtils;

public final class FinancialDaoImpl implements FinancialRepository {
    public final RoomDatabase db;
    /**
     * Touched just before a SourceType is encoded as its ordinal in listSourceRemains.
     */
    public final TypeConverters converters;


    public FinancialDaoImpl(RoomDatabase db) {
        this.db = db;
        this.converters = new TypeConverters();
    }

    /**
     * Lists all financial years, highest id first, with start and end dates left as raw text and
     * is_closed read as true for any non-zero value.
     */
    @Override
    public Object listFinancials(Continuation<? super List<FinancialListModel>> continuation) {
        final String _sql = "SELECT `id`, `title`, `start_date`, `end_date`, `is_closed` FROM `tbl_financial_years` ORDER BY `id` DESC;";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        // This query has no arguments, so a fresh signal is created directly instead of through
        // the helper that also binds an argument.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<FinancialListModel>>() {
            @Override
            public List<FinancialListModel> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final List<FinancialListModel> _result = new ArrayList<FinancialListModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(0);
                        final String _tmpTitle;
                        if (_cursor.isNull(1)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(1);
                        }
                        final String _tmpStartDate;
                        if (_cursor.isNull(2)) {
                            _tmpStartDate = null;
                        } else {
                            _tmpStartDate = _cursor.getString(2);
                        }
                        final String _tmpEndDate;
                        if (_cursor.isNull(3)) {
                            _tmpEndDate = null;
                        } else {
                            _tmpEndDate = _cursor.getString(3);
                        }
                        final boolean _tmpIsClosed;
                        _tmpIsClosed = _cursor.getInt(4) != 0;
                        _result.add(new FinancialListModel(_tmpId, _tmpTitle, _tmpStartDate, _tmpEndDate, _tmpIsClosed));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Lists the sources of one type in a financial year, highest id first, each with its balance
     * on the account whose account_type equals accountingCode. The balance is the sum of debtor
     * minus the sum of creditor over that year's non-draft transactions with is_last = 0. For
     * example, debits of 1000 and credits of 300 give an inventory of 700.
     */
    @Override
    public Object listSourceRemains(SourceType sourceType, int accountingCode, long financialYearId, Continuation<? super List<SourceRemainListModel>> continuation) {
        // If no account matches, the scalar subquery yields NULL, so no transaction matches, and
        // each source still appears through the LEFT JOIN with a NULL inventory; the outer
        // financial_year_id refers to the source table, since the joined subquery exposes only
        // source_id and inventory.
        final String _sql = "\n                SELECT `source`.`id`,\n                       `transaction`.`inventory`\n                FROM `tbl_sources` `source`\n                        LEFT JOIN (SELECT `source_id`, (ifnull(sum(`debtor`), 0) - ifnull(sum(`creditor`), 0)) `inventory`\n                        FROM `tbl_transactions`\n                        WHERE `account_id` = (SELECT `id` FROM `tbl_accounts` WHERE `account_type` = ? AND `financial_year_id` = ?)\n                        AND `is_draft` = 0\n                        AND `financial_year_id` = ?\n                        AND `is_last` = 0\n                        GROUP BY `source_id`\n                ) `transaction` ON `transaction`.`source_id` = `source`.`id`\n                \n                WHERE `source`.`type` = ?\n                AND `financial_year_id` = ?\n                ORDER BY `source`.`id` DESC;\n            ";
        // Five placeholders, bound in SQL order: accountingCode and financialYearId for the
        // account lookup, financialYearId for the transactions, the source type ordinal, and
        // financialYearId for the sources themselves.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 5);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, accountingCode);
        _argIndex = 2;
        _statement.bindLong(_argIndex, financialYearId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, financialYearId);
        _argIndex = 4;
        converters.getClass();
        // A null sourceType is rejected with an exception before anything further is bound.
        Intrinsics.checkNotNullParameter(sourceType, "value");
        // Stored as the enum ordinal, the same encoding SourceDetailsCallable decodes from the
        // type column with SourceType.values().
        _statement.bindLong(_argIndex, sourceType.ordinal());
        // binds the last argument and returns a new cancellation signal
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 5, financialYearId);
        return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<SourceRemainListModel>>() {
            @Override
            public List<SourceRemainListModel> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final List<SourceRemainListModel> _result = new ArrayList<SourceRemainListModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final long _tmpId;
                        _tmpId = _cursor.getLong(0);
                        final long _tmpInventory;
                        // Read into a primitive long; it is negative when credits exceed debits,
                        // for example 200 debited and 500 credited gives -300.
                        _tmpInventory = _cursor.getLong(1);
                        _result.add(new SourceRemainListModel(_tmpId, _tmpInventory));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }
}
