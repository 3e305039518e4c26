/*
 * Builds a PrinterSettings for Dagger from a Context. The Context is fetched from the held
 * provider on every get call, so each call creates a new settings object.
 */
package id.positivity.app.feature.printer;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PrinterSettings_Factory implements Factory<PrinterSettings> {
  /**
   * Read once per get call and never stored in a cached result.
   */
  private final Provider<Context> contextProvider;

  public PrinterSettings_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public PrinterSettings get() {
    return newInstance(contextProvider.get());
  }

  /**
   * Wraps the javax.inject provider as a Dagger Provider before delegating to the constructor.
   */
  public static PrinterSettings_Factory create(javax.inject.Provider<Context> contextProvider) {
    return new PrinterSettings_Factory(Providers.asDaggerProvider(contextProvider));
  }

  public static PrinterSettings_Factory create(Provider<Context> contextProvider) {
    return new PrinterSettings_Factory(contextProvider);
  }

  public static PrinterSettings newInstance(Context context) {
    return new PrinterSettings(context);
  }
}
