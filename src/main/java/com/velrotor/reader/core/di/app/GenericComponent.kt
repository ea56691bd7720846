/*
 * Declares the contract of an object graph, made of two kinds of methods. Parameterless getters
 * hand out shared services: the application, resources, navigation, network APIs, preferences,
 * database helpers, audio player objects, authentication, a repository and a foreground/background
 * listener. Inject methods each take one activity or fragment. The getters let code that holds
 * only this interface reach a service directly, while an inject method lets a screen receive its
 * dependencies in one call. Nothing here fixes whether a getter returns the same instance on each
 * call; that depends on the implementation.
 */
package com.velrotor.reader.core.di.app

import android.app.Application

import com.velrotor.reader.ArchiveSearchActivity
import com.velrotor.reader.DebugSettingsActivity
import com.velrotor.reader.DynamicActivity
import com.velrotor.reader.DynamicArticleActivity
import com.velrotor.reader.ForegroundBackgroundListener
import com.velrotor.reader.ImageGalleryActivity
import com.velrotor.reader.SplashScreenActivity
import com.velrotor.reader.SpreadActivity
import com.velrotor.reader.VersionActivity
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment
import com.velrotor.reader.base.AppResources
import com.velrotor.reader.base.audio.AudioPlayerHelper
import com.velrotor.reader.base.audio.utils.AudioPlayerManager
import com.velrotor.reader.base.authenticate.AuthenticateManager
import com.velrotor.reader.base.database.DatabaseHelper
import com.velrotor.reader.base.database.dao.PodcastDaoHelper
import com.velrotor.reader.base.navigator.Navigator
import com.velrotor.reader.base.network.api.CacheApi
import com.velrotor.reader.base.network.api.ContentApi
import com.velrotor.reader.base.network.repository.KioskRepository
import com.velrotor.reader.base.preferences.AppPrefs
import com.velrotor.reader.base.preferences.AudioPreferences
import com.velrotor.reader.base.preferences.UserPreferences
import com.velrotor.reader.fragments.DebugSettingsFragment
import com.velrotor.reader.login.StandardLoginFragment
import com.velrotor.reader.ui.ArticlesActivity
import com.velrotor.reader.ui.BookmarksActivity
import com.velrotor.reader.ui.BuyFragment
import com.velrotor.reader.ui.GridActivity
import com.velrotor.reader.ui.KioskActivity
import com.velrotor.reader.ui.LibraryActivity
import com.velrotor.reader.ui.LoginBuyActivity
import com.velrotor.reader.ui.PagesOverviewActivity
import com.velrotor.reader.ui.RssActivity
import com.velrotor.reader.ui.RssDetailActivity
import com.velrotor.reader.ui.SectionsOverviewActivity
import com.velrotor.reader.ui.SettingsActivity
import com.velrotor.reader.ui.SubscriptionFragment
import com.velrotor.reader.ui.VoucherFragment
import com.velrotor.reader.ui.WebActivity
import com.velrotor.reader.ui.YoutubeOverviewActivity
import com.velrotor.reader.ui.fragment.LibraryFragment
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment

/**
 * Every member is abstract, so any implementation must supply all of them, and adding a screen
 * here forces each implementation to add a matching method.
 */
interface GenericComponent {

	/**
	 * The getters from here down to getKioskRepository return services rather than taking a
	 * target; getAuthenticateManager is the same kind of getter, placed among the inject methods.
	 */
	fun getApplication(): Application
	fun getAppResources(): AppResources
	fun getNavigator(): Navigator
	fun getContentApi(): ContentApi
	fun getCacheApi(): CacheApi
	fun getUserPreferences(): UserPreferences
	fun getAudioPreferences(): AudioPreferences
	fun getAppPrefs(): AppPrefs
	fun getDatabaseHelper(): DatabaseHelper
	fun getPodcastDaoHelper(): PodcastDaoHelper
	fun getAudioPlayerHelper(): AudioPlayerHelper
	fun getAudioPlayerManager(): AudioPlayerManager
	fun getForegroundBackgroundListener(): ForegroundBackgroundListener
	fun getKioskRepository(): KioskRepository
	/**
	 * Inject methods return nothing, so their only effect on the caller is through the object
	 * passed in. There is one method per screen class rather than a single generic one, so each
	 * screen must call the method for its own type.
	 */
	fun injectKioskActivity(activity: KioskActivity)
	fun injectSplashScreenActivity(activity: SplashScreenActivity)
	fun getAuthenticateManager(): AuthenticateManager
	fun injectPagesOverviewActivity(activity: PagesOverviewActivity)
	fun injectSectionsOverviewActivity(activity: SectionsOverviewActivity)
	fun injectArticlesActivity(activity: ArticlesActivity)
	fun injectVersionActivity(activity: VersionActivity)
	fun injectSpreadActivity(spreadActivity: SpreadActivity)
	fun injectDynamicArticleActivity(dynamicArticleActivity: DynamicArticleActivity)
	fun injectDynamicActivity(dynamicActivity: DynamicActivity)
	fun injectStandardLoginFragment(standardLoginFragment: StandardLoginFragment)
	fun injectSubscriptionFragment(subscriptionFragment: SubscriptionFragment)
	fun injectKioskGridFragment(kioskGridFragment: KioskGridFragment)
	fun injectGridActivity(gridActivity: GridActivity)
	fun injectBookmarksActivity(bookmarksActivity: BookmarksActivity)
	fun injectImageGalleryActivity(imageGalleryActivity: ImageGalleryActivity)
	fun injectLoginBuyActivity(loginBuyActivity: LoginBuyActivity)
	fun injectVoucherFragment(voucherFragment: VoucherFragment)
	fun injectWebActivity(webActivity: WebActivity)
	fun injectYoutubeOverviewActivity(youtubeOverviewActivity: YoutubeOverviewActivity)
	fun injectRssActivity(rssActivity: RssActivity)
	fun injectRssDetailActivity(rssDetailActivity: RssDetailActivity)
	fun injectKioskContentFragment(kioskContentFragment: KioskContentFragment)
	fun injectArchiveSearchActivity(archiveSearchActivity: ArchiveSearchActivity)
	fun injectSettingsActivity(settingActivity: SettingsActivity)
	fun injectBuyFragment(buyFragment: BuyFragment)
	fun injectLibraryActivity(libraryActivity: LibraryActivity)
	/**
	 * Unlike every other inject method, this one accepts a nullable fragment, so an implementation
	 * has to tolerate null here.
	 */
	fun injectLibraryFragment(libraryFragment: LibraryFragment?)
	fun injectDebugSettingsActivity(debugSettingsActivity: DebugSettingsActivity)
	/**
	 * The debug settings screen has two entry points, the activity and its fragment, and each is
	 * injected separately.
	 */
	fun injectDebugSettingsFragment(fragment: DebugSettingsFragment)
	fun injectKioskNarratedArticleFragment(fragment: KioskNarratedArticleFragment)
}
