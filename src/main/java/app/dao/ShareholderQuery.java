/*
 * Provides two suspending reads over tbl_shareholders for one financial year: the shareholder list
 * with each contact's alias and percent, and the shareholder count. Each method acquires a Room
 * statement, binds the year id, builds a Callable that reads and maps the cursor, and passes it
 * with a cancellation signal to CoroutinesRoom.execute outside a transaction. Each Callable closes
 * its cursor and releases its statement in finally.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.garvatia.aino.model.ShareholderListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import app.util.StringUtils;

public final class ShareholderQuery implements ShareholderRepository {
    public final RoomDatabase __db;

    public ShareholderQuery(RoomDatabase database) {
        this.__db = database;
    }

    @Override // app.dao.ShareholderRepository
    public final Object listShareholders(long financialYearId, Continuation<? super List<ShareholderListModel>> continuation) {
        // The same year id fills both placeholders: the subquery limits contacts to that year and
        // the outer WHERE limits shareholders, so a shareholder with no contact in that year still
        // appears, with a null name from the LEFT JOIN. Rows come highest percent first.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `shareholder`.`contact_id`, `contact`.`alias` AS `name`, `shareholder`.`percent` FROM `tbl_shareholders` `shareholder`\n            LEFT JOIN (SELECT `id` ,`alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `shareholder`.`contact_id`\n            WHERE `shareholder`.`financial_year_id` = ?\n            ORDER BY `percent` DESC;", 2);
        // Placeholder 1 is the contacts subquery's year; placeholder 2 is bound on the next line.
        _statement.bindLong(1, financialYearId);
        // binds the second argument and creates the cancellation signal
        final CancellationSignal _cancellationSignal = StringUtils.bindLongAndCreateSignal(_statement, 2, financialYearId);
        Callable<List<ShareholderListModel>> _callable = new Callable<List<ShareholderListModel>>() {
            @Override
            public List<ShareholderListModel> call() throws Exception {
                Cursor _cursor = DBUtil.query(ShareholderQuery.this.__db, _statement, false, null);
                try {
                    // Indexes follow the select list order: contact_id, alias as name, percent.
                    int _cursorIndexOfContactId = 0;
                    int _cursorIndexOfName = 1;
                    int _cursorIndexOfPercent = 2;
                    List<ShareholderListModel> _result = new ArrayList<>(_cursor.getCount());
                    while (true) {
                        boolean moveToNext = _cursor.moveToNext();
                        if (moveToNext) {
                            long contactId = _cursor.getLong(_cursorIndexOfContactId);
                            // The name stays null when the join found no matching contact.
                            String _tmpName = _cursor.isNull(_cursorIndexOfName) ? null : _cursor.getString(_cursorIndexOfName);
                            double percent = _cursor.getDouble(_cursorIndexOfPercent);
                            String name = _tmpName;
                            _result.add(new ShareholderListModel(contactId, name, percent));
                        } else {
                            // Returning from inside try still runs the finally, so the cursor is
                            // closed before the list reaches the coroutine.
                            return _result;
                        }
                    }
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }

    @Override // app.dao.ShareholderRepository
    public final Object countShareholders(long financialYearId, Continuation<? super Long> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT count(*) FROM `tbl_shareholders` WHERE `financial_year_id` = ?;", 1);
        // binds the argument and creates the cancellation signal
        final CancellationSignal _cancellationSignal = StringUtils.bindLongAndCreateSignal(_statement, 1, financialYearId);
        Callable<Long> _callable = new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Long _result;
                Cursor _cursor = DBUtil.query(ShareholderQuery.this.__db, _statement, false, null);
                try {
                    // count(*) yields exactly one row, so the 0 fallback only covers a cursor with
                    // no rows.
                    if (_cursor.moveToFirst()) {
                        _result = Long.valueOf(_cursor.getLong(0));
                    } else {
                        _result = 0L;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        // The resumed value is the boxed count; a year with no shareholders gives 0.
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }
}
