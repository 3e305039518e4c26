/*
 * Builds DashboardRepository objects for Dagger from a ReportsApi. get reads the stored provider
 * and passes its value to newInstance, so every call constructs a new repository. The create
 * overloads accept either javax.inject or Dagger providers.
 */
package id.positivity.app.feature.dashboard;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.core.network.ReportsApi;

public final class DashboardRepository_Factory implements Factory<DashboardRepository> {
  private final Provider<ReportsApi> apiProvider;

  public DashboardRepository_Factory(Provider<ReportsApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public DashboardRepository get() {
    return newInstance(apiProvider.get());
  }

  public static DashboardRepository_Factory create(
      javax.inject.Provider<ReportsApi> apiProvider) {
    // The javax.inject provider is wrapped so the constructor gets a Dagger Provider.
    return new DashboardRepository_Factory(Providers.asDaggerProvider(apiProvider));
  }

  public static DashboardRepository_Factory create(Provider<ReportsApi> apiProvider) {
    return new DashboardRepository_Factory(apiProvider);
  }

  public static DashboardRepository newInstance(ReportsApi api) {
    return new DashboardRepository(api);
  }
}
