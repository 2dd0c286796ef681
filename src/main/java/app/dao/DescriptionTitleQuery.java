/*
 * Loads the title column of tbl_descriptions for one financial year, ordered by id, as a list of
 * strings through a suspending Room call. listLabels acquires and binds the statement, wraps the
 * cursor reading in a Callable, and hands it with a cancellation signal to CoroutinesRoom.execute,
 * which runs it and resumes the continuation with the list.
 */
package app.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;
import androidx.room.util.DBUtil;
import androidx.room.CoroutinesRoom;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import app.util.StringUtils;

public final class DescriptionTitleQuery implements LabelRepository {
    public final RoomDatabase __db;

    public DescriptionTitleQuery(RoomDatabase database) {
        this.__db = database;
    }

    @Override // app.dao.LabelRepository
    public final Object listLabels(long financialYearId, Continuation<? super List<String>> continuation) {
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT `title` FROM `tbl_descriptions` WHERE `financial_year_id` = ? ORDER BY `id`", 1);
        // binds the argument and creates the cancellation signal
        final CancellationSignal _cancellationSignal = StringUtils.bindLongAndCreateSignal(_statement, 1, financialYearId);
        Callable<List<String>> _callable = new Callable<List<String>>() {
            @Override // java.util.concurrent.Callable
            public List<String> call() throws Exception {
                boolean moveToNext;
                Cursor _cursor = DBUtil.query(DescriptionTitleQuery.this.__db, _statement, false, null);
                try {
                    // The statement selects a single column, so the title is always at index 0.
                    int _cursorIndexOfTitle = 0;
                    List<String> _result = new ArrayList<>(_cursor.getCount());
                    while (true) {
                        moveToNext = _cursor.moveToNext();
                        if (!moveToNext) {
                            break;
                        }
                        // A NULL title is added as a null element rather than skipped, so the list
                        // length always equals the row count.
                        String _item = _cursor.isNull(_cursorIndexOfTitle) ? null : _cursor.getString(_cursorIndexOfTitle);
                        _result.add(_item);
                    }
                    return _result;
                } finally {
                    _cursor.close();
                    _statement.release();
                }
            }
        };
        // Passing false runs the read outside a transaction; the returned Object is either the
        // list or the coroutine suspension marker.
        return CoroutinesRoom.execute(this.__db, false, _cancellationSignal, _callable, continuation);
    }
}
