/*
 * Builds SettingsRepository objects for Dagger from three providers: a business-profile API, an
 * app-settings API and an Android Context. get resolves all three on each call and passes them to
 * newInstance, which runs the constructor. The two create overloads differ only in the provider
 * type they accept.
 */
package id.positivity.app.feature.settings;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.core.network.AppSettingsApi;
import id.positivity.app.core.network.BusinessProfileApi;

public final class SettingsRepository_Factory implements Factory<SettingsRepository> {
  private final Provider<BusinessProfileApi> profileApiProvider;

  private final Provider<AppSettingsApi> settingsApiProvider;

  private final Provider<Context> contextProvider;

  public SettingsRepository_Factory(Provider<BusinessProfileApi> profileApiProvider,
      Provider<AppSettingsApi> settingsApiProvider, Provider<Context> contextProvider) {
    this.profileApiProvider = profileApiProvider;
    this.settingsApiProvider = settingsApiProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SettingsRepository get() {
    // Java evaluates the arguments left to right, so the providers are asked in the order profile
    // API, settings API, then context. If a provider throws, the providers after it are never
    // asked.
    return newInstance(profileApiProvider.get(), settingsApiProvider.get(), contextProvider.get());
  }

  public static SettingsRepository_Factory create(
      javax.inject.Provider<BusinessProfileApi> profileApiProvider,
      javax.inject.Provider<AppSettingsApi> settingsApiProvider,
      javax.inject.Provider<Context> contextProvider) {
    // Each javax.inject provider is wrapped separately into Dagger's Provider type.
    return new SettingsRepository_Factory(Providers.asDaggerProvider(profileApiProvider), Providers.asDaggerProvider(settingsApiProvider), Providers.asDaggerProvider(contextProvider));
  }

  public static SettingsRepository_Factory create(
      Provider<BusinessProfileApi> profileApiProvider, Provider<AppSettingsApi> settingsApiProvider,
      Provider<Context> contextProvider) {
    return new SettingsRepository_Factory(profileApiProvider, settingsApiProvider, contextProvider);
  }

  /**
   * Lets callers build the repository directly from the three dependencies, with no providers
   * involved.
   */
  public static SettingsRepository newInstance(BusinessProfileApi profileApi,
      AppSettingsApi settingsApi, Context context) {
    return new SettingsRepository(profileApi, settingsApi, context);
  }
}
