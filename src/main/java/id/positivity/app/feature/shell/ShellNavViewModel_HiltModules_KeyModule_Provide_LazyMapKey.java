/*
 * Supplies the map key for KeyModule.provide as ShellNavViewModel's fully qualified name string.
 */
package id.positivity.app.feature.shell;

public final class ShellNavViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ShellNavViewModel keepFieldType;

  public static String lazyClassKeyName = "id.positivity.app.feature.shell.ShellNavViewModel";
}
