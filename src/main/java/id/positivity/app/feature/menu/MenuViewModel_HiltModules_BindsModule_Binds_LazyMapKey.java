package id.positivity.app.feature.menu;

/**
 * Stores the key for @Binds @IntoMap @LazyClassKey.
 */
public final class MenuViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static MenuViewModel keepFieldType;

  /**
   * Must stay equal to MenuViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "id.positivity.app.feature.menu.MenuViewModel";
}
