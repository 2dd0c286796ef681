/*
 * Maps the rows of the account-chain query from AccountDaoImpl.deleteItem into
 * AccountTitleListModel objects, running the statement against the DAO's database when Room calls
 * it. Columns are read by position as item type, id and name. The statement is released once the
 * cursor is closed, so each instance runs once.
 */
package app.dao;

import android.database.Cursor;

import com.garvatia.aino.model.AccountTitleListModel;

import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class AccountTitleListCallable implements Callable<List<AccountTitleListModel>> {
    public final RoomSQLiteQuery statement ;
    public final AccountDaoImpl dao ;

    public AccountTitleListCallable(final AccountDaoImpl accountDaoImpl,
            final RoomSQLiteQuery statement) {
        this.dao = accountDaoImpl;
        this.statement = statement;

    }

    @Override
    public List<AccountTitleListModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            // Positions match `SELECT 0 AS itemType, id, name`; a query with another column order
            // would be misread without any error.
            final int _cursorIndexOfItemType = 0;
            final int _cursorIndexOfId = 1;
            final int _cursorIndexOfName = 2;
            final List<AccountTitleListModel> _result = new ArrayList<AccountTitleListModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final AccountTitleListModel _item;
                final int _tmpItemType;
                _tmpItemType = _cursor.getInt(_cursorIndexOfItemType);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final String _tmpName;
                // Only the name may be NULL; item type and id are read as primitives.
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                _item = new AccountTitleListModel(_tmpItemType,_tmpId,_tmpName);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

}
