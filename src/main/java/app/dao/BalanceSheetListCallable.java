/*
 * Turns a report query's rows into BalanceSheetListModel objects when Room invokes it, querying
 * through the ReportDao's database. The statement must select id, account type, amount and title
 * in that order, since columns are read by position. The statement is released after the cursor
 * closes, so an instance can run only once.
 */
package app.dao;

import android.database.Cursor;

import com.garvatia.aino.model.BalanceSheetListModel;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class BalanceSheetListCallable implements Callable<List<BalanceSheetListModel>> {
    public final ReportDao dao;
    public final RoomSQLiteQuery statement ;

    public BalanceSheetListCallable(final ReportDao dao,
            final RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement= statement;

    }

    @Override
    public List<BalanceSheetListModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            // Positions 0 to 3 are fixed and the title is the only column checked for NULL; the
            // amount is read as a long.
            final int _cursorIndexOfId = 0;
            final int _cursorIndexOfAccountType = 1;
            final int _cursorIndexOfAmount = 2;
            final int _cursorIndexOfTitle = 3;
            // Capacity comes from the row count; a query with no rows yields an empty list.
            final List<BalanceSheetListModel> _result = new ArrayList<BalanceSheetListModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final BalanceSheetListModel _item;
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final int _tmpAccountType;
                _tmpAccountType = _cursor.getInt(_cursorIndexOfAccountType);
                final long _tmpAmount;
                _tmpAmount = _cursor.getLong(_cursorIndexOfAmount);
                final String _tmpTitle;
                if (_cursor.isNull(_cursorIndexOfTitle)) {
                    _tmpTitle = null;
                } else {
                    _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                }
                _item = new BalanceSheetListModel(_tmpId, _tmpAccountType,_tmpAmount,_tmpTitle);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

}
