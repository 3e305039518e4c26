/*
 * Dagger factory for KeyModule's flag: get and the static provide both delegate to
 * KeyModule.provide, and create always returns one shared instance.
 */
package id.positivity.app.feature.roles;

import dagger.internal.Factory;

public final class RolesViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static RolesViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return RolesViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class builds the single instance only when create first reads it.
   */
  private static final class InstanceHolder {
    static final RolesViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new RolesViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
