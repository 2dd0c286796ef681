/*
 * Reads accounts from the `tbl_accounts` table through Room: each method builds a parameterised
 * SQL statement, binds its arguments and hands a Callable to CoroutinesRoom.execute, so the query
 * runs as a suspending call outside a transaction. Several methods share one recursive CTE that
 * climbs from an account to its parents through `parent_id` and stops before any row that is its
 * own parent. They differ only in what they select from that chain: names, parent ids, the
 * smallest id or a row count. Rows are mapped inline or by AccountTitleListCallable and
 * FirstIntCallable, which read `database` from this object. Each acquired statement is released in
 * its callable's finally block, so a statement serves exactly one execution.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.room.util.CursorUtil;

import com.garvatia.aino.model.DetailType;

import app.data.contact.Account;
import app.util.StringUtils;
import converter.TypeConverters;
import kotlin.coroutines.Continuation;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.DBUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

@SuppressWarnings("unchecked")
public final class AccountDaoImpl implements ItemRepository {
    /**
     * Shared with AccountTitleListCallable and FirstIntCallable, which query through dao.database,
     * so it has to stay reachable from them.
     */
    public final RoomDatabase database;

    /**
     * Created once in the constructor, so it is never null when the row mappers reference it
     * before each DetailType conversion.
     */
    public final TypeConverters converters;

    public AccountDaoImpl(final RoomDatabase database) {
        this.database = database;
        this.converters = new TypeConverters();
    }

    @Override
    public Object deleteItem(final long id, final Continuation continuation) {
        // Upward walk: the seed is the row with the bound id, and each step adds the row whose id
        // equals the previous row's `parent_id`, skipping a row whose `parent_id` is its own id.
        // With 7→3, 3→1 and 1→1, seeding at 7 yields rows 7 and 3, and row 1 is dropped as
        // self-parented. Each output row carries a constant itemType of 0 with its id and name.
        final String sql = "WITH `name_tree` AS\n            (SELECT `id`, `parent_id`, `name`\n            FROM `tbl_accounts`\n            WHERE `id` = ?\n            UNION ALL\n            SELECT `c`.`id`, `c`.`parent_id`, `c`.`name`\n            FROM `tbl_accounts` `c`\n            JOIN `name_tree` `p` ON `c`.`id` = `p`.parent_id\n            AND `c`.`id` <> `c`.`parent_id`)\n            SELECT 0 AS `itemType`, `id`, `name` FROM `name_tree`";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        final CancellationSignal cancellationSignal = StringUtils.bindWithSignal(statement, 1, id);
        // The callable maps columns 0 to 2 by position, which matches the itemType, id, name order
        // of the SELECT above; an unknown id gives an empty list.
        final AccountTitleListCallable callable = new AccountTitleListCallable(this, statement);
        // The false argument runs the query outside a transaction; the returned Object is the
        // suspend result that resumes the continuation with the list.
        return CoroutinesRoom.execute(database, false, cancellationSignal, callable, continuation);
    }

    @Override
    public Object findItemById(final long id, final Continuation<? super Account> continuation) {
        final String sql = "SELECT * FROM `tbl_accounts` WHERE `id` = ?";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        final CancellationSignal cancellationSignal = StringUtils.bindWithSignal(statement, 1, id);
        final Callable<Account> callable = new Callable<Account>() {
            @Override
            public Account call() throws Exception {
                // Columns are looked up by name because `SELECT *` leaves their order to the table
                // definition; a missing column throws before any row is read.
                final Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    final int _cursorIndexOfFinancialYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "financial_year_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPreviousId = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
                    final int _cursorIndexOfDetailType = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_type");
                    final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type");
                    final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_locked");
                    final int _cursorIndexOfIsSelectable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_selectable");
                    final Account _result;
                    // Only the first row is mapped; when no row has the bound id the result is
                    // null.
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
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        // `parent_id` is read as a primitive with no null check, unlike the
                        // nullable columns above.
                        final long _tmpParentId;
                        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                        final DetailType _tmpDetailType;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDetailType);
                        converters.getClass();
                        // The stored integer is used as an index into DetailType.values(), so it
                        // must lie between 0 and the enum's size minus one; any other value throws
                        // ArrayIndexOutOfBoundsException.
                        _tmpDetailType = DetailType.values()[_tmp];
                        final int _tmpAccountType;
                        _tmpAccountType = _cursor.getInt(_cursorIndexOfAccountType);
                        final boolean _tmpIsLocked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLocked);
                        // Booleans are stored as integers; any nonzero value reads as true.
                        _tmpIsLocked = _tmp_1 != 0;
                        final boolean _tmpIsSelectable;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelectable);
                        _tmpIsSelectable = _tmp_2 != 0;
                        _result = new Account(_tmpFinancialYearId, _tmpId, _tmpPreviousId, _tmpName, _tmpParentId, _tmpDetailType, _tmpAccountType, _tmpIsLocked, _tmpIsSelectable);
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    // Release returns the statement to Room's pool, so it must not be bound or run
                    // again afterwards.
                    statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(database, false, cancellationSignal, callable, continuation);
    }

    @Override
    public Object findItemName(final Long id, final Continuation<? super String> continuation) {
        final String sql = "SELECT `name` FROM `tbl_accounts` WHERE `id` = ?;";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        // The id is nullable, so it is bound by hand. A NULL binding never equals any `id`, so a
        // null id returns null.
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, id);
        }
        // A new signal is created here because the id was bound directly rather than through
        // StringUtils.bindWithSignal.
        final CancellationSignal cancellationSignal = new CancellationSignal();
        final Callable<String> callable = new Callable<String>() {
            @Override
            public String call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    final String _result;
                    // Null comes back both when no row matches and when the matching row's `name`
                    // is NULL.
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
                    statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(database, false, cancellationSignal, callable, continuation);
    }

    @Override
    public Object countItemsByType(final int type, final long financialYearId,
            final Continuation<? super Long> continuation) {
        // Selects matching ids without aggregating. The callable returns the first id the cursor
        // yields, or 0 when the year has no account of that type. With no ORDER BY, which id comes
        // first is left to SQLite.
        final String sql = "SELECT `id` FROM `tbl_accounts` WHERE `account_type` = ? AND `financial_year_id` = ?;";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
        int argOrder = 1;
        // The type fills slot 1 directly. Slot 2 and the year go to StringUtils.bindWithSignal,
        // whose returned signal is the one passed to execute.
        statement.bindLong(argOrder, type);
        final CancellationSignal cancellationSignal = StringUtils.bindWithSignal(statement, 2, financialYearId);
        final Callable<Long> callable = new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    final Long _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmp;
                        _tmp = _cursor.getLong(0);
                        _result = _tmp;
                    } else {
                        _result = 0l;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(database, false, cancellationSignal, callable, continuation);
    }

    @Override
    public Object listItemIds(final long parentId, final Continuation<? super List<Long>> continuation) {
        // Same upward walk as deleteItem, but it emits each chain row's `parent_id`. With 7→3, 3→1
        // and 1→1 and parentId 7, the chain rows are 7 and 3, so the list is [3, 1]. The
        // self-parented root's id appears as the last parent even though its own row is excluded.
        final String sql = "WITH `name_tree` AS\n            (SELECT `id`, `parent_id`\n            FROM `tbl_accounts`\n            WHERE `id` = ?\n            UNION ALL\n            SELECT `c`.`id`, `c`.`parent_id`\n            FROM `tbl_accounts` `c`\n            JOIN `name_tree` `p` ON `c`.`id` = `p`.parent_id\n            AND `c`.`id` <> `c`.`parent_id`)\n            SELECT `parent_id` FROM `name_tree`";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        final CancellationSignal cancellationSignal = StringUtils.bindWithSignal(statement, 1, parentId);
        final Callable<List<Long>> callable = new Callable<List<Long>>() {
            @Override
            public List<Long> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    // Capacity is sized from the row count; an unknown id gives an empty list.
                    final List<Long> _result = new ArrayList<Long>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
                        final Long _item;
                        _item = _cursor.getLong(0);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(database, false, cancellationSignal, callable, continuation);
    }

    @Override
    public Object countItems(final long id, final Continuation<? super Long> continuation) {
        // Returns the smallest id on the upward chain. With 7→3, 3→1 and 1→1, seeding at 7 gives
        // the chain 7 and 3, so the result is 3. min() over an empty chain still produces one row
        // holding NULL, so the moveToFirst branch runs even for an unknown id.
        final String sql = "\n            WITH `name_tree` AS(\n            SELECT `id`, `parent_id`\n            FROM `tbl_accounts`\n            WHERE `id` = ?\n            UNION ALL\n            SELECT `c`.`id`, `c`.`parent_id`\n            FROM `tbl_accounts` `c`\n            JOIN `name_tree` `p` ON `c`.`id` = `p`.parent_id\n            AND `c`.`id` <> `c`.`parent_id`)\n            SELECT min(`id`) FROM `name_tree`\n        ";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        final CancellationSignal cancellationSignal = StringUtils.bindWithSignal(statement, 1, id);
        final Callable<Long> callable = new Callable<Long>() {
            @Override
            public Long call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    final Long _result;
                    if (_cursor.moveToFirst()) {
                        final long _tmp;
                        _tmp = _cursor.getLong(0);
                        _result = _tmp;
                    } else {
                        _result = 0l;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(database, false, cancellationSignal, callable, continuation);
    }

    @Override
    public Object listItems(final long financialYearId, final Continuation<? super List<Account>> continuation) {
        // Ordering by `parent_id` then `id` keeps the children of one parent together in id order.
        final String sql = "SELECT * FROM `tbl_accounts` WHERE `financial_year_id` = ? ORDER BY `parent_id`, `id`;";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        final CancellationSignal cancellationSignal = StringUtils.bindWithSignal(statement, 1, financialYearId);
        final Callable<List<Account>> callable = new Callable<List<Account>>() {
            @Override
            public List<Account> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    final int _cursorIndexOfFinancialYearId = CursorUtil.getColumnIndexOrThrow(_cursor, "financial_year_id");
                    final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
                    final int _cursorIndexOfPreviousId = CursorUtil.getColumnIndexOrThrow(_cursor, "previous_id");
                    final int _cursorIndexOfName = CursorUtil.getColumnIndexOrThrow(_cursor, "name");
                    final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parent_id");
                    final int _cursorIndexOfDetailType = CursorUtil.getColumnIndexOrThrow(_cursor, "detail_type");
                    final int _cursorIndexOfAccountType = CursorUtil.getColumnIndexOrThrow(_cursor, "account_type");
                    final int _cursorIndexOfIsLocked = CursorUtil.getColumnIndexOrThrow(_cursor, "is_locked");
                    final int _cursorIndexOfIsSelectable = CursorUtil.getColumnIndexOrThrow(_cursor, "is_selectable");
                    // Each row is mapped as in findItemById; the list is empty when the year has
                    // no accounts.
                    final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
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
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final long _tmpParentId;
                        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                        final DetailType _tmpDetailType;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDetailType);
                        converters.getClass();
                        _tmpDetailType = DetailType.values()[_tmp];
                        final int _tmpAccountType;
                        _tmpAccountType = _cursor.getInt(_cursorIndexOfAccountType);
                        final boolean _tmpIsLocked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLocked);
                        _tmpIsLocked = _tmp_1 != 0;
                        final boolean _tmpIsSelectable;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelectable);
                        _tmpIsSelectable = _tmp_2 != 0;
                        _result.add(new Account(_tmpFinancialYearId, _tmpId, _tmpPreviousId, _tmpName, _tmpParentId, _tmpDetailType, _tmpAccountType, _tmpIsLocked, _tmpIsSelectable));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(database, false, cancellationSignal, callable, continuation);
    }

    @Override
    public Object listItemsByIds(final List<Integer> ids, final long financialYearId,
            final Continuation<? super List<Account>> continuation) {
        final StringBuilder _stringBuilder = new StringBuilder();
        // Recursive walk downward. It seeds with every account whose type is in `ids` for the
        // given year, then adds each row whose `parent_id` is an id already collected. Child rows
        // are not filtered by year. Like the upward queries, this join skips self-parented rows.
        _stringBuilder.append("WITH RECURSIVE `acc` (`financial_year_id`, `id`, `previous_id`, `name`, `parent_id`, `detail_type`, `account_type`, `is_locked`, `is_selectable`)\n            AS (SELECT `financial_year_id`, `id`, `previous_id`, `name`, `parent_id`, `detail_type`, `account_type`, `is_locked`, `is_selectable` FROM `tbl_accounts` WHERE `account_type` IN (");
        // One placeholder per element; the year's placeholder follows the IN list.
        final int _inputSize = ids.size();
        // one placeholder per requested account type
        for (int i = 0; i < _inputSize; i++) {
            _stringBuilder.append("?");
            if (i < _inputSize - 1) {
                _stringBuilder.append(",");
            }
        }
        _stringBuilder.append(") AND `financial_year_id` = ?\n            UNION ALL SELECT `x`.`financial_year_id`, `x`.`id`, `x`.`previous_id`,`x`.`name`, `x`.`parent_id`, `x`.`detail_type`, `x`.`account_type`, `x`.`is_locked`, `x`.`is_selectable` FROM `tbl_accounts` AS `x` INNER JOIN `acc` AS `y` ON (`x`.`parent_id` = `y`.`id` AND `x`.`id` <> `x`.`parent_id`))\n            SELECT `acc`.`financial_year_id`, `acc`.`id`, `acc`.`previous_id`, `acc`.`name`, `acc`.`parent_id`, `acc`.`detail_type`, `acc`.`account_type`, `acc`.`is_locked`, `acc`.`is_selectable` FROM `acc` ORDER BY `acc`.`parent_id`, `acc`.`id`;");
        final String sql = _stringBuilder.toString();
        // Example: types [2, 5] give `IN (?,?)`, bound at slots 1 and 2, and the year goes to slot
        // 3, which equals _argCount.
        final int _argCount = 1 + _inputSize;
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, _argCount);
        int _argIndex = 1;
        for (final Integer _item : ids) {
            // Types are bound as longs at consecutive slots from 1, in list order.
            statement.bindLong(_argIndex, _item.intValue());
            _argIndex++;
        }
        // The year takes the last slot, matching the `financial_year_id = ?` that follows the IN
        // list.
        final CancellationSignal cancellationSignal = StringUtils.bindWithSignal(statement, _argCount, financialYearId);
        final Callable<List<Account>> callable = new Callable<List<Account>>() {
            @Override
            public List<Account> call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    // Fixed positions work because the outer SELECT lists the nine columns
                    // explicitly in this order; changing that column list requires changing these
                    // indices.
                    int _cursorIndexOfFinancialYearId = 0;
                    int _cursorIndexOfId = 1;
                    int _cursorIndexOfPreviousId = 2;
                    int _cursorIndexOfName = 3;
                    int _cursorIndexOfParentId = 4;
                    int _cursorIndexOfDetailType = 5;
                    int _cursorIndexOfAccountType = 6;
                    int _cursorIndexOfIsLocked = 7;
                    int _cursorIndexOfIsSelectable = 8;
                    // UNION ALL keeps duplicates, so an account that is itself a seed and also a
                    // descendant of another seed appears more than once.
                    final List<Account> _result = new ArrayList<Account>(_cursor.getCount());
                    while (_cursor.moveToNext()) {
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
                        final String _tmpName;
                        if (_cursor.isNull(_cursorIndexOfName)) {
                            _tmpName = null;
                        } else {
                            _tmpName = _cursor.getString(_cursorIndexOfName);
                        }
                        final long _tmpParentId;
                        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
                        final DetailType _tmpDetailType;
                        final int _tmp;
                        _tmp = _cursor.getInt(_cursorIndexOfDetailType);
                        converters.getClass();
                        _tmpDetailType = DetailType.values()[_tmp];
                        final int _tmpAccountType;
                        _tmpAccountType = _cursor.getInt(_cursorIndexOfAccountType);
                        final boolean _tmpIsLocked;
                        final int _tmp_1;
                        _tmp_1 = _cursor.getInt(_cursorIndexOfIsLocked);
                        _tmpIsLocked = _tmp_1 != 0;
                        final boolean _tmpIsSelectable;
                        final int _tmp_2;
                        _tmp_2 = _cursor.getInt(_cursorIndexOfIsSelectable);
                        _tmpIsSelectable = _tmp_2 != 0;
                        _result.add(new Account(_tmpFinancialYearId, _tmpId, _tmpPreviousId, _tmpName, _tmpParentId, _tmpDetailType, _tmpAccountType, _tmpIsLocked, _tmpIsSelectable));
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(database, false, cancellationSignal, callable, continuation);
    }

    @Override
    public Object findDetailType(final Long id, final long financialYearId,
            final Continuation<? super DetailType> continuation) {
        final String sql = "SELECT `detail_type` FROM `tbl_accounts` WHERE `id` = ? AND `financial_year_id` = ?;";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 2);
        // A null id binds NULL, which matches no row, so the result is null.
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, id);
        }
        final CancellationSignal cancellationSignal = StringUtils.bindWithSignal(statement, 2, financialYearId);
        final Callable<DetailType> callable = new Callable<DetailType>() {
            @Override
            public DetailType call() throws Exception {
                final Cursor _cursor = DBUtil.query(database, statement, false, null);
                try {
                    final DetailType _result;
                    if (_cursor.moveToFirst()) {
                        final int _tmp;
                        _tmp = _cursor.getInt(0);
                        converters.getClass();
                        // Same ordinal rule as the row mappers: the stored value must be a valid
                        // index into DetailType.values().
                        _result = DetailType.values()[_tmp];
                    } else {
                        _result = null;
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    statement.release();
                }
            }
        };
        return CoroutinesRoom.execute(database, false, cancellationSignal, callable, continuation);
    }

    @Override
    public Object removeItem(final Long id, final Continuation continuation) {
        // Counts the rows on the upward chain. With 7→3, 3→1 and 1→1, id 7 counts 2. An unknown or
        // null id counts 0, because count(*) always yields one row.
        final String sql = "\n            WITH `name_tree` AS (\n            SELECT `id`, `parent_id`\n            FROM `tbl_accounts`\n            WHERE `id` = ?\n            UNION ALL\n            SELECT `c`.`id`, `c`.`parent_id`\n            FROM `tbl_accounts` `c`\n            JOIN `name_tree` `p` ON `c`.`id` = `p`.parent_id\n            AND `c`.`id` <> `c`.`parent_id`)\n            SELECT count(*) FROM `name_tree`\n        ";
        final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(sql, 1);
        if (id == null) {
            statement.bindNull(1);
        } else {
            statement.bindLong(1, id);
        }
        final CancellationSignal cancellationSignal = new CancellationSignal();
        // Reads column 0 of the first row as an int and releases the statement afterwards.
        final FirstIntCallable callable = new FirstIntCallable(this, statement);
        return CoroutinesRoom.execute(database, false, cancellationSignal, callable, continuation);
    }
}
