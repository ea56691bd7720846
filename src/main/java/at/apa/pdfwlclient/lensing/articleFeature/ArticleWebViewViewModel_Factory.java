/*
 * Supplies ArticleWebViewViewModel objects through Dagger's Factory interface. create wraps a
 * repository provider, get takes a repository from it and passes it to newInstance, and
 * newInstance calls the constructor, so each get returns a new view model.
 */
package at.apa.pdfwlclient.lensing.articleFeature;

import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ArticleWebViewViewModel_Factory implements Factory<ArticleWebViewViewModel> {
  private final Provider<MiteVelRepository> repositoryProvider;

  public ArticleWebViewViewModel_Factory(Provider<MiteVelRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ArticleWebViewViewModel get() {
    // The provider is asked again on every call, so whether view models share one repository
    // depends on how that provider is scoped.
    return newInstance(repositoryProvider.get());
  }

  public static ArticleWebViewViewModel_Factory create(
      Provider<MiteVelRepository> repositoryProvider) {
    return new ArticleWebViewViewModel_Factory(repositoryProvider);
  }

  public static ArticleWebViewViewModel newInstance(MiteVelRepository repository) {
    return new ArticleWebViewViewModel(repository);
  }
}
