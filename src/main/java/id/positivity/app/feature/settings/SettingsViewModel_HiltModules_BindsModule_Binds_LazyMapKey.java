/*
 * Supplies the map key for BindsModule.binds as SettingsViewModel's fully qualified name string.
 */
package id.positivity.app.feature.settings;

public final class SettingsViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static SettingsViewModel keepFieldType;

  public static String lazyClassKeyName = "id.positivity.app.feature.settings.SettingsViewModel";
}
