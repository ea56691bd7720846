/*
 * Stores the user's category choices in user_favourite_table and reads them back sorted by
 * sorting_priority, either all rows or only rows with checked set. The insert and the full clear
 * run as suspending transactions. One-shot reads go through query and observable reads through
 * liveData, and both map rows in read. Nullable columns are bound and read with explicit null
 * checks, and the boolean flags are stored as 1 or 0.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature;

import android.database.Cursor;
import android.os.CancellationSignal;
import androidx.lifecycle.LiveData;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-style implementation of {@link UserFavouriteCategoriesDao} over user_favourite_table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class UserFavouriteCategoriesDaoImpl implements UserFavouriteCategoriesDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE means a row that clashes on a unique key of user_favourite_table replaces
  // the stored row.
  private final EntityInsertionAdapter<UserFavouriteCategories> __insertionAdapterOfUserFavouriteCategories;

  private final SharedSQLiteStatement __preparedStmtOfClearFavourites;

  public UserFavouriteCategoriesDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfUserFavouriteCategories = new EntityInsertionAdapter<UserFavouriteCategories>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `user_favourite_table` (`category`,`checked`,`guid`,`startpage_checked`,`sorting_priority`,`id`) VALUES (?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, UserFavouriteCategories value) {
        // A null category is bound as SQL NULL, and read turns it back into null through its
        // isNull check.
        if (value.getCategory() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getCategory());
        }
        // true is stored as 1 and false as 0. read turns any non-zero value back into true, which
        // is why the checked = 1 queries find rows saved with true.
        stmt.bindLong(2, value.getChecked() ? 1 : 0);
        if (value.getGuid() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getGuid());
        }
        stmt.bindLong(4, value.getStartpage_checked() ? 1 : 0);
        // Lower values sort first in every read, because the queries order by sorting_priority
        // ascending.
        stmt.bindLong(5, value.getSortingPriority());
        // A null id is bound as NULL rather than 0.
        if (value.getId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getId());
        }
      }
    };
    this.__preparedStmtOfClearFavourites = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM user_favourite_table";
      }
    };
  }

  @Override
  public Object insertFavourites(final List<UserFavouriteCategories> userFavouritesList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If any element fails, setTransactionSuccessful is skipped and the whole list is rolled
          // back.
          __insertionAdapterOfUserFavouriteCategories.insert(userFavouritesList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearFavourites(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The statement is acquired before the transaction and released after endTransaction, even
        // when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearFavourites.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearFavourites.release(_stmt);
        }
      }
    }, continuation);
  }

  @Override
  public Object getFavourites(final Continuation<? super List<UserFavouriteCategories>> continuation) {
    // Only rows stored with checked true are returned, lowest sorting_priority first.
    return query("SELECT * FROM user_favourite_table WHERE checked = 1 ORDER BY sorting_priority ASC", continuation);
  }

  @Override
  public Object getAllFavourites(final Continuation<? super List<UserFavouriteCategories>> continuation) {
    return query("SELECT * FROM user_favourite_table ORDER BY sorting_priority ASC", continuation);
  }

  // Runs a query with no arguments as a suspending, cancellable read. read closes the cursor and
  // this finally releases the statement. An empty table gives an empty list.
  private Object query(final String sql, final Continuation<? super List<UserFavouriteCategories>> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<UserFavouriteCategories>>() {
      @Override
      public List<UserFavouriteCategories> call() throws Exception {
        try {
          return read(DBUtil.query(__db, _statement, false, null));
        } finally {
          _statement.release();
        }
      }
    }, continuation);
  }

  @Override
  public LiveData<List<UserFavouriteCategories>> getCheckedFavouritesLiveData() {
    // Emits the checked rows again each time user_favourite_table changes while the LiveData is
    // observed.
    return liveData("SELECT * FROM user_favourite_table WHERE checked = 1 ORDER BY sorting_priority ASC");
  }

  @Override
  public LiveData<List<UserFavouriteCategories>> getFavouritesLiveData() {
    // Emits every row, checked or not, in priority order, and updates whenever the table changes.
    return liveData("SELECT * FROM user_favourite_table ORDER BY sorting_priority ASC");
  }

  // Room re-runs call on every invalidation of user_favourite_table, so the single acquired
  // statement is reused across runs.
  private LiveData<List<UserFavouriteCategories>> liveData(final String sql) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 0);
    return __db.getInvalidationTracker().createLiveData(new String[]{"user_favourite_table"}, false, new Callable<List<UserFavouriteCategories>>() {
      @Override
      public List<UserFavouriteCategories> call() throws Exception {
        return read(DBUtil.query(__db, _statement, false, null));
      }

      // The statement is needed for every re-run, so it is released only when the callable is
      // garbage collected.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  // Column indexes are resolved once before the loop; a missing column throws before any row is
  // read. The cursor is closed in every case.
  private List<UserFavouriteCategories> read(final Cursor _cursor) {
    try {
      final int _cursorIndexOfCategory = CursorUtil.getColumnIndexOrThrow(_cursor, "category");
      final int _cursorIndexOfChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "checked");
      final int _cursorIndexOfGuid = CursorUtil.getColumnIndexOrThrow(_cursor, "guid");
      final int _cursorIndexOfStartpageChecked = CursorUtil.getColumnIndexOrThrow(_cursor, "startpage_checked");
      final int _cursorIndexOfSortingPriority = CursorUtil.getColumnIndexOrThrow(_cursor, "sorting_priority");
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final List<UserFavouriteCategories> _result = new ArrayList<UserFavouriteCategories>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        // The constructor takes five columns, and the id is set separately afterwards.
        final UserFavouriteCategories _item = new UserFavouriteCategories(
            _cursor.isNull(_cursorIndexOfCategory) ? null : _cursor.getString(_cursorIndexOfCategory),
            _cursor.getInt(_cursorIndexOfChecked) != 0,
            _cursor.isNull(_cursorIndexOfGuid) ? null : _cursor.getString(_cursorIndexOfGuid),
            _cursor.getInt(_cursorIndexOfStartpageChecked) != 0,
            _cursor.getInt(_cursorIndexOfSortingPriority));
        // isNull is checked first, so a NULL id stays null instead of being read through getInt.
        _item.setId(_cursor.isNull(_cursorIndexOfId) ? null : _cursor.getInt(_cursorIndexOfId));
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Returns an empty list because booleans, ints and strings are all mapped by hand above.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
