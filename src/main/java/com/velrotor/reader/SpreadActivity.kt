/*
 * Activity filled by its own injector, with static helpers that start it. Both helpers build the
 * same intent, which carries the catalog and the starting page. openCatalog adds a search result
 * set, which may be null, and simply starts the activity. startForResult adds a provisional item
 * and starts it for a result under the caller's request code.
 */
package com.velrotor.reader

import android.content.Intent
import com.velrotor.reader.base.model.Catalog
import com.velrotor.reader.base.model.ProvisionalKt.ProvisionalItem
import com.velrotor.reader.core.di.app.GenericComponentWrapper
import com.velrotor.reader.model.content.search.SearchResultSet

class SpreadActivity : BaseActivity() {

    override fun injectDependencies() {
        GenericComponentWrapper.getComponent(application).injectSpreadActivity(this)
    }

    companion object {
        @JvmStatic
        fun openCatalog(activity: BaseActivity, catalog: Catalog, startingPage: Int, searchResultSet: SearchResultSet?) {
            activity.startActivity(intent(activity, catalog, startingPage).putExtra("com.velrotor.reader.search_result_set", searchResultSet))
        }

        @JvmStatic
        fun startForResult(activity: BaseActivity, catalog: Catalog, provisional: ProvisionalItem, startingPage: Int, requestCode: Int) {
            activity.startActivityForResult(intent(activity, catalog, startingPage).putExtra("com.velrotor.reader.provisional", provisional), requestCode)
        }

        /**
         * The page extra uses the same key under which BaseActivity reads the starting page from
         * the login screen's result.
         */
        private fun intent(activity: BaseActivity, catalog: Catalog, startingPage: Int) =
            Intent(activity, SpreadActivity::class.java)
                .putExtra("com.velrotor.reader.catalog", catalog)
                .putExtra("com.velrotor.reader.action.PAGE_TO_OPEN_ON_START", startingPage)
    }
}
