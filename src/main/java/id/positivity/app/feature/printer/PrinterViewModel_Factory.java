/*
 * Creates PrinterViewModel objects for Dagger, for example when the map binding in
 * PrinterViewModel_HiltModules is resolved. Each get fetches a PrinterController from the held
 * provider and wraps it in a new view model.
 */
package id.positivity.app.feature.printer;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class PrinterViewModel_Factory implements Factory<PrinterViewModel> {
  /**
   * Queried on every get call, so the controller each view model receives depends on how that
   * provider is scoped.
   */
  private final Provider<PrinterController> controllerProvider;

  public PrinterViewModel_Factory(Provider<PrinterController> controllerProvider) {
    this.controllerProvider = controllerProvider;
  }

  @Override
  public PrinterViewModel get() {
    return newInstance(controllerProvider.get());
  }

  public static PrinterViewModel_Factory create(
      javax.inject.Provider<PrinterController> controllerProvider) {
    // Adapts a javax.inject provider so callers holding either provider type reach the same
    // constructor.
    return new PrinterViewModel_Factory(Providers.asDaggerProvider(controllerProvider));
  }

  public static PrinterViewModel_Factory create(Provider<PrinterController> controllerProvider) {
    return new PrinterViewModel_Factory(controllerProvider);
  }

  public static PrinterViewModel newInstance(PrinterController controller) {
    return new PrinterViewModel(controller);
  }
}
