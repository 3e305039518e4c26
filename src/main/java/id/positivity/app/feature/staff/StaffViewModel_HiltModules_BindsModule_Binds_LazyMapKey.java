/*
 * Holds the StaffViewModel class name as the string key for BindsModule's lazy class map binding.
 */
package id.positivity.app.feature.staff;

public final class StaffViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  /**
   * Lazy Name constant from lazyClassKey
   */
  public static String lazyClassKeyName = "id.positivity.app.feature.staff.StaffViewModel";

  static StaffViewModel keepFieldType;
}
