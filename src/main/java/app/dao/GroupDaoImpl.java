/*
 * Lists the groups of one type within one financial year as id and name pairs sorted by name, read
 * from Room. The query binds the type's ordinal and the year id. It runs as a suspend call outside
 * a transaction and turns each cursor row into a GroupListModel. The pooled statement and the
 * cursor are freed once the callable finishes.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import com.garvatia.aino.model.GroupListModel;
import com.garvatia.aino.model.GroupType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import converter.TypeConverters;
import kotlin.coroutines.Continuation;
import app.util.StringUtils;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;

public final class GroupDaoImpl implements GroupRepository {
  public final RoomDatabase database;

  public final TypeConverters converters = new TypeConverters();

  public GroupDaoImpl(RoomDatabase database) {
    this.database = database;
  }

  /**
   * Suspends until the list is ready. If no group matches, the result is an empty list rather than
   * null.
   */
  @Override
  public Object listGroups(final GroupType type, final long financialYearId,final Continuation<? super List<GroupListModel>> $completion) {
    final String _sql = "\n            SELECT `id`, `name` FROM `tbl_groups` \n            WHERE `type` = ? AND `financial_year_id` = ?\n            ORDER BY `name` ASC\n            ";
    // Takes a pooled query with two argument slots. It must be released exactly once, which the
    // callable's finally block does after the rows are read.
    final RoomSQLiteQuery statement = RoomSQLiteQuery.acquire(_sql, 2);
    converters.getClass();
    // The type is stored as its enum ordinal, so the third GroupType constant is bound as 2.
    final int _tmp = type.ordinal();
    statement.bindLong(1, _tmp);
    // Position 1 is bound directly above. The helper gets the statement, position 2 and the year
    // id, and returns the signal handed to Room.
    final CancellationSignal _cancellationSignal = StringUtils.bindAndCreateSignal(statement, 2, financialYearId);
    // Room runs the callable off the caller as a suspend call, not in a transaction. Cancelling
    // the coroutine fires the signal so the query can stop early.
    return CoroutinesRoom.execute(database, false, _cancellationSignal, new Callable<List<GroupListModel>>() {
      @Override
      public List<GroupListModel> call() throws Exception {
        final Cursor _cursor = DBUtil.query(database, statement, false, null);
        try {
          // Sized to the row count so the list never has to grow while the rows are read.
          final List<GroupListModel> _result = new ArrayList<GroupListModel>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final GroupListModel _item;
            final long _tmpId;
            _tmpId = _cursor.getLong(0);
            final String _tmpName;
            // The name may be NULL in the table and is kept as null. The id is read as a primitive
            // with no null check.
            if (_cursor.isNull(1)) {
              _tmpName = null;
            } else {
              _tmpName = _cursor.getString(1);
            }
            _item = new GroupListModel(_tmpId,_tmpName);
            _result.add(_item);
          }
          return _result;
        } finally {
          _cursor.close();
          statement.release();
        }
      }
    }, $completion);
  }
}
