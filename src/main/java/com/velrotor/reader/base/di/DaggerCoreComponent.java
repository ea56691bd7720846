/*
 * Builds the app's core object graph by hand, in the shape of Dagger's generated code. A caller
 * sets the Application on the builder and calls build, and the component constructor then wires
 * one provider per binding without creating any object. An object is made on the first call of its
 * getter, or when a binding that needs it is made, and later calls return that same instance.
 * Bindings that need a Context read it through applicationProvider, and AudioPlayerManager pulls
 * in the helper, the repository and the download tracker, which opens the shared audio cache.
 */
package com.velrotor.reader.base.di;

import android.app.Application;

import com.google.android.exoplayer2.database.StandaloneDatabaseProvider;
import com.google.android.exoplayer2.upstream.cache.Cache;
import com.google.android.exoplayer2.upstream.cache.NoOpCacheEvictor;
import com.google.android.exoplayer2.upstream.cache.SimpleCache;
import com.velrotor.reader.base.AppResources;
import com.velrotor.reader.base.audio.AudioPlayerHelper;
import com.velrotor.reader.base.audio.AudioRepository;
import com.velrotor.reader.base.audio.AudioRepository_Factory;
import com.velrotor.reader.base.audio.download.AudioDownloadQueueService;
import com.velrotor.reader.base.audio.download.AudioDownloadService;
import com.velrotor.reader.base.audio.download.AudioDownloadTracker;
import com.velrotor.reader.base.audio.player.AudioPlayerUIBottomSheet;
import com.velrotor.reader.base.audio.utils.AudioPlayerManager;
import com.velrotor.reader.base.audio.utils.AudioStreamingService;
import com.velrotor.reader.base.authenticate.AuthenticateManager;
import com.velrotor.reader.base.database.DatabaseHelper;
import com.velrotor.reader.base.database.dao.PodcastDaoHelper;
import com.velrotor.reader.base.navigator.Navigator;
import com.velrotor.reader.base.network.DownloadJobService;
import com.velrotor.reader.base.network.DownloadService;
import com.velrotor.reader.base.network.api.CacheApi;
import com.velrotor.reader.base.network.api.ContentApi;
import com.velrotor.reader.base.network.repository.TeaserRepository_Factory;
import com.velrotor.reader.base.preferences.AppPrefs;
import com.velrotor.reader.base.preferences.AudioPreferences;
import com.velrotor.reader.base.preferences.UserPreferences;
import com.velrotor.reader.base.utils.VolatileResources;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import java.io.File;

import javax.inject.Provider;

/**
 * The CoreComponent graph, written in the form Dagger generates. Every binding is held by a
 * DoubleCheck, so each exists once for the life of the component and is made on first use.
 */
public final class DaggerCoreComponent {
  /**
   * Private, so the component is reached only through builder.
   */
  private DaggerCoreComponent() {
  }

  /**
   * Each call returns a fresh builder, and components built from different builders share no
   * instances.
   */
  public static CoreComponent.Builder builder() {
    return new Builder();
  }

  private static final class Builder implements CoreComponent.Builder {
    private Application application;

    @Override
    public Builder setApplication(Application application) {
      // A null Application fails here with a NullPointerException rather than later inside a
      // provider.
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public CoreComponent build() {
      // Throws IllegalStateException when setApplication was never called, so build never yields a
      // component without its one required input.
      Preconditions.checkBuilderRequirement(application, Application.class);
      return new CoreComponentImpl(application);
    }
  }

  private static final class CoreComponentImpl implements CoreComponent {
    /**
     * Returns the very Application passed to the builder, for every binding that needs a Context.
     */
    private final Provider<Application> applicationProvider;

    private final Provider<UserPreferences> userPreferencesProvider;

    private final Provider<AppResources> appResourcesProvider;

    private final Provider<VolatileResources> volatileResourcesProvider;

    private final Provider<ContentApi> contentApiProvider;

    private final Provider<CacheApi> cacheApiProvider;

    private final Provider<AppPrefs> appPrefsProvider;

    private final Provider<AudioPreferences> audioPreferencesProvider;

    private final Provider<DatabaseHelper> databaseHelperProvider;

    private final Provider<PodcastDaoHelper> podcastDaoHelperProvider;

    private final Provider<Navigator> navigatorProvider;

    private final Provider<AudioPlayerHelper> audioPlayerHelperProvider;

    private final Provider<Cache> cacheProvider;

    private final Provider<AudioRepository> audioRepositoryProvider;

    private final Provider<AudioDownloadTracker> audioDownloadTrackerProvider;

    private final Provider<AudioPlayerManager> audioPlayerManagerProvider;

    private final Provider<AuthenticateManager> authenticateManagerProvider;

    /**
     * Only providers are made here, and nothing is built until a getter runs. Fields passed
     * directly as arguments, as in the AudioRepository binding, are read at this moment, so each
     * must be assigned above that line or the factory would receive null. Fields used inside
     * lambdas are read at first get, so their order here does not matter.
     */
    private CoreComponentImpl(Application application) {
      this.applicationProvider = InstanceFactory.create(application);
      this.userPreferencesProvider = single(() -> new UserPreferences(applicationProvider.get()));
      this.appResourcesProvider = single(() -> new AppResources(applicationProvider.get()));
      this.volatileResourcesProvider = single(() -> new VolatileResources(applicationProvider.get()));
      // Method references to no-argument constructors; these bindings need no Application.
      this.contentApiProvider = single(ContentApi::new);
      this.cacheApiProvider = single(CacheApi::new);
      this.appPrefsProvider = single(() -> new AppPrefs(applicationProvider.get()));
      this.audioPreferencesProvider = single(() -> new AudioPreferences(applicationProvider.get()));
      this.databaseHelperProvider = single(() -> new DatabaseHelper(applicationProvider.get()));
      // PodcastDaoHelper keeps its data in memory, so its single instance holds every podcast and
      // audio item for the life of the component.
      this.podcastDaoHelperProvider = single(PodcastDaoHelper::new);
      this.navigatorProvider = single(() -> new Navigator(applicationProvider.get()));
      this.audioPlayerHelperProvider = single(AudioPlayerHelper::new);
      // ExoPlayer's download cache lives in the app's cache folder; SimpleCache locks that folder,
      // so only this one instance may open it.
      this.cacheProvider = single(() -> new SimpleCache(
          new File(applicationProvider.get().getCacheDir(), "audio"), new NoOpCacheEvictor(),
          new StandaloneDatabaseProvider(applicationProvider.get())));
      // TeaserRepository_Factory is passed unwrapped and builds a new TeaserRepository on each
      // get. The outer DoubleCheck calls that get only once, so the single AudioRepository holds
      // one TeaserRepository, which no other binding shares.
      this.audioRepositoryProvider = DoubleCheck.provider(AudioRepository_Factory.create(databaseHelperProvider,
          podcastDaoHelperProvider, appResourcesProvider,
          TeaserRepository_Factory.create(contentApiProvider, appResourcesProvider, databaseHelperProvider),
          cacheApiProvider, audioPreferencesProvider));
      // The tracker takes the single SimpleCache, so creating the tracker is what first opens the
      // audio cache folder.
      this.audioDownloadTrackerProvider = single(() -> new AudioDownloadTracker(cacheProvider.get()));
      // Making the manager also makes, if not yet made, the helper, the repository with its
      // database and API dependencies, and the tracker with the cache.
      this.audioPlayerManagerProvider = single(() -> new AudioPlayerManager(
          audioPlayerHelperProvider.get(), audioRepositoryProvider.get(), audioDownloadTrackerProvider.get()));
      // AuthenticateManager reads the login token from the shared UserPreferences instance.
      this.authenticateManagerProvider = single(() -> new AuthenticateManager(userPreferencesProvider.get()));
    }

    /**
     * DoubleCheck runs the delegate under a lock on the first get and stores the result, and later
     * gets return it, so concurrent first calls still build one instance.
     */
    private static <T> Provider<T> single(Provider<T> delegate) {
      return DoubleCheck.provider(delegate);
    }

    /**
     * Each getter only forwards to its provider; the first call builds that object along with any
     * dependencies not yet made.
     */
    @Override
    public Application getApplication() {
      return applicationProvider.get();
    }

    @Override
    public UserPreferences getUserPreferences() {
      return userPreferencesProvider.get();
    }

    @Override
    public AppResources getAppResources() {
      return appResourcesProvider.get();
    }

    @Override
    public VolatileResources getVolatileResources() {
      return volatileResourcesProvider.get();
    }

    @Override
    public ContentApi getContentApi() {
      return contentApiProvider.get();
    }

    @Override
    public CacheApi getCacheApi() {
      return cacheApiProvider.get();
    }

    @Override
    public AppPrefs getAppPrefs() {
      return appPrefsProvider.get();
    }

    @Override
    public AudioPreferences getAudioPreferences() {
      return audioPreferencesProvider.get();
    }

    @Override
    public DatabaseHelper getDatabaseHelper() {
      return databaseHelperProvider.get();
    }

    @Override
    public PodcastDaoHelper getPodcastDaoHelper() {
      return podcastDaoHelperProvider.get();
    }

    @Override
    public Navigator getNavigator() {
      return navigatorProvider.get();
    }

    @Override
    public AudioPlayerHelper getAudioPlayerHelper() {
      return audioPlayerHelperProvider.get();
    }

    /**
     * The first call opens a SimpleCache on the audio folder inside cacheDir; NoOpCacheEvictor
     * removes nothing, so cached audio stays whatever its size.
     */
    @Override
    public Cache getCache() {
      return cacheProvider.get();
    }

    @Override
    public AudioPlayerManager getAudioPlayerManager() {
      return audioPlayerManagerProvider.get();
    }

    @Override
    public AudioDownloadTracker getAudioDownloadTracker() {
      return audioDownloadTrackerProvider.get();
    }

    @Override
    public AudioRepository getAudioRepository() {
      return audioRepositoryProvider.get();
    }

    @Override
    public AuthenticateManager getAuthenticateManager() {
      return authenticateManagerProvider.get();
    }

    // These classes declare no injected members yet, so injecting them sets nothing.
    @Override
    public void injectAudioPlayerUIBottomSheet(AudioPlayerUIBottomSheet fragment) {
    }

    @Override
    public void injectDownloadService(DownloadService downloadService) {
    }

    @Override
    public void injectAudioDownloadService(AudioDownloadService downloadService) {
    }

    @Override
    public void injectAudioStreamingService(AudioStreamingService service) {
    }

    @Override
    public void injectAudioDownloadQueueService(AudioDownloadQueueService service) {
    }

    @Override
    public void injectDownloadJobService(DownloadJobService service) {
    }
  }
}
