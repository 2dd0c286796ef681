/*
 * Runs read-only report queries (all SELECT statements) against the Room database for one
 * financial year and turns the rows into report list models. Each method acquires a pooled
 * RoomSQLiteQuery and binds its placeholders in order, binding the last one through
 * StringUtils.createSignal. It then hands a Callable to CoroutinesRoom.execute, which runs it on
 * Room's query dispatcher and resumes the given continuation with the result. The inline callables
 * read cursor columns by position in the exact order of the SELECT list, then close the cursor and
 * release the query in a finally block. Several queries walk an account subtree with a recursive
 * CTE and sum transaction debtor and creditor amounts over it.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.garvatia.aino.model.BalanceSheetListModel;
import com.garvatia.aino.model.CapitalStatementListModel;
import com.garvatia.aino.model.JournalListModel;
import com.garvatia.aino.model.DetailType;
import com.garvatia.aino.model.DiagnosisType;
import com.garvatia.aino.model.DocumentType;
import com.garvatia.aino.model.ExplorerAccountsListModel;
import com.garvatia.aino.model.LedgerListModel;
import com.garvatia.aino.model.OperationBalanceListModel;
import com.garvatia.aino.model.SubDocumentListModel;
import com.garvatia.aino.model.TransactionListModel;

import converter.TypeConverters;
import app.util.StringUtils;
import org.joda.time.DateTime;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;
import kotlin.coroutines.Continuation;

/**
 * Each public method is a suspending repository call seen from Java. It returns either the result
 * or the coroutine suspension marker, depending on how CoroutinesRoom.execute completes.
 */
public final class ReportDao
  implements ReportRepository
{
  /**
   * Every query in this class runs against this database, and it is passed both to
   * CoroutinesRoom.execute and to DBUtil.query. The separate callable classes reach it through the
   * DAO instance handed to them.
   */
  public final RoomDatabase database;
  
  /**
   * The methods here call TypeConverters.toDateValue statically rather than through this instance.
   * The field stays reachable by the callable classes that receive this DAO.
   */
  public final TypeConverters converter = new TypeConverters();
  
  public ReportDao(RoomDatabase database)
  {
    this.database = database;
  }
  
  /**
   * Lists the transaction lines of one document with their account name and a single detail name.
   * The account, product, contact and source lookups are restricted to the given financial year.
   */
  @Override
  public final Object listSubDocuments(long documentId, long financialYearId, Continuation<? super List<SubDocumentListModel>> continuation)
  {
    // Each lookup table is filtered by year inside its own subquery, so a LEFT JOIN that finds no
    // match still keeps the transaction row, with NULL names. The CASE picks the product name
    // first, then the contact alias, then the source name. For example, a row with both product_id
    // and contact_id set shows the product name. If product_id is set but no product exists in
    // that year, detail_name is NULL and does not fall back to the contact. With no ids at all it
    // is an empty string.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT 0 AS `row_num`, `account`.`account_name`,\n            CASE \n            WHEN `transaction`.`product_id` is not null THEN `product`.`name` \n            WHEN `transaction`.`contact_id` is not null THEN `contact`.`alias`\n            WHEN `transaction`.`source_id` is not null THEN `source`.`name`\n            ELSE ''\n            END `detail_name`, `transaction`.`debtor`, `transaction`.`creditor`, `transaction`.`description` \n            FROM `tbl_transactions` `transaction` \n            LEFT JOIN (SELECT `id`, `name` `account_name`, `detail_type` FROM `tbl_accounts` WHERE `financial_year_id` = ?) `account` ON `account`.`id` = `transaction`.`account_id`\n            LEFT JOIN (SELECT `id`, `name` FROM `tbl_products` WHERE `financial_year_id` = ?) `product` ON `product`.`id` = `transaction`.`product_id`\n            LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `transaction`.`contact_id`\n            LEFT JOIN (SELECT `id`, `name` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `transaction`.`source_id`\n            WHERE `document_id` = ?;", 5);
    
    // Placeholders 1 to 4 are the four year filters of the joins in textual order. The document id
    // fills placeholder 5, so the count passed to acquire must stay 5 if the SQL changes.
    query.bindLong(1, financialYearId);
    query.bindLong(2, financialYearId);
    query.bindLong(3, financialYearId);
    query.bindLong(4, financialYearId);
    // binds the last argument and creates the cancellation signal for the query
    CancellationSignal signal = StringUtils.createSignal(query, 5, documentId);
    // The false argument means the callable is not wrapped in a transaction. The signal lets
    // coroutine cancellation interrupt the running query.
    return CoroutinesRoom.execute(database, false, signal, new Callable<List<SubDocumentListModel>>()
    {
      @Override
      public List<SubDocumentListModel> call()
        throws Exception
      {
        // The cursor is not copied into memory first (false), so rows are read straight from the
        // database while the callable runs.
        Cursor cursor = DBUtil.query(database, query, false, null);
        try
        {
          // The list is presized to the row count. For an unknown document it stays empty rather
          // than null.
          ArrayList<SubDocumentListModel> list = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            long rowNum = cursor.getLong(0);
            // Nullable columns are checked with isNull before reading, so an account missing from
            // the year arrives as a null name instead of a converted default.
            String accountName = cursor.isNull(1) ? null : cursor.getString(1);
            String detailName = cursor.isNull(2) ? null : cursor.getString(2);
            Long debtor = cursor.isNull(3) ? null : Long.valueOf(cursor.getLong(3));
            Long creditor = cursor.isNull(4) ? null : Long.valueOf(cursor.getLong(4));
            String description = cursor.isNull(5) ? null : cursor.getString(5);
            list.add(new SubDocumentListModel(rowNum, accountName, detailName, debtor, creditor, description));
          }
          return list;
        }
        finally
        {
          // Closing and releasing happen even when reading throws. Release returns the query
          // object to Room's pool, so it must not be touched after this point.
          cursor.close();
          query.release();
        }
      }
    }, continuation);
  }
  
  /**
   * Lists the direct children of one account in the given year, ordered by id. Only one level is
   * returned, with no recursion into grandchildren.
   */
  @Override
  public final Object listExplorerAccounts(long parentId, long financialYearId, Continuation<? super List<ExplorerAccountsListModel>> continuation)
  {
    // The row number and the four circulation and balance columns are literal zeros in the SQL, so
    // every model leaves this query with those amounts at 0.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT 0 AS `row_num`, `id`, `name`, 0 AS `circulation_debtor`, 0 AS `circulation_creditor`,\n            0 AS `balance_debtor`, 0 AS `balance_creditor` \n            FROM `tbl_accounts` \n            WHERE `parent_id` = ?\n            AND `financial_year_id` = ?\n            ORDER BY `id` ASC;", 2);
    
    // Placeholder 1 is the parent id. Placeholder 2, the year, is bound by createSignal.
    query.bindLong(1, parentId);
    CancellationSignal signal = StringUtils.createSignal(query, 2, financialYearId);
    return CoroutinesRoom.execute(database, false, signal, new Callable<List<ExplorerAccountsListModel>>()
    {
      @Override
      public List<ExplorerAccountsListModel> call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(database, query, false, null);
        try
        {
          ArrayList<ExplorerAccountsListModel> list = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            long rowNum = cursor.getLong(0);
            long id = cursor.getLong(1);
            String name = cursor.isNull(2) ? null : cursor.getString(2);
            long circulationDebtor = cursor.getLong(3);
            long circulationCreditor = cursor.getLong(4);
            long balanceDebtor = cursor.getLong(5);
            long balanceCreditor = cursor.getLong(6);
            list.add(new ExplorerAccountsListModel(rowNum, id, name, circulationDebtor, circulationCreditor, balanceDebtor, balanceCreditor));
          }
          return list;
        }
        finally
        {
          cursor.close();
          query.release();
        }
      }
    }, continuation);
  }
  
  /**
   * Returns the ids of products with type 0 in the given year, as boxed Longs in table order.
   */
  @Override
  public final Object listLedgerIds(long financialYearId, Continuation<? super List<Long>> continuation)
  {
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `id` FROM `tbl_products` WHERE `type` = 0 AND `financial_year_id` = ?;", 1);
    
    CancellationSignal signal = StringUtils.createSignal(query, 1, financialYearId);
    return CoroutinesRoom.execute(database, false, signal, new Callable<List<Long>>()
    {
      @Override
      public List<Long> call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(database, query, false, null);
        try
        {
          ArrayList<Long> list = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            // Column 0 is the non-null primary key, so no isNull check is needed before boxing.
            list.add(Long.valueOf(cursor.getLong(0)));
          }
          return list;
        }
        finally
        {
          cursor.close();
          query.release();
        }
      }
    }, continuation);
  }
  
  /**
   * Reads every non-draft sub-invoice line of the year and leaves cursor handling to
   * IncomeStatementQueryCallable, which receives this DAO and the bound query.
   */
  @Override
  public final Object saveReport(long financialYearId, Continuation continuation)
  {
    // Rows come back oldest first, and the id tie-breaker gives lines with the same date a stable
    // order. The raw Continuation here carries no result type.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `product_id`, `main_amount`, `main_unit_price`, `discount_price`, `additions_price`, `deductions_price`, `type`, `date` \n" + "        FROM `tbl_sub_invoices` WHERE `is_draft` = 0 AND `financial_year_id` = ? ORDER BY `date` ASC, `id` ASC\n" + "    ", 1);
    
    CancellationSignal signal = StringUtils.createSignal(query, 1, financialYearId);
    return CoroutinesRoom.execute(database, false, signal, new IncomeStatementQueryCallable(this, query), continuation);
  }
  
  /**
   * Sums the creditor side of non-draft transactions over an account and all its descendants,
   * within a date range of the given year. The single value is produced by FirstLongCallable.
   */
  @Override
  public final Object updateReportTitle(long accountId, long financialYearId, String fromDate, String toDate, Continuation continuation)
  {
    // The recursive CTE seeds with the given account and repeatedly adds accounts whose parent_id
    // is already in the set. Excluding rows where id equals parent_id stops a self-parented root
    // from joining itself forever. For example, with account 10 having children 11 and 12, and 11
    // having child 20, acc becomes {10, 11, 12, 20}. The per-account creditor totals are then
    // summed, and ifnull turns an empty result into 0.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("WITH RECURSIVE `acc` (`id`, `parent_id`) AS (SELECT `id`, `parent_id` FROM `tbl_accounts` \n                WHERE `id` = (SELECT `id` FROM `tbl_accounts` WHERE `id` = ?)\n                UNION ALL SELECT `x`.`id`, `x`.`parent_id` FROM `tbl_accounts` AS `x` INNER JOIN `acc` AS `y` ON (`x`.`parent_id` = `y`.`id` AND `x`.`id` <> `x`.`parent_id`))\n                SELECT ifnull(sum(`transaction`.`creditor`), 0) FROM `acc`\n                LEFT JOIN (SELECT `account_id`, ifnull(sum(`creditor`), 0) AS `creditor` FROM `tbl_transactions`\n                WHERE strftime('%Y-%m-%d %H:%M', `date`) >= strftime('%Y-%m-%d %H:%M', ?) AND \n                strftime('%Y-%m-%d %H:%M', `date`) <= strftime('%Y-%m-%d %H:%M', ?) AND `is_draft` = 0 AND `financial_year_id` = ?\n                GROUP BY `account_id`) `transaction` ON `transaction`.`account_id` = `acc`.`id`;\n    ", 4);
    
    query.bindLong(1, accountId);
    // Both bounds and each transaction date are cut to minute precision before comparing, so a
    // transaction in the same minute as toDate is still included. If a bound string is not a date
    // strftime understands, the comparison yields NULL, no transactions match, and the sum is 0.
    query.bindString(2, fromDate);
    query.bindString(3, toDate);
    CancellationSignal signal = StringUtils.createSignal(query, 4, financialYearId);
    return CoroutinesRoom.execute(database, false, signal, new FirstLongCallable(this, query), continuation);
  }
  
  /**
   * Returns the net opening balance (is_first rows, debtor minus creditor) of the subtree under
   * the account with the given account_type. Only subtree accounts with detail_type 0 or 1 are
   * counted.
   */
  @Override
  public final Object countReportsByType(int accountType, long financialYearId, Continuation<? super Long> continuation)
  {
    // The seed is a scalar subquery, so if several accounts in the year share that account_type,
    // SQLite uses just the first one it finds. For example, subtree accounts with debtor 500 and
    // creditor 200, and with creditor 100, give 300 and -100, for a total of 200. With no matching
    // root the CTE is empty and the aggregate row still returns 0.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("WITH RECURSIVE `acc` (`id`, `parent_id`, `detail_type`) AS (SELECT `id`, `parent_id`, `detail_type` FROM `tbl_accounts` \n            WHERE `id` = (SELECT `id` FROM `tbl_accounts` WHERE `account_type` = ? AND `financial_year_id` = ?)\n            UNION ALL SELECT `x`.`id`, `x`.`parent_id`, `x`.`detail_type` FROM `tbl_accounts` AS `x` INNER JOIN `acc` AS `y` ON (`x`.`parent_id` = `y`.`id` AND `x`.`id` <> `x`.`parent_id`))\n            SELECT ifnull(sum(`trans`.`sum`), 0) FROM `acc`\n            LEFT JOIN (SELECT `account_id`, (ifnull(sum(`debtor`), 0) - ifnull(sum(`creditor`), 0)) AS `sum` FROM `tbl_transactions` \n            WHERE `is_first` = 1 AND `financial_year_id` = ? GROUP BY `account_id`) `trans` ON `trans`.`account_id` = `acc`.`id`\n            WHERE `detail_type` IN (0, 1);\n    ", 3);
    
    query.bindLong(1, accountType);
    query.bindLong(2, financialYearId);
    // The year fills both placeholder 2 (the root lookup) and placeholder 3 (the transaction
    // filter), so it is bound twice.
    CancellationSignal signal = StringUtils.createSignal(query, 3, financialYearId);
    return CoroutinesRoom.execute(database, false, signal, new Callable<Long>()
    {
      @Override
      public Long call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(database, query, false, null);
        try
        {
          // An aggregate query always yields one row, so the 0L branch only covers a cursor with
          // no rows at all.
          return cursor.moveToFirst() ? Long.valueOf(cursor.getLong(0)) : Long.valueOf(0L);
        }
        finally
        {
          cursor.close();
          query.release();
        }
      }
    }, continuation);
  }
  
  /**
   * Runs the same document query as listSubDocuments, adding the raw account, product, contact and
   * source ids and the account's detail type. Callers therefore get ids they can edit rather than
   * just display names.
   */
  @Override
  public final Object listTransactions(long documentId, long financialYearId, Continuation<? super List<TransactionListModel>> continuation)
  {
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `transaction`.`account_id`, `transaction`.`product_id`, `transaction`.`contact_id`, `transaction`.`source_id`, `account`.`account_name`,\n            CASE \n            WHEN `transaction`.`product_id` is not null THEN `product`.`name` \n            WHEN `transaction`.`contact_id` is not null THEN `contact`.`alias`\n            WHEN `transaction`.`source_id` is not null THEN `source`.`name`\n            ELSE ''\n            END `detail_name`, `account`.`detail_type`, `transaction`.`debtor`, `transaction`.`creditor`, `transaction`.`description` \n            FROM `tbl_transactions` `transaction` \n            LEFT JOIN (SELECT `id`, `name` `account_name`, `detail_type` FROM `tbl_accounts` WHERE `financial_year_id` = ?) `account` ON `account`.`id` = `transaction`.`account_id`\n            LEFT JOIN (SELECT `id`, `name` FROM `tbl_products` WHERE `financial_year_id` = ?) `product` ON `product`.`id` = `transaction`.`product_id`\n            LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `transaction`.`contact_id`\n            LEFT JOIN (SELECT `id`, `name` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `transaction`.`source_id`\n            WHERE `document_id` = ?;", 5);
    
    query.bindLong(1, financialYearId);
    query.bindLong(2, financialYearId);
    query.bindLong(3, financialYearId);
    query.bindLong(4, financialYearId);
    CancellationSignal signal = StringUtils.createSignal(query, 5, documentId);
    return CoroutinesRoom.execute(database, false, signal, new Callable<List<TransactionListModel>>()
    {
      @Override
      public List<TransactionListModel> call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(database, query, false, null);
        try
        {
          ArrayList<TransactionListModel> list = new ArrayList<>(cursor.getCount());
          // detail_type comes through a LEFT JOIN, so for an account absent from the year the
          // column is NULL. The cursor then reads it as 0, which maps to the first DetailType
          // constant. A stored value at or beyond the number of constants throws
          // ArrayIndexOutOfBoundsException out of call().
          while (cursor.moveToNext())
          {
            long accountId = cursor.getLong(0);
            Long productId = cursor.isNull(1) ? null : Long.valueOf(cursor.getLong(1));
            Long contactId = cursor.isNull(2) ? null : Long.valueOf(cursor.getLong(2));
            Long sourceId = cursor.isNull(3) ? null : Long.valueOf(cursor.getLong(3));
            String accountName = cursor.isNull(4) ? null : cursor.getString(4);
            String detailName = cursor.isNull(5) ? null : cursor.getString(5);
            // detail type is stored as its ordinal
            DetailType detailType = DetailType.values()[cursor.getInt(6)];
            Long debtor = cursor.isNull(7) ? null : Long.valueOf(cursor.getLong(7));
            Long creditor = cursor.isNull(8) ? null : Long.valueOf(cursor.getLong(8));
            String description = cursor.isNull(9) ? null : cursor.getString(9);
            TransactionListModel model = new TransactionListModel(accountId, productId, contactId, sourceId, accountName, detailName, detailType, debtor, creditor, description);
            list.add(model);
          }
          return list;
        }
        finally
        {
          cursor.close();
          query.release();
        }
      }
    }, continuation);
  }
  
  /**
   * Lists every non-draft transaction of the year posted to an account or any of its descendants.
   * Each row carries its document number, a "parent : account" name and the detail name.
   */
  @Override
  public final Object listLedgers(long accountId, long financialYearId, Continuation<? super List<LedgerListModel>> continuation)
  {
    // The INNER JOIN keeps only subtree accounts that actually have transactions. The account name
    // is built as parent name, " : ", account name, so Cash under Assets reads "Assets : Cash". If
    // either name is NULL, the concatenation is NULL. remain and diagnosis are literal
    // placeholders, 0 and 'ZERO'.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("WITH RECURSIVE `acc` (`id`, `parent_id`, `detail_type`) AS (SELECT `id`, `parent_id`, `detail_type` FROM `tbl_accounts` WHERE `id` = ?\n            UNION ALL SELECT `x`.`id`, `x`.`parent_id`, `x`.`detail_type` FROM `tbl_accounts` AS `x` INNER JOIN `acc` AS `y` ON (`x`.`parent_id` = `y`.`id` AND `x`.`id` <> `x`.`parent_id`))\n            SELECT 0 AS `row_num`, `transaction`.`date`, `transaction`.`document_id`, `document`.`number` AS `document_number`, `transaction`.`account_id`, `transaction`.`product_id`, \n            `transaction`.`contact_id`, `transaction`.`source_id`, (`parent`.`name` || ' : ' || `account`.`name`) AS `account_name`,\n            CASE\n            WHEN `transaction`.`product_id` is not null THEN `product`.`name` \n            WHEN `transaction`.`contact_id` is not null THEN `contact`.`alias`\n            WHEN `transaction`.`source_id` is not null THEN `source`.`name`\n            ELSE ''\n            END `detail_name`, `transaction`.`description`, `transaction`.`debtor`, `transaction`.`creditor`, 0 AS `remain`, 'ZERO' AS `diagnosis`\n            FROM `acc`\n            INNER JOIN (SELECT `id`, `document_id`, `description`, `date`, `account_id`, `product_id`, `contact_id`, `source_id`, `debtor`, `creditor` \n            FROM `tbl_transactions` WHERE `is_draft` = 0 AND `financial_year_id` = ?) `transaction` \n            ON `transaction`.`account_id` = `acc`.`id`\n            LEFT JOIN (SELECT `id`, `number`, `type` FROM `tbl_documents` WHERE `financial_year_id` = ?) `document` ON `document`.`id` = `transaction`.`document_id`  \n            LEFT JOIN (SELECT `id`, `name`, `parent_id`, `detail_type` FROM `tbl_accounts` WHERE `financial_year_id` = ?) `account` ON `account`.`id` = `transaction`.`account_id`\n            LEFT JOIN (SELECT `id`, `name` FROM `tbl_accounts` WHERE `financial_year_id` = ?) `parent` ON `parent`.`id` = `account`.`parent_id`\n            LEFT JOIN (SELECT `id`, `name` FROM `tbl_products` WHERE `financial_year_id` = ?) `product` ON `product`.`id` = `transaction`.`product_id`\n            LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `transaction`.`contact_id`\n            LEFT JOIN (SELECT `id`, `name` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `transaction`.`source_id`;", 8);
    
    // Placeholder 1 is the root account and placeholders 2 to 7 are the year filters in textual
    // order. createSignal fills the eighth, the last year filter.
    query.bindLong(1, accountId);
    query.bindLong(2, financialYearId);
    query.bindLong(3, financialYearId);
    query.bindLong(4, financialYearId);
    query.bindLong(5, financialYearId);
    query.bindLong(6, financialYearId);
    query.bindLong(7, financialYearId);
    CancellationSignal signal = StringUtils.createSignal(query, 8, financialYearId);
    return CoroutinesRoom.execute(database, false, signal, new Callable<List<LedgerListModel>>()
    {
      @Override
      public List<LedgerListModel> call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(database, query, false, null);
        try
        {
          ArrayList<LedgerListModel> list = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            long rowNum = cursor.getLong(0);
            // The date text is passed to TypeConverters.toDateValue even when it is null, so that
            // converter decides how a missing date is represented.
            String dateText = cursor.isNull(1) ? null : cursor.getString(1);
            DateTime date = TypeConverters.toDateValue(dateText);
            long documentId = cursor.getLong(2);
            long documentNumber = cursor.getLong(3);
            long transactionAccountId = cursor.getLong(4);
            long productId = cursor.getLong(5);
            long contactId = cursor.getLong(6);
            long sourceId = cursor.getLong(7);
            String accountName = cursor.isNull(8) ? null : cursor.getString(8);
            String detailName = cursor.isNull(9) ? null : cursor.getString(9);
            String description = cursor.isNull(10) ? null : cursor.getString(10);
            Long debtor = cursor.isNull(11) ? null : Long.valueOf(cursor.getLong(11));
            Long creditor = cursor.isNull(12) ? null : Long.valueOf(cursor.getLong(12));
            long remain = cursor.getLong(13);
            // diagnosis is read without an isNull check. Because the SQL emits the constant
            // 'ZERO', each row currently takes the ZERO branch below.
            String diagnosisText = cursor.getString(14);
            DiagnosisType diagnosis;
            if (diagnosisText == null)
            {
              diagnosis = null;
            }
            else
            {
              switch (diagnosisText)
              {
                case "CREDITOR":
                  diagnosis = DiagnosisType.CREDITOR;
                  break;
                case "ZERO":
                  diagnosis = DiagnosisType.ZERO;
                  break;
                case "DEBTOR":
                  diagnosis = DiagnosisType.DEBTOR;
                  break;
                default:
                  // Any other text aborts the whole list: the exception leaves call() after the
                  // finally block has closed the cursor and released the query.
                  throw new IllegalArgumentException("Can't convert value to enum, unknown value: ".concat(diagnosisText));
              }
            }
            list.add(new LedgerListModel(rowNum, date, documentId, documentNumber, transactionAccountId, productId, contactId, sourceId, accountName, detailName, description, debtor, creditor, remain, diagnosis));
          }
          return list;
        }
        finally
        {
          cursor.close();
          query.release();
        }
      }
    }, continuation);
  }
  
  /**
   * Returns the account subtree rooted at the account with the given account_type in the year, as
   * flat rows. Callers can rebuild the tree from the parent ids.
   */
  @Override
  public final Object listBalanceSheets(int accountType, long financialYearId, Continuation<? super List<BalanceSheetListModel>> continuation)
  {
    // Ordering by parent_id and then id groups siblings together. Only the root lookup is
    // year-filtered, and the descendants are found by parent link alone.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("WITH RECURSIVE `acc` (`id`, `account_type`, `parent_id`, `name`) AS (SELECT `id`, `account_type`, `parent_id`, `name` FROM `tbl_accounts` \n                WHERE `id` = (SELECT `id` FROM `tbl_accounts` WHERE `account_type` = ? AND `financial_year_id` = ?)\n                UNION ALL SELECT `x`.`id`, `x`.`account_type`, `x`.`parent_id`, `x`.`name` FROM `tbl_accounts` AS `x` INNER JOIN `acc` AS `y` ON (`x`.`parent_id` = `y`.`id` AND `x`.`id` <> `x`.`parent_id`))\n                SELECT `id`, `account_type`, `parent_id`, `name` FROM `acc` ORDER BY `parent_id` ASC, `id` ASC;", 2);
    
    // Placeholder 1 is the account type, and createSignal binds the year to placeholder 2.
    query.bindLong(1, accountType);
    CancellationSignal signal = StringUtils.createSignal(query, 2, financialYearId);
    return CoroutinesRoom.execute(database, false, signal, new Callable<List<BalanceSheetListModel>>()
    {
      @Override
      public List<BalanceSheetListModel> call() throws Exception
      {
        Cursor cursor = DBUtil.query(database, query, false, null);
        try
        {
          ArrayList<BalanceSheetListModel> list = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            long id = cursor.getLong(0);
            int type = cursor.getInt(1);
            long parentId = cursor.getLong(2);
            String name = cursor.isNull(3) ? null : cursor.getString(3);
            list.add(new BalanceSheetListModel(id, type, parentId, name));
          }
          return list;
        }
        finally
        {
          cursor.close();
          query.release();
        }
      }
    }, continuation);
  }
  
  /**
   * Lists each opening (is_first) transaction posted to a subtree account with detail_type 0 or 1,
   * newest first. Each row carries its signed amount.
   */
  @Override
  public final Object listOperationBalances(int accountType, long financialYearId, Continuation<? super List<OperationBalanceListModel>> continuation)
  {
    // Unlike the other CTEs, the seed takes every account with the given type in the year, not
    // just one. price is debtor minus creditor per transaction, with NULL sides counted as 0: for
    // example, debtor 0 and creditor 250 gives -250.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("WITH RECURSIVE `acc` (`id`, `parent_id`, `name`, `detail_type`) AS (SELECT `id`, `parent_id`, `name`, `detail_type` FROM `tbl_accounts` \n            WHERE `account_type` = ? AND `financial_year_id` = ?\n            UNION ALL SELECT `x`.`id`, `x`.`parent_id`, `x`.`name`, `x`.`detail_type` FROM `tbl_accounts` AS `x` INNER JOIN `acc` AS `y` ON (`x`.`parent_id` = `y`.`id` AND `x`.`id` <> `x`.`parent_id`))\n            SELECT '1' AS `itemType`, `trans`.`id`, `trans`.`account_id`, ifnull(`account`.`name`, '') AS `name`, \n            (ifnull(`trans`.`debtor`, 0) - ifnull(`trans`.`creditor`, 0)) AS `price` \n            FROM `tbl_transactions` `trans`\n            INNER JOIN (SELECT `id`, `parent_id`, `name` FROM `acc` WHERE `detail_type` IN (0, 1)) `account` ON `account`.`id` = `trans`.`account_id`\n            WHERE `trans`.`is_first` = 1\n            ORDER BY `trans`.`date` DESC;", 2);
    
    query.bindLong(1, accountType);
    CancellationSignal signal = StringUtils.createSignal(query, 2, financialYearId);
    return CoroutinesRoom.execute(database, false, signal, new Callable<List<OperationBalanceListModel>>()
    {
      @Override
      public List<OperationBalanceListModel> call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(database, query, false, null);
        try
        {
          ArrayList<OperationBalanceListModel> list = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            // itemType is the text literal '1' in the SQL. The cursor converts it, so each model
            // gets 1.
            int itemType = cursor.getInt(0);
            long id = cursor.getLong(1);
            long accountId = cursor.getLong(2);
            String name = cursor.isNull(3) ? null : cursor.getString(3);
            long price = cursor.getLong(4);
            list.add(new OperationBalanceListModel(itemType, id, accountId, name, price));
          }
          return list;
        }
        finally
        {
          cursor.close();
          query.release();
        }
      }
    }, continuation);
  }
  
  /**
   * Lists all non-draft transactions of the year as journal lines, with document number and type,
   * "parent : account" name and detail name. No ORDER BY is applied.
   */
  @Override
  public final Object listDailyOffices(long financialYearId, Continuation<? super List<JournalListModel>> continuation)
  {
    // All six lookups are LEFT JOINs filtered by year in their subqueries, and the outer WHERE
    // also restricts transactions to the year. That gives seven placeholders in total.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT 0 AS `row_num`, `document`.`number` as `document_number`, `account`.`parent_id`, \n            (`parent`.`name` || ' : ' || `account`.`account_name`) AS `account_name`,\n            CASE \n            WHEN `transaction`.`product_id` is not null THEN `product`.`name` \n            WHEN `transaction`.`contact_id` is not null THEN `contact`.`alias`\n            WHEN `transaction`.`source_id` is not null THEN `source`.`name`\n            ELSE ''\n            END `detail_name`, `transaction`.`date`, `transaction`.`debtor`, `transaction`.`creditor`, `transaction`.`description`, `document`.`type`\n            FROM `tbl_transactions` `transaction`\n            LEFT JOIN (SELECT `id`, `parent_id`, `name` `account_name`, `detail_type` FROM `tbl_accounts` WHERE `financial_year_id` = ?) `account` ON `account`.`id` = `transaction`.`account_id`\n            LEFT JOIN (SELECT `id`, `name` FROM `tbl_accounts` WHERE `financial_year_id` = ?) `parent` ON `parent`.`id` = `account`.`parent_id`\n            LEFT JOIN (SELECT `id`, `number`, `type` FROM `tbl_documents` WHERE `financial_year_id` = ?) `document` ON `document`.`id` = `transaction`.`document_id`\n            LEFT JOIN (SELECT `id`, `name` FROM `tbl_products` WHERE `financial_year_id` = ?) `product` ON `product`.`id` = `transaction`.`product_id`\n            LEFT JOIN (SELECT `id`, `alias` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `transaction`.`contact_id`\n            LEFT JOIN (SELECT `id`, `name` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source` ON `source`.`id` = `transaction`.`source_id`\n            WHERE `transaction`.`is_draft` = 0 AND `transaction`.`financial_year_id` = ?;", 7);
    
    query.bindLong(1, financialYearId);
    query.bindLong(2, financialYearId);
    query.bindLong(3, financialYearId);
    query.bindLong(4, financialYearId);
    query.bindLong(5, financialYearId);
    query.bindLong(6, financialYearId);
    // The seventh placeholder is the outer transaction year filter.
    CancellationSignal signal = StringUtils.createSignal(query, 7, financialYearId);
    return CoroutinesRoom.execute(database, false, signal, new Callable<List<JournalListModel>>()
    {
      @Override
      public List<JournalListModel> call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(database, query, false, null);
        try
        {
          ArrayList<JournalListModel> list = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            long rowNum = cursor.getLong(0);
            // documentNumber and parentId are read as primitives without isNull checks, unlike the
            // name and amount columns.
            long documentNumber = cursor.getLong(1);
            long parentId = cursor.getLong(2);
            String accountName = cursor.isNull(3) ? null : cursor.getString(3);
            String detailName = cursor.isNull(4) ? null : cursor.getString(4);
            String dateText = cursor.isNull(5) ? null : cursor.getString(5);
            DateTime date = TypeConverters.toDateValue(dateText);
            Long debtor = cursor.isNull(6) ? null : Long.valueOf(cursor.getLong(6));
            Long creditor = cursor.isNull(7) ? null : Long.valueOf(cursor.getLong(7));
            String description = cursor.isNull(8) ? null : cursor.getString(8);
            // document type is stored as its ordinal
            DocumentType documentType = DocumentType.values()[cursor.getInt(9)];
            JournalListModel model = new JournalListModel(rowNum, documentNumber, parentId, accountName, detailName, date, debtor, creditor, description, documentType);
            list.add(model);
          }
          return list;
        }
        finally
        {
          cursor.close();
          query.release();
        }
      }
    }, continuation);
  }
  
  /**
   * Returns the net opening balance (is_first, debtor minus creditor) over the whole subtree under
   * the account with the given type. Unlike countReportsByType, it has no detail_type filter.
   */
  @Override
  public final Object countOperations(int accountType, long financialYearId, Continuation<? super Long> continuation)
  {
    // For example, a subtree whose opening transactions total debtor 1000 and creditor 400 yields
    // 600. An empty subtree or no opening transactions yields 0 because of the outer ifnull.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("WITH RECURSIVE `acc` (`id`, `parent_id`) AS (SELECT `id`, `parent_id` FROM `tbl_accounts` \n            WHERE `id` = (SELECT `id` FROM `tbl_accounts` WHERE `account_type` = ? AND `financial_year_id` = ?)\n            UNION ALL SELECT `x`.`id`, `x`.`parent_id` FROM `tbl_accounts` AS `x` INNER JOIN `acc` AS `y` ON (`x`.`parent_id` = `y`.`id` AND `x`.`id` <> `x`.`parent_id`))\n            SELECT ifnull(sum(`trans`.`sum`), 0) FROM `acc`\n            LEFT JOIN (SELECT `account_id`, (ifnull(sum(`debtor`), 0) - ifnull(sum(`creditor`), 0)) AS `sum` \n            FROM `tbl_transactions` WHERE `is_first` = 1\n            AND `financial_year_id` = ? GROUP BY `account_id`) `trans` ON `trans`.`account_id` = `acc`.`id`;\n        ", 3);
    
    query.bindLong(1, accountType);
    query.bindLong(2, financialYearId);
    CancellationSignal signal = StringUtils.createSignal(query, 3, financialYearId);
    return CoroutinesRoom.execute(database, false, signal, new Callable<Long>()
    {
      @Override
      public Long call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(database, query, false, null);
        try
        {
          return cursor.moveToFirst() ? Long.valueOf(cursor.getLong(0)) : Long.valueOf(0L);
        }
        finally
        {
          cursor.close();
          query.release();
        }
      }
    }, continuation);
  }
  
  /**
   * Loads the year's accounts excluding those whose account_type is 1, 2, 3 or 8, ordered by
   * parent and id. Mapping is done by BalanceSheetListCallable, which receives this DAO and the
   * query.
   */
  @Override
  public final Object loadReportOptions(long financialYearId, Continuation continuation)
  {
    // The NOT IN subquery is not year-filtered, so an id excluded by type in any year is excluded
    // here too. The single placeholder is the year.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT `id`, `account_type`, `parent_id`, `name` FROM `tbl_accounts` \n            WHERE `id` NOT IN (SELECT `id` FROM `tbl_accounts` WHERE `account_type` IN (1, 2, 3, 8))\n            AND `financial_year_id` = ?\n            ORDER BY `parent_id` ASC, `id` ASC;", 1);
    
    CancellationSignal signal = StringUtils.createSignal(query, 1, financialYearId);
    return CoroutinesRoom.execute(database, false, signal, new BalanceSheetListCallable(this, query), continuation);
  }
  
  /**
   * Lists non-draft, non-closing (is_last = 0) transactions of the year posted under accounts of
   * type 13 and their descendants. Descendants of type 51 or 54 are excluded, and rows are ordered
   * newest first.
   */
  @Override
  public final Object listCapitalStatements(long financialYearId, Continuation<? super List<CapitalStatementListModel>> continuation)
  {
    // The type filter is applied after the walk, so accounts of type 51 or 54 drop out but their
    // own children, if of other types, stay in. price is debtor minus creditor, with NULL sides
    // counted as 0.
    final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("\n            WITH RECURSIVE `acc` (`id`, `parent_id`, `account_type`) AS (SELECT `id`, `parent_id`, `account_type` FROM `tbl_accounts` \n            WHERE `account_type` = 13 AND `financial_year_id` = ?\n            UNION ALL SELECT `x`.`id`, `x`.`parent_id`, `x`.`account_type` FROM `tbl_accounts` AS `x` INNER JOIN `acc` AS `y` ON (`x`.`parent_id` = `y`.`id` AND `x`.`id` <> `x`.`parent_id`))\n            SELECT 0 AS `row_num`, `trans`.`description`, (ifnull(`trans`.`debtor`, 0) - ifnull(`trans`.`creditor`, 0)) AS `price`, \n            `trans`.`date`, `trans`.`contact_id` FROM `acc`\n            INNER JOIN (SELECT `account_id`, `description`, `debtor`, `creditor`, `date`, `contact_id` FROM `tbl_transactions` \n            WHERE `is_draft` = 0 AND `is_last` = 0 AND `financial_year_id` = ?) `trans` ON `trans`.`account_id` = `acc`.`id`\n            WHERE `account_type` NOT IN (51, 54)\n            ORDER BY `trans`.`date` DESC;", 2);
    
    // Placeholder 1 filters the seed accounts by year, and placeholder 2, bound by createSignal,
    // filters the transactions.
    query.bindLong(1, financialYearId);
    CancellationSignal signal = StringUtils.createSignal(query, 2, financialYearId);
    return CoroutinesRoom.execute(database, false, signal, new Callable<List<CapitalStatementListModel>>()
    {
      @Override
      public List<CapitalStatementListModel> call()
        throws Exception
      {
        Cursor cursor = DBUtil.query(database, query, false, null);
        try
        {
          ArrayList<CapitalStatementListModel> list = new ArrayList<>(cursor.getCount());
          while (cursor.moveToNext())
          {
            long rowNum = cursor.getLong(0);
            String description = cursor.isNull(1) ? null : cursor.getString(1);
            long price = cursor.getLong(2);
            String dateText = cursor.isNull(3) ? null : cursor.getString(3);
            DateTime date = TypeConverters.toDateValue(dateText);
            // contact_id stays nullable so transactions without a contact reach the model as null.
            Long contactId = cursor.isNull(4) ? null : Long.valueOf(cursor.getLong(4));
            list.add(new CapitalStatementListModel(rowNum, description, price, date, contactId));
          }
          return list;
        }
        finally
        {
          cursor.close();
          query.release();
        }
      }
    }, continuation);
  }
  
  /**
   * Computes the net amount (debtor minus creditor) over an account and its descendants within a
   * date range of the year. Draft and closing (is_last) transactions are skipped, and the value is
   * read by LongQueryCallable.
   */
  @Override
  public final Object exportReport(long accountId, long financialYearId, String fromDate, String toDate, Continuation continuation)
  {
    // Per-account nets are summed over the subtree: for example, account 10 with net 700 and child
    // 11 with net -200 gives 500. Dates compare at minute precision as in updateReportTitle.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("WITH RECURSIVE `acc` (`id`, `parent_id`) AS (SELECT `id`, `parent_id` FROM `tbl_accounts` \n                WHERE `id` = (SELECT `id` FROM `tbl_accounts` WHERE `id` = ?)\n                UNION ALL SELECT `x`.`id`, `x`.`parent_id` FROM `tbl_accounts` AS `x` INNER JOIN `acc` AS `y` ON (`x`.`parent_id` = `y`.`id` AND `x`.`id` <> `x`.`parent_id`))\n                SELECT ifnull(sum(`transaction`.`sum`), 0) FROM `acc`\n                LEFT JOIN (SELECT `account_id`, (ifnull(sum(`debtor`), 0) - ifnull(sum(`creditor`), 0)) AS `sum` FROM `tbl_transactions`\n                WHERE strftime('%Y-%m-%d %H:%M', `date`) >= strftime('%Y-%m-%d %H:%M', ?) AND \n                strftime('%Y-%m-%d %H:%M', `date`) <= strftime('%Y-%m-%d %H:%M', ?) \n                AND `is_draft` = 0 AND `is_last` = 0 AND `financial_year_id` = ?\n                GROUP BY `account_id`) `transaction` ON `transaction`.`account_id` = `acc`.`id`;\n    ", 4);
    
    query.bindLong(1, accountId);
    query.bindString(2, fromDate);
    query.bindString(3, toDate);
    CancellationSignal signal = StringUtils.createSignal(query, 4, financialYearId);
    return CoroutinesRoom.execute(database, false, signal, new LongQueryCallable(this, query), continuation);
  }
  
  /**
   * Computes the debtor total over an account's subtree within the date range, counting non-draft
   * transactions of the year. Closing transactions are included here because there is no is_last
   * filter.
   */
  @Override
  public final Object exportReportAsync(long accountId, long financialYearId, String fromDate, String toDate, Continuation continuation)
  {
    // The query mirrors updateReportTitle but sums debtor instead of creditor. Accounts in the
    // subtree without transactions contribute nothing, and an empty result yields 0.
    RoomSQLiteQuery query = RoomSQLiteQuery.acquire("WITH RECURSIVE `acc` (`id`, `parent_id`) AS (SELECT `id`, `parent_id` FROM `tbl_accounts` \n                WHERE `id` = (SELECT `id` FROM `tbl_accounts` WHERE `id` = ?)\n                UNION ALL SELECT `x`.`id`, `x`.`parent_id` FROM `tbl_accounts` AS `x` INNER JOIN `acc` AS `y` ON (`x`.`parent_id` = `y`.`id` AND `x`.`id` <> `x`.`parent_id`))\n                SELECT ifnull(sum(`transaction`.`debtor`), 0) FROM `acc`\n                LEFT JOIN (SELECT `account_id`, ifnull(sum(`debtor`), 0) AS `debtor` FROM `tbl_transactions`\n                WHERE strftime('%Y-%m-%d %H:%M', `date`) >= strftime('%Y-%m-%d %H:%M', ?) AND \n                strftime('%Y-%m-%d %H:%M', `date`) <= strftime('%Y-%m-%d %H:%M', ?) AND `is_draft` = 0  AND `financial_year_id` = ?\n                GROUP BY `account_id`) `transaction` ON `transaction`.`account_id` = `acc`.`id`;\n    ", 4);
    
    query.bindLong(1, accountId);
    query.bindString(2, fromDate);
    query.bindString(3, toDate);
    CancellationSignal signal = StringUtils.createSignal(query, 4, financialYearId);
    // The bound query and this DAO go to LongValueCallable, which produces the value the
    // continuation resumes with.
    return CoroutinesRoom.execute(database, false, signal, new LongValueCallable(this, query), continuation);
  }
}
