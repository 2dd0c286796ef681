/*
 * Reads receive records, their sub-receives, invoice balances and received-cheque status history
 * from a Room database and returns them as model objects through Kotlin-style suspend methods that
 * take a Continuation. Every method follows the same path. It acquires a pooled RoomSQLiteQuery,
 * binds all placeholders except the last, and hands the query, a cancellation signal and a
 * Callable to CoroutinesRoom.execute with inTransaction false. The Callable opens a Cursor with
 * DBUtil.query, maps columns by fixed position into models, then closes the cursor and releases
 * the query on every exit. Stored enums are integers mapped back with values()[ordinal], and
 * stored dates are text passed to TypeConverters.toDateValue.
 */
package app.dao;

import android.database.Cursor;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import com.garvatia.aino.model.ChequeStateType;
import com.garvatia.aino.model.ChequeStatusListModel;
import com.garvatia.aino.model.DetailType;
import com.garvatia.aino.model.ReceiveDetailsModel;
import com.garvatia.aino.model.ReceivePaymentListModel;
import com.garvatia.aino.model.ReceiveSpendChequeModel;
import com.garvatia.aino.model.ReceiveType;
import com.garvatia.aino.model.ReceivedChequeDetailsModel;
import com.garvatia.aino.model.ReceivedChequeListModel;
import com.garvatia.aino.model.ReceivesModel;
import com.garvatia.aino.model.SourceType;
import com.garvatia.aino.model.SubReceiveListModel;
import com.garvatia.aino.model.SubReceiveType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.CoroutinesRoom;
import converter.TypeConverters;
import org.joda.time.DateTime;
import androidx.room.util.DBUtil;
import kotlin.coroutines.Continuation;
import kotlin.jvm.internal.Intrinsics;
import app.util.StringUtils;

/**
 * Every query in this class is a read-only SELECT, and no method here writes to the database. Most
 * joined lookups (contacts, sources, accounts, documents, receives) are restricted to the caller's
 * financial year, so a row whose related record lies in another year comes back with empty or null
 * names.
 */
public final class ReceiveDaoImpl implements ReceiveRepository {

    /**
     * Each call uses this twice: CoroutinesRoom.execute runs the Callable against it, and
     * DBUtil.query inside the Callable opens the cursor on it.
     */
    public final RoomDatabase database;

    /**
     * Every reference to this instance in the class is a getClass() call. Enum mapping is done
     * inline, and date text goes through the static TypeConverters.toDateValue, so no state of
     * this object is read here.
     */
    public final TypeConverters converters = new TypeConverters();

    /**
     * Only stores the database. No statement is prepared here, because each method acquires and
     * releases its own pooled query per call.
     */
    public ReceiveDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Returns every status row of one received cheque in ascending status-row id, with the source
     * and contact names resolved from the given financial year. Missing source or contact rows
     * give empty names rather than dropping the status row, because both joins are LEFT JOINs.
     */
    @Override
    public final Object listChequeStatuses(long receivedChequeId, long financialYearId, Continuation<? super List<ChequeStatusListModel>> continuation) {
        // Contacts and sources are pre-filtered to the financial year inside the joined
        // subqueries, so the year limits only the name lookups. The status rows themselves are
        // selected by received_cheque_id alone, whatever their year.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `document_id`, `received_cheque_id`, `payment_cheque_id`, `source_id`, ifnull(`source`.`name`, '') AS `source_name`,\n        ifnull(`source`.`type`, '') AS `source_type`,\n        `account_id`, `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`, \n        `description`, `state`, `reference`, `wage_price`, `date` FROM `tbl_cheque_status` `cheque_status`\n        LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `cheque_status`.`contact_id`\n        LEFT JOIN (SELECT `id`, `name`, `type` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `cheque_status`.`source_id`\n        WHERE `received_cheque_id` = ?\n        ORDER BY `cheque_status`.`id`", 3);
        // Placeholders 1 and 2 are the two financial-year filters. Placeholder 3
        // (received_cheque_id) is not bound here: its index and value go to
        // StringUtils.bindAndCreateSignal, whose result is the cancellation-signal argument of
        // CoroutinesRoom.execute. Later methods use the same split with their own last
        // placeholder.
        query.bindLong(1, financialYearId);
        query.bindLong(2, financialYearId);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindAndCreateSignal(query, 3, receivedChequeId), new Callable<List<ChequeStatusListModel>>() {
            @Override // java.util.concurrent.Callable
            public final List<ChequeStatusListModel> call() {
                // With maybeCopy false, DBUtil.query returns the cursor without copying it, and
                // the null signal means the query itself is not tied to cancellation here. The
                // finally block below is what frees it.
                Cursor cursor = DBUtil.query(ReceiveDaoImpl.this.database, query, false, null);
                try {
                    // The count sizes the list once, so appending one model per row never grows
                    // the backing array.
                    ArrayList<ChequeStatusListModel> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Columns are read purely by position, so each index must match the SELECT
                        // list order. Inserting or reordering a column in the SQL shifts every
                        // later index and silently maps data into the wrong fields.
                        Long documentId = cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
                        Long chequeId = cursor.isNull(1) ? null : Long.valueOf(cursor.getLong(1));
                        Long paymentChequeId = cursor.isNull(2) ? null : Long.valueOf(cursor.getLong(2));
                        Long sourceId = cursor.isNull(3) ? null : Long.valueOf(cursor.getLong(3));
                        String sourceName = cursor.isNull(4) ? null : cursor.getString(4);
                        // Read without a null check. When no source matched, the SQL supplies an
                        // empty string for this column. The integer then indexes
                        // SourceType.values(), which throws ArrayIndexOutOfBoundsException for any
                        // stored number outside the enum's range.
                        int sourceTypeOrdinal = cursor.getInt(5);
                        ReceiveDaoImpl.this.converters.getClass();
                        SourceType sourceType = SourceType.values()[sourceTypeOrdinal];
                        Long accountId = cursor.isNull(6) ? null : Long.valueOf(cursor.getLong(6));
                        Long contactId = cursor.isNull(7) ? null : Long.valueOf(cursor.getLong(7));
                        String contactName = cursor.isNull(8) ? null : cursor.getString(8);
                        String description = cursor.isNull(9) ? null : cursor.getString(9);
                        // Same ordinal mapping as the source type. A state number with no matching
                        // ChequeStateType constant aborts the whole list with an exception rather
                        // than skipping the row.
                        ChequeStateType state = ChequeStateType.values()[cursor.getInt(10)];
                        String reference = cursor.isNull(11) ? null : cursor.getString(11);
                        // Read as a primitive, so it is never null in the model even if the column
                        // held NULL.
                        long wagePrice = cursor.getLong(12);
                        String date = cursor.isNull(13) ? null : cursor.getString(13);
                        // The raw date text is converted only when the model is built, and the
                        // order of constructor arguments matches the column order read above.
                        list.add(new ChequeStatusListModel(documentId, chequeId, paymentChequeId, sourceId, sourceName, sourceType, accountId, contactId, contactName, description, state, reference, wagePrice, TypeConverters.toDateValue(date)));
                    }
                    return list;
                } finally {
                    // Runs on both the normal return and any exception. release() hands the
                    // RoomSQLiteQuery back to Room's shared pool, so the query object must not be
                    // used after this point.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Despite its name, returns the unpaid remainder of one invoice: its total_price minus the
     * prices of its sub-receives in the given year. When receiveId is non-zero, sub-receives of
     * that receive are left out, which lets a receive being edited see the balance without its own
     * amounts. Example: total 1000, sub-receives 300 (receive 5) and 200 (receive 7); receiveId 7
     * gives 700, receiveId 0 gives 500.
     */
    @Override
    public final Object countReceivedCheques(long invoiceId, long receiveId, long financialYearId, Continuation<? super Long> continuation) {
        // The (? = 0 OR receive_id <> ?) test switches the exclusion off for 0. The grouped
        // subquery yields at most one sum per invoice, and ifnull turns a missing sum into 0. The
        // subtraction is not clamped, so sub-receives summing above the total give a negative
        // result.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `total_price` - ifnull(`sub_receive`.`sum_receive`, 0) AS `remain` FROM `tbl_invoices` `invoice`\n                LEFT JOIN (SELECT `invoice_id`, sum(`price`) AS `sum_receive` FROM `tbl_sub_receives`\n                WHERE (? = 0 OR `receive_id` <> ?) AND `financial_year_id` = ?\n                GROUP BY `invoice_id`) `sub_receive` ON `sub_receive`.`invoice_id` = `invoice`.`id`\n                WHERE `invoice`.`id` = ?;", 4);
        // Placeholders 1 and 2 both receive receiveId because the SQL tests it twice. Placeholder
        // 3 is the financial year and placeholder 4 (the invoice id) goes through the signal
        // helper.
        query.bindLong(1, receiveId);
        query.bindLong(2, receiveId);
        query.bindLong(3, financialYearId);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindAndCreateSignal(query, 4, invoiceId), new Callable<Long>() {
            @Override // java.util.concurrent.Callable
            public final Long call() {
                Long remain;
                Cursor cursor = DBUtil.query(ReceiveDaoImpl.this.database, query, false, null);
                try {
                    // No row means the invoice id does not exist, and the method then reports 0
                    // rather than null.
                    if (cursor.moveToFirst()) {
                        remain = Long.valueOf(cursor.getLong(0));
                    } else {
                        remain = 0L;
                    }
                    // Closing and releasing before the return, and again in the catch before
                    // rethrowing, gives the same guarantee as a finally block: each path frees the
                    // cursor and the pooled query exactly once.
                    cursor.close();
                    query.release();
                    return remain;
                } catch (Throwable th) {
                    cursor.close();
                    query.release();
                    throw th;
                }
            }
        }, continuation);
    }

    /**
     * Lists every sub-receive of type 4 in the financial year, ordered by id, with the holder's
     * name, receive date and, depending on the current cheque status, the source, reference and
     * date of the matching status change. The method takes only the year, so no contact filter is
     * applied here.
     */
    @Override
    public final Object listReceivedChequesByContact(long financialYearId, Continuation<? super List<ReceivedChequeListModel>> continuation) {
        // Each CASE picks the joined status row matching the current status. Example: a cheque in
        // status 2 takes source_name, reference and change_date from its state-2 row; status 1
        // takes reference and date from its state-1 row; status 4 takes only the date; any other
        // status gives '' names and a null change_date. Each state join matches every status row
        // of that state, so two rows with the same state for one cheque produce two output rows.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT '1' `itemType`, `sub_receives`.`id`, `cheque_contact_id`, ifnull(`alias`, '') AS `contact_name`, `cheque_no`, `cheque_bank_name`, `cheque_bank_image`, `cheque_bank_branch`,\n            `cheque_date`, `cheque_status`, `cheque_first_state`, `price`, `receive`.`date`, \n            CASE `cheque_status` WHEN 2 THEN `receiving`.`source_name` ELSE '' END AS `source_name`,\n            CASE `cheque_status` WHEN 1 THEN `received`.`reference` WHEN 2 THEN `receiving`.`reference` ELSE '' END AS `reference`,\n            CASE `cheque_status` WHEN 1 THEN `received`.`date` WHEN 2 THEN `receiving`.`date` WHEN 4 THEN `returned`.`date` ELSE null END AS `change_date`\n\n            FROM `tbl_sub_receives` `sub_receives`\n\n            LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `sub_receives`.`cheque_contact_id`\n            LEFT JOIN (SELECT `id`, `date` FROM `tbl_receives` WHERE `financial_year_id` = ?) `receive` ON `receive`.`id` = `sub_receives`.`receive_id`\n\n            LEFT JOIN (SELECT `received_cheque_id`, `date`, `reference`\n            FROM `tbl_cheque_status` WHERE `state` = 1 AND `financial_year_id` = ?) `received` ON `received`.`received_cheque_id` = `sub_receives`.`id`\n            \n            LEFT JOIN (SELECT `received_cheque_id`, (SELECT `name` FROM `tbl_sources` WHERE `id` = `source_id`) AS `source_name`, `date`, `reference`\n            FROM `tbl_cheque_status` WHERE `state` = 2 AND `financial_year_id` = ?) `receiving` ON `receiving`.`received_cheque_id` = `sub_receives`.`id`\n            \n            LEFT JOIN (SELECT `received_cheque_id`, `date`, `reference`\n            FROM `tbl_cheque_status` WHERE `state` = 4 AND `financial_year_id` = ?) `returned` ON `returned`.`received_cheque_id` = `sub_receives`.`id`\n\n            WHERE `type` = 4 \n            AND `sub_receives`.`financial_year_id` = ?\n            ORDER BY `sub_receives`.`id`", 6);
        // Placeholders 1 to 5 are the year filters of the five joined subqueries. Placeholder 6,
        // the year filter on sub_receives itself, goes through the signal helper with the same
        // value.
        query.bindLong(1, financialYearId);
        query.bindLong(2, financialYearId);
        query.bindLong(3, financialYearId);
        query.bindLong(4, financialYearId);
        query.bindLong(5, financialYearId);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindAndCreateSignal(query, 6, financialYearId), new Callable<List<ReceivedChequeListModel>>() {
            @Override // java.util.concurrent.Callable
            public final List<ReceivedChequeListModel> call() {
                Cursor cursor = DBUtil.query(ReceiveDaoImpl.this.database, query, false, null);
                try {
                    ArrayList<ReceivedChequeListModel> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The SQL selects the constant text '1' for this column, so every model
                        // gets the same item type.
                        int itemType = cursor.getInt(0);
                        long id = cursor.getLong(1);
                        // Read without a null check, as a primitive, so a missing cheque contact
                        // id becomes a number instead of null.
                        long chequeContactId = cursor.getLong(2);
                        String contactName = cursor.isNull(3) ? null : cursor.getString(3);
                        String chequeNo = cursor.isNull(4) ? null : cursor.getString(4);
                        String bankName = cursor.isNull(5) ? null : cursor.getString(5);
                        String bankImage = cursor.isNull(6) ? null : cursor.getString(6);
                        String bankBranch = cursor.isNull(7) ? null : cursor.getString(7);
                        String chequeDateText = cursor.isNull(8) ? null : cursor.getString(8);
                        ReceiveDaoImpl.this.converters.getClass();
                        DateTime chequeDate = TypeConverters.toDateValue(chequeDateText);
                        ChequeStateType chequeStatus = ChequeStateType.values()[cursor.getInt(9)];
                        // Kept as a raw nullable Integer here, whereas findReceivedChequeDetails
                        // maps the same column to a ChequeStateType.
                        Integer firstState = cursor.isNull(10) ? null : Integer.valueOf(cursor.getInt(10));
                        long price = cursor.getLong(11);
                        DateTime date = TypeConverters.toDateValue(cursor.isNull(12) ? null : cursor.getString(12));
                        String sourceName = cursor.isNull(13) ? null : cursor.getString(13);
                        String reference = cursor.isNull(14) ? null : cursor.getString(14);
                        // Null text is passed straight to the converter for every status that has
                        // no change date, such as 3 in the CASE above.
                        DateTime changeDate = TypeConverters.toDateValue(cursor.isNull(15) ? null : cursor.getString(15));
                        list.add(new ReceivedChequeListModel(itemType, id, chequeContactId, contactName, chequeNo, bankName, bankImage, bankBranch, chequeDate, chequeStatus, firstState, price, date, sourceName, reference, changeDate));
                    }
                    return list;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Lists all sub-receives of one invoice, newest id first, with the receive date and the names
     * of the source, contact and cheque holder looked up in the given financial year.
     */
    @Override
    public final Object listSubReceives(long invoiceId, long financialYearId, Continuation<? super List<SubReceiveListModel>> continuation) {
        // The contacts table is joined twice under different aliases, once for contact_id and once
        // for cheque_contact_id, so both names come from separate lookups. The invoice filter has
        // no year condition, so sub-receives from any year are listed.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `tbl_sub_receives`.`id`, `receive_id`, `price`, `source_id`, ifnull(`source`.`name`, '') AS `source_name`, `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`, \n                `reference`, `wage_price`, `cheque_contact_id`, ifnull(`cheque_contact`.`alias`, '') AS `cheque_contact_name`, `cheque_bank_name`, `cheque_bank_branch`, `cheque_bank_image`,\n                `cheque_no`, `cheque_date`, `cheque_status`, `type`, `receive`.`date`\n                FROM `tbl_sub_receives`\n                LEFT JOIN (SELECT `id` ,`date` FROM `tbl_receives` WHERE `financial_year_id` = ?) `receive` ON `receive`.`id` = `receive_id`\n                LEFT JOIN (SELECT `id` ,`name` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `source_id`\n                LEFT JOIN (SELECT `id` ,`alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `contact_id`\n                LEFT JOIN (SELECT `id` ,`alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `cheque_contact` ON `cheque_contact`.`id` = `cheque_contact_id`\n                WHERE `tbl_sub_receives`.`invoice_id` = ?\n                ORDER BY `tbl_sub_receives`.`id` DESC;\n        ", 5);
        // Placeholders 1 to 4 are the four joined-subquery year filters, and placeholder 5 (the
        // invoice id) goes through the signal helper.
        query.bindLong(1, financialYearId);
        query.bindLong(2, financialYearId);
        query.bindLong(3, financialYearId);
        query.bindLong(4, financialYearId);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindAndCreateSignal(query, 5, invoiceId), new Callable<List<SubReceiveListModel>>() {
            @Override // java.util.concurrent.Callable
            public final List<SubReceiveListModel> call() {
                Cursor cursor = DBUtil.query(ReceiveDaoImpl.this.database, query, false, null);
                try {
                    ArrayList<SubReceiveListModel> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Ids are boxed so that a NULL column stays null in the model instead of
                        // becoming 0.
                        Long id = cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
                        Long receiveId = cursor.isNull(1) ? null : Long.valueOf(cursor.getLong(1));
                        long price = cursor.getLong(2);
                        Long sourceId = cursor.isNull(3) ? null : Long.valueOf(cursor.getLong(3));
                        String sourceName = cursor.isNull(4) ? null : cursor.getString(4);
                        Long contactId = cursor.isNull(5) ? null : Long.valueOf(cursor.getLong(5));
                        String contactName = cursor.isNull(6) ? null : cursor.getString(6);
                        String reference = cursor.isNull(7) ? null : cursor.getString(7);
                        long wagePrice = cursor.getLong(8);
                        Long chequeContactId = cursor.isNull(9) ? null : Long.valueOf(cursor.getLong(9));
                        String chequeContactName = cursor.isNull(10) ? null : cursor.getString(10);
                        String bankName = cursor.isNull(11) ? null : cursor.getString(11);
                        String bankBranch = cursor.isNull(12) ? null : cursor.getString(12);
                        String bankImage = cursor.isNull(13) ? null : cursor.getString(13);
                        String chequeNo = cursor.isNull(14) ? null : cursor.getString(14);
                        // Left as raw text here; only the receive date at column 18 is converted.
                        String chequeDate = cursor.isNull(15) ? null : cursor.getString(15);
                        int chequeStatusOrdinal = cursor.getInt(16);
                        ReceiveDaoImpl.this.converters.getClass();
                        ChequeStateType chequeStatus = ChequeStateType.values()[chequeStatusOrdinal];
                        // Sub-receive type comes from its stored ordinal. It is read without a
                        // null check, so a NULL type column is not mapped to null.
                        SubReceiveType type = SubReceiveType.values()[cursor.getInt(17)];
                        // Null when the sub-receive's receive row is outside the year, because the
                        // receive join is a LEFT JOIN pre-filtered by year.
                        String date = cursor.isNull(18) ? null : cursor.getString(18);
                        list.add(new SubReceiveListModel(id, receiveId, price, sourceId, sourceName, contactId, contactName, reference, wagePrice, chequeContactId, chequeContactName, bankName, bankBranch, bankImage, chequeNo, chequeDate, chequeStatus, type, TypeConverters.toDateValue(date)));
                    }
                    return list;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Looks up only the stored type of one receive by id, with no financial-year filter.
     */
    @Override
    public final Object findReceiveType(long receiveId, Continuation<? super ReceiveType> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `type` FROM `tbl_receives` WHERE `id` = ?", 1);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindAndCreateSignal(query, 1, receiveId), new Callable<ReceiveType>() {
            @Override // java.util.concurrent.Callable
            public final ReceiveType call() {
                ReceiveType receiveType;
                Cursor cursor = DBUtil.query(ReceiveDaoImpl.this.database, query, false, null);
                try {
                    // A missing receive yields null, and callers must handle that. An existing row
                    // with an out-of-range type number throws from values().
                    if (cursor.moveToFirst()) {
                        int typeOrdinal = cursor.getInt(0);
                        ReceiveDaoImpl.this.converters.getClass();
                        receiveType = ReceiveType.values()[typeOrdinal];
                    } else {
                        receiveType = null;
                    }
                    return receiveType;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the amount, holder name and cheque fields of one sub-receive, or null if the id does
     * not exist. The date stays raw text and the status is mapped to ChequeStateType.
     */
    @Override
    public final Object findReceiveSpendCheque(long subReceiveId, long financialYearId, Continuation<? super ReceiveSpendChequeModel> continuation) {
        // Unlike the other queries, the holder alias has no ifnull, so a holder outside the year
        // comes back as a null name rather than an empty string.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `price`, `contact`.`alias` AS `cheque_contact_name`, `cheque_no`, `cheque_bank_name`, `cheque_bank_image`, `cheque_bank_branch`, `cheque_date`, `cheque_status` \n            FROM `tbl_sub_receives`\n            LEFT JOIN (SELECT `id` ,`alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `cheque_contact_id`\n            WHERE `tbl_sub_receives`.`id` = ?", 2);
        query.bindLong(1, financialYearId);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindAndCreateSignal(query, 2, subReceiveId), new Callable<ReceiveSpendChequeModel>() {
            @Override // java.util.concurrent.Callable
            public final ReceiveSpendChequeModel call() {
                ReceiveSpendChequeModel receiveSpendChequeModel;
                Cursor cursor = DBUtil.query(ReceiveDaoImpl.this.database, query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        // Starts as null and is replaced only when column 6 holds a value, which
                        // is the same effect as the ternary reads used elsewhere.
                        String chequeDate = null;
                        long price = cursor.getLong(0);
                        String chequeContactName = cursor.isNull(1) ? null : cursor.getString(1);
                        String chequeNo = cursor.isNull(2) ? null : cursor.getString(2);
                        String bankName = cursor.isNull(3) ? null : cursor.getString(3);
                        String bankImage = cursor.isNull(4) ? null : cursor.getString(4);
                        String bankBranch = cursor.isNull(5) ? null : cursor.getString(5);
                        if (!cursor.isNull(6)) {
                            chequeDate = cursor.getString(6);
                        }
                        int chequeStatusOrdinal = cursor.getInt(7);
                        ReceiveDaoImpl.this.converters.getClass();
                        // The cheque date is passed as text, not converted, and the status ordinal
                        // is mapped inline as the last argument.
                        receiveSpendChequeModel = new ReceiveSpendChequeModel(price, chequeContactName, chequeNo, bankName, bankImage, bankBranch, chequeDate, ChequeStateType.values()[chequeStatusOrdinal]);
                    } else {
                        receiveSpendChequeModel = null;
                    }
                    return receiveSpendChequeModel;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Despite its name, returns the price of each matching sub-receive, not its id. Rows must have
     * the given type and cheque status, belong to the year, and carry a cheque date falling before
     * the end of today in local time. The list may hold equal amounts for different cheques.
     */
    @Override
    public final Object listReceivedChequeIds(SubReceiveType subReceiveType, ChequeStateType chequeStateType, long financialYearId, Continuation<? super List<Long>> continuation) {
        // Both sides are compared as text. The cheque date is cut to minutes, and the bound is
        // today at 23:59:59 local time. A cheque due today at 23:59 is a prefix of the bound and
        // so sorts before it. One due at 00:00 tomorrow sorts after it and is excluded. A cheque
        // date SQLite cannot parse makes strftime return NULL, so that row never matches.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `price` FROM `tbl_sub_receives` WHERE `type` = ? AND `cheque_status` = ?\n            AND strftime('%Y-%m-%d %H:%M', `cheque_date`) <= datetime(strftime('%Y-%m-%d %H:%M', 'now', 'localtime'), 'start of day', '+23 hour', '+59 minute', '+59 second')\n            AND `financial_year_id` = ?;\n    ", 3);
        // Enums are stored by ordinal, so reordering constants in SubReceiveType or
        // ChequeStateType changes what these bindings match in existing data.
        this.converters.getClass();
        // A null enum argument throws here, before anything is bound or scheduled.
        Intrinsics.checkNotNullParameter(subReceiveType, "value");
        query.bindLong(1, subReceiveType.ordinal());
        Intrinsics.checkNotNullParameter(chequeStateType, "value");
        query.bindLong(2, chequeStateType.ordinal());
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindAndCreateSignal(query, 3, financialYearId), new Callable<List<Long>>() {
            @Override // java.util.concurrent.Callable
            public final List<Long> call() {
                Cursor cursor = DBUtil.query(ReceiveDaoImpl.this.database, query, false, null);
                try {
                    ArrayList<Long> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Each amount is boxed into the list in the order the rows come back; the
                        // SQL has no ORDER BY.
                        list.add(Long.valueOf(cursor.getLong(0)));
                    }
                    return list;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns one receive's header for display, or null if the id does not exist. It includes the
     * receive type, number, document number, account and contact names, and the total of its
     * sub-receives in the given year.
     */
    @Override
    public final Object findReceiveDetails(long receiveId, long financialYearId, Continuation<? super ReceiveDetailsModel> continuation) {
        // The price is the year's sum of sub-receive prices for this receive, 0 if there are none.
        // Example: sub-receives of 250 and 750 give 1000. invoice_number is the constant 0, so
        // every model gets 0 there.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `receive`.`type`, `receive`.`number`, `document`.`number` AS `document_number`, `description`, `receive`.`date`, ifnull(`sub_receive`.`sum`, 0) AS `price`, \n        `invoice_id`, 0 AS `invoice_number`, ifnull(`account`.`name`, '') AS `account_name`, `contact_id` , ifnull(`contact`.`alias`, '') AS `contact_name`\n        FROM `tbl_receives` `receive`\n        LEFT JOIN (SELECT `id`, `name` FROM `tbl_accounts` WHERE `financial_year_id` = ?) `account` ON `account`.`id` = `receive`.`account_id`\n        LEFT JOIN (SELECT `id`, `number` FROM `tbl_documents` WHERE `financial_year_id` = ?) `document` ON `document`.`id` = `receive`.`document_id`\n        LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `receive`.`contact_id`\n        LEFT JOIN (SELECT `receive_id`, sum(`price`) AS `sum` FROM `tbl_sub_receives` WHERE `financial_year_id` = ? GROUP BY `receive_id`) `sub_receive` ON `sub_receive`.`receive_id` = `receive`.`id`\n        WHERE `receive`.`id` = ?\n    ", 5);
        // Placeholders 1 to 4 are the account, document, contact and sub-receive year filters.
        // Placeholder 5 (the receive id) goes through the signal helper.
        query.bindLong(1, financialYearId);
        query.bindLong(2, financialYearId);
        query.bindLong(3, financialYearId);
        query.bindLong(4, financialYearId);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindAndCreateSignal(query, 5, receiveId), new Callable<ReceiveDetailsModel>() {
            @Override // java.util.concurrent.Callable
            public final ReceiveDetailsModel call() {
                ReceiveDetailsModel receiveDetailsModel;
                Cursor cursor = DBUtil.query(ReceiveDaoImpl.this.database, query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        ReceiveDaoImpl.this.converters.getClass();
                        // The type is mapped first and read without a null check, like every other
                        // enum column in this class.
                        ReceiveType receiveType = ReceiveType.values()[cursor.getInt(0)];
                        String date = null;
                        long number = cursor.getLong(1);
                        // Read as a primitive, so a receive whose document is missing or outside
                        // the year does not get null here.
                        long documentNumber = cursor.getLong(2);
                        String description = cursor.isNull(3) ? null : cursor.getString(3);
                        if (!cursor.isNull(4)) {
                            date = cursor.getString(4);
                        }
                        // The constructor order differs from the column order: type, invoice_id
                        // (6), the constant invoice number (7), account name, contact id, contact
                        // name, description, number, document number, date, and last the summed
                        // price (5). Reordering either the SQL or this call must keep that
                        // mapping.
                        receiveDetailsModel = new ReceiveDetailsModel(receiveType, cursor.getLong(6), cursor.getLong(7), cursor.isNull(8) ? null : cursor.getString(8), cursor.isNull(9) ? null : Long.valueOf(cursor.getLong(9)), cursor.isNull(10) ? null : cursor.getString(10), description, number, documentNumber, TypeConverters.toDateValue(date), cursor.getLong(5));
                    } else {
                        receiveDetailsModel = null;
                    }
                    return receiveDetailsModel;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Lists the sub-receives of one receive, newest id first, with the same columns and model as
     * listSubReceives. The difference is that the receive date is always absent.
     */
    @Override
    public final Object listSubReceiveItems(long receiveId, long financialYearId, Continuation<? super List<SubReceiveListModel>> continuation) {
        // No receive join is made; the date column is the constant NULL, so the model's date
        // always comes from converting null.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `tbl_sub_receives`.`id`, `receive_id`, `price`, `source_id`, ifnull(`source`.`name`, '') AS `source_name`, `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`, \n                `reference`, `wage_price`, `cheque_contact_id`, ifnull(`cheque_contact`.`alias`, '') AS `cheque_contact_name`, `cheque_bank_name`, `cheque_bank_branch`, `cheque_bank_image`,\n                `cheque_no`, `cheque_date`, `cheque_status`, `type`, null as `date`\n                FROM `tbl_sub_receives`\n                LEFT JOIN (SELECT `id` ,`name` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `source_id`\n                LEFT JOIN (SELECT `id` ,`alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `contact_id`\n                LEFT JOIN (SELECT `id` ,`alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `cheque_contact` ON `cheque_contact`.`id` = `cheque_contact_id`\n                WHERE `tbl_sub_receives`.`receive_id` = ?\n                ORDER BY `tbl_sub_receives`.`id` DESC;\n        ", 4);
        // Placeholders 1 to 3 are the source and two contact year filters, and placeholder 4 (the
        // receive id) goes through the signal helper.
        query.bindLong(1, financialYearId);
        query.bindLong(2, financialYearId);
        query.bindLong(3, financialYearId);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindAndCreateSignal(query, 4, receiveId), new Callable<List<SubReceiveListModel>>() {
            @Override // java.util.concurrent.Callable
            public final List<SubReceiveListModel> call() {
                Cursor cursor = DBUtil.query(ReceiveDaoImpl.this.database, query, false, null);
                try {
                    ArrayList<SubReceiveListModel> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Long id = cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
                        // Named apart from the method's receiveId parameter. For every row it
                        // equals that parameter because of the WHERE clause.
                        Long subReceiveReceiveId = cursor.isNull(1) ? null : Long.valueOf(cursor.getLong(1));
                        long price = cursor.getLong(2);
                        Long sourceId = cursor.isNull(3) ? null : Long.valueOf(cursor.getLong(3));
                        String sourceName = cursor.isNull(4) ? null : cursor.getString(4);
                        Long contactId = cursor.isNull(5) ? null : Long.valueOf(cursor.getLong(5));
                        String contactName = cursor.isNull(6) ? null : cursor.getString(6);
                        String reference = cursor.isNull(7) ? null : cursor.getString(7);
                        long wagePrice = cursor.getLong(8);
                        Long chequeContactId = cursor.isNull(9) ? null : Long.valueOf(cursor.getLong(9));
                        String chequeContactName = cursor.isNull(10) ? null : cursor.getString(10);
                        String bankName = cursor.isNull(11) ? null : cursor.getString(11);
                        String bankBranch = cursor.isNull(12) ? null : cursor.getString(12);
                        String bankImage = cursor.isNull(13) ? null : cursor.getString(13);
                        String chequeNo = cursor.isNull(14) ? null : cursor.getString(14);
                        String chequeDate = cursor.isNull(15) ? null : cursor.getString(15);
                        int chequeStatusOrdinal = cursor.getInt(16);
                        ReceiveDaoImpl.this.converters.getClass();
                        ChequeStateType chequeStatus = ChequeStateType.values()[chequeStatusOrdinal];
                        SubReceiveType type = SubReceiveType.values()[cursor.getInt(17)];
                        // Always null, because the SQL selects NULL for this column.
                        String date = cursor.isNull(18) ? null : cursor.getString(18);
                        list.add(new SubReceiveListModel(id, subReceiveReceiveId, price, sourceId, sourceName, contactId, contactName, reference, wagePrice, chequeContactId, chequeContactName, bankName, bankBranch, bankImage, chequeNo, chequeDate, chequeStatus, type, TypeConverters.toDateValue(date)));
                    }
                    return list;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the total price of all sub-receives of one invoice, across every financial year,
     * because the query has no year filter. It returns 0 when there are none.
     */
    @Override
    public final Object countReceives(long invoiceId, Continuation<? super Long> continuation) {
        // An aggregate without GROUP BY always yields exactly one row, and ifnull turns the NULL
        // sum of an empty set into 0. The moveToFirst fallback below is therefore a second guard
        // that this SQL does not reach.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT ifnull(sum(`price`), 0) FROM `tbl_sub_receives` WHERE `invoice_id` = ?", 1);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindAndCreateSignal(query, 1, invoiceId), new Callable<Long>() {
            @Override // java.util.concurrent.Callable
            public final Long call() {
                Long sum;
                Cursor cursor = DBUtil.query(ReceiveDaoImpl.this.database, query, false, null);
                try {
                    // The same close-then-return and close-then-rethrow pattern as
                    // countReceivedCheques frees resources on both paths.
                    if (cursor.moveToFirst()) {
                        sum = Long.valueOf(cursor.getLong(0));
                    } else {
                        sum = 0L;
                    }
                    cursor.close();
                    query.release();
                    return sum;
                } catch (Throwable th) {
                    cursor.close();
                    query.release();
                    throw th;
                }
            }
        }, continuation);
    }

    /**
     * Returns the editable fields of one receive, or null if the id does not exist. It includes
     * the linked invoice, account with its detail type, contact, number, type, description and
     * date.
     */
    @Override
    public final Object findReceive(long receiveId, long financialYearId, Continuation<? super ReceivesModel> continuation) {
        // The bare columns number, type, description and date resolve to tbl_receives, because the
        // joined subqueries expose only id, name, detail_type and alias. The account name has no
        // ifnull, so an account outside the year gives a null name.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `invoice_id`, `account_id`, `account`.`name` AS `account_name`, `account`.`detail_type`, `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`,\n            number, type, description, date\n            FROM `tbl_receives`\n            LEFT JOIN (SELECT `id` ,`name`, `detail_type` FROM `tbl_accounts` WHERE `financial_year_id` = ?) `account` ON `account`.`id` = `account_id`\n            LEFT JOIN (SELECT `id` ,`alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `contact_id`\n            WHERE `tbl_receives`.`id` = ?", 3);
        query.bindLong(1, financialYearId);
        query.bindLong(2, financialYearId);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindAndCreateSignal(query, 3, receiveId), new Callable<ReceivesModel>() {
            @Override // java.util.concurrent.Callable
            public final ReceivesModel call() {
                ReceivesModel receivesModel;
                Cursor cursor = DBUtil.query(ReceiveDaoImpl.this.database, query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        Long invoiceId = cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
                        Long accountId = cursor.isNull(1) ? null : Long.valueOf(cursor.getLong(1));
                        String accountName = cursor.isNull(2) ? null : cursor.getString(2);
                        // Read without a null check even though the account join can miss, so an
                        // unmatched account still passes a number into DetailType.values().
                        int detailTypeOrdinal = cursor.getInt(3);
                        ReceiveDaoImpl.this.converters.getClass();
                        DetailType detailType = DetailType.values()[detailTypeOrdinal];
                        Long contactId = cursor.isNull(4) ? null : Long.valueOf(cursor.getLong(4));
                        String contactName = cursor.isNull(5) ? null : cursor.getString(5);
                        long number = cursor.getLong(6);
                        ReceiveType receiveType = ReceiveType.values()[cursor.getInt(7)];
                        String description = cursor.isNull(8) ? null : cursor.getString(8);
                        // Date text is converted inline as the last constructor argument.
                        receivesModel = new ReceivesModel(invoiceId, accountId, accountName, detailType, contactId, contactName, number, receiveType, description, TypeConverters.toDateValue(cursor.isNull(9) ? null : cursor.getString(9)));
                    } else {
                        receivesModel = null;
                    }
                    return receivesModel;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Lists every receive of the given type in the financial year in ascending id order. Each row
     * carries its document number, description, date, invoice id, account and contact names, and
     * its year's sub-receive total, defaulting to 0.
     */
    @Override
    public final Object listReceivePayments(ReceiveType receiveType, long financialYearId, Continuation<? super List<ReceivePaymentListModel>> continuation) {
        // The SQL matches findReceiveDetails except that it filters by type and year instead of by
        // id, and selects the constant '1' as item type.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT '1' AS `itemType`, `receive`.`id`, `receive`.`number`, `document`.`number` AS `document_number`, `description`, `receive`.`date`, ifnull(`sub_receive`.`sum`, 0) AS `price`, \n        `invoice_id`, ifnull(`account`.`name`, '') AS `account_name`, ifnull(`contact`.`alias`, '') AS `contact_name`\n        FROM `tbl_receives` `receive`\n        LEFT JOIN (SELECT `id`, `name` FROM `tbl_accounts` WHERE `financial_year_id` = ?) `account` ON `account`.`id` = `receive`.`account_id`\n        LEFT JOIN (SELECT `id`, `number` FROM `tbl_documents` WHERE `financial_year_id` = ?) `document` ON `document`.`id` = `receive`.`document_id`\n        LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `receive`.`contact_id`\n        LEFT JOIN (SELECT `receive_id`, sum(`price`) AS `sum` FROM `tbl_sub_receives` WHERE `financial_year_id` = ? GROUP BY `receive_id`) `sub_receive` ON `sub_receive`.`receive_id` = `receive`.`id`\n        WHERE `receive`.`type` = ?\n        AND `receive`.`financial_year_id` = ?\n        ORDER BY `receive`.`id`\n    ", 6);
        query.bindLong(1, financialYearId);
        query.bindLong(2, financialYearId);
        query.bindLong(3, financialYearId);
        query.bindLong(4, financialYearId);
        // The type is bound as its ordinal into placeholder 5 after the four year filters.
        // Placeholder 6, the year filter on the receives themselves, goes through the signal
        // helper.
        this.converters.getClass();
        // A null type throws here, before the query is scheduled.
        Intrinsics.checkNotNullParameter(receiveType, "value");
        query.bindLong(5, receiveType.ordinal());
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindAndCreateSignal(query, 6, financialYearId), new Callable<List<ReceivePaymentListModel>>() {
            @Override // java.util.concurrent.Callable
            public final List<ReceivePaymentListModel> call() {
                Cursor cursor = DBUtil.query(ReceiveDaoImpl.this.database, query, false, null);
                try {
                    ArrayList<ReceivePaymentListModel> list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        int itemType = cursor.getInt(0);
                        long id = cursor.getLong(1);
                        long number = cursor.getLong(2);
                        long documentNumber = cursor.getLong(3);
                        String description = cursor.isNull(4) ? null : cursor.getString(4);
                        DateTime date = TypeConverters.toDateValue(cursor.isNull(5) ? null : cursor.getString(5));
                        // As in findReceiveDetails, the argument order differs from the columns:
                        // invoice id (7), account name (8) and contact name (9) come before
                        // description, number, document number and date, and the summed price (6)
                        // is passed last.
                        list.add(new ReceivePaymentListModel(itemType, id, cursor.getLong(7), cursor.isNull(8) ? null : cursor.getString(8), cursor.isNull(9) ? null : cursor.getString(9), description, number, documentNumber, date, cursor.getLong(6)));
                    }
                    return list;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns one received cheque's holder, bank fields, date, current and first status, amount
     * and owning receive with its date, or null if the sub-receive id does not exist.
     */
    @Override
    public final Object findReceivedChequeDetails(long subReceiveId, long financialYearId, Continuation<? super ReceivedChequeDetailsModel> continuation) {
        // The receive join is year-filtered, so receive_id and the date come from the join rather
        // than from sub_receives. Both are null when the receive lies outside the year.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `cheque_contact_id`, ifnull(`alias`, '') AS `contact_name`, `cheque_no`, `cheque_bank_name`, `cheque_bank_image`, `cheque_bank_branch`,\n            `cheque_date`, `cheque_status`, `cheque_first_state`, `price`, `receive`.`id` AS `receive_id`, `receive`.`date` FROM `tbl_sub_receives` `sub_receives`\n            LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `sub_receives`.`cheque_contact_id`\n            LEFT JOIN (SELECT `id`, `date` FROM `tbl_receives` WHERE `financial_year_id` = ?) `receive` ON `receive`.`id` = `sub_receives`.`receive_id`\n            WHERE `sub_receives`.`id` = ?\n    ", 3);
        query.bindLong(1, financialYearId);
        query.bindLong(2, financialYearId);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindAndCreateSignal(query, 3, subReceiveId), new Callable<ReceivedChequeDetailsModel>() {
            @Override // java.util.concurrent.Callable
            public final ReceivedChequeDetailsModel call() {
                ReceivedChequeDetailsModel receivedChequeDetailsModel;
                Cursor cursor = DBUtil.query(ReceiveDaoImpl.this.database, query, false, null);
                try {
                    if (cursor.moveToFirst()) {
                        // Read as a primitive without a null check, so a missing holder id does
                        // not become null.
                        long chequeContactId = cursor.getLong(0);
                        String date = null;
                        String contactName = cursor.isNull(1) ? null : cursor.getString(1);
                        String chequeNo = cursor.isNull(2) ? null : cursor.getString(2);
                        String bankName = cursor.isNull(3) ? null : cursor.getString(3);
                        String bankImage = cursor.isNull(4) ? null : cursor.getString(4);
                        String bankBranch = cursor.isNull(5) ? null : cursor.getString(5);
                        String chequeDateText = cursor.isNull(6) ? null : cursor.getString(6);
                        ReceiveDaoImpl.this.converters.getClass();
                        DateTime chequeDate = TypeConverters.toDateValue(chequeDateText);
                        ChequeStateType chequeStatus = ChequeStateType.values()[cursor.getInt(7)];
                        Integer firstStateOrdinal = cursor.isNull(8) ? null : Integer.valueOf(cursor.getInt(8));
                        ChequeStateType firstState;
                        // A NULL first state stays null. Otherwise the stored number is mapped
                        // like the current status, and it throws if out of range.
                        if (firstStateOrdinal == null) {
                            firstState = null;
                        } else {
                            firstState = ChequeStateType.values()[firstStateOrdinal.intValue()];
                        }
                        long price = cursor.getLong(9);
                        // Boxed so that an unmatched receive join yields null instead of 0.
                        Long receiveId = cursor.isNull(10) ? null : Long.valueOf(cursor.getLong(10));
                        if (!cursor.isNull(11)) {
                            date = cursor.getString(11);
                        }
                        // Unlike findReceiveSpendCheque, both the cheque date and the receive date
                        // are converted to DateTime here.
                        receivedChequeDetailsModel = new ReceivedChequeDetailsModel(chequeContactId, contactName, chequeNo, bankName, bankImage, bankBranch, chequeDate, chequeStatus, firstState, price, receiveId, TypeConverters.toDateValue(date));
                    } else {
                        receivedChequeDetailsModel = null;
                    }
                    return receivedChequeDetailsModel;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }
}
