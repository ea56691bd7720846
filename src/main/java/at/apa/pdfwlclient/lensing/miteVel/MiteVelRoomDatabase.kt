/*
 * Declares a Room database type whose abstract getters return MiteVelCategoryDao,
 * MiteVelDataSource and UserFavouriteCategoriesDao, which a concrete subclass must supply; its
 * companion object is empty.
 */
package at.apa.pdfwlclient.lensing.miteVel

import androidx.room.RoomDatabase
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelCategoryDao
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.UserFavouriteCategoriesDao

abstract class MiteVelRoomDatabase : RoomDatabase() {

    abstract fun miteVelCategoryDao(): MiteVelCategoryDao

    abstract fun miteVelDao(): MiteVelDataSource

    abstract fun categoryFeatureDao(): UserFavouriteCategoriesDao

    companion object {

    }
}
