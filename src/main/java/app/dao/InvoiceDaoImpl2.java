/*
 * Reads invoice data from a Room-managed SQLite database for suspend callers: one-invoice detail
 * models, flat invoice records, invoice lists filtered by type, money totals, boolean flags, and
 * lists of linked document ids, price rows and contact balances. Every method follows one pattern:
 * acquire a pooled RoomSQLiteQuery, bind its placeholders in text order, and hand a Callable to
 * CoroutinesRoom.execute together with a CancellationSignal and the caller's continuation. The
 * Callable runs the query through DBUtil.query, maps the cursor row or rows into model objects,
 * and in a finally block closes the cursor and releases the statement. The only state shared
 * between methods is the database handle held by the instance; no method writes to the database.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.garvatia.aino.model.ContactRemainListModel;
import com.garvatia.aino.model.InvoiceDetailsModel;
import com.garvatia.aino.model.InvoiceGeneralDetails;
import com.garvatia.aino.model.InvoicePriceType;
import com.garvatia.aino.model.InvoiceType;

import app.data.contact.InvoicePrice;
import app.data.contact.InvoiceRecord;

import androidx.room.util.DBUtil;
import app.util.StringUtils;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import org.joda.time.DateTime;
import converter.TypeConverters;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.util.CursorUtil;

/**
 * Room-style implementation of InvoiceRepository. Each method returns Object because it is a
 * suspend function compiled for Java: the value is either the final result or the coroutine
 * suspension marker, and the real result reaches the caller through the Continuation argument.
 * Type ordinals are written into queries and stored integers are turned back into enums, so the
 * declaration order of InvoiceType and InvoicePriceType must match what is stored in the tables.
 */
public final class InvoiceDaoImpl2 implements InvoiceRepository {
    /**
     * Shared by every method: passed to CoroutinesRoom.execute to schedule the work and to
     * DBUtil.query inside each Callable to run the statement.
     */
    public final RoomDatabase database;
    /**
     * Created once per DAO instance in the constructor; the date conversions in this class call
     * the static TypeConverters.toDateValue rather than going through this instance.
     */
    public final TypeConverters typeConverters;

    /**
     * The converter instance is created here, and the database is whatever Room hands in. Both
     * fields are final, so one DAO stays bound to one database for its whole life.
     */
    public InvoiceDaoImpl2(RoomDatabase __db) {
        this.typeConverters = new TypeConverters();
        this.database = __db;
    }

    /**
     * Loads one invoice with its totals as an InvoiceDetailsModel, or null when no invoice has the
     * given id. The first three placeholders take financialYearId and the fourth takes id.
     * total_checkout comes from tbl_sub_receives, and profit is taken from the invoice row itself.
     */
    @Override
    public Object findInvoiceDetails(final long id, final long financialYearId, Continuation<? super InvoiceDetailsModel> $completion) {
        // Joins the invoice to three subqueries, each limited to the financial year: the contact
        // alias, per-invoice line sums from tbl_sub_invoices, and per-invoice received amounts
        // from tbl_sub_receives. For example, two lines of 2 × 150 and 1 × 400 give sum_price =
        // 700. Receipts of 300 and 200 give total_checkout = 500, and with no receipts ifnull
        // turns the missing join into 0. The three trailing zero columns fill model fields that
        // this query does not compute.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `type`, `number`, `reference`, `invoice`.`document_id` AS `document_id`, `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`, `date`, \n                `due_date`, `sub_invoice`.`sum_price`, `sub_invoice`.`discount_price` AS `total_discount`,\n                `sub_invoice`.`tax_price` AS `total_tax`, `transportation_price`, `total_price`, \n                ifnull(`receive`.`sum`, 0) AS `total_checkout`, `is_checkout`, `is_returned`, `description`, `profit`, `is_draft`,\n                0 AS `remain_before_invoice`, 0 AS `remain_with_invoice`, 0 AS `count`\n                FROM `tbl_invoices` `invoice`\n                LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `invoice`.`contact_id`\n                LEFT JOIN (SELECT `invoice_id`, ifnull(sum(`amount` * `unit_price`), 0) AS `sum_price`, \n                ifnull(sum(`tax_price`), 0) AS `tax_price`, ifnull(sum(`discount_price`), 0) AS `discount_price`\n                FROM `tbl_sub_invoices` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `sub_invoice` ON `sub_invoice`.`invoice_id` = `invoice`.`id`\n                LEFT JOIN (SELECT `invoice_id`, ifnull(sum(`price`), 0) `sum` FROM `tbl_sub_receives` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `receive` ON `receive`.`invoice_id` = `invoice`.`id`\n                WHERE `invoice`.`id` = ?\n    ", 4);
        int _argIndex = 1;
        // Placeholders are numbered by their position in the SQL text: 1 is the contact subquery,
        // 2 the sub-invoice subquery and 3 the receive subquery. All of them filter on the same
        // financial year, so if a join is reordered in the SQL, these bindings must follow it.
        _statement.bindLong(_argIndex, financialYearId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, financialYearId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, financialYearId);
        // binds the last argument and creates the cancellation signal
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 4, id);
        // The false flag means the Callable runs outside a transaction. The signal lets Room
        // cancel the running query when the calling coroutine is cancelled.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<InvoiceDetailsModel>() {
            @Override
            public InvoiceDetailsModel call() throws Exception {
                InvoiceDetailsModel _result;
                // The cursor columns are read by fixed position further down, so the order of the
                // SELECT list and the index passed to each getter must stay in step.
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // Because the WHERE clause matches a single id, at most the first row is used.
                    // An empty cursor leads to a null result instead of an exception.
                    if (_cursor.moveToFirst()) {
                        final InvoiceType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(0);
                        // The stored integer is used directly as an index into the enum constants.
                        // A stored 1 maps to the second constant, and a value outside the range of
                        // declared constants throws ArrayIndexOutOfBoundsException.
                        _tmpType = InvoiceType.values()[_tmp];
                        final long _tmpNumber;
                        _tmpNumber = _cursor.getLong(1);
                        final String _tmpReference;
                        // Nullable text and id columns are checked with isNull first, so a NULL in
                        // the database becomes a Java null rather than a default value.
                        if (_cursor.isNull(2)) {
                            _tmpReference = null;
                        } else {
                            _tmpReference = _cursor.getString(2);
                        }
                        final Long _tmpDocumentId;
                        if (_cursor.isNull(3)) {
                            _tmpDocumentId = null;
                        } else {
                            _tmpDocumentId = _cursor.getLong(3);
                        }
                        final Long _tmpContactId;
                        if (_cursor.isNull(4)) {
                            _tmpContactId = null;
                        } else {
                            _tmpContactId = _cursor.getLong(4);
                        }
                        final String _tmpContactName;
                        if (_cursor.isNull(5)) {
                            _tmpContactName = null;
                        } else {
                            _tmpContactName = _cursor.getString(5);
                        }
                        final DateTime _tmpDate;
                        final String _tmp_1;
                        if (_cursor.isNull(6)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(6);
                        }
                        // The date is stored as text and turned into a DateTime by the shared
                        // converter. A NULL column passes null into the converter.
                        _tmpDate = TypeConverters.toDateValue(_tmp_1);
                        final DateTime _tmpDueDate;
                        final String _tmp_2;
                        if (_cursor.isNull(7)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(7);
                        }
                        _tmpDueDate = TypeConverters.toDateValue(_tmp_2);
                        final double _tmpSumPrice;
                        // sum_price is read as a double because it is a sum of amount ×
                        // unit_price, and amount may be fractional. Discount and tax sums are read
                        // as whole numbers.
                        _tmpSumPrice = _cursor.getDouble(8);
                        final long _tmpTotalDiscount;
                        _tmpTotalDiscount = _cursor.getLong(9);
                        final long _tmpTotalTax;
                        _tmpTotalTax = _cursor.getLong(10);
                        final long _tmpTransportationPrice;
                        _tmpTransportationPrice = _cursor.getLong(11);
                        final long _tmpTotalPrice;
                        _tmpTotalPrice = _cursor.getLong(12);
                        final long _tmpTotalCheckout;
                        _tmpTotalCheckout = _cursor.getLong(13);
                        final boolean _tmpIsCheckout;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(14);
                        // SQLite has no boolean type. Any nonzero integer counts as true, so both
                        // 1 and 2 read as true and only 0 reads as false.
                        _tmpIsCheckout = _tmp_3 != 0;
                        final boolean _tmpIsReturned;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(15);
                        _tmpIsReturned = _tmp_4 != 0;
                        final String _tmpDescription;
                        if (_cursor.isNull(16)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(16);
                        }
                        final long _tmpProfit;
                        _tmpProfit = _cursor.getLong(17);
                        final boolean _tmpFlagDraft;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(18);
                        _tmpFlagDraft = _tmp_5 != 0;
                        final long _tmpRemainBeforeInvoice;
                        // Columns 19 to 21 are the constant zeros from the SELECT list, so these
                        // model fields are always 0 when the model comes from this query.
                        _tmpRemainBeforeInvoice = _cursor.getLong(19);
                        final long _tmpRemainWithInvoice;
                        _tmpRemainWithInvoice = _cursor.getLong(20);
                        final double _tmpCount;
                        _tmpCount = _cursor.getDouble(21);
                        // The arguments follow the order of the model's constructor, not the
                        // column order. A change to InvoiceDetailsModel's parameter list has to be
                        // mirrored in all three detail-query methods.
                        _result = new InvoiceDetailsModel(_tmpType,_tmpNumber,_tmpReference,_tmpDocumentId,_tmpContactId,_tmpContactName,_tmpDate,_tmpDueDate,_tmpSumPrice,_tmpTotalDiscount,_tmpTotalTax,_tmpTransportationPrice,_tmpTotalPrice,_tmpTotalCheckout,_tmpIsCheckout,_tmpIsReturned,_tmpDescription,_tmpProfit,_tmpFlagDraft,_tmpRemainBeforeInvoice,_tmpRemainWithInvoice,_tmpCount);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    // RoomSQLiteQuery.acquire takes a statement from Room's shared pool. Releasing
                    // it here, after the cursor is closed, returns it to the pool, so the
                    // statement must not be touched after this Callable finishes.
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Returns the whole tbl_invoices row whose id equals the single argument, mapped to an
     * InvoiceRecord, or null when no row matches. The parameter named financialYearId is what
     * fills the id placeholder.
     */
    @Override
    public Object findInvoiceGeneral(final long financialYearId, Continuation<? super InvoiceRecord> $completion) {
        // SELECT * leaves the column order up to the table definition, so indexes are looked up by
        // column name below instead of being hard-coded.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `tbl_invoices` WHERE `id` = ?", 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 1, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<InvoiceRecord>() {
            @Override
            public InvoiceRecord call() throws Exception {
                InvoiceRecord _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfFinancialYearId;
                    // getColumnIndexOrThrow throws IllegalArgumentException if a column is
                    // missing. A renamed column therefore fails loudly here instead of silently
                    // reading the wrong data.
                    _cursorIndexOfFinancialYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "financial_year_id");
                    final int _cursorIndexOfId;
                    _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfProjectId;
                    _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(_cursor, "project_id");
                    final int _cursorIndexOfDocumentId;
                    _cursorIndexOfDocumentId = CursorUtil.getColumnIndexOrThrow(_cursor, "document_id");
                    final int _cursorIndexOfContactId;
                    _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_id");
                    final int _cursorIndexOfReturnId;
                    _cursorIndexOfReturnId = CursorUtil.getColumnIndexOrThrow(_cursor, "return_id");
                    final int _cursorIndexOfContactTitle;
                    _cursorIndexOfContactTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "contact_title");
                    final int _cursorIndexOfNumber;
                    _cursorIndexOfNumber = CursorUtil.getColumnIndexOrThrow(_cursor, "number");
                    final int _cursorIndexOfTitle;
                    _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(_cursor, "title");
                    final int _cursorIndexOfReference;
                    _cursorIndexOfReference = CursorUtil.getColumnIndexOrThrow(_cursor, "reference");
                    final int _cursorIndexOfDescription;
                    _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
                    final int _cursorIndexOfTransportationPrice;
                    _cursorIndexOfTransportationPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "transportation_price");
                    final int _cursorIndexOfType;
                    _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final int _cursorIndexOfDate;
                    _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
                    final int _cursorIndexOfDueDate;
                    _cursorIndexOfDueDate = CursorUtil.getColumnIndexOrThrow(_cursor, "due_date");
                    final int _cursorIndexOfTotalPrice;
                    _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "total_price");
                    final int _cursorIndexOfProfit;
                    _cursorIndexOfProfit = CursorUtil.getColumnIndexOrThrow(_cursor, "profit");
                    final int _cursorIndexOfFlagDraft;
                    _cursorIndexOfFlagDraft = CursorUtil.getColumnIndexOrThrow(_cursor, "is_draft");
                    final int _cursorIndexOfIsCheckout;
                    _cursorIndexOfIsCheckout = CursorUtil.getColumnIndexOrThrow(_cursor, "is_checkout");
                    final int _cursorIndexOfIsReturned;
                    _cursorIndexOfIsReturned = CursorUtil.getColumnIndexOrThrow(_cursor, "is_returned");
                    // Column indexes are resolved once, before the row is read. The id column is
                    // unique per invoice, so only the first row is mapped.
                    if (_cursor.moveToFirst()) {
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
                        final Long _tmpDocumentId;
                        if (_cursor.isNull(_cursorIndexOfDocumentId)) {
                            _tmpDocumentId = null;
                        } else {
                            _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
                        }
                        final Long _tmpContactId;
                        if (_cursor.isNull(_cursorIndexOfContactId)) {
                            _tmpContactId = null;
                        } else {
                            _tmpContactId = _cursor.getLong(_cursorIndexOfContactId);
                        }
                        final Long _tmpReturnId;
                        if (_cursor.isNull(_cursorIndexOfReturnId)) {
                            _tmpReturnId = null;
                        } else {
                            _tmpReturnId = _cursor.getLong(_cursorIndexOfReturnId);
                        }
                        final String _tmpContactTitle;
                        if (_cursor.isNull(_cursorIndexOfContactTitle)) {
                            _tmpContactTitle = null;
                        } else {
                            _tmpContactTitle = _cursor.getString(_cursorIndexOfContactTitle);
                        }
                        final long _tmpNumber;
                        _tmpNumber = _cursor.getLong(_cursorIndexOfNumber);
                        final String _tmpTitle;
                        if (_cursor.isNull(_cursorIndexOfTitle)) {
                            _tmpTitle = null;
                        } else {
                            _tmpTitle = _cursor.getString(_cursorIndexOfTitle);
                        }
                        final String _tmpReference;
                        if (_cursor.isNull(_cursorIndexOfReference)) {
                            _tmpReference = null;
                        } else {
                            _tmpReference = _cursor.getString(_cursorIndexOfReference);
                        }
                        final String _tmpDescription;
                        if (_cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
                        }
                        final long _tmpTransportationPrice;
                        _tmpTransportationPrice = _cursor.getLong(_cursorIndexOfTransportationPrice);
                        final InvoiceType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfType);
                        // Same ordinal mapping as in the detail queries: the stored type must be a
                        // valid index into InvoiceType's constants.
                        _tmpType = InvoiceType.values()[_tmp];
                        // Unlike the detail models, InvoiceRecord keeps date and due_date as the
                        // raw stored strings, so no converter is called for them.
                        final String _tmpDate;
                        if (_cursor.isNull(_cursorIndexOfDate)) {
                            _tmpDate = null;
                        } else {
                            _tmpDate = _cursor.getString(_cursorIndexOfDate);
                        }
                        final String _tmpDueDate;
                        if (_cursor.isNull(_cursorIndexOfDueDate)) {
                            _tmpDueDate = null;
                        } else {
                            _tmpDueDate = _cursor.getString(_cursorIndexOfDueDate);
                        }
                        final long _tmpTotalPrice;
                        _tmpTotalPrice = _cursor.getLong(_cursorIndexOfTotalPrice);
                        final long _tmpProfit;
                        _tmpProfit = _cursor.getLong(_cursorIndexOfProfit);
                        final boolean _tmpFlagDraft;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfFlagDraft);
                        _tmpFlagDraft = _tmp_1 != 0;
                        final boolean _tmpIsCheckout;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsCheckout);
                        _tmpIsCheckout = _tmp_2 != 0;
                        final boolean _tmpIsReturned;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(_cursorIndexOfIsReturned);
                        _tmpIsReturned = _tmp_3 != 0;
                        // financial_year_id, id, project_id, document_id, contact_id and return_id
                        // are passed as nullable Longs. number, transportation_price, total_price
                        // and profit are passed as primitives.
                        _result = new InvoiceRecord(_tmpFinancialYearId,_tmpId,_tmpProjectId,_tmpDocumentId,_tmpContactId,_tmpReturnId,_tmpContactTitle,_tmpNumber,_tmpTitle,_tmpReference,_tmpDescription,_tmpTransportationPrice,_tmpType,_tmpDate,_tmpDueDate,_tmpTotalPrice,_tmpProfit,_tmpFlagDraft,_tmpIsCheckout,_tmpIsReturned);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Lists the invoices of one type within a financial year, each with its document number,
     * contact alias and total received from tbl_sub_receives. Mapping the rows is left to
     * InvoicesListCallable, which is given this DAO and the bound statement.
     */
    @Override
    public Object checkInvoiceType(final long financialYearId, InvoiceType type,
            final Continuation $completion) {
        // Five placeholders: three subquery filters on the financial year, then the invoice type,
        // then the financial year of the invoice itself. The ORDER BY on id gives a stable order,
        // and the LEFT JOINs keep invoices that have no document, contact or receipts.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `invoice`.`id`, `invoice`.`number`, `document`.`number` AS `document_number`, `reference`, `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`, `date`, \n                `due_date`, `total_price`, ifnull(`receive`.`sum`, 0) AS `total_checkout`, `description`, \n                `is_checkout`, `is_returned`, `is_draft`\n                FROM `tbl_invoices` `invoice`\n                LEFT JOIN (SELECT `id`,`number` FROM `tbl_documents` WHERE `financial_year_id` = ?) `document` ON `document`.`id` = `invoice`.`document_id`\n                LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `invoice`.`contact_id`\n                LEFT JOIN (SELECT `invoice_id`, ifnull(sum(`price`), 0) `sum` FROM `tbl_sub_receives` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `receive` ON `receive`.`invoice_id` = `invoice`.`id`\n                WHERE `invoice`.`type` = ?\n                AND `invoice`.`financial_year_id` = ?\n                ORDER BY `invoice`.`id`\n    ", 5);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, financialYearId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, financialYearId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, financialYearId);
        _argIndex = 4;
        final int _tmp;
        // The enum is stored by ordinal, so the type is bound as its ordinal. If the enum is
        // reordered, existing rows would no longer match the same type.
        _tmp = type.ordinal();
        _statement.bindLong(_argIndex, _tmp);
        // The last placeholder index and its value are passed to StringUtils.bindWithSignal, and
        // the CancellationSignal it returns is the one handed to CoroutinesRoom.execute.
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 5, financialYearId);
        // The statement is handed to the callable, so from here on closing the cursor and
        // releasing the statement are that callable's responsibility.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new InvoicesListCallable(this, _statement), $completion);
    }

    /**
     * Returns the sum of total_price over non-draft invoices of type ordinal 1 in the financial
     * year. For example, three such invoices of 100, 250 and 50 give 400, and no matching invoices
     * give 0.
     */
    @Override
    public Object countDraftInvoices(final long financialYearId, Continuation<? super Long> $completion) {
        // The type is written into the SQL as the literal 1, not bound from InvoiceType, so it
        // depends on which constant holds ordinal 1.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT ifnull(sum(`total_price`), 0) FROM `tbl_invoices` WHERE `type` = 1 AND `is_draft` = 0 AND `financial_year_id` = ?;", 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 1, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Long _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // An aggregate without GROUP BY yields exactly one row, and ifnull turns the
                    // sum over zero rows into 0 instead of NULL.
                    if (_cursor.moveToFirst()) {
                        final long _tmp;
                        _tmp = _cursor.getLong(0);
                        _result = _tmp;
                    } else {
                        _result = 0L;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Sums the amount still open on non-draft invoices of type ordinal 3 whose due date falls on
     * or before the end of today (local time) in the financial year. Receipts come from
     * tbl_sub_receives.
     */
    @Override
    public Object countIssuedInvoices(final long financialYearId, Continuation<? super Long> $completion) {
        // For each invoice, the settled amount is the receipts sum, or total_price when
        // is_checkout is set. Only a positive remainder is added. For example, a total of 1000
        // with receipts of 300 and is_checkout 0 adds 700; the same invoice with is_checkout 1
        // adds 0; receipts of 1200 give -200, which adds 0. The due date is cut to 'YYYY-MM-DD
        // HH:MM' and compared as text against today at 23:59:59, so a due date of today at 23:59
        // is included. A NULL due date makes the comparison NULL, and the row is dropped.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT \n            ifnull(sum(\n                CASE WHEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`receive`.`sum_receive`, 0) ELSE `total_price` END)) > 0 \n                THEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`receive`.`sum_receive`, 0) ELSE `total_price` END))\n                ELSE 0 END\n            ), 0)\n            FROM `tbl_invoices` AS `invoice`\n            LEFT JOIN (SELECT `invoice_id`, sum(`price`) `sum_receive` FROM `tbl_sub_receives` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `receive`\n            ON `receive`.`invoice_id` = `invoice`.`id`\n            WHERE `invoice`.`type` = 3  AND `is_draft` = 0\n            AND strftime('%Y-%m-%d %H:%M', `invoice`.`due_date`) <= datetime(strftime('%Y-%m-%d %H:%M', 'now', 'localtime'), 'start of day', '+23 hour', '+59 minute', '+59 second')\n            AND `invoice`.`financial_year_id` = ?;\n    ", 2);
        int _argIndex = 1;
        // Placeholder 1 sits in the receive subquery and placeholder 2 in the outer WHERE. Both
        // take the same financial year.
        _statement.bindLong(_argIndex, financialYearId);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 2, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Long _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        final long _tmp;
                        _tmp = _cursor.getLong(0);
                        _result = _tmp;
                    } else {
                        _result = 0L;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Returns the integer value of the 'InvoiceDefaultContact' preference for the financial year,
     * or 0 when no such preference row exists.
     */
    @Override
    public Object countPaidInvoices(final long financialYearId, Continuation<? super Long> $completion) {
        // The value column is cast to INTEGER in SQL, so the cursor returns a whole number even if
        // the preference is stored as text.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT CAST(`value` AS INTEGER) FROM `tbl_preferences` WHERE `name` = 'InvoiceDefaultContact' AND `financial_year_id` = ?;", 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 1, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Long _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // This query is not an aggregate. The else branch below is what supplies 0
                    // when the preference row is missing.
                    if (_cursor.moveToFirst()) {
                        final long _tmp;
                        _tmp = _cursor.getLong(0);
                        _result = _tmp;
                    } else {
                        _result = 0L;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Sums the positive unpaid remainder over all non-draft invoices of type ordinal 1 in the
     * financial year, using payments from tbl_sub_payments. There is no due-date filter.
     */
    @Override
    public Object countUnpaidInvoices(final long financialYearId, Continuation<? super Long> $completion) {
        // The remainder uses the same rule as the receive-based totals. For example, a total of
        // 500 with payments of 200 and is_checkout 0 adds 300, while is_checkout 1 adds nothing.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT \n            ifnull(sum(\n                CASE WHEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`payment`.`sum_payment`, 0) ELSE `total_price` END)) > 0 \n                THEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`payment`.`sum_payment`, 0) ELSE `total_price` END))\n                ELSE 0 END\n            ), 0)\n            FROM `tbl_invoices` AS `invoice`\n            LEFT JOIN (SELECT `invoice_id`, sum(`price`) `sum_payment` FROM `tbl_sub_payments` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `payment`\n            ON `payment`.`invoice_id` = `invoice`.`id`\n            WHERE `invoice`.`type` = 1  AND `is_draft` = 0\n            AND `invoice`.`financial_year_id` = ?;\n    ", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, financialYearId);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 2, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Long _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        final long _tmp;
                        _tmp = _cursor.getLong(0);
                        _result = _tmp;
                    } else {
                        _result = 0L;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Reads is_checkout for the invoice whose id equals the argument. It returns true when the
     * flag is nonzero and false when it is zero or no invoice has that id.
     */
    @Override
    public Object isInvoiceLocked(final long financialYearId, Continuation<? super Boolean> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `is_checkout` FROM `tbl_invoices` WHERE `id` = ?", 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 1, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Boolean _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    // A missing invoice and an unset flag both produce false, so callers cannot
                    // tell the two apart from this result.
                    if (_cursor.moveToFirst()) {
                        final int _tmp;
                        final boolean _tmp_1;
                        _tmp = _cursor.getInt(0);
                        _tmp_1 = _tmp != 0;
                        _result = _tmp_1;
                    } else {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Sums total_price over non-draft invoices of type ordinal 3 in the financial year. This is
     * the plain total, with no receipts subtracted; a year with invoices of 300 and 700 gives
     * 1000.
     */
    @Override
    public Object countReturnedInvoices(final long financialYearId, Continuation<? super Long> $completion) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT ifnull(sum(`total_price`), 0) FROM `tbl_invoices` WHERE `type` = 3 AND `is_draft` = 0 AND `financial_year_id` = ?;", 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 1, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Long _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        final long _tmp;
                        _tmp = _cursor.getLong(0);
                        _result = _tmp;
                    } else {
                        _result = 0L;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Sums the positive remainder over all non-draft type-3 invoices in the year against
     * tbl_sub_receives. It uses the same formula as countIssuedInvoices, but without the due-date
     * cut-off, so invoices due in the future are included.
     */
    @Override
    public Object countVoidInvoices(final long financialYearId, Continuation<? super Long> $completion) {
        // An invoice with no receipt rows gets NULL from the LEFT JOIN, and ifnull turns that into
        // 0. An unpaid invoice of 800 therefore adds its full 800.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT \n            ifnull(sum(\n                CASE WHEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`receive`.`sum_receive`, 0) ELSE `total_price` END)) > 0 \n                THEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`receive`.`sum_receive`, 0) ELSE `total_price` END))\n                ELSE 0 END\n            ), 0)\n            FROM `tbl_invoices` AS `invoice`\n            LEFT JOIN (SELECT `invoice_id`, sum(`price`) `sum_receive` FROM `tbl_sub_receives` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `receive`\n            ON `receive`.`invoice_id` = `invoice`.`id`\n            WHERE `invoice`.`type` = 3 AND `is_draft` = 0 \n            AND `invoice`.`financial_year_id` = ?;\n    ", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, financialYearId);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 2, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Long _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        final long _tmp;
                        _tmp = _cursor.getLong(0);
                        _result = _tmp;
                    } else {
                        _result = 0L;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Lists the invoices of one type in a financial year with no joins, mapped by
     * InvoicesListCallable2. The joined columns are replaced by constants: document_number 0,
     * contact_id NULL, contact_name '' and total_checkout 0.
     */
    @Override
    public Object deleteInvoice(final long financialYearId, InvoiceType type,
            final Continuation $completion) {
        // Only two placeholders: the type comes first in the SQL text, then the financial year.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `invoice`.`id`, `number`, 0 AS `document_number`, `reference`, null AS `contact_id`, '' AS `contact_name`, `date`, \n                `due_date`, `total_price`, 0 AS `total_checkout`, `description`, `is_checkout`, `is_returned`, `is_draft`\n                FROM `tbl_invoices` `invoice`\n                WHERE `invoice`.`type` = ?\n                AND `invoice`.`financial_year_id` = ?\n                ORDER BY `invoice`.`id`\n    ", 2);
        int _argIndex = 1;
        final int _tmp;
        _tmp = type.ordinal();
        // The type ordinal takes placeholder 1, and bindWithSignal below fills placeholder 2 with
        // the year, matching their order in the WHERE clause.
        _statement.bindLong(_argIndex, _tmp);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 2, financialYearId);
        // Ownership of the statement, including its release, passes to InvoicesListCallable2
        // together with this DAO instance.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new InvoicesListCallable2(this, _statement), $completion);
    }

    /**
     * Reads type, is_draft, contact_id and is_checkout of the invoice whose id equals the
     * argument. It returns them as InvoiceGeneralDetails, or null when no row matches.
     */
    @Override
    public Object findInvoiceGeneralDetails(final long financialYearId, Continuation<? super InvoiceGeneralDetails> $completion) {
        // The columns are read by position 0 to 3, so this SELECT order has to stay as written.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `type`, `is_draft`, `contact_id`, `is_checkout` FROM `tbl_invoices` WHERE `id` = ?", 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 1, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<InvoiceGeneralDetails>() {
            @Override
            public InvoiceGeneralDetails call() throws Exception {
                InvoiceGeneralDetails _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        final InvoiceType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(0);
                        _tmpType = InvoiceType.values()[_tmp];
                        final boolean _tmpIsDraft;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(1);
                        _tmpIsDraft = _tmp_1 != 0;
                        final long _tmpContactId;
                        _tmpContactId = _cursor.getLong(2);
                        final boolean _tmpIsCheckout;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(3);
                        _tmpIsCheckout = _tmp_2 != 0;
                        // The flags are already converted from integers, and the type from its
                        // ordinal, before the constructor is called.
                        _result = new InvoiceGeneralDetails(_tmpType,_tmpIsDraft,_tmpContactId,_tmpIsCheckout);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Builds an InvoiceDetailsModel from the invoice row and its line sums only. It returns null
     * if no invoice has the given id. Placeholder 1 is the year filter on tbl_sub_invoices, and
     * placeholder 2 is the id.
     */
    @Override
    public Object findInvoiceDetailsByVersion(final long id, final long financialYearId,
            Continuation<? super InvoiceDetailsModel> $completion) {
        // No contact, receive or payment joins are made here. document_id and contact_id are NULL
        // constants and come out as null, contact_name is '', and total_checkout and profit are 0.
        // The line sums still come from tbl_sub_invoices; an invoice with no lines has NULL sums
        // because of the LEFT JOIN.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `type`, `number`, `reference`, null AS `document_id`, null AS `contact_id`, '' AS `contact_name`, `date`, `due_date`, `sub_invoice`.`sum_price`,\n                `sub_invoice`.`discount_price` AS `total_discount`, `sub_invoice`.`tax_price` AS `total_tax`, `transportation_price`, \n                `total_price`, 0 AS `total_checkout`,`is_checkout`, `is_returned`, `description`, \n                0 AS `profit`, `is_draft`, 0 AS `remain_before_invoice`, 0 AS `remain_with_invoice`, 0 AS `count`\n                FROM `tbl_invoices` `invoice`\n                LEFT JOIN (SELECT `invoice_id`, ifnull(sum(`amount` * `unit_price`), 0) AS `sum_price`, \n                ifnull(sum(`tax_price`), 0) AS `tax_price`, ifnull(sum(`discount_price`), 0) AS `discount_price`\n                FROM `tbl_sub_invoices` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `sub_invoice` ON `sub_invoice`.`invoice_id` = `invoice`.`id`\n                WHERE `invoice`.`id` = ?\n    ", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, financialYearId);
        // The id, not the year, goes to the last placeholder, because the WHERE on invoice id
        // comes after the subquery in the SQL text.
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 2, id);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<InvoiceDetailsModel>() {
            @Override
            public InvoiceDetailsModel call() throws Exception {
                InvoiceDetailsModel _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        final InvoiceType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(0);
                        _tmpType = InvoiceType.values()[_tmp];
                        final long _tmpNumber;
                        _tmpNumber = _cursor.getLong(1);
                        final String _tmpReference;
                        if (_cursor.isNull(2)) {
                            _tmpReference = null;
                        } else {
                            _tmpReference = _cursor.getString(2);
                        }
                        final Long _tmpDocumentId;
                        if (_cursor.isNull(3)) {
                            _tmpDocumentId = null;
                        } else {
                            _tmpDocumentId = _cursor.getLong(3);
                        }
                        final Long _tmpContactId;
                        if (_cursor.isNull(4)) {
                            _tmpContactId = null;
                        } else {
                            _tmpContactId = _cursor.getLong(4);
                        }
                        final String _tmpContactName;
                        if (_cursor.isNull(5)) {
                            _tmpContactName = null;
                        } else {
                            _tmpContactName = _cursor.getString(5);
                        }
                        final DateTime _tmpDate;
                        final String _tmp_1;
                        if (_cursor.isNull(6)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(6);
                        }
                        _tmpDate = TypeConverters.toDateValue(_tmp_1);
                        final DateTime _tmpDueDate;
                        final String _tmp_2;
                        if (_cursor.isNull(7)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(7);
                        }
                        _tmpDueDate = TypeConverters.toDateValue(_tmp_2);
                        final double _tmpSumPrice;
                        _tmpSumPrice = _cursor.getDouble(8);
                        final long _tmpTotalDiscount;
                        _tmpTotalDiscount = _cursor.getLong(9);
                        final long _tmpTotalTax;
                        _tmpTotalTax = _cursor.getLong(10);
                        final long _tmpTransportationPrice;
                        _tmpTransportationPrice = _cursor.getLong(11);
                        final long _tmpTotalPrice;
                        _tmpTotalPrice = _cursor.getLong(12);
                        final long _tmpTotalCheckout;
                        _tmpTotalCheckout = _cursor.getLong(13);
                        final boolean _tmpIsCheckout;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(14);
                        _tmpIsCheckout = _tmp_3 != 0;
                        final boolean _tmpIsReturned;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(15);
                        _tmpIsReturned = _tmp_4 != 0;
                        final String _tmpDescription;
                        if (_cursor.isNull(16)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(16);
                        }
                        final long _tmpProfit;
                        _tmpProfit = _cursor.getLong(17);
                        final boolean _tmpFlagDraft;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(18);
                        _tmpFlagDraft = _tmp_5 != 0;
                        final long _tmpRemainBeforeInvoice;
                        _tmpRemainBeforeInvoice = _cursor.getLong(19);
                        final long _tmpRemainWithInvoice;
                        _tmpRemainWithInvoice = _cursor.getLong(20);
                        final double _tmpCount;
                        _tmpCount = _cursor.getDouble(21);
                        _result = new InvoiceDetailsModel(_tmpType,_tmpNumber,_tmpReference,_tmpDocumentId,_tmpContactId,_tmpContactName,_tmpDate,_tmpDueDate,_tmpSumPrice,_tmpTotalDiscount,_tmpTotalTax,_tmpTransportationPrice,_tmpTotalPrice,_tmpTotalCheckout,_tmpIsCheckout,_tmpIsReturned,_tmpDescription,_tmpProfit,_tmpFlagDraft,_tmpRemainBeforeInvoice,_tmpRemainWithInvoice,_tmpCount);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Lists the invoices of one type in a financial year with the document number, contact alias
     * and total paid from tbl_sub_payments. It has the same shape and binding order as
     * checkInvoiceType, but the amount source is payments instead of receipts.
     */
    @Override
    public Object removeInvoice(final long financialYearId, InvoiceType type,
            final Continuation $completion) {
        // The payment subquery groups per invoice before the join, so an invoice with three
        // payments of 100 still appears once, with total_checkout 300.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `invoice`.`id`, `invoice`.`number`, `document`.`number` AS `document_number`, `reference`, `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`, `date`, \n                `due_date`, `total_price`, ifnull(`payment`.`sum`, 0) AS `total_checkout`, `description`,\n                `is_checkout`, `is_returned`, `is_draft` \n                FROM `tbl_invoices` `invoice`\n                LEFT JOIN (SELECT `id`,`number` FROM `tbl_documents` WHERE `financial_year_id` = ?) `document` ON `document`.`id` = `invoice`.`document_id`\n                LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `invoice`.`contact_id`\n                LEFT JOIN (SELECT `invoice_id`, ifnull(sum(`price`), 0) `sum` FROM `tbl_sub_payments` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `payment` ON `payment`.`invoice_id` = `invoice`.`id`\n                WHERE `invoice`.`type` = ?\n                AND `invoice`.`financial_year_id` = ?\n                ORDER BY `invoice`.`id`\n    ", 5);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, financialYearId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, financialYearId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, financialYearId);
        _argIndex = 4;
        final int _tmp;
        _tmp = type.ordinal();
        _statement.bindLong(_argIndex, _tmp);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 5, financialYearId);
        // Mapping rows and releasing the statement are done by InvoicesQueryCallable, which
        // receives this DAO and the statement.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new InvoicesQueryCallable(this, _statement), $completion);
    }

    /**
     * Same projection as findInvoiceDetails, but total_checkout is summed from tbl_sub_payments
     * and profit is the constant 0. The first three placeholders take the year and the fourth
     * takes the invoice id.
     */
    @Override
    public Object findInvoiceDetailsById(final long id, final long financialYearId,
            Continuation<? super InvoiceDetailsModel> $completion) {
        // Placeholder order in the text is contact, sub_invoice and then payment subquery,
        // followed by the id in the outer WHERE.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `type`, `number`, `reference`, `invoice`.`document_id` AS `document_id`, `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`, `date`, \n                `due_date`, `sub_invoice`.`sum_price`, `sub_invoice`.`discount_price` AS `total_discount`,\n                `sub_invoice`.`tax_price` AS `total_tax`, `transportation_price`, `total_price`, \n                ifnull(`payment`.`sum`, 0) AS `total_checkout`, `is_checkout`, `is_returned`, `description`, 0 AS `profit`, `is_draft`,\n                0 AS `remain_before_invoice`, 0 AS `remain_with_invoice`, 0 AS `count`\n                FROM `tbl_invoices` `invoice`\n                LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `invoice`.`contact_id`\n                LEFT JOIN (SELECT `invoice_id`, ifnull(sum(`amount` * `unit_price`), 0) AS `sum_price`,\n                ifnull(sum(`tax_price`), 0) AS `tax_price`, ifnull(sum(`discount_price`), 0) AS `discount_price`\n                FROM `tbl_sub_invoices` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `sub_invoice` ON `sub_invoice`.`invoice_id` = `invoice`.`id`\n                LEFT JOIN (SELECT `invoice_id`, ifnull(sum(`price`), 0) `sum` FROM `tbl_sub_payments` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `payment` ON `payment`.`invoice_id` = `invoice`.`id`\n                WHERE `invoice`.`id` = ?\n    ", 4);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, financialYearId);
        _argIndex = 2;
        _statement.bindLong(_argIndex, financialYearId);
        _argIndex = 3;
        _statement.bindLong(_argIndex, financialYearId);
        // Only the id differs from the year bindings above, so swapping the two arguments at a
        // call site would not be caught by the compiler.
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 4, id);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<InvoiceDetailsModel>() {
            @Override
            public InvoiceDetailsModel call() throws Exception {
                InvoiceDetailsModel _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        final InvoiceType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(0);
                        _tmpType = InvoiceType.values()[_tmp];
                        final long _tmpNumber;
                        _tmpNumber = _cursor.getLong(1);
                        final String _tmpReference;
                        if (_cursor.isNull(2)) {
                            _tmpReference = null;
                        } else {
                            _tmpReference = _cursor.getString(2);
                        }
                        final Long _tmpDocumentId;
                        if (_cursor.isNull(3)) {
                            _tmpDocumentId = null;
                        } else {
                            _tmpDocumentId = _cursor.getLong(3);
                        }
                        final Long _tmpContactId;
                        if (_cursor.isNull(4)) {
                            _tmpContactId = null;
                        } else {
                            _tmpContactId = _cursor.getLong(4);
                        }
                        final String _tmpContactName;
                        if (_cursor.isNull(5)) {
                            _tmpContactName = null;
                        } else {
                            _tmpContactName = _cursor.getString(5);
                        }
                        final DateTime _tmpDate;
                        final String _tmp_1;
                        if (_cursor.isNull(6)) {
                            _tmp_1 = null;
                        } else {
                            _tmp_1 = _cursor.getString(6);
                        }
                        _tmpDate = TypeConverters.toDateValue(_tmp_1);
                        final DateTime _tmpDueDate;
                        final String _tmp_2;
                        if (_cursor.isNull(7)) {
                            _tmp_2 = null;
                        } else {
                            _tmp_2 = _cursor.getString(7);
                        }
                        _tmpDueDate = TypeConverters.toDateValue(_tmp_2);
                        final double _tmpSumPrice;
                        _tmpSumPrice = _cursor.getDouble(8);
                        final long _tmpTotalDiscount;
                        _tmpTotalDiscount = _cursor.getLong(9);
                        final long _tmpTotalTax;
                        _tmpTotalTax = _cursor.getLong(10);
                        final long _tmpTransportationPrice;
                        _tmpTransportationPrice = _cursor.getLong(11);
                        final long _tmpTotalPrice;
                        _tmpTotalPrice = _cursor.getLong(12);
                        final long _tmpTotalCheckout;
                        _tmpTotalCheckout = _cursor.getLong(13);
                        final boolean _tmpIsCheckout;
                        final int _tmp_3;
                        _tmp_3 = _cursor.getInt(14);
                        _tmpIsCheckout = _tmp_3 != 0;
                        final boolean _tmpIsReturned;
                        final int _tmp_4;
                        _tmp_4 = _cursor.getInt(15);
                        _tmpIsReturned = _tmp_4 != 0;
                        final String _tmpDescription;
                        if (_cursor.isNull(16)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = _cursor.getString(16);
                        }
                        final long _tmpProfit;
                        _tmpProfit = _cursor.getLong(17);
                        final boolean _tmpFlagDraft;
                        final int _tmp_5;
                        _tmp_5 = _cursor.getInt(18);
                        _tmpFlagDraft = _tmp_5 != 0;
                        final long _tmpRemainBeforeInvoice;
                        _tmpRemainBeforeInvoice = _cursor.getLong(19);
                        final long _tmpRemainWithInvoice;
                        _tmpRemainWithInvoice = _cursor.getLong(20);
                        final double _tmpCount;
                        _tmpCount = _cursor.getDouble(21);
                        _result = new InvoiceDetailsModel(_tmpType,_tmpNumber,_tmpReference,_tmpDocumentId,_tmpContactId,_tmpContactName,_tmpDate,_tmpDueDate,_tmpSumPrice,_tmpTotalDiscount,_tmpTotalTax,_tmpTransportationPrice,_tmpTotalPrice,_tmpTotalCheckout,_tmpIsCheckout,_tmpIsReturned,_tmpDescription,_tmpProfit,_tmpFlagDraft,_tmpRemainBeforeInvoice,_tmpRemainWithInvoice,_tmpCount);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Sums the positive unpaid remainder against tbl_sub_payments over non-draft invoices of type
     * ordinal 1 that are due by the end of today in the financial year.
     */
    @Override
    public Object countInvoiceLines(final long financialYearId, Continuation<? super Long> $completion) {
        // Same due-date rule as the receive-based query: the due date is truncated to minutes and
        // compared as text with today at 23:59:59 local time. A due date of tomorrow at 00:00 is
        // left out.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT \n            ifnull(sum(\n                CASE WHEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`payment`.`sum_payment`, 0) ELSE `total_price` END)) > 0 \n                THEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`payment`.`sum_payment`, 0) ELSE `total_price` END))\n                ELSE 0 END\n            ), 0)\n            FROM `tbl_invoices` AS `invoice`\n            LEFT JOIN (SELECT `invoice_id`, sum(`price`) `sum_payment` FROM `tbl_sub_payments` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `payment`\n            ON `payment`.`invoice_id` = `invoice`.`id`\n            WHERE `invoice`.`type` = 1 AND `is_draft` = 0\n            AND strftime('%Y-%m-%d %H:%M', `invoice`.`due_date`) <= datetime(strftime('%Y-%m-%d %H:%M', 'now', 'localtime'), 'start of day', '+23 hour', '+59 minute', '+59 second')\n            AND `invoice`.`financial_year_id` = ?;\n    ", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, financialYearId);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 2, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Long _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        final long _tmp;
                        _tmp = _cursor.getLong(0);
                        _result = _tmp;
                    } else {
                        _result = 0L;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Returns the document_id of every tbl_payments row linked to the invoice whose id equals the
     * argument, in the order the cursor returns them. No ORDER BY is given.
     */
    @Override
    public Object listInvoiceIds(final long financialYearId, Continuation<? super List<Long>> $completion) {
        // The method's single argument is bound to invoice_id.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `document_id` FROM `tbl_payments` WHERE `invoice_id` = ?;", 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 1, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final List<Long> _result;
                    // The list is sized from the row count up front. With no matching rows, the
                    // result is an empty list rather than null.
                    _result = new ArrayList<Long>(_cursor.getCount());
                    // A fresh cursor starts before the first row, so moveToNext visits every row,
                    // including the first.
                    while (_cursor.moveToNext()) {
                        final Long _item;
                        _item = _cursor.getLong(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Returns total_price of the invoice whose id equals the argument, or 0 when no such invoice
     * exists.
     */
    @Override
    public Object countInvoiceAttachments(final long financialYearId, Continuation<? super Long> $completion) {
        // A single plain column lookup by primary id, so at most one row is read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `total_price` FROM `tbl_invoices` WHERE `id` = ?", 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 1, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Long _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        final long _tmp;
                        _tmp = _cursor.getLong(0);
                        _result = _tmp;
                    } else {
                        _result = 0L;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Returns true when the is_draft column of the invoice with this id is nonzero. It returns
     * false when the column is 0 or when no invoice has that id.
     */
    @Override
    public Object isInvoiceApproved(final long financialYearId, Continuation<? super Boolean> $completion) {
        // Only is_draft is selected. The flag is read by position 0 and converted with the usual
        // nonzero test.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `is_draft` FROM `tbl_invoices` WHERE `id` = ?", 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 1, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                Boolean _result;
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    if (_cursor.moveToFirst()) {
                        final int _tmp;
                        final boolean _tmp_1;
                        _tmp = _cursor.getInt(0);
                        _tmp_1 = _tmp != 0;
                        _result = _tmp_1;
                    } else {
                        _result = false;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Lists non-draft transactions of one contact on accounts of type 94 or 110 in the financial
     * year, ordered by date. Each row gives a document id and the balance debtor minus creditor.
     */
    @Override
    public Object listContactRemains(final Long contactId, final long financialYearId,
            Continuation<? super List<ContactRemainListModel>> $completion) {
        // ifnull treats a missing side as 0. For example, debtor 500 with a NULL creditor gives
        // 500, and a NULL debtor with creditor 200 gives -200. The subquery limits accounts to the
        // year, but the transactions themselves are not filtered by year here.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("\n            SELECT `document_id`, ifnull(`debtor`, 0) - ifnull(`creditor`, 0) AS `price`\n            FROM `tbl_transactions` `transaction`\n            WHERE `transaction`.`account_id` IN (SELECT `id` FROM `tbl_accounts` WHERE `account_type` IN (94, 110) AND `financial_year_id` = ?)\n            AND `transaction`.`contact_id` = ? \n            AND `transaction`.`is_draft` = 0\n            ORDER BY `transaction`.`date`;\n    ", 2);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, financialYearId);
        _argIndex = 2;
        // A null contactId is bound as SQL NULL. Because `contact_id = NULL` is never true in SQL,
        // the result is then an empty list.
        if (contactId == null) {
            _statement.bindNull(_argIndex);
        } else {
            _statement.bindLong(_argIndex, contactId);
        }
        // Every placeholder is bound by hand above, so a plain CancellationSignal is created here
        // instead of going through bindWithSignal.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ContactRemainListModel>>() {
            @Override
            public List<ContactRemainListModel> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfDocumentId;
                    // The SQL projects exactly document_id and then price, so the indexes are
                    // fixed at 0 and 1 instead of being looked up by name.
                    _cursorIndexOfDocumentId = 0;
                    final int _cursorIndexOfPrice;
                    _cursorIndexOfPrice = 1;
                    final List<ContactRemainListModel> _result;
                    _result = new ArrayList<ContactRemainListModel>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final ContactRemainListModel _item;
                        final Long _tmpDocumentId;
                        if (_cursor.isNull(_cursorIndexOfDocumentId)) {
                            _tmpDocumentId = null;
                        } else {
                            _tmpDocumentId = _cursor.getLong(_cursorIndexOfDocumentId);
                        }
                        final long _tmpPrice;
                        // price is read as a whole number, so any fractional part of debtor minus
                        // creditor would not be kept in the model.
                        _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
                        _item = new ContactRemainListModel(_tmpDocumentId,_tmpPrice);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Returns the document_id of every tbl_receives row linked to the invoice whose id equals the
     * argument. It returns an empty list when there are none.
     */
    @Override
    public Object listInvoiceTags(final long financialYearId, Continuation<? super List<Long>> $completion) {
        // Mirrors the payment-document lookup, but reads tbl_receives instead of tbl_payments.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `document_id` FROM `tbl_receives` WHERE `invoice_id` = ?;", 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 1, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final List<Long> _result;
                    _result = new ArrayList<Long>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Long _item;
                        _item = _cursor.getLong(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }

    /**
     * Returns all tbl_invoice_prices rows for the invoice whose id equals the argument, in
     * ascending id order, as InvoicePrice objects. It returns an empty list when there are none.
     */
    @Override
    public Object listInvoiceFeatures(final long financialYearId, Continuation<? super List<InvoicePrice>> $completion) {
        // SELECT * is used here as well, so the column indexes are resolved by name just below and
        // a missing column throws before any row is read.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM `tbl_invoice_prices` WHERE `invoice_id` = ? ORDER BY `id`", 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindWithSignal(_statement, 1, financialYearId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<InvoicePrice>>() {
            @Override
            public List<InvoicePrice> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, _statement, false, null);
                try {
                    final int _cursorIndexOfFinancialYearId;
                    // The indexes are resolved once before the loop and reused for every row.
                    _cursorIndexOfFinancialYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "financial_year_id");
                    final int _cursorIndexOfId;
                    _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfInvoiceId;
                    _cursorIndexOfInvoiceId = CursorUtil.getColumnIndexOrThrow(_cursor, "invoice_id");
                    final int _cursorIndexOfName;
                    _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfPrice;
                    _cursorIndexOfPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "price");
                    final int _cursorIndexOfType;
                    _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
                    final List<InvoicePrice> _result;
                    _result = new ArrayList<InvoicePrice>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final InvoicePrice _item;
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
                        final Long _tmpInvoiceId;
                        if (_cursor.isNull(_cursorIndexOfInvoiceId)) {
                            _tmpInvoiceId = null;
                        } else {
                            _tmpInvoiceId = _cursor.getLong(_cursorIndexOfInvoiceId);
                        }
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final long _tmpPrice;
                        _tmpPrice = _cursor.getLong(_cursorIndexOfPrice);
                        final InvoicePriceType _tmpType;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfType);
                        // The stored price type is an ordinal into InvoicePriceType. A value such
                        // as 2 becomes the third constant, and an index past the last constant
                        // throws.
                        _tmpType = InvoicePriceType.values()[_tmp];
                        // The object is built in the constructor's order: year, id, invoice id,
                        // name, price, type.
                        _item = new InvoicePrice(_tmpFinancialYearId,_tmpId,_tmpInvoiceId,_tmpName,_tmpPrice,_tmpType);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
    }
        }, $completion);
    }
}
