/*
 * Checks how screens get their dependencies from the application's Dagger graph. Fields injected
 * into the activity are the very instances the core component holds, and view models are cached
 * per activity. A lookup with no exact key falls back to a registered subtype, and an unregistered
 * class fails with IllegalArgumentException. A fragment shares the activity's view model through
 * getViewModel, while createViewModel keeps its own instance per string key. The generated
 * builders throw IllegalStateException when built without their required component.
 */
package com.velrotor.reader.core.di.app

import androidx.lifecycle.ViewModel
import com.velrotor.reader.Application
import com.velrotor.reader.DynamicActivity
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel
import com.velrotor.reader.base.di.DaggerCoreComponent
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel
import com.velrotor.reader.ui.kioskcontent.podcastmodule.PodcastModuleViewModel
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class GenericComponentTest {

    /**
     * Registered nowhere in the graph, so asking for it must fail.
     */
    private class UnknownViewModel : ViewModel()

    private fun startActivity(): DynamicActivity {
        val controller = Robolectric.buildActivity(DynamicActivity::class.java)
        controller.get().setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light)
        return controller.setup().get()
    }

    @Test
    fun screenGetsItsViewModelsFromTheApplicationsGraph() {
        val app = RuntimeEnvironment.getApplication() as Application
        val activity = startActivity()

        assertSame(app.coreComponent.appResources, activity.appResources)
        assertSame(app.coreComponent.audioRepository, activity.audioRepository)
        val podcasts = activity.getViewModel(PodcastModuleViewModel::class.java)
        // Asking a second time returns the cached instance, not a new one.
        assertSame(podcasts, activity.getViewModel(PodcastModuleViewModel::class.java))
        assertSame(app.coreComponent.appResources, podcasts.appResources)
        // No exact key: the first registered subtype of the asked class is made.
        assertTrue(activity.getViewModel(BaseViewModel::class.java) is AudioPlayerUIViewModel)
        assertThrows(IllegalArgumentException::class.java) { activity.getViewModel(UnknownViewModel::class.java) }
    }

    @Test
    fun fragmentSharesTheActivitysViewModelsOrMakesItsOwn() {
        val activity = startActivity()
        val fragment = KioskNarratedArticleFragment()
        // commitNow attaches the fragment synchronously, so it can reach the activity's view
        // models right away.
        activity.supportFragmentManager.beginTransaction().add(fragment, "narrated").commitNow()

        val shared = fragment.getViewModel(PodcastModuleViewModel::class.java)
        assertSame(activity.getViewModel(PodcastModuleViewModel::class.java), shared)
        // createViewModel caches by key: "a" gives a new instance apart from the shared one, "b"
        // gives yet another, and asking for "a" again returns the first.
        val own = fragment.createViewModel("a", PodcastModuleViewModel::class.java)
        assertNotSame(shared, own)
        assertNotSame(own, fragment.createViewModel("b", PodcastModuleViewModel::class.java))
        assertSame(own, fragment.createViewModel("a", PodcastModuleViewModel::class.java))
    }

    @Test
    fun buildersFailWithoutTheirRequiredDependency() {
        val generic = assertThrows(IllegalStateException::class.java) { DaggerGenericComponent.builder().build() }
        // The error message names the missing CoreComponent.
        assertTrue(generic.message!!.contains("CoreComponent"))
        assertThrows(IllegalStateException::class.java) { DaggerCoreComponent.builder().build() }
    }
}
