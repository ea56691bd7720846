package at.apa.pdfwlclient.lensing.miteVel;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class MiteVelViewModel_Factory implements Factory<MiteVelViewModel> {
  private final Provider<MiteVelRepository> repositoryProvider;

  public MiteVelViewModel_Factory(Provider<MiteVelRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MiteVelViewModel get() {
    // Resolves the repository on every call, so each get() builds a new view model around it.
    return newInstance(repositoryProvider.get());
  }

  public static MiteVelViewModel_Factory create(
      Provider<MiteVelRepository> repositoryProvider) {
    return new MiteVelViewModel_Factory(repositoryProvider);
  }

  public static MiteVelViewModel newInstance(MiteVelRepository repository) {
    return new MiteVelViewModel(repository);
  }
}
