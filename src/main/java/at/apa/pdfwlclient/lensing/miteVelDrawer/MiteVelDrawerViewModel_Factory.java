package at.apa.pdfwlclient.lensing.miteVelDrawer;

import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory for MiteVelDrawerViewModel. Each get() builds a new view model from whatever
 * repository the provider returns at that moment.
 */
public final class MiteVelDrawerViewModel_Factory implements Factory<MiteVelDrawerViewModel> {
  private final Provider<MiteVelRepository> repositoryProvider;

  public MiteVelDrawerViewModel_Factory(Provider<MiteVelRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MiteVelDrawerViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static MiteVelDrawerViewModel_Factory create(
      Provider<MiteVelRepository> repositoryProvider) {
    return new MiteVelDrawerViewModel_Factory(repositoryProvider);
  }

  public static MiteVelDrawerViewModel newInstance(MiteVelRepository repository) {
    return new MiteVelDrawerViewModel(repository);
  }
}
