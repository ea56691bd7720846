/*
 * Dagger factory for MiteVelFavouriteViewModel. Each get call fetches a repository from the
 * provider and passes it to newInstance, which builds a new view model. create stores the provider
 * without calling it.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature;

import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MiteVelFavouriteViewModel_Factory implements Factory<MiteVelFavouriteViewModel> {
  private final Provider<MiteVelRepository> repositoryProvider;

  public MiteVelFavouriteViewModel_Factory(Provider<MiteVelRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MiteVelFavouriteViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static MiteVelFavouriteViewModel_Factory create(Provider<MiteVelRepository> repositoryProvider) {
    return new MiteVelFavouriteViewModel_Factory(repositoryProvider);
  }

  public static MiteVelFavouriteViewModel newInstance(MiteVelRepository repository) {
    return new MiteVelFavouriteViewModel(repository);
  }
}
