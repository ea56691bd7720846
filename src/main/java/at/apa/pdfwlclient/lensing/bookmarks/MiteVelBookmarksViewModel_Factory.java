/*
 * Supplies MiteVelBookmarksViewModel objects through Dagger's Factory interface. create keeps a
 * repository provider, get fetches a repository from it and passes it to newInstance, and
 * newInstance calls the constructor, so every get call yields a new view model.
 */
package at.apa.pdfwlclient.lensing.bookmarks;

import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MiteVelBookmarksViewModel_Factory implements Factory<MiteVelBookmarksViewModel> {
  private final Provider<MiteVelRepository> repositoryProvider;

  public MiteVelBookmarksViewModel_Factory(Provider<MiteVelRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MiteVelBookmarksViewModel get() {
    // The repository is fetched anew on each call; sharing it across view models is up to the
    // provider's scope.
    return newInstance(repositoryProvider.get());
  }

  public static MiteVelBookmarksViewModel_Factory create(
      Provider<MiteVelRepository> repositoryProvider) {
    return new MiteVelBookmarksViewModel_Factory(repositoryProvider);
  }

  public static MiteVelBookmarksViewModel newInstance(MiteVelRepository repository) {
    return new MiteVelBookmarksViewModel(repository);
  }
}
