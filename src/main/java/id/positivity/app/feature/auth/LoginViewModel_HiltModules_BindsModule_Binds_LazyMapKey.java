/*
 * Holds LoginViewModel's class name, used as the map entry's lazy class key.
 */
package id.positivity.app.feature.auth;

public final class LoginViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "id.positivity.app.feature.auth.LoginViewModel";

  static LoginViewModel keepFieldType;
}
