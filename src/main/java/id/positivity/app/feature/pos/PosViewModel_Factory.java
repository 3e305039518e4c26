/*
 * Supplies PosViewModel objects built from a PosRepository and a PrinterController. get() pulls
 * one of each from the stored providers and passes them to newInstance, which calls the
 * constructor. Every call yields a new view model, while sharing of the two dependencies depends
 * on the providers. The create overloads take Dagger or javax.inject providers, adapting the
 * latter first.
 */
package id.positivity.app.feature.pos;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.feature.printer.PrinterController;

public final class PosViewModel_Factory implements Factory<PosViewModel> {
  private final Provider<PosRepository> repositoryProvider;

  private final Provider<PrinterController> printerControllerProvider;

  public PosViewModel_Factory(Provider<PosRepository> repositoryProvider,
      Provider<PrinterController> printerControllerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.printerControllerProvider = printerControllerProvider;
  }

  @Override
  public PosViewModel get() {
    // Repository comes first and printer controller second, matching newInstance and the
    // constructor.
    return newInstance(repositoryProvider.get(), printerControllerProvider.get());
  }

  public static PosViewModel_Factory create(javax.inject.Provider<PosRepository> repositoryProvider,
      javax.inject.Provider<PrinterController> printerControllerProvider) {
    return new PosViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(printerControllerProvider));
  }

  public static PosViewModel_Factory create(Provider<PosRepository> repositoryProvider,
      Provider<PrinterController> printerControllerProvider) {
    return new PosViewModel_Factory(repositoryProvider, printerControllerProvider);
  }

  public static PosViewModel newInstance(PosRepository repository,
      PrinterController printerController) {
    return new PosViewModel(repository, printerController);
  }
}
