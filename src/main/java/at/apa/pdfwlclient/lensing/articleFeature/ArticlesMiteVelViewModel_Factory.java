/*
 * Supplies ArticlesMiteVelViewModel objects through Dagger's Factory interface. create stores a
 * repository provider, get pulls a repository from it and passes it to newInstance, and
 * newInstance calls the constructor directly, so each get call returns a new view model.
 */
package at.apa.pdfwlclient.lensing.articleFeature;

import at.apa.pdfwlclient.lensing.miteVel.MiteVelRepository;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class ArticlesMiteVelViewModel_Factory implements Factory<ArticlesMiteVelViewModel> {
  private final Provider<MiteVelRepository> repositoryProvider;

  public ArticlesMiteVelViewModel_Factory(Provider<MiteVelRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ArticlesMiteVelViewModel get() {
    // repositoryProvider.get() runs on each call; the provider's own scope decides whether the
    // same repository comes back each time.
    return newInstance(repositoryProvider.get());
  }

  public static ArticlesMiteVelViewModel_Factory create(
      Provider<MiteVelRepository> repositoryProvider) {
    return new ArticlesMiteVelViewModel_Factory(repositoryProvider);
  }

  public static ArticlesMiteVelViewModel newInstance(MiteVelRepository repository) {
    return new ArticlesMiteVelViewModel(repository);
  }
}
