/*
 * Holds the view model's fully qualified name, used as the lazy map key, with a typed field that
 * keeps that class referenced.
 */
package id.positivity.app.feature.printer;

public final class PrinterViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PrinterViewModel keepFieldType;

  public static String lazyClassKeyName = "id.positivity.app.feature.printer.PrinterViewModel";
}
