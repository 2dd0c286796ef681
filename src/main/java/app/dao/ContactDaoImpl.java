/*
 * Runs read-only SQL against the shared Room database to fetch contacts, their groups, balances,
 * received cheques, transactions, traded products, draft invoices and per-invoice outstanding
 * amounts. Each public method acquires a RoomSQLiteQuery and binds its placeholders in the order
 * they appear in the SQL. It then passes a Callable to CoroutinesRoom.execute with inTransaction
 * false, so the read runs as a suspending call whose result reaches the caller through the
 * Continuation. Inline callables read the cursor by column position or by looked-up column name
 * and build model objects; a finally block closes the cursor and then releases the query. Several
 * methods pass the prepared query to separate Callable classes, constructed with this DAO, to read
 * the result. Balances over the whole contact ledger are summed debtor minus summed creditor on
 * accounts whose account_type is 94 or 110, while listContactsByType uses one caller-chosen
 * account type instead.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.util.CursorUtil;

import com.garvatia.aino.model.ChequeStateType;
import com.garvatia.aino.model.ContactBuyingSellingProductListModel;
import com.garvatia.aino.model.ContactDetailsModel;
import com.garvatia.aino.model.ContactDraftListModel;
import com.garvatia.aino.model.ContactListModel;
import com.garvatia.aino.model.ContactTransactionListModel;
import com.garvatia.aino.model.GroupType;
import com.garvatia.aino.model.InvoiceType;
import com.garvatia.aino.model.ReceivedChequeListModel;

import converter.TypeConverters;
import kotlin.coroutines.Continuation;
import org.joda.time.DateTime;
import app.data.contact.Contact;
import app.data.contact.Group;
import androidx.room.CoroutinesRoom;
import androidx.room.util.DBUtil;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Contact, group and balance queries on the local database.
 */
public final class ContactDaoImpl implements ContactRepository {
    /**
     * The inline callables reach the database through ContactDaoImpl.this, and the delegated
     * callables receive the whole DAO; the field is final, so every query in this class runs
     * against this one instance.
     */
    public final RoomDatabase database;
    public final TypeConverters typeConverters = new TypeConverters();

    /**
     * The constructor only stores the reference; nothing touches the database until a query's
     * callable runs.
     */
    public ContactDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Loads one contact's profile with its group name and role flags for a financial year, or null
     * when no contact has the id. The group, customer, seller and shareholder subqueries are each
     * limited to financialYearId, so a contact whose sales fall only in another year reports
     * isCustomer false. The balance and all eight unpaid and past-due totals and counts are
     * selected as the literal 0, so this query returns zeros for them.
     */
    @Override
    public final Object findContactDetails(final long contactId, final long financialYearId, Continuation<? super ContactDetailsModel> continuation) {
        // Placeholders 1 to 4 are the year filters of the group, customer (sub-invoice type 3),
        // seller (type 1) and shareholder subqueries, and placeholder 5 is the contact id. The
        // role subqueries are LEFT JOINed, so a contact with no matching rows still returns one
        // row with null counts, and since null > 0 is not true the CASE yields 0.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `accounting_code`, `alias`, `title`, `first_name`, `last_name`, `company`, `national_id`, `economic_code`,\n            `registration_number`, `description`, `country`, `area`, `city`, `postal_code`, `address`, `phone`, `mobile`, `website`, `email`,\n            ifnull(`group`.`name`, '') `group_name`, 0 AS `remain`,\n            CASE WHEN `shareholder`.`count` > 0 THEN 1 ELSE 0 END AS `is_shareholder`,\n            CASE WHEN `customer`.`count` > 0 THEN 1 ELSE 0 END AS `is_customer`,\n            CASE WHEN `seller`.`count` > 0 THEN 1 ELSE 0 END AS `is_seller`,\n            0 AS `unpaid_sale_price`, 0 AS `past_due_sale_price`, 0 AS `unpaid_purchase_price`, 0 AS `past_due_purchase_price`,\n            0 AS `unpaid_sale_count`, 0 AS `past_due_sale_count`, 0 AS `unpaid_purchase_count`, 0 AS `past_due_purchase_count`\n            FROM `tbl_contacts` `contact`\n            LEFT JOIN (SELECT `id` ,`name` FROM `tbl_groups` WHERE `financial_year_id` = ?) `group` ON `group`.`id` = `group_id`\n            LEFT JOIN (SELECT `contact_id`, count(*) AS `count` FROM `tbl_sub_invoices` WHERE `type` = 3 AND `is_draft` = 0 AND `financial_year_id` = ? GROUP BY `contact_id`) `customer` ON `customer`.`contact_id` = `contact`.`id`\n            LEFT JOIN (SELECT `contact_id`, count(*) AS `count` FROM `tbl_sub_invoices` WHERE `type` = 1 AND `is_draft` = 0 AND `financial_year_id` = ? GROUP BY `contact_id`) `seller` ON `seller`.`contact_id` = `contact`.`id`\n            LEFT JOIN (SELECT `contact_id`, count(*) AS `count` FROM `tbl_shareholders` WHERE `financial_year_id` = ? GROUP BY `contact_id`) `shareholder` ON `shareholder`.`contact_id` = `contact`.`id`\n            WHERE `contact`.`id` = ?;\n    ", 5);
        // All four year filters take the same value. Binding indexes must follow the placeholder
        // order in the SQL, so adding a subquery before the WHERE clause would move the contact id
        // to a later index.
        query.bindLong(1, financialYearId);
        query.bindLong(2, financialYearId);
        query.bindLong(3, financialYearId);
        query.bindLong(4, financialYearId);
        // The fifth placeholder is not bound on its own line: the query, index 5 and contactId go
        // into StringUtils.bindLongWithSignal, whose result is passed in the position where
        // CoroutinesRoom.execute takes the CancellationSignal.
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindLongWithSignal(query, 5, contactId), new Callable<ContactDetailsModel>() {
            @Override // java.util.concurrent.Callable
            public ContactDetailsModel call() throws Exception {
                Cursor cursor = DBUtil.query(ContactDaoImpl.this.database, query, false, null);
                try {
                    // Only the first row is read; the WHERE on the contact id leaves at most one
                    // row for a unique id, and an empty result falls through to return null.
                    if (cursor.moveToFirst()) {
                        // Columns are read by fixed position, so each index must match the SELECT
                        // list: 0 is accounting_code, 1 to 18 are the text fields, 19 is
                        // group_name, 20 is remain, 21 to 23 are the flags and 24 to 31 are the
                        // zero totals and counts.
                        long accountingCode = cursor.getLong(0);
                        String alias = cursor.isNull(1) ? null : cursor.getString(1);
                        String title = cursor.isNull(2) ? null : cursor.getString(2);
                        String firstName = cursor.isNull(3) ? null : cursor.getString(3);
                        String lastName = cursor.isNull(4) ? null : cursor.getString(4);
                        String company = cursor.isNull(5) ? null : cursor.getString(5);
                        String nationalId = cursor.isNull(6) ? null : cursor.getString(6);
                        String economicCode = cursor.isNull(7) ? null : cursor.getString(7);
                        String registrationNumber = cursor.isNull(8) ? null : cursor.getString(8);
                        String description = cursor.isNull(9) ? null : cursor.getString(9);
                        String country = cursor.isNull(10) ? null : cursor.getString(10);
                        String area = cursor.isNull(11) ? null : cursor.getString(11);
                        String city = cursor.isNull(12) ? null : cursor.getString(12);
                        String postalCode = cursor.isNull(13) ? null : cursor.getString(13);
                        String address = cursor.isNull(14) ? null : cursor.getString(14);
                        String phone = cursor.isNull(15) ? null : cursor.getString(15);
                        String mobile = cursor.isNull(16) ? null : cursor.getString(16);
                        String website = cursor.isNull(17) ? null : cursor.getString(17);
                        String email = cursor.isNull(18) ? null : cursor.getString(18);
                        // group_name comes from ifnull(..., ''), so a contact with no group, or
                        // whose group belongs to another year, yields an empty string here rather
                        // than null.
                        String groupName = cursor.isNull(19) ? null : cursor.getString(19);
                        long remain = cursor.getLong(20);
                        // The flags arrive as 1 or 0 from the CASE expressions. For example, two
                        // non-draft type-3 sub-invoices in the year give customer.count 2,
                        // is_customer 1 and isCustomer true.
                        boolean isShareholder = cursor.getInt(21) != 0;
                        boolean isCustomer = cursor.getInt(22) != 0;
                        boolean isSeller = cursor.getInt(23) != 0;
                        long unpaidSalePrice = cursor.getLong(24);
                        long pastDueSalePrice = cursor.getLong(25);
                        long unpaidPurchasePrice = cursor.getLong(26);
                        long pastDuePurchasePrice = cursor.getLong(27);
                        int unpaidSaleCount = cursor.getInt(28);
                        int pastDueSaleCount = cursor.getInt(29);
                        int unpaidPurchaseCount = cursor.getInt(30);
                        int pastDuePurchaseCount = cursor.getInt(31);
                        // The constructor takes each unpaid or past-due price directly followed by
                        // its count, whereas the cursor lists all four prices before all four
                        // counts; since both are numeric, swapping arguments here would not fail
                        // to compile and would silently mix prices with counts.
                        return new ContactDetailsModel(accountingCode, alias, title, firstName, lastName, company, nationalId, economicCode, registrationNumber, description, country, area, city, postalCode, address, phone, mobile, website, email, groupName, remain, isShareholder, isCustomer, isSeller, unpaidSalePrice, unpaidSaleCount, pastDueSalePrice, pastDueSaleCount, unpaidPurchasePrice, unpaidPurchaseCount, pastDuePurchasePrice, pastDuePurchaseCount);
                    }
                    return null;
                } finally {
                    // The cursor is closed before the query is released because release returns
                    // the RoomSQLiteQuery to Room's shared pool, where it can be reacquired and
                    // rebound; after release this call must not touch the query again.
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Lists every received cheque, meaning tbl_sub_receives rows of type 4 whose cheque_contact_id
     * is the contact, in id order and with no financial-year filter. Several model fields are
     * constants in the SQL: itemType '1', an empty contact name, source name and reference, and a
     * null date and change date.
     */
    @Override
    public final Object listReceivedCheques(final long contactId, Continuation<? super List<ReceivedChequeListModel>> continuation) {
        // The single placeholder is the contact id, handed to the signal helper in the execute
        // call below rather than bound directly.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT '1' `itemType`, `id`, `cheque_contact_id`, '' `contact_name`, `cheque_no`, `cheque_bank_name`, `cheque_bank_image`, `cheque_bank_branch`,\n            `cheque_date`, `cheque_status`, `cheque_first_state`, `price`, null as `date`, '' AS `source_name`, '' AS `reference`, null AS `change_date`\n            FROM `tbl_sub_receives`\n            WHERE `type` = 4 AND `cheque_contact_id` = ?\n            ORDER BY `id`", 1);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindLongWithSignal(query, 1, contactId), new Callable<List<ReceivedChequeListModel>>() {
            @Override // java.util.concurrent.Callable
            public List<ReceivedChequeListModel> call() throws Exception {
                Cursor cursor = DBUtil.query(ContactDaoImpl.this.database, query, false, null);
                try {
                    // The list is presized to the cursor's row count; a contact with no cheques
                    // gets an empty list, not null.
                    ArrayList list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // itemType is the text literal '1'; SQLite converts it when read as an
                        // integer, giving 1.
                        int itemType = cursor.getInt(0);
                        long id = cursor.getLong(1);
                        long chequeContactId = cursor.getLong(2);
                        String contactName = cursor.isNull(3) ? null : cursor.getString(3);
                        String chequeNo = cursor.isNull(4) ? null : cursor.getString(4);
                        String bankName = cursor.isNull(5) ? null : cursor.getString(5);
                        String bankImage = cursor.isNull(6) ? null : cursor.getString(6);
                        String bankBranch = cursor.isNull(7) ? null : cursor.getString(7);
                        String chequeDateText = cursor.isNull(8) ? null : cursor.getString(8);
                        // Dates are stored as text and parsed through TypeConverters.toDateValue;
                        // the date and change-date columns are SQL null in every row of this
                        // query, so their parses receive null.
                        DateTime chequeDate = TypeConverters.toDateValue(chequeDateText);
                        int statusOrdinal = cursor.getInt(9);
                        // cheque_status is stored as the enum ordinal, so a stored 2 maps to the
                        // third ChequeStateType constant; a value outside the enum's range throws
                        // ArrayIndexOutOfBoundsException and aborts the whole list.
                        ChequeStateType chequeStatus = ChequeStateType.values()[statusOrdinal];
                        // cheque_first_state stays a nullable Integer and is not mapped to
                        // ChequeStateType, unlike cheque_status.
                        Integer firstState = cursor.isNull(10) ? null : Integer.valueOf(cursor.getInt(10));
                        long price = cursor.getLong(11);
                        DateTime date = TypeConverters.toDateValue(cursor.isNull(12) ? null : cursor.getString(12));
                        String sourceName = cursor.isNull(13) ? null : cursor.getString(13);
                        String reference = cursor.isNull(14) ? null : cursor.getString(14);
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
     * Returns the name of the tbl_groups row with the given id, or null when the row is missing or
     * its name is null. A null groupId is bound as SQL NULL, and because `id` = NULL is never true
     * in SQL, the query then returns no rows and the result is null.
     */
    @Override
    public final Object findContactName(Long groupId, Continuation<? super String> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `name` FROM `tbl_groups` WHERE `id` = ?", 1);
        if (groupId == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, groupId.longValue());
        }
        // Here the only placeholder is bound above, and a new CancellationSignal is passed
        // directly instead of going through the signal helper.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<String>() {
            @Override // java.util.concurrent.Callable
            public String call() throws Exception {
                Cursor cursor = DBUtil.query(ContactDaoImpl.this.database, query, false, null);
                try {
                    // An empty cursor makes moveToFirst false, and a null name is caught by
                    // isNull; both give null.
                    String name = (cursor.moveToFirst() && !cursor.isNull(0)) ? cursor.getString(0) : null;
                    return name;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Returns the alias column of the tbl_contacts row with the given id; a null id, a missing row
     * or a null alias all give null, following the same null-binding rule as the group-name
     * lookup.
     */
    @Override
    public final Object findContactPhone(Long contactId, Continuation<? super String> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `alias` FROM `tbl_contacts` WHERE `id` = ?", 1);
        if (contactId == null) {
            query.bindNull(1);
        } else {
            query.bindLong(1, contactId.longValue());
        }
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new Callable<String>() {
            @Override // java.util.concurrent.Callable
            public String call() throws Exception {
                Cursor cursor = DBUtil.query(ContactDaoImpl.this.database, query, false, null);
                try {
                    String alias = (cursor.moveToFirst() && !cursor.isNull(0)) ? cursor.getString(0) : null;
                    return alias;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Computes a contact's balance as of a moment: summed debtor minus summed creditor over its
     * non-draft transactions on accounts of type 94 or 110 in the financial year, up to and
     * including date. For example, debit rows of 500 and 300 with a credit row of 200 give 600.
     * Transactions are tied to the year only through their account ids.
     */
    @Override
    public final Object updateContactCode(final long contactId, final long financialYearId, final String date, Continuation continuation) {
        // Both sides are cut to minute precision with strftime before comparing, so a transaction
        // in the same minute as date counts whatever its seconds. With no matching rows sum
        // returns NULL and ifnull turns each side into 0, giving 0; a null date makes strftime
        // NULL, no row passes, and the result is likewise 0.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT (ifnull(sum(`debtor`), 0) - ifnull(sum(`creditor`), 0)) AS `remain` \n            FROM `tbl_transactions` \n            WHERE `account_id` IN (SELECT `id` FROM `tbl_accounts` WHERE `account_type` IN (94, 110) AND `financial_year_id` = ?) \n            AND `contact_id` = ? AND `is_draft` = 0\n            AND strftime('%Y-%m-%d %H:%M', `date`) <= strftime('%Y-%m-%d %H:%M', ?)\n    ", 3);
        query.bindLong(1, financialYearId);
        query.bindLong(2, contactId);
        if (date == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, date);
        }
        // All three placeholders are bound above, so a plain CancellationSignal is passed, and the
        // single value is read by FirstLongCount.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new FirstLongCount(this, query), continuation);
    }

    /**
     * Loads the full tbl_contacts row for an id as a Contact, or null when no row has it. Because
     * the query is SELECT *, columns are found by name rather than position, so the mapping does
     * not depend on table column order; getColumnIndexOrThrow throws IllegalArgumentException when
     * a named column is absent.
     */
    @Override
    public final Object findContactSummary(final long contactId, Continuation<? super Contact> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `tbl_contacts` WHERE `id` = ?", 1);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindLongWithSignal(query, 1, contactId), new Callable<Contact>() {
            @Override // java.util.concurrent.Callable
            public Contact call() throws Exception {
                Cursor cursor = DBUtil.query(ContactDaoImpl.this.database, query, false, null);
                try {
                    // All indexes are resolved once, before moving to a row, and reused by the
                    // reads below.
                    int financialYearIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "financial_year_id");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int previousIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "previous_id");
                    int groupIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "group_id");
                    int accountingCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "accounting_code");
                    int companyIndex = CursorUtil.getColumnIndexOrThrow(cursor, "company");
                    int titleIndex = CursorUtil.getColumnIndexOrThrow(cursor, "title");
                    int firstNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "first_name");
                    int lastNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_name");
                    int aliasIndex = CursorUtil.getColumnIndexOrThrow(cursor, "alias");
                    int financialCreditIndex = CursorUtil.getColumnIndexOrThrow(cursor, "financial_credit");
                    int taxTypeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "tax_type");
                    int nationalIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "national_id");
                    int economicCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "economic_code");
                    int registrationNumberIndex = CursorUtil.getColumnIndexOrThrow(cursor, "registration_number");
                    int descriptionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    int countryIndex = CursorUtil.getColumnIndexOrThrow(cursor, "country");
                    int areaIndex = CursorUtil.getColumnIndexOrThrow(cursor, "area");
                    int cityIndex = CursorUtil.getColumnIndexOrThrow(cursor, "city");
                    int postalCodeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "postal_code");
                    int addressIndex = CursorUtil.getColumnIndexOrThrow(cursor, "address");
                    int phoneIndex = CursorUtil.getColumnIndexOrThrow(cursor, "phone");
                    int mobileIndex = CursorUtil.getColumnIndexOrThrow(cursor, "mobile");
                    int emailIndex = CursorUtil.getColumnIndexOrThrow(cursor, "email");
                    int websiteIndex = CursorUtil.getColumnIndexOrThrow(cursor, "website");
                    int isPinnedIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_pinned");
                    int pinDateIndex = CursorUtil.getColumnIndexOrThrow(cursor, "pin_date");
                    int isHiddenIndex = CursorUtil.getColumnIndexOrThrow(cursor, "is_hidden");
                    Contact contact = null;
                    // pinDate starts as null and is set only when pin_date holds a value, so a
                    // null pin_date reaches Contact as null.
                    String pinDate = null;
                    if (cursor.moveToFirst()) {
                        // financial_year_id, id, previous_id and group_id may be null and become
                        // boxed Longs, while accounting_code and financial_credit are read as
                        // primitive longs.
                        Long financialYearId = cursor.isNull(financialYearIdIndex) ? null : Long.valueOf(cursor.getLong(financialYearIdIndex));
                        Long id = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
                        Long previousId = cursor.isNull(previousIdIndex) ? null : Long.valueOf(cursor.getLong(previousIdIndex));
                        Long groupId = cursor.isNull(groupIdIndex) ? null : Long.valueOf(cursor.getLong(groupIdIndex));
                        long accountingCode = cursor.getLong(accountingCodeIndex);
                        String company = cursor.isNull(companyIndex) ? null : cursor.getString(companyIndex);
                        String title = cursor.isNull(titleIndex) ? null : cursor.getString(titleIndex);
                        String firstName = cursor.isNull(firstNameIndex) ? null : cursor.getString(firstNameIndex);
                        String lastName = cursor.isNull(lastNameIndex) ? null : cursor.getString(lastNameIndex);
                        String alias = cursor.isNull(aliasIndex) ? null : cursor.getString(aliasIndex);
                        long financialCredit = cursor.getLong(financialCreditIndex);
                        int taxType = cursor.getInt(taxTypeIndex);
                        String nationalId = cursor.isNull(nationalIdIndex) ? null : cursor.getString(nationalIdIndex);
                        String economicCode = cursor.isNull(economicCodeIndex) ? null : cursor.getString(economicCodeIndex);
                        String registrationNumber = cursor.isNull(registrationNumberIndex) ? null : cursor.getString(registrationNumberIndex);
                        String description = cursor.isNull(descriptionIndex) ? null : cursor.getString(descriptionIndex);
                        String country = cursor.isNull(countryIndex) ? null : cursor.getString(countryIndex);
                        String area = cursor.isNull(areaIndex) ? null : cursor.getString(areaIndex);
                        String city = cursor.isNull(cityIndex) ? null : cursor.getString(cityIndex);
                        String postalCode = cursor.isNull(postalCodeIndex) ? null : cursor.getString(postalCodeIndex);
                        String address = cursor.isNull(addressIndex) ? null : cursor.getString(addressIndex);
                        String phone = cursor.isNull(phoneIndex) ? null : cursor.getString(phoneIndex);
                        String mobile = cursor.isNull(mobileIndex) ? null : cursor.getString(mobileIndex);
                        String email = cursor.isNull(emailIndex) ? null : cursor.getString(emailIndex);
                        String website = cursor.isNull(websiteIndex) ? null : cursor.getString(websiteIndex);
                        // is_pinned and is_hidden are stored as integers; any nonzero value reads
                        // as true.
                        boolean isPinned = cursor.getInt(isPinnedIndex) != 0;
                        if (!cursor.isNull(pinDateIndex)) {
                            pinDate = cursor.getString(pinDateIndex);
                        }
                        // The is_hidden flag is read inline as the last constructor argument.
                        contact = new Contact(financialYearId, id, previousId, groupId, accountingCode, company, title, firstName, lastName, alias, financialCredit, taxType, nationalId, economicCode, registrationNumber, description, country, area, city, postalCode, address, phone, mobile, email, website, isPinned, pinDate, cursor.getInt(isHiddenIndex) != 0);
                    }
                    return contact;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }

    /**
     * Builds one report row per contact of the financial year with its group name, debtor and
     * creditor totals over a date range, and customer, seller and shareholder flags, ordered by
     * contact id. Debtor and creditor are returned separately, not netted. Unlike the details
     * query, these role subqueries carry no year filter, so sub-invoices and shareholder rows from
     * any financial year set the flags.
     */
    @Override
    public final Object findContactByCode(final long financialYearId, final String fromDate, final String toDate, Continuation continuation) {
        // Placeholders are 1 group year, 2 account year, 3 fromDate, 4 toDate, 5 transaction year
        // and 6 contact year. The range is inclusive at both ends at minute precision, and a
        // contact with no transactions in range keeps its row through the LEFT JOIN with 0 debtor
        // and 0 creditor via ifnull.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n                SELECT `contact`.`id`, `contact`.`group_id`, `contact`.`accounting_code`, `contact`.`alias`, ifnull(`group`.`name`, '') `group_name`,\n                `contact`.`mobile`, `contact`.`phone`, ifnull(`trans`.`debtor`, 0) AS `debtor`, ifnull(`trans`.`creditor`, 0) AS `creditor`,\n                CASE WHEN (SELECT COUNT(*) FROM `tbl_sub_invoices` WHERE `type` = 3 AND `is_draft` = 0 AND `contact_id` = `contact`.`id`) > 0 \n                THEN 1 ELSE 0 END AS `is_customer`, \n                CASE WHEN (SELECT COUNT(*) FROM `tbl_sub_invoices` WHERE `type` = 1 AND `is_draft` = 0 AND `contact_id` = `contact`.`id`) > 0 \n                THEN 1 ELSE 0 END AS `is_seller`, \n                CASE WHEN (SELECT COUNT(*) FROM `tbl_Shareholders` WHERE `contact_id` = `contact`.`id`) > 0 \n                THEN 1 ELSE 0 END AS `is_shareholder`\n                FROM `tbl_contacts` `contact`\n                LEFT JOIN (SELECT `id` ,`name` FROM `tbl_groups` WHERE `financial_year_id` = ?) `group` ON `group`.`id` = `contact`.`group_id`\n                LEFT JOIN (SELECT `contact_id`, ifnull(sum(`debtor`), 0) AS `debtor`, ifnull(sum(`creditor`), 0) AS `creditor`\n                FROM `tbl_transactions` \n                WHERE `account_id` IN (SELECT `id` FROM `tbl_accounts` WHERE `account_type` IN (94, 110) AND `financial_year_id` = ?)\n                AND strftime('%Y-%m-%d %H:%M', `date`) >= strftime('%Y-%m-%d %H:%M', ?) AND \n                strftime('%Y-%m-%d %H:%M', `date`) <= strftime('%Y-%m-%d %H:%M', ?) AND `is_draft` = 0\n                AND `financial_year_id` = ?\n                GROUP BY `contact_id`) `trans` ON `trans`.`contact_id` = `contact`.`id`\n                WHERE `contact`.`financial_year_id` = ?\n                ORDER BY `contact`.`id`;\n             ", 6);
        query.bindLong(1, financialYearId);
        query.bindLong(2, financialYearId);
        // Dates must be strings that SQLite's strftime can parse; an unparsable string yields
        // NULL, no transaction passes the range, and every total is 0.
        query.bindString(3, fromDate);
        query.bindString(4, toDate);
        query.bindLong(5, financialYearId);
        // Placeholder 6 goes through the signal helper, and the rows are mapped by
        // ContactReportListQuery.
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindLongWithSignal(query, 6, financialYearId), new ContactReportListQuery(this, query), continuation);
    }

    /**
     * Lists every contact of a financial year with group name, identity and address fields, pin
     * and hide flags, role flags and the balance over the whole year (non-draft debtor minus
     * creditor on account types 94 and 110), ordered by contact id. A contact without transactions
     * gets remain 0 through ifnull on the LEFT JOIN.
     */
    @Override
    public final Object listContacts(final long financialYearId, Continuation<? super List<ContactListModel>> continuation) {
        // Placeholders are 1 group year, 2 account year, 3 transaction year and 4 contact year.
        // Each role flag is a correlated COUNT evaluated per contact row with no year filter, so a
        // contact can be flagged as a customer by invoices from any year.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n                SELECT '1' `itemType` ,`contact`.`id`, `contact`.`group_id`, `contact`.`accounting_code`, `contact`.`alias`, ifnull(`group`.`name`, '') `group_name`, `contact`.`company`,\n                `contact`.`country`, `contact`.`area`, `contact`.`city`, `contact`.`mobile`, `contact`.`phone`, `contact`.`email`, `contact`.`national_id`, `contact`.`economic_code`, \n                `contact`.`registration_number`, `address`, ifnull(`trans`.`remain`, 0) AS `remain`, `contact`.`is_pinned`, `contact`.`is_hidden`,\n                CASE WHEN (SELECT COUNT(*) FROM `tbl_sub_invoices` WHERE `type` = 3 AND `is_draft` = 0 AND `contact_id` = `contact`.`id`) > 0 \n                THEN 1 ELSE 0 END AS `is_customer`, \n                CASE WHEN (SELECT COUNT(*) FROM `tbl_sub_invoices` WHERE `type` = 1 AND `is_draft` = 0 AND `contact_id` = `contact`.`id`) > 0 \n                THEN 1 ELSE 0 END AS `is_seller`, \n                CASE WHEN (SELECT COUNT(*) FROM `tbl_Shareholders` WHERE `contact_id` = `contact`.`id`) > 0 \n                THEN 1 ELSE 0 END AS `is_shareholder`\n                FROM `tbl_contacts` `contact`\n                LEFT JOIN (SELECT `id` ,`name` FROM `tbl_groups` WHERE `financial_year_id` = ?) `group` ON `group`.`id` = `contact`.`group_id`\n                LEFT JOIN (SELECT `contact_id`, (ifnull(sum(`debtor`), 0) - ifnull(sum(`creditor`), 0)) AS `remain` \n                FROM `tbl_transactions` \n                WHERE `account_id` IN (SELECT `id` FROM `tbl_accounts` WHERE `account_type` IN (94, 110) AND `financial_year_id` = ?) \n                AND `is_draft` = 0 AND `financial_year_id` = ?\n                GROUP BY `contact_id`) `trans` ON `trans`.`contact_id` = `contact`.`id`\n                WHERE `contact`.`financial_year_id` = ?\n                ORDER BY `contact`.`id`;\n             ", 4);
        query.bindLong(1, financialYearId);
        query.bindLong(2, financialYearId);
        query.bindLong(3, financialYearId);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindLongWithSignal(query, 4, financialYearId), new Callable<List<ContactListModel>>() {
            @Override // java.util.concurrent.Callable
            public List<ContactListModel> call() throws Exception {
                Cursor cursor = DBUtil.query(ContactDaoImpl.this.database, query, false, null);
                try {
                    // The list is presized; a year with no contacts gives an empty list.
                    ArrayList list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // Positions follow the SELECT list: 0 itemType (the literal '1', read as
                        // 1), 1 id, 2 group_id, 3 accounting_code, 4 to 16 text fields, 17 remain,
                        // 18 and 19 pin and hide, 20 to 22 customer, seller and shareholder.
                        int itemType = cursor.getInt(0);
                        long id = cursor.getLong(1);
                        // group_id is null for a contact without a group; group_name at position 5
                        // is then the empty string from ifnull.
                        Long groupId = cursor.isNull(2) ? null : Long.valueOf(cursor.getLong(2));
                        long accountingCode = cursor.getLong(3);
                        String alias = cursor.isNull(4) ? null : cursor.getString(4);
                        String groupName = cursor.isNull(5) ? null : cursor.getString(5);
                        String company = cursor.isNull(6) ? null : cursor.getString(6);
                        String country = cursor.isNull(7) ? null : cursor.getString(7);
                        String area = cursor.isNull(8) ? null : cursor.getString(8);
                        String city = cursor.isNull(9) ? null : cursor.getString(9);
                        String mobile = cursor.isNull(10) ? null : cursor.getString(10);
                        String phone = cursor.isNull(11) ? null : cursor.getString(11);
                        String email = cursor.isNull(12) ? null : cursor.getString(12);
                        String nationalId = cursor.isNull(13) ? null : cursor.getString(13);
                        String economicCode = cursor.isNull(14) ? null : cursor.getString(14);
                        String registrationNumber = cursor.isNull(15) ? null : cursor.getString(15);
                        String address = cursor.isNull(16) ? null : cursor.getString(16);
                        // remain is debtor minus credit, so a negative value means credits exceed
                        // debits; debits of 1000 and credits of 1500 give -500.
                        long remain = cursor.getLong(17);
                        boolean isPinned = cursor.getInt(18) != 0;
                        boolean isHidden = cursor.getInt(19) != 0;
                        boolean isCustomer = cursor.getInt(20) != 0;
                        boolean isSeller = cursor.getInt(21) != 0;
                        boolean isShareholder = cursor.getInt(22) != 0;
                        list.add(new ContactListModel(itemType, id, groupId, accountingCode, alias, groupName, company, country, area, city, mobile, phone, email, nationalId, economicCode, registrationNumber, address, remain, isPinned, isHidden, isCustomer, isSeller, isShareholder));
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
     * Same row shape and mapping as listContacts, but remain is built only from opening
     * transactions (is_first = 1) on the single account whose account_type equals accountType in
     * the year, and draft status is not filtered for those transactions.
     */
    @Override
    public final Object listContactsByType(final int accountType, final long financialYearId, Continuation<? super List<ContactListModel>> continuation) {
        // Placeholders are 1 group year, 2 accountType, 3 account year, 4 transaction year and 5
        // contact year. The account is picked by a scalar subquery: if several accounts share the
        // type SQLite takes the first row it finds, and if none does the comparison is against
        // NULL, no transaction matches and every remain is 0.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n                SELECT '1' `itemType` ,`contact`.`id`, `contact`.`group_id`, `contact`.`accounting_code`, `contact`.`alias`, ifnull(`group`.`name`, '') `group_name`, `contact`.`company`,\n                `contact`.`country`, `contact`.`area`, `contact`.`city`, `contact`.`mobile`, `contact`.`phone`, `contact`.`email`, `contact`.`national_id`, `contact`.`economic_code`, \n                `contact`.`registration_number`, `address`, ifnull(`trans`.`remain`, 0) AS `remain`, `contact`.`is_pinned`, `contact`.`is_hidden`,\n                CASE WHEN (SELECT COUNT(*) FROM `tbl_sub_invoices` WHERE `type` = 3 AND `is_draft` = 0 AND `contact_id` = `contact`.`id`) > 0 \n                THEN 1 ELSE 0 END AS `is_customer`, \n                CASE WHEN (SELECT COUNT(*) FROM `tbl_sub_invoices` WHERE `type` = 1 AND `is_draft` = 0 AND `contact_id` = `contact`.`id`) > 0 \n                THEN 1 ELSE 0 END AS `is_seller`, \n                CASE WHEN (SELECT COUNT(*) FROM `tbl_Shareholders` WHERE `contact_id` = `contact`.`id`) > 0 \n                THEN 1 ELSE 0 END AS `is_shareholder`\n                FROM `tbl_contacts` `contact`\n                LEFT JOIN (SELECT `id` ,`name` FROM `tbl_groups` WHERE `financial_year_id` = ?) `group` ON `group`.`id` = `contact`.`group_id`\n                LEFT JOIN (SELECT `contact_id`, (ifnull(sum(`debtor`), 0) - ifnull(sum(`creditor`), 0)) AS `remain` \n                FROM `tbl_transactions` WHERE `is_first` = 1\n                AND `account_id` = (SELECT `id` FROM `tbl_accounts` WHERE `account_type` = ? AND `financial_year_id` = ?) \n                AND `financial_year_id` = ?\n                GROUP BY `contact_id`) `trans` ON `trans`.`contact_id` = `contact`.`id`\n                WHERE `contact`.`financial_year_id` = ?\n                ORDER BY `contact`.`id`;\n             ", 5);
        query.bindLong(1, financialYearId);
        // accountType is an int widened to long for binding.
        query.bindLong(2, accountType);
        query.bindLong(3, financialYearId);
        query.bindLong(4, financialYearId);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindLongWithSignal(query, 5, financialYearId), new Callable<List<ContactListModel>>() {
            @Override // java.util.concurrent.Callable
            public List<ContactListModel> call() throws Exception {
                Cursor cursor = DBUtil.query(ContactDaoImpl.this.database, query, false, null);
                try {
                    ArrayList list = new ArrayList(cursor.getCount());
                    // This loop repeats the positional mapping of listContacts, so a change to the
                    // shared SELECT list has to be made in both queries and both loops.
                    while (cursor.moveToNext()) {
                        int itemType = cursor.getInt(0);
                        long id = cursor.getLong(1);
                        Long groupId = cursor.isNull(2) ? null : Long.valueOf(cursor.getLong(2));
                        long accountingCode = cursor.getLong(3);
                        String alias = cursor.isNull(4) ? null : cursor.getString(4);
                        String groupName = cursor.isNull(5) ? null : cursor.getString(5);
                        String company = cursor.isNull(6) ? null : cursor.getString(6);
                        String country = cursor.isNull(7) ? null : cursor.getString(7);
                        String area = cursor.isNull(8) ? null : cursor.getString(8);
                        String city = cursor.isNull(9) ? null : cursor.getString(9);
                        String mobile = cursor.isNull(10) ? null : cursor.getString(10);
                        String phone = cursor.isNull(11) ? null : cursor.getString(11);
                        String email = cursor.isNull(12) ? null : cursor.getString(12);
                        String nationalId = cursor.isNull(13) ? null : cursor.getString(13);
                        String economicCode = cursor.isNull(14) ? null : cursor.getString(14);
                        String registrationNumber = cursor.isNull(15) ? null : cursor.getString(15);
                        String address = cursor.isNull(16) ? null : cursor.getString(16);
                        long remain = cursor.getLong(17);
                        boolean isPinned = cursor.getInt(18) != 0;
                        boolean isHidden = cursor.getInt(19) != 0;
                        boolean isCustomer = cursor.getInt(20) != 0;
                        boolean isSeller = cursor.getInt(21) != 0;
                        boolean isShareholder = cursor.getInt(22) != 0;
                        list.add(new ContactListModel(itemType, id, groupId, accountingCode, alias, groupName, company, country, area, city, mobile, phone, email, nationalId, economicCode, registrationNumber, address, remain, isPinned, isHidden, isCustomer, isSeller, isShareholder));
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
     * Lists a contact's non-draft transactions on account types 94 and 110, in date order, each
     * with its document number and description, a signed amount, and the ids of the invoice,
     * payment or receive that share its document. Transactions are tied to the year only through
     * the account-id subquery.
     */
    @Override
    public final Object listContactTransactions(final long contactId, final long financialYearId, Continuation<? super List<ContactTransactionListModel>> continuation) {
        // Placeholders 1 to 4 are the year filters of the document, invoice, payment and receive
        // subqueries, 5 is the account year and 6 the contact id. price is debtor minus creditor
        // per row, so a credit of 250 gives -250. The invoice, payment and receive joins match on
        // document_id, so a document linked to two invoices yields two rows for the same
        // transaction.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n            SELECT `document`.`id` AS `document_id`, `document`.`number` AS `document_number`,`document`.`description` AS `document_description`,\n            `date`, ifnull(`debtor`, 0) - ifnull(`creditor`, 0) AS `price`, `invoice`.`id` as `invoice_id`, `payment`.`id` as `payment_id`, `receive`.`id` as `receive_id`\n            FROM `tbl_transactions` `transaction`\n            LEFT JOIN (SELECT `id`, `number`, `description` FROM `tbl_documents` WHERE `financial_year_id` = ?) `document` ON `document`.`id` = `transaction`.`document_id`\n            LEFT JOIN (SELECT `id`, `document_id` FROM `tbl_invoices` WHERE `financial_year_id` = ?) `invoice` ON `invoice`.`document_id` = `transaction`.`document_id`\n            LEFT JOIN (SELECT `id`, `document_id` FROM `tbl_payments` WHERE `financial_year_id` = ?) `payment` ON `payment`.`document_id` = `transaction`.`document_id`\n            LEFT JOIN (SELECT `id`, `document_id` FROM `tbl_receives` WHERE `financial_year_id` = ?) `receive` ON `receive`.`document_id` = `transaction`.`document_id`\n            WHERE `transaction`.`account_id` IN (SELECT `id` FROM `tbl_accounts` WHERE `account_type` IN (94, 110) AND `financial_year_id` = ?)\n            AND `transaction`.`contact_id` = ? \n            AND `transaction`.`is_draft` = 0\n            ORDER BY `transaction`.`date`;\n    ", 6);
        query.bindLong(1, financialYearId);
        query.bindLong(2, financialYearId);
        query.bindLong(3, financialYearId);
        query.bindLong(4, financialYearId);
        query.bindLong(5, financialYearId);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindLongWithSignal(query, 6, contactId), new Callable<List<ContactTransactionListModel>>() {
            @Override // java.util.concurrent.Callable
            public List<ContactTransactionListModel> call() throws Exception {
                Cursor cursor = DBUtil.query(ContactDaoImpl.this.database, query, false, null);
                try {
                    ArrayList list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // document_id is null when the transaction's document is missing or lies
                        // in another year, since the join is LEFT.
                        Long documentId = cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
                        long documentNumber = cursor.getLong(1);
                        String documentDescription = cursor.isNull(2) ? null : cursor.getString(2);
                        String dateText = cursor.isNull(3) ? null : cursor.getString(3);
                        DateTime date = TypeConverters.toDateValue(dateText);
                        long price = cursor.getLong(4);
                        Long invoiceId = cursor.isNull(5) ? null : Long.valueOf(cursor.getLong(5));
                        Long paymentId = cursor.isNull(6) ? null : Long.valueOf(cursor.getLong(6));
                        Long receiveId = cursor.isNull(7) ? null : Long.valueOf(cursor.getLong(7));
                        // The model's constructor takes the three source ids first, an order
                        // different from the cursor columns.
                        list.add(new ContactTransactionListModel(invoiceId, paymentId, receiveId, documentId, documentNumber, documentDescription, date, price));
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
     * Lists every non-draft sub-invoice line of type 1 to 4 for the contact, in sub-invoice id
     * order, with product name, code and main unit, amount, unit price, discount and date.
     * Sub-invoices are not filtered by year; only the product lookup is, and a line whose product
     * is missing in that year gets product id 0, an empty name, code 0 and an empty unit through
     * ifnull.
     */
    @Override
    public final Object listContactProducts(final long contactId, final long financialYearId, Continuation<? super List<ContactBuyingSellingProductListModel>> continuation) {
        // Placeholder 1 is the product year and placeholder 2, the contact id, goes through the
        // signal helper.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT ifnull(`product`.`id`, 0) AS `product_id`, ifnull(`product`.`name`, '') AS `product_name`, ifnull(`product`.`accounting_code`, 0) AS `product_accounting_code`,\n            `description`, `main_amount`, `main_unit_price`, `discount_price`, `sub_invoice`.`type`, ifnull(`product`.`main_unit`, '') AS `main_unit`, `sub_invoice`.`date`\n            FROM `tbl_sub_invoices` AS `sub_invoice`\n            LEFT JOIN (SELECT `id` ,`name`, `accounting_code`, `main_unit` FROM `tbl_products` WHERE `financial_year_id` = ?) `product` ON `product`.`id` = `product_id`\n            WHERE `sub_invoice`.`contact_id` = ?\n            AND `sub_invoice`.`is_draft` = 0\n            AND `sub_invoice`.`type` IN (1, 2, 3, 4)\n            ORDER BY `sub_invoice`.`id`;\n    ", 2);
        query.bindLong(1, financialYearId);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindLongWithSignal(query, 2, contactId), new Callable<List<ContactBuyingSellingProductListModel>>() {
            @Override // java.util.concurrent.Callable
            public List<ContactBuyingSellingProductListModel> call() throws Exception {
                Cursor cursor = DBUtil.query(ContactDaoImpl.this.database, query, false, null);
                try {
                    ArrayList list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // ifnull keeps product_id from being SQL null, so an unmatched product
                        // yields productId 0 rather than null.
                        Long productId = cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
                        String productName = cursor.isNull(1) ? null : cursor.getString(1);
                        long productAccountingCode = cursor.getLong(2);
                        String description = cursor.isNull(3) ? null : cursor.getString(3);
                        // main_amount is read as a double, so a fractional quantity such as 1.5 is
                        // kept, while the prices are longs.
                        double mainAmount = cursor.getDouble(4);
                        long mainUnitPrice = cursor.getLong(5);
                        long discountPrice = cursor.getLong(6);
                        int typeOrdinal = cursor.getInt(7);
                        // type is stored as the InvoiceType ordinal; the WHERE limits it to 1 to
                        // 4, and an ordinal beyond the enum's size would throw
                        // ArrayIndexOutOfBoundsException.
                        InvoiceType invoiceType = InvoiceType.values()[typeOrdinal];
                        String mainUnit = cursor.isNull(8) ? null : cursor.getString(8);
                        DateTime date = TypeConverters.toDateValue(cursor.isNull(9) ? null : cursor.getString(9));
                        list.add(new ContactBuyingSellingProductListModel(productId, productName, productAccountingCode, description, invoiceType, mainAmount, mainUnitPrice, discountPrice, mainUnit, date));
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
     * Counts contacts of the financial year, other than contactId, whose alias equals alias; a
     * count above 0 shows another contact already uses that alias. A null alias is bound as NULL,
     * `alias` = NULL never matches, and the count is 0.
     */
    @Override
    public final Object updateContactTitle(final long contactId, final long financialYearId, final String alias, Continuation continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(*) FROM `tbl_contacts` WHERE `id` <> ? AND `alias` = ? AND `financial_year_id` = ?;", 3);
        query.bindLong(1, contactId);
        if (alias == null) {
            query.bindNull(2);
        } else {
            query.bindString(2, alias);
        }
        // Placeholder 3, the year, goes through the signal helper, and the count is read by
        // FirstLongProbe.
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindLongWithSignal(query, 3, financialYearId), new FirstLongProbe(this, query), continuation);
    }

    /**
     * For each type-1 invoice of the contact dated within the range and due by the end of the
     * current local day, returns the amount still unpaid, ordered by invoice id. Invoices are not
     * filtered by year; only the payment sums are.
     */
    @Override
    public final Object updateContactEmail(final long contactId, final long financialYearId, final String fromDate, final String toDate, Continuation continuation) {
        // Unpaid is total_price minus the summed tbl_sub_payments prices, or minus total_price
        // itself when is_checkout is not 0, clamped at 0: total 1000 with payments 400 gives 600,
        // payments of 1200 give 0, and a checked-out invoice gives 0. The due bound is 23:59:59 of
        // today in local time; the left side is a minute-precision string, so a due time of 23:59
        // today still compares lower and passes.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT CASE WHEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`payment`.`sum_payment`, 0) ELSE `total_price` END)) > 0 \n                THEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`payment`.`sum_payment`, 0) ELSE `total_price` END))\n                ELSE 0 END\n            FROM `tbl_invoices` AS `invoice`\n            LEFT JOIN (SELECT `invoice_id`, sum(`price`) `sum_payment` FROM `tbl_sub_payments` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `payment`\n            ON `payment`.`invoice_id` = `invoice`.`id`\n            WHERE `invoice`.`type` = 1\n            AND `invoice`.`contact_id` = ? \n            AND strftime('%Y-%m-%d %H:%M', `invoice`.`due_date`) <= datetime(strftime('%Y-%m-%d %H:%M', 'now', 'localtime'), 'start of day', '+23 hour', '+59 minute', '+59 second')\n            AND strftime('%Y-%m-%d %H:%M', `invoice`.`date`) >= strftime('%Y-%m-%d %H:%M', ?) \n            AND strftime('%Y-%m-%d %H:%M', `invoice`.`date`) <= strftime('%Y-%m-%d %H:%M', ?)\n            ORDER BY `invoice`.`id`;\n    ", 4);
        query.bindLong(1, financialYearId);
        query.bindLong(2, contactId);
        // A null fromDate or toDate is bound as NULL, which makes the range test unknown for every
        // invoice and yields an empty list.
        if (fromDate == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, fromDate);
        }
        if (toDate == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, toDate);
        }
        // Every placeholder is bound above, and the per-invoice values are collected by
        // LongIdListFetch.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new LongIdListFetch(this, query), continuation);
    }

    /**
     * Same remainder calculation for type-3 invoices against summed tbl_sub_receives prices, but
     * with no due-date bound, so every invoice dated in the range is included whether or not it is
     * due.
     */
    @Override
    public final Object updateContactMobile(final long contactId, final long financialYearId, final String fromDate, final String toDate, Continuation continuation) {
        // Example: total 800 with receipts of 300 and is_checkout 0 gives 500, and an invoice with
        // no receipts gives its full total because ifnull turns the missing sum into 0.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT CASE WHEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`receive`.`sum_receive`, 0) ELSE `total_price` END)) > 0 \n            THEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`receive`.`sum_receive`, 0) ELSE `total_price` END))\n            ELSE 0 END\n            FROM `tbl_invoices` AS `invoice`\n            LEFT JOIN (SELECT `invoice_id`, sum(`price`) `sum_receive` FROM `tbl_sub_receives` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `receive`\n            ON `receive`.`invoice_id` = `invoice`.`id`\n            WHERE `invoice`.`type` = 3\n            AND `invoice`.`contact_id` = ?\n            AND strftime('%Y-%m-%d %H:%M', `invoice`.`date`) >= strftime('%Y-%m-%d %H:%M', ?) \n            AND strftime('%Y-%m-%d %H:%M', `invoice`.`date`) <= strftime('%Y-%m-%d %H:%M', ?)\n            ORDER BY `invoice`.`id`;\n    ", 4);
        query.bindLong(1, financialYearId);
        query.bindLong(2, contactId);
        if (fromDate == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, fromDate);
        }
        if (toDate == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, toDate);
        }
        // The values are collected by LongIdListLoad; null range bounds behave as in the payment
        // variant and match no invoice.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new LongIdListLoad(this, query), continuation);
    }

    /**
     * Counts contacts of the financial year whose alias equals alias; unlike the check above, no
     * contact id is excluded. A null alias matches nothing and counts 0.
     */
    @Override
    public final Object addContactTag(final long financialYearId, final String alias, Continuation continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT count(*) FROM `tbl_contacts` WHERE `alias` = ? AND `financial_year_id` = ?;", 2);
        if (alias == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, alias);
        }
        // Placeholder 2, the year, goes through the signal helper, and the count is read by
        // FirstLongQuery.
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindLongWithSignal(query, 2, financialYearId), new FirstLongQuery(this, query), continuation);
    }

    /**
     * Type-1 invoices against summed payments, like the due-limited variant, but with no due-date
     * bound: every invoice dated in the range yields its clamped unpaid remainder, in id order.
     */
    @Override
    public final Object updateContactAddress(final long contactId, final long financialYearId, final String fromDate, final String toDate, Continuation continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT CASE WHEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`payment`.`sum_payment`, 0) ELSE `total_price` END)) > 0 \n            THEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`payment`.`sum_payment`, 0) ELSE `total_price` END))\n            ELSE 0 END\n            FROM `tbl_invoices` AS `invoice`\n            LEFT JOIN (SELECT `invoice_id`, sum(`price`) `sum_payment` FROM `tbl_sub_payments` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `payment`\n            ON `payment`.`invoice_id` = `invoice`.`id`\n            WHERE `invoice`.`type` = 1\n            AND `invoice`.`contact_id` = ?\n            AND strftime('%Y-%m-%d %H:%M', `invoice`.`date`) >= strftime('%Y-%m-%d %H:%M', ?) \n            AND strftime('%Y-%m-%d %H:%M', `invoice`.`date`) <= strftime('%Y-%m-%d %H:%M', ?)\n            ORDER BY `invoice`.`id`;\n    ", 4);
        query.bindLong(1, financialYearId);
        query.bindLong(2, contactId);
        if (fromDate == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, fromDate);
        }
        if (toDate == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, toDate);
        }
        // The values are collected by LongIdListQuery.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new LongIdListQuery(this, query), continuation);
    }

    /**
     * Type-3 invoices against summed receipts with the 23:59:59-today due bound, so only invoices
     * due by the end of the current local day and dated in the range contribute their clamped
     * remainder.
     */
    @Override
    public final Object insertContact(final long contactId, final long financialYearId, final String fromDate, final String toDate, Continuation continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT CASE WHEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`receive`.`sum_receive`, 0) ELSE `total_price` END)) > 0 \n            THEN (`total_price` - (CASE WHEN `is_checkout` = 0 THEN ifnull(`receive`.`sum_receive`, 0) ELSE `total_price` END))\n            ELSE 0 END\n            FROM `tbl_invoices` AS `invoice`\n            LEFT JOIN (SELECT `invoice_id`, sum(`price`) `sum_receive` FROM `tbl_sub_receives` WHERE `financial_year_id` = ? GROUP BY `invoice_id`) `receive`\n            ON `receive`.`invoice_id` = `invoice`.`id`\n            WHERE `invoice`.`type` = 3\n            AND `invoice`.`contact_id` = ? \n            AND strftime('%Y-%m-%d %H:%M', `invoice`.`due_date`) <= datetime(strftime('%Y-%m-%d %H:%M', 'now', 'localtime'), 'start of day', '+23 hour', '+59 minute', '+59 second')\n            AND strftime('%Y-%m-%d %H:%M', `invoice`.`date`) >= strftime('%Y-%m-%d %H:%M', ?) \n            AND strftime('%Y-%m-%d %H:%M', `invoice`.`date`) <= strftime('%Y-%m-%d %H:%M', ?)\n            ORDER BY `invoice`.`id`;\n    ", 4);
        query.bindLong(1, financialYearId);
        query.bindLong(2, contactId);
        if (fromDate == null) {
            query.bindNull(3);
        } else {
            query.bindString(3, fromDate);
        }
        if (toDate == null) {
            query.bindNull(4);
        } else {
            query.bindString(4, toDate);
        }
        // The values are collected by LongIdListRead.
        return CoroutinesRoom.execute(this.database, false, new CancellationSignal(), new LongIdListRead(this, query), continuation);
    }

    /**
     * Lists the contact's draft invoices (is_draft 1) in id order with number, type, date and
     * total, across every financial year.
     */
    @Override
    public final Object listContactDrafts(final long contactId, Continuation<? super List<ContactDraftListModel>> continuation) {
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `id`, `number`, `type`, `date`, `total_price` FROM `tbl_invoices` WHERE `contact_id` = ? AND `is_draft` = 1 ORDER BY `id`", 1);
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindLongWithSignal(query, 1, contactId), new Callable<List<ContactDraftListModel>>() {
            @Override // java.util.concurrent.Callable
            public List<ContactDraftListModel> call() throws Exception {
                Cursor cursor = DBUtil.query(ContactDaoImpl.this.database, query, false, null);
                try {
                    ArrayList list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        Long id = cursor.isNull(0) ? null : Long.valueOf(cursor.getLong(0));
                        long number = cursor.getLong(1);
                        int typeOrdinal = cursor.getInt(2);
                        // type is the InvoiceType ordinal, read the same way as in the product
                        // list.
                        InvoiceType invoiceType = InvoiceType.values()[typeOrdinal];
                        DateTime date = TypeConverters.toDateValue(cursor.isNull(3) ? null : cursor.getString(3));
                        // total_price at position 4 is read inline as the last argument.
                        list.add(new ContactDraftListModel(id, number, invoiceType, date, cursor.getLong(4)));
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
     * Lists tbl_groups rows of one GroupType in a financial year, sorted by name, and maps them to
     * Group by looked-up column names.
     */
    @Override
    public final Object listContactsByGroup(GroupType groupType, long financialYearId, Continuation<? super List<Group>> continuation) {
        // groupType must not be null, because its ordinal is read right after the query is
        // acquired and before any database work.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * FROM `tbl_groups` WHERE `type` = ? AND `financial_year_id` = ? ORDER BY `name`;", 2);
        // group types are stored by ordinal
        query.bindLong(1, groupType.ordinal());
        // Placeholder 2, the year, goes through the signal helper.
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindLongWithSignal(query, 2, financialYearId), new Callable<List<Group>>() {
            @Override // java.util.concurrent.Callable
            public List<Group> call() throws Exception {
                Cursor cursor = DBUtil.query(ContactDaoImpl.this.database, query, false, null);
                try {
                    int financialYearIdIndex = CursorUtil.getColumnIndexOrThrow(cursor, "financial_year_id");
                    int idIndex = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    int nameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "name");
                    int typeIndex = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    ArrayList list = new ArrayList(cursor.getCount());
                    while (cursor.moveToNext()) {
                        // financial_year_id and id become nullable Longs, and name may be null.
                        Long groupFinancialYearId = cursor.isNull(financialYearIdIndex) ? null : Long.valueOf(cursor.getLong(financialYearIdIndex));
                        Long id = cursor.isNull(idIndex) ? null : Long.valueOf(cursor.getLong(idIndex));
                        int typeOrdinal = cursor.getInt(typeIndex);
                        String name = cursor.isNull(nameIndex) ? null : cursor.getString(nameIndex);
                        // Stored ordinals map back through GroupType.values(), so the enum's
                        // constant order has to stay fixed for stored rows to keep their meaning;
                        // a row stored with 1 reads back as the second constant.
                        GroupType type = GroupType.values()[typeOrdinal];
                        list.add(new Group(groupFinancialYearId, id, name, type));
                    }
                    return list;
                } finally {
                    cursor.close();
                    query.release();
                }
            }
        }, continuation);
    }
}
