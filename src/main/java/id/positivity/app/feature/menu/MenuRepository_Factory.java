/*
 * Supplies MenuRepository objects to Dagger: get() asks the stored provider for a MenuManageApi
 * and passes it to newInstance, which calls the constructor, so a new repository is built on every
 * get() call. Either create overload can build the factory; the javax.inject one first wraps its
 * argument with Providers.asDaggerProvider.
 */
package id.positivity.app.feature.menu;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.core.network.MenuManageApi;

public final class MenuRepository_Factory implements Factory<MenuRepository> {
  private final Provider<MenuManageApi> apiProvider;

  public MenuRepository_Factory(Provider<MenuManageApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public MenuRepository get() {
    return newInstance(apiProvider.get());
  }

  public static MenuRepository_Factory create(javax.inject.Provider<MenuManageApi> apiProvider) {
    return new MenuRepository_Factory(Providers.asDaggerProvider(apiProvider));
  }

  public static MenuRepository_Factory create(Provider<MenuManageApi> apiProvider) {
    return new MenuRepository_Factory(apiProvider);
  }

  public static MenuRepository newInstance(MenuManageApi api) {
    return new MenuRepository(api);
  }
}
