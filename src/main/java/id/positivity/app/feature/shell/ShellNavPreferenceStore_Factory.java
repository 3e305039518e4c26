/*
 * Creates ShellNavPreferenceStore instances for Dagger: get fetches a Context from the stored
 * provider on every call and passes it to newInstance, which runs the store's constructor.
 */
package id.positivity.app.feature.shell;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ShellNavPreferenceStore_Factory implements Factory<ShellNavPreferenceStore> {
  private final Provider<Context> contextProvider;

  public ShellNavPreferenceStore_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public ShellNavPreferenceStore get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Wraps a javax.inject provider in Dagger's Provider type, so both create overloads store the
   * same field type.
   */
  public static ShellNavPreferenceStore_Factory create(
      javax.inject.Provider<Context> contextProvider) {
    return new ShellNavPreferenceStore_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static ShellNavPreferenceStore_Factory create(Provider<Context> contextProvider) {
    return new ShellNavPreferenceStore_Factory(contextProvider);
  }

  public static ShellNavPreferenceStore newInstance(Context context) {
    return new ShellNavPreferenceStore(context);
  }
}
