/*
 * Serves KeyModule's true value through a Dagger factory, and create() always returns one shared
 * instance.
 */
package id.positivity.app.feature.staff;

import dagger.internal.Factory;

public final class StaffViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static StaffViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return StaffViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * Java initializes this holder the first time INSTANCE is read, so the factory is built only
   * once.
   */
  private static final class InstanceHolder {
    static final StaffViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new StaffViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
