/*
 * Dagger factory for KeyModule's flag: get and the static provide both delegate to
 * KeyModule.provide, and create always hands back one shared instance.
 */
package id.positivity.app.feature.shell;

import dagger.internal.Factory;

public final class ShellNavViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static ShellNavViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return ShellNavViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class builds the single instance only when create first reads it.
   */
  private static final class InstanceHolder {
    static final ShellNavViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new ShellNavViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
