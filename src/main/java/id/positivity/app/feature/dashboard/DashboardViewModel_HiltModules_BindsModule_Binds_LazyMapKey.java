/*
 * Holds DashboardViewModel's class name, used as the map binding's lazy class key.
 */
package id.positivity.app.feature.dashboard;

public final class DashboardViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "id.positivity.app.feature.dashboard.DashboardViewModel";

  static DashboardViewModel keepFieldType;
}
