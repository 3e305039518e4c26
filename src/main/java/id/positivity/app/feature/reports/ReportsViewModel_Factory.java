/*
 * Supplies ReportsViewModel objects to Dagger, for example when the map binding in
 * ReportsViewModel_HiltModules is resolved. Each get takes a ReportsRepository from the held
 * provider and wraps it in a new view model.
 */
package id.positivity.app.feature.reports;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ReportsViewModel_Factory implements Factory<ReportsViewModel> {
  /**
   * Read on every get call, so which repository a view model gets depends on how that provider is
   * scoped.
   */
  private final Provider<ReportsRepository> repositoryProvider;

  public ReportsViewModel_Factory(Provider<ReportsRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ReportsViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ReportsViewModel_Factory create(
      javax.inject.Provider<ReportsRepository> repositoryProvider) {
    // Adapts a javax.inject provider so both provider types reach the same constructor.
    return new ReportsViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static ReportsViewModel_Factory create(Provider<ReportsRepository> repositoryProvider) {
    return new ReportsViewModel_Factory(repositoryProvider);
  }

  public static ReportsViewModel newInstance(ReportsRepository repository) {
    return new ReportsViewModel(repository);
  }
}
