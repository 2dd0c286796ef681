/*
 * Turns the rows of the invoice line-item join built in InvoiceDaoImpl.listSubInvoiceDetails into
 * SubInvoiceDetailsModel objects, in cursor order. The statement arrives already bound. It runs
 * against the repository's database when call is invoked, and afterwards the cursor is closed and
 * the statement released, so an instance runs once. With no line items the result is an empty
 * list.
 */
package app.dao;

import android.database.Cursor;

import com.garvatia.aino.model.SubInvoiceDetailsModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

public final class SubInvoiceDetailsQuery implements Callable<List<SubInvoiceDetailsModel>> {
  public final RoomSQLiteQuery statement;

  public final InvoiceDaoImpl repository;

  public SubInvoiceDetailsQuery(InvoiceDaoImpl repository, RoomSQLiteQuery statement) {
    this.repository = repository;
    this.statement = statement;
  }

  @Override
  public List<SubInvoiceDetailsModel> call() throws Exception {
    final RoomDatabase _db = this.repository.database;
    final Cursor _cursor = DBUtil.query(_db, statement, false, null);
    try {
      // Sized to the row count up front so the list never has to grow.
      final List<SubInvoiceDetailsModel> _result = new ArrayList<SubInvoiceDetailsModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final SubInvoiceDetailsModel _item;
        final Long _tmpProduct_id;
        // product_id comes from the joined product and is NULL when an item's product is not in
        // the requested year. It is therefore kept as a nullable Long.
        if (_cursor.isNull(0)) {
          _tmpProduct_id = null;
        } else {
          _tmpProduct_id = _cursor.getLong(0);
        }
        final String _tmpDescription;
        if (_cursor.isNull(1)) {
          _tmpDescription = null;
        } else {
          _tmpDescription = _cursor.getString(1);
        }
        final double _tmpMain_amount;
        // The main amount may be fractional. The main unit price and total price are whole
        // numbers.
        _tmpMain_amount = _cursor.getDouble(2);
        final long _tmpMain_unit_price;
        _tmpMain_unit_price = _cursor.getLong(3);
        final long _tmpTotal_price;
        _tmpTotal_price = _cursor.getLong(4);
        final long _tmpAccounting_code;
        _tmpAccounting_code = _cursor.getLong(5);
        final String _tmpProduct_name;
        // The product name and main unit come from the join and become null for unmatched items.
        if (_cursor.isNull(6)) {
          _tmpProduct_name = null;
        } else {
          _tmpProduct_name = _cursor.getString(6);
        }
        final String _tmpProduct_main_unit;
        if (_cursor.isNull(7)) {
          _tmpProduct_main_unit = null;
        } else {
          _tmpProduct_main_unit = _cursor.getString(7);
        }
        // Arguments follow the query's column positions 0 to 7.
        _item = new SubInvoiceDetailsModel(_tmpProduct_id,_tmpDescription,_tmpMain_amount,_tmpMain_unit_price,_tmpTotal_price,_tmpAccounting_code,_tmpProduct_name,_tmpProduct_main_unit);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Runs even when mapping throws, returning the statement to Room's pool.
      _cursor.close();
      statement.release();
    }
  }
}
