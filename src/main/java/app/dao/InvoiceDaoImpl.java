/*
 * Reads invoice line items, products and preference flags from Room for invoice work and returns
 * plain model objects. Most methods acquire a pooled query and bind its arguments. They then pass
 * a Callable to CoroutinesRoom.execute, which maps the rows off the caller without a transaction.
 * Two methods instead query synchronously on the calling thread. Every mapper closes its cursor
 * and releases its statement in a finally block, so each statement serves a single execution. Enum
 * columns are stored as ordinals and turned back with values()[n]. The line-item detail listing
 * hands its mapping to SubInvoiceDetailsQuery, which reads this instance's database field.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import app.data.contact.SubInvoiceRecord;

import com.garvatia.aino.model.InvoiceProductServiceListModel;
import com.garvatia.aino.model.InvoiceType;
import com.garvatia.aino.model.InvoiceUnitType;
import com.garvatia.aino.model.ProductDetailsAddInvoiceModel;
import com.garvatia.aino.model.ProductIdBarcodeModel;
import com.garvatia.aino.model.ProductType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.util.CursorUtil;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import converter.TypeConverters;
import kotlin.coroutines.Continuation;
import app.util.StringUtils;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;

public final class InvoiceDaoImpl implements InvoiceProductRepository {
    /**
     * Also read by SubInvoiceDetailsQuery when it runs its query.
     */
    public final RoomDatabase database;
    /**
     * Only dereferenced before enum mapping. The conversions themselves are done inline by
     * ordinal.
     */
    public final TypeConverters converters = new TypeConverters();

    public InvoiceDaoImpl(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Blocks the calling thread and returns the integer `tax` column of the financial year with
     * the given id, or 0 when no year has that id. For a year row whose tax is 9 the result is 9.
     */
    @Override
    public int countInvoiceProducts(final long financialYearId) {
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT `tax` FROM `tbl_financial_years` WHERE `id` = ?", 1);
        statement.bindLong(1, financialYearId);
        // Room rejects this blocking read when it is issued from inside a suspending transaction.
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            // Only the first row is read; any further rows are ignored.
            if (cursor.moveToFirst()) {
                return cursor.getInt(0);
            }
            return 0;
        } finally {
            // Runs whether or not reading throws. After the release the statement must not be used
            // again.
            cursor.close();
            statement.release();
        }
    }

    /**
     * Loads one product's details with its sales price in the unit price slot, or null when no
     * product has the id. findProductDetailsById reads the same layout but uses the purchase
     * price.
     */
    @Override
    public Object findProductDetailsForInvoice(final long productId, final Continuation<? super ProductDetailsAddInvoiceModel> $completion) {
        // Columns are read by position 0 to 7 below, so their order here must match those reads.
        // The alias puts `sales_price` in the unit price position.
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire("SELECT `name`, `sale_description`, `purchase_description`, `type`, `image_name`, `sales_price` `unit_price`, `main_unit`, `sub_unit` FROM `tbl_products` WHERE `id` = ?", 1);
        // The helper gets the statement, position 1 and the product id, and returns the signal
        // passed to Room.
        final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(statement, 1, productId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ProductDetailsAddInvoiceModel>() {
            @Override
            public ProductDetailsAddInvoiceModel call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    final ProductDetailsAddInvoiceModel _result;
                    if (cursor.moveToFirst()) {
                        final String _tmpName;
                        // Text columns are checked for NULL and kept as null. The numeric columns
                        // further down are read directly as primitives.
                        if (cursor.isNull(0)) {
                            _tmpName = null;
                        } else {
                            _tmpName = cursor.getString(0);
                        }
                        final String _tmpSale_description;
                        if (cursor.isNull(1)) {
                            _tmpSale_description = null;
                        } else {
                            _tmpSale_description = cursor.getString(1);
                        }
                        final String _tmpPurchase_description;
                        if (cursor.isNull(2)) {
                            _tmpPurchase_description = null;
                        } else {
                            _tmpPurchase_description = cursor.getString(2);
                        }
                        final ProductType _tmpType;
                        final int _tmp;
                        _tmp = cursor.getInt(3);
                        converters.getClass();
                        // The type is stored as its ordinal, so 0 gives the first ProductType
                        // constant. A stored value outside the enum's range throws
                        // ArrayIndexOutOfBoundsException inside the callable, and that exception
                        // fails the suspend call.
                        _tmpType = ProductType.values()[_tmp];
                        final long _tmpImage_name;
                        // image_name is read as a number and passed on as a long, not as text.
                        _tmpImage_name = cursor.getLong(4);
                        final long _tmpUnit_price;
                        _tmpUnit_price = cursor.getLong(5);
                        final String _tmpMain_unit;
                        if (cursor.isNull(6)) {
                            _tmpMain_unit = null;
                        } else {
                            _tmpMain_unit = cursor.getString(6);
                        }
                        final String _tmpSub_unit;
                        if (cursor.isNull(7)) {
                            _tmpSub_unit = null;
                        } else {
                            _tmpSub_unit = cursor.getString(7);
                        }
                        _result = new ProductDetailsAddInvoiceModel(_tmpName,_tmpSale_description,_tmpPurchase_description, _tmpType, _tmpImage_name,_tmpUnit_price,_tmpMain_unit,_tmpSub_unit);
                    } else {
                        // With no matching row the result is null rather than an exception.
                        _result = null;
                    }
                    return _result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Lists one invoice's line items in order of their own id. Each item is joined to the product
     * of the given financial year to supply accounting code and unit names. Every row is tagged as
     * item type 1.
     */
    @Override
    public Object listInvoiceProducts(final long invoiceId, final long financialYearId, final Continuation<? super List<InvoiceProductServiceListModel>> $completion) {
        // The LEFT JOIN keeps line items whose product is not in that year, and their product
        // columns come back NULL. The first placeholder filters the product subquery by year, and
        // the second selects the invoice.
        final String _sql = "SELECT '1' `itemType` ,`product`.`id` AS `product_id`, `accounting_code`, `description`, `amount`, `unit_price`, `unit_type`, `main_unit`, `sub_unit`, `discount_price`,\n            `tax_price`, `total_price`\n            FROM `tbl_sub_invoices` AS `sub_invoice`\n            LEFT JOIN (SELECT `id`, `accounting_code`, `main_unit`, `sub_unit` FROM `tbl_products` WHERE `financial_year_id` = ?) `product` ON `product`.`id` = `sub_invoice`.`product_id`\n            WHERE `invoice_id` = ? ORDER BY `sub_invoice`.`id`";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Position 1 belongs to the year filter inside the subquery, not to the invoice.
        statement.bindLong(1, financialYearId);
        // Position 2 takes the invoice id through the same helper that yields the cancellation
        // signal.
        final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(statement, 2, invoiceId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<InvoiceProductServiceListModel>>() {
            @Override
            public List<InvoiceProductServiceListModel> call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    final List<InvoiceProductServiceListModel> _result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        InvoiceProductServiceListModel _item;


                        final int _itemType;
                        // The selected constant '1' is text, and getInt turns it into the integer
                        // 1 for every row.
                        _itemType = cursor.getInt(0);
                        final long _tmpProduct_id;
                        // product_id comes from the joined product rather than from the line item,
                        // so it is NULL for unmatched rows. It is read here as a primitive with no
                        // null check.
                        _tmpProduct_id = cursor.getLong(1);
                        final long _tmpAccounting_code;
                        _tmpAccounting_code = cursor.getLong(2);
                        final String _tmpDescription;
                        if (cursor.isNull(3)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = cursor.getString(3);
                        }
                        final double  _tmpAmount;
                        // The amount may be fractional and is read as a double. The price columns
                        // are read as whole numbers.
                        _tmpAmount = cursor.getDouble(4);
                        final long _tmpUnit_price;
                        _tmpUnit_price = cursor.getLong(5);
                        final int _tmp;
                        _tmp = cursor.getInt(6);
                        converters.getClass();
                        final InvoiceUnitType _tmpUnit_type;
                        // The unit type is stored as its ordinal. A value of 1 maps to the second
                        // InvoiceUnitType constant, and an out-of-range value throws.
                        _tmpUnit_type = InvoiceUnitType.values()[_tmp];
                        final String _tmpMain_unit;
                        if (cursor.isNull(7)) {
                            _tmpMain_unit = null;
                        } else {
                            _tmpMain_unit = cursor.getString(7);
                        }
                        final String _tmpSub_unit;
                        if (cursor.isNull(8)) {
                            _tmpSub_unit = null;
                        } else {
                            _tmpSub_unit = cursor.getString(8);
                        }
                        final long _tmpDiscount_price;
                        _tmpDiscount_price = cursor.getLong(9);
                        final long _tmpTax_price;
                        _tmpTax_price = cursor.getLong(10);
                        final long _tmpTotal_price;
                        _tmpTotal_price = cursor.getLong(11);
                        {
                            // Arguments follow the query's column order 0 to 11, led by the item
                            // type tag.
                            _item = new InvoiceProductServiceListModel(_itemType,_tmpProduct_id, _tmpAccounting_code,_tmpDescription,_tmpAmount,_tmpUnit_price,_tmpUnit_type,_tmpMain_unit,_tmpSub_unit,_tmpDiscount_price,_tmpTax_price,_tmpTotal_price);
                        }
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Adds up the amount of every line item of one invoice. For example, amounts 2 and 1.5 give
     * 3.5.
     */
    @Override
    public Object findProductPrice(final long invoiceId, final Continuation<? super Double> $completion) {
        final String _sql = "SELECT sum(`amount`) FROM `tbl_sub_invoices` WHERE `invoice_id` = ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(statement, 1, invoiceId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Double>() {
            @Override
            public Double call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    final Double _result;
                    // SUM over no rows yields a single NULL row, which maps to 0.0, so an invoice
                    // with no items gives 0.0 rather than null.
                    if (cursor.moveToFirst()) {
                        if (cursor.isNull(0)) {
                            _result = 0.0;
                        } else {
                            _result = cursor.getDouble(0);
                        }
                    } else {
                        _result = 0.0;
                    }
                    return _result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Reads the 'InvoiceAllowRepeatRow' preference as a flag. A stored '1' gives true and '0'
     * gives false, while a missing row or a NULL value gives false.
     */
    @Override
    public Object hasPendingProducts(final Continuation<? super Boolean> $completion) {
        // The stored value is cast to an integer. SQLite casts text that does not start with
        // digits to 0, so such values read as false.
        final String _sql = "SELECT CAST(`value` AS INTEGER) FROM `tbl_preferences` WHERE `name` = 'InvoiceAllowRepeatRow';";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 0);
        // The query has no parameters, so it needs no binding helper, and a plain signal is
        // created for cancellation.
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    final Boolean _result;
                    if (cursor.moveToFirst()) {
                        Integer _tmp;
                        if (cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getInt(0);
                        }
                        if (_tmp == null) {
                            _result = null;
                        } else {
                            // Any nonzero value counts as true, so a stored 2 also gives true.
                            _result = _tmp != 0;
                        }
                    } else {
                        _result = null;
                    }
                    // Null collapses to false, so the caller always receives a boolean.
                    return _result == null ? false : _result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Lists the id, barcode and purchase price of every product across all financial years, in
     * order of id. With no products the result is an empty list.
     */
    @Override
    public Object listProductBarcodesAll(final Continuation<? super List<ProductIdBarcodeModel>> $completion) {
        final String _sql = "SELECT `id`, `barcode`, `purchase_price` FROM `tbl_products` ORDER BY `id`";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<ProductIdBarcodeModel>>() {
            @Override
            public List<ProductIdBarcodeModel> call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    final List<ProductIdBarcodeModel> _result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final ProductIdBarcodeModel _item;
                        final long _tmpId;
                        _tmpId = cursor.getLong(0);
                        final String _tmpBarcode;
                        // A product without a barcode keeps a null barcode in its model.
                        if (cursor.isNull(1)) {
                            _tmpBarcode = null;
                        } else {
                            _tmpBarcode = cursor.getString(1);
                        }
                        final long _tmpPurchase_price;
                        _tmpPurchase_price = cursor.getLong(2);
                        _item = new ProductIdBarcodeModel(_tmpId,_tmpBarcode,_tmpPurchase_price);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Loads the complete stored line-item rows of one invoice, in order of their id, as
     * SubInvoiceRecord objects.
     */
    @Override
    public Object listProductsOfInvoice(final long invoiceId, final Continuation<? super List<SubInvoiceRecord>> $completion) {
        final String _sql = "SELECT * FROM `tbl_sub_invoices` WHERE `invoice_id` = ? ORDER BY `id`";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(statement, 1, invoiceId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<SubInvoiceRecord>>() {
            @Override
            public List<SubInvoiceRecord> call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    // SELECT * gives no fixed column order, so each index is looked up by name
                    // once, before the loop. A missing column throws IllegalArgumentException
                    // before any row is mapped.
                    final int _cursorIndexOfFinancialYearId = CursorUtil.getColumnIndexOrThrow(cursor, "financial_year_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
                    final int _cursorIndexOfProjectId = CursorUtil.getColumnIndexOrThrow(cursor, "project_id");
                    final int _cursorIndexOfInvoiceId = CursorUtil.getColumnIndexOrThrow(cursor, "invoice_id");
                    final int _cursorIndexOfProductId = CursorUtil.getColumnIndexOrThrow(cursor, "product_id");
                    final int _cursorIndexOfContactId = CursorUtil.getColumnIndexOrThrow(cursor, "contact_id");
                    final int _cursorIndexOfDescription = CursorUtil.getColumnIndexOrThrow(cursor, "description");
                    final int _cursorIndexOfAmount = CursorUtil.getColumnIndexOrThrow(cursor, "amount");
                    final int _cursorIndexOfUnitPrice = CursorUtil.getColumnIndexOrThrow(cursor, "unit_price");
                    final int _cursorIndexOfUnitType = CursorUtil.getColumnIndexOrThrow(cursor, "unit_type");
                    final int _cursorIndexOfMainAmount = CursorUtil.getColumnIndexOrThrow(cursor, "main_amount");
                    final int _cursorIndexOfMainUnitPrice = CursorUtil.getColumnIndexOrThrow(cursor, "main_unit_price");
                    final int _cursorIndexOfDiscountPrice = CursorUtil.getColumnIndexOrThrow(cursor, "discount_price");
                    final int _cursorIndexOfTaxPrice = CursorUtil.getColumnIndexOrThrow(cursor, "tax_price");
                    final int _cursorIndexOfAdditionsPrice = CursorUtil.getColumnIndexOrThrow(cursor, "additions_price");
                    final int _cursorIndexOfDeductionsPrice = CursorUtil.getColumnIndexOrThrow(cursor, "deductions_price");
                    final int _cursorIndexOfTotalPrice = CursorUtil.getColumnIndexOrThrow(cursor, "total_price");
                    final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(cursor, "type");
                    final int _cursorIndexOfIsDraft = CursorUtil.getColumnIndexOrThrow(cursor, "is_draft");
                    final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(cursor, "date");
                    final List<SubInvoiceRecord> _result = new ArrayList<>(cursor.getCount());
                    while (cursor.moveToNext()) {
                        final SubInvoiceRecord _item;
                        // The id columns map to nullable Longs, so a NULL stays null instead of
                        // becoming a number.
                        final Long _tmpFinancial_year_id;
                        if (cursor.isNull(_cursorIndexOfFinancialYearId)) {
                            _tmpFinancial_year_id = null;
                        } else {
                            _tmpFinancial_year_id = cursor.getLong(_cursorIndexOfFinancialYearId);
                        }
                        final Long _tmpId;
                        if (cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = cursor.getLong(_cursorIndexOfId);
                        }
                        final Long _tmpProject_id;
                        if (cursor.isNull(_cursorIndexOfProjectId)) {
                            _tmpProject_id = null;
                        } else {
                            _tmpProject_id = cursor.getLong(_cursorIndexOfProjectId);
                        }
                        final Long _tmpInvoice_id;
                        if (cursor.isNull(_cursorIndexOfInvoiceId)) {
                            _tmpInvoice_id = null;
                        } else {
                            _tmpInvoice_id = cursor.getLong(_cursorIndexOfInvoiceId);
                        }
                        final Long _tmpProduct_id;
                        if (cursor.isNull(_cursorIndexOfProductId)) {
                            _tmpProduct_id = null;
                        } else {
                            _tmpProduct_id = cursor.getLong(_cursorIndexOfProductId);
                        }
                        final Long _tmpContact_id;
                        if (cursor.isNull(_cursorIndexOfContactId)) {
                            _tmpContact_id = null;
                        } else {
                            _tmpContact_id = cursor.getLong(_cursorIndexOfContactId);
                        }
                        final String _tmpDescription;
                        if (cursor.isNull(_cursorIndexOfDescription)) {
                            _tmpDescription = null;
                        } else {
                            _tmpDescription = cursor.getString(_cursorIndexOfDescription);
                        }
                        final double _tmpAmount;
                        // The amount columns are doubles and the price columns are longs. These
                        // are read without null checks.
                        _tmpAmount = cursor.getDouble(_cursorIndexOfAmount);
                        final long _tmpUnit_price;
                        _tmpUnit_price = cursor.getLong(_cursorIndexOfUnitPrice);
                        final int _tmp;
                        _tmp = cursor.getInt(_cursorIndexOfUnitType);
                        converters.getClass();
                        final InvoiceUnitType _tmpUnit_type;
                        // The unit type is stored as its ordinal and decoded the same way as in
                        // the other queries.
                        _tmpUnit_type = InvoiceUnitType.values()[_tmp];
                        final double _tmpMain_amount;
                        _tmpMain_amount = cursor.getDouble(_cursorIndexOfMainAmount);
                        final long _tmpMain_unit_price;
                        _tmpMain_unit_price = cursor.getLong(_cursorIndexOfMainUnitPrice);
                        final long _tmpDiscount_price;
                        _tmpDiscount_price = cursor.getLong(_cursorIndexOfDiscountPrice);
                        final long _tmpTax_price;
                        _tmpTax_price = cursor.getLong(_cursorIndexOfTaxPrice);
                        final long _tmpAdditions_price;
                        _tmpAdditions_price = cursor.getLong(_cursorIndexOfAdditionsPrice);
                        final long _tmpDeductions_price;
                        _tmpDeductions_price = cursor.getLong(_cursorIndexOfDeductionsPrice);
                        final long _tmpTotal_price;
                        _tmpTotal_price = cursor.getLong(_cursorIndexOfTotalPrice);
                        final int _tmp_1;
                        _tmp_1 = cursor.getInt(_cursorIndexOfType);
                        converters.getClass();
                        final InvoiceType _tmpType;
                        // The invoice type column is decoded by ordinal separately from the unit
                        // type. An out-of-range value throws here as well.
                        _tmpType = InvoiceType.values()[_tmp_1];
                        final boolean _tmpIs_draft;
                        final int _tmp_2;
                        _tmp_2 = cursor.getInt(_cursorIndexOfIsDraft);
                        // is_draft is stored as an integer. Any nonzero value, not only 1, marks
                        // the row as a draft.
                        _tmpIs_draft = _tmp_2 != 0;
                        final String _tmpDate;
                        if (cursor.isNull(_cursorIndexOfDate)) {
                            _tmpDate = null;
                        } else {
                            _tmpDate = cursor.getString(_cursorIndexOfDate);
                        }
                        // The argument order must match SubInvoiceRecord's constructor, which
                        // takes all twenty columns.
                        _item = new SubInvoiceRecord(_tmpFinancial_year_id,_tmpId,_tmpProject_id,_tmpInvoice_id,_tmpProduct_id,_tmpContact_id,_tmpDescription,_tmpAmount,_tmpUnit_price,_tmpUnit_type,_tmpMain_amount,_tmpMain_unit_price,_tmpDiscount_price,_tmpTax_price,_tmpAdditions_price,_tmpDeductions_price,_tmpTotal_price,_tmpType,_tmpIs_draft,_tmpDate);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Reads the 'InvoiceDisableTax' preference with the same mapping as hasPendingProducts. '1'
     * gives true, while '0', NULL or a missing row gives false.
     */
    @Override
    public Object hasUnsavedProducts(final Continuation<? super Boolean> $completion) {
        final String _sql = "SELECT CAST(`value` AS INTEGER) FROM `tbl_preferences` WHERE `name` = 'InvoiceDisableTax';";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 0);
        final CancellationSignal _cancellationSignal = new CancellationSignal();
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    final Boolean _result;
                    if (cursor.moveToFirst()) {
                        Integer _tmp;
                        if (cursor.isNull(0)) {
                            _tmp = null;
                        } else {
                            _tmp = cursor.getInt(0);
                        }
                        if (_tmp == null) {
                            _result = null;
                        } else {
                            // Any nonzero integer counts as set.
                            _result = _tmp != 0;
                        }
                    } else {
                        _result = null;
                    }
                    // Null collapses to false, so the caller never receives null.
                    return _result == null ? false : _result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Builds a join shaped like the one in listInvoiceProducts, returning product name, main unit,
     * main amounts and totals for each line item. Mapping the rows is delegated to
     * SubInvoiceDetailsQuery.
     */
    @Override
    public Object listSubInvoiceDetails(final long invoiceId, final long financialYearId,
                                      final Continuation $completion) {
        // With the LEFT JOIN, the product columns are NULL whenever an item's product is not in
        // the given year. The first placeholder is the year and the second is the invoice.
        final String _sql = "SELECT `product`.`id` AS `product_id`, `description`, `main_amount`, `main_unit_price`, `total_price`, `accounting_code`, `name`, `main_unit` \n            FROM `tbl_sub_invoices` `sub_invoice`\n            LEFT JOIN (SELECT `id`, `accounting_code`, `name`, `main_unit` FROM `tbl_products` WHERE `financial_year_id` = ?) `product` ON `product`.`id` = `sub_invoice`.`product_id`\n            WHERE `invoice_id` = ? ORDER BY `sub_invoice`.`id`";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 2);
        // Binding must follow placeholder order: the year goes to position 1, inside the subquery.
        statement.bindLong(1, financialYearId);
        final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(statement, 2, invoiceId);
        // The query object takes ownership of the statement and releases it after mapping, so
        // nothing is released here.
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new SubInvoiceDetailsQuery(this,statement), $completion);
    }

    /**
     * Matches findProductDetailsForInvoice except that `purchase_price` is aliased to the unit
     * price. The model's unit price therefore holds the purchase price, and the result is null
     * when the id is unknown.
     */
    @Override
    public Object findProductDetailsById(final long productId, final Continuation<? super ProductDetailsAddInvoiceModel> $completion) {
        // Column positions 0 to 7 must stay aligned with the reads below.
        final String _sql = "SELECT `name`, `sale_description`, `purchase_description`, `type`, `image_name`, `purchase_price` `unit_price`, `main_unit`, `sub_unit` FROM `tbl_products` WHERE `id` = ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 1);
        final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(statement, 1, productId);
        return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<ProductDetailsAddInvoiceModel>() {
            @Override
            public ProductDetailsAddInvoiceModel call() throws Exception {
                final Cursor cursor = DBUtil.query(database, statement, false, null);
                try {
                    final ProductDetailsAddInvoiceModel _result;
                    if (cursor.moveToFirst()) {
                        final String _tmpName;
                        if (cursor.isNull(0)) {
                            _tmpName = null;
                        } else {
                            _tmpName = cursor.getString(0);
                        }
                        final String _tmpSale_description;
                        if (cursor.isNull(1)) {
                            _tmpSale_description = null;
                        } else {
                            _tmpSale_description = cursor.getString(1);
                        }
                        final String _tmpPurchase_description;
                        if (cursor.isNull(2)) {
                            _tmpPurchase_description = null;
                        } else {
                            _tmpPurchase_description = cursor.getString(2);
                        }
                        final ProductType _tmpType;
                        final int _tmp;
                        _tmp = cursor.getInt(3);
                        converters.getClass();
                        // The product type is decoded by ordinal. A value outside the enum's range
                        // throws inside the callable.
                        _tmpType = ProductType.values()[_tmp];
                        final long _tmpImage_name;
                        _tmpImage_name = cursor.getLong(4);
                        final long _tmpUnit_price;
                        _tmpUnit_price = cursor.getLong(5);
                        final String _tmpMain_unit;
                        if (cursor.isNull(6)) {
                            _tmpMain_unit = null;
                        } else {
                            _tmpMain_unit = cursor.getString(6);
                        }
                        final String _tmpSub_unit;
                        if (cursor.isNull(7)) {
                            _tmpSub_unit = null;
                        } else {
                            _tmpSub_unit = cursor.getString(7);
                        }
                        _result = new ProductDetailsAddInvoiceModel(_tmpName,_tmpSale_description,_tmpPurchase_description, _tmpType, _tmpImage_name,_tmpUnit_price,_tmpMain_unit,_tmpSub_unit);
                    } else {
                        // An unknown product id gives null.
                        _result = null;
                    }
                    return _result;
                } finally {
                    cursor.close();
                    statement.release();
                }
            }
        }, $completion);
    }

    /**
     * Blocking counterpart of findProductDetailsForInvoice, reading the sales price on the calling
     * thread. Room rejects the query on the main thread unless main-thread queries are allowed.
     */
    @Override
    public ProductDetailsAddInvoiceModel findProductDetailsSync(final long productId) {
        final String _sql = "SELECT `name`, `sale_description`, `purchase_description`, `type`, `image_name`, `sales_price` `unit_price`, `main_unit`, `sub_unit` \n        FROM `tbl_products` \n        WHERE `id` = ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 1);
        // Bound directly, because there is no coroutine to cancel.
        statement.bindLong(1, productId);
        // Guards against running this blocking read inside a suspending Room transaction.
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, statement, false, null);
        try {
            final ProductDetailsAddInvoiceModel _result;
            if (cursor.moveToFirst()) {
                final String _tmpName;
                if (cursor.isNull(0)) {
                    _tmpName = null;
                } else {
                    _tmpName = cursor.getString(0);
                }
                final String _tmpSale_description;
                if (cursor.isNull(1)) {
                    _tmpSale_description = null;
                } else {
                    _tmpSale_description = cursor.getString(1);
                }
                final String _tmpPurchase_description;
                if (cursor.isNull(2)) {
                    _tmpPurchase_description = null;
                } else {
                    _tmpPurchase_description = cursor.getString(2);
                }
                final ProductType _tmpType;
                final int _tmp;
                _tmp = cursor.getInt(3);
                converters.getClass();
                // The product type is decoded by ordinal, as in the suspend versions.
                _tmpType = ProductType.values()[_tmp];
                final long _tmpImage_name;
                _tmpImage_name = cursor.getLong(4);
                final long _tmpUnit_price;
                _tmpUnit_price = cursor.getLong(5);
                final String _tmpMain_unit;
                if (cursor.isNull(6)) {
                    _tmpMain_unit = null;
                } else {
                    _tmpMain_unit = cursor.getString(6);
                }
                final String _tmpSub_unit;
                if (cursor.isNull(7)) {
                    _tmpSub_unit = null;
                } else {
                    _tmpSub_unit = cursor.getString(7);
                }
                _result = new ProductDetailsAddInvoiceModel(_tmpName,_tmpSale_description,_tmpPurchase_description, _tmpType, _tmpImage_name,_tmpUnit_price,_tmpMain_unit,_tmpSub_unit);
            } else {
                // No matching product gives null.
                _result = null;
            }
            return _result;
        } finally {
            // Cleanup runs even if mapping throws, which returns the statement to the pool.
            cursor.close();
            statement.release();
        }
    }
}
