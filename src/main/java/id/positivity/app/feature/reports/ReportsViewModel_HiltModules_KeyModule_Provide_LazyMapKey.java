/*
 * Stores KeyModule's lazy class-key name, plus a typed field that keeps ReportsViewModel
 * referenced.
 */
package id.positivity.app.feature.reports;

public final class ReportsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static ReportsViewModel keepFieldType;

  public static String lazyClassKeyName = "id.positivity.app.feature.reports.ReportsViewModel";
}
