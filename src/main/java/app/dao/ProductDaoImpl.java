/*
 * Answers product, group and sub-invoice queries against a Room database as a ProductRepository.
 * Most methods build a SQL string, acquire a RoomSQLiteQuery sized to its placeholder count and
 * bind arguments in placeholder order. They then hand a Callable to CoroutinesRoom.execute, which
 * completes the given Continuation with the result. Each anonymous Callable opens a cursor with
 * DBUtil.query, maps each row column by column into a model, and closes the cursor and releases
 * the statement in a finally block. In most methods the last placeholder is not bound in the body:
 * its index and value go to StringUtils.bindAndCreateSignal, and the CancellationSignal it returns
 * is passed to execute. Enum columns are stored and read as ordinals, and findProductType is the
 * one method that runs its query on the calling thread.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.garvatia.aino.model.GroupType;
import com.garvatia.aino.model.InvoiceType;
import com.garvatia.aino.model.ProductCustomerSellerListModel;
import com.garvatia.aino.model.ProductDraftListModel;
import com.garvatia.aino.model.ProductIdBarcodeModel;
import com.garvatia.aino.model.ProductInventoryListModel;
import com.garvatia.aino.model.ProductListModel;
import com.garvatia.aino.model.ProductReportListModel;
import com.garvatia.aino.model.ProductTransactionListModel;
import com.garvatia.aino.model.ProductType;

import converter.TypeConverters;
import app.data.contact.Group;
import app.data.contact.ProductRecord;
import org.joda.time.DateTime;
import app.util.StringUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;

/**
 * Room-backed ProductRepository in which every SQL statement is a SELECT; all methods share the
 * single database field and no per-call state is kept between calls.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class ProductDaoImpl implements ProductRepository {
  // Database every query runs against; it is handed to CoroutinesRoom.execute by the suspending
  // methods and to DBUtil.query inside each Callable.
  public final RoomDatabase database;

  public final TypeConverters converters = new TypeConverters();

  public ProductDaoImpl(RoomDatabase __database) {
    this.database = __database;
  }

  // Returns the `name` of the tbl_groups row whose id equals groupId, or null when no row matches
  // or that column is NULL.
  @Override
  public Object findProductName(final Long groupId,
      final Continuation<? super String> $completion) {
    final String _sql = "SELECT `name` FROM `tbl_groups` WHERE `id` = ?;";
    // Acquires a pooled statement sized for one placeholder; it is returned to Room's pool by
    // release() in the finally block after the read.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // groupId is a boxed Long, so null is bound as SQL NULL; because `id = NULL` is never true in
    // SQL, a null groupId finds no row and the result is null.
    if (groupId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindLong(_argIndex, groupId);
    }
    // The signal is created directly here, since the lone placeholder is already bound above and
    // no helper call is involved.
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    // The false argument means no transaction wraps the Callable; whatever call() returns,
    // including null, completes $completion.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        // The false argument asks for no cursor copy, and the null argument means this cursor read
        // is not tied to the CancellationSignal made above.
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final String _result;
          // moveToFirst returns false on an empty result, which is the no-match case mapped to
          // null; only the first row is ever read.
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
          } else {
            _result = null;
          }
          return _result;
        } finally {
          // Closing and releasing in finally runs on success and on exception alike, so a mapping
          // error does not leave the cursor open or the pooled statement held.
          _cursor.close();
          _statement.release();
        }
      }
    }, $completion);
  }

  // Lists the tbl_groups rows of one GroupType in one financial year, sorted by name, as Group
  // objects; no matching rows give an empty list, not null.
  @Override
  public Object listProductsByGroup(final GroupType groupType, final long financialYearId,
      final Continuation<? super List<Group>> $completion) {
    final String _sql = "SELECT * FROM `tbl_groups` WHERE `type` = ? AND `financial_year_id` = ? ORDER BY `name`;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // The enum is stored by ordinal, so reordering GroupType constants changes which stored rows
    // match; a null groupType throws NullPointerException here before any query runs.
    final int _tmp = groupType.ordinal();
    _statement.bindLong(_argIndex, _tmp);
    // Placeholder 2, the financial year, is not bound above; its index and value go to the helper,
    // whose returned signal is passed to execute.
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 2, financialYearId);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<Group>>() {
      @Override
      public List<Group> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // SELECT * fixes no column order, so each index is looked up by name; if a column is
          // missing, getColumnIndexOrThrow throws and the Callable fails.
          final int _cursorIndexOfFinancialYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "financial_year_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          // Presized to the row count so the list does not regrow while rows are added.
          final List<Group> _result = new ArrayList<Group>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Group _item;
            final Long _tmpFinancialYearId;
            // Nullable INTEGER columns are tested with isNull first, because getLong returns a
            // primitive and cannot carry NULL; the Long stays null in the Group.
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
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final GroupType _tmpType;
            final int _tmp_1;
            // The type column is read back as an ordinal: a stored 2 becomes
            // GroupType.values()[2], and a value outside the enum's range throws
            // ArrayIndexOutOfBoundsException, which aborts the whole list.
            _tmp_1 = _cursor.getInt(_cursorIndexOfType);
            _tmpType = GroupType.values()[_tmp_1];
            _item = new Group(_tmpFinancialYearId,_tmpId,_tmpName,_tmpType);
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

  // Lists every product of a financial year, ordered by id, with its group name and a computed
  // stock level. Stock is the non-draft main_amount total of sub-invoices of types 0, 1 and 2
  // minus that of types 3, 4 and 5, all in the same year. For example, inflows of 10 and 5 and an
  // outflow of 3 give 12.0. A product with no sub-invoices gets 0, because ifnull turns each
  // missing side into 0.
  @Override
  public Object listProducts(final long financialYearId,
      final Continuation<? super List<ProductListModel>> $completion) {
    // The sub-invoice type values are InvoiceType ordinals, as listProductInventory binds them, so
    // the sets (0, 1, 2) and (3, 4, 5) shift if that enum is reordered. Each of the two subqueries
    // is grouped by product_id, so each product joins at most one input row and one output row and
    // is not duplicated. Columns are read by position below, so their order here, itemType at 0
    // through is_hidden at 16, must match the getX indexes.
    final String _sql = "\n"
            + "                SELECT '1' `itemType`, `product`.`id`, `group_id`, `accounting_code`, `product`.`name`, `code`,`barcode`, ifnull(`group`.`name`, '') `group_name`, `purchase_price`, `sales_price`\n"
            + "                , `main_unit`, `sub_unit`, `image_name`, `type`,  ifnull(`input`.`in`, 0) - ifnull(`output`.`out`, 0) `inventory`\n"
            + "                , `is_pinned`, `is_hidden` FROM `tbl_products` `product`\n"
            + "                LEFT JOIN (SELECT `product_id`, ifnull(sum(`main_amount`), 0) `in` FROM `tbl_sub_invoices` WHERE `type` IN (0, 1, 2) AND `is_draft` = 0 AND `financial_year_id` = ? GROUP BY `product_id`) `input`  ON `input`.`product_id` = `product`.`id`\n"
            + "                LEFT JOIN (SELECT `product_id`, ifnull(sum(`main_amount`), 0) `out` FROM `tbl_sub_invoices` WHERE `type` IN (3, 4, 5) AND `is_draft` = 0 AND `financial_year_id` = ? GROUP BY `product_id`) `output`  ON `output`.`product_id` = `product`.`id`\n"
            + "                LEFT JOIN (SELECT `id` ,`name` FROM `tbl_groups` WHERE `financial_year_id` = ?) `group` ON `group`.`id` = `group_id`\n"
            + "                WHERE `product`.`financial_year_id` = ?\n"
            + "                ORDER BY `product`.`id`\n"
            + "            ";
    // All four placeholders take financialYearId, in this order: the input subquery, the output
    // subquery, the group subquery and the outer WHERE. The first three are bound here and the
    // fourth goes through the helper.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, financialYearId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, financialYearId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, financialYearId);
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 4, financialYearId);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ProductListModel>>() {
      @Override
      public List<ProductListModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Presized to the row count; an empty year yields an empty list.
          final List<ProductListModel> _result = new ArrayList<ProductListModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProductListModel _item;
            final int _tmpItemType;
            // itemType is the SQL text literal '1', which getInt converts, so every row gets 1.
            _tmpItemType = _cursor.getInt(0);
            final long _tmpId;
            _tmpId = _cursor.getLong(1);
            final Long _tmpGroupId;
            if (_cursor.isNull(2)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(2);
            }
            final long _tmpAccountingCode;
            _tmpAccountingCode = _cursor.getLong(3);
            final String _tmpName;
            if (_cursor.isNull(4)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(4);
            }
            final String _tmpCode;
            if (_cursor.isNull(5)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(5);
            }
            final String _tmpBarcode;
            if (_cursor.isNull(6)) {
              _tmpBarcode = null;
            } else {
              _tmpBarcode = _cursor.getString(6);
            }
            final String _tmpGroupName;
            // ifnull makes group_name '' for a product whose group is missing in this year, so the
            // null branch is not reached for this column.
            if (_cursor.isNull(7)) {
              _tmpGroupName = null;
            } else {
              _tmpGroupName = _cursor.getString(7);
            }
            final long _tmpPurchasePrice;
            _tmpPurchasePrice = _cursor.getLong(8);
            final long _tmpSalesPrice;
            _tmpSalesPrice = _cursor.getLong(9);
            final String _tmpMainUnit;
            if (_cursor.isNull(10)) {
              _tmpMainUnit = null;
            } else {
              _tmpMainUnit = _cursor.getString(10);
            }
            final String _tmpSubUnit;
            if (_cursor.isNull(11)) {
              _tmpSubUnit = null;
            } else {
              _tmpSubUnit = _cursor.getString(11);
            }
            final long _tmpImageName;
            _tmpImageName = _cursor.getLong(12);
            final ProductType _tmpType;
            final int _tmp;
            _tmp = _cursor.getInt(13);
            // type is a ProductType ordinal; a stored value outside the enum's range throws
            // ArrayIndexOutOfBoundsException.
            _tmpType = ProductType.values()[_tmp];
            final double _tmpInventory;
            // inventory is read as a double, so fractional sums such as 2.5 are kept, and a net
            // outflow comes back as a negative number.
            _tmpInventory = _cursor.getDouble(14);
            final boolean _tmpPinned;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(15);
            // SQLite has no boolean type: any nonzero integer reads as true and 0 reads as false.
            _tmpPinned = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(16);
            _tmpHidden = _tmp_2 != 0;
            // The arguments follow the ProductListModel constructor order, which here matches the
            // SELECT order one to one.
            _item = new ProductListModel(_tmpItemType,_tmpId,_tmpGroupId,_tmpAccountingCode,_tmpName,_tmpCode,_tmpBarcode,_tmpGroupName,_tmpPurchasePrice,_tmpSalesPrice,_tmpMainUnit,_tmpSubUnit,_tmpImageName,_tmpType,_tmpInventory,_tmpPinned,_tmpHidden);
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

  // Counts the products in the financial year that carry the given name but have a different id,
  // so a nonzero result means another product already uses that name.
  @Override
  public Object updateProductName(final long productId, final long financialYearId,
      final String name, final Continuation $completion) {
    final String _sql = "SELECT count(*) FROM `tbl_products` WHERE `id` <> ? AND `name` = ? AND `financial_year_id` = ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, productId);
    _argIndex = 2;
    // A null name is bound as SQL NULL, which never compares equal in `name = ?`, so the count
    // comes back 0.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    // Placeholders 1 (id) and 2 (name) are bound above; placeholder 3, the year, goes through the
    // helper.
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 3, financialYearId);
    // Reading the count from the cursor is left to FirstLongFetch, which receives this DAO and the
    // bound statement.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new FirstLongFetch(this, _statement), $completion);
  }

  // Reads the `name` column of the tbl_products row with this id, returning null when no row
  // matches or the column is NULL.
  @Override
  public Object findProductCode(final long productId,
      final Continuation<? super String> $completion) {
    final String _sql = "SELECT `name` FROM `tbl_products` WHERE `id` = ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The only placeholder, the product id, is bound through the helper at index 1.
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 1, productId);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<String>() {
      @Override
      public String call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final String _result;
          if (_cursor.moveToFirst()) {
            if (_cursor.isNull(0)) {
              _result = null;
            } else {
              _result = _cursor.getString(0);
            }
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

  // Lists the products whose type has ordinal 0 in a financial year, ordered by id, with group
  // name, prices, units and conversion_unit; no stock column is computed here.
  @Override
  public Object listProductReports(final long financialYearId,
      final Continuation<? super List<ProductReportListModel>> $completion) {
    // The unqualified `type` in WHERE resolves to the product table, because the group subquery
    // exposes only id and name. Placeholder 1 filters groups and placeholder 2 filters products,
    // both by the same year.
    final String _sql = "\n"
            + "                SELECT `product`.`id`, `group_id`, `accounting_code`, `product`.`name`, `barcode`, ifnull(`group`.`name`, '') `group_name`, \n"
            + "                `purchase_price`, `sales_price`, `main_unit`, `sub_unit`, `conversion_unit`\n"
            + "                FROM `tbl_products` `product`\n"
            + "                LEFT JOIN (SELECT `id` ,`name` FROM `tbl_groups` WHERE `financial_year_id` = ?) `group` ON `group`.`id` = `group_id`\n"
            + "                WHERE `type` = 0\n"
            + "                AND `product`.`financial_year_id` = ?\n"
            + "                ORDER BY `product`.`id`\n"
            + "            ";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, financialYearId);
    // Only placeholder 1 is bound above; placeholder 2, the product-year filter, is passed with
    // its index to the helper.
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 2, financialYearId);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ProductReportListModel>>() {
      @Override
      public List<ProductReportListModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // One ProductReportListModel per product row, in the id order the SQL produces.
          final List<ProductReportListModel> _result = new ArrayList<ProductReportListModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProductReportListModel _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(0);
            final Long _tmpGroupId;
            if (_cursor.isNull(1)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(1);
            }
            final long _tmpAccountingCode;
            _tmpAccountingCode = _cursor.getLong(2);
            final String _tmpName;
            if (_cursor.isNull(3)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(3);
            }
            final String _tmpBarcode;
            if (_cursor.isNull(4)) {
              _tmpBarcode = null;
            } else {
              _tmpBarcode = _cursor.getString(4);
            }
            final String _tmpGroupName;
            if (_cursor.isNull(5)) {
              _tmpGroupName = null;
            } else {
              _tmpGroupName = _cursor.getString(5);
            }
            final long _tmpPurchasePrice;
            _tmpPurchasePrice = _cursor.getLong(6);
            final long _tmpSalesPrice;
            _tmpSalesPrice = _cursor.getLong(7);
            final String _tmpMainUnit;
            if (_cursor.isNull(8)) {
              _tmpMainUnit = null;
            } else {
              _tmpMainUnit = _cursor.getString(8);
            }
            final String _tmpSubUnit;
            if (_cursor.isNull(9)) {
              _tmpSubUnit = null;
            } else {
              _tmpSubUnit = _cursor.getString(9);
            }
            final double _tmpConversionUnit;
            // conversion_unit is a REAL column read with getDouble, so a factor such as 1000.0 or
            // 0.5 keeps its fraction.
            _tmpConversionUnit = _cursor.getDouble(10);
            // The constructor arguments follow the SELECT order, index 0 through 10.
            _item = new ProductReportListModel(_tmpId,_tmpGroupId,_tmpAccountingCode,_tmpName,_tmpBarcode,_tmpGroupName,_tmpPurchasePrice,_tmpSalesPrice,_tmpMainUnit,_tmpSubUnit,_tmpConversionUnit);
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

  // Loads the whole tbl_products row for productId into a ProductRecord, or returns null when no
  // row has that id.
  @Override
  public Object findProductSummary(final long productId,
      final Continuation<? super ProductRecord> $completion) {
    final String _sql = "SELECT * FROM `tbl_products` WHERE `id` = ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The id is bound through the helper at placeholder 1.
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 1, productId);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ProductRecord>() {
      @Override
      public ProductRecord call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // SELECT * fixes no column order, so each of the 26 columns is located by name; a
          // renamed or missing column makes getColumnIndexOrThrow throw before any row is read.
          final int _cursorIndexOfFinancialYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "financial_year_id");
          final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
          final int _cursorIndexOfPreviousId = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_id");
          final int _cursorIndexOfGroupId = CursorUtil.getColumnIndexOrThrow(_cursor, "group_id");
          final int _cursorIndexOfAccountingCode = CursorUtil.getColumnIndexOrThrow(_cursor, "accounting_code");
          final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
          final int _cursorIndexOfCode = CursorUtil.getColumnIndexOrThrow(_cursor, "code");
          final int _cursorIndexOfBarcode = CursorUtil.getColumnIndexOrThrow(_cursor, "barcode");
          final int _cursorIndexOfSaleDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "sale_description");
          final int _cursorIndexOfSalesPrice = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_price");
          final int _cursorIndexOfSalesPriceList = CursorUtil.getColumnIndexOrThrow(_cursor, "sales_price_list");
          final int _cursorIndexOfPurchaseDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_description");
          final int _cursorIndexOfPurchasePrice = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_price");
          final int _cursorIndexOfMainUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "main_unit");
          final int _cursorIndexOfSubUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "sub_unit");
          final int _cursorIndexOfConversionUnit = CursorUtil.getColumnIndexOrThrow(_cursor, "conversion_unit");
          final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(_cursor, "description");
          final int _cursorIndexOfSaleTax = CursorUtil.getColumnIndexOrThrow(_cursor, "sale_tax");
          final int _cursorIndexOfPurchaseTax = CursorUtil.getColumnIndexOrThrow(_cursor, "purchase_tax");
          final int _cursorIndexOfTaxType = CursorUtil.getColumnIndexOrThrow(_cursor, "tax_type");
          final int _cursorIndexOfImageName = CursorUtil.getColumnIndexOrThrow(_cursor, "image_name");
          final int _cursorIndexOfImageFile = CursorUtil.getColumnIndexOrThrow(_cursor, "image_file");
          final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
          final int _cursorIndexOfPinned = CursorUtil.getColumnIndexOrThrow(_cursor, "is_pinned");
          final int _cursorIndexOfPinDate = CursorUtil.getColumnIndexOrThrow(_cursor, "pin_date");
          final int _cursorIndexOfHidden = CursorUtil.getColumnIndexOrThrow(_cursor, "is_hidden");
          final ProductRecord _result;
          // Only the first row is mapped; further rows, if any, are not read.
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
            final Long _tmpPreviousId;
            if (_cursor.isNull(_cursorIndexOfPreviousId)) {
              _tmpPreviousId = null;
            } else {
              _tmpPreviousId = _cursor.getLong(_cursorIndexOfPreviousId);
            }
            final Long _tmpGroupId;
            if (_cursor.isNull(_cursorIndexOfGroupId)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(_cursorIndexOfGroupId);
            }
            final long _tmpAccountingCode;
            _tmpAccountingCode = _cursor.getLong(_cursorIndexOfAccountingCode);
            final String _tmpName;
            if (_cursor.isNull(_cursorIndexOfName)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(_cursorIndexOfName);
            }
            final String _tmpCode;
            if (_cursor.isNull(_cursorIndexOfCode)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(_cursorIndexOfCode);
            }
            final String _tmpBarcode;
            if (_cursor.isNull(_cursorIndexOfBarcode)) {
              _tmpBarcode = null;
            } else {
              _tmpBarcode = _cursor.getString(_cursorIndexOfBarcode);
            }
            final String _tmpSaleDescription;
            if (_cursor.isNull(_cursorIndexOfSaleDescription)) {
              _tmpSaleDescription = null;
            } else {
              _tmpSaleDescription = _cursor.getString(_cursorIndexOfSaleDescription);
            }
            final long _tmpSalesPrice;
            _tmpSalesPrice = _cursor.getLong(_cursorIndexOfSalesPrice);
            final String _tmpSalesPriceList;
            if (_cursor.isNull(_cursorIndexOfSalesPriceList)) {
              _tmpSalesPriceList = null;
            } else {
              _tmpSalesPriceList = _cursor.getString(_cursorIndexOfSalesPriceList);
            }
            final String _tmpPurchaseDescription;
            if (_cursor.isNull(_cursorIndexOfPurchaseDescription)) {
              _tmpPurchaseDescription = null;
            } else {
              _tmpPurchaseDescription = _cursor.getString(_cursorIndexOfPurchaseDescription);
            }
            final long _tmpPurchasePrice;
            _tmpPurchasePrice = _cursor.getLong(_cursorIndexOfPurchasePrice);
            final String _tmpMainUnit;
            if (_cursor.isNull(_cursorIndexOfMainUnit)) {
              _tmpMainUnit = null;
            } else {
              _tmpMainUnit = _cursor.getString(_cursorIndexOfMainUnit);
            }
            final String _tmpSubUnit;
            if (_cursor.isNull(_cursorIndexOfSubUnit)) {
              _tmpSubUnit = null;
            } else {
              _tmpSubUnit = _cursor.getString(_cursorIndexOfSubUnit);
            }
            final double _tmpConversionUnit;
            _tmpConversionUnit = _cursor.getDouble(_cursorIndexOfConversionUnit);
            final String _tmpDescription;
            if (_cursor.isNull(_cursorIndexOfDescription)) {
              _tmpDescription = null;
            } else {
              _tmpDescription = _cursor.getString(_cursorIndexOfDescription);
            }
            final int _tmpSaleTax;
            // sale_tax, purchase_tax and tax_type are read as plain ints and passed to the record
            // unchanged.
            _tmpSaleTax = _cursor.getInt(_cursorIndexOfSaleTax);
            final int _tmpPurchaseTax;
            _tmpPurchaseTax = _cursor.getInt(_cursorIndexOfPurchaseTax);
            final int _tmpTaxType;
            _tmpTaxType = _cursor.getInt(_cursorIndexOfTaxType);
            final long _tmpImageName;
            _tmpImageName = _cursor.getLong(_cursorIndexOfImageName);
            final String _tmpImageFile;
            if (_cursor.isNull(_cursorIndexOfImageFile)) {
              _tmpImageFile = null;
            } else {
              _tmpImageFile = _cursor.getString(_cursorIndexOfImageFile);
            }
            final ProductType _tmpType;
            final int _tmp;
            _tmp = _cursor.getInt(_cursorIndexOfType);
            // Stored ProductType ordinal to enum; an out-of-range value throws
            // ArrayIndexOutOfBoundsException.
            _tmpType = ProductType.values()[_tmp];
            final boolean _tmpIsPinned;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfPinned);
            _tmpIsPinned = _tmp_1 != 0;
            // pin_date is kept as the raw String. The sub-invoice dates in later methods are
            // instead parsed through TypeConverters.toDateValue.
            final String _tmpPinDate;
            if (_cursor.isNull(_cursorIndexOfPinDate)) {
              _tmpPinDate = null;
            } else {
              _tmpPinDate = _cursor.getString(_cursorIndexOfPinDate);
            }
            final boolean _tmpIsHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(_cursorIndexOfHidden);
            _tmpIsHidden = _tmp_2 != 0;
            // Arguments follow the ProductRecord constructor. Adding a column needs both an index
            // lookup above and an argument here in the matching position.
            _result = new ProductRecord(_tmpFinancialYearId,_tmpId,_tmpPreviousId,_tmpGroupId,_tmpAccountingCode,_tmpName,_tmpCode,_tmpBarcode,_tmpSaleDescription,_tmpSalesPrice,_tmpSalesPriceList,_tmpPurchaseDescription,_tmpPurchasePrice,_tmpMainUnit,_tmpSubUnit,_tmpConversionUnit,_tmpDescription,_tmpSaleTax,_tmpPurchaseTax,_tmpTaxType,_tmpImageName,_tmpImageFile,_tmpType,_tmpIsPinned,_tmpPinDate,_tmpIsHidden);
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

  // Counts the products in the financial year whose name equals the given name. Unlike
  // updateProductName, no id is excluded, so the product being checked is counted too if it
  // already exists.
  @Override
  public Object addProductTag(final long financialYearId, final String name,
      final Continuation $completion) {
    final String _sql = "SELECT count(*) FROM `tbl_products` WHERE `name` = ? AND `financial_year_id` = ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    // A null name is bound as SQL NULL and matches no row, so the count is 0.
    if (name == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, name);
    }
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 2, financialYearId);
    // Cursor reading is delegated to FirstLongLookup, which receives this DAO and the statement;
    // placeholder 2, the year, was bound through the helper.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new FirstLongLookup(this, _statement), $completion);
  }

  // Lists every product of a financial year in the same ProductListModel shape as listProducts.
  // The inventory column is taken from one type-0 sub-invoice row per product instead of an
  // in-minus-out total, and products with no such row get 0.
  @Override
  public Object listAllProducts(final long financialYearId,
      final Continuation<? super List<ProductListModel>> $completion) {
    // GROUP BY product_id keeps the input subquery at one row per product, so the LEFT JOIN never
    // duplicates a product. Because main_amount is not aggregated, SQLite takes its value from one
    // of that product's type-0 rows. This subquery has no is_draft condition.
    final String _sql = "\n"
            + "                SELECT '1' `itemType`, `product`.`id`, `group_id`, `accounting_code`, `product`.`name`, `code`, `barcode`, ifnull(`group`.`name`, '') `group_name`, `purchase_price`, `sales_price`\n"
            + "                , `main_unit`, `sub_unit`, `image_name`, `type`,  ifnull(`input`.`main_amount`, 0) `inventory`\n"
            + "                , `is_pinned`, `is_hidden` FROM `tbl_products` `product`\n"
            + "                LEFT JOIN (SELECT `product_id`, `main_amount` FROM `tbl_sub_invoices` WHERE `type` = 0 AND `financial_year_id` = ? GROUP BY `product_id`) `input`  ON `input`.`product_id` = `product`.`id`\n"
            + "                LEFT JOIN (SELECT `id` ,`name` FROM `tbl_groups` WHERE `financial_year_id` = ?) `group` ON `group`.`id` = `group_id`\n"
            + "                WHERE `product`.`financial_year_id` = ?\n"
            + "                ORDER BY `product`.`id`\n"
            + "            ";
    // The three placeholders are all financialYearId: the input subquery, the group subquery and
    // the outer WHERE. The third is bound through the helper.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, financialYearId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, financialYearId);
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 3, financialYearId);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ProductListModel>>() {
      @Override
      public List<ProductListModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<ProductListModel> _result = new ArrayList<ProductListModel>(_cursor.getCount());
          // The mapping is identical to listProducts index for index, since both SELECTs list the
          // same 17 columns in the same order.
          while (_cursor.moveToNext()) {
            final ProductListModel _item;
            final int _tmpItemType;
            _tmpItemType = _cursor.getInt(0);
            final long _tmpId;
            _tmpId = _cursor.getLong(1);
            final Long _tmpGroupId;
            if (_cursor.isNull(2)) {
              _tmpGroupId = null;
            } else {
              _tmpGroupId = _cursor.getLong(2);
            }
            final long _tmpAccountingCode;
            _tmpAccountingCode = _cursor.getLong(3);
            final String _tmpName;
            if (_cursor.isNull(4)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(4);
            }
            final String _tmpCode;
            if (_cursor.isNull(5)) {
              _tmpCode = null;
            } else {
              _tmpCode = _cursor.getString(5);
            }
            final String _tmpBarcode;
            if (_cursor.isNull(6)) {
              _tmpBarcode = null;
            } else {
              _tmpBarcode = _cursor.getString(6);
            }
            final String _tmpGroupName;
            if (_cursor.isNull(7)) {
              _tmpGroupName = null;
            } else {
              _tmpGroupName = _cursor.getString(7);
            }
            final long _tmpPurchasePrice;
            _tmpPurchasePrice = _cursor.getLong(8);
            final long _tmpSalesPrice;
            _tmpSalesPrice = _cursor.getLong(9);
            final String _tmpMainUnit;
            if (_cursor.isNull(10)) {
              _tmpMainUnit = null;
            } else {
              _tmpMainUnit = _cursor.getString(10);
            }
            final String _tmpSubUnit;
            if (_cursor.isNull(11)) {
              _tmpSubUnit = null;
            } else {
              _tmpSubUnit = _cursor.getString(11);
            }
            final long _tmpImageName;
            _tmpImageName = _cursor.getLong(12);
            final ProductType _tmpType;
            final int _tmp;
            _tmp = _cursor.getInt(13);
            _tmpType = ProductType.values()[_tmp];
            final double _tmpInventory;
            _tmpInventory = _cursor.getDouble(14);
            final boolean _tmpPinned;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(15);
            _tmpPinned = _tmp_1 != 0;
            final boolean _tmpHidden;
            final int _tmp_2;
            _tmp_2 = _cursor.getInt(16);
            _tmpHidden = _tmp_2 != 0;
            _item = new ProductListModel(_tmpItemType,_tmpId,_tmpGroupId,_tmpAccountingCode,_tmpName,_tmpCode,_tmpBarcode,_tmpGroupName,_tmpPurchasePrice,_tmpSalesPrice,_tmpMainUnit,_tmpSubUnit,_tmpImageName,_tmpType,_tmpInventory,_tmpPinned,_tmpHidden);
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

  // Lists main_amount and main_unit_price of every sub-invoice line for one product and one
  // InvoiceType, in id order. There is no financial-year or is_draft condition, so lines from all
  // years and draft lines are both returned.
  @Override
  public Object listProductInventory(final long productId, final InvoiceType invoiceType,
      final Continuation<? super List<ProductInventoryListModel>> $completion) {
    final String _sql = "SELECT `main_amount`, `main_unit_price` \n"
            + "        FROM `tbl_sub_invoices` \n"
            + "        WHERE `product_id` = ? \n"
            + "        AND `type` = ?\n"
            + "        ORDER BY `id`";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, productId);
    // The type is bound as its ordinal through the helper at placeholder 2; a null invoiceType
    // throws NullPointerException here.
    final int _tmp = invoiceType.ordinal();
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 2, _tmp);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ProductInventoryListModel>>() {
      @Override
      public List<ProductInventoryListModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // Each row becomes an amount/unit-price pair; no matching lines give an empty list.
          final List<ProductInventoryListModel> _result = new ArrayList<ProductInventoryListModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProductInventoryListModel _item;
            final double _tmpMainAmount;
            _tmpMainAmount = _cursor.getDouble(0);
            final long _tmpMainUnitPrice;
            _tmpMainUnitPrice = _cursor.getLong(1);
            _item = new ProductInventoryListModel(_tmpMainAmount,_tmpMainUnitPrice);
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

  // Builds a detail view of one product with its stock as of a given moment. Only non-draft
  // sub-invoices of the year dated at or before `date` are summed, with types 0–2 counted as in
  // and 3–5 as out. The single result row is mapped by ProductDetailsQuery.
  @Override
  public Object updateProductPrice(final long productId, final long financialYearId,
      final String date, final Continuation $completion) {
    // Both sides of each date test go through strftime('%Y-%m-%d %H:%M'), so seconds are dropped:
    // a line stamped at hh:mm:45 still counts when `date` is hh:mm:10 of the same minute. If
    // `date` is null or not a format strftime accepts, strftime yields NULL, no line passes, and
    // inventory is 0.
    final String _sql = "SELECT `accounting_code`, `product`.`name`, `type`, `image_name`, `main_unit`, `sub_unit`, `conversion_unit`, `code`, `barcode`, `sales_price`,\n"
            + "            `sale_description`, `purchase_price`, `purchase_description`, `description`, ifnull(`group`.`name`, '') `group_name`, ifnull(`input`.`in`, 0) - ifnull(`output`.`out`, 0) `inventory`\n"
            + "            FROM `tbl_products` `product`\n"
            + "            LEFT JOIN (SELECT `product_id`, ifnull(sum(`main_amount`), 0) `in` FROM `tbl_sub_invoices` WHERE `type` IN (0, 1, 2) AND `is_draft` = 0 AND strftime('%Y-%m-%d %H:%M', `date`) <= strftime('%Y-%m-%d %H:%M', ?) AND `financial_year_id` = ? GROUP BY `product_id`) `input`  ON `input`.`product_id` = `product`.`id`\n"
            + "            LEFT JOIN (SELECT `product_id`, ifnull(sum(`main_amount`), 0) `out` FROM `tbl_sub_invoices` WHERE `type` IN (3, 4, 5) AND `is_draft` = 0 AND strftime('%Y-%m-%d %H:%M', `date`) <= strftime('%Y-%m-%d %H:%M', ?) AND `financial_year_id` = ? GROUP BY `product_id`) `output`  ON `output`.`product_id` = `product`.`id`\n"
            + "            LEFT JOIN (SELECT `id` ,`name` FROM `tbl_groups` WHERE `financial_year_id` = ?) `group` ON `group`.`id` = `group_id`\n"
            + "            WHERE `product`.`id` = ?;\n"
            + "    ";
    // Placeholder order is: 1 date and 2 year for the input subquery, 3 date and 4 year for the
    // output subquery, 5 year for groups, and 6 productId through the helper. The date is bound
    // twice because each subquery has its own copy.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    // A null date is bound as SQL NULL at both date positions, which leaves both sums empty.
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, financialYearId);
    _argIndex = 3;
    if (date == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, date);
    }
    _argIndex = 4;
    _statement.bindLong(_argIndex, financialYearId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, financialYearId);
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 6, productId);
    // Cursor mapping is delegated to ProductDetailsQuery, which receives this DAO and the fully
    // bound statement.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new ProductDetailsQuery(this, _statement), $completion);
  }

  // Lists every non-draft sub-invoice line of a product in date order, joined with its contact,
  // the product's units, and its invoice and document. Lines of type 0 point at the year's
  // document flagged is_first = 1 rather than at an invoice document.
  @Override
  public Object listProductTransactions(final long productId, final long financialYearId,
      final Continuation<? super List<ProductTransactionListModel>> $completion) {
    // The CASE branches use scalar subqueries, and the literal 0 refers to whichever InvoiceType
    // has ordinal 0. If the year has no is_first document, document_id and document_number are
    // NULL for type-0 lines. Other lines fall back to 0 through ifnull when no invoice matches.
    final String _sql = "SELECT (CASE WHEN `sub_invoice`.`type` = 0 THEN (SELECT `id` FROM `tbl_documents` WHERE `is_first` = 1 AND `financial_year_id` = ?) ELSE ifnull(`invoice`.`document_id`, 0) END) AS `document_id`,\n"
            + "            (CASE WHEN `sub_invoice`.`type` = 0 THEN (SELECT `number` FROM `tbl_documents` WHERE `is_first` = 1 AND `financial_year_id` = ?) ELSE ifnull(`invoice`.`document_number`, 0) END) AS `document_number`, \n"
            + "            ifnull(`invoice`.`id`, 0) AS `invoice_id`, ifnull(`invoice`.`number`, 0) AS `invoice_number`, \n"
            + "            ifnull(`contact`.`id`, 0) AS `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`, ifnull(`contact`.`accounting_code`, 0) AS `contact_accounting_code`, \n"
            + "            `sub_invoice`.`date`, `sub_invoice`.`type`, ifnull(`product`.`main_unit`, '') AS `main_unit`, ifnull(`product`.`sub_unit`, '') AS `sub_unit`, ifnull(`product`.`conversion_unit`, 0.0) AS `conversion_unit`,\n"
            + "            `main_amount`, `main_unit_price`, `discount_price`, `additions_price`, `deductions_price` FROM `tbl_sub_invoices` AS `sub_invoice`\n"
            + "            LEFT JOIN (SELECT `id` ,`alias`, `accounting_code` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `contact_id`\n"
            + "            LEFT JOIN (SELECT `id` ,`main_unit`, `sub_unit`, `conversion_unit` FROM `tbl_products` WHERE `financial_year_id` = ?) `product` ON `product`.`id` = `product_id`      \n"
            + "            LEFT JOIN (SELECT `id` , `document_id`, `number`, (SELECT `number` FROM `tbl_documents` WHERE `id` = `document_id`) AS `document_number` FROM `tbl_invoices` \n"
            + "            WHERE `financial_year_id` = ?) `invoice` \n"
            + "            ON `invoice`.`id` = `invoice_id`\n"
            + "            WHERE `sub_invoice`.`product_id` = ?\n"
            + "            AND `sub_invoice`.`is_draft` = 0\n"
            + "            ORDER BY `sub_invoice`.`date`;\n"
            + "    ";
    // Placeholders 1–5 are all financialYearId: the two is_first lookups, contacts, products and
    // invoices. Placeholder 6 is productId, bound through the helper. The sub-invoice lines
    // themselves are filtered only by product and draft flag, not by year.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 6);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, financialYearId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, financialYearId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, financialYearId);
    _argIndex = 4;
    _statement.bindLong(_argIndex, financialYearId);
    _argIndex = 5;
    _statement.bindLong(_argIndex, financialYearId);
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 6, productId);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ProductTransactionListModel>>() {
      @Override
      public List<ProductTransactionListModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<ProductTransactionListModel> _result = new ArrayList<ProductTransactionListModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProductTransactionListModel _item;
            final Long _tmpDocumentId;
            // Column 0 can be NULL, as when type-0 lines find no is_first document, so it is
            // checked before getLong.
            if (_cursor.isNull(0)) {
              _tmpDocumentId = null;
            } else {
              _tmpDocumentId = _cursor.getLong(0);
            }
            final long _tmpDocumentNumber;
            _tmpDocumentNumber = _cursor.getLong(1);
            // invoice_id, contact_id and contact_name pass through ifnull in SQL, so when a join
            // finds nothing these branches see 0 or '' rather than NULL.
            final Long _tmpInvoiceId;
            if (_cursor.isNull(2)) {
              _tmpInvoiceId = null;
            } else {
              _tmpInvoiceId = _cursor.getLong(2);
            }
            final long _tmpInvoiceNumber;
            _tmpInvoiceNumber = _cursor.getLong(3);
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
            final long _tmpContactAccountingCode;
            _tmpContactAccountingCode = _cursor.getLong(6);
            final DateTime _tmpDate;
            final String _tmp;
            if (_cursor.isNull(7)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(7);
            }
            // The date text is parsed by the static TypeConverters.toDateValue; a NULL column
            // passes null to the converter.
            _tmpDate = TypeConverters.toDateValue(_tmp);
            final InvoiceType _tmpType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(8);
            // Stored InvoiceType ordinal to enum; an out-of-range value throws
            // ArrayIndexOutOfBoundsException and aborts the list.
            _tmpType = InvoiceType.values()[_tmp_1];
            final String _tmpMainUnit;
            if (_cursor.isNull(9)) {
              _tmpMainUnit = null;
            } else {
              _tmpMainUnit = _cursor.getString(9);
            }
            final String _tmpSubUnit;
            if (_cursor.isNull(10)) {
              _tmpSubUnit = null;
            } else {
              _tmpSubUnit = _cursor.getString(10);
            }
            final double _tmpConversionUnit;
            _tmpConversionUnit = _cursor.getDouble(11);
            final double _tmpMainAmount;
            _tmpMainAmount = _cursor.getDouble(12);
            final long _tmpMainUnitPrice;
            _tmpMainUnitPrice = _cursor.getLong(13);
            final long _tmpDiscountPrice;
            _tmpDiscountPrice = _cursor.getLong(14);
            final long _tmpAdditionsPrice;
            _tmpAdditionsPrice = _cursor.getLong(15);
            final long _tmpDeductionsPrice;
            _tmpDeductionsPrice = _cursor.getLong(16);
            // The arguments follow the SELECT order, columns 0 through 16.
            _item = new ProductTransactionListModel(_tmpDocumentId,_tmpDocumentNumber,_tmpInvoiceId,_tmpInvoiceNumber,_tmpContactId,_tmpContactName,_tmpContactAccountingCode,_tmpDate,_tmpType,_tmpMainUnit,_tmpSubUnit,_tmpConversionUnit,_tmpMainAmount,_tmpMainUnitPrice,_tmpDiscountPrice,_tmpAdditionsPrice,_tmpDeductionsPrice);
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

  // Lists id, barcode and purchase_price of each product in the year, ordered by id; a missing
  // barcode arrives as null.
  @Override
  public Object listProductBarcodes(final long financialYearId,
      final Continuation<? super List<ProductIdBarcodeModel>> $completion) {
    final String _sql = "SELECT `id`, `barcode`, `purchase_price` FROM `tbl_products` WHERE `financial_year_id` = ? ORDER BY `id`;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    // The year is the only placeholder and is bound through the helper.
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 1, financialYearId);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ProductIdBarcodeModel>>() {
      @Override
      public List<ProductIdBarcodeModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<ProductIdBarcodeModel> _result = new ArrayList<ProductIdBarcodeModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProductIdBarcodeModel _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(0);
            final String _tmpBarcode;
            if (_cursor.isNull(1)) {
              _tmpBarcode = null;
            } else {
              _tmpBarcode = _cursor.getString(1);
            }
            final long _tmpPurchasePrice;
            _tmpPurchasePrice = _cursor.getLong(2);
            // One ProductIdBarcodeModel per product, built from columns 0, 1 and 2 in order.
            _item = new ProductIdBarcodeModel(_tmpId,_tmpBarcode,_tmpPurchasePrice);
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

  // Lists the non-draft sub-invoice lines of one product whose InvoiceType ordinal is 1 to 4, in
  // id order, with contact, amounts, prices, units and date. Lines of types 0 and 5 are left out.
  @Override
  public Object listProductPartners(final long productId, final long financialYearId,
      final Continuation<? super List<ProductCustomerSellerListModel>> $completion) {
    // Missing contacts and products are replaced through ifnull with 0, '' or 0.0, so the joined
    // columns reach the mapper as values rather than NULL.
    final String _sql = "SELECT ifnull(`contact`.`id`, 0) AS `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`, ifnull(`contact`.`accounting_code`, 0) AS `contact_accounting_code`,\n"
            + "            `main_amount`, `main_unit_price`, `discount_price`, `additions_price`, `deductions_price`, `sub_invoice`.`type`, ifnull(`product`.`main_unit`, '') AS `main_unit`, ifnull(`product`.`sub_unit`, '') AS `sub_unit`,\n"
            + "            ifnull(`product`.`conversion_unit`, 0.0) AS `conversion_unit`, `sub_invoice`.`date`\n"
            + "            FROM `tbl_sub_invoices` AS `sub_invoice`\n"
            + "            LEFT JOIN (SELECT `id` ,`alias`, `accounting_code` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `contact_id`\n"
            + "            LEFT JOIN (SELECT `id` ,`main_unit`, `sub_unit`, `conversion_unit` FROM `tbl_products` WHERE `financial_year_id` = ?) `product` ON `product`.`id` = `product_id`\n"
            + "            WHERE `sub_invoice`.`product_id` = ?\n"
            + "            AND `sub_invoice`.`is_draft` = 0\n"
            + "            AND `sub_invoice`.`type` IN (1, 2, 3, 4)\n"
            + "            ORDER BY `sub_invoice`.`id`;\n"
            + "    ";
    // Placeholder 1 filters contacts and placeholder 2 filters products by year; placeholder 3 is
    // productId, bound through the helper.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, financialYearId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, financialYearId);
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 3, productId);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ProductCustomerSellerListModel>>() {
      @Override
      public List<ProductCustomerSellerListModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<ProductCustomerSellerListModel> _result = new ArrayList<ProductCustomerSellerListModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProductCustomerSellerListModel _item;
            final Long _tmpContactId;
            if (_cursor.isNull(0)) {
              _tmpContactId = null;
            } else {
              _tmpContactId = _cursor.getLong(0);
            }
            final String _tmpContactName;
            if (_cursor.isNull(1)) {
              _tmpContactName = null;
            } else {
              _tmpContactName = _cursor.getString(1);
            }
            final long _tmpContactAccountingCode;
            _tmpContactAccountingCode = _cursor.getLong(2);
            final double _tmpMainAmount;
            _tmpMainAmount = _cursor.getDouble(3);
            final long _tmpMainUnitPrice;
            _tmpMainUnitPrice = _cursor.getLong(4);
            final long _tmpDiscountPrice;
            _tmpDiscountPrice = _cursor.getLong(5);
            final long _tmpAdditionsPrice;
            _tmpAdditionsPrice = _cursor.getLong(6);
            final long _tmpDeductionsPrice;
            _tmpDeductionsPrice = _cursor.getLong(7);
            final InvoiceType _tmpType;
            final int _tmp;
            _tmp = _cursor.getInt(8);
            // Stored InvoiceType ordinal to enum, one of ordinals 1–4 given the SQL filter.
            _tmpType = InvoiceType.values()[_tmp];
            final String _tmpMainUnit;
            if (_cursor.isNull(9)) {
              _tmpMainUnit = null;
            } else {
              _tmpMainUnit = _cursor.getString(9);
            }
            final String _tmpSubUnit;
            if (_cursor.isNull(10)) {
              _tmpSubUnit = null;
            } else {
              _tmpSubUnit = _cursor.getString(10);
            }
            final double _tmpConversionUnit;
            _tmpConversionUnit = _cursor.getDouble(11);
            final DateTime _tmpDate;
            final String _tmp_1;
            if (_cursor.isNull(12)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(12);
            }
            _tmpDate = TypeConverters.toDateValue(_tmp_1);
            // The constructor takes the units first and the date last, an order unlike the SELECT,
            // so arguments are matched by variable and not by column index.
            _item = new ProductCustomerSellerListModel(_tmpMainUnit,_tmpSubUnit,_tmpConversionUnit,_tmpContactId,_tmpContactName,_tmpContactAccountingCode,_tmpType,_tmpMainAmount,_tmpMainUnitPrice,_tmpDiscountPrice,_tmpAdditionsPrice,_tmpDeductionsPrice,_tmpDate);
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

  // Blocking lookup of a product's ProductType, returning null when no row has the id. It runs on
  // the caller's thread without CoroutinesRoom, so it needs no Continuation.
  @Override
  public ProductType findProductType(final long productId) {
    final String _sql = "SELECT `type` FROM `tbl_products` WHERE `id` = ?;";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, productId);
    // Room throws IllegalStateException here if this thread is inside a suspending transaction,
    // where a blocking query is not allowed.
    database.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(database, _statement, false, null);
    try {
      final ProductType _result;
      if (_cursor.moveToFirst()) {
        final int _tmp;
        _tmp = _cursor.getInt(0);
        // The stored ordinal selects the enum constant: a stored 1 gives ProductType.values()[1].
        _result = ProductType.values()[_tmp];
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  // Lists the draft sub-invoice lines (is_draft = 1) of one product in id order, with invoice
  // number, contact and unit data. It has the same joins as listProductTransactions but no
  // document or additions/deductions columns.
  @Override
  public Object listProductDrafts(final long productId, final long financialYearId,
      final Continuation<? super List<ProductDraftListModel>> $completion) {
    final String _sql = "SELECT ifnull(`invoice`.`id`, 0) AS `invoice_id`, ifnull(`invoice`.`number`, 0) AS `invoice_number`, \n"
            + "            ifnull(`contact`.`id`, 0) AS `contact_id`, ifnull(`contact`.`alias`, '') AS `contact_name`, ifnull(`contact`.`accounting_code`, 0) AS `contact_accounting_code`, \n"
            + "            `sub_invoice`.`date`, `sub_invoice`.`type`, ifnull(`product`.`main_unit`, '') AS `main_unit`, ifnull(`product`.`sub_unit`, '') AS `sub_unit`, ifnull(`product`.`conversion_unit`, 0.0) AS `conversion_unit`,\n"
            + "            `main_amount`, `main_unit_price`, `discount_price` FROM `tbl_sub_invoices` AS `sub_invoice`\n"
            + "            LEFT JOIN (SELECT `id` ,`alias`, `accounting_code` FROM `tbl_contacts` WHERE `financial_year_id` = ?) `contact` ON `contact`.`id` = `contact_id`\n"
            + "            LEFT JOIN (SELECT `id` ,`main_unit`, `sub_unit`, `conversion_unit` FROM `tbl_products` WHERE `financial_year_id` = ?) `product` ON `product`.`id` = `product_id`      \n"
            + "            LEFT JOIN (SELECT `id` , `number` FROM `tbl_invoices` WHERE `financial_year_id` = ?) `invoice` \n"
            + "            ON `invoice`.`id` = `invoice_id`\n"
            + "            WHERE `sub_invoice`.`product_id` = ?\n"
            + "            AND `sub_invoice`.`is_draft` = 1\n"
            + "            ORDER BY `sub_invoice`.`id`;\n"
            + "    ";
    // Placeholders 1–3 are financialYearId for contacts, products and invoices; placeholder 4 is
    // productId, bound through the helper.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 4);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, financialYearId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, financialYearId);
    _argIndex = 3;
    _statement.bindLong(_argIndex, financialYearId);
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 4, productId);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ProductDraftListModel>>() {
      @Override
      public List<ProductDraftListModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          // No draft lines for the product give an empty list.
          final List<ProductDraftListModel> _result = new ArrayList<ProductDraftListModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final ProductDraftListModel _item;
            final Long _tmpInvoiceId;
            if (_cursor.isNull(0)) {
              _tmpInvoiceId = null;
            } else {
              _tmpInvoiceId = _cursor.getLong(0);
            }
            final long _tmpInvoiceNumber;
            _tmpInvoiceNumber = _cursor.getLong(1);
            final Long _tmpContactId;
            if (_cursor.isNull(2)) {
              _tmpContactId = null;
            } else {
              _tmpContactId = _cursor.getLong(2);
            }
            final String _tmpContactName;
            if (_cursor.isNull(3)) {
              _tmpContactName = null;
            } else {
              _tmpContactName = _cursor.getString(3);
            }
            final long _tmpContactAccountingCode;
            _tmpContactAccountingCode = _cursor.getLong(4);
            final DateTime _tmpDate;
            final String _tmp;
            if (_cursor.isNull(5)) {
              _tmp = null;
            } else {
              _tmp = _cursor.getString(5);
            }
            _tmpDate = TypeConverters.toDateValue(_tmp);
            final InvoiceType _tmpType;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(6);
            _tmpType = InvoiceType.values()[_tmp_1];
            final String _tmpMainUnit;
            if (_cursor.isNull(7)) {
              _tmpMainUnit = null;
            } else {
              _tmpMainUnit = _cursor.getString(7);
            }
            final String _tmpSubUnit;
            if (_cursor.isNull(8)) {
              _tmpSubUnit = null;
            } else {
              _tmpSubUnit = _cursor.getString(8);
            }
            final double _tmpConversionUnit;
            _tmpConversionUnit = _cursor.getDouble(9);
            final double _tmpMainAmount;
            _tmpMainAmount = _cursor.getDouble(10);
            final long _tmpMainUnitPrice;
            _tmpMainUnitPrice = _cursor.getLong(11);
            final long _tmpDiscountPrice;
            _tmpDiscountPrice = _cursor.getLong(12);
            // The arguments follow the SELECT order, columns 0 through 12.
            _item = new ProductDraftListModel(_tmpInvoiceId,_tmpInvoiceNumber,_tmpContactId,_tmpContactName,_tmpContactAccountingCode,_tmpDate,_tmpType,_tmpMainUnit,_tmpSubUnit,_tmpConversionUnit,_tmpMainAmount,_tmpMainUnitPrice,_tmpDiscountPrice);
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

  // Returns unit strings: the main_unit values and then the sub_unit values of the year's
  // products, each grouped so it appears once per branch, combined with UNION ALL and sorted. A
  // unit used both as a main and a sub unit appears twice; for example, main units kg and pcs with
  // sub units g and kg give [g, kg, kg, pcs].
  @Override
  public Object listProductNames(final long financialYearId,
      final Continuation<? super List<String>> $completion) {
    // The ORDER BY after the last SELECT sorts the whole combined result. A NULL unit forms its
    // own group in each branch and sorts first.
    final String _sql = "SELECT `main_unit` AS `name` FROM `tbl_products` \n"
            + "        WHERE `financial_year_id` = ?\n"
            + "        GROUP BY `main_unit` \n"
            + "        UNION ALL SELECT `sub_unit` AS `name`\n"
            + "        FROM `tbl_products` \n"
            + "        WHERE `financial_year_id` = ?\n"
            + "        GROUP BY `sub_unit` \n"
            + "        ORDER BY `name`;";
    // Placeholder 1 is the first branch's year; placeholder 2, bound through the helper, is the
    // second branch's.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, financialYearId);
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(_statement, 2, financialYearId);
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<String>>() {
      @Override
      public List<String> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, _statement, false, null);
        try {
          final List<String> _result = new ArrayList<String>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final String _item;
            // A NULL unit from either branch is added to the list as a null element.
            if (_cursor.isNull(0)) {
              _item = null;
            } else {
              _item = _cursor.getString(0);
            }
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
