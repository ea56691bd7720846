/*
 * Builds, validates and opens a Room database of articles, a full-text index over them, favourite
 * categories and article-category links. createOpenHelper wraps a RoomOpenHelper delegate for
 * schema version 9 whose callbacks create, drop, check and migrate the schema; onOpen stores the
 * connection and starts change tracking before user callbacks run. createInvalidationTracker maps
 * the FTS table and the view back to their base tables so observers hear about writes to them.
 * Each DAO accessor creates its instance once under double-checked locking on the database object.
 * clearAllTables empties every table in one transaction, then checkpoints and vacuums.
 */
package at.apa.pdfwlclient.lensing.miteVel;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.FtsTableInfo;
import androidx.room.util.TableInfo;
import androidx.room.util.ViewInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelCategoryDao;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelCategoryDaoImpl;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.UserFavouriteCategoriesDao;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.UserFavouriteCategoriesDaoImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class MiteVelRoomDatabase_Impl extends MiteVelRoomDatabase {
  // Volatile so the unlocked read in miteVelDao() sees an instance that was fully constructed
  // under the lock by another thread.
  private volatile MiteVelDataSource miteVelDao;

  // Cached by categoryFeatureDao(); volatile for the same reason as miteVelDao.
  private volatile UserFavouriteCategoriesDao userFavouriteDao;

  // Cached by miteVelCategoryDao(); volatile for the same reason as miteVelDao.
  private volatile MiteVelCategoryDao miteVelCategoryDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 9 is the schema version. The first hash string must equal the value written into
    // room_master_table in createAllTables; RoomOpenHelper compares the stored value on open to
    // detect a schema change, and the second string is the legacy hash it also accepts.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // guid is the primary key and every column is NOT NULL, so inserting a null field fails.
        // The table keeps an implicit rowid, because a TEXT primary key does not alias it, and the
        // FTS triggers use that rowid as docid.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `mitevel_table` (`caption` TEXT NOT NULL, `image` TEXT NOT NULL, `category` TEXT NOT NULL, `guid` TEXT NOT NULL, `link` TEXT NOT NULL, `paidcontent` INTEGER NOT NULL, `userbookmarked` INTEGER NOT NULL, `published` TEXT NOT NULL, `source` TEXT NOT NULL, `authors` TEXT NOT NULL, `location` TEXT NOT NULL, `sticky` TEXT NOT NULL, `breaking` TEXT NOT NULL, `headline` TEXT NOT NULL, `webstoryId` TEXT NOT NULL, `readingTime` TEXT NOT NULL, `content` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `version` TEXT NOT NULL, `updated` TEXT NOT NULL, `titleBoldPart` TEXT NOT NULL, `titleRegularPart` TEXT NOT NULL, `headlineBoldPart` TEXT NOT NULL, `headlineRegularPart` TEXT NOT NULL, PRIMARY KEY(`guid`))");
        // External-content FTS4 table: it stores no text of its own and reads columns from
        // mitevel_table by rowid. The four triggers below keep its index current.
        _db.execSQL("CREATE VIRTUAL TABLE IF NOT EXISTS `mitevel_fts` USING FTS4(`caption` TEXT NOT NULL, `category` TEXT NOT NULL, `paidcontent` INTEGER NOT NULL, `guid` TEXT NOT NULL, `published` TEXT NOT NULL, `authors` TEXT NOT NULL, `location` TEXT NOT NULL, `headline` TEXT NOT NULL, `content` TEXT NOT NULL, `title` TEXT NOT NULL, content=`mitevel_table`)");
        // This must run BEFORE the update: an external-content FTS4 table reads the old text from
        // mitevel_table to remove its tokens, which is impossible once the row holds new values.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_mitevel_fts_BEFORE_UPDATE BEFORE UPDATE ON `mitevel_table` BEGIN DELETE FROM `mitevel_fts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_mitevel_fts_BEFORE_DELETE BEFORE DELETE ON `mitevel_table` BEGIN DELETE FROM `mitevel_fts` WHERE `docid`=OLD.`rowid`; END");
        // Re-indexes the updated row. For example, changing an article's title first drops its
        // entry under docid = rowid in the BEFORE UPDATE trigger, then inserts the new title here.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_mitevel_fts_AFTER_UPDATE AFTER UPDATE ON `mitevel_table` BEGIN INSERT INTO `mitevel_fts`(`docid`, `caption`, `category`, `paidcontent`, `guid`, `published`, `authors`, `location`, `headline`, `content`, `title`) VALUES (NEW.`rowid`, NEW.`caption`, NEW.`category`, NEW.`paidcontent`, NEW.`guid`, NEW.`published`, NEW.`authors`, NEW.`location`, NEW.`headline`, NEW.`content`, NEW.`title`); END");
        // Indexes each newly inserted article under its rowid.
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_mitevel_fts_AFTER_INSERT AFTER INSERT ON `mitevel_table` BEGIN INSERT INTO `mitevel_fts`(`docid`, `caption`, `category`, `paidcontent`, `guid`, `published`, `authors`, `location`, `headline`, `content`, `title`) VALUES (NEW.`rowid`, NEW.`caption`, NEW.`category`, NEW.`paidcontent`, NEW.`guid`, NEW.`published`, NEW.`authors`, NEW.`location`, NEW.`headline`, NEW.`content`, NEW.`title`); END");
        // category may be NULL and the unique index still allows several NULL rows, since SQLite
        // treats NULLs as distinct. id is filled by SQLite when left NULL, and AUTOINCREMENT never
        // reuses an id after a delete.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `user_favourite_table` (`category` TEXT, `checked` INTEGER NOT NULL, `guid` TEXT, `startpage_checked` INTEGER NOT NULL DEFAULT 0, `sorting_priority` INTEGER NOT NULL DEFAULT 0, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_user_favourite_table_category` ON `user_favourite_table` (`category`)");
        // One row per article-category pair; the composite key rejects a duplicate pair, while one
        // article may have many categories.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `miteVelCategory_table` (`guid` TEXT NOT NULL, `category_name` TEXT NOT NULL, `category_date` TEXT NOT NULL, PRIMARY KEY(`guid`, `category_name`))");
        // The inner join drops articles with no category row and repeats an article once per
        // category. Its category column is category_name, not mitevel_table.category.
        _db.execSQL("CREATE VIEW `MiteVelWithCategory` AS SELECT  caption,image, miteVelCategory_table.category_name as category,mitevel_table.guid,link,paidcontent,userbookmarked,published,source,authors,location,sticky,breaking,headline,webstoryId,readingTime,content,title,body,version,updated,titleBoldPart,titleRegularPart,headlineBoldPart,headlineRegularPart     from mitevel_table, miteVelCategory_table  where  mitevel_table.guid = miteVelCategory_table.guid");
        // Room reads the single row with id 42 to find the stored identity hash; INSERT OR REPLACE
        // keeps exactly one such row.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4bd051b278a886e714acf5d5821378bc')");
      }

      // Runs on a destructive migration; the schema is then rebuilt from createAllTables.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Dropping mitevel_table also drops its triggers in SQLite. The view is not dropped with
        // its tables, hence the explicit DROP VIEW.
        _db.execSQL("DROP TABLE IF EXISTS `mitevel_table`");
        _db.execSQL("DROP TABLE IF EXISTS `mitevel_fts`");
        _db.execSQL("DROP TABLE IF EXISTS `user_favourite_table`");
        _db.execSQL("DROP TABLE IF EXISTS `miteVelCategory_table`");
        _db.execSQL("DROP VIEW IF EXISTS `MiteVelWithCategory`");
        // mCallbacks is null when no callbacks were registered on the builder.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Tables already exist here, because RoomOpenHelper calls createAllTables before this; only
      // registered callbacks are notified.
      @Override
      public void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The connection is stored before tracking starts and before callbacks run, so both see a
        // database handle that is ready to use.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      // Removes the FTS sync triggers so that migration steps which rewrite mitevel_table do not
      // fire them against a half-migrated index; onPostMigrate puts them back.
      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        DBUtil.dropFtsSyncTriggers(_db);
      }

      // The same four trigger statements as in createAllTables; a change to one copy must be made
      // in both, or migrated databases will index differently from new ones.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_mitevel_fts_BEFORE_UPDATE BEFORE UPDATE ON `mitevel_table` BEGIN DELETE FROM `mitevel_fts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_mitevel_fts_BEFORE_DELETE BEFORE DELETE ON `mitevel_table` BEGIN DELETE FROM `mitevel_fts` WHERE `docid`=OLD.`rowid`; END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_mitevel_fts_AFTER_UPDATE AFTER UPDATE ON `mitevel_table` BEGIN INSERT INTO `mitevel_fts`(`docid`, `caption`, `category`, `paidcontent`, `guid`, `published`, `authors`, `location`, `headline`, `content`, `title`) VALUES (NEW.`rowid`, NEW.`caption`, NEW.`category`, NEW.`paidcontent`, NEW.`guid`, NEW.`published`, NEW.`authors`, NEW.`location`, NEW.`headline`, NEW.`content`, NEW.`title`); END");
        _db.execSQL("CREATE TRIGGER IF NOT EXISTS room_fts_content_sync_mitevel_fts_AFTER_INSERT AFTER INSERT ON `mitevel_table` BEGIN INSERT INTO `mitevel_fts`(`docid`, `caption`, `category`, `paidcontent`, `guid`, `published`, `authors`, `location`, `headline`, `content`, `title`) VALUES (NEW.`rowid`, NEW.`caption`, NEW.`category`, NEW.`paidcontent`, NEW.`guid`, NEW.`published`, NEW.`authors`, NEW.`location`, NEW.`headline`, NEW.`content`, NEW.`title`); END");
      }

      // Builds the expected shape of each table and of the view, reads the real one from the
      // database and returns on the first mismatch with both versions in the message. The order of
      // checks is mitevel_table, mitevel_fts, user_favourite_table, miteVelCategory_table, then
      // the view.
      @Override
      public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Capacity 25 matches the 25 columns of mitevel_table.
        final HashMap<String, TableInfo.Column> _columnsMiteVelTable = new HashMap<String, TableInfo.Column>(25);
        // Column arguments are name, type affinity, not-null flag, primary key position (0 if not
        // in the key), default value and origin.
        _columnsMiteVelTable.put("caption", new TableInfo.Column("caption", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("image", new TableInfo.Column("image", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("category", new TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 1 marks guid as the first and only primary key column.
        _columnsMiteVelTable.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("link", new TableInfo.Column("link", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("paidcontent", new TableInfo.Column("paidcontent", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("userbookmarked", new TableInfo.Column("userbookmarked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("published", new TableInfo.Column("published", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("source", new TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("authors", new TableInfo.Column("authors", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("location", new TableInfo.Column("location", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("sticky", new TableInfo.Column("sticky", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("breaking", new TableInfo.Column("breaking", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("headline", new TableInfo.Column("headline", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("webstoryId", new TableInfo.Column("webstoryId", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("readingTime", new TableInfo.Column("readingTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("content", new TableInfo.Column("content", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("title", new TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("body", new TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("version", new TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("updated", new TableInfo.Column("updated", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("titleBoldPart", new TableInfo.Column("titleBoldPart", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("titleRegularPart", new TableInfo.Column("titleRegularPart", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("headlineBoldPart", new TableInfo.Column("headlineBoldPart", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelTable.put("headlineRegularPart", new TableInfo.Column("headlineRegularPart", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMiteVelTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMiteVelTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMiteVelTable = new TableInfo("mitevel_table", _columnsMiteVelTable, _foreignKeysMiteVelTable, _indicesMiteVelTable);
        final TableInfo _existingMiteVelTable = TableInfo.read(_db, "mitevel_table");
        // TableInfo equality covers columns, foreign keys and indices, so any extra index or a
        // changed nullability on disk fails validation.
        if (! _infoMiteVelTable.equals(_existingMiteVelTable)) {
          return new RoomOpenHelper.ValidationResult(false, "mitevel_table(at.apa.pdfwlclient.lensing.miteVel.MiteVel).\n"
                  + " Expected:\n" + _infoMiteVelTable + "\n"
                  + " Found:\n" + _existingMiteVelTable);
        }
        // The ten column names of the FTS table, which must match the FTS4 statement below.
        final HashSet<String> _ftsOptionsMiteVelFts = new HashSet<String>(10);
        _ftsOptionsMiteVelFts.add("caption");
        _ftsOptionsMiteVelFts.add("category");
        _ftsOptionsMiteVelFts.add("paidcontent");
        _ftsOptionsMiteVelFts.add("guid");
        _ftsOptionsMiteVelFts.add("published");
        _ftsOptionsMiteVelFts.add("authors");
        _ftsOptionsMiteVelFts.add("location");
        _ftsOptionsMiteVelFts.add("headline");
        _ftsOptionsMiteVelFts.add("content");
        _ftsOptionsMiteVelFts.add("title");
        // Options such as content= are parsed from this SQL string, so it has to stay identical to
        // the FTS4 statement in createAllTables.
        final FtsTableInfo _infoMiteVelFts = new FtsTableInfo("mitevel_fts", _ftsOptionsMiteVelFts, "CREATE VIRTUAL TABLE IF NOT EXISTS `mitevel_fts` USING FTS4(`caption` TEXT NOT NULL, `category` TEXT NOT NULL, `paidcontent` INTEGER NOT NULL, `guid` TEXT NOT NULL, `published` TEXT NOT NULL, `authors` TEXT NOT NULL, `location` TEXT NOT NULL, `headline` TEXT NOT NULL, `content` TEXT NOT NULL, `title` TEXT NOT NULL, content=`mitevel_table`)");
        final FtsTableInfo _existingMiteVelFts = FtsTableInfo.read(_db, "mitevel_fts");
        if (! _infoMiteVelFts.equals(_existingMiteVelFts)) {
          return new RoomOpenHelper.ValidationResult(false, "mitevel_fts(at.apa.pdfwlclient.lensing.miteVel.MitevelFTS).\n"
                  + " Expected:\n" + _infoMiteVelFts + "\n"
                  + " Found:\n" + _existingMiteVelFts);
        }
        final HashMap<String, TableInfo.Column> _columnsUserFavouriteTable = new HashMap<String, TableInfo.Column>(6);
        _columnsUserFavouriteTable.put("category", new TableInfo.Column("category", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavouriteTable.put("checked", new TableInfo.Column("checked", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavouriteTable.put("guid", new TableInfo.Column("guid", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        // The default is the string "0", matching DEFAULT 0 in the CREATE statement; a mismatch
        // between the two fails validation.
        _columnsUserFavouriteTable.put("startpage_checked", new TableInfo.Column("startpage_checked", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        _columnsUserFavouriteTable.put("sorting_priority", new TableInfo.Column("sorting_priority", "INTEGER", true, 0, "0", TableInfo.CREATED_FROM_ENTITY));
        // id is nullable with primary key position 1, matching INTEGER PRIMARY KEY declared
        // without NOT NULL.
        _columnsUserFavouriteTable.put("id", new TableInfo.Column("id", "INTEGER", false, 1, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysUserFavouriteTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesUserFavouriteTable = new HashSet<TableInfo.Index>(1);
        // Expects the unique index on category in ascending order, matching CREATE UNIQUE INDEX in
        // createAllTables.
        _indicesUserFavouriteTable.add(new TableInfo.Index("index_user_favourite_table_category", true, Arrays.asList("category"), Arrays.asList("ASC")));
        final TableInfo _infoUserFavouriteTable = new TableInfo("user_favourite_table", _columnsUserFavouriteTable, _foreignKeysUserFavouriteTable, _indicesUserFavouriteTable);
        final TableInfo _existingUserFavouriteTable = TableInfo.read(_db, "user_favourite_table");
        if (! _infoUserFavouriteTable.equals(_existingUserFavouriteTable)) {
          return new RoomOpenHelper.ValidationResult(false, "user_favourite_table(at.apa.pdfwlclient.lensing.miteVelCategoryFeature.UserFavouriteCategories).\n"
                  + " Expected:\n" + _infoUserFavouriteTable + "\n"
                  + " Found:\n" + _existingUserFavouriteTable);
        }
        final HashMap<String, TableInfo.Column> _columnsMiteVelCategoryTable = new HashMap<String, TableInfo.Column>(3);
        _columnsMiteVelCategoryTable.put("guid", new TableInfo.Column("guid", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // Position 2 puts category_name second in the composite key; swapping positions with guid
        // would no longer match the table on disk.
        _columnsMiteVelCategoryTable.put("category_name", new TableInfo.Column("category_name", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMiteVelCategoryTable.put("category_date", new TableInfo.Column("category_date", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMiteVelCategoryTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMiteVelCategoryTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMiteVelCategoryTable = new TableInfo("miteVelCategory_table", _columnsMiteVelCategoryTable, _foreignKeysMiteVelCategoryTable, _indicesMiteVelCategoryTable);
        final TableInfo _existingMiteVelCategoryTable = TableInfo.read(_db, "miteVelCategory_table");
        if (! _infoMiteVelCategoryTable.equals(_existingMiteVelCategoryTable)) {
          return new RoomOpenHelper.ValidationResult(false, "miteVelCategory_table(at.apa.pdfwlclient.lensing.miteVel.MiteVelCategory).\n"
                  + " Expected:\n" + _infoMiteVelCategoryTable + "\n"
                  + " Found:\n" + _existingMiteVelCategoryTable);
        }
        // ViewInfo compares the stored SQL text of the view, so this string, including its extra
        // spaces, must match the CREATE VIEW statement in createAllTables exactly.
        final ViewInfo _infoMiteVelWithCategory = new ViewInfo("MiteVelWithCategory", "CREATE VIEW `MiteVelWithCategory` AS SELECT  caption,image, miteVelCategory_table.category_name as category,mitevel_table.guid,link,paidcontent,userbookmarked,published,source,authors,location,sticky,breaking,headline,webstoryId,readingTime,content,title,body,version,updated,titleBoldPart,titleRegularPart,headlineBoldPart,headlineRegularPart     from mitevel_table, miteVelCategory_table  where  mitevel_table.guid = miteVelCategory_table.guid");
        final ViewInfo _existingMiteVelWithCategory = ViewInfo.read(_db, "MiteVelWithCategory");
        if (! _infoMiteVelWithCategory.equals(_existingMiteVelWithCategory)) {
          return new RoomOpenHelper.ValidationResult(false, "MiteVelWithCategory(at.apa.pdfwlclient.lensing.miteVel.MiteVelWithCategory).\n"
                  + " Expected:\n" + _infoMiteVelWithCategory + "\n"
                  + " Found:\n" + _existingMiteVelWithCategory);
        }
        // Reached only when all five checks pass.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "4bd051b278a886e714acf5d5821378bc", "4630795c6af0f75fc41b3a434a07425c");
    // Combines the context and file name from the configuration with the callback above into the
    // settings for the SQLite helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The helper factory carried by the configuration decides which SQLite implementation backs
    // the database.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // Writes to mitevel_fts are reported to observers as changes to mitevel_table.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(1);
    // A write to the FTS table counts as a write to mitevel_table, so observers of mitevel_table
    // are notified when the index changes.
    _shadowTablesMap.put("mitevel_fts", "mitevel_table");
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(1);
    // A read of the view counts as a read of both base tables; for example, inserting a row into
    // miteVelCategory_table notifies observers of MiteVelWithCategory.
    _viewTables.put("mitevelwithcategory", new HashSet<String>(Arrays.asList("mitevel_table","miteVelCategory_table")));
    // The view is absent from this list; it is tracked only through the mapping above, keyed
    // by its name MiteVelWithCategory.
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "mitevel_table","mitevel_fts","user_favourite_table","miteVelCategory_table");
  }

  @Override
  public void clearAllTables() {
    // Throws when called on the main thread, because the deletes and VACUUM below can be slow.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The four deletes run in one transaction, so they either all commit or none do.
      super.beginTransaction();
      // The BEFORE DELETE trigger already empties most of mitevel_fts. The explicit delete clears
      // whatever the triggers missed.
      _db.execSQL("DELETE FROM `mitevel_table`");
      _db.execSQL("DELETE FROM `mitevel_fts`");
      _db.execSQL("DELETE FROM `user_favourite_table`");
      _db.execSQL("DELETE FROM `miteVelCategory_table`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // Runs in finally, even after a failed delete; it moves write-ahead log content into the
      // main file so VACUUM can shrink it.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // VACUUM fails inside a transaction, so it is skipped when the caller still holds an outer
      // transaction.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(MiteVelDataSource.class, MiteVelDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(UserFavouriteCategoriesDao.class, UserFavouriteCategoriesDaoImpl.getRequiredConverters());
    _typeConvertersMap.put(MiteVelCategoryDao.class, MiteVelCategoryDaoImpl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecs) {
    List<Migration> _autoMigrations = Arrays.asList(new Migration[0]);
    return _autoMigrations;
  }

  @Override
  public MiteVelDataSource miteVelDao() {
    if (miteVelDao != null) {
      return miteVelDao;
    } else {
      // Locks on the database object, the same monitor the other two DAO accessors use, so their
      // first creations run one at a time.
      synchronized(this) {
        if(miteVelDao == null) {
          miteVelDao = new MiteVelDaoImpl(this);
        }
        return miteVelDao;
      }
    }
  }

  @Override
  public UserFavouriteCategoriesDao categoryFeatureDao() {
    // Same lazy, single-instance pattern as miteVelDao.
    if (userFavouriteDao != null) {
      return userFavouriteDao;
    } else {
      synchronized(this) {
        if(userFavouriteDao == null) {
          userFavouriteDao = new UserFavouriteCategoriesDaoImpl(this);
        }
        return userFavouriteDao;
      }
    }
  }

  @Override
  public MiteVelCategoryDao miteVelCategoryDao() {
    // Same lazy, single-instance pattern as miteVelDao.
    if (miteVelCategoryDao != null) {
      return miteVelCategoryDao;
    } else {
      synchronized(this) {
        if(miteVelCategoryDao == null) {
          miteVelCategoryDao = new MiteVelCategoryDaoImpl(this);
        }
        return miteVelCategoryDao;
      }
    }
  }
}
