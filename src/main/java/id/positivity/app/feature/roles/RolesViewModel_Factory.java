/*
 * Creates RolesViewModel objects for Dagger: each get call asks the stored RolesRepository
 * provider for a repository and passes it to newInstance, which runs the view model's constructor.
 */
package id.positivity.app.feature.roles;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class RolesViewModel_Factory implements Factory<RolesViewModel> {
  private final Provider<RolesRepository> repositoryProvider;

  public RolesViewModel_Factory(Provider<RolesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public RolesViewModel get() {
    // Every call builds a new view model; whether the repository is shared depends on how its
    // provider is bound.
    return newInstance(repositoryProvider.get());
  }

  /**
   * Adapts a javax.inject provider to Dagger's Provider type before storing it.
   */
  public static RolesViewModel_Factory create(javax.inject.Provider<RolesRepository> repositoryProvider) {
    return new RolesViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static RolesViewModel_Factory create(Provider<RolesRepository> repositoryProvider) {
    return new RolesViewModel_Factory(repositoryProvider);
  }

  public static RolesViewModel newInstance(RolesRepository repository) {
    return new RolesViewModel(repository);
  }
}
