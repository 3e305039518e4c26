package id.positivity.app.feature.orders;

/**
 * Stores the key for @Binds @IntoMap @LazyClassKey.
 */
public final class OrdersViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static OrdersViewModel keepFieldType;

  /**
   * Must stay equal to OrdersViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "id.positivity.app.feature.orders.OrdersViewModel";
}
