/*
 * Reads payment sources, their balances and their transactions from a Room database, scoped to one
 * financial year. Each method acquires a pooled RoomSQLiteQuery and binds its arguments by
 * position. Only findSourceType runs on the calling thread; every other method passes a Callable
 * to CoroutinesRoom.execute and returns its result through the Continuation. Each Callable maps
 * cursor rows to model objects, then closes the cursor and releases the query in a finally block.
 * Source types are stored as enum ordinals, and the SQL maps types 0, 1 and 2 to account types 89,
 * 88 and 87. Balances are computed as the sum of debtor minus the sum of creditor.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.garvatia.aino.model.SourceFirstModel;
import com.garvatia.aino.model.SourceListModel;
import com.garvatia.aino.model.SourceTransactionListModel;
import com.garvatia.aino.model.SourceType;
import com.garvatia.aino.model.TabTransactionListModel;

import androidx.room.util.CursorUtil;
import app.data.contact.SourceRecord;
import app.util.StringUtils;
import converter.TypeConverters;
import androidx.room.util.DBUtil;
import org.joda.time.DateTime;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.CoroutinesRoom;
import kotlin.coroutines.Continuation;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public final class SourceDaoImpl implements SourceRepository {
    /**
     * Every query in this DAO runs against this database, both the direct query and the ones run
     * through CoroutinesRoom.
     */
    public final RoomDatabase database;
    public final TypeConverters converters = new TypeConverters();

    public SourceDaoImpl(RoomDatabase databaseHolder) {
        this.database = databaseHolder;
    }

    @Override
    public Object findSourceDetails(long sourceId, long financialYearId, String date, Continuation continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("\n                SELECT `source`.*, `transaction`.`inventory` FROM `tbl_sources` `source` \n                LEFT JOIN (SELECT `source_id`, `account_id`, (ifnull(sum(`debtor`), 0) - ifnull(sum(`creditor`), 0)) AS `inventory`, \n                (SELECT `type` FROM `tbl_sources` WHERE `id` = `source_id`) AS `source_type`\n                FROM `tbl_transactions` WHERE `is_draft` = 0\n                AND strftime('%Y-%m-%d %H:%M', `date`) <= strftime('%Y-%m-%d %H:%M', ?)\n                AND `account_id` = CASE \n                WHEN `source_type` = 0 THEN (\n                    SELECT `id` FROM `tbl_accounts` WHERE `account_type` = 89 AND `financial_year_id` = ?\n                ) WHEN `source_type` = 1 THEN (\n                    SELECT `id` FROM `tbl_accounts` WHERE `account_type` = 88 AND `financial_year_id` = ?\n                )  WHEN `source_type` = 2 THEN (\n                    SELECT `id` FROM `tbl_accounts` WHERE `account_type` = 87 AND `financial_year_id` = ?\n                ) END\n                AND `financial_year_id` = ?\n                GROUP BY `source_id`) `transaction`\n                ON `transaction`.`source_id` = ?\n                WHERE `source`.`id` = ?;\n            ", 7);
        // Both sides of the comparison are cut to minute precision with strftime, so a transaction
        // at 10:30:59 counts when the given date is 10:30. A null date makes the comparison NULL,
        // so no transaction is summed.
        if (date == null) {
            acquire.bindNull(1);
        } else {
            acquire.bindString(1, date);
        }
        // Parameters 2 to 5 all carry the same year: one for each of the three account lookups in
        // the CASE, plus the transaction year filter.
        acquire.bindLong(2, financialYearId);
        acquire.bindLong(3, financialYearId);
        acquire.bindLong(4, financialYearId);
        acquire.bindLong(5, financialYearId);
        // Parameter 6 is the join key that picks this source's group out of the grouped subquery;
        // parameter 7 is the outer WHERE on the source id.
        acquire.bindLong(6, sourceId);
        // binds the last argument and creates the cancellation signal for the query
        final CancellationSignal cancellationSignal = StringUtils.bindAndSignal(acquire, 7, sourceId);
        // The callable takes the DAO and the bound query, so it reads through the same database
        // and owns the query from here on.
        SourceDetailsCallable callable = new SourceDetailsCallable(this, acquire);
        // The false flag runs the read outside a transaction. The signal lets the running SQLite
        // query be cancelled along with the coroutine.
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, callable, continuation);
    }

    @Override
    public Object listSources(boolean onlyFirst, String search, SourceType sourceType, int accountType, long financialYearId, Continuation<? super List<SourceListModel>> continuation) {
        // Sources without matching transactions still appear because of the LEFT JOIN; their
        // inventory column is null.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("\n                SELECT `source`.`id`,\n                       `source`.`accounting_code`,\n                       `source`.`name`,\n                       `source`.`type`,\n                       `source`.`image`,\n                       `source`.`card_no`,\n                       `source`.`is_pinned`,\n                       `source`.`is_hidden`,\n                       `transaction`.`inventory`\n                FROM `tbl_sources` `source`\n                        LEFT JOIN (SELECT `source_id`, (ifnull(sum(`debtor`), 0) - ifnull(sum(`creditor`), 0)) `inventory`\n                        FROM `tbl_transactions`\n                        WHERE `account_id` = (SELECT `id` FROM `tbl_accounts` WHERE `account_type` = ? AND `financial_year_id` = ?)\n                        AND (? = 0 OR `is_first` = 1)\n                        AND `is_draft` = 0\n                        AND `financial_year_id` = ?\n                        GROUP BY `source_id`\n                ) `transaction` ON `transaction`.`source_id` = `source`.`id`\n                \n                WHERE `source`.`type` = ?\n                AND `financial_year_id` = ?\n                AND (? = '%%' OR `source`.`name` LIKE ?) ORDER BY `source`.`id` DESC;\n            ", 8);
        acquire.bindLong(1, accountType);
        acquire.bindLong(2, financialYearId);
        // The SQL condition (? = 0 OR is_first = 1) lets the flag switch the is_first filter off
        // with 0 and on with 1.
        acquire.bindLong(3, onlyFirst ? 1L : 0L);
        acquire.bindLong(4, financialYearId);
        // The type is matched by ordinal, the same encoding that SourceType.values() decodes when
        // the rows are read.
        acquire.bindLong(5, sourceType.ordinal());
        acquire.bindLong(6, financialYearId);
        // The same search string fills both slots. If it equals "%%", the first slot skips the
        // name filter; otherwise the second slot is used as a LIKE pattern. The caller therefore
        // supplies the wildcards, for example "%ab%".
        if (search == null) {
            acquire.bindNull(7);
        } else {
            acquire.bindString(7, search);
        }
        if (search == null) {
            acquire.bindNull(8);
        } else {
            acquire.bindString(8, search);
        }
        // All eight arguments are already bound here, so a plain signal is created instead of
        // going through the bind helper.
        final CancellationSignal cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, (Callable) new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                Cursor cursor = DBUtil.query(SourceDaoImpl.this.database, acquire, false, null);
                ArrayList<SourceListModel> list;
                try {
                    // The list is sized from the row count up front so it does not grow while rows
                    // are added.
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        long id = cursor.getLong(0);
                        long accountingCode = cursor.getLong(1);
                        String name = cursor.isNull(2) ? null : cursor.getString(2);
                        // The stored integer is used as an index into values(); an out-of-range
                        // value throws ArrayIndexOutOfBoundsException.
                        SourceType type = SourceType.values()[cursor.getInt(3)];
                        String image = cursor.isNull(4) ? null : cursor.getString(4);
                        String cardNo = cursor.isNull(5) ? null : cursor.getString(5);
                        boolean isPinned = cursor.getInt(6) != 0;
                        boolean isHidden = cursor.getInt(7) != 0;
                        long inventory = cursor.getLong(8);
                        list.add(new SourceListModel(id, accountingCode, name, type, image, cardNo, isPinned, isHidden, inventory));
                    }
                } finally {
                    // The cursor is closed first, then the query is released back to Room's pool.
                    // After this point the acquired query must not be bound or reused.
                    cursor.close();
                    acquire.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public Object listTabTransactions(long financialYearId, Continuation<? super List<TabTransactionListModel>> continuation) {
        // Each row's price is its own debtor minus creditor, with nulls treated as 0: debtor 500
        // and creditor null gives 500. The unqualified financial_year_id in the outer WHERE refers
        // to the transaction table, because the two derived tables expose only id, description,
        // name and image.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("\n            SELECT `document`.`description` AS `description`, `date`, ifnull(`debtor`, 0) - ifnull(`creditor`, 0) AS `price`, `source`.`name` AS `source_name`,\n            `source`.`image` AS `source_image`FROM `tbl_transactions` `transaction`\n            LEFT JOIN (SELECT `id`, `description` FROM `tbl_documents` WHERE `financial_year_id` = ?) `document` ON `document`.`id` = `transaction`.`document_id`\n            LEFT JOIN (SELECT `id`, `name`, `image` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `transaction`.`source_id`\n            WHERE `transaction`.`account_id` IN (SELECT `id` FROM `tbl_accounts` WHERE `account_type` IN (89, 88, 87) AND `financial_year_id` = ?)\n            AND `transaction`.`is_draft` = 0\n            AND `financial_year_id` = ?\n            ORDER BY `transaction`.`date`\n    ", 4);
        acquire.bindLong(1, financialYearId);
        acquire.bindLong(2, financialYearId);
        acquire.bindLong(3, financialYearId);
        // Parameters 1 to 3 filter the documents, sources and accounts by year; the helper binds
        // the fourth, the transaction year, and creates the signal.
        final CancellationSignal cancellationSignal = StringUtils.bindAndSignal(acquire, 4, financialYearId);
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, (Callable) new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                Cursor cursor = DBUtil.query(SourceDaoImpl.this.database, acquire, false, null);
                ArrayList<TabTransactionListModel> list;
                try {
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The description, name and image can be null even when stored values
                        // exist, because the document and source joins are LEFT JOINs restricted
                        // to the same year.
                        String description = cursor.isNull(0) ? null : cursor.getString(0);
                        String dateText = cursor.isNull(1) ? null : cursor.getString(1);
                        // The date is kept as text in the database and turned into a DateTime
                        // here, row by row.
                        DateTime date = TypeConverters.toDateValue(dateText);
                        long price = cursor.getLong(2);
                        String sourceName = cursor.isNull(3) ? null : cursor.getString(3);
                        String sourceImage = cursor.isNull(4) ? null : cursor.getString(4);
                        list.add(new TabTransactionListModel(description, date, price, sourceName, sourceImage));
                    }
                } finally {
                    cursor.close();
                    acquire.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public SourceType findSourceType(long sourceId) {
        RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `type` FROM `tbl_sources` WHERE `id` = ?;", 1);
        acquire.bindLong(1, sourceId);
        // Room checks that this blocking call is not being made inside a suspending transaction.
        this.database.assertNotSuspendingTransaction();
        Cursor cursor = DBUtil.query(this.database, acquire, false, null);
        SourceType sourceType;
        try {
            if (cursor.moveToFirst()) {
                sourceType = SourceType.values()[cursor.getInt(0)];
            } else {
                sourceType = null;
            }
        } finally {
            cursor.close();
            acquire.release();
        }
        return sourceType;
    }

    @Override
    public Object findSourceFirst(long sourceId, long financialYearId, Continuation<? super SourceFirstModel> continuation) {
        // As an aggregate without GROUP BY, the query returns one row even when nothing matches.
        // In that case inventory is 0, because ifnull turns the null sum into 0, and source_type
        // is -1, because the source type is null.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT (ifnull(sum(`debtor`), 0) - ifnull(sum(`creditor`), 0)) AS `inventory`, ifnull(`source`.`type`, -1) AS `source_type`\n                FROM `tbl_transactions` `transaction`\n                LEFT JOIN (SELECT `id`, `type` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `transaction`.`source_id`\n                WHERE `is_first` = 1\n                AND `account_id` = CASE \n                WHEN `source_type` = 0 THEN (\n                    SELECT `id` FROM `tbl_accounts` WHERE `account_type` = 89 AND `financial_year_id` = ?\n                ) WHEN `source_type` = 1 THEN (\n                    SELECT `id` FROM `tbl_accounts` WHERE `account_type` = 88 AND `financial_year_id` = ?\n                )  WHEN `source_type` = 2 THEN (\n                    SELECT `id` FROM `tbl_accounts` WHERE `account_type` = 87 AND `financial_year_id` = ?\n                ) END\n                AND `transaction`.`source_id` = ?;\n             ", 5);
        // Parameter 1 limits the source join to the year; parameters 2 to 4 pick the year's
        // account for each source type; parameter 5 is the source id.
        acquire.bindLong(1, financialYearId);
        acquire.bindLong(2, financialYearId);
        acquire.bindLong(3, financialYearId);
        acquire.bindLong(4, financialYearId);
        final CancellationSignal cancellationSignal = StringUtils.bindAndSignal(acquire, 5, sourceId);
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, (Callable) new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                Cursor cursor = DBUtil.query(SourceDaoImpl.this.database, acquire, false, null);
                SourceFirstModel model;
                try {
                    if (cursor.moveToFirst()) {
                        long inventory = cursor.getLong(0);
                        int sourceType = cursor.getInt(1);
                        // The type is passed on as a raw int rather than a SourceType, so the -1
                        // returned when nothing matches can reach the model.
                        model = new SourceFirstModel(inventory, sourceType);
                    } else {
                        model = null;
                    }
                } finally {
                    cursor.close();
                    acquire.release();
                }
                return model;
            }
        }, continuation);
    }

    @Override
    public Object loadSourceType(long sourceId, Continuation<? super SourceType> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `type` FROM `tbl_sources` WHERE `id` = ?;", 1);
        final CancellationSignal cancellationSignal = StringUtils.bindAndSignal(acquire, 1, sourceId);
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, (Callable) new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                Cursor cursor = DBUtil.query(SourceDaoImpl.this.database, acquire, false, null);
                SourceType sourceType;
                try {
                    if (cursor.moveToFirst()) {
                        sourceType = SourceType.values()[cursor.getInt(0)];
                    } else {
                        sourceType = null;
                    }
                } finally {
                    cursor.close();
                    acquire.release();
                }
                return sourceType;
            }
        }, continuation);
    }

    @Override
    public Object findSourceTitle(long sourceId, Continuation<? super String> continuation) {
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT `name` FROM `tbl_sources` WHERE `id` = ?;", 1);
        final CancellationSignal cancellationSignal = StringUtils.bindAndSignal(acquire, 1, sourceId);
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, (Callable) new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                Cursor cursor = DBUtil.query(SourceDaoImpl.this.database, acquire, false, null);
                try {
                    // The finally block still runs after the return, so the cursor and query are
                    // released whichever branch is taken.
                    return cursor.moveToFirst() && !cursor.isNull(0) ? cursor.getString(0) : null;
                } finally {
                    cursor.close();
                    acquire.release();
                }
            }
        }, continuation);
    }

    @Override
    public Object listSourceTransactions(long sourceId, long financialYearId, Continuation<? super List<SourceTransactionListModel>> continuation) {
        // A transaction whose source is missing from the year's sources leaves source.type null.
        // The CASE then yields NULL and the row is dropped, so every returned row has a
        // source_type of 0, 1 or 2.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("\n            SELECT `document`.`id` AS `document_id`, `document`.`number` AS `document_number`,`document`.`description` AS `document_description`,\n            `date`, ifnull(`debtor`, 0) - ifnull(`creditor`, 0) AS `price`, `source`.`type` AS `source_type` FROM `tbl_transactions` `transaction`\n            LEFT JOIN (SELECT `id`, `number`, `description` FROM `tbl_documents` WHERE `financial_year_id` = ?) `document` ON `document`.`id` = `transaction`.`document_id`\n            LEFT JOIN (SELECT `id`, `type` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `transaction`.`source_id`\n            WHERE `transaction`.`account_id` = CASE \n                WHEN `source`.`type` = 0 THEN (\n                    SELECT `id` FROM `tbl_accounts` WHERE `account_type` = 89 AND `financial_year_id` = ?\n                ) WHEN `source`.`type` = 1 THEN (\n                    SELECT `id` FROM `tbl_accounts` WHERE `account_type` = 88 AND `financial_year_id` = ?\n                )  WHEN `source`.`type` = 2 THEN (\n                    SELECT `id` FROM `tbl_accounts` WHERE `account_type` = 87 AND `financial_year_id` = ?\n                ) END\n            AND `transaction`.`source_id` = ? \n            AND `transaction`.`is_draft` = 0\n            ORDER BY `transaction`.`date`\n    ", 6);
        acquire.bindLong(1, financialYearId);
        acquire.bindLong(2, financialYearId);
        acquire.bindLong(3, financialYearId);
        acquire.bindLong(4, financialYearId);
        acquire.bindLong(5, financialYearId);
        final CancellationSignal cancellationSignal = StringUtils.bindAndSignal(acquire, 6, sourceId);
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, (Callable) new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                Cursor cursor = DBUtil.query(SourceDaoImpl.this.database, acquire, false, null);
                ArrayList<SourceTransactionListModel> list;
                try {
                    list = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // The document id stays a nullable Long because the document LEFT JOIN can
                        // find no match.
                        Long documentId = cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
                        long documentNumber = cursor.getLong(1);
                        String documentDescription = cursor.isNull(2) ? null : cursor.getString(2);
                        String dateText = cursor.isNull(3) ? null : cursor.getString(3);
                        DateTime date = TypeConverters.toDateValue(dateText);
                        long price = cursor.getLong(4);
                        SourceType type = SourceType.values()[cursor.getInt(5)];
                        list.add(new SourceTransactionListModel(documentId, documentNumber, documentDescription, date, price, type));
                    }
                } finally {
                    cursor.close();
                    acquire.release();
                }
                return list;
            }
        }, continuation);
    }

    @Override
    public Object findSourceDetails(long sourceId, Continuation<? super SourceRecord> continuation) {
        // Because the query is SELECT *, each column is located by name below rather than by
        // position.
        final RoomSQLiteQuery acquire = RoomSQLiteQuery.acquire("SELECT * FROM `tbl_sources` WHERE `id` = ?;", 1);
        final CancellationSignal cancellationSignal = StringUtils.bindAndSignal(acquire, 1, sourceId);
        return CoroutinesRoom.execute(this.database, false, cancellationSignal, (Callable) new Callable<Object>() {
            @Override
            public final Object call() throws Exception {
                Cursor cursor = DBUtil.query(SourceDaoImpl.this.database, acquire, false, null);
                SourceRecord record = null;
                try {
                    // The indexes are resolved before moveToFirst, so a missing column throws
                    // IllegalArgumentException even when the result is empty.
                    int financialYearIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "financial_year_id");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int previousIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "previous_id");
                    int accountingCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accounting_code");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    int imageIndex = CursorUtil.getColumnIndexOrThrow(cursor, "image");
                    int branchIndex = CursorUtil.getColumnIndexOrThrow(cursor, "branch");
                    int accountNoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "account_no");
                    int cardNoIndex = CursorUtil.getColumnIndexOrThrow(cursor, "card_no");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int isDefaultIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_default");
                    int isPinnedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_pinned");
                    int pinDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pin_date");
                    int isHiddenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_hidden");
                    if (cursor.moveToFirst()) {
                        Long financialYearId = cursor.isNull(financialYearIdIndex) ? null : Long.valueOf(cursor.getLong(financialYearIdIndex));
                        Long id = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
                        Long previousId = cursor.isNull(previousIdIndex) ? null : Long.valueOf(cursor.getLong(previousIdIndex));
                        // Only the nullable text and id columns get an isNull check;
                        // accounting_code and the flag columns are read directly.
                        long accountingCode = cursor.getLong(accountingCodeIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        SourceType type = SourceType.values()[cursor.getInt(typeIndex)];
                        String image = cursor.isNull(imageIndex) ? null : cursor.getString(imageIndex);
                        String branch = cursor.isNull(branchIndex) ? null : cursor.getString(branchIndex);
                        String accountNo = cursor.isNull(accountNoIndex) ? null : cursor.getString(accountNoIndex);
                        String cardNo = cursor.isNull(cardNoIndex) ? null : cursor.getString(cardNoIndex);
                        String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
                        // Flags are stored as integers, and any non-zero value reads as true.
                        boolean isDefault = cursor.getInt(isDefaultIndex) != 0;
                        boolean isPinned = cursor.getInt(isPinnedIndex) != 0;
                        // pin_date is handed to the record as raw text, without the DateTime
                        // conversion used for transaction dates.
                        String pinDate = cursor.isNull(pinDateIndex) ? null : cursor.getString(pinDateIndex);
                        boolean isHidden = cursor.getInt(isHiddenIndex) != 0;
                        record = new SourceRecord(financialYearId, id, previousId, accountingCode, name, type, image, branch, accountNo, cardNo, description, isDefault, isPinned, pinDate, isHidden);
                    }
                } finally {
                    cursor.close();
                    acquire.release();
                }
                return record;
            }
        }, continuation);
    }
}
