/*
 * Holds the StaffViewModel class name as the string key for KeyModule's key-set binding.
 */
package id.positivity.app.feature.staff;

public final class StaffViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  /**
   * Lazy Name constant from lazyClassKey
   */
  public static String lazyClassKeyName = "id.positivity.app.feature.staff.StaffViewModel";

  static StaffViewModel keepFieldType;
}
