/*
 * Maps each row of an invoice listing query, run through InvoiceDaoImpl2's database, into an
 * InvoicesListModel. The statement must return fourteen columns in the order given by the index
 * constants below, starting with the row-in-page number. Dates arrive as strings and are turned
 * into DateTime values by TypeConverters.toDateValue. The cursor is closed and the statement
 * released in finally, so an instance runs once.
 */
package app.dao;

import android.database.Cursor;

import com.garvatia.aino.model.InvoicesListModel;

import converter.TypeConverters;
import org.joda.time.DateTime;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class InvoicesListCallable implements Callable<List<InvoicesListModel>> {

    public final RoomSQLiteQuery statement;

    public final InvoiceDaoImpl2 dao;

    public InvoicesListCallable(final InvoiceDaoImpl2 dao,
            final RoomSQLiteQuery statement) {
        this.dao = dao;
        this.statement = statement;

    }

    @Override
    public List<InvoicesListModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(dao.database, statement, false, null);
        try {
            // Indices are fixed positions, not name lookups; adding or reordering columns in the
            // query requires changing these values.
            final int _cursorIndexOfRowInPageNumber = 0;
            final int _cursorIndexOfId = 1;
            final int _cursorIndexOfPreviousId = 2;
            final int _cursorIndexOfRef = 3;
            final int _cursorIndexOfContactId = 4;
            final int _cursorIndexOfContactPersonId = 5;
            final int _cursorIndexOfDate = 6;
            final int _cursorIndexOfExpireDate = 7;
            final int _cursorIndexOfMarkId = 8;
            final int _cursorIndexOfFinancialYearId = 9;
            final int _cursorIndexOfStatus = 10;
            final int _cursorIsArchived = 11;
            final int _cursorIsFav = 12;
            final int _cursorIsShowInSync = 13;
            final List<InvoicesListModel> _result = new ArrayList<InvoicesListModel>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                final InvoicesListModel _item;
                final long _tmpRowInPageNumber;
                // Row number, id, previous id, mark id and year id are read as primitives with no
                // NULL check.
                _tmpRowInPageNumber = _cursor.getLong(_cursorIndexOfRowInPageNumber);
                final long _tmpId;
                _tmpId = _cursor.getLong(_cursorIndexOfId);
                final long _tmpPreviousId;
                _tmpPreviousId = _cursor.getLong(_cursorIndexOfPreviousId);
                final String _tmpRef;
                if (_cursor.isNull(_cursorIndexOfRef)) {
                    _tmpRef = null;
                } else {
                    _tmpRef = _cursor.getString(_cursorIndexOfRef);
                }
                final Long _tmpContactId;
                if (_cursor.isNull(_cursorIndexOfContactId)) {
                    _tmpContactId = null;
                } else {
                    _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
                }
                final String _tmpContactPersonId;
                if (_cursor.isNull(_cursorIndexOfContactPersonId)) {
                    _tmpContactPersonId = null;
                } else {
                    _tmpContactPersonId = _cursor.getString(_cursorIndexOfContactPersonId);
                }
                final DateTime _tmpDate;
                final String _tmp;
                // A NULL date column is handed to toDateValue as null, and whatever it returns is
                // what the model receives.
                if (_cursor.isNull(_cursorIndexOfDate)) {
                    _tmp = null;
                } else {
                    _tmp = _cursor.getString(_cursorIndexOfDate);
                }
                // The converter is called statically; this instance access only requires
                // dao.typeConverters to be non-null, else it throws NullPointerException.
                dao.typeConverters.getClass();
                _tmpDate = TypeConverters.toDateValue(_tmp);
                final DateTime _tmpExpireDate;
                final String _tmp_1;
                if (_cursor.isNull(_cursorIndexOfExpireDate)) {
                    _tmp_1 = null;
                } else {
                    _tmp_1 = _cursor.getString(_cursorIndexOfExpireDate);
                }
                dao.typeConverters.getClass();
                _tmpExpireDate = TypeConverters.toDateValue(_tmp_1);
                final long _tmpMarkId;
                _tmpMarkId = _cursor.getLong(_cursorIndexOfMarkId);
                final long _tmpFinancialYearId;
                _tmpFinancialYearId = _cursor.getLong(_cursorIndexOfFinancialYearId);
                final String _tmpStatus;
                if (_cursor.isNull(_cursorIndexOfStatus)) {
                    _tmpStatus = null;
                } else {
                    _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                }
                final boolean _tmpIsArchived;
                final int _tmp_2;
                // Flags are stored as integers; any nonzero value reads as true.
                _tmp_2 = _cursor.getInt(_cursorIsArchived);
                _tmpIsArchived = _tmp_2 != 0;
                final boolean _tmpIsFav;
                final int _tmp_3;
                _tmp_3 = _cursor.getInt(_cursorIsFav);
                _tmpIsFav = _tmp_3 != 0;
                final boolean _tmpIsShowInSync;
                final int _tmp_4;
                _tmp_4 = _cursor.getInt(_cursorIsShowInSync);
                _tmpIsShowInSync = _tmp_4 != 0;
                // The model takes previous id before id and the favourite flag before the archived
                // flag, so argument order differs from column order; keep both in step when
                // editing either.
                _item = new InvoicesListModel(_tmpRowInPageNumber,_tmpPreviousId,_tmpId,_tmpRef,_tmpContactId, _tmpContactPersonId, _tmpDate, _tmpExpireDate,_tmpMarkId,_tmpFinancialYearId,_tmpStatus,_tmpIsFav,_tmpIsArchived,_tmpIsShowInSync);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            statement.release();
        }
    }

}
