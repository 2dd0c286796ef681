/*
 * Reads payments, sub-payments, cheques and cheque statuses from a Room database with hand-written
 * SQL and maps each result row into a model object. Every method acquires a pooled RoomSQLiteQuery
 * and binds its placeholders in order, handing the last one to StringUtils.bindWithSignal, whose
 * CancellationSignal goes to CoroutinesRoom.execute. That runs a Callable outside a transaction as
 * a suspending call. The Callable walks the cursor by column index in SELECT order, rebuilds enums
 * from stored ordinals and turns date text into Joda DateTime values through
 * TypeConverters.toDateValue. It always closes the cursor and releases the query in a finally
 * block. The only shared state is the database and the converters instance, so calls need no
 * particular order.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import converter.TypeConverters;

import com.garvatia.aino.model.ChequeStateType;
import com.garvatia.aino.model.ChequeStatusListModel;
import com.garvatia.aino.model.DetailType;
import com.garvatia.aino.model.PaymentChequeDetailsModel;
import com.garvatia.aino.model.PaymentChequeListModel;
import com.garvatia.aino.model.PaymentDetailsModel;
import com.garvatia.aino.model.PaymentType;
import com.garvatia.aino.model.PaymentsModel;
import com.garvatia.aino.model.ReceivePaymentListModel;
import com.garvatia.aino.model.SourceType;
import com.garvatia.aino.model.SubPaymentListModel;
import com.garvatia.aino.model.SubPaymentType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;
import kotlin.coroutines.Continuation;
import org.joda.time.DateTime;
import kotlin.jvm.internal.Intrinsics;
import app.util.StringUtils;

/**
 * Implements PaymentRepository. Each method returns Object because it is the Java form of a Kotlin
 * suspend function: the returned value is either the finished result or the coroutine suspension
 * marker, and in the second case the result is delivered through the Continuation.
 */
public final class PaymentDao implements PaymentRepository {
    /**
     * Shared converters instance. The methods below only call getClass on it; date text is
     * converted through the static TypeConverters.toDateValue instead.
     */
    public final TypeConverters converters = new TypeConverters();
    /**
     * Database that every query runs against. It is passed to CoroutinesRoom.execute, which
     * schedules the read, and to DBUtil.query, which opens the cursor.
     */
    public final RoomDatabase database;

    /**
     * Only stores the database. No query runs until one of the methods below is called.
     */
    public PaymentDao(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Lists the status history rows of one payment cheque in ascending id order. Each row carries
     * the contact alias and the source name and type, looked up in the given financial year.
     * Placeholders 1 and 2 are the year filters of the contact and source subqueries, and
     * placeholder 3 is the cheque id.
     */
    @Override
    public Object listChequeStatuses(long paymentChequeId, long financialYearId, Continuation<? super List<ChequeStatusListModel>> continuation) {
        // Both joins are LEFT, so a status row with no matching contact or source in that year is
        // still returned, and ifnull turns the missing names into empty strings instead of null.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `document_id`, `received_cheque_id`, `payment_cheque_id`, `source_id`, ifnull(`source`.`name`, '') AS `source_name`,\n        ifnull(`source`.`type`, '') AS `source_type`,\n        `account_id`, `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`, \n        `description`, `state`, `reference`, `wage_price`, `date` FROM `tbl_cheque_status` `cheque_status`\n        LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `cheque_status`.`contact_id`\n        LEFT JOIN (SELECT `id`, `name`, `type` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `cheque_status`.`source_id`\n        WHERE `payment_cheque_id` = ?\n        ORDER BY `cheque_status`.`id`", 3);
        acquire.bindLong(1, financialYearId);
        acquire.bindLong(2, financialYearId);
        // The third placeholder is bound here together with creating the CancellationSignal, so
        // cancelling the calling coroutine can also stop the running query.
        final CancellationSignal bindSignal = StringUtils.bindWithSignal(acquire, 3, paymentChequeId);
        // The false argument runs the read outside a transaction. Whatever the Callable returns
        // becomes the result of the suspend call.
        return CoroutinesRoom.execute(this.database, false, bindSignal, new Callable<List<ChequeStatusListModel>>() {
            @Override
            public List<ChequeStatusListModel> call() throws Exception {
                // The false flag asks for no copied cursor, and null means no extra cancellation
                // signal is given at this level; the signal passed to execute already covers it.
                Cursor query = DBUtil.query(PaymentDao.this.database, acquire, false, null);
                try {
                    // Sizing the list to the row count avoids regrowth. An empty result gives an
                    // empty list, never null.
                    ArrayList<ChequeStatusListModel> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        Long documentId = query.isNull(0) ? null : Long.valueOf(query.getLong(0));
                        Long receivedChequeId = query.isNull(1) ? null : Long.valueOf(query.getLong(1));
                        Long chequeId = query.isNull(2) ? null : Long.valueOf(query.getLong(2));
                        Long sourceId = query.isNull(3) ? null : Long.valueOf(query.getLong(3));
                        String sourceName = query.isNull(4) ? null : query.getString(4);
                        // source_type is wrapped in ifnull(..., ''), so a row without a source
                        // yields an empty string, which SQLite reads as 0 through getInt. That
                        // maps to the first SourceType constant.
                        int sourceTypeOrdinal = query.getInt(5);
                        PaymentDao.this.converters.getClass();
                        // Enums are stored as ordinals and decoded by indexing values() directly.
                        // Reordering or inserting constants changes the meaning of every stored
                        // row, and a number outside 0..length-1 throws
                        // ArrayIndexOutOfBoundsException.
                        SourceType sourceType = SourceType.values()[sourceTypeOrdinal];
                        Long accountId = query.isNull(6) ? null : Long.valueOf(query.getLong(6));
                        Long contactId = query.isNull(7) ? null : Long.valueOf(query.getLong(7));
                        String contactName = query.isNull(8) ? null : query.getString(8);
                        String description = query.isNull(9) ? null : query.getString(9);
                        int stateOrdinal = query.getInt(10);
                        // The cheque state uses the same ordinal rule. The state column has no
                        // ifnull, and SQLite reads a null column as 0 through getInt.
                        ChequeStateType state = ChequeStateType.values()[stateOrdinal];
                        String reference = query.isNull(11) ? null : query.getString(11);
                        // wage_price is read as a primitive long, so a null value comes back as 0
                        // rather than null.
                        long wagePrice = query.getLong(12);
                        String dateText = query.isNull(13) ? null : query.getString(13);
                        // The date column holds text, and toDateValue turns it into the DateTime
                        // the model carries.
                        DateTime date = TypeConverters.toDateValue(dateText);
                        arrayList.add(new ChequeStatusListModel(documentId, receivedChequeId, chequeId, sourceId, sourceName, sourceType, accountId, contactId, contactName, description, state, reference, wagePrice, date));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Lists the payments of one type in one financial year as list rows, in id order. Each row has
     * its summed sub-payment amount, document number, account name and contact alias. Placeholders
     * 1 to 4 are the year filters of the four join subqueries, 5 is the payment type ordinal and 6
     * is the payment's own year.
     */
    @Override
    public Object listReceivePayments(PaymentType paymentType, long financialYearId, Continuation<? super List<ReceivePaymentListModel>> continuation) {
        // The sub_payment subquery groups tbl_sub_payments by payment_id, so each payment joins to
        // at most one sum. For example, sub-payments of 300 and 200 give price 500, and a payment
        // with none gives 0 through ifnull. '1' AS itemType is a constant, so every row carries
        // item type 1.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT '1' AS `itemType`, `payment`.`id`, `payment`.`number`, `document`.`number` AS `document_number`, `description`, `payment`.`date`, ifnull(`sub_payment`.`sum`, 0) AS `price`, \n        `invoice_id`, ifnull(`account`.`name`, '') AS `account_name`, ifnull(`contact`.`alias`, '') AS `contact_name`\n        FROM `tbl_payments` `payment`\n        LEFT JOIN (SELECT `id`, `name` FROM `tbl_accounts` WHERE `financial_year_id` = ?) `account` ON `account`.`id` = `payment`.`account_id`\n        LEFT JOIN (SELECT `id`, `number` FROM `tbl_documents` WHERE `financial_year_id` = ?) `document` ON `document`.`id` = `payment`.`document_id`\n        LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `payment`.`contact_id`\n        LEFT JOIN (SELECT `payment_id`, sum(`price`) AS `sum` FROM `tbl_sub_payments` WHERE `financial_year_id` = ? GROUP BY `payment_id`) `sub_payment` ON `sub_payment`.`payment_id` = `payment`.`id`\n        WHERE `payment`.`type` = ?\n        AND `payment`.`financial_year_id` = ?\n        ORDER BY `payment`.`id`\n    ", 6);
        acquire.bindLong(1, financialYearId);
        acquire.bindLong(2, financialYearId);
        acquire.bindLong(3, financialYearId);
        acquire.bindLong(4, financialYearId);
        this.converters.getClass();
        // A null paymentType fails this Kotlin null check with a NullPointerException before the
        // type is bound.
        Intrinsics.checkNotNullParameter(paymentType, "value");
        // The type is bound as its ordinal, matching how stored types are read back with
        // values()[ordinal].
        acquire.bindLong(5, paymentType.ordinal());
        // The sixth placeholder repeats financialYearId for the outer WHERE on the payment itself.
        final CancellationSignal bindSignal = StringUtils.bindWithSignal(acquire, 6, financialYearId);
        return CoroutinesRoom.execute(this.database, false, bindSignal, new Callable<List<ReceivePaymentListModel>>() {
            @Override
            public List<ReceivePaymentListModel> call() throws Exception {
                String description;
                String contactName;
                Cursor query = DBUtil.query(PaymentDao.this.database, acquire, false, null);
                try {
                    ArrayList<ReceivePaymentListModel> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // Reads the constant itemType column. The quoted '1' is text, which getInt
                        // converts to 1.
                        int itemType = query.getInt(0);
                        long id = query.getLong(1);
                        long number = query.getLong(2);
                        // document_number comes from a LEFT JOIN, so a payment without a document
                        // in that year reads as 0 here rather than null.
                        long documentNumber = query.getLong(3);
                        if (query.isNull(4)) {
                            description = null;
                        } else {
                            description = query.getString(4);
                        }
                        String dateText = (query.isNull(5) ? null : query.getString(5));
                        PaymentDao.this.converters.getClass();
                        DateTime date = TypeConverters.toDateValue(dateText);
                        // price is never null, because the SQL wraps the sum in ifnull.
                        long price = query.getLong(6);
                        // invoice_id is read as a primitive long, so a payment without an invoice
                        // becomes 0.
                        long invoiceId = query.getLong(7);
                        String accountName = query.isNull(8) ? null : query.getString(8);
                        if (!query.isNull(9)) {
                            contactName = query.getString(9);
                        } else {
                            contactName = null;
                        }
                        // The arguments follow the model's constructor order, not the column
                        // order: invoiceId and the names come before description and number. Both
                        // orders must be kept in step when the SELECT changes.
                        arrayList.add(new ReceivePaymentListModel(itemType, id, invoiceId, accountName, contactName, description, number, documentNumber, date, price));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the amount still open on one invoice: its total_price minus the sum of its
     * sub-payments in the given year. A non-zero paymentId leaves that payment's own sub-payments
     * out of the sum; a paymentId of 0 counts all of them.
     */
    @Override
    public Object countCheques(long invoiceId, long paymentId, long financialYearId, Continuation<? super Long> continuation) {
        // Example: total_price is 1000, with sub-payments of 300 from payment 5 and 200 from
        // payment 7. A paymentId of 7 gives 1000 - 300 = 700, and a paymentId of 0 gives 1000 -
        // 500 = 500. With no sub-payments at all, ifnull makes it 1000 - 0.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `total_price` - ifnull(`sub_payment`.`sum_payment`, 0) AS `remain` FROM `tbl_invoices` `invoice`\n                LEFT JOIN (SELECT `invoice_id`, sum(`price`) AS `sum_payment` FROM `tbl_sub_payments`\n                WHERE (? = 0 OR `payment_id` <> ?) AND `financial_year_id` = ?\n                GROUP BY `invoice_id`) `sub_payment` ON `sub_payment`.`invoice_id` = `invoice`.`id`\n                WHERE `invoice`.`id` = ?;", 4);
        // The same paymentId fills both slots of (? = 0 OR payment_id <> ?), so these two binds
        // must stay equal.
        acquire.bindLong(1, paymentId);
        acquire.bindLong(2, paymentId);
        acquire.bindLong(3, financialYearId);
        // The invoice id is the last placeholder, in the outer WHERE.
        final CancellationSignal bindSignal = StringUtils.bindWithSignal(acquire, 4, invoiceId);
        return CoroutinesRoom.execute(this.database, false, bindSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Long result;
                Cursor query = DBUtil.query(PaymentDao.this.database, acquire, false, null);
                try {
                    // No row means no invoice has that id, and the method then returns 0 rather
                    // than null.
                    if (query.moveToFirst()) {
                        result = Long.valueOf(query.getLong(0));
                    } else {
                        result = 0L;
                    }
                    return result;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Loads one payment by id with its type, summed sub-payment price, document number, account
     * name and contact. Returns null when no payment has that id. The join subqueries are limited
     * to financialYearId, but the payment itself is matched by id alone.
     */
    @Override
    public Object findPaymentDetails(long id, long financialYearId, Continuation<? super PaymentDetailsModel> continuation) {
        // invoice_number is the literal 0 in this SELECT, so the model always receives 0 for it.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `payment`.`type`, `payment`.`number`, `document`.`number` AS `document_number`, `description`, `payment`.`date`, ifnull(`sub_payment`.`sum`, 0) AS `price`, \n        `invoice_id`, 0 AS `invoice_number`, ifnull(`account`.`name`, '') AS `account_name`, `contact_id` , ifnull(`contact`.`alias`, '') AS `contact_name`\n        FROM `tbl_payments` `payment`\n        LEFT JOIN (SELECT `id`, `name` FROM `tbl_accounts` WHERE `financial_year_id` = ?) `account` ON `account`.`id` = `payment`.`account_id`\n        LEFT JOIN (SELECT `id`, `number` FROM `tbl_documents` WHERE `financial_year_id` = ?) `document` ON `document`.`id` = `payment`.`document_id`\n        LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `payment`.`contact_id`\n        LEFT JOIN (SELECT `payment_id`, sum(`price`) AS `sum` FROM `tbl_sub_payments` WHERE `financial_year_id` = ? GROUP BY `payment_id`) `sub_payment` ON `sub_payment`.`payment_id` = `payment`.`id`\n        WHERE `payment`.`id` = ?\n    ", 5);
        acquire.bindLong(1, financialYearId);
        acquire.bindLong(2, financialYearId);
        acquire.bindLong(3, financialYearId);
        acquire.bindLong(4, financialYearId);
        final CancellationSignal bindSignal = StringUtils.bindWithSignal(acquire, 5, id);
        return CoroutinesRoom.execute(this.database, false, bindSignal, new Callable<PaymentDetailsModel>() {
            @Override
            public PaymentDetailsModel call() throws Exception {
                String contactName;
                Cursor query = DBUtil.query(PaymentDao.this.database, acquire, false, null);
                try {
                    PaymentDetailsModel paymentDetailsModel = null;
                    if (query.moveToFirst()) {
                        int typeOrdinal = query.getInt(0);
                        PaymentDao.this.converters.getClass();
                        // The payment type is decoded from its stored ordinal under the same rule
                        // as the other enums.
                        PaymentType paymentType = PaymentType.values()[typeOrdinal];
                        long number = query.getLong(1);
                        long documentNumber = query.getLong(2);
                        String description = query.isNull(3) ? null : query.getString(3);
                        String dateText = (query.isNull(4) ? null : query.getString(4));
                        DateTime date = TypeConverters.toDateValue(dateText);
                        long price = query.getLong(5);
                        // invoice_id is read as a primitive, so null becomes 0. contact_id, just
                        // below, keeps null as a boxed null.
                        long invoiceId = query.getLong(6);
                        long invoiceNumber = query.getLong(7);
                        String accountName = query.isNull(8) ? null : query.getString(8);
                        Long contactId = query.isNull(9) ? null : Long.valueOf(query.getLong(9));
                        if (!query.isNull(10)) {
                            contactName = query.getString(10);
                        } else {
                            contactName = null;
                        }
                        paymentDetailsModel = new PaymentDetailsModel(paymentType, invoiceId, invoiceNumber, accountName, contactId, contactName, description, number, documentNumber, date, price);
                    }
                    // Stays null when moveToFirst finds no row.
                    return paymentDetailsModel;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the price column of every sub-payment of the given type and cheque state in the year
     * whose cheque_date is no later than the end of today, local time. The list holds one price
     * value per matching row, in no specified order.
     */
    @Override
    public Object listChequeIds(SubPaymentType subPaymentType, ChequeStateType chequeStateType, long financialYearId, Continuation<? super List<Long>> continuation) {
        // strftime cuts cheque_date down to 'YYYY-MM-DD HH:MM'. The right side is today's local
        // start of day plus 23 hours 59 minutes 59 seconds, which is 'YYYY-MM-DD 23:59:59'.
        // Because they compare as text, a cheque dated today at 23:59 gives '... 23:59', which
        // sorts before '... 23:59:59', so it is included. A date tomorrow is not. A cheque_date
        // that strftime cannot parse yields null and the row drops out.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `price` FROM `tbl_sub_payments` WHERE `type` = ? AND `cheque_status` = ?\n            AND strftime('%Y-%m-%d %H:%M', `cheque_date`) <= datetime(strftime('%Y-%m-%d %H:%M', 'now', 'localtime'), 'start of day', '+23 hour', '+59 minute', '+59 second')\n            AND `financial_year_id` = ?;\n    ", 3);
        this.converters.getClass();
        Intrinsics.checkNotNullParameter(subPaymentType, "value");
        // Both enums are bound by ordinal. A null for either fails its Kotlin null check before it
        // is bound.
        acquire.bindLong(1, subPaymentType.ordinal());
        Intrinsics.checkNotNullParameter(chequeStateType, "value");
        acquire.bindLong(2, chequeStateType.ordinal());
        final CancellationSignal bindSignal = StringUtils.bindWithSignal(acquire, 3, financialYearId);
        return CoroutinesRoom.execute(this.database, false, bindSignal, new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                Cursor query = DBUtil.query(PaymentDao.this.database, acquire, false, null);
                try {
                    ArrayList<Long> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // getLong on a null price gives 0, so the list never contains null
                        // entries.
                        arrayList.add(Long.valueOf(query.getLong(0)));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Lists the sub-payments of one payment, newest id first, with source, cheque bank, contact
     * and spent-cheque details joined in. Placeholders 1 to 4 are the year filters of the source,
     * cheque_source, contact and sub_receives subqueries, and placeholder 5 is the payment id.
     */
    @Override
    public Object listSubPayments(long id, long financialYearId, Continuation<? super List<SubPaymentListModel>> continuation) {
        // tbl_sources is joined twice: as source by source_id for the name, and as cheque_source
        // by cheque_bank_id for name, branch and image. The spend_cheque columns come from the
        // tbl_sub_receives row whose id equals spend_cheque_id. Its pay-to alias comes from a
        // correlated subquery on cheque_contact_id that has no year filter. The date column is the
        // literal null in this query.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `tbl_sub_payments`.`id`, `payment_id`, `price`, `source_id`, ifnull(`source`.`name`, '') AS `source_name`, `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`, \n                `reference`, `wage_price`, `cheque_bank_id`, ifnull(`cheque_source`.`name`, '') AS `cheque_bank_name`, ifnull(`cheque_source`.`branch`, '') AS `cheque_bank_branch`, \n                ifnull(`cheque_source`.`image`, '') AS `cheque_bank_image`, `cheque_pay_to`, `cheque_no`, `cheque_date`, `cheque_status`,\n                `spend_cheque_id`, ifnull(`sub_receives`.`spend_cheque_bank_name`, '') AS `spend_cheque_bank_name`, ifnull(`sub_receives`.`spend_cheque_bank_branch`, '') AS `spend_cheque_bank_branch`,\n                ifnull(`sub_receives`.`spend_cheque_bank_image`, '') AS `spend_cheque_bank_image`,\n                ifnull(`sub_receives`.`spend_cheque_pay_to`, '') AS `spend_cheque_pay_to`, ifnull(`sub_receives`.`spend_cheque_no`, '') AS `spend_cheque_no`,\n                ifnull(`sub_receives`.`spend_cheque_date`, '') AS `spend_cheque_date`, `type`, null as `date`\n                FROM `tbl_sub_payments`\n                LEFT JOIN (SELECT `id` ,`name` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `source_id`\n                LEFT JOIN (SELECT `id` ,`name`, `branch`, `image` FROM `tbl_sources` WHERE `financial_year_id` = ?) `cheque_source` ON `cheque_source`.`id` = `cheque_bank_id`\n                LEFT JOIN (SELECT `id` ,`alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `contact_id`\n                LEFT JOIN (SELECT `id` , `cheque_bank_name` AS `spend_cheque_bank_name`, `cheque_bank_branch` AS `spend_cheque_bank_branch`, `cheque_bank_image` AS `spend_cheque_bank_image`,\n                (SELECT `alias` FROM `tbl_contacts` WHERE `id` = `cheque_contact_id`) AS `spend_cheque_pay_to`, `cheque_no` AS `spend_cheque_no`, `cheque_date` AS `spend_cheque_date`\n                FROM `tbl_sub_receives` WHERE `financial_year_id` = ?) `sub_receives` ON `sub_receives`.`id` = `spend_cheque_id`\n                WHERE `tbl_sub_payments`.`payment_id` = ?\n                ORDER BY `tbl_sub_payments`.`id` DESC;\n        ", 5);
        acquire.bindLong(1, financialYearId);
        acquire.bindLong(2, financialYearId);
        acquire.bindLong(3, financialYearId);
        acquire.bindLong(4, financialYearId);
        final CancellationSignal bindSignal = StringUtils.bindWithSignal(acquire, 5, id);
        return CoroutinesRoom.execute(this.database, false, bindSignal, new Callable<List<SubPaymentListModel>>() {
            @Override
            public List<SubPaymentListModel> call() throws Exception {
                Cursor query = DBUtil.query(PaymentDao.this.database, acquire, false, null);
                try {
                    ArrayList<SubPaymentListModel> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        // Column indices follow the SELECT exactly. Columns 0 to 8 are the
                        // sub-payment with its source and contact, 9 to 16 the cheque, 17 to 23
                        // the spent cheque, 24 the type and 25 the date. listSubPaymentsOf reads
                        // the same layout.
                        Long subPaymentId = query.isNull(0) ? null : Long.valueOf(query.getLong(0));
                        Long rowPaymentId = query.isNull(1) ? null : Long.valueOf(query.getLong(1));
                        long price = query.getLong(2);
                        Long sourceId = query.isNull(3) ? null : Long.valueOf(query.getLong(3));
                        String sourceName = query.isNull(4) ? null : query.getString(4);
                        Long contactId = query.isNull(5) ? null : Long.valueOf(query.getLong(5));
                        String contactName = query.isNull(6) ? null : query.getString(6);
                        String reference = query.isNull(7) ? null : query.getString(7);
                        long wagePrice = query.getLong(8);
                        Long chequeBankId = query.isNull(9) ? null : Long.valueOf(query.getLong(9));
                        String chequeBankName = query.isNull(10) ? null : query.getString(10);
                        String chequeBankBranch = query.isNull(11) ? null : query.getString(11);
                        String chequeBankImage = query.isNull(12) ? null : query.getString(12);
                        String chequePayTo = query.isNull(13) ? null : query.getString(13);
                        String chequeNo = query.isNull(14) ? null : query.getString(14);
                        // cheque_date is passed to the model as raw text, while the date at index
                        // 25 goes through toDateValue.
                        String chequeDate = query.isNull(15) ? null : query.getString(15);
                        // cheque_status has no ifnull, so a null status reads as 0 and maps to the
                        // first ChequeStateType.
                        int chequeStatusOrdinal = query.getInt(16);
                        PaymentDao.this.converters.getClass();
                        ChequeStateType chequeStateType = ChequeStateType.values()[chequeStatusOrdinal];
                        Long spendChequeId = query.isNull(17) ? null : Long.valueOf(query.getLong(17));
                        String spendChequeBankName = query.isNull(18) ? null : query.getString(18);
                        String spendChequeBankBranch = query.isNull(19) ? null : query.getString(19);
                        String spendChequeBankImage = query.isNull(20) ? null : query.getString(20);
                        String spendChequePayTo = query.isNull(21) ? null : query.getString(21);
                        String spendChequeNo = query.isNull(22) ? null : query.getString(22);
                        String spendChequeDate = query.isNull(23) ? null : query.getString(23);
                        int typeOrdinal = query.getInt(24);
                        // The sub-payment type is decoded from its stored ordinal, matching how
                        // listChequeIds binds it.
                        SubPaymentType subPaymentType = SubPaymentType.values()[typeOrdinal];
                        // Index 25 is the literal null of this query, so toDateValue always
                        // receives null here.
                        String dateText = query.isNull(25) ? null : query.getString(25);
                        DateTime date = TypeConverters.toDateValue(dateText);
                        arrayList.add(new SubPaymentListModel(subPaymentId, rowPaymentId, price, sourceId, sourceName, contactId, contactName, reference, wagePrice, chequeBankId, chequeBankName, chequeBankBranch, chequeBankImage, chequePayTo, chequeNo, chequeDate, chequeStateType, spendChequeId, spendChequeBankName, spendChequeBankBranch, spendChequeBankImage, spendChequePayTo, spendChequeNo, spendChequeDate, subPaymentType, date));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Sums the price of every sub-payment linked to an invoice, across all financial years, since
     * no year filter is applied. ifnull turns the sum over no rows into 0.
     */
    @Override
    public Object countPayments(long invoiceId, Continuation<? super Long> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT ifnull(sum(`price`), 0) FROM `tbl_sub_payments` WHERE `invoice_id` = ?", 1);
        final CancellationSignal bindSignal = StringUtils.bindWithSignal(acquire, 1, invoiceId);
        return CoroutinesRoom.execute(this.database, false, bindSignal, new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                Long result;
                Cursor query = DBUtil.query(PaymentDao.this.database, acquire, false, null);
                try {
                    // An aggregate without GROUP BY returns exactly one row, so moveToFirst
                    // succeeds here and the value is the ifnull result. The 0 fallback gives the
                    // same answer.
                    if (query.moveToFirst()) {
                        result = Long.valueOf(query.getLong(0));
                    } else {
                        result = 0L;
                    }
                    return result;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns rows with the same shape as listSubPayments, but selects the sub-payments of one
     * invoice. Column 25 is the date of the parent payment, joined from tbl_payments, instead of a
     * literal null. Placeholders 1 to 5 are the year filters of the payment, source,
     * cheque_source, contact and sub_receives subqueries, and placeholder 6 is the invoice id.
     */
    @Override
    public Object listSubPaymentsOf(long invoiceId, long financialYearId, Continuation<? super List<SubPaymentListModel>> continuation) {
        // The payment join is LEFT and limited to the year, so a sub-payment whose parent payment
        // lies in another year still appears, with a null date.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `tbl_sub_payments`.`id`, `payment_id`, `price`, `source_id`, ifnull(`source`.`name`, '') AS `source_name`, `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`, \n                `reference`, `wage_price`, `cheque_bank_id`, ifnull(`cheque_source`.`name`, '') AS `cheque_bank_name`, ifnull(`cheque_source`.`branch`, '') AS `cheque_bank_branch`, \n                ifnull(`cheque_source`.`image`, '') AS `cheque_bank_image`, `cheque_pay_to`, `cheque_no`, `cheque_date`, `cheque_status`,\n                `spend_cheque_id`, ifnull(`sub_receives`.`spend_cheque_bank_name`, '') AS `spend_cheque_bank_name`, ifnull(`sub_receives`.`spend_cheque_bank_branch`, '') AS `spend_cheque_bank_branch`,\n                ifnull(`sub_receives`.`spend_cheque_bank_image`, '') AS `spend_cheque_bank_image`,\n                ifnull(`sub_receives`.`spend_cheque_pay_to`, '') AS `spend_cheque_pay_to`, ifnull(`sub_receives`.`spend_cheque_no`, '') AS `spend_cheque_no`,\n                ifnull(`sub_receives`.`spend_cheque_date`, '') AS `spend_cheque_date`, `type`, `payment`.`date`\n                FROM `tbl_sub_payments`\n                LEFT JOIN (SELECT `id` ,`date` FROM `tbl_payments` WHERE `financial_year_id` = ?) `payment` ON `payment`.`id` = `payment_id`\n                LEFT JOIN (SELECT `id` ,`name` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `source_id`\n                LEFT JOIN (SELECT `id` ,`name`, `branch`, `image` FROM `tbl_sources` WHERE `financial_year_id` = ?) `cheque_source` ON `cheque_source`.`id` = `cheque_bank_id`\n                LEFT JOIN (SELECT `id` ,`alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `contact_id`\n                LEFT JOIN (SELECT `id` , `cheque_bank_name` AS `spend_cheque_bank_name`, `cheque_bank_branch` AS `spend_cheque_bank_branch`, `cheque_bank_image` AS `spend_cheque_bank_image`,\n                (SELECT `alias` FROM `tbl_contacts` WHERE `id` = `cheque_contact_id`) AS `spend_cheque_pay_to`, `cheque_no` AS `spend_cheque_no`, `cheque_date` AS `spend_cheque_date`\n                FROM `tbl_sub_receives` WHERE `financial_year_id` = ?) `sub_receives` ON `sub_receives`.`id` = `spend_cheque_id`\n                WHERE `tbl_sub_payments`.`invoice_id` = ?\n                ORDER BY `tbl_sub_payments`.`id` DESC;\n        ", 6);
        acquire.bindLong(1, financialYearId);
        acquire.bindLong(2, financialYearId);
        acquire.bindLong(3, financialYearId);
        acquire.bindLong(4, financialYearId);
        acquire.bindLong(5, financialYearId);
        final CancellationSignal bindSignal = StringUtils.bindWithSignal(acquire, 6, invoiceId);
        return CoroutinesRoom.execute(this.database, false, bindSignal, new Callable<List<SubPaymentListModel>>() {
            @Override
            public List<SubPaymentListModel> call() throws Exception {
                Cursor query = DBUtil.query(PaymentDao.this.database, acquire, false, null);
                try {
                    ArrayList<SubPaymentListModel> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        Long subPaymentId = query.isNull(0) ? null : Long.valueOf(query.getLong(0));
                        Long rowPaymentId = query.isNull(1) ? null : Long.valueOf(query.getLong(1));
                        long price = query.getLong(2);
                        Long sourceId = query.isNull(3) ? null : Long.valueOf(query.getLong(3));
                        String sourceName = query.isNull(4) ? null : query.getString(4);
                        Long contactId = query.isNull(5) ? null : Long.valueOf(query.getLong(5));
                        String contactName = query.isNull(6) ? null : query.getString(6);
                        String reference = query.isNull(7) ? null : query.getString(7);
                        long wagePrice = query.getLong(8);
                        Long chequeBankId = query.isNull(9) ? null : Long.valueOf(query.getLong(9));
                        String chequeBankName = query.isNull(10) ? null : query.getString(10);
                        String chequeBankBranch = query.isNull(11) ? null : query.getString(11);
                        String chequeBankImage = query.isNull(12) ? null : query.getString(12);
                        String chequePayTo = query.isNull(13) ? null : query.getString(13);
                        String chequeNo = query.isNull(14) ? null : query.getString(14);
                        String chequeDate = query.isNull(15) ? null : query.getString(15);
                        int chequeStatusOrdinal = query.getInt(16);
                        PaymentDao.this.converters.getClass();
                        ChequeStateType chequeStateType = ChequeStateType.values()[chequeStatusOrdinal];
                        Long spendChequeId = query.isNull(17) ? null : Long.valueOf(query.getLong(17));
                        String spendChequeBankName = query.isNull(18) ? null : query.getString(18);
                        String spendChequeBankBranch = query.isNull(19) ? null : query.getString(19);
                        String spendChequeBankImage = query.isNull(20) ? null : query.getString(20);
                        String spendChequePayTo = query.isNull(21) ? null : query.getString(21);
                        String spendChequeNo = query.isNull(22) ? null : query.getString(22);
                        String spendChequeDate = query.isNull(23) ? null : query.getString(23);
                        int typeOrdinal = query.getInt(24);
                        SubPaymentType subPaymentType = SubPaymentType.values()[typeOrdinal];
                        // dateText holds the parent payment's date text when the payment join
                        // matched, and null otherwise.
                        String dateText = query.isNull(25) ? null : query.getString(25);
                        DateTime date = TypeConverters.toDateValue(dateText);
                        arrayList.add(new SubPaymentListModel(subPaymentId, rowPaymentId, price, sourceId, sourceName, contactId, contactName, reference, wagePrice, chequeBankId, chequeBankName, chequeBankBranch, chequeBankImage, chequePayTo, chequeNo, chequeDate, chequeStateType, spendChequeId, spendChequeBankName, spendChequeBankBranch, spendChequeBankImage, spendChequePayTo, spendChequeNo, spendChequeDate, subPaymentType, date));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the stored type of one payment by id, in any financial year, or null when no payment
     * has that id.
     */
    @Override
    public Object findPaymentType(long id, Continuation<? super PaymentType> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `type` FROM `tbl_payments` WHERE `id` = ?", 1);
        final CancellationSignal bindSignal = StringUtils.bindWithSignal(acquire, 1, id);
        return CoroutinesRoom.execute(this.database, false, bindSignal, new Callable<PaymentType>() {
            @Override
            public PaymentType call() throws Exception {
                PaymentType paymentType;
                Cursor query = DBUtil.query(PaymentDao.this.database, acquire, false, null);
                try {
                    if (query.moveToFirst()) {
                        int typeOrdinal = query.getInt(0);
                        PaymentDao.this.converters.getClass();
                        // The ordinal is decoded as elsewhere; a value outside the enum's range
                        // throws.
                        paymentType = PaymentType.values()[typeOrdinal];
                    } else {
                        paymentType = null;
                    }
                    return paymentType;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Lists every sub-payment of type 4 in a year as a cheque row, in id order. Each row has its
     * bank source, the parent payment's date and a change date. Placeholders 1 to 3 filter the
     * payment, source and passed subqueries, and placeholder 4 filters the sub-payments
     * themselves.
     */
    @Override
    public Object listPaymentCheques(long financialYearId, Continuation<? super List<PaymentChequeListModel>> continuation) {
        // change_date is filled only when cheque_status is 1. It takes the date of the
        // tbl_cheque_status row with state 1 that points to this cheque; for any other status it
        // is null even if such a row exists. The source columns have no ifnull here, so a cheque
        // with no bank source in the year gets a null name and image.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT '1' AS `itemType`, `sub_payments`.`id`, `cheque_pay_to`, `cheque_no`, `source`.`accounting_code` AS `cheque_bank_accounting_code`, \n            `source`.`name` AS `cheque_bank_name`, `source`.`image` AS `cheque_bank_image`, `cheque_date`, `cheque_status`, `cheque_first_state`,\n            `price`, `payment`.`date`,\n            CASE `cheque_status` WHEN 1 THEN `passed`.`date` ELSE null END AS `change_date`\n            FROM `tbl_sub_payments` `sub_payments`\n            LEFT JOIN (SELECT `id`, `date` FROM `tbl_payments` WHERE `financial_year_id` = ?) `payment` ON `payment`.`id` = `sub_payments`.`payment_id`\n            LEFT JOIN (SELECT `id` , `accounting_code`,`name`, `image` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `sub_payments`.`cheque_bank_id`\n            LEFT JOIN (SELECT `payment_cheque_id`, `date`\n            FROM `tbl_cheque_status` WHERE `state` = 1 AND `financial_year_id` = ?) `passed` ON `passed`.`payment_cheque_id` = `sub_payments`.`id`\n            WHERE `type` = 4\n            AND `sub_payments`.`financial_year_id` = ?\n            ORDER BY `sub_payments`.`id`", 4);
        acquire.bindLong(1, financialYearId);
        acquire.bindLong(2, financialYearId);
        acquire.bindLong(3, financialYearId);
        final CancellationSignal bindSignal = StringUtils.bindWithSignal(acquire, 4, financialYearId);
        return CoroutinesRoom.execute(this.database, false, bindSignal, new Callable<List<PaymentChequeListModel>>() {
            @Override
            public List<PaymentChequeListModel> call() throws Exception {
                Integer firstState;
                String payTo;
                String chequeNo;
                String bankName;
                String bankImage;
                String chequeDateText;
                String paymentDateText;
                String changeDateText;
                Cursor query = DBUtil.query(PaymentDao.this.database, acquire, false, null);
                try {
                    ArrayList<PaymentChequeListModel> arrayList = new ArrayList<>(query.getCount());
                    while (query.moveToNext()) {
                        int itemType = query.getInt(0);
                        long id = query.getLong(1);
                        if (query.isNull(2)) {
                            payTo = null;
                        } else {
                            payTo = query.getString(2);
                        }
                        if (query.isNull(3)) {
                            chequeNo = null;
                        } else {
                            chequeNo = query.getString(3);
                        }
                        // accounting_code is read as a primitive, so a missing source yields 0.
                        long accountingCode = query.getLong(4);
                        if (query.isNull(5)) {
                            bankName = null;
                        } else {
                            bankName = query.getString(5);
                        }
                        if (query.isNull(6)) {
                            bankImage = null;
                        } else {
                            bankImage = query.getString(6);
                        }
                        if (query.isNull(7)) {
                            chequeDateText = null;
                        } else {
                            chequeDateText = query.getString(7);
                        }
                        PaymentDao.this.converters.getClass();
                        DateTime chequeDate = TypeConverters.toDateValue(chequeDateText);
                        // The current status is decoded to a ChequeStateType. cheque_first_state,
                        // at index 9, is passed to the model as a raw Integer and is null when
                        // unset.
                        ChequeStateType chequeStateType = ChequeStateType.values()[query.getInt(8)];
                        if (query.isNull(9)) {
                            firstState = null;
                        } else {
                            firstState = Integer.valueOf(query.getInt(9));
                        }
                        long price = query.getLong(10);
                        if (query.isNull(11)) {
                            paymentDateText = null;
                        } else {
                            paymentDateText = query.getString(11);
                        }
                        // The payment date comes from the LEFT JOIN, so it is null text when the
                        // parent payment is outside the year.
                        DateTime paymentDate = TypeConverters.toDateValue(paymentDateText);
                        if (query.isNull(12)) {
                            changeDateText = null;
                        } else {
                            changeDateText = query.getString(12);
                        }
                        DateTime changeDate = TypeConverters.toDateValue(changeDateText);
                        arrayList.add(new PaymentChequeListModel(itemType, id, payTo, chequeNo, accountingCode, bankName, bankImage, chequeDate, chequeStateType, firstState, price, paymentDate, changeDate));
                    }
                    return arrayList;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Loads one cheque by sub-payment id with its bank source, including the branch, its status
     * and first state, and the parent payment id and date. Returns null when no sub-payment has
     * that id.
     */
    @Override
    public Object findPaymentCheque(long id, long financialYearId, Continuation<? super PaymentChequeDetailsModel> continuation) {
        // Neither join uses ifnull, so a missing source or payment yields nulls. payment_id is
        // taken from the joined payment, not from the sub-payment, so it is null when the parent
        // payment is outside financialYearId.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `cheque_pay_to`, `cheque_no`, `source`.`accounting_code` AS `cheque_bank_accounting_code`, `cheque_bank_id`,`source`.`name` AS `cheque_bank_name`, \n            `source`.`image` AS `cheque_bank_image`, `source`.`branch` AS `cheque_bank_branch`, `cheque_date`, `cheque_status`, `cheque_first_state`, `price`, \n            `payment`.`id` AS `payment_id`, `payment`.`date` FROM `tbl_sub_payments` `sub_payments`\n            LEFT JOIN (SELECT `id` , `accounting_code`,`name`, `branch`, `image` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `sub_payments`.`cheque_bank_id`\n            LEFT JOIN (SELECT `id`, `date` FROM `tbl_payments` WHERE `financial_year_id` = ?) `payment` ON `payment`.`id` = `sub_payments`.`payment_id`\n            WHERE `sub_payments`.`id` = ?\n    ", 3);
        acquire.bindLong(1, financialYearId);
        acquire.bindLong(2, financialYearId);
        final CancellationSignal bindSignal = StringUtils.bindWithSignal(acquire, 3, id);
        return CoroutinesRoom.execute(this.database, false, bindSignal, new Callable<PaymentChequeDetailsModel>() {
            @Override
            public PaymentChequeDetailsModel call() throws Exception {
                String payTo;
                String chequeNo;
                Integer firstStateOrdinal;
                String bankName;
                String bankImage;
                Cursor query = DBUtil.query(PaymentDao.this.database, acquire, false, null);
                try {
                    PaymentChequeDetailsModel paymentChequeDetailsModel = null;
                    if (query.moveToFirst()) {
                        String chequeDateText = null;
                        if (query.isNull(0)) {
                            payTo = null;
                        } else {
                            payTo = query.getString(0);
                        }
                        if (query.isNull(1)) {
                            chequeNo = null;
                        } else {
                            chequeNo = query.getString(1);
                        }
                        // A missing source makes accounting_code null, which reads as 0 through
                        // getLong.
                        long accountingCode = query.getLong(2);
                        Long chequeBankId = query.isNull(3) ? null : Long.valueOf(query.getLong(3));
                        if (query.isNull(4)) {
                            bankName = null;
                        } else {
                            bankName = query.getString(4);
                        }
                        if (query.isNull(5)) {
                            bankImage = null;
                        } else {
                            bankImage = query.getString(5);
                        }
                        String bankBranch = query.isNull(6) ? null : query.getString(6);
                        if (!query.isNull(7)) {
                            chequeDateText = query.getString(7);
                        }
                        PaymentDao.this.converters.getClass();
                        DateTime chequeDate = TypeConverters.toDateValue(chequeDateText);
                        ChequeStateType chequeStatus = ChequeStateType.values()[query.getInt(8)];
                        if (query.isNull(9)) {
                            firstStateOrdinal = null;
                        } else {
                            firstStateOrdinal = Integer.valueOf(query.getInt(9));
                        }
                        // Unlike listPaymentCheques, the first state is converted to a
                        // ChequeStateType here. A null column stays null, and a non-null value
                        // must be a valid ordinal.
                        ChequeStateType firstState = firstStateOrdinal == null ? null : ChequeStateType.values()[firstStateOrdinal.intValue()];
                        long price = query.getLong(10);
                        // The payment id stays boxed, so a failed payment join shows up as null
                        // rather than 0.
                        Long paymentId = query.isNull(11) ? null : Long.valueOf(query.getLong(11));
                        DateTime paymentDate = TypeConverters.toDateValue(query.isNull(12) ? null : query.getString(12));
                        paymentChequeDetailsModel = new PaymentChequeDetailsModel(chequeBankId, payTo, chequeNo, accountingCode, bankName, bankImage, bankBranch, chequeDate, chequeStatus, firstState, price, paymentId, paymentDate);
                    }
                    return paymentChequeDetailsModel;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    /**
     * Loads one payment by id: invoice, account with its detail type, contact, number, type,
     * description and date. Returns null when no row matches. Only the account and contact lookups
     * are limited to financialYearId.
     */
    @Override
    public Object findPayment(long id, long financialYearId, Continuation<? super PaymentsModel> continuation) {
        // number, type, description and date are unqualified. They resolve to tbl_payments because
        // the account and contact subqueries expose only id, name, detail_type and alias.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `invoice_id`, `account_id`, `account`.`name` AS `account_name`, `account`.`detail_type`, `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`,\n            number, type, description, date\n            FROM `tbl_payments`\n            LEFT JOIN (SELECT `id` ,`name`, `detail_type` FROM `tbl_accounts` WHERE `financial_year_id` = ?) `account` ON `account`.`id` = `account_id`\n            LEFT JOIN (SELECT `id` ,`alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `contact_id`\n            WHERE `tbl_payments`.`id` = ?", 3);
        acquire.bindLong(1, financialYearId);
        acquire.bindLong(2, financialYearId);
        final CancellationSignal bindSignal = StringUtils.bindWithSignal(acquire, 3, id);
        return CoroutinesRoom.execute(this.database, false, bindSignal, new Callable<PaymentsModel>() {
            @Override
            public PaymentsModel call() throws Exception {
                String accountName;
                String contactName;
                String description;
                Cursor query = DBUtil.query(PaymentDao.this.database, acquire, false, null);
                try {
                    // dateText starts as null and is set only when the date column is non-null.
                    String dateText = null;
                    PaymentsModel paymentsModel = null;
                    if (query.moveToFirst()) {
                        Long invoiceId = query.isNull(0) ? null : Long.valueOf(query.getLong(0));
                        Long accountId = query.isNull(1) ? null : Long.valueOf(query.getLong(1));
                        if (query.isNull(2)) {
                            accountName = null;
                        } else {
                            accountName = query.getString(2);
                        }
                        PaymentDao.this.converters.getClass();
                        // detail_type comes from the LEFT JOIN, so a payment with no account in
                        // that year reads a null here. That becomes 0, which is the first
                        // DetailType constant.
                        DetailType detailType = DetailType.values()[query.getInt(3)];
                        Long contactId = query.isNull(4) ? null : Long.valueOf(query.getLong(4));
                        if (query.isNull(5)) {
                            contactName = null;
                        } else {
                            contactName = query.getString(5);
                        }
                        long number = query.getLong(6);
                        // The payment type is decoded from its ordinal at column 7.
                        PaymentType paymentType = PaymentType.values()[query.getInt(7)];
                        if (query.isNull(8)) {
                            description = null;
                        } else {
                            description = query.getString(8);
                        }
                        if (!query.isNull(9)) {
                            dateText = query.getString(9);
                        }
                        DateTime date = TypeConverters.toDateValue(dateText);
                        paymentsModel = new PaymentsModel(invoiceId, accountId, accountName, detailType, contactId, contactName, number, paymentType, description, date);
                    }
                    // Stays null when no payment row matched the id.
                    return paymentsModel;
                } finally {
                    query.close();
                    acquire.release();
                }
            }
        }, continuation);
    }
}
