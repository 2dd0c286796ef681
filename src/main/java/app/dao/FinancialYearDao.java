/*
 * Reads financial-year and preference settings from tbl_financial_years, tbl_preferences and
 * tbl_documents for SettingsRepository, and writes one preference. Most methods run a one-column
 * query keyed by a year id or a fixed preference name and follow the same cycle: acquire a pooled
 * RoomSQLiteQuery, bind it, check the calling context, read at most the first row, then close the
 * cursor and release the query in finally. The three methods that take a Continuation hand the
 * read to CoroutinesRoom and release the query inside their callable. resetSetting is the only
 * writer, and it goes through the shared statement held in updateFinancialYearIdStatement.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.garvatia.aino.model.CalendarType;
import com.garvatia.aino.model.PreferenceListModel;
import com.garvatia.aino.model.WarehouseEvaluationMethod;
import com.garvatia.aino.model.WarehouseSystemType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import androidx.sqlite.db.SupportSQLiteStatement;

import converter.TypeConverters;
import app.data.contact.FinancialYear;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RoomDatabase;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;
import androidx.room.util.CursorUtil;
import kotlin.coroutines.Continuation;
import app.util.StringUtils;

public final class FinancialYearDao implements SettingsRepository {
    public final RoomDatabase database;

    public final TypeConverters converters = new TypeConverters();

    /**
     * Built once per DAO so resetSetting can reuse one compiled UPDATE instead of preparing it on
     * every call.
     */
    public final UpdateFinancialYearIdStatement updateFinancialYearIdStatement;

    public FinancialYearDao(RoomDatabase __db) {
        this.database = __db;
        this.updateFinancialYearIdStatement = new UpdateFinancialYearIdStatement(__db);
    }

    /**
     * Returns the year row's logo_name column read as a long. A missing row gives 0L, and a NULL
     * column also reads as 0 because getLong is called without an isNull check, so callers cannot
     * tell the two apart.
     */
    @Override
    public final long findIdOf(final long financialYearId) {
        final String sql = "SELECT `logo_name` FROM `tbl_financial_years` WHERE `id` = ?";
        // acquire takes the argument count, so the pooled query gets one bind slot; bind indexes
        // start at 1, not 0.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindLong(rawJdField, financialYearId);
        // Room's guard against running this blocking read on a coroutine context inherited from a
        // suspending transaction; in that case it throws IllegalStateException.
        database.assertNotSuspendingTransaction();
        // false means the cursor is not copied into memory first; null means no cancellation
        // signal, so this read cannot be cancelled.
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final long _result;
            // Only the first row is read; any further rows are ignored, and an empty cursor falls
            // to the default.
            if (cursor.moveToFirst()) {
                _result = cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            // Closing the cursor and releasing the query in finally returns the pooled query even
            // when reading throws. Releasing it earlier would let another caller rebind it
            // mid-read.
            cursor.close();
            query.release();
        }
    }

    /**
     * Reads the preference row named FinancialYearId, which resetSetting writes. SQLite converts
     * the text value, e.g. '12' gives 12, and a missing row gives 0L.
     */
    @Override
    public final long lastSyncId() {
        final String sql = "SELECT `value` FROM `tbl_preferences` WHERE `name` = 'FinancialYearId';";
        // The name is a literal in the SQL, so the query is acquired with zero arguments and
        // nothing is bound.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final long _result;
            if (cursor.moveToFirst()) {
                _result = cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Same pattern as lastSyncId, but for the preference named LastTaskId; it returns 0L when the
     * row is absent or the value is NULL.
     */
    @Override
    public final long defaultWarehouseId() {
        final String sql = "SELECT `value` FROM `tbl_preferences` WHERE `name` = 'LastTaskId';";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final long _result;
            if (cursor.moveToFirst()) {
                _result = cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Maps the stored integer to WarehouseSystemType by ordinal, e.g. 1 gives the second constant;
     * a missing row returns null.
     */
    @Override
    public final WarehouseSystemType findSystemType(final long financialYearId) {
        WarehouseSystemType _result;

        final String sql =
                "SELECT `warehouse_system_type` FROM `tbl_financial_years` WHERE `id` = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindLong(rawJdField, financialYearId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            if (cursor.moveToFirst()) {

                final int movedAt;
                movedAt = cursor.getInt(0);
                // values() is indexed directly, so a stored number outside the enum's range throws
                // ArrayIndexOutOfBoundsException. A NULL column reads as 0 and yields the first
                // constant rather than null. Reordering the enum's constants changes what every
                // stored value means.
                _result = WarehouseSystemType.values()[movedAt];
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns true when the year's is_closed column is nonzero, e.g. 1 gives true; a missing row
     * or a NULL column gives false.
     */
    @Override
    public final boolean isSystemActive(final long financialYearId) {
        final String sql = "SELECT `is_closed` FROM `tbl_financial_years` WHERE `id` = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindLong(rawJdField, financialYearId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final boolean _result;
            if (cursor.moveToFirst()) {
                final int _tmp;
                _tmp = cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Suspending read of every preference that belongs to the given year or to no year. Rows come
     * back in SQLite's order with no ORDER BY, and a name stored both globally and for the year
     * appears twice.
     */
    @Override
    public final Object listPreferences(
            final long financialYearId,
            final Continuation<? super List<PreferenceListModel>> p1
    ) {
        final String sql =
                "SELECT `name`, `value` FROM `tbl_preferences` WHERE `financial_year_id` = ? OR `financial_year_id` is null";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);

        // The single placeholder is not bound above; instead the query, index 1 and the id go to
        // StringUtils.bindWithSignal, whose result fills the cancellation-signal slot. false runs
        // the callable outside a transaction.
        return CoroutinesRoom.execute(database, false, StringUtils.bindWithSignal(query, 1, financialYearId),
                new Callable<List<PreferenceListModel>>() {
                    @Override
                    public List<PreferenceListModel> call() throws Exception {
                        // The query is read and released inside the callable rather than before
                        // returning, because CoroutinesRoom runs the callable later on another
                        // thread and the pooled query must stay alive until then.
                        final Cursor cursor = DBUtil.query(database, query, false, null);
                        try {
                            // getCount sizes the list up front; an empty result yields an empty
                            // list, not null.
                            final List jsEnum = new ArrayList(cursor.getCount());
                            while (cursor.moveToNext()) {
                                final String name1;
                                if (cursor.isNull(0)) {
                                    name1 = null;
                                } else {
                                    name1 = cursor.getString(0);
                                }
                                final String value1;
                                if (cursor.isNull(1)) {
                                    value1 = null;
                                } else {
                                    value1 = cursor.getString(1);
                                }
                                final PreferenceListModel _item =
                                        new PreferenceListModel(name1, value1);
                                jsEnum.add(_item);
                            }
                            return jsEnum;
                        } finally {
                            cursor.close();
                            query.release();
                        }
                    }
                }, p1);
    }

    /**
     * Returns the currency column as text; null both when the row is missing and when the column
     * is NULL.
     */
    @Override
    public final String  findValueOf(final long financialYearId) {
        final String sql = "SELECT `currency` FROM `tbl_financial_years` WHERE `id` = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindLong(rawJdField, financialYearId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final String _result;
            if (cursor.moveToFirst()) {
                if (cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the start_date column as stored text, without conversion; null for a missing row or
     * a NULL column.
     */
    @Override
    public final String  findTitle(final long financialYearId) {
        final String sql = "SELECT `start_date` FROM `tbl_financial_years` WHERE `id` = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindLong(rawJdField, financialYearId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final String _result;
            if (cursor.moveToFirst()) {
                if (cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns previous_id boxed as Long so that NULL comes back as null instead of 0; a missing
     * row also gives null.
     */
    @Override
    public final Long findCodeId(final long financialYearId) {
        final String sql = "SELECT `previous_id` FROM `tbl_financial_years` WHERE `id` = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindLong(rawJdField, financialYearId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final Long _result;
            if (cursor.moveToFirst()) {

                if (cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = cursor.getLong(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns, as text, the greatest date among tbl_documents rows whose financial_year_id equals
     * the argument. max compares the stored values using SQLite's ordering of their stored form.
     */
    @Override
    public final String findNameOf(final long businessId) {
        final String sql = "SELECT max(`date`) FROM `tbl_documents` WHERE `financial_year_id` = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindLong(rawJdField, businessId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final String _result;
            // An aggregate without GROUP BY always returns exactly one row, so an id with no
            // documents reaches the isNull branch and yields null.
            if (cursor.moveToFirst()) {
                if (cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Mirror of findNameOf using min: the smallest stored document date for the year, or null when
     * the year has no documents.
     */
    @Override
    public final String findDescription(final long financialYearId) {
        final String sql = "SELECT min(`date`) FROM `tbl_documents` WHERE `financial_year_id` = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindLong(rawJdField, financialYearId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final String _result;
            if (cursor.moveToFirst()) {
                if (cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the end_date column as text; null for a missing row or a NULL column.
     */
    @Override
    public final String findSymbol(final long financialYearId) {
        final String sql = "SELECT `end_date` FROM `tbl_financial_years` WHERE `id` = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindLong(rawJdField, financialYearId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final String _result;
            if (cursor.moveToFirst()) {
                if (cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Returns the title column as text; null for a missing row or a NULL column.
     */
    @Override
    public final String findLabel(final long financialYearId) {
        final String sql = "SELECT `title` FROM `tbl_financial_years` WHERE `id` = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindLong(rawJdField, financialYearId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final String _result;
            if (cursor.moveToFirst()) {
                if (cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Ordinal mapping like findSystemType, with the same out-of-range and NULL-as-0 behaviour;
     * null only when the id has no row.
     */
    @Override
    public final WarehouseEvaluationMethod findEvaluationMethod(final long financialYearId) {
        final String sql =
                "SELECT `warehouse_evaluation_method` FROM `tbl_financial_years` WHERE `id` = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindLong(rawJdField, financialYearId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final WarehouseEvaluationMethod _result;
            if (cursor.moveToFirst()) {

                final int movedAt;
                movedAt = cursor.getInt(0);
                _result = WarehouseEvaluationMethod.values()[movedAt];
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Loads the whole year row into a FinancialYear, or returns null when no row has that id.
     */
    @Override
    public final FinancialYear findSettingsEntry(final long financialYearId) {
        final String sql = "SELECT * FROM `tbl_financial_years` WHERE `id` = ?";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindLong(rawJdField, financialYearId);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            // Columns are located by name, so their order in SELECT * does not matter. A column
            // dropped or renamed in the table makes getColumnIndexOrThrow throw
            // IllegalArgumentException before any row is read.
            final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(cursor, "id");
            final int _cursorIndexOfBusinessId = CursorUtil.getColumnIndexOrThrow(cursor, "business_id");
            final int _cursorIndexOfPreviousId = CursorUtil.getColumnIndexOrThrow(cursor, "previous_id");

            final int _cursorIndexOfTitle = CursorUtil.getColumnIndexOrThrow(cursor, "title");
            final int _cursorIndexOfStartDate = CursorUtil.getColumnIndexOrThrow(cursor, "start_date");
            final int _cursorIndexOfEndDate = CursorUtil.getColumnIndexOrThrow(cursor, "end_date");
            final int _cursorIndexOfWarehouse = CursorUtil.getColumnIndexOrThrow(cursor, "warehouse");
            final int _cursorIndexOfWarehouseSystemType =
                    CursorUtil.getColumnIndexOrThrow(cursor, "warehouse_system_type");
            final int _cursorIndexOfWarehouseEvaluationMethod =
                    CursorUtil.getColumnIndexOrThrow(cursor, "warehouse_evaluation_method");
            final int _cursorIndexOfCurrency = CursorUtil.getColumnIndexOrThrow(cursor, "currency");
            final int _cursorIndexOfCalendar = CursorUtil.getColumnIndexOrThrow(cursor, "calendar");
            final int _cursorIndexOfTax = CursorUtil.getColumnIndexOrThrow(cursor, "tax");
            final int _cursorIndexOfLogoName = CursorUtil.getColumnIndexOrThrow(cursor, "logo_name");
            final int _cursorIndexOfLogoFile = CursorUtil.getColumnIndexOrThrow(cursor, "logo_file");
            final int _cursorIndexOfIsClosed = CursorUtil.getColumnIndexOrThrow(cursor, "is_closed");
            final FinancialYear _result;
            if (cursor.moveToFirst()) {
                // Nullable columns are read through an isNull check into boxed or String locals,
                // so NULL survives as null.
                final Long _tmpId;
                if (cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = cursor.getLong(_cursorIndexOfId);
                }
                final Long businessId1;
                if (cursor.isNull(_cursorIndexOfBusinessId)) {
                    businessId1 = null;
                } else {
                    businessId1 = cursor.getLong(_cursorIndexOfBusinessId);
                }
                // This local holds previous_id and start_date3 holds title; the index variable,
                // not the local's name, shows which column each one carries.
                final Long warehouseId1;
                if (cursor.isNull(_cursorIndexOfPreviousId)) {
                    warehouseId1 = null;
                } else {
                    warehouseId1 = cursor.getLong(_cursorIndexOfPreviousId);
                }
                final String start_date3;
                if (cursor.isNull(_cursorIndexOfTitle)) {
                    start_date3 = null;
                } else {
                    start_date3 = cursor.getString(_cursorIndexOfTitle);
                }
                final String start_date4;
                if (cursor.isNull(_cursorIndexOfStartDate)) {
                    start_date4 = null;
                } else {
                    start_date4 = cursor.getString(_cursorIndexOfStartDate);
                }
                final String end_date;
                if (cursor.isNull(_cursorIndexOfEndDate)) {
                    end_date = null;
                } else {
                    end_date = cursor.getString(_cursorIndexOfEndDate);
                }
                // The flags, enums, tax and logo_name are read without isNull checks, so a NULL in
                // any of them becomes 0: false for the booleans and the first constant for each
                // enum.
                final boolean warehouse1;
                final int movedAt;
                movedAt = cursor.getInt(_cursorIndexOfWarehouse);
                warehouse1 = movedAt != 0;
                final WarehouseSystemType warehouse_system_type;
                final int value;
                value = cursor.getInt(_cursorIndexOfWarehouseSystemType);
                // Each enum comes from values()[ordinal], so a stored value past the last constant
                // throws ArrayIndexOutOfBoundsException.
                warehouse_system_type = WarehouseSystemType.values()[value];
                final WarehouseEvaluationMethod warehouse_evaluation_method;
                final int value1;
                value1 = cursor.getInt(_cursorIndexOfWarehouseEvaluationMethod);
                warehouse_evaluation_method = WarehouseEvaluationMethod.values()[value1];
                final String currency;
                if (cursor.isNull(_cursorIndexOfCurrency)) {
                    currency = null;
                } else {
                    currency = cursor.getString(_cursorIndexOfCurrency);
                }
                final CalendarType calendar;
                final int value2;
                value2 = cursor.getInt(_cursorIndexOfCalendar);
                calendar = CalendarType.values()[value2];
                final int tax1;
                tax1 = cursor.getInt(_cursorIndexOfTax);
                final long logo_name;
                logo_name = cursor.getLong(_cursorIndexOfLogoName);
                final String logo_file;
                if (cursor.isNull(_cursorIndexOfLogoFile)) {
                    logo_file = null;
                } else {
                    logo_file = cursor.getString(_cursorIndexOfLogoFile);
                }
                final boolean is_closed;
                final int value3;
                value3 = cursor.getInt(_cursorIndexOfIsClosed);
                is_closed = value3 != 0;
                // The constructor is positional: the fifteen values must stay in this order, from
                // id through is_closed, matching the column list resolved above.
                _result = new FinancialYear(_tmpId, businessId1, warehouseId1, start_date3,
                        start_date4, end_date, warehouse1, warehouse_system_type, warehouse_evaluation_method, currency, calendar, tax1, logo_name, logo_file, is_closed);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Suspending read of the preference named BusinessImage; returns its text, or null when the
     * row is missing or the value is NULL.
     */
    @Override
    public final Object loadCurrency(final Continuation<? super String> p1) {
        final String sql =
                "SELECT `value` FROM `tbl_preferences` WHERE `name` = 'BusinessImage';";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);

        // A fresh CancellationSignal is created per call, and nothing in this method ever cancels
        // it.
        return CoroutinesRoom.execute(database, false, new CancellationSignal(),
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        final Cursor jsEnum = DBUtil.query(database, query, false, null);
                        try {
                            final String result;
                            if (jsEnum.moveToFirst()) {
                                if (jsEnum.isNull(0)) {
                                    result = null;
                                } else {
                                    result = jsEnum.getString(0);
                                }
                            } else {
                                result = null;
                            }
                            return result;
                        } finally {
                            jsEnum.close();
                            query.release();
                        }
                    }
                }, p1);
    }

    /**
     * Blocking read of the preference named BusinessLegalName, bound as a parameter rather than
     * written into the SQL; returns null when the row is missing or the value is NULL.
     */
    @Override
    public final String  currentLocale() {
        final String sql = "SELECT `value` FROM `tbl_preferences` WHERE `name` = ?;";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindString(rawJdField, "BusinessLegalName");
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final String _result;
            if (cursor.moveToFirst()) {
                if (cursor.isNull(0)) {
                    _result = null;
                } else {
                    _result = cursor.getString(0);
                }
            } else {
                _result = null;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Suspending counterpart of currentLocale for the preference named BusinessName, with the same
     * null rules.
     */
    @Override
    public final Object loadDefaultLabel(final Continuation<? super String> p1) {
        final String sql = "SELECT `value` FROM `tbl_preferences` WHERE `name` = 'BusinessName';";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);

        return CoroutinesRoom.execute(database, false, new CancellationSignal(),
                new Callable<String>() {
                    @Override
                    public String call() throws Exception {
                        final Cursor cursor = DBUtil.query(database, query, false, null);
                        try {
                            final String _result;
                            if (cursor.moveToFirst()) {
                                if (cursor.isNull(0)) {
                                    _result = null;
                                } else {
                                    _result = cursor.getString(0);
                                }
                            } else {
                                _result = null;
                            }
                            return _result;
                        } finally {
                            cursor.close();
                            query.release();
                        }
                    }
                }, p1);
    }

    /**
     * Reads the BusinessId preference as a long, e.g. '5' gives 5; a missing row or a NULL value
     * gives 0L.
     */
    @Override
    public final long currentCompanyId() {
        final String sql = "SELECT `value` FROM `tbl_preferences` WHERE `name` = 'BusinessId';";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 0);
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final long _result;
            if (cursor.moveToFirst()) {
                _result = cursor.getLong(0);
            } else {
                _result = 0L;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * True when the IsOwner preference reads as a nonzero integer, e.g. '1' gives true, while '0'
     * or non-numeric text gives false; a missing row also gives false.
     */
    @Override
    public final boolean isFeatureEnabled() {
        final String sql = "SELECT `value` FROM `tbl_preferences` WHERE `name` = ?;";
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire(sql, 1);
        int rawJdField = 1;
        query.bindString(rawJdField, "IsOwner");
        database.assertNotSuspendingTransaction();
        final Cursor cursor = DBUtil.query(database, query, false, null);
        try {
            final boolean _result;
            if (cursor.moveToFirst()) {
                final int _tmp;
                _tmp = cursor.getInt(0);
                _result = _tmp != 0;
            } else {
                _result = false;
            }
            return _result;
        } finally {
            cursor.close();
            query.release();
        }
    }

    /**
     * Overwrites the value of every preference row named FinancialYearId with the given number. If
     * no such row exists, nothing is inserted and the call changes nothing.
     */
    @Override
    public final void resetSetting(long value) {
        database.assertNotSuspendingTransaction();
        // The shared compiled statement is reused while free; a concurrent caller gets its own.
        final SupportSQLiteStatement _stmt = updateFinancialYearIdStatement.acquire();
        int rawJdField = 1;

        // The statement's only placeholder is the new value; the name filter is fixed in its SQL.
        _stmt.bindLong(rawJdField, value);
        // The update runs inside a transaction. If executeUpdateDelete throws,
        // setTransactionSuccessful is skipped and endTransaction rolls the update back.
        database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            database.setTransactionSuccessful();
        } finally {
            database.endTransaction();
            // release must run in finally so the shared statement is marked free again; without
            // it, every later call would compile a fresh statement.
            updateFinancialYearIdStatement.release(_stmt);
        }
    }
}
