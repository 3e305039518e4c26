/*
 * Stores the lazy class-key name for KeyModule's entry, plus a typed field that keeps
 * PrinterViewModel referenced.
 */
package id.positivity.app.feature.printer;

public final class PrinterViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static PrinterViewModel keepFieldType;

  public static String lazyClassKeyName = "id.positivity.app.feature.printer.PrinterViewModel";
}
