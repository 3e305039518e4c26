/*
 * Builds StaffRepository objects for Dagger: the factory keeps a provider of AuthApi, and each
 * get() call pulls an AuthApi from it and passes it to the StaffRepository constructor through
 * newInstance.
 */
package id.positivity.app.feature.staff;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.core.network.AuthApi;

public final class StaffRepository_Factory implements Factory<StaffRepository> {
  private final Provider<AuthApi> authApiProvider;

  public StaffRepository_Factory(Provider<AuthApi> authApiProvider) {
    this.authApiProvider = authApiProvider;
  }

  @Override
  public StaffRepository get() {
    return newInstance(authApiProvider.get());
  }

  /**
   * Wraps a javax.inject provider in Dagger's own Provider type, so both kinds of provider lead to
   * the same constructor.
   */
  public static StaffRepository_Factory create(javax.inject.Provider<AuthApi> authApiProvider) {
    return new StaffRepository_Factory(Providers.asDaggerProvider(authApiProvider));
  }

  public static StaffRepository_Factory create(Provider<AuthApi> authApiProvider) {
    return new StaffRepository_Factory(authApiProvider);
  }

  public static StaffRepository newInstance(AuthApi authApi) {
    return new StaffRepository(authApi);
  }
}
