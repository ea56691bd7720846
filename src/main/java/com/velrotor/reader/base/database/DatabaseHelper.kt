/*
 * Keeps issues in a SQLite file with two tables, both keyed by customer and catalog. The catalog
 * table holds each Catalog as Gson JSON text, and the download table holds each DownloadInfo as a
 * status number and a 0/1 flag. Writes replace any row with the same key, so each table has one
 * row per issue, and reads return null when the pair has no row. Other code reaches the single
 * instance through getDatabaseHelper.
 */
package com.velrotor.reader.base.database

import android.app.Application
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper
import com.google.gson.GsonBuilder
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.DownloadInfo

/**
 * The app's issue and catalog store: the stored catalogs and the state of each issue's download.
 */
class DatabaseHelper(application: Application) : SQLiteOpenHelper(application, "catalogs.db", null, 1) {

    /**
     * Dates are written and read as yyyy-MM-dd only, so the time of day is lost: a publication
     * date at 14:30 comes back as midnight of that day.
     */
    private val gson = GsonBuilder().setDateFormat("yyyy-MM-dd").create()

    override fun onCreate(db: SQLiteDatabase) {
        db.execSQL("CREATE TABLE catalog (customer TEXT NOT NULL, catalog TEXT NOT NULL, data TEXT NOT NULL, PRIMARY KEY (customer, catalog))")
        db.execSQL("CREATE TABLE download (customer TEXT NOT NULL, catalog TEXT NOT NULL, status INTEGER NOT NULL, spread_files INTEGER NOT NULL, PRIMARY KEY (customer, catalog))")
    }

    override fun onUpgrade(db: SQLiteDatabase, oldVersion: Int, newVersion: Int) {
    }

    fun getCatalogData(customer: String, catalog: String): Catalog? =
        readableDatabase.rawQuery("SELECT data FROM catalog WHERE customer = ? AND catalog = ?", arrayOf(customer, catalog)).use {
            if (it.moveToFirst()) gson.fromJson(it.getString(0), Catalog::class.java) else null
        }

    /**
     * Rows come newest first by rowid; a replace deletes the old row and inserts a new one, so
     * putting an existing catalog again moves it to the front.
     */
    fun getCatalogs(): List<Catalog> =
        readableDatabase.rawQuery("SELECT data FROM catalog ORDER BY rowid DESC", null).use {
            // The sequence ends at the first null, which the lambda returns once the cursor has no
            // rows left.
            generateSequence { if (it.moveToNext()) gson.fromJson(it.getString(0), Catalog::class.java) else null }.toList()
        }

    fun putCatalog(catalog: Catalog) {
        writableDatabase.insertWithOnConflict("catalog", null, ContentValues().apply {
            put("customer", catalog.customer)
            put("catalog", catalog.catalogId)
            put("data", gson.toJson(catalog))
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    fun getDownloadInfo(customer: String, catalog: String): DownloadInfo? =
        readableDatabase.rawQuery("SELECT status, spread_files FROM download WHERE customer = ? AND catalog = ?", arrayOf(customer, catalog)).use {
            // The stored flag becomes includeSpreadFiles; any value other than 1 reads as false.
            if (it.moveToFirst()) DownloadInfo(customer, catalog, it.getInt(0), it.getInt(1) == 1) else null
        }

    fun putDownloadInfo(info: DownloadInfo) {
        writableDatabase.insertWithOnConflict("download", null, ContentValues().apply {
            put("customer", info.customer)
            put("catalog", info.catalog)
            put("status", info.statusCode)
            put("spread_files", if (info.includeSpreadFiles) 1 else 0)
        }, SQLiteDatabase.CONFLICT_REPLACE)
    }

    companion object {
        /**
         * Lets Java callers use DatabaseHelper.getDatabaseHelper() and always get the core
         * component's single instance.
         */
        @JvmStatic
        fun getDatabaseHelper(): DatabaseHelper = com.velrotor.reader.Application.getInstance().coreComponent.databaseHelper
    }
}
