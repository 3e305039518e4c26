/*
 * Supplies the map key for KeyModule.provide as RolesViewModel's qualified name string.
 */
package id.positivity.app.feature.roles;

public final class RolesViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static RolesViewModel keepFieldType;

  public static String lazyClassKeyName = "id.positivity.app.feature.roles.RolesViewModel";
}
