/*
 * Builds a ReportsRepository for Dagger. Each get call fetches a ReportsApi from the held provider
 * and constructs a new repository around it.
 */
package id.positivity.app.feature.reports;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.core.network.ReportsApi;

public final class ReportsRepository_Factory implements Factory<ReportsRepository> {
  /**
   * Queried once per get call. The resulting API object is passed on, not cached here.
   */
  private final Provider<ReportsApi> apiProvider;

  public ReportsRepository_Factory(Provider<ReportsApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ReportsRepository get() {
    return newInstance(apiProvider.get());
  }

  public static ReportsRepository_Factory create(javax.inject.Provider<ReportsApi> apiProvider) {
    // Converts a javax.inject provider to Dagger's Provider type so both create overloads share
    // one constructor.
    return new ReportsRepository_Factory(Providers.asDaggerProvider(apiProvider));
  }

  public static ReportsRepository_Factory create(Provider<ReportsApi> apiProvider) {
    return new ReportsRepository_Factory(apiProvider);
  }

  public static ReportsRepository newInstance(ReportsApi api) {
    return new ReportsRepository(api);
  }
}
