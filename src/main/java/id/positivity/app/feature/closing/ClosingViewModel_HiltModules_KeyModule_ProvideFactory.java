/*
 * Wraps ClosingViewModel's key-set entry as a Dagger Factory. get and provide both return
 * KeyModule.provide(), which is always true. create hands out one shared instance from a holder
 * class that is initialized on first use.
 */
package id.positivity.app.feature.closing;

import dagger.internal.Factory;

public final class ClosingViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ClosingViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ClosingViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final ClosingViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ClosingViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
