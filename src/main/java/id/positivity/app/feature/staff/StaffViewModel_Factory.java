/*
 * Creates StaffViewModel objects. Each get() call takes a StaffRepository and an AuthRepository
 * from their providers and hands both to the view model's constructor. The two static create
 * overloads differ only in what they accept: javax.inject providers are wrapped, while Dagger
 * providers are stored as given.
 */
package id.positivity.app.feature.staff;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.core.auth.AuthRepository;

public final class StaffViewModel_Factory implements Factory<StaffViewModel> {
  private final Provider<StaffRepository> repositoryProvider;

  private final Provider<AuthRepository> authRepositoryProvider;

  public StaffViewModel_Factory(Provider<StaffRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.authRepositoryProvider = authRepositoryProvider;
  }

  @Override
  public StaffViewModel get() {
    // The providers are asked again on every call, so whether the repositories are shared depends
    // on how those providers are scoped, not on this factory.
    return newInstance(repositoryProvider.get(), authRepositoryProvider.get());
  }

  public static StaffViewModel_Factory create(
      javax.inject.Provider<StaffRepository> repositoryProvider,
      javax.inject.Provider<AuthRepository> authRepositoryProvider) {
    return new StaffViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(authRepositoryProvider));
  }

  public static StaffViewModel_Factory create(
      Provider<StaffRepository> repositoryProvider,
      Provider<AuthRepository> authRepositoryProvider) {
    return new StaffViewModel_Factory(repositoryProvider, authRepositoryProvider);
  }

  public static StaffViewModel newInstance(StaffRepository repository,
      AuthRepository authRepository) {
    return new StaffViewModel(repository, authRepository);
  }
}
