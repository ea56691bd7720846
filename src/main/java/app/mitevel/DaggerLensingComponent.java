/*
 * Builds the lensing Dagger component. A Builder takes a GenericComponent, creates a
 * MiteVelDatabaseProvider module and passes both to LensingComponentImpl. In initialize, the
 * implementation wires a graph of Providers. Its leaves are small adapters that read app-wide
 * objects from the GenericComponent, and its inner nodes are the repository and view-model
 * factories. All sixteen view-model providers go into one class-keyed map that feeds a single
 * ViewModelFactory. Each inject method sets that factory on its activity or fragment, together
 * with resources, preferences, audio objects or the MiteVel repository taken from the same graph.
 * The Room database and MiteVelRepository are cached per component, while the audio and teaser
 * repositories built by hand are new on each call.
 */
package app.mitevel;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import at.apa.pdfwlclient.lensing.LensingSplashScreenActivity;
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebView;
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebViewPush;
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebViewViewModel;
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesMiteVelActivity;
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesMiteVelViewModel;
import at.apa.pdfwlclient.lensing.articleFeature.ArticleWebViewViewModel_Factory;
import at.apa.pdfwlclient.lensing.articleFeature.ArticlesMiteVelViewModel_Factory;
import at.apa.pdfwlclient.lensing.articlePushNotification.ArticleMiteVelPushActivity;
import at.apa.pdfwlclient.lensing.bookmarks.MiteVelBookmarkedArticleWebView;
import at.apa.pdfwlclient.lensing.bookmarks.MiteVelBookmarksActivity;
import at.apa.pdfwlclient.lensing.bookmarks.MiteVelBookmarksArticlesActivity;
import at.apa.pdfwlclient.lensing.bookmarks.MiteVelBookmarksViewModel;
import at.apa.pdfwlclient.lensing.bookmarks.MiteVelBookmarksViewModel_Factory;
import at.apa.pdfwlclient.lensing.miteVel.MiteVelActivity;
import at.apa.pdfwlclient.lensing.miteVel.MiteVelActivity_MembersInjector;
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository;
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository_Factory;
import at.apa.pdfwlclient.lensing.miteVel.MiteVelRoomDatabase;
import at.apa.pdfwlclient.lensing.miteVel.MiteVelSearchActivity;
import at.apa.pdfwlclient.lensing.miteVel.MiteVelViewModel;
import at.apa.pdfwlclient.lensing.miteVel.MiteVelViewModel_Factory;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelCategoryDialogViewModel;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelCategoryDialogViewModel_Factory;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelCategoryFragment;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelCategoryFragment_MembersInjector;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelCategoryViewModel;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelCategoryViewModel_Factory;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelFavouriteCategoriesFragment;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelFavouriteCategoriesFragment_MembersInjector;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelFavouriteViewModel;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelFavouriteViewModel_Factory;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelMyInterestsDialogFragment;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelMyInterestsDialogFragment_MembersInjector;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelMycategoriesDialogFragment;
import at.apa.pdfwlclient.lensing.miteVelCategoryFeature.MiteVelMycategoriesDialogFragment_MembersInjector;
import at.apa.pdfwlclient.lensing.miteVelDrawer.LensingDrawerFragment;
import at.apa.pdfwlclient.lensing.miteVelDrawer.MiteVelDrawerViewModel;
import at.apa.pdfwlclient.lensing.miteVelDrawer.MiteVelDrawerViewModel_Factory;

import com.velrotor.reader.DynamicActivityViewModel;
import com.velrotor.reader.DynamicActivityViewModel_Factory;
import com.velrotor.reader.SplashScreenActivity_MembersInjector;
import com.velrotor.reader.audio.ui.KioskNarratedArticleViewModel;
import com.velrotor.reader.audio.ui.KioskNarratedArticleViewModel_Factory;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseFragment_MembersInjector;
import com.velrotor.reader.base.BaseKtActivity_MembersInjector;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.AudioRepository_Factory;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel_Factory;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel_Factory;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.di.factory.ViewModelFactory;
import com.velrotor.reader.base.di.factory.ViewModelFactory_Factory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository_Factory;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.core.di.app.GenericComponent;
import com.velrotor.reader.login.StandardLoginFragmentViewModel;
import com.velrotor.reader.login.StandardLoginFragmentViewModel_Factory;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;
import com.velrotor.reader.ui.kioskcontent.podcastmodule.PodcastModuleViewModel;
import com.velrotor.reader.ui.kioskcontent.podcastmodule.PodcastModuleViewModel_Factory;
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel;
import com.velrotor.reader.ui.tracking.consent.Consent3SharedViewModel_Factory;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel;
import com.velrotor.reader.ui.tracking.consent.ConsentSharedViewModel_Factory;

import dagger.internal.DoubleCheck;
import dagger.internal.MapProviderFactory;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import javax.inject.Provider;

import java.util.Map;

/**
 * Entry point that holds only the static builder(). The component itself is the private
 * LensingComponentImpl, which callers can reach only through Builder.build() and the
 * LensingComponent interface.
 */
public final class DaggerLensingComponent {
  /**
   * Returns a new Builder on every call. Separate builders yield independent components, each with
   * its own cached database and repository, because those caches live in instance fields of
   * LensingComponentImpl.
   */
  public static Builder builder() {
    return new Builder();
  }

  /**
   * Callers must call component(...) before build(). The module has no setter, so the
   * GenericComponent is the only input a caller can supply.
   */
  public static final class Builder {
    /**
     * Nothing in this builder assigns this field, so build() always creates a fresh
     * MiteVelDatabaseProvider.
     */
    private MiteVelDatabaseProvider module;

    /**
     * Stays null until component(...) is called. build() rejects the builder while this is still
     * null.
     */
    private GenericComponent component;

    /**
     * Private, so instances come only from DaggerLensingComponent.builder().
     */
    private Builder() {
    }

    /**
     * The argument passes through Preconditions.checkNotNull before it is stored. A second call replaces the
     * earlier component.
     */
    public Builder component(GenericComponent component) {
      this.component = Preconditions.checkNotNull(component);
      return this;
    }

    /**
     * May be called more than once, and each call returns a new LensingComponentImpl. The module
     * created on the first call stays in the field, so later builds reuse it. For example, two
     * build() calls give two components sharing one MiteVelDatabaseProvider, while their
     * DoubleCheck database caches stay separate.
     */
    public LensingComponent build() {
      if (module == null) {
        this.module = new MiteVelDatabaseProvider();
      }
      // Throws IllegalStateException naming GenericComponent if component(...) was never called.
      // The check runs after the module is created but before any provider is wired.
      Preconditions.checkBuilderRequirement(component, GenericComponent.class);
      return new LensingComponentImpl(module, component);
    }
  }

  /**
   * Holds the whole provider graph for one component instance. Everything cached lives in its
   * fields, so two instances never share a database, repository or ViewModelFactory.
   */
  private static final class LensingComponentImpl implements LensingComponent {
    /**
     * Used by the inject methods and the hand-built repositories to call GenericComponent getters
     * directly. The adapter providers keep their own reference to the same object.
     */
    private final GenericComponent component;

    private final LensingComponentImpl self = this;

    /**
     * Adapter over getDatabaseHelper(). The teaser and audio repository factories both read it.
     */
    private Provider<DatabaseHelper> databaseHelperProvider;

    /**
     * Read by the audio repository factory and the podcast module view model.
     */
    private Provider<PodcastDaoHelper> podcastDaoHelperProvider;

    private Provider<AppResources> appResourcesProvider;

    /**
     * Only the teaser repository factory reads it.
     */
    private Provider<ContentApi> contentApiProvider;

    /**
     * Not wrapped in a caching provider, unlike the MiteVel repository. It is handed on to the
     * audio repository factory.
     */
    private Provider<TeaserRepository> teaserRepositoryProvider;

    private Provider<CacheApi> cacheApiProvider;

    private Provider<AudioPreferences> audioPreferencesProvider;

    /**
     * Feeds the audio player UI, narrated article and podcast module view models.
     */
    private Provider<AudioRepository> audioRepositoryProvider;

    private Provider<AudioPlayerHelper> audioPlayerHelperProvider;

    private Provider<Navigator> navigatorProvider;

    /**
     * Stored only so it can be placed in the view-model map.
     */
    private Provider<AudioPlayerUIViewModel> audioPlayerUIViewModelProvider;

    private Provider<AudioPlayerManager> audioPlayerManagerProvider;

    private Provider<KioskNarratedArticleViewModel> kioskNarratedArticleViewModelProvider;

    private Provider<DynamicActivityViewModel> dynamicActivityViewModelProvider;

    private Provider<AuthenticateManager> authenticateManagerProvider;

    private Provider<UserPreferences> userPreferencesProvider;

    private Provider<StandardLoginFragmentViewModel> standardLoginFragmentViewModelProvider;

    private Provider<PodcastModuleViewModel> podcastModuleViewModelProvider;

    private Provider<ConsentSharedViewModel> consentSharedViewModelProvider;

    private Provider<Consent3SharedViewModel> consent3SharedViewModelProvider;

    /**
     * Read only when the Room database factory runs, and that happens only on the first request
     * for the database.
     */
    private Provider<Application> applicationProvider;

    /**
     * DoubleCheck-wrapped, so the first get() builds the database through the module and every
     * later call returns that same instance.
     */
    private Provider<MiteVelRoomDatabase> miteVelRoomDatabaseProvider;

    /**
     * Shared by the eight MiteVel view models, by getMiteVelRepository(), and by the fragments and
     * activity that receive the repository directly. All of them therefore see one repository over
     * one database.
     */
    private Provider<MiteVelRepository> miteVelRepositoryProvider;

    private Provider<MiteVelViewModel> miteVelViewModelProvider;

    private Provider<MiteVelDrawerViewModel> miteVelDrawerViewModelProvider;

    private Provider<MiteVelCategoryViewModel> miteVelCategoryViewModelProvider;

    private Provider<MiteVelFavouriteViewModel> miteVelFavouriteViewModelProvider;

    private Provider<MiteVelCategoryDialogViewModel> miteVelCategoryDialogViewModelProvider;

    private Provider<ArticlesMiteVelViewModel> articlesMiteVelViewModelProvider;

    private Provider<ArticleWebViewViewModel> articleWebViewViewModelProvider;

    private Provider<MiteVelBookmarksViewModel> miteVelBookmarksViewModelProvider;

    /**
     * Maps each view-model class to the provider that builds it. The value type is
     * Provider<BaseViewModel<?>>, so the specific factories can only be inserted through raw
     * casts.
     */
    private Provider<Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>> viewModelMapProvider;

    /**
     * Holds the one ViewModelFactory that every inject method reads. It is assigned last in
     * initialize because its factory needs the finished map provider.
     */
    private Provider<ViewModelFactory> viewModelFactoryProvider;

    /**
     * Every provider field is assigned before the constructor returns, so no inject method can run
     * against an unset provider.
     */
    private LensingComponentImpl(MiteVelDatabaseProvider module,
        GenericComponent component) {
      this.component = component;

      initialize(module, component);
    }

    /**
     * Builds a new TeaserRepository on every call. Its three inputs come straight from
     * GenericComponent getters rather than through teaserRepositoryProvider. A null from any of
     * those getters throws NullPointerException before the constructor runs.
     */
    private TeaserRepository teaserRepository() {
      return new TeaserRepository(
          Preconditions.checkNotNullFromComponent(component.getContentApi()),
          Preconditions.checkNotNullFromComponent(component.getAppResources()),
          Preconditions.checkNotNullFromComponent(component.getDatabaseHelper())
        );
    }

    /**
     * Creates a fresh AudioRepository on each call, with its own fresh TeaserRepository from
     * teaserRepository(). Every activity injector calls this, so no two activities, and no two
     * injections of the same activity, share an instance. Arguments are evaluated left to right,
     * so the first getter that returns null stops construction.
     */
    private AudioRepository audioRepository() {
      return new AudioRepository(
          Preconditions.checkNotNullFromComponent(component.getDatabaseHelper()),
          Preconditions.checkNotNullFromComponent(component.getPodcastDaoHelper()),
          Preconditions.checkNotNullFromComponent(component.getAppResources()),
          teaserRepository(),
          Preconditions.checkNotNullFromComponent(component.getCacheApi()),
          Preconditions.checkNotNullFromComponent(component.getAudioPreferences())
        );
    }

    /**
     * Unchecked because the raw Provider casts in the view-model map bypass generic checks. The
     * order of assignments matters: each create(...) call receives the current value of the
     * provider fields passed to it. A line moved above the assignment of a field it reads would
     * pass null into that factory.
     */
    @SuppressWarnings("unchecked")
    private void initialize(MiteVelDatabaseProvider module, GenericComponent component) {
      // The leaf adapters come first. Creating them calls no GenericComponent getter; the getters
      // run only when get() is called later.
      this.databaseHelperProvider = new DatabaseHelperProvider(component);
      this.podcastDaoHelperProvider = new PodcastDaoHelperProvider(component);
      this.appResourcesProvider = new AppResourcesProvider(component);
      this.contentApiProvider = new ContentApiProvider(component);
      // Needs the content API, resources and database helper adapters to be assigned already, so
      // it cannot move above them.
      this.teaserRepositoryProvider = TeaserRepository_Factory.create(contentApiProvider, appResourcesProvider, databaseHelperProvider);
      this.cacheApiProvider = new CacheApiProvider(component);
      this.audioPreferencesProvider = new AudioPreferencesProvider(component);
      // Depends on teaserRepositoryProvider and five adapters, so it must stay after all of them.
      // Three view-model factories below read this provider in turn.
      this.audioRepositoryProvider = AudioRepository_Factory.create(databaseHelperProvider, podcastDaoHelperProvider, appResourcesProvider, teaserRepositoryProvider, cacheApiProvider, audioPreferencesProvider);
      this.audioPlayerHelperProvider = new AudioPlayerHelperProvider(component);
      this.navigatorProvider = new NavigatorProvider(component);
      // Combines the audio repository, player helper and navigator. The resulting view-model
      // provider is one of the map entries below.
      this.audioPlayerUIViewModelProvider = AudioPlayerUIViewModel_Factory.create(audioRepositoryProvider, audioPlayerHelperProvider, navigatorProvider);
      this.audioPlayerManagerProvider = new AudioPlayerManagerProvider(component);
      this.kioskNarratedArticleViewModelProvider = KioskNarratedArticleViewModel_Factory.create(audioRepositoryProvider, audioPlayerManagerProvider);
      // Uses only the audio player manager and helper adapters.
      this.dynamicActivityViewModelProvider = DynamicActivityViewModel_Factory.create(audioPlayerManagerProvider, audioPlayerHelperProvider);
      this.authenticateManagerProvider = new AuthenticateManagerProvider(component);
      this.userPreferencesProvider = new UserPreferencesProvider(component);
      // The only place the authentication manager and user preference adapters are used.
      this.standardLoginFragmentViewModelProvider = StandardLoginFragmentViewModel_Factory.create(authenticateManagerProvider, appResourcesProvider, userPreferencesProvider);
      // Takes six providers, more than any other view model here, and needs all six to be assigned
      // above it.
      this.podcastModuleViewModelProvider = PodcastModuleViewModel_Factory.create(appResourcesProvider, podcastDaoHelperProvider, audioRepositoryProvider, audioPlayerHelperProvider, audioPlayerManagerProvider, navigatorProvider);
      // Both consent view models depend on nothing but app resources.
      this.consentSharedViewModelProvider = ConsentSharedViewModel_Factory.create(appResourcesProvider);
      this.consent3SharedViewModelProvider = Consent3SharedViewModel_Factory.create(appResourcesProvider);
      // Its only consumer is the Room database factory on the next line.
      this.applicationProvider = new ApplicationProvider(component);
      // The database and repository providers are wrapped by DoubleCheck.provider, unlike the view model
      // providers. The passed module is the one from the builder.
      this.miteVelRoomDatabaseProvider = DoubleCheck.provider(MiteVelRoomDatabaseFactory.create(module, applicationProvider));
      this.miteVelRepositoryProvider = DoubleCheck.provider(MiteVelRepository_Factory.create(miteVelRoomDatabaseProvider));
      // These eight view models share one cached repository provider, so their factories differ
      // only in the class they build.
      this.miteVelViewModelProvider = MiteVelViewModel_Factory.create(miteVelRepositoryProvider);
      this.miteVelDrawerViewModelProvider = MiteVelDrawerViewModel_Factory.create(miteVelRepositoryProvider);
      this.miteVelCategoryViewModelProvider = MiteVelCategoryViewModel_Factory.create(miteVelRepositoryProvider);
      this.miteVelFavouriteViewModelProvider = MiteVelFavouriteViewModel_Factory.create(miteVelRepositoryProvider);
      this.miteVelCategoryDialogViewModelProvider = MiteVelCategoryDialogViewModel_Factory.create(miteVelRepositoryProvider);
      this.articlesMiteVelViewModelProvider = ArticlesMiteVelViewModel_Factory.create(miteVelRepositoryProvider);
      this.articleWebViewViewModelProvider = ArticleWebViewViewModel_Factory.create(miteVelRepositoryProvider);
      this.miteVelBookmarksViewModelProvider = MiteVelBookmarksViewModel_Factory.create(miteVelRepositoryProvider);
      // The capacity of 16 matches the sixteen put calls. FloatingAudioPlayerViewModel's factory
      // is created inline with no arguments, so it has no dependencies and no field. For example,
      // a lookup of MiteVelDrawerViewModel.class yields miteVelDrawerViewModelProvider, whose only
      // input is the cached repository provider.
      this.viewModelMapProvider = MapProviderFactory.<Class<? extends ViewModel>, BaseViewModel<?>>builder(16)
          .put(AudioPlayerUIViewModel.class, (Provider) audioPlayerUIViewModelProvider)
          .put(FloatingAudioPlayerViewModel.class, (Provider) FloatingAudioPlayerViewModel_Factory.create())
          .put(KioskNarratedArticleViewModel.class, (Provider) kioskNarratedArticleViewModelProvider)
          .put(DynamicActivityViewModel.class, (Provider) dynamicActivityViewModelProvider)
          .put(StandardLoginFragmentViewModel.class, (Provider) standardLoginFragmentViewModelProvider)
          .put(PodcastModuleViewModel.class, (Provider) podcastModuleViewModelProvider)
          .put(ConsentSharedViewModel.class, (Provider) consentSharedViewModelProvider)
          .put(Consent3SharedViewModel.class, (Provider) consent3SharedViewModelProvider)
          .put(MiteVelViewModel.class, (Provider) miteVelViewModelProvider)
          .put(MiteVelDrawerViewModel.class, (Provider) miteVelDrawerViewModelProvider)
          .put(MiteVelCategoryViewModel.class, (Provider) miteVelCategoryViewModelProvider)
          .put(MiteVelFavouriteViewModel.class, (Provider) miteVelFavouriteViewModelProvider)
          .put(MiteVelCategoryDialogViewModel.class, (Provider) miteVelCategoryDialogViewModelProvider)
          .put(ArticlesMiteVelViewModel.class, (Provider) articlesMiteVelViewModelProvider)
          .put(ArticleWebViewViewModel.class, (Provider) articleWebViewViewModelProvider)
          .put(MiteVelBookmarksViewModel.class, (Provider) miteVelBookmarksViewModelProvider)
          .build();
      // This is the only place the map is consumed. The resulting provider is wrapped with SingleCheck.provider,
      // and every injection below calls get() on it.
      this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(viewModelMapProvider));
    }

    /**
     * Sets only the two base-fragment fields: the shared view-model factory and app resources.
     */
    private LensingDrawerFragment injectLensingDrawerFragment2(
        LensingDrawerFragment instance) {
      // The first get() on the factory provider across all inject methods builds the
      // ViewModelFactory; later calls reuse it.
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      // Resources are read from the GenericComponent directly rather than through
      // appResourcesProvider. A null result throws NullPointerException after the factory has
      // already been set.
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      return instance;
    }

    /**
     * Adds two fields beyond the base fragment: the cached MiteVel repository and the
     * authentication manager.
     */
    private MiteVelCategoryFragment injectMiteVelCategoryFragment2(
        MiteVelCategoryFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      // If nothing has asked for the repository yet, this get() also builds the Room database,
      // which reads the Application from the GenericComponent.
      MiteVelCategoryFragment_MembersInjector.injectMiteVelRepository(instance, miteVelRepositoryProvider.get());
      MiteVelCategoryFragment_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNullFromComponent(component.getAuthenticateManager()));
      return instance;
    }

    /**
     * Base-activity pattern with five fields. Resources, preferences and the audio helper come
     * from the GenericComponent, and the AudioRepository is built just for this activity.
     */
    private ArticlesMiteVelActivity injectArticlesMiteVelActivity2(
        ArticlesMiteVelActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(component.getAppPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(component.getAudioPlayerHelper()));
      // Each injection gets a new AudioRepository, so injecting the same activity again replaces
      // it with another new instance.
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, audioRepository());
      return instance;
    }

    /**
     * Same two base-fragment fields as the drawer fragment, and nothing else.
     */
    private ArticleWebViewPush injectArticleWebViewPush2(ArticleWebViewPush instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      return instance;
    }

    /**
     * Same two base-fragment fields. Unlike the activities, the article web view fragments receive
     * no audio repository.
     */
    private ArticleWebView injectArticleWebView2(ArticleWebView instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      return instance;
    }

    /**
     * Same five base-activity fields as the articles activity, with no extra fields.
     */
    private ArticleMiteVelPushActivity injectArticleMiteVelPushActivity2(
        ArticleMiteVelPushActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(component.getAppPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(component.getAudioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, audioRepository());
      return instance;
    }

    /**
     * Same five base-activity fields with no extra fields. The search activity does not receive
     * the MiteVel repository directly.
     */
    private MiteVelSearchActivity injectMiteVelSearchActivity2(MiteVelSearchActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(component.getAppPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(component.getAudioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, audioRepository());
      return instance;
    }

    /**
     * Sets the base-activity fields first and then the splash-screen ones. Each injector gets its
     * own audioRepository() result, so the activity ends up holding two distinct AudioRepository
     * objects. App preferences and resources are requested from the GenericComponent twice.
     */
    private LensingSplashScreenActivity injectLensingSplashScreenActivity2(
        LensingSplashScreenActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(component.getAppPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(component.getAudioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, audioRepository());
      SplashScreenActivity_MembersInjector.injectAudioRepository(instance, audioRepository());
      SplashScreenActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(component.getAppPrefs()));
      SplashScreenActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      return instance;
    }

    /**
     * Same extra fields as MiteVelCategoryFragment, set in the opposite order; neither call
     * depends on the other.
     */
    private MiteVelFavouriteCategoriesFragment injectMiteVelFavouriteCategoriesFragment2(
        MiteVelFavouriteCategoriesFragment instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      MiteVelFavouriteCategoriesFragment_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNullFromComponent(component.getAuthenticateManager()));
      MiteVelFavouriteCategoriesFragment_MembersInjector.injectMiteVelRepository(instance, miteVelRepositoryProvider.get());
      return instance;
    }

    /**
     * Uses its own members injector instead of the base-fragment one, and sets only the view-model
     * factory, with no app resources.
     */
    private MiteVelMyInterestsDialogFragment injectMiteVelMyInterestsDialogFragment2(
        MiteVelMyInterestsDialogFragment instance) {
      MiteVelMyInterestsDialogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Same two base-fragment fields as the other web view fragments.
     */
    private MiteVelBookmarkedArticleWebView injectMiteVelBookmarkedArticleWebView2(
        MiteVelBookmarkedArticleWebView instance) {
      BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      return instance;
    }

    /**
     * Base-activity fields plus the shared MiteVel repository, which is the same object
     * getMiteVelRepository() returns.
     */
    private MiteVelActivity injectMiteVelActivity2(MiteVelActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(component.getAppPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(component.getAudioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, audioRepository());
      MiteVelActivity_MembersInjector.injectMiteVelRepository(instance, miteVelRepositoryProvider.get());
      return instance;
    }

    /**
     * Like the interests dialog, it receives only the view-model factory.
     */
    private MiteVelMycategoriesDialogFragment injectMiteVelMycategoriesDialogFragment2(
        MiteVelMycategoriesDialogFragment instance) {
      MiteVelMycategoriesDialogFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      return instance;
    }

    /**
     * Same five base-activity fields with no extra fields.
     */
    private MiteVelBookmarksActivity injectMiteVelBookmarksActivity2(
        MiteVelBookmarksActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(component.getAppPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(component.getAudioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, audioRepository());
      return instance;
    }

    /**
     * Same five base-activity fields as the bookmarks activity.
     */
    private MiteVelBookmarksArticlesActivity injectMiteVelBookmarksArticlesActivity2(
        MiteVelBookmarksArticlesActivity instance) {
      BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
      BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(component.getAppResources()));
      BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(component.getAppPrefs()));
      BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(component.getAudioPlayerHelper()));
      BaseKtActivity_MembersInjector.injectAudioRepository(instance, audioRepository());
      return instance;
    }

    /**
     * Returns the DoubleCheck-cached repository. Whichever path first requests it, this getter
     * included, also triggers creation of the Room database.
     */
    @Override
    public MiteVelRepository getMiteVelRepository() {
      return miteVelRepositoryProvider.get();
    }

    /**
     * Each public inject method delegates to its private counterpart and discards the returned
     * instance. The fields are set in place on the argument.
     */
    @Override
    public void injectLensingDrawerFragment(LensingDrawerFragment fragment) {
      injectLensingDrawerFragment2(fragment);
    }

    @Override
    public void injectMiteVelCategoryFragment(MiteVelCategoryFragment fragment) {
      injectMiteVelCategoryFragment2(fragment);
    }

    /**
     * Injection here also builds a new AudioRepository and TeaserRepository for this activity.
     */
    @Override
    public void injectArticlesMiteVelActivity(ArticlesMiteVelActivity activity) {
      injectArticlesMiteVelActivity2(activity);
    }

    @Override
    public void injectArticleWebViewPush(ArticleWebViewPush fragment) {
      injectArticleWebViewPush2(fragment);
    }

    @Override
    public void injectArticleWebView(ArticleWebView fragment) {
      injectArticleWebView2(fragment);
    }

    @Override
    public void injectArticleMiteVelPushActivity(ArticleMiteVelPushActivity activity) {
      injectArticleMiteVelPushActivity2(activity);
    }

    @Override
    public void injectMiteVelSearchActivity(MiteVelSearchActivity activity) {
      injectMiteVelSearchActivity2(activity);
    }

    /**
     * Leaves the activity holding two separately built AudioRepository objects, as set up by the
     * private injector.
     */
    @Override
    public void injectLensingSplashScreenActivity(LensingSplashScreenActivity activity) {
      injectLensingSplashScreenActivity2(activity);
    }

    @Override
    public void injectMiteVelFavouriteCategoriesFragment(
        MiteVelFavouriteCategoriesFragment fragment) {
      injectMiteVelFavouriteCategoriesFragment2(fragment);
    }

    @Override
    public void injectMiteVelMyInterestsDialogFragment(
        MiteVelMyInterestsDialogFragment fragment) {
      injectMiteVelMyInterestsDialogFragment2(fragment);
    }

    @Override
    public void injectMiteVelBookmarkedArticleWebView(
        MiteVelBookmarkedArticleWebView fragment) {
      injectMiteVelBookmarkedArticleWebView2(fragment);
    }

    /**
     * Besides the base-activity fields, it gets the shared repository, so the database exists
     * after this call.
     */
    @Override
    public void injectMiteVelActivity(MiteVelActivity activity) {
      injectMiteVelActivity2(activity);
    }

    @Override
    public void injectMiteVelMycategoriesDialogFragment(
        MiteVelMycategoriesDialogFragment fragment) {
      injectMiteVelMycategoriesDialogFragment2(fragment);
    }

    @Override
    public void injectMiteVelBookmarksActivity(MiteVelBookmarksActivity activity) {
      injectMiteVelBookmarksActivity2(activity);
    }

    @Override
    public void injectMiteVelBookmarksArticlesActivity(
        MiteVelBookmarksArticlesActivity activity) {
      injectMiteVelBookmarksArticlesActivity2(activity);
    }

    /**
     * Each adapter calls its GenericComponent getter on every get() and passes the result through
     * Preconditions.checkNotNullFromComponent. Nothing is cached in the adapter itself.
     */
    private static final class DatabaseHelperProvider implements Provider<DatabaseHelper> {
      /**
       * The GenericComponent given at construction. Every get() reads through it.
       */
      private final GenericComponent component;

      DatabaseHelperProvider(GenericComponent component) {
        this.component = component;
      }

      /**
       * The same NullPointerException rule applies to every adapter below: a null from the getter
       * is never returned.
       */
      @Override
      public DatabaseHelper get() {
        return Preconditions.checkNotNullFromComponent(component.getDatabaseHelper());
      }
    }

    /**
     * Feeds the audio repository factory and the podcast module view model.
     */
    private static final class PodcastDaoHelperProvider implements Provider<PodcastDaoHelper> {
      private final GenericComponent component;

      PodcastDaoHelperProvider(GenericComponent component) {
        this.component = component;
      }

      @Override
      public PodcastDaoHelper get() {
        return Preconditions.checkNotNullFromComponent(component.getPodcastDaoHelper());
      }
    }

    /**
     * The most widely used adapter. It is read by the teaser, audio, login and podcast module
     * factories and by both consent view models.
     */
    private static final class AppResourcesProvider implements Provider<AppResources> {
      private final GenericComponent component;

      AppResourcesProvider(GenericComponent component) {
        this.component = component;
      }

      @Override
      public AppResources get() {
        return Preconditions.checkNotNullFromComponent(component.getAppResources());
      }
    }

    /**
     * Only the teaser repository factory uses it.
     */
    private static final class ContentApiProvider implements Provider<ContentApi> {
      private final GenericComponent component;

      ContentApiProvider(GenericComponent component) {
        this.component = component;
      }

      @Override
      public ContentApi get() {
        return Preconditions.checkNotNullFromComponent(component.getContentApi());
      }
    }

    /**
     * Only the audio repository factory uses it.
     */
    private static final class CacheApiProvider implements Provider<CacheApi> {
      private final GenericComponent component;

      CacheApiProvider(GenericComponent component) {
        this.component = component;
      }

      @Override
      public CacheApi get() {
        return Preconditions.checkNotNullFromComponent(component.getCacheApi());
      }
    }

    /**
     * Only the audio repository factory uses it.
     */
    private static final class AudioPreferencesProvider implements Provider<AudioPreferences> {
      private final GenericComponent component;

      AudioPreferencesProvider(GenericComponent component) {
        this.component = component;
      }

      @Override
      public AudioPreferences get() {
        return Preconditions.checkNotNullFromComponent(component.getAudioPreferences());
      }
    }

    /**
     * Used by the audio player UI, dynamic activity and podcast module view models. The inject
     * methods read the helper from the GenericComponent directly instead.
     */
    private static final class AudioPlayerHelperProvider implements Provider<AudioPlayerHelper> {
      private final GenericComponent component;

      AudioPlayerHelperProvider(GenericComponent component) {
        this.component = component;
      }

      @Override
      public AudioPlayerHelper get() {
        return Preconditions.checkNotNullFromComponent(component.getAudioPlayerHelper());
      }
    }

    /**
     * Used by the audio player UI and podcast module view models.
     */
    private static final class NavigatorProvider implements Provider<Navigator> {
      private final GenericComponent component;

      NavigatorProvider(GenericComponent component) {
        this.component = component;
      }

      @Override
      public Navigator get() {
        return Preconditions.checkNotNullFromComponent(component.getNavigator());
      }
    }

    /**
     * Used by the narrated article, dynamic activity and podcast module view models.
     */
    private static final class AudioPlayerManagerProvider implements Provider<AudioPlayerManager> {
      private final GenericComponent component;

      AudioPlayerManagerProvider(GenericComponent component) {
        this.component = component;
      }

      @Override
      public AudioPlayerManager get() {
        return Preconditions.checkNotNullFromComponent(component.getAudioPlayerManager());
      }
    }

    /**
     * Used only by the login view model. The category fragments read the manager from the
     * GenericComponent directly.
     */
    private static final class AuthenticateManagerProvider implements Provider<AuthenticateManager> {
      private final GenericComponent component;

      AuthenticateManagerProvider(GenericComponent component) {
        this.component = component;
      }

      @Override
      public AuthenticateManager get() {
        return Preconditions.checkNotNullFromComponent(component.getAuthenticateManager());
      }
    }

    /**
     * Only the login view model uses it.
     */
    private static final class UserPreferencesProvider implements Provider<UserPreferences> {
      private final GenericComponent component;

      UserPreferencesProvider(GenericComponent component) {
        this.component = component;
      }

      @Override
      public UserPreferences get() {
        return Preconditions.checkNotNullFromComponent(component.getUserPreferences());
      }
    }

    /**
     * Only the Room database factory uses it, and only when DoubleCheck first builds the database.
     */
    private static final class ApplicationProvider implements Provider<Application> {
      private final GenericComponent component;

      ApplicationProvider(GenericComponent component) {
        this.component = component;
      }

      @Override
      public Application get() {
        return Preconditions.checkNotNullFromComponent(component.getApplication());
      }
    }
  }
}
