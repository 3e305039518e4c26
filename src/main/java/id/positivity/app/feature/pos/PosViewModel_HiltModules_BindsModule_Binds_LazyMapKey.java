package id.positivity.app.feature.pos;

/**
 * Stores the key for @Binds @IntoMap @LazyClassKey.
 */
public final class PosViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static PosViewModel keepFieldType;

  /**
   * Must stay equal to PosViewModel's fully qualified class name.
   */
  public static String lazyClassKeyName = "id.positivity.app.feature.pos.PosViewModel";
}
