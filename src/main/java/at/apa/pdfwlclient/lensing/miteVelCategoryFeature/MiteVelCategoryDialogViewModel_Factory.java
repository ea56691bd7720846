/*
 * Dagger factory that builds MiteVelCategoryDialogViewModel from a MiteVelRepository provider. get
 * fetches a repository from the provider on every call, so each call returns a new view model.
 * newInstance builds one from a repository the caller already holds.
 */
package at.apa.pdfwlclient.lensing.miteVelCategoryFeature;

import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MiteVelCategoryDialogViewModel_Factory implements Factory<MiteVelCategoryDialogViewModel> {
  private final Provider<MiteVelRepository> repositoryProvider;

  public MiteVelCategoryDialogViewModel_Factory(Provider<MiteVelRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MiteVelCategoryDialogViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static MiteVelCategoryDialogViewModel_Factory create(Provider<MiteVelRepository> repositoryProvider) {
    return new MiteVelCategoryDialogViewModel_Factory(repositoryProvider);
  }

  public static MiteVelCategoryDialogViewModel newInstance(MiteVelRepository repository) {
    return new MiteVelCategoryDialogViewModel(repository);
  }
}
