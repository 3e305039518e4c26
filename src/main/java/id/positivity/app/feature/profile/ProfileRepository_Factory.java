/*
 * Builds a ProfileRepository for Dagger from an AuthApi and a Context. Each get call fetches one
 * of each from the two held providers, the API first, and passes both to a new repository, so no
 * repository is reused by this factory.
 */
package id.positivity.app.feature.profile;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.core.network.AuthApi;

public final class ProfileRepository_Factory implements Factory<ProfileRepository> {
  /**
   * Asked for its value before contextProvider on every get call.
   */
  private final Provider<AuthApi> apiProvider;

  /**
   * Read after the API provider, once per get call.
   */
  private final Provider<Context> contextProvider;

  public ProfileRepository_Factory(Provider<AuthApi> apiProvider, Provider<Context> contextProvider) {
    this.apiProvider = apiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public ProfileRepository get() {
    return newInstance(apiProvider.get(), contextProvider.get());
  }

  public static ProfileRepository_Factory create(javax.inject.Provider<AuthApi> apiProvider,
      javax.inject.Provider<Context> contextProvider) {
    // Both javax.inject providers are converted, so this overload and the Dagger-typed one share
    // the same constructor.
    return new ProfileRepository_Factory(Providers.asDaggerProvider(apiProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static ProfileRepository_Factory create(Provider<AuthApi> apiProvider,
      Provider<Context> contextProvider) {
    return new ProfileRepository_Factory(apiProvider, contextProvider);
  }

  /**
   * Builds a repository directly from values the caller already holds, bypassing the providers.
   */
  public static ProfileRepository newInstance(AuthApi api, Context context) {
    return new ProfileRepository(api, context);
  }
}
