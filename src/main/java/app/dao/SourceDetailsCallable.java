/*
 * Runs an already-bound Room query for a single source and maps its first row into a
 * SourceDetailsModel, returning null when the query finds nothing. It borrows the database and
 * type converters from the SourceDaoImpl it is built with. It takes ownership of the statement,
 * because call() releases it in its finally block. An instance therefore serves a single call(),
 * and the caller must acquire and bind a fresh statement for each lookup.
 */
package app.dao;

import android.database.Cursor;

import com.garvatia.aino.model.SourceDetailsModel;
import com.garvatia.aino.model.SourceType;

import java.util.concurrent.Callable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;
import androidx.room.util.CursorUtil;

public final class SourceDetailsCallable implements Callable<SourceDetailsModel> {
    public final SourceDaoImpl dao;
    /**
     * Must have every placeholder bound before call(); it is released when call() finishes, so it
     * cannot be reused.
     */
    public final RoomSQLiteQuery statement;


    public SourceDetailsCallable(SourceDaoImpl dao, RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;
    }

    @Override
    public SourceDetailsModel call() throws Exception {
        // The query runs on whichever thread invokes call().
        final Cursor _cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            // Columns are found by name, so the query may select them in any order, but all
            // sixteen names, inventory included, must be in the result or getColumnIndexOrThrow
            // throws IllegalArgumentException.
            final int _cursorIndexOfFinancialYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "financial_year_id");
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            final int _cursorIndexOfPreviousId = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_id");
            final int _cursorIndexOfAccountingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "accounting_code");
            final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
            final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
            final int _cursorIndexOfImage = CursorUtil.getColumnIndexOrThrow(_cursor, "image");
            final int _cursorIndexOfBranch = CursorUtil.getColumnIndexOrThrow(_cursor, "branch");
            final int _cursorIndexOfAccountNo = CursorUtil.getColumnIndexOrThrow(_cursor, "account_no");
            final int _cursorIndexOfCardNo = CursorUtil.getColumnIndexOrThrow(_cursor, "card_no");
            final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
            final int _cursorIndexOfIsDefault = CursorUtil.getColumnIndexOrThrow(_cursor, "is_default");
            final int _cursorIndexOfIsPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pinned");
            final int _cursorIndexOfPinDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_date");
            final int _cursorIndexOfIsHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hidden");
            final int _cursorIndexOfInventory = CursorUtil.getColumnIndexOrThrow(_cursor, "inventory");
            final SourceDetailsModel _result;
            // Only the first row is mapped; extra rows are ignored and an empty result yields
            // null.
            if (_cursor.moveToFirst()) {
                final long _tmpFinancialYearId;
                // The id columns, accounting_code and inventory are read into primitive longs
                // without a null check.
                _tmpFinancialYearId = _cursor.getLong(_cursorIndexOfFinancialYearId);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpPreviousId;
                _tmpPreviousId = _cursor.getLong(_cursorIndexOfPreviousId);
                final long _tmpAccountingCode;
                _tmpAccountingCode = _cursor.getLong(_cursorIndexOfAccountingCode);
                final String _tmpName;
                if (_cursor.isNull(_cursorIndexOfName)) {
                    _tmpName = null;
                } else {
                    _tmpName = _cursor.getString(_cursorIndexOfName);
                }
                final SourceType _tmpType;
                final int _tmp;
                _tmp = _cursor.getInt(_cursorIndexOfType);
                dao.converters.getClass();
                // The type column holds the SourceType ordinal: a stored 1 selects
                // SourceType.values()[1], and an ordinal past the last constant throws
                // ArrayIndexOutOfBoundsException.
                _tmpType = SourceType.values()[_tmp];
                final String _tmpImage;
                if (_cursor.isNull(_cursorIndexOfImage)) {
                    _tmpImage = null;
                } else {
                    _tmpImage = _cursor.getString(_cursorIndexOfImage);
                }
                final String _tmpBranch;
                if (_cursor.isNull(_cursorIndexOfBranch)) {
                    _tmpBranch = null;
                } else {
                    _tmpBranch = _cursor.getString(_cursorIndexOfBranch);
                }
                final String _tmpAccountNo;
                if (_cursor.isNull(_cursorIndexOfAccountNo)) {
                    _tmpAccountNo = null;
                } else {
                    _tmpAccountNo = _cursor.getString(_cursorIndexOfAccountNo);
                }
                final String _tmpCardNo;
                if (_cursor.isNull(_cursorIndexOfCardNo)) {
                    _tmpCardNo = null;
                } else {
                    _tmpCardNo = _cursor.getString(_cursorIndexOfCardNo);
                }
                final String _tmpDescription;
                if (_cursor.isNull(_cursorIndexOfDescription)) {
                    _tmpDescription = null;
                } else {
                    _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                }
                final boolean _tmpIsDefault;
                // Flags are integers, and any non-zero value reads as true.
                _tmpIsDefault = _cursor.getInt(_cursorIndexOfIsDefault) != 0;
                final boolean _tmpIsPinned;
                _tmpIsPinned = _cursor.getInt(_cursorIndexOfIsPinned) != 0;
                final String _tmpPinDate;
                if (_cursor.isNull(_cursorIndexOfPinDate)) {
                    _tmpPinDate = null;
                } else {
                    // pin_date stays raw text and is not converted to a date.
                    _tmpPinDate = _cursor.getString(_cursorIndexOfPinDate);
                }
                final boolean _tmpIsHidden;
                _tmpIsHidden = _cursor.getInt(_cursorIndexOfIsHidden) != 0;
                final long _tmpInventory;
                _tmpInventory = _cursor.getLong(_cursorIndexOfInventory);
                _result = new SourceDetailsModel(_tmpFinancialYearId, _tmpId, _tmpPreviousId, _tmpAccountingCode, _tmpName, _tmpType, _tmpImage, _tmpBranch, _tmpAccountNo, _tmpCardNo, _tmpDescription, _tmpIsDefault, _tmpIsPinned, _tmpPinDate, _tmpIsHidden, _tmpInventory);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            // Both steps run even when a lookup or the mapping throws, so the cursor is closed and
            // the statement is released on every path.
            _cursor.close();
            statement.release();
        }
    }
}
