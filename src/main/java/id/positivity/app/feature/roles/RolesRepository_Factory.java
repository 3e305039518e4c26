/*
 * Builds RolesRepository objects for Dagger: get asks the stored RolesApi provider for an API on
 * each call and hands it to newInstance, which runs the constructor.
 */
package id.positivity.app.feature.roles;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.core.network.RolesApi;

public final class RolesRepository_Factory implements Factory<RolesRepository> {
  private final Provider<RolesApi> apiProvider;

  public RolesRepository_Factory(Provider<RolesApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public RolesRepository get() {
    return newInstance(apiProvider.get());
  }

  /**
   * Wraps a javax.inject provider in Dagger's Provider type, then behaves like the other create
   * overload.
   */
  public static RolesRepository_Factory create(javax.inject.Provider<RolesApi> apiProvider) {
    return new RolesRepository_Factory(Providers.asDaggerProvider(apiProvider));
  }

  public static RolesRepository_Factory create(Provider<RolesApi> apiProvider) {
    return new RolesRepository_Factory(apiProvider);
  }

  public static RolesRepository newInstance(RolesApi api) {
    return new RolesRepository(api);
  }
}
