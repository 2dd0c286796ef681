/*
 * Suspending reads over tbl_transfers for the TransferRepository list and detail views. Each query
 * LEFT JOINs tbl_sources (and, for the list, tbl_documents) through subqueries filtered to one
 * financial year. A missing or other-year match therefore comes back as NULL instead of dropping
 * the transfer. Both methods bind every placeholder except the last directly, hand the last to
 * StringUtils.bindWithSignal, and run the read through CoroutinesRoom. There each cursor is mapped
 * by fixed column position, and the pooled query is released in finally.
 */
package app.dao;

import android.database.Cursor;

import com.garvatia.aino.model.SourceType;
import com.garvatia.aino.model.TransferDetailsModel;
import com.garvatia.aino.model.TransferListModel;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import converter.TypeConverters;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;
import kotlin.coroutines.Continuation;
import org.joda.time.DateTime;
import app.util.StringUtils;

public final class TransferDao implements TransferRepository {
    public final RoomDatabase database;

    public final TypeConverters converters = new TypeConverters();

    public TransferDao(RoomDatabase database) {
        this.database = database;
    }

    /**
     * Lists every transfer of the year, in ascending id order, as TransferListModel rows; a year
     * with no transfers yields an empty list.
     */
    @Override
    public final Object listTransfers(final long financialYearId,
            final Continuation<? super List<TransferListModel>> p1) {
        // Placeholders one to three restrict the origin, destination and document lookups to the
        // year, and the fourth restricts the transfers themselves. itemType is the text constant
        // '1', which getInt converts to 1 for every row.
        final String sql = "SELECT '1' AS `itemType`, `transfer`.`id`, `source_origin`.`name` AS `origin_name`,\n                `source_destination`.`name` AS `destination_name`, `origin_reference`, `destination_reference`, `description`, \n                `transfer`.`number`, `document`.`number` AS `document_number`, `date`, `price`\n                 FROM `tbl_transfers` `transfer`\n                 LEFT JOIN (SELECT `id`, `name` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source_origin` ON `source_origin`.`id` = `transfer`.`origin_id`\n                 LEFT JOIN (SELECT `id`, `name` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source_destination` ON `source_destination`.`id` = `transfer`.`destination_id`\n                 LEFT JOIN (SELECT `id`, `number` FROM `tbl_documents` WHERE `financial_year_id` = ?) `document` ON `document`.`id` = `transfer`.`document_id`\n                 WHERE `transfer`.`financial_year_id` = ?\n                 ORDER BY `transfer`.`id`\n             ";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 4);
        int rawJdField = 1;
        query.bindLong(rawJdField, financialYearId);
        rawJdField = 2;
        query.bindLong(rawJdField, financialYearId);
        rawJdField = 3;
        query.bindLong(rawJdField, financialYearId);
        // Only placeholder 4 is left unbound above. The helper receives the query, that index and
        // the year, and its result fills the cancellation-signal slot.
        return CoroutinesRoom.execute(this.database, false, StringUtils.bindWithSignal(query, 4, financialYearId),
                new Callable<List<TransferListModel>>() {
                    @Override
                    public List<TransferListModel> call() throws Exception {
                        final Cursor cursor = DBUtil.query(TransferDao.this.database, query, false, null);
                        final List jsEnum;
                        try {
                            jsEnum = new ArrayList(cursor.getCount());
                            // Columns are read by position: 0 itemType, 1 id, 2 and 3 the origin
                            // and destination names, 4 and 5 the references, 6 description, 7 the
                            // transfer number, 8 the document number, 9 date, 10 price. A column
                            // added to the SELECT before price shifts every later index.
                            while (cursor.moveToNext()) {
                                final int itemType;
                                itemType = cursor.getInt(0);

                                final long reportCardId;
                                reportCardId = cursor.getLong(1);

                                // The String locals up to index 6 hold the names, references and
                                // description; go by the index, not the local's name.
                                final String productCode1;
                                if (cursor.isNull(2)) {
                                    productCode1 = null;
                                } else {
                                    productCode1 = cursor.getString(2);
                                }

                                final String productCode2;
                                if (cursor.isNull(3)) {
                                    productCode2 = null;
                                } else {
                                    productCode2 = cursor.getString(3);
                                }

                                final String businessId1;
                                if (cursor.isNull(4)) {
                                    businessId1 = null;
                                } else {
                                    businessId1 = cursor.getString(4);
                                }

                                final String businessId2;
                                if (cursor.isNull(5)) {
                                    businessId2 = null;
                                } else {
                                    businessId2 = cursor.getString(5);
                                }

                                final String financialYearId1;
                                if (cursor.isNull(6)) {
                                    financialYearId1 = null;
                                } else {
                                    financialYearId1 = cursor.getString(6);
                                }

                                final long packagingNumberId;
                                packagingNumberId = cursor.getLong(7);

                                // document_number is read without an isNull check, so a transfer
                                // with no matching document in the year reads 0, not null.
                                final long calculationValue;
                                calculationValue = cursor.getLong(8);

                                final String companyImageUrl;
                                if (cursor.isNull(9)) {
                                    companyImageUrl = null;
                                } else {
                                    companyImageUrl = cursor.getString(9);
                                }

                                // The date arrives as text and becomes a DateTime through
                                // TypeConverters.toDateValue, which receives null when the column
                                // is NULL.
                                DateTime __dateValue_companyImageUrl;
                                __dateValue_companyImageUrl = TypeConverters.toDateValue(companyImageUrl);

                                final long imageGalleryId;
                                imageGalleryId = cursor.getLong(10);

                                TransferListModel
                                        _item = new TransferListModel(itemType, reportCardId,
                                        productCode1, productCode2, businessId1, businessId2,
                                        financialYearId1, packagingNumberId, calculationValue,
                                        __dateValue_companyImageUrl, imageGalleryId);

                                jsEnum.add(_item);
                            }
                        } finally {
                            cursor.close();
                            query.release();
                        }
                        // The raw list is cast on return; every element added above is a
                        // TransferListModel.
                        return (List<TransferListModel>) jsEnum;
                    }
                }, p1);
    }

    /**
     * Loads one transfer by id, with its origin and destination names resolved within the given
     * year; returns null when no transfer has that id. Only the name lookups are filtered by year,
     * not the transfer row itself.
     */
    @Override
    public final Object findTransferDetails(
            final long transferId,
            final long financialYearId,
            final Continuation<? super TransferDetailsModel> p2
    ) {
        final String sql = "SELECT `transfer`.`number`, `transfer`.`origin_id`, `transfer`.`destination_id`, `transfer`.`price`, \n            `transfer`.`description`, `transfer`.`origin_type`, `transfer`.`destination_type`, `transfer`.`origin_reference`, \n            `transfer`.`destination_reference`, `transfer`.`origin_wage`, `transfer`.`destination_wage`, \n            `transfer`.`date`, `source_origin`.`name` AS `origin_name`, `source_destination`.`name` AS `destination_name` \n            FROM `tbl_transfers` `transfer`\n            LEFT JOIN (SELECT `id`, `name` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source_origin` ON `source_origin`.`id` = `transfer`.`origin_id`\n            LEFT JOIN (SELECT `id`, `name` FROM `tbl_sources` WHERE `financial_year_id` = ?) `source_destination` ON `source_destination`.`id` = `transfer`.`destination_id`\n            WHERE `transfer`.`id` = ?;";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 3);
        // Placeholders one and two scope the two source lookups to the year; placeholder 3, the
        // transfer id, goes through StringUtils.bindWithSignal below.
        int rawJdField = 1;
        query.bindLong(rawJdField, financialYearId);
        rawJdField = 2;
        query.bindLong(rawJdField, financialYearId);

        return CoroutinesRoom.execute(database, false, StringUtils.bindWithSignal(query, 3, transferId),
                new Callable<TransferDetailsModel>() {
                    @Override
                    public TransferDetailsModel call() throws Exception {
                        final Cursor jsEnum = DBUtil.query(TransferDao.this.database, query, false, null);
                        try {
                            final TransferDetailsModel reportCardView;
                            if (jsEnum.moveToFirst()) {

                                // Positions: 0 number, 1 origin_id, 2 destination_id, 3 price, 4
                                // description, 5 and 6 the origin and destination types, 7 and 8
                                // the references, 9 and 10 the wages, 11 date, 12 and 13 the
                                // source names. The numeric columns have no isNull check and read
                                // NULL as 0.
                                final long itemType;
                                itemType = jsEnum.getLong(0);

                                final long reportCardId;
                                reportCardId = jsEnum.getLong(1);

                                final long productCodeId1;
                                productCodeId1 = jsEnum.getLong(2);

                                final long productCodeId2;
                                productCodeId2 = jsEnum.getLong(3);

                                final String businessId1;
                                if (jsEnum.isNull(4)) {
                                    businessId1 = null;
                                } else {
                                    businessId1 = jsEnum.getString(4);
                                }

                                final SourceType businessId2;
                                final int movedAt;
                                movedAt = jsEnum.getInt(5);
                                // Both source types are ordinal lookups into SourceType.values(),
                                // so a stored number past the last constant throws, and NULL gives
                                // the first constant.
                                businessId2 = SourceType.values()[movedAt];
                                final SourceType financialYearId2;
                                final int pendingPackageCount;
                                pendingPackageCount = jsEnum.getInt(6);
                                financialYearId2 = SourceType.values()[pendingPackageCount];
                                final String productCodeValue1;
                                if (jsEnum.isNull(7)) {
                                    productCodeValue1 = null;
                                } else {
                                    productCodeValue1 = jsEnum.getString(7);
                                }

                                final String productCodeValue2;
                                if (jsEnum.isNull(8)) {
                                    productCodeValue2 = null;
                                } else {
                                    productCodeValue2 = jsEnum.getString(8);
                                }

                                final long businessId;
                                businessId = jsEnum.getLong(9);

                                // This local shadows the method's financialYearId parameter; from
                                // here on the name refers to the destination_wage value, not the
                                // year.
                                final long financialYearId;
                                financialYearId = jsEnum.getLong(10);

                                final DateTime packagingNumberId;
                                final String receivedAt;
                                if (jsEnum.isNull(11)) {
                                    receivedAt = null;
                                } else {
                                    receivedAt = jsEnum.getString(11);
                                }

                                packagingNumberId = TypeConverters.toDateValue(receivedAt);

                                final String calculationValue;
                                if (jsEnum.isNull(12)) {
                                    calculationValue = null;
                                } else {
                                    calculationValue = jsEnum.getString(12);
                                }

                                final String companyImageUrl;
                                if (jsEnum.isNull(13)) {
                                    companyImageUrl = null;
                                } else {
                                    companyImageUrl = jsEnum.getString(13);
                                }

                                // Positional constructor: the fourteen values follow the SELECT
                                // order, with the date already converted to DateTime.
                                reportCardView = new TransferDetailsModel(itemType, reportCardId,
                                        productCodeId1, productCodeId2, businessId1, businessId2,
                                        financialYearId2, productCodeValue1, productCodeValue2,
                                        businessId, financialYearId, packagingNumberId, calculationValue, companyImageUrl);

                            } else {
                                reportCardView = null;
                            }
                            return reportCardView;
                        } finally {
                            jsEnum.close();
                            query.release();
                        }
                    }
                }, p2);
    }
}
