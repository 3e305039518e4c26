/*
 * Supplies MenuViewModel objects: get() pulls a MenuRepository from the stored provider and hands
 * it to newInstance. The view model receives whatever instance that provider returns, so whether
 * the repository is shared or new depends on the provider's scoping. The create overloads differ
 * only in provider type; the javax.inject form is adapted with Providers.asDaggerProvider.
 */
package id.positivity.app.feature.menu;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class MenuViewModel_Factory implements Factory<MenuViewModel> {
  private final Provider<MenuRepository> repositoryProvider;

  public MenuViewModel_Factory(Provider<MenuRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public MenuViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static MenuViewModel_Factory create(
      javax.inject.Provider<MenuRepository> repositoryProvider) {
    return new MenuViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static MenuViewModel_Factory create(Provider<MenuRepository> repositoryProvider) {
    return new MenuViewModel_Factory(repositoryProvider);
  }

  public static MenuViewModel newInstance(MenuRepository repository) {
    return new MenuViewModel(repository);
  }
}
