/*
 * Declares the injection entry points for the news screens, dialogs, web views and drawer: each
 * inject method fills the injectable members of one instance that already exists. A screen must
 * call its method before it reads those members. LensingComponentHolder builds the implementation,
 * DaggerLensingComponent, on top of the app-wide component, so these targets can also receive what
 * that component exposes.
 */
package app.mitevel

import at.apa.pdfwlclient.lensing.LensingSplashScreenActivity
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebView
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebViewPush
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesMiteVelActivity
import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleMiteVelPushActivity
import at.apa.pdfwlclient.lensing.bookmarks.MiteVelBookmarkedArticleWebView
import at.apa.pdfwlclient.lensing.bookmarks.MiteVelBookmarksActivity
import at.apa.pdfwlclient.lensing.bookmarks.MiteVelBookmarksArticlesActivity
import at.apa.pdfwlclient.lensing.miteVel.MiteVelActivity
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository
import at.apa.pdfwlclient.lensing.miteVel.MiteVelSearchActivity
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelCategoryFragment
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelFavouriteCategoriesFragment
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelMyInterestsDialogFragment
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelMycategoriesDialogFragment
import at.apa.pdfwlclient.lensing.miteVelDrawer.LensingDrawerFragment

/**
 * The implementation is the Dagger-built DaggerLensingComponent. Callers get it through
 * LensingComponentHolder.getComponent rather than building it themselves.
 */
interface LensingComponent {

    /**
     * Each inject method takes a screen object that the platform or a layout has already created
     * and sets its members in place. Nothing is returned.
     */
    fun injectMiteVelActivity(miteVelActivity: MiteVelActivity)
    fun injectArticleMiteVelPushActivity(articleMiteVelPushActivity: ArticleMiteVelPushActivity)
    fun injectLensingSplashScreenActivity(lensingSplashScreenActivity: LensingSplashScreenActivity)
    fun injectMiteVelCategoryFragment(miteVelCategoryFragment: MiteVelCategoryFragment)
    fun injectMiteVelMycategoriesDialogFragment(miteVelMycategoriesDialogFragment: MiteVelMycategoriesDialogFragment)
    fun injectMiteVelMyInterestsDialogFragment(miteVelMyInterestsDialogFragment: MiteVelMyInterestsDialogFragment)
    fun injectMiteVelFavouriteCategoriesFragment(miteVelFavouriteCategoriesFragment: MiteVelFavouriteCategoriesFragment)
    fun injectMiteVelSearchActivity(miteVelSearchActivity: MiteVelSearchActivity)
    /**
     * Web views are injected the same way as activities, so a view that uses injected members must
     * be injected before it reads them.
     */
    fun injectArticleWebView(articleWebView: ArticleWebView)
    fun injectArticleWebViewPush(articleWebViewPush: ArticleWebViewPush)
    fun injectMiteVelBookmarkedArticleWebView(miteVelBookmarkedArticleWebView: MiteVelBookmarkedArticleWebView)
    fun injectMiteVelBookmarksArticlesActivity(miteVelBookmarksArticlesActivity: MiteVelBookmarksArticlesActivity)
    fun injectMiteVelBookmarksActivity(miteVelBookmarksActivity: MiteVelBookmarksActivity)
    fun injectArticlesMiteVelActivity(articlesMiteVelActivity: ArticlesMiteVelActivity)
    /**
     * The parameter name differs from its siblings, but the behaviour is the same as the other
     * inject methods.
     */
    fun injectLensingDrawerFragment(fragment: LensingDrawerFragment)

    /** The live news store, for screens outside this component (a pending push's article). */
    fun getMiteVelRepository(): MiteVelRepository
}
