/*
 * Writes links between articles and categories into miteVelCategory_table, the table that the
 * MiteVelWithCategory view joins against. The article DAO reads this table for its category
 * filters and category searches. insertCategories saves a whole list in one suspending
 * transaction, and clearCategories deletes every row in the same way.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature;

import androidx.room.CoroutinesRoom;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.SharedSQLiteStatement;
import androidx.sqlite.db.SupportSQLiteStatement;
import at.apa.pdfwlclient.lensing.miteVel.MiteVelCategory;
import java.lang.Class;
import java.lang.Exception;
import java.lang.Override;
import java.lang.String;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import kotlin.Unit;
import kotlin.coroutines.Continuation;

/**
 * Room-style implementation of {@link MiteVelCategoryDao} over miteVelCategory_table.
 */
@SuppressWarnings({"unchecked", "deprecation"})
public final class MiteVelCategoryDaoImpl implements MiteVelCategoryDao {
  private final RoomDatabase __db;

  // INSERT OR REPLACE means a row that clashes on a unique key of miteVelCategory_table overwrites
  // the stored row.
  private final EntityInsertionAdapter<MiteVelCategory> __insertionAdapterOfMiteVelCategory;

  private final SharedSQLiteStatement __preparedStmtOfClearCategories;

  public MiteVelCategoryDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfMiteVelCategory = new EntityInsertionAdapter<MiteVelCategory>(__db) {
      @Override
      public String createQuery() {
        return "INSERT OR REPLACE INTO `miteVelCategory_table` (`guid`,`category_name`,`category_date`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, MiteVelCategory value) {
        // Binds guid, then category name, then date. The date lands in category_date, the column
        // that deleteCategoriesDatedUntil compares against. Each value is bound without a null
        // check.
        stmt.bindString(1, value.getGuid());
        stmt.bindString(2, value.getCategory());
        stmt.bindString(3, value.getDate());
      }
    };
    this.__preparedStmtOfClearCategories = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM miteVelCategory_table";
      }
    };
  }

  @Override
  public Object insertCategories(final List<MiteVelCategory> categoriesList,
      final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          // If any row fails, the transaction is ended without success and the whole list is
          // rolled back.
          __insertionAdapterOfMiteVelCategory.insert(categoriesList);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, continuation);
  }

  @Override
  public Object clearCategories(final Continuation<? super Unit> continuation) {
    return CoroutinesRoom.execute(__db, true, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        // The shared statement is acquired before the transaction and released after
        // endTransaction in the finally block, even when the delete throws.
        final SupportSQLiteStatement _stmt = __preparedStmtOfClearCategories.acquire();
        __db.beginTransaction();
        try {
          _stmt.executeUpdateDelete();
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
          __preparedStmtOfClearCategories.release(_stmt);
        }
      }
    }, continuation);
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
