/*
 * Dagger factory for MiteVelCategoryViewModel. get asks the repository provider for an instance
 * and passes it to newInstance, so every call builds a new view model. create only wraps the
 * provider and fetches nothing until get is called.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature;

import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MiteVelCategoryViewModel_Factory implements Factory<MiteVelCategoryViewModel> {
  private final Provider<MiteVelRepository> repositoryProvider;

  public MiteVelCategoryViewModel_Factory(Provider<MiteVelRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MiteVelCategoryViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static MiteVelCategoryViewModel_Factory create(Provider<MiteVelRepository> repositoryProvider) {
    return new MiteVelCategoryViewModel_Factory(repositoryProvider);
  }

  public static MiteVelCategoryViewModel newInstance(MiteVelRepository repository) {
    return new MiteVelCategoryViewModel(repository);
  }
}
