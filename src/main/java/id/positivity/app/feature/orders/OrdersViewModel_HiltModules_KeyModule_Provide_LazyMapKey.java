package id.positivity.app.feature.orders;

/**
 * Stores the key for @Provides @IntoMap @LazyClassKey.
 */
public final class OrdersViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static OrdersViewModel keepFieldType;

  /**
   * Must stay equal to OrdersViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "id.positivity.app.feature.orders.OrdersViewModel";
}
