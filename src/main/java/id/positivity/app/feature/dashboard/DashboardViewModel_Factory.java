/*
 * Builds DashboardViewModel objects for Dagger from a DashboardRepository provider. get resolves
 * the repository on each call and hands it to newInstance, which calls the constructor, so no
 * instance is reused. The create overloads accept either provider type.
 */
package id.positivity.app.feature.dashboard;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class DashboardViewModel_Factory implements Factory<DashboardViewModel> {
  private final Provider<DashboardRepository> repositoryProvider;

  public DashboardViewModel_Factory(Provider<DashboardRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public DashboardViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static DashboardViewModel_Factory create(
      javax.inject.Provider<DashboardRepository> repositoryProvider) {
    // Wrapping lets this overload share the Dagger-provider constructor with the other create.
    return new DashboardViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static DashboardViewModel_Factory create(
      Provider<DashboardRepository> repositoryProvider) {
    return new DashboardViewModel_Factory(repositoryProvider);
  }

  public static DashboardViewModel newInstance(DashboardRepository repository) {
    return new DashboardViewModel(repository);
  }
}
