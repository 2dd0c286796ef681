/*
 * Reads documents from an SQLite database through Room. Each method builds a parameterized SQL
 * query, binds its arguments and hands a Callable to CoroutinesRoom.execute, which completes the
 * caller's continuation with the mapped result. Every Callable opens a cursor with DBUtil.query
 * and maps rows into Document, DocumentsListModel or DocumentDetailsModel. In its finally block it
 * closes the cursor and releases the pooled statement. The two single-document lookups return null
 * when no row matches, while the list lookup returns an empty list; enum columns are stored as
 * ordinals, and dates either stay raw text or become DateTime through TypeConverters.toDateValue.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import converter.TypeConverters;
import org.joda.time.DateTime;
import app.data.contact.Document;

import com.garvatia.aino.model.DocumentDetailsModel;
import com.garvatia.aino.model.DocumentType;
import com.garvatia.aino.model.DocumentsListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import kotlin.coroutines.Continuation;
import app.util.StringUtils;

public final class DocumentDaoImpl implements DocumentRepository {
    /**
     * Database every query runs against; it is passed both to CoroutinesRoom.execute and to
     * DBUtil.query inside each Callable.
     */
    public final RoomDatabase db;
    /**
     * Created once per DAO instance; the query methods touch it just before decoding an enum
     * ordinal, while date text goes through the static TypeConverters.toDateValue instead.
     */
    public final TypeConverters converters;


    public DocumentDaoImpl(RoomDatabase db) {
        this.db = db;
        this.converters = new TypeConverters();
    }

    /**
     * Loads the full row of the document with the given id as a Document, or null when the table
     * has no such id; the result reaches the caller through the continuation.
     */
    @Override
    public Object findDocumentSummary(long detailsId, Continuation<? super Document> continuation) {
        final String _sql = "SELECT * FROM `tbl_documents` WHERE `id` = ?;";
        // Acquires a pooled statement sized for one placeholder; the finally block below releases
        // it, so every call of this method acquires its own.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // binds the last argument and returns a new cancellation signal
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 1, detailsId);
        // The false flag runs the query outside a transaction, and the signal ties the query to
        // the calling coroutine so cancelling one can cancel the other.
        return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<Document>() {
            @Override
            public Document call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Columns are located by name, so the table's column order does not matter,
                    // but a missing column makes getColumnIndexOrThrow throw
                    // IllegalArgumentException before any row is read.
                    final int _cursorIndexOfFinancialYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "financial_year_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
                    final int _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfIsFirst = CursorUtil.getColumnIndexOrThrow(_cursor, "is_first");
                    final int _cursorIndexOfIsLast = CursorUtil.getColumnIndexOrThrow(_cursor, "is_last");
                    final int _cursorIndexOfIsDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "is_draft");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final Document _result;
                    // Only the first row is mapped; an id with no row leaves the cursor empty and
                    // the method returns null.
                    if (_cursor.moveToFirst()) {
                        // Nullable integer columns are checked with isNull first and held as boxed
                        // Long, so SQL NULL can come through as null.
                        final Long _tmpFinancialYearId;
                        if (_cursor.isNull(_cursorIndexOfFinancialYearId)) {
                            _tmpFinancialYearId = null;
                        } else {
                            _tmpFinancialYearId = _cursor.getLong(_cursorIndexOfFinancialYearId);
                        }
                        final Long _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getLong(_cursorIndexOfId);
                        }
                        final Long _tmpProjectId;
                        if (_cursor.isNull(_cursorIndexOfProjectId)) {
                            _tmpProjectId = null;
                        } else {
                            _tmpProjectId = _cursor.getLong(_cursorIndexOfProjectId);
                        }
                        // number and reference are read without a null check, straight into a
                        // primitive long and int.
                        final long _tmpNumber;
                        _tmpNumber = _cursor.getLong(_cursorIndexOfNumber);
                        final int _tmpReference;
                        _tmpReference = _cursor.getInt(_cursorIndexOfReference);
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final DocumentType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfType);
                        // The type column holds the enum ordinal: a stored 2 selects
                        // DocumentType.values()[2], and a stored value at or beyond the number of
                        // constants throws ArrayIndexOutOfBoundsException.
                        converters.getClass();
                        _tmpType = DocumentType.values()[_tmp];
                        final boolean _tmpIsFirst;
                        // Booleans are stored as integers; any non-zero value, not only 1, reads
                        // as true.
                        _tmpIsFirst = _cursor.getInt(_cursorIndexOfIsFirst) != 0;
                        final boolean _tmpIsLast;
                        _tmpIsLast = _cursor.getInt(_cursorIndexOfIsLast) != 0;
                        final boolean _tmpIsDraft;
                        _tmpIsDraft = _cursor.getInt(_cursorIndexOfIsDraft) != 0;
                        // The date stays raw text here, whereas listDocuments and
                        // findDocumentDetails convert the same column to DateTime.
                        final String _tmpDate;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmpDate = null;
                        } else {
                            _tmpDate = _cursor.getString(_cursorIndexOfDate);
                        }
                        _result = new Document(_tmpFinancialYearId, _tmpId, _tmpProjectId, _tmpNumber, _tmpReference, _tmpDescription, _tmpType, _tmpIsFirst, _tmpIsLast, _tmpIsDraft, _tmpDate);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // Both cleanup steps run even when mapping throws, so a bad ordinal or a
                    // missing column does not leave the cursor open or the statement unreleased.
                    _cursor.close();
                    _statement.release();
                }
            }
        }, continuation);
    }

    /**
     * Lists every document of one financial year in ascending id order, each with a price equal to
     * the sum of debtor over that year's transactions for it. For example, transactions with
     * debtor 100 and 250 on document 7 give document 7 a price of 350. Documents with no
     * transactions in that year still appear, because the sums are LEFT JOINed onto the documents.
     */
    @Override
    public Object listDocuments(long financialYearId, Continuation<? super List<DocumentsListModel>> continuation) {
        final String _sql = "SELECT `id`, `description`, `transaction`.`price`, `number`, `reference`, `is_draft`, `type`, `date`\n            FROM `tbl_documents` `document`\n            LEFT JOIN (SELECT `document_id`, ifnull(sum(`debtor`), 0) `price` FROM `tbl_transactions` WHERE `financial_year_id` = ? GROUP BY `document_id`) `transaction` ON `transaction`.`document_id` = `document`.`id`\n            WHERE `document`.`financial_year_id` = ?\n            ORDER BY `document`.`id`;\n    ";
        // Two placeholders, both bound to financialYearId: the first limits the transactions
        // summed in the subquery, the second the documents in the outer WHERE.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, financialYearId);
        // binds the last argument and returns a new cancellation signal
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 2, financialYearId);
        return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<List<DocumentsListModel>>() {
            @Override
            public List<DocumentsListModel> call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    // Sized from the row count; a year with no documents yields an empty list,
                    // never null.
                    final List<DocumentsListModel> _result = new ArrayList<DocumentsListModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final long _tmpId;
                        // Columns are read by position, 0 to 7 in the SELECT order, so adding or
                        // reordering selected columns means shifting these indexes as well.
                        _tmpId = _cursor.getLong(0);
                        final String _tmpDescription;
                        if (_cursor.isNull(1)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(1);
                        }
                        final long _tmpPrice;
                        _tmpPrice = _cursor.getLong(2);
                        final long _tmpNumber;
                        _tmpNumber = _cursor.getLong(3);
                        // reference is read as text here, while findDocumentSummary reads the same
                        // column as an int.
                        final String _tmpReference;
                        if (_cursor.isNull(4)) {
                            _tmpReference = null;
                        } else {
                            _tmpReference = _cursor.getString(4);
                        }
                        final boolean _tmpIsDraft;
                        _tmpIsDraft = _cursor.getInt(5) != 0;
                        final DocumentType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(6);
                        converters.getClass();
                        // Same ordinal decoding as in findDocumentSummary; an out-of-range stored
                        // value throws.
                        _tmpType = DocumentType.values()[_tmp];
                        final DateTime _tmpDate;
                        final String _tmp_1;
                        if (_cursor.isNull(7)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(7);
                        }
                        _tmpDate = TypeConverters.toDateValue(_tmp_1);
                        _result.add(new DocumentsListModel(_tmpId, _tmpDescription, _tmpPrice, _tmpNumber, _tmpReference, _tmpIsDraft, _tmpType, _tmpDate));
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
     * Loads one document's description, number, draft flag, type and date together with the debtor
     * and creditor totals of its transactions in the given financial year, or null when no
     * document has that id. For example, transactions debiting 500 and crediting 200 give debtor
     * 500 and creditor 200.
     */
    @Override
    public Object findDocumentDetails(long detailsId, long financialYearId, Continuation<? super DocumentDetailsModel> continuation) {
        final String _sql = "SELECT `document`.`description`, `transaction`.`debtor`, `transaction`.`creditor`, `document`.`number`, `document`.`is_draft`, `document`.`type`, `document`.`date`\n            FROM `tbl_documents` `document`\n            LEFT JOIN (SELECT `document_id`, ifnull(sum(`debtor`), 0) `debtor`, ifnull(sum(`creditor`), 0) `creditor` FROM `tbl_transactions` WHERE `financial_year_id` = ? GROUP BY `document_id`) `transaction` ON `transaction`.`document_id` = `document`.`id`\n            WHERE `document`.`id` = ?;\n    ";
        // Binding order follows the SQL text: placeholder 1 is financialYearId, used only inside
        // the transaction subquery, and placeholder 2 is the document id; the document row itself
        // is not filtered by year.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, financialYearId);
        // binds the last argument and returns a new cancellation signal
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 2, detailsId);
        return CoroutinesRoom.execute(db, false, _cancellationSignal, new Callable<DocumentDetailsModel>() {
            @Override
            public DocumentDetailsModel call() throws Exception {
                final Cursor _cursor = DBUtil.query(db, _statement, false, null);
                try {
                    final DocumentDetailsModel _result;
                    // Only the first row is read; when no document has that id the cursor is empty
                    // and null is returned.
                    if (_cursor.moveToFirst()) {
                        final String _tmpDescription;
                        if (_cursor.isNull(0)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(0);
                        }
                        final long _tmpDebtor;
                        // Debtor and creditor come from the LEFT JOINed sums and are read into
                        // primitive longs without a null check.
                        _tmpDebtor = _cursor.getLong(1);
                        final long _tmpCreditor;
                        _tmpCreditor = _cursor.getLong(2);
                        final long _tmpNumber;
                        _tmpNumber = _cursor.getLong(3);
                        final boolean _tmpIsDraft;
                        _tmpIsDraft = _cursor.getInt(4) != 0;
                        final DocumentType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(5);
                        converters.getClass();
                        _tmpType = DocumentType.values()[_tmp];
                        final DateTime _tmpDate;
                        final String _tmp_1;
                        if (_cursor.isNull(6)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(6);
                        }
                        _tmpDate = TypeConverters.toDateValue(_tmp_1);
                        _result = new DocumentDetailsModel(_tmpDescription, _tmpDebtor, _tmpCreditor, _tmpNumber, _tmpIsDraft, _tmpType, _tmpDate);
                    } else {
                        _result = null;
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
