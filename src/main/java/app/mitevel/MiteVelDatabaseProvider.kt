/*
 * Opens the Room database "mitevel_database" and registers the chain of hand-written schema
 * migrations from version 4 to 9. Room runs each needed step in order, so a version 6 install goes
 * through 6→7, 7→8 and 8→9. Some steps empty mitevel_table, so stored articles do not survive
 * those upgrades. The view MiteVelWithCategory is created in 7→8 and rebuilt in 8→9.
 */
package app.mitevel

import android.app.Application
import androidx.room.Room
import androidx.room.migration.Migration
import androidx.sqlite.db.SupportSQLiteDatabase
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRoomDatabase
import com.velrotor.reader.base.preferences.ReaderPreferenceUtilities
import com.velrotor.reader.base.utils.L

class MiteVelDatabaseProvider {

    /**
     * Adds columns and a unique category index to user_favourite_table, and splits the checked
     * flag into two.
     */
    class Migration4To5 : Migration(4, 5) {

        override fun migrate(database: SupportSQLiteDatabase) {
            L.d("Migration", "LensingModule Migrate from version 4 to version 5")


            // Delete rows with duplicate categories, keeping the first one of each
            database.execSQL("DELETE FROM user_favourite_table " +
                    "WHERE rowid NOT IN (" +
                    "SELECT min(rowid) FROM user_favourite_table " +
                    "GROUP BY category)");


            // SQLite allows an added NOT NULL column only when it has a default. Columns such as
            // guid stay nullable for the existing rows.
            database.execSQL("ALTER TABLE user_favourite_table ADD guid TEXT");
            database.execSQL("ALTER TABLE user_favourite_table ADD startpage_checked INTEGER NOT NULL  DEFAULT 0 ");
            database.execSQL("ALTER TABLE user_favourite_table ADD sorting_priority INTEGER NOT NULL DEFAULT 0 ");
            // This index would fail on duplicate categories, which is why the deduplicating delete
            // runs first. For example, with rowids 3 and 7 both holding "Sport", row 7 is removed.
            database.execSQL("CREATE UNIQUE INDEX index_user_favourite_table_category   ON user_favourite_table (category)");


            // Carry the old checked flag over to startpage_checked
            database.execSQL("UPDATE user_favourite_table  SET startpage_checked = checked");
            // Mark all categories as checked
            database.execSQL("UPDATE user_favourite_table  SET checked = 1");


        }

    }

    /**
     * Existing articles start with userbookmarked = 0, meaning not bookmarked.
     */
    class Migration5To6 : Migration(5, 6) {

        override fun migrate(database: SupportSQLiteDatabase) {
            database.execSQL("ALTER TABLE mitevel_table ADD COLUMN userbookmarked INTEGER NOT NULL DEFAULT 0 ");
        }

    }

    class Migration6To7 : Migration(6, 7) {

        override fun migrate(database: SupportSQLiteDatabase) {
            // Existing rows get the text 'False' in breaking, not a numeric flag.
            database.execSQL("ALTER TABLE mitevel_table ADD COLUMN breaking TEXT NOT NULL DEFAULT 'False' ");
        }

    }

    class Migration7To8 : Migration(7, 8) {

        override fun migrate(database: SupportSQLiteDatabase) {
            L.d("MigrationTest", "LensingModule Migrate from version 7 to version 8. Deleting all livefeeds from provius version")
            // Article rows are removed before the schema changes, so the new NOT NULL columns only
            // ever hold their '' defaults for old data.
            database.execSQL("delete from mitevel_table");
            // mitevel_fts and its shadow tables (docsize, segdir, segments, stat) are emptied
            // together, so the full-text index keeps no entries for the deleted rows.
            database.execSQL("delete from mitevel_fts");
            database.execSQL("delete from mitevel_fts_docsize");
            database.execSQL("delete from mitevel_fts_segdir");
            database.execSQL("delete from mitevel_fts_segments");
            database.execSQL("delete from mitevel_fts_stat");

            database.execSQL("ALTER TABLE mitevel_table ADD body TEXT  default '' NOT NULL ");
            database.execSQL("ALTER TABLE mitevel_table ADD version TEXT default '' NOT NULL ");
            database.execSQL("ALTER TABLE mitevel_table ADD updated TEXT default '' NOT NULL ");

            // The composite key lets one article appear in many categories, but each article and
            // category pair only once.
            database.execSQL("CREATE TABLE IF NOT EXISTS  `miteVelCategory_table` (`guid` TEXT NOT NULL, `category_name` TEXT NOT NULL, `category_date` TEXT NOT NULL, PRIMARY KEY(`guid`, `category_name`));");
            // The join yields one row per article and category pair. An article with two
            // categories appears twice, and an article with no category row does not appear.
            database.execSQL("CREATE VIEW IF NOT EXISTS  `MiteVelWithCategory` AS SELECT  caption,image, miteVelCategory_table.category_name as category,mitevel_table.guid,link,paidcontent,userbookmarked,published,source,authors,location,sticky,breaking,headline,webstoryId,readingTime,content,title,body,version,updated  " +
                    "   from mitevel_table, miteVelCategory_table  where  mitevel_table.guid = miteVelCategory_table.guid; ");

        }

    }

    /**
     * Empties mitevel_table, resets the "last_snapshot" preference, and rebuilds the view so it
     * includes the four new title and headline columns.
     */
    class Migration8To9 : Migration(8, 9) {

        override fun migrate(database: SupportSQLiteDatabase) {
            L.d("Migration", "LensingModule Migrate from version 8 to version 9 - added titleBoldPart, titleRegularPart, headlineBoldPart, headlineRegularPart to table mitevel_table")

            // Reset the last snapshot
            ReaderPreferenceUtilities.putString("last_snapshot", "00000000")
            database.execSQL("delete from mitevel_table");


            // The view must be dropped first: a SQLite view keeps the column list it was created
            // with, and the later CREATE VIEW IF NOT EXISTS would do nothing if the old view
            // remained.
            database.execSQL("DROP VIEW MiteVelWithCategory");


            database.execSQL("ALTER TABLE mitevel_table ADD titleBoldPart TEXT NOT NULL  DEFAULT '' ");
            database.execSQL("ALTER TABLE mitevel_table ADD titleRegularPart TEXT NOT NULL  DEFAULT '' ");
            database.execSQL("ALTER TABLE mitevel_table ADD headlineBoldPart TEXT NOT NULL  DEFAULT '' ");
            database.execSQL("ALTER TABLE mitevel_table ADD headlineRegularPart TEXT NOT NULL  DEFAULT '' ");
            // This is the same join as version 8, with the four new columns appended.
            database.execSQL("CREATE VIEW IF NOT EXISTS  `MiteVelWithCategory` AS SELECT  caption,image, miteVelCategory_table.category_name as category,mitevel_table.guid,link,paidcontent,userbookmarked,published,source,authors,location,sticky,breaking,headline,webstoryId,readingTime,content,title,body,version,updated,titleBoldPart,titleRegularPart,headlineBoldPart,headlineRegularPart  " +
                    "   from mitevel_table, miteVelCategory_table  where  mitevel_table.guid = miteVelCategory_table.guid; ");


        }

    }

    /**
     * Room compares the stored version with the one declared by MiteVelRoomDatabase and chains the
     * registered migrations to cover the gap.
     */
    fun provideDatabase(app: Application): MiteVelRoomDatabase {
        L.d("Migration", "LensingModule provideRoomDb")
        return Room.databaseBuilder(app, MiteVelRoomDatabase::class.java, "mitevel_database")
                .apply {
                    // Each step covers exactly one version, so the chain has no gaps from 4
                    // through 9.
                    val migration4To5 = Migration4To5();
                    val migration5To6 = Migration5To6();
                    val migration6To7 = Migration6To7();
                    val migration7To8 = Migration7To8();
                    val migration8To9 = Migration8To9();

                    addMigrations(migration4To5);
                    addMigrations(migration5To6);
                    addMigrations(migration6To7);
                    addMigrations(migration7To8);
                    addMigrations(migration8To9);
                }.fallbackToDestructiveMigrationFrom()
                .build()
    }


}
