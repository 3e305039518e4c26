/*
 * Builds a BluetoothPrinter for Dagger. Each get call asks the held provider for a Context and
 * passes it to the constructor, so every call yields a new printer object.
 */
package id.positivity.app.feature.printer;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class BluetoothPrinter_Factory implements Factory<BluetoothPrinter> {
  /**
   * Read on every get call. The factory never caches the Context it returns.
   */
  private final Provider<Context> contextProvider;

  public BluetoothPrinter_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BluetoothPrinter get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Converts the javax.inject provider to Dagger's own Provider type, so both create overloads end
   * up on the same constructor.
   */
  public static BluetoothPrinter_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new BluetoothPrinter_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static BluetoothPrinter_Factory create(Provider<Context> contextProvider) {
    return new BluetoothPrinter_Factory(contextProvider);
  }

  public static BluetoothPrinter newInstance(Context context) {
    return new BluetoothPrinter(context);
  }
}
