/*
 * Builds the dependency graph for the app's screens on top of a CoreComponent. A Builder takes the
 * core component, and the resulting component wires its providers once in its constructor and then
 * serves objects on request. Shared services such as preferences, resources, audio, navigation,
 * authentication, database and network APIs are fetched from the core component on every request
 * and checked for null. View models are built by factories that pull those same services through
 * small adapter providers, and those factories are gathered into a class-keyed map behind one
 * lazily created ViewModelFactory that every screen injection receives. The foreground/background
 * listener and that ViewModelFactory are the only objects this component caches itself;
 * repositories are built anew each time.
 */
package com.velrotor.reader.core.di.app;

import android.app.Application;

import androidx.lifecycle.ViewModel;

import com.velrotor.reader.ArchiveSearchActivity;
import com.velrotor.reader.DebugSettingsActivity;
import com.velrotor.reader.DynamicActivity;
import com.velrotor.reader.DynamicActivityViewModel;
import com.velrotor.reader.DynamicActivityViewModel_Factory;
import com.velrotor.reader.DynamicArticleActivity;
import com.velrotor.reader.ForegroundBackgroundListener;
import com.velrotor.reader.ForegroundBackgroundListener_Factory;
import com.velrotor.reader.ImageGalleryActivity;
import com.velrotor.reader.SplashScreenActivity;
import com.velrotor.reader.SplashScreenActivity_MembersInjector;
import com.velrotor.reader.SpreadActivity;
import com.velrotor.reader.VersionActivity;
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment;
import com.velrotor.reader.audio.ui.KioskNarratedArticleFragment_MembersInjector;
import com.velrotor.reader.audio.ui.KioskNarratedArticleViewModel;
import com.velrotor.reader.audio.ui.KioskNarratedArticleViewModel_Factory;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.BaseFragment_MembersInjector;
import com.velrotor.reader.base.BaseKtActivity_MembersInjector;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel;
import com.velrotor.reader.base.audio.FloatingAudioPlayerViewModel_Factory;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel;
import com.velrotor.reader.base.audio.player.AudioPlayerUIViewModel_Factory;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.di.CoreComponent;
import com.velrotor.reader.base.di.factory.ViewModelFactory;
import com.velrotor.reader.base.di.factory.ViewModelFactory_Factory;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.repository.KioskRepository;
import com.velrotor.reader.base.network.repository.TeaserRepository;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.fragments.DebugSettingsFragment;
import com.velrotor.reader.fragments.DebugSettingsFragment_MembersInjector;
import com.velrotor.reader.login.StandardLoginFragment;
import com.velrotor.reader.login.StandardLoginFragmentViewModel;
import com.velrotor.reader.login.StandardLoginFragmentViewModel_Factory;
import com.velrotor.reader.login.StandardLoginFragment_MembersInjector;
import com.velrotor.reader.mvvm.core.viewmodel.BaseViewModel;
import com.velrotor.reader.ui.ArticlesActivity;
import com.velrotor.reader.ui.BookmarksActivity;
import com.velrotor.reader.ui.BuyFragment;
import com.velrotor.reader.ui.BuyFragment_MembersInjector;
import com.velrotor.reader.ui.GridActivity;
import com.velrotor.reader.ui.KioskActivity;
import com.velrotor.reader.ui.KioskActivity_MembersInjector;
import com.velrotor.reader.ui.LibraryActivity;
import com.velrotor.reader.ui.LoginBuyActivity;
import com.velrotor.reader.ui.LoginBuyActivity_MembersInjector;
import com.velrotor.reader.ui.PagesOverviewActivity;
import com.velrotor.reader.ui.RssActivity;
import com.velrotor.reader.ui.RssDetailActivity;
import com.velrotor.reader.ui.SectionsOverviewActivity;
import com.velrotor.reader.ui.SettingsActivity;
import com.velrotor.reader.ui.SubscriptionFragment;
import com.velrotor.reader.ui.SubscriptionFragment_MembersInjector;
import com.velrotor.reader.ui.VoucherFragment;
import com.velrotor.reader.ui.VoucherFragment_MembersInjector;
import com.velrotor.reader.ui.WebActivity;
import com.velrotor.reader.ui.YoutubeOverviewActivity;
import com.velrotor.reader.ui.fragment.LibraryFragment;
import com.velrotor.reader.ui.fragment.LibraryFragment_MembersInjector;
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment;
import com.velrotor.reader.ui.kioskcontent.KioskContentFragment_MembersInjector;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment;
import com.velrotor.reader.ui.kioskcontent.KioskGridFragment_MembersInjector;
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
 * Silences the warnings from the raw Provider casts used when the view-model map is built in
 * initialize. Those casts are what let providers typed to concrete view models into a map typed to
 * BaseViewModel providers.
 */
@SuppressWarnings("unchecked")
public final class DaggerGenericComponent {
    /**
     * Never instantiated. Callers start from builder(), and the working component is the private
     * nested GenericComponentImpl that Builder.build() returns.
     */
    private DaggerGenericComponent() {
    }

    /**
     * Returns a new Builder on each call, so two callers never share a half-configured builder.
     */
    public static Builder builder() {
        return new Builder();
    }

    /**
     * Collects the single input the component needs. build() fails until setCoreComponent has been
     * called with a non-null value.
     */
    public static final class Builder {
        /**
         * Stays null until setCoreComponent runs. build() checks it so that GenericComponentImpl
         * never receives null.
         */
        private CoreComponent coreComponent;

        private Builder() {
        }

        /**
         * Preconditions.checkNotNull throws a NullPointerException on null, so a bad value fails
         * at this setter rather than later at build(). A second call replaces the first value.
         * Returning this allows chaining, e.g. builder().setCoreComponent(core).build().
         */
        public Builder setCoreComponent(CoreComponent coreComponent) {
            this.coreComponent = Preconditions.checkNotNull(coreComponent);
            return this;
        }

        /**
         * Throws IllegalStateException if setCoreComponent was never called. Each call creates a
         * separate GenericComponentImpl with its own providers. Calling build() twice therefore
         * yields two foreground/background listeners and two ViewModelFactory instances rather
         * than shared ones.
         */
        public GenericComponent build() {
            Preconditions.checkBuilderRequirement(coreComponent, CoreComponent.class);
            return new GenericComponentImpl(coreComponent);
        }
    }

    /**
     * Implements GenericComponent by delegating to the stored CoreComponent for shared services
     * and by wiring provider objects for view models. All provider fields are filled once by
     * initialize during construction and are not reassigned afterwards.
     */
    private static final class GenericComponentImpl implements GenericComponent {
        private final GenericComponentImpl genericComponentImpl = this;

        /**
         * Wrapped in DoubleCheck. The first get() creates the listener, and every later get() on
         * this component returns that same object. Its locking ensures concurrent first calls
         * still yield one instance.
         */
        private Provider<ForegroundBackgroundListener> foregroundBackgroundListenerProvider;

        /**
         * This field and the other fields backed by the nested adapter classes hold no objects of
         * their own. Each get() asks coreComponent again, so identity across calls is whatever the
         * core component gives.
         */
        private Provider<AudioRepository> audioRepositoryProvider;

        private Provider<AudioPlayerHelper> audioPlayerHelperProvider;

        private Provider<Navigator> navigatorProvider;

        /**
         * View-model providers from the *_Factory classes are unscoped. Each get() builds a new
         * view model, resolving its dependency providers at that moment.
         */
        private Provider<AudioPlayerUIViewModel> audioPlayerUIViewModelProvider;

        private Provider<AudioPlayerManager> audioPlayerManagerProvider;

        private Provider<KioskNarratedArticleViewModel> kioskNarratedArticleViewModelProvider;

        private Provider<DynamicActivityViewModel> dynamicActivityViewModelProvider;

        private Provider<AuthenticateManager> authManagerProvider;

        private Provider<AppResources> appResourcesProvider;

        private Provider<UserPreferences> userPrefsProvider;

        private Provider<StandardLoginFragmentViewModel> standardLoginFragmentViewModelProvider;

        private Provider<PodcastDaoHelper> podcastDaoHelperProvider;

        private Provider<PodcastModuleViewModel> podcastModuleViewModelProvider;

        private Provider<ConsentSharedViewModel> consentSharedViewModelProvider;

        private Provider<Consent3SharedViewModel> consent3SharedViewModelProvider;

        /**
         * Maps each view model class to the provider that builds it. The ViewModelFactory provider
         * below is its only consumer.
         */
        private Provider<Map<Class<? extends ViewModel>, Provider<BaseViewModel<?>>>> viewModelClassMapProvider;

        /**
         * Wrapped in SingleCheck, so one ViewModelFactory is created on the first get() and then
         * reused by every inject method. Unlike DoubleCheck it does not lock, so concurrent first
         * calls are not serialized.
         */
        private Provider<ViewModelFactory> viewModelFactoryProvider;

        /**
         * Used by the direct getters, newTeaserRepository and the inject methods. All of them call
         * it on every request instead of caching the results.
         */
        private final CoreComponent coreComponent;

        /**
         * Stores the core component before initialize runs. initialize itself works from the
         * parameter, but everything called after construction reads the field.
         */
        private GenericComponentImpl(CoreComponent coreComponentParam) {
            this.coreComponent = coreComponentParam;
            initialize(coreComponentParam);
        }

        /**
         * Order matters here. Each *_Factory.create call captures the provider objects passed to
         * it. A provider field read before its assignment line would be captured as null and would
         * fail only when that view model is first requested.
         */
        private void initialize(CoreComponent coreComponentParam) {
            // ForegroundBackgroundListener_Factory.create() takes no arguments, so the listener
            // needs nothing from the core component.
            this.foregroundBackgroundListenerProvider = DoubleCheck.provider(ForegroundBackgroundListener_Factory.create());
            // Each adapter is created once, and the same instance is shared by all the view-model
            // factories below. For example, audioRepositoryProvider feeds three of them.
            this.audioRepositoryProvider = new AudioRepositoryProvider(coreComponentParam);
            this.audioPlayerHelperProvider = new AudioPlayerHelperProvider(coreComponentParam);
            this.navigatorProvider = new NavigatorProvider(coreComponentParam);
            // The factory stores these three providers and calls their get() each time it builds
            // an AudioPlayerUIViewModel. The view model therefore receives whatever the core
            // component returns at that time.
            this.audioPlayerUIViewModelProvider = AudioPlayerUIViewModel_Factory.create(this.audioRepositoryProvider, this.audioPlayerHelperProvider, this.navigatorProvider);
            this.audioPlayerManagerProvider = new AudioPlayerManagerProvider(coreComponentParam);
            // This view model and DynamicActivityViewModel both draw on the AudioPlayerManager
            // adapter assigned just above, so that adapter must exist before either create call.
            this.kioskNarratedArticleViewModelProvider = KioskNarratedArticleViewModel_Factory.create(this.audioRepositoryProvider, this.audioPlayerManagerProvider);
            this.dynamicActivityViewModelProvider = DynamicActivityViewModel_Factory.create(this.audioPlayerManagerProvider, this.audioPlayerHelperProvider);
            this.authManagerProvider = new AuthManagerProvider(coreComponentParam);
            this.appResourcesProvider = new AppResourcesProvider(coreComponentParam);
            this.userPrefsProvider = new UserPrefsProvider(coreComponentParam);
            // The login view model's three dependencies are all adapters assigned on the lines
            // just before it: authentication manager, app resources and user preferences.
            this.standardLoginFragmentViewModelProvider = StandardLoginFragmentViewModel_Factory.create(this.authManagerProvider, this.appResourcesProvider, this.userPrefsProvider);
            this.podcastDaoHelperProvider = new PodcastDaoHelperProvider(coreComponentParam);
            // PodcastModuleViewModel takes six providers, the widest set here. It reuses adapters
            // created for the other view models, so this line has to come after all of them.
            this.podcastModuleViewModelProvider = PodcastModuleViewModel_Factory.create(this.appResourcesProvider, this.podcastDaoHelperProvider, this.audioRepositoryProvider, this.audioPlayerHelperProvider, this.audioPlayerManagerProvider, this.navigatorProvider);
            // Both consent view models depend only on app resources. Each get() from either
            // factory builds a new instance.
            this.consentSharedViewModelProvider = ConsentSharedViewModel_Factory.create(this.appResourcesProvider);
            this.consent3SharedViewModelProvider = Consent3SharedViewModel_Factory.create(this.appResourcesProvider);
            // The view model providers are now complete, so the class-keyed map below can take
            // them. Any new view model provider must be assigned before that map is built.
            // Each view model class is keyed to the provider that creates it
            this.viewModelClassMapProvider = MapProviderFactory.<Class<? extends ViewModel>, BaseViewModel<?>>builder(8).put(AudioPlayerUIViewModel.class, (Provider) this.audioPlayerUIViewModelProvider).put(FloatingAudioPlayerViewModel.class, (Provider) FloatingAudioPlayerViewModel_Factory.create()).put(KioskNarratedArticleViewModel.class, (Provider) this.kioskNarratedArticleViewModelProvider).put(DynamicActivityViewModel.class, (Provider) this.dynamicActivityViewModelProvider).put(StandardLoginFragmentViewModel.class, (Provider) this.standardLoginFragmentViewModelProvider).put(PodcastModuleViewModel.class, (Provider) this.podcastModuleViewModelProvider).put(ConsentSharedViewModel.class, (Provider) this.consentSharedViewModelProvider).put(Consent3SharedViewModel.class, (Provider) this.consent3SharedViewModelProvider).build();
            // Receives the map provider rather than a built map. Because of the SingleCheck
            // wrapper, the factory itself is created only on the first request.
            this.viewModelFactoryProvider = SingleCheck.provider(ViewModelFactory_Factory.create(this.viewModelClassMapProvider));
        }

        /**
         * Returns the DoubleCheck-cached listener, created on the first call. All callers of this
         * component share one ForegroundBackgroundListener.
         */
        @Override
        public ForegroundBackgroundListener getForegroundBackgroundListener() {
            return this.foregroundBackgroundListenerProvider.get();
        }

        /**
         * Builds a new TeaserRepository on every call, with no caching. KioskContentFragment,
         * KioskActivity and each KioskRepository therefore get their own.
         */
        private TeaserRepository newTeaserRepository() {
            // Each core value is null-checked, so a null content API, app resources or database
            // helper throws NullPointerException here instead of entering the repository. The
            // constructor order is content API, app resources, database helper, which differs from
            // KioskRepository's order.
            return new TeaserRepository(Preconditions.checkNotNullFromComponent(this.coreComponent.getContentApi()), Preconditions.checkNotNullFromComponent(this.coreComponent.getAppResources()), Preconditions.checkNotNullFromComponent(this.coreComponent.getDatabaseHelper()));
        }

        /**
         * Returns a new KioskRepository per call, each holding its own fresh TeaserRepository from
         * newTeaserRepository. Two calls therefore never share either object.
         */
        @Override
        public KioskRepository getKioskRepository() {
            // Arguments go in the order content API, database helper, teaser repository, app
            // resources. The core getters are called again here, separately from those inside
            // newTeaserRepository.
            return new KioskRepository(Preconditions.checkNotNullFromComponent(this.coreComponent.getContentApi()), Preconditions.checkNotNullFromComponent(this.coreComponent.getDatabaseHelper()), newTeaserRepository(), Preconditions.checkNotNullFromComponent(this.coreComponent.getAppResources()));
        }

        /**
         * Each public inject method forwards to a private helper that sets the fields and returns
         * the same instance. The returned value is dropped because the interface method is void.
         */
        @Override
        public void injectKioskContentFragment(KioskContentFragment paramKioskContentFragment) {
            injectKioskContentFragment2(paramKioskContentFragment);
        }

        /**
         * The grid fragment receives a new KioskRepository on each injection, not one shared with
         * BuyFragment.
         */
        @Override
        public void injectKioskGridFragment(KioskGridFragment paramKioskGridFragment) {
            injectKioskGridFragment2(paramKioskGridFragment);
        }

        @Override
        public void injectBuyFragment(BuyFragment paramBuyFragment) {
            injectBuyFragment2(paramBuyFragment);
        }

        /**
         * Besides the shared fragment fields, the login fragment gets user preferences. Its view
         * model gets its own copy through the factory map.
         */
        @Override
        public void injectStandardLoginFragment(StandardLoginFragment paramStandardLoginFragment) {
            injectStandardLoginFragment2(paramStandardLoginFragment);
        }

        @Override
        public void injectVoucherFragment(VoucherFragment paramVoucherFragment) {
            injectVoucherFragment2(paramVoucherFragment);
        }

        @Override
        public void injectSubscriptionFragment(SubscriptionFragment paramSubscriptionFragment) {
            injectSubscriptionFragment2(paramSubscriptionFragment);
        }

        /**
         * DebugSettingsFragment is the one fragment whose helper skips the shared base-fragment
         * fields.
         */
        @Override
        public void injectDebugSettingsFragment(DebugSettingsFragment paramDebugSettingsFragment) {
            injectDebugSettingsFragment2(paramDebugSettingsFragment);
        }

        @Override
        public void injectLibraryFragment(LibraryFragment paramLibraryFragment) {
            injectLibraryFragment2(paramLibraryFragment);
        }

        @Override
        public void injectKioskNarratedArticleFragment(KioskNarratedArticleFragment paramKioskNarratedArticleFragment) {
            injectKioskNarratedArticleFragment2(paramKioskNarratedArticleFragment);
        }

        /**
         * KioskActivity sits among the fragment methods here but is injected as an activity: it
         * gets the base-activity fields plus its own.
         */
        @Override
        public void injectKioskActivity(KioskActivity paramKioskActivity) {
            injectKioskActivity2(paramKioskActivity);
        }

        /**
         * These getters re-expose core services one to one. Each call asks coreComponent again and
         * throws NullPointerException if it returns null, so this component never caches or
         * substitutes them.
         */
        @Override
        public CacheApi getCacheApi() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getCacheApi());
        }

        /**
         * Uses the same core lookup as the PodcastDaoHelperProvider adapter. Direct callers and
         * PodcastModuleViewModel see whatever the core hands out at the moment of each call.
         */
        @Override
        public PodcastDaoHelper getPodcastDaoHelper() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getPodcastDaoHelper());
        }

        @Override
        public DatabaseHelper getDatabaseHelper() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getDatabaseHelper());
        }

        @Override
        public AppPrefs getAppPrefs() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getAppPrefs());
        }

        @Override
        public AudioPreferences getAudioPreferences() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getAudioPreferences());
        }

        /**
         * The Application comes straight from the core component. This component neither receives
         * it from the builder nor stores it.
         */
        @Override
        public Application getApplication() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getApplication());
        }

        /**
         * Uses the same lookup as NavigatorProvider.get(), exposed directly for callers outside
         * the view models.
         */
        @Override
        public Navigator getNavigator() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getNavigator());
        }

        @Override
        public UserPreferences getUserPreferences() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getUserPreferences());
        }

        @Override
        public AudioPlayerHelper getAudioPlayerHelper() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getAudioPlayerHelper());
        }

        @Override
        public AppResources getAppResources() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getAppResources());
        }

        @Override
        public ContentApi getContentApi() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getContentApi());
        }

        @Override
        public AudioPlayerManager getAudioPlayerManager() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getAudioPlayerManager());
        }

        /**
         * The activity injections below follow the same forwarding pattern. Every activity helper
         * sets the five base-activity fields first.
         */
        @Override
        public void injectDynamicActivity(DynamicActivity paramDynamicActivity) {
            injectDynamicActivity2(paramDynamicActivity);
        }

        @Override
        public void injectImageGalleryActivity(ImageGalleryActivity paramImageGalleryActivity) {
            injectImageGalleryActivity2(paramImageGalleryActivity);
        }

        @Override
        public void injectDebugSettingsActivity(DebugSettingsActivity paramDebugSettingsActivity) {
            injectDebugSettingsActivity2(paramDebugSettingsActivity);
        }

        @Override
        public void injectSpreadActivity(SpreadActivity paramSpreadActivity) {
            injectSpreadActivity2(paramSpreadActivity);
        }

        @Override
        public void injectWebActivity(WebActivity paramWebActivity) {
            injectWebActivity2(paramWebActivity);
        }

        @Override
        public void injectRssDetailActivity(RssDetailActivity paramRssDetailActivity) {
            injectRssDetailActivity2(paramRssDetailActivity);
        }

        @Override
        public void injectBookmarksActivity(BookmarksActivity paramBookmarksActivity) {
            injectBookmarksActivity2(paramBookmarksActivity);
        }

        @Override
        public void injectVersionActivity(VersionActivity paramVersionActivity) {
            injectVersionActivity2(paramVersionActivity);
        }

        @Override
        public void injectArchiveSearchActivity(ArchiveSearchActivity paramArchiveSearchActivity) {
            injectArchiveSearchActivity2(paramArchiveSearchActivity);
        }

        /**
         * LoginBuyActivity is the activity whose helper also sets the authentication manager after
         * the base fields.
         */
        @Override
        public void injectLoginBuyActivity(LoginBuyActivity paramLoginBuyActivity) {
            injectLoginBuyActivity2(paramLoginBuyActivity);
        }

        /**
         * The splash screen helper sets subclass fields that repeat some base-activity fields.
         */
        @Override
        public void injectSplashScreenActivity(SplashScreenActivity paramSplashScreenActivity) {
            injectSplashScreenActivity2(paramSplashScreenActivity);
        }

        @Override
        public void injectSectionsOverviewActivity(SectionsOverviewActivity paramSectionsOverviewActivity) {
            injectSectionsOverviewActivity2(paramSectionsOverviewActivity);
        }

        @Override
        public void injectLibraryActivity(LibraryActivity paramLibraryActivity) {
            injectLibraryActivity2(paramLibraryActivity);
        }

        @Override
        public void injectRssActivity(RssActivity paramRssActivity) {
            injectRssActivity2(paramRssActivity);
        }

        @Override
        public void injectArticlesActivity(ArticlesActivity paramArticlesActivity) {
            injectArticlesActivity2(paramArticlesActivity);
        }

        @Override
        public void injectPagesOverviewActivity(PagesOverviewActivity paramPagesOverviewActivity) {
            injectPagesOverviewActivity2(paramPagesOverviewActivity);
        }

        @Override
        public void injectGridActivity(GridActivity paramGridActivity) {
            injectGridActivity2(paramGridActivity);
        }

        @Override
        public void injectYoutubeOverviewActivity(YoutubeOverviewActivity paramYoutubeOverviewActivity) {
            injectYoutubeOverviewActivity2(paramYoutubeOverviewActivity);
        }

        @Override
        public void injectSettingsActivity(SettingsActivity paramSettingsActivity) {
            injectSettingsActivity2(paramSettingsActivity);
        }

        @Override
        public void injectDynamicArticleActivity(DynamicArticleActivity paramDynamicArticleActivity) {
            injectDynamicArticleActivity2(paramDynamicArticleActivity);
        }

        /**
         * Exposes the same authentication manager lookup used by the AuthManagerProvider adapter
         * and by the voucher, subscription, library and debug injections.
         */
        @Override
        public AuthenticateManager getAuthenticateManager() {
            return Preconditions.checkNotNullFromComponent(this.coreComponent.getAuthenticateManager());
        }

        /**
         * Base-fragment fields are set first (the shared ViewModelFactory and app resources), then
         * the fragment's own audio player helper. Every fragment helper except the debug one
         * starts with these two lines.
         */
        private KioskNarratedArticleFragment injectKioskNarratedArticleFragment2(KioskNarratedArticleFragment instance) {
            // viewModelFactoryProvider.get() returns the SingleCheck-cached factory, so all
            // fragments and activities injected by this component use one ViewModelFactory.
            BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            KioskNarratedArticleFragment_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            return instance;
        }

        /**
         * Gets a fresh TeaserRepository on each injection, so two injected content fragments never
         * share one.
         */
        private KioskContentFragment injectKioskContentFragment2(KioskContentFragment instance) {
            BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            KioskContentFragment_MembersInjector.injectTeaserRepository(instance, newTeaserRepository());
            return instance;
        }

        /**
         * Calls the public getKioskRepository, so this injection builds a KioskRepository plus its
         * own TeaserRepository.
         */
        private KioskGridFragment injectKioskGridFragment2(KioskGridFragment instance) {
            BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            KioskGridFragment_MembersInjector.injectKioskRepository(instance, getKioskRepository());
            return instance;
        }

        /**
         * Takes the same kiosk repository path as the grid fragment. A buy fragment and a grid
         * fragment injected separately hold different repository objects.
         */
        private BuyFragment injectBuyFragment2(BuyFragment instance) {
            BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BuyFragment_MembersInjector.injectKioskRepository(instance, getKioskRepository());
            return instance;
        }

        /**
         * Only one extra field beyond the base pair: user preferences, fetched from the core and
         * null-checked like the rest.
         */
        private StandardLoginFragment injectStandardLoginFragment2(StandardLoginFragment instance) {
            BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            StandardLoginFragment_MembersInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(coreComponent.getUserPreferences()));
            return instance;
        }

        /**
         * The voucher and subscription fragments receive the same pair, authentication manager
         * then user preferences, each fetched from the core anew.
         */
        private VoucherFragment injectVoucherFragment2(VoucherFragment instance) {
            BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            VoucherFragment_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAuthenticateManager()));
            VoucherFragment_MembersInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(coreComponent.getUserPreferences()));
            return instance;
        }

        private SubscriptionFragment injectSubscriptionFragment2(SubscriptionFragment instance) {
            BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            SubscriptionFragment_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAuthenticateManager()));
            SubscriptionFragment_MembersInjector.injectUserPreferences(instance, Preconditions.checkNotNullFromComponent(coreComponent.getUserPreferences()));
            return instance;
        }

        /**
         * Receives no ViewModelFactory and no base app resources. It takes volatile resources
         * instead, which this component offers only through this injection, plus app preferences
         * and the authentication manager.
         */
        private DebugSettingsFragment injectDebugSettingsFragment2(DebugSettingsFragment instance) {
            DebugSettingsFragment_MembersInjector.injectVolatileResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getVolatileResources()));
            DebugSettingsFragment_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            DebugSettingsFragment_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAuthenticateManager()));
            return instance;
        }

        /**
         * After the base pair, the library fragment gets only the authentication manager.
         */
        private LibraryFragment injectLibraryFragment2(LibraryFragment instance) {
            BaseFragment_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseFragment_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            LibraryFragment_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAuthenticateManager()));
            return instance;
        }

        /**
         * Sets the five base-activity fields, then three splash-specific fields that repeat the
         * audio repository, app preferences and app resources. Each is a separate core call, so
         * whether a base field and its subclass field point at one object depends on how the core
         * component provides them.
         */
        private SplashScreenActivity injectSplashScreenActivity2(SplashScreenActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            SplashScreenActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            SplashScreenActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            SplashScreenActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            return instance;
        }

        /**
         * This is the plain activity case: only the five base-activity fields, in the order
         * view-model factory, app resources, app preferences, audio player helper, audio
         * repository.
         */
        private LibraryActivity injectLibraryActivity2(LibraryActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        /**
         * Same five base fields and nothing activity-specific. A missing core value throws
         * NullPointerException before later fields are set.
         */
        private RssActivity injectRssActivity2(RssActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        private SectionsOverviewActivity injectSectionsOverviewActivity2(SectionsOverviewActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        /**
         * Like the other plain activities, the articles screen gets no fields beyond the base set.
         */
        private ArticlesActivity injectArticlesActivity2(ArticlesActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        private PagesOverviewActivity injectPagesOverviewActivity2(PagesOverviewActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        private GridActivity injectGridActivity2(GridActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        /**
         * After the base fields, gets a new TeaserRepository and a second audio repository
         * reference in its own field. The teaser repository is not shared with
         * KioskContentFragment.
         */
        private KioskActivity injectKioskActivity2(KioskActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            KioskActivity_MembersInjector.injectTeaserRepository(instance, newTeaserRepository());
            KioskActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        /**
         * DynamicActivity gets only the base fields here. Its view model reaches the audio manager
         * and helper through the shared ViewModelFactory.
         */
        private DynamicActivity injectDynamicActivity2(DynamicActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        private ImageGalleryActivity injectImageGalleryActivity2(ImageGalleryActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        private ArchiveSearchActivity injectArchiveSearchActivity2(ArchiveSearchActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        /**
         * The debug settings activity gets the full base-activity set, unlike its debug fragment,
         * which skips the base-fragment fields.
         */
        private DebugSettingsActivity injectDebugSettingsActivity2(DebugSettingsActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        private SpreadActivity injectSpreadActivity2(SpreadActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        private WebActivity injectWebActivity2(WebActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        private YoutubeOverviewActivity injectYoutubeOverviewActivity2(YoutubeOverviewActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        private RssDetailActivity injectRssDetailActivity2(RssDetailActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        private BookmarksActivity injectBookmarksActivity2(BookmarksActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        private SettingsActivity injectSettingsActivity2(SettingsActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        /**
         * Base fields first, then the authentication manager for the activity's own field.
         */
        private LoginBuyActivity injectLoginBuyActivity2(LoginBuyActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            LoginBuyActivity_MembersInjector.injectAuthenticateManager(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAuthenticateManager()));
            return instance;
        }

        private VersionActivity injectVersionActivity2(VersionActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        /**
         * The dynamic article activity gets only the base fields.
         */
        private DynamicArticleActivity injectDynamicArticleActivity2(DynamicArticleActivity instance) {
            BaseKtActivity_MembersInjector.injectViewModelFactory(instance, viewModelFactoryProvider.get());
            BaseKtActivity_MembersInjector.injectAppResources(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppResources()));
            BaseKtActivity_MembersInjector.injectAppPrefs(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAppPrefs()));
            BaseKtActivity_MembersInjector.injectAudioPlayerHelper(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioPlayerHelper()));
            BaseKtActivity_MembersInjector.injectAudioRepository(instance, Preconditions.checkNotNullFromComponent(coreComponent.getAudioRepository()));
            return instance;
        }

        /**
         * Adapts the core component's user preferences to Provider so that factories can take it.
         * As a static nested class, it holds only the core reference and not the enclosing
         * component. Only the login view model uses it.
         */
        private static final class UserPrefsProvider implements Provider<UserPreferences> {
            private final CoreComponent coreComponent;

            UserPrefsProvider(CoreComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            /**
             * Resolves on each call and throws NullPointerException if the core returns null. The
             * failure surfaces when a view model is built, not when the component is constructed.
             */
            @Override
            public UserPreferences get() {
                return Preconditions.checkNotNullFromComponent(this.coreComponent.getUserPreferences());
            }
        }

        /**
         * Feeds four view-model factories: login, podcast module and both consent view models.
         */
        private static final class AppResourcesProvider implements Provider<AppResources> {
            private final CoreComponent coreComponent;

            AppResourcesProvider(CoreComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public AppResources get() {
                return Preconditions.checkNotNullFromComponent(this.coreComponent.getAppResources());
            }
        }

        /**
         * Feeds only PodcastModuleViewModel.
         */
        private static final class PodcastDaoHelperProvider implements Provider<PodcastDaoHelper> {
            private final CoreComponent coreComponent;

            PodcastDaoHelperProvider(CoreComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public PodcastDaoHelper get() {
                return Preconditions.checkNotNullFromComponent(this.coreComponent.getPodcastDaoHelper());
            }
        }

        /**
         * Feeds only the login view model. Fragments needing the manager call the core directly
         * instead.
         */
        private static final class AuthManagerProvider implements Provider<AuthenticateManager> {
            private final CoreComponent coreComponent;

            AuthManagerProvider(CoreComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public AuthenticateManager get() {
                return Preconditions.checkNotNullFromComponent(this.coreComponent.getAuthenticateManager());
            }
        }

        /**
         * Feeds KioskNarratedArticleViewModel, DynamicActivityViewModel and
         * PodcastModuleViewModel.
         */
        private static final class AudioPlayerManagerProvider implements Provider<AudioPlayerManager> {
            private final CoreComponent coreComponent;

            AudioPlayerManagerProvider(CoreComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public AudioPlayerManager get() {
                return Preconditions.checkNotNullFromComponent(this.coreComponent.getAudioPlayerManager());
            }
        }

        /**
         * Feeds AudioPlayerUIViewModel and PodcastModuleViewModel.
         */
        private static final class NavigatorProvider implements Provider<Navigator> {
            private final CoreComponent coreComponent;

            NavigatorProvider(CoreComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public Navigator get() {
                return Preconditions.checkNotNullFromComponent(this.coreComponent.getNavigator());
            }
        }

        /**
         * Feeds AudioPlayerUIViewModel, DynamicActivityViewModel and PodcastModuleViewModel.
         */
        private static final class AudioPlayerHelperProvider implements Provider<AudioPlayerHelper> {
            private final CoreComponent coreComponent;

            AudioPlayerHelperProvider(CoreComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public AudioPlayerHelper get() {
                return Preconditions.checkNotNullFromComponent(this.coreComponent.getAudioPlayerHelper());
            }
        }

        /**
         * Feeds AudioPlayerUIViewModel, KioskNarratedArticleViewModel and PodcastModuleViewModel.
         * Screens receive the audio repository by direct core calls, not through this adapter.
         */
        private static final class AudioRepositoryProvider implements Provider<AudioRepository> {
            private final CoreComponent coreComponent;

            AudioRepositoryProvider(CoreComponent coreComponent) {
                this.coreComponent = coreComponent;
            }

            @Override
            public AudioRepository get() {
                return Preconditions.checkNotNullFromComponent(this.coreComponent.getAudioRepository());
            }
        }
    }
}
