/*
 * Holds ExpensesViewModel's class name, used as the key-set entry's lazy class key.
 */
package id.positivity.app.feature.expenses;

public final class ExpensesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "id.positivity.app.feature.expenses.ExpensesViewModel";

  static ExpensesViewModel keepFieldType;
}
