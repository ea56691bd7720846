package com.velrotor.reader

import android.content.Context
import androidx.lifecycle.ProcessLifecycleOwner
import com.cleverpush.CleverPush
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.di.CoreComponent
import com.velrotor.reader.base.di.DaggerCoreComponent
import com.velrotor.reader.base.utils.AppConfig
import com.velrotor.reader.base.utils.VolatileResources
import com.velrotor.reader.core.di.app.DaggerGenericComponent
import com.velrotor.reader.core.di.app.GenericComponent

/**
 * The app's Application class: it keeps the running instance for the static helpers that the screens call,
 * and builds the DI graph (CoreComponent, then the GenericComponent on top of it) at start.
 */
open class Application : android.app.Application() {

    lateinit var coreComponent: CoreComponent
        private set
    lateinit var genericComponent: GenericComponent
        private set

    override fun onCreate() {
        super.onCreate()
        instance = this
        // An opened notification waits in the pending list for the splash screen, the home screen or the kiosk.
        CleverPush.getInstance(this).init { AppConfig.pendingCleverPushNotifications.add(it) }
        coreComponent = DaggerCoreComponent.builder().setApplication(this).build()
        genericComponent = DaggerGenericComponent.builder().setCoreComponent(coreComponent).build()
        ProcessLifecycleOwner.get().lifecycle.addObserver(genericComponent.getForegroundBackgroundListener())
    }

    fun getResourceIdName(id: Int): String = resources.getResourceEntryName(id)

    fun getBooleanResource(id: Int): Boolean = resources.getBoolean(id)

    fun getStringResource(id: Int): String = resources.getString(id)

    companion object {
        private lateinit var instance: Application

        @JvmStatic
        fun getInstance(): Application = instance

        @JvmStatic
        fun getAppContext(): Context = instance.applicationContext

        @JvmStatic
        fun getAppResources(): AppResources = instance.coreComponent.appResources

        @JvmStatic
        fun getVolatileResources(): VolatileResources = instance.coreComponent.volatileResources

        /** Whether the kiosk's teaser cards are grouped by category (teasers_categories). */
        @JvmStatic
        fun isTeasersCategories(): Boolean = instance.resources.getBoolean(R.bool.teasers_categories)

        @JvmStatic
        fun getAppName(): String = instance.applicationInfo.loadLabel(instance.packageManager).toString()

        @JvmStatic
        fun getVersionName(): String? = instance.packageManager.getPackageInfo(instance.packageName, 0).versionName
    }
}
