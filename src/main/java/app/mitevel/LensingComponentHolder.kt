/*
 * Keeps one process-wide LensingComponent, built lazily on first request with double-checked
 * locking. getComponent is the usual entry point, and only the Application from the first call is
 * used.
 */
package app.mitevel

import android.app.Application
import com.velrotor.reader.core.di.app.GenericComponentWrapper

/**
 * Private, so instances come only from getOrCreateInstance.
 */
class LensingComponentHolder private constructor() {

    /**
     * Null only between construction and the buildComponent call inside the lock.
     */
    private var component: LensingComponent? = null


    private fun buildComponent(application: Application) {
        component = DaggerLensingComponent.builder()
                .component(GenericComponentWrapper.getComponent(application))
                .build()
    }

    companion object {

        /**
         * Volatile lets the unlocked first check see a reference that is fully built.
         */
        @Volatile
        private var instance: LensingComponentHolder? = null

        /**
         * Later calls ignore their application argument and return the existing holder.
         */
        fun getOrCreateInstance(application: Application):LensingComponentHolder{
            if(instance==null){
                synchronized(LensingComponentHolder::class){
                    if(instance==null){
                        // Published only once its component is built, so no caller sees it half made.
                        instance = LensingComponentHolder().apply { buildComponent(application) }
                    }
                }
            }

            return instance!!
        }

        /**
         * The non-null assertion holds because the holder is stored only after buildComponent has
         * set the component.
         */
        fun getComponent(application: Application): LensingComponent = getOrCreateInstance(application).component!!

    }

}
