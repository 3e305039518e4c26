/*
 * Creates ShellNavViewModel objects for Dagger: each get call asks the stored
 * ShellNavPreferenceStore provider for a store and passes it to newInstance, which runs the
 * constructor.
 */
package id.positivity.app.feature.shell;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ShellNavViewModel_Factory implements Factory<ShellNavViewModel> {
  private final Provider<ShellNavPreferenceStore> storeProvider;

  public ShellNavViewModel_Factory(Provider<ShellNavPreferenceStore> storeProvider) {
    this.storeProvider = storeProvider;
  }

  @Override
  public ShellNavViewModel get() {
    // Every call builds a new view model; whether the store is shared depends on how its provider
    // is bound.
    return newInstance(storeProvider.get());
  }

  public static ShellNavViewModel_Factory create(
      javax.inject.Provider<ShellNavPreferenceStore> storeProvider) {
    return new ShellNavViewModel_Factory(Providers.asDaggerProvider(storeProvider));
  }

  public static ShellNavViewModel_Factory create(Provider<ShellNavPreferenceStore> storeProvider) {
    return new ShellNavViewModel_Factory(storeProvider);
  }

  public static ShellNavViewModel newInstance(ShellNavPreferenceStore store) {
    return new ShellNavViewModel(store);
  }
}
