/*
 * Reads at most one product row from the bound statement and builds a ProductDetailsModel from its
 * sixteen columns, or returns null when the statement yields no rows. Columns are read by fixed
 * position, so the statement's select list must match the constructor's argument order.
 */
package app.dao;

import android.database.Cursor;

import com.garvatia.aino.model.ProductDetailsModel;
import com.garvatia.aino.model.ProductType;

import java.util.concurrent.Callable;

import androidx.room.util.DBUtil;
import androidx.room.RoomSQLiteQuery;

public final class ProductDetailsQuery implements Callable<ProductDetailsModel> {
    public final RoomSQLiteQuery statement;
    public final ProductDaoImpl dao;

    public ProductDetailsQuery(ProductDaoImpl productDaoImpl,
                               RoomSQLiteQuery roomSQLiteQuery) {
        this.dao = productDaoImpl;
        this.statement = roomSQLiteQuery;
    }

    @Override
    public ProductDetailsModel call() throws Exception {
        Cursor query = DBUtil.query(this.dao.database, this.statement, false, null);
        ProductDetailsModel productDetailsModel;
        try {
            // Only the first row is used; any further rows are ignored.
            if (query.moveToFirst()) {
                long j = query.getLong(0);
                String string = query.isNull(1) ? null : query.getString(1);
                int i = query.getInt(2);
                this.dao.converters.getClass();
                // Column 2 holds the enum ordinal: ProductType.values()[i] maps 0 to the first
                // constant, and a value outside the constant count throws
                // ArrayIndexOutOfBoundsException, which still passes through the finally cleanup.
                ProductDetailsModel productDetailsModel2 = new ProductDetailsModel(
                        j, string, ProductType.values()[i], query.getLong(3),
                        query.isNull(4) ? null : query.getString(4),
                        query.isNull(5) ? null : query.getString(5),
                        query.getDouble(6),
                        query.isNull(7) ? null : query.getString(7),
                        query.isNull(8) ? null : query.getString(8),
                        query.getLong(9),
                        query.isNull(10) ? null : query.getString(10),
                        query.getLong(11),
                        query.isNull(12) ? null : query.getString(12),
                        query.isNull(13) ? null : query.getString(13),
                        query.isNull(14) ? null : query.getString(14),
                        query.getDouble(15));
                productDetailsModel = productDetailsModel2;
            } else {
                productDetailsModel = null;
            }
        } finally {
            // Closing and releasing happen on both paths, including the null result.
            query.close();
            this.statement.release();
        }
        return productDetailsModel;
    }
}
