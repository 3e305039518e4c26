/*
 * Holds ClosingViewModel's class name, used as the key-set entry's lazy class key.
 */
package id.positivity.app.feature.closing;

public final class ClosingViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "id.positivity.app.feature.closing.ClosingViewModel";

  static ClosingViewModel keepFieldType;
}
