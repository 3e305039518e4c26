/*
 * Supplies PrinterController objects to Dagger. Each get call takes one BluetoothPrinter and one
 * PrinterSettings from the two held providers and hands both to the controller's constructor.
 * Nothing is kept between calls, so each get builds a new controller.
 */
package id.positivity.app.feature.printer;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PrinterController_Factory implements Factory<PrinterController> {
  private final Provider<BluetoothPrinter> printerProvider;

  private final Provider<PrinterSettings> settingsProvider;

  public PrinterController_Factory(Provider<BluetoothPrinter> printerProvider,
      Provider<PrinterSettings> settingsProvider) {
    this.printerProvider = printerProvider;
    this.settingsProvider = settingsProvider;
  }

  @Override
  public PrinterController get() {
    // The printer provider is queried before the settings provider, so any work their get calls
    // trigger happens in that order.
    return newInstance(printerProvider.get(), settingsProvider.get());
  }

  public static PrinterController_Factory create(
      javax.inject.Provider<BluetoothPrinter> printerProvider,
      javax.inject.Provider<PrinterSettings> settingsProvider) {
    // Both javax.inject providers are converted first, so this overload and the Dagger-typed one
    // share the same constructor.
    return new PrinterController_Factory(Providers.asDaggerProvider(printerProvider), Providers.asDaggerProvider(settingsProvider));
  }

  public static PrinterController_Factory create(Provider<BluetoothPrinter> printerProvider,
      Provider<PrinterSettings> settingsProvider) {
    return new PrinterController_Factory(printerProvider, settingsProvider);
  }

  /**
   * Builds a controller straight from values the caller already holds, without going through
   * providers.
   */
  public static PrinterController newInstance(BluetoothPrinter printer,
      PrinterSettings settings) {
    return new PrinterController(printer, settings);
  }
}
