/*
 * Builds ClosingViewModel objects for Dagger from a ClosingRepository and a PrinterController. get
 * resolves both providers on every call and passes the results to newInstance. newInstance
 * constructs the ViewModel directly, so every get returns a fresh instance. The create overloads
 * accept either javax.inject or Dagger providers; the javax.inject ones are wrapped before
 * storing.
 */
package id.positivity.app.feature.closing;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.feature.printer.PrinterController;

public final class ClosingViewModel_Factory implements Factory<ClosingViewModel> {
  private final Provider<ClosingRepository> repositoryProvider;

  private final Provider<PrinterController> printerProvider;

  public ClosingViewModel_Factory(Provider<ClosingRepository> repositoryProvider,
      Provider<PrinterController> printerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.printerProvider = printerProvider;
  }

  @Override
  public ClosingViewModel get() {
    return newInstance(repositoryProvider.get(), printerProvider.get());
  }

  public static ClosingViewModel_Factory create(
      javax.inject.Provider<ClosingRepository> repositoryProvider,
      javax.inject.Provider<PrinterController> printerProvider) {
    // Both providers are wrapped so the constructor receives only Dagger Provider instances.
    return new ClosingViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(printerProvider));
  }

  public static ClosingViewModel_Factory create(Provider<ClosingRepository> repositoryProvider,
      Provider<PrinterController> printerProvider) {
    return new ClosingViewModel_Factory(repositoryProvider, printerProvider);
  }

  public static ClosingViewModel newInstance(ClosingRepository repository,
      PrinterController printer) {
    return new ClosingViewModel(repository, printer);
  }
}
