/*
 * Presents KeyModule.provide as a Dagger factory. The factory holds no state, so create hands out
 * one shared instance, and get simply returns the fixed true from provide.
 */
package id.positivity.app.feature.printer;

import dagger.internal.Factory;

public final class PrinterViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static PrinterViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return PrinterViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The holder class is loaded only when create first reads INSTANCE, and the JVM runs that
   * initialization once.
   */
  private static final class InstanceHolder {
    static final PrinterViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new PrinterViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
