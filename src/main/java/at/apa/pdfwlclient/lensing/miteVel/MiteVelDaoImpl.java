/*
 * Stores articles in mitevel_table and reads them back, together with the category link table, the
 * full-text table mitevel_fts and the MiteVelWithCategory view. Inserts and the one-argument
 * updates and deletes run as suspending calls, each in its own transaction. clearMiteVel,
 * getCachedMiteVel and the guid-list deletes block the calling thread instead. Every article read
 * ends in __entityCursorConverter_MiteVel, which looks columns up by name, so view rows map to
 * MiteVel as well because the view renames category_name to category. Statements taken with
 * acquire are released in finally blocks, while the observable queries keep theirs until their
 * callable is garbage collected.
 */
package at.apa.pdfwlclient.lensing.miteVel;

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
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Integer;
import java.lang.Override;
import java.lang.String;
import java.lang.StringBuilder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlinx.coroutines.flow.Flow;

/**
 * Room-style implementation of {@link MiteVelDataSource} over mitevel_table, mitevel_fts,
 * miteVelCategory_table and the view MiteVelWithCategory.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MiteVelDaoImpl implements MiteVelDataSource {
  // Database that every statement runs against; its begin and end transaction calls wrap each
  // write in this class.
  private final RoomDatabase __db;

  // The insert uses INSERT OR REPLACE, so a row that clashes on a unique key of mitevel_table
  // overwrites the stored row instead of failing the batch.
  private final EntityInsertionAdapter<MiteVel> __insertionAdapterOfMiteVel;

  // Each SharedSQLiteStatement hands out one compiled statement on acquire, so every acquire below
  // is paired with a release in a finally block.
  private final SharedSQLiteStatement __preparedStmtOfClearMiteVel;

  // Takes one string argument, and every category row whose category_date is less than or equal to
  // it is deleted.
  private final SharedSQLiteStatement __preparedStmtOfDeleteCategoriesDatedUntil;

  // Takes one string argument, and every article whose published value is less than or equal to it
  // is deleted.
  private final SharedSQLiteStatement __preparedStmtOfDeleteMiteVelPublishedUntil;

  // Sets the bookmark flag to 1 for the row with the given guid; observeMiteVel lists only rows
  // carrying this flag.
  private final SharedSQLiteStatement __preparedStmtOfBookmarkMiteVel;

  private final SharedSQLiteStatement __preparedStmtOfUnbookmarkMiteVel;

  public MiteVelDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMiteVel = new EntityInsertionAdapter<MiteVel>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `mitevel_table` (`caption`,`image`,`category`,`guid`,`link`,`paidcontent`,`userbookmarked`,`published`,`source`,`authors`,`location`,`sticky`,`breaking`,`headline`,`webstoryId`,`readingTime`,`content`,`title`,`body`,`version`,`updated`,`titleBoldPart`,`titleRegularPart`,`headlineBoldPart`,`headlineRegularPart`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MiteVel value) {
        // Parameters 1 to 25 follow the column order in createQuery. paidcontent and
        // userbookmarked are bound as longs and all other columns as strings with no null check,
        // so every string getter must return a non-null value here.
        stmt.bindString(1, value.getCaption());
        stmt.bindString(2, value.getImage());
        stmt.bindString(3, value.getCategory());
        stmt.bindString(4, value.getGuid());
        stmt.bindString(5, value.getLink());
        stmt.bindLong(6, value.getPaidcontent());
        stmt.bindLong(7, value.getUserBookmarked());
        stmt.bindString(8, value.getPublished());
        stmt.bindString(9, value.getSource());
        stmt.bindString(10, value.getAuthors());
        stmt.bindString(11, value.getLocation());
        stmt.bindString(12, value.getSticky());
        stmt.bindString(13, value.getBreaking());
        stmt.bindString(14, value.getHeadline());
        stmt.bindString(15, value.getWebstoryId());
        stmt.bindString(16, value.getReadingTime());
        stmt.bindString(17, value.getContent());
        stmt.bindString(18, value.getTitle());
        stmt.bindString(19, value.getBody());
        stmt.bindString(20, value.getVersion());
        stmt.bindString(21, value.getUpdated());
        stmt.bindString(22, value.getTitleBoldPart());
        stmt.bindString(23, value.getTitleRegularPart());
        stmt.bindString(24, value.getHeadlineBoldPart());
        stmt.bindString(25, value.getHeadlineRegularPart());
      }
    };
    this.__preparedStmtOfClearMiteVel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM mitevel_table";
      }
    };
    this.__preparedStmtOfDeleteCategoriesDatedUntil = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM miteVelCategory_table WHERE category_date <= ?";
      }
    };
    this.__preparedStmtOfDeleteMiteVelPublishedUntil = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM mitevel_table WHERE published <= ?";
      }
    };
    this.__preparedStmtOfBookmarkMiteVel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE mitevel_table SET userbookmarked = 1 WHERE guid = ?";
      }
    };
    this.__preparedStmtOfUnbookmarkMiteVel = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "UPDATE mitevel_table SET userbookmarked = 0 WHERE guid = ?";
      }
    };
  }

  @Override
  public Object saveMiteVel(final List<MiteVel> miteVelList,
      final Continuation<? super Unit> continuation) {
    // true asks Room to run the callable inside its transaction context, and the begin and end
    // calls below nest inside it.
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If any element throws, setTransactionSuccessful is skipped and endTransaction rolls
          // back the whole list, so either every row is saved or none is.
          __insertionAdapterOfMiteVel.insert(miteVelList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public void clearMiteVel() {
    // Blocks the caller. Room's assert rejects a call made from inside a suspending transaction,
    // where this blocking write could deadlock.
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfClearMiteVel.acquire();
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfClearMiteVel.release(_stmt);
    }
  }

  @Override
  public Object deleteCategoriesDatedUntil(final String dateTime,
      final Continuation<? super Integer> continuation) {
    // false makes executeUpdate resume with the deleted row count; for example, four category rows
    // dated on or before dateTime give 4.
    return executeUpdate(__preparedStmtOfDeleteCategoriesDatedUntil, dateTime, false, continuation);
  }

  @Override
  public Object deleteMiteVelPublishedUntil(final String dateTime,
      final Continuation<? super Integer> continuation) {
    // Also returns the count, here the number of articles removed whose published value is on or
    // before dateTime.
    return executeUpdate(__preparedStmtOfDeleteMiteVelPublishedUntil, dateTime, false, continuation);
  }

  @Override
  public Object bookmarkMiteVel(final String guid, final Continuation<? super Unit> continuation) {
    // true drops the row count and resumes with Unit. A guid that matches no row changes nothing
    // and raises no error.
    return executeUpdate(__preparedStmtOfBookmarkMiteVel, guid, true, continuation);
  }

  @Override
  public Object unbookmarkMiteVel(final String guid, final Continuation<? super Unit> continuation) {
    return executeUpdate(__preparedStmtOfUnbookmarkMiteVel, guid, true, continuation);
  }

  @Override
  public void deleteCategoriesByGuids(final List<String> guids) {
    // The prefix stops at the opening bracket, and deleteByGuids adds the placeholders and the
    // closing bracket.
    deleteByGuids("DELETE FROM miteVelCategory_table WHERE guid IN (", guids);
  }

  @Override
  public void deleteMiteVelByGuids(final List<String> guids) {
    deleteByGuids("DELETE FROM mitevel_table WHERE guid IN (", guids);
  }

  @Override
  public MiteVel getCachedMiteVel(final String webstoryId) {
    // Blocking counterpart of getMiteVelByWebstoryId. It returns the first matching row, or null
    // when there is none.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mitevel_table WHERE webstoryId = ?", 1);
    _statement.bindString(1, webstoryId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      return _cursor.moveToFirst() ? __entityCursorConverter_MiteVel(_cursor) : null;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public Object getMiteVelByWebstoryId(final String webstoryId,
      final Continuation<? super MiteVel> continuation) {
    // queryOne resumes with the first row found, or with null if no article carries this
    // webstoryId.
    return queryOne("SELECT * FROM mitevel_table WHERE webstoryId = ?", webstoryId, continuation);
  }

  @Override
  public Object getMiteVelByArticleId(final String article_id,
      final Continuation<? super MiteVel> continuation) {
    // Runs the same query as getMiteVelByGuid, because the article id is matched against the guid
    // column.
    return queryOne("SELECT * FROM mitevel_table WHERE guid = ?", article_id, continuation);
  }

  @Override
  public Object getMiteVelByGuid(final String guid,
      final Continuation<? super MiteVel> continuation) {
    return queryOne("SELECT * FROM mitevel_table WHERE guid = ?", guid, continuation);
  }

  @Override
  public LiveData<List<MiteVel>> getMiteVelLiveData() {
    // The statement is acquired once and reused for every re-run of the LiveData query.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mitevel_table ORDER BY published DESC", 0);
    // While the LiveData is active, Room runs call again whenever mitevel_table is invalidated,
    // and each run emits the full list with the newest published first.
    return __db.getInvalidationTracker().createLiveData(new String[]{"mitevel_table"}, false, new Callable<List<MiteVel>>() {
      @Override
      public List<MiteVel> call() throws Exception {
        return readMiteVel(DBUtil.query(__db, _statement, false, null));
      }

      // The statement must outlive every re-run, so it is released only when the callable is
      // garbage collected, not after each query.
      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Flow<List<MiteVel>> observeMiteVel() {
    // Only bookmarked rows are selected, so the flow emits again after bookmarkMiteVel or
    // unbookmarkMiteVel changes mitevel_table.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mitevel_table WHERE userbookmarked = 1 ORDER BY published DESC", 0);
    return CoroutinesRoom.createFlow(__db, false, new String[]{"mitevel_table"}, new Callable<List<MiteVel>>() {
      @Override
      public List<MiteVel> call() throws Exception {
        return readMiteVel(DBUtil.query(__db, _statement, false, null));
      }

      @Override
      protected void finalize() {
        _statement.release();
      }
    });
  }

  @Override
  public Object getMiteVelByCategory(final String category,
      final Continuation<? super List<MiteVel>> continuation) {
    // The view joins each article to its category rows, so every result is one article and
    // category pair, with category holding that row's category_name.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM MiteVelWithCategory WHERE category = ? ORDER BY published DESC", 1);
    _statement.bindString(1, category);
    return queryList(_statement, continuation);
  }

  @Override
  public Object getMiteVelByCategories(final List<String> categories,
      final Continuation<? super List<MiteVel>> continuation) {
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append("SELECT * FROM MiteVelWithCategory WHERE category IN (");
    // For ["a","b"] the SQL becomes "... category IN (?,?) ORDER BY published DESC", and the loop
    // binds a at 1 and b at 2. An article linked to both categories comes back twice, once for
    // each matching category row.
    StringUtil.appendPlaceholders(_stringBuilder, categories.size());
    _stringBuilder.append(") ORDER BY published DESC");
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_stringBuilder.toString(), categories.size());
    int _argIndex = 1;
    for (String _item : categories) {
      _statement.bindString(_argIndex++, _item);
    }
    return queryList(_statement, continuation);
  }

  @Override
  public Object searchMiteVel(final String query,
      final Continuation<? super List<MitevelFTS>> continuation) {
    // MATCH reads the bound string as an SQLite full-text query, so any query operators in it are
    // interpreted rather than matched literally.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mitevel_fts WHERE mitevel_fts MATCH ? ORDER BY published DESC", 1);
    _statement.bindString(1, query);
    return querySearch(_statement, continuation);
  }

  @Override
  public Object searchMiteVelInCategory(final String query, final String category,
      final Continuation<? super List<MitevelFTS>> continuation) {
    // The subquery keeps only hits whose guid has a category row with this category_name.
    // Parameter 1 is the search text and parameter 2 is the category.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM mitevel_fts WHERE mitevel_fts MATCH ? AND guid IN (SELECT guid FROM miteVelCategory_table WHERE category_name = ?) ORDER BY published DESC", 2);
    _statement.bindString(1, query);
    _statement.bindString(2, category);
    return querySearch(_statement, continuation);
  }

  // Runs a one-argument shared statement in a suspending transaction. returnsUnit chooses whether
  // the continuation gets Unit or the boxed count of changed rows. The raw Continuation type lets
  // callers expecting Unit and callers expecting Integer share this helper.
  private Object executeUpdate(final SharedSQLiteStatement preparedStmt, final String arg,
      final boolean returnsUnit, final Continuation continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Object>() {
      @Override
      public Object call() throws Exception {
        // The statement is acquired and bound before the transaction starts, and it is released
        // only after endTransaction, even when the update throws.
        final SupportSQLiteStatement _stmt = preparedStmt.acquire();
        _stmt.bindString(1, arg);
        __db.beginTransaction();
        try {
          final int _result = _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          // For example, a delete that removes 2 rows resumes with Integer 2 when returnsUnit is
          // false and with Unit when it is true.
          return returnsUnit ? Unit.INSTANCE : (Object) _result;
        } finally {
          __db.endTransaction();
          preparedStmt.release(_stmt);
        }
      }
    }, continuation);
  }

  // Builds one placeholder per guid, so three guids give "... guid IN (?,?,?)". The SQL is
  // compiled afresh on each call because the placeholder count varies. It then runs blocking, in
  // one transaction.
  private void deleteByGuids(final String sqlStart, final List<String> guids) {
    __db.assertNotSuspendingTransaction();
    final StringBuilder _stringBuilder = StringUtil.newStringBuilder();
    _stringBuilder.append(sqlStart);
    StringUtil.appendPlaceholders(_stringBuilder, guids.size());
    _stringBuilder.append(")");
    final SupportSQLiteStatement _stmt = __db.compileStatement(_stringBuilder.toString());
    int _argIndex = 1;
    for (String _item : guids) {
      _stmt.bindString(_argIndex++, _item);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  // Suspending lookup of a single row by one string argument. The cancellation signal lets Room
  // abort the query when the coroutine is cancelled.
  private Object queryOne(final String sql, final String arg,
      final Continuation<? super MiteVel> continuation) {
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(sql, 1);
    _statement.bindString(1, arg);
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<MiteVel>() {
      @Override
      public MiteVel call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // Only the first row is used; further matches are ignored, and an empty cursor gives
          // null.
          return _cursor.moveToFirst() ? __entityCursorConverter_MiteVel(_cursor) : null;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // readMiteVel closes the cursor, so this helper only has to release the statement in its finally
  // block.
  private Object queryList(final RoomSQLiteQuery _statement,
      final Continuation<? super List<MiteVel>> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MiteVel>>() {
      @Override
      public List<MiteVel> call() throws Exception {
        try {
          return readMiteVel(DBUtil.query(__db, _statement, false, null));
        } finally {
          _statement.release();
        }
      }
    }, continuation);
  }

  // Maps full-text hits to MitevelFTS using ten columns, reading paidcontent as an int and the
  // rest as strings, and keeps the order set by the SQL.
  private Object querySearch(final RoomSQLiteQuery _statement,
      final Continuation<? super List<MitevelFTS>> continuation) {
    final CancellationSignal _cancellationSignal = DBUtil.createCancellationSignal();
    return CoroutinesRoom.execute(__db, false, _cancellationSignal, new Callable<List<MitevelFTS>>() {
      @Override
      public List<MitevelFTS> call() throws Exception {
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
          // The list is sized to the row count up front; with no hits it stays empty rather than
          // null.
          final List<MitevelFTS> _result = new ArrayList<MitevelFTS>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            _result.add(new MitevelFTS(string(_cursor, "caption"), string(_cursor, "category"),
                _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "paidcontent")),
                string(_cursor, "guid"), string(_cursor, "published"), string(_cursor, "authors"),
                string(_cursor, "location"), string(_cursor, "headline"), string(_cursor, "content"),
                string(_cursor, "title")));
          }
          return _result;
        } finally {
          _cursor.close();
          _statement.release();
        }
      }
    }, continuation);
  }

  // Reads every remaining row in cursor order and always closes the cursor, even if mapping
  // throws. An empty cursor gives an empty list.
  private List<MiteVel> readMiteVel(final Cursor _cursor) {
    try {
      final List<MiteVel> _result = new ArrayList<MiteVel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        _result.add(__entityCursorConverter_MiteVel(_cursor));
      }
      return _result;
    } finally {
      _cursor.close();
    }
  }

  // Maps the current row by column name, so it accepts rows from mitevel_table and from the view
  // alike. getColumnIndexOrThrow throws if a column is missing from the result.
  private MiteVel __entityCursorConverter_MiteVel(Cursor _cursor) {
    return new MiteVel(string(_cursor, "caption"), string(_cursor, "image"),
        string(_cursor, "category"), string(_cursor, "guid"), string(_cursor, "link"),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "paidcontent")),
        _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, "userbookmarked")),
        string(_cursor, "published"), string(_cursor, "source"), string(_cursor, "authors"),
        string(_cursor, "location"), string(_cursor, "sticky"), string(_cursor, "breaking"),
        string(_cursor, "headline"), string(_cursor, "webstoryId"), string(_cursor, "readingTime"),
        string(_cursor, "content"), string(_cursor, "title"), string(_cursor, "body"),
        string(_cursor, "version"), string(_cursor, "updated"), string(_cursor, "titleBoldPart"),
        string(_cursor, "titleRegularPart"), string(_cursor, "headlineBoldPart"),
        string(_cursor, "headlineRegularPart"));
  }

  // Looks up the column index by name on each call, then reads the value as a string.
  private static String string(Cursor _cursor, String column) {
    return _cursor.getString(CursorUtil.getColumnIndexOrThrow(_cursor, column));
  }

  // Returns an empty list because every column here is read and bound as a String or int directly.
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
