/*
 * Supplies OrdersViewModel objects, pairing an OrdersRepository with a PrinterController. get()
 * fetches one of each from the stored providers and hands them to newInstance, which calls the
 * constructor. Whether the repository or printer controller is shared between view models is
 * decided by those providers, not here. create offers the same construction from javax.inject
 * providers, adapting them first.
 */
package id.positivity.app.feature.orders;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.feature.printer.PrinterController;

public final class OrdersViewModel_Factory implements Factory<OrdersViewModel> {
  private final Provider<OrdersRepository> repositoryProvider;

  private final Provider<PrinterController> printerControllerProvider;

  public OrdersViewModel_Factory(Provider<OrdersRepository> repositoryProvider,
      Provider<PrinterController> printerControllerProvider) {
    this.repositoryProvider = repositoryProvider;
    this.printerControllerProvider = printerControllerProvider;
  }

  @Override
  public OrdersViewModel get() {
    return newInstance(repositoryProvider.get(), printerControllerProvider.get());
  }

  public static OrdersViewModel_Factory create(
      javax.inject.Provider<OrdersRepository> repositoryProvider,
      javax.inject.Provider<PrinterController> printerControllerProvider) {
    return new OrdersViewModel_Factory(Providers.asDaggerProvider(repositoryProvider), Providers.asDaggerProvider(printerControllerProvider));
  }

  public static OrdersViewModel_Factory create(Provider<OrdersRepository> repositoryProvider,
      Provider<PrinterController> printerControllerProvider) {
    return new OrdersViewModel_Factory(repositoryProvider, printerControllerProvider);
  }

  /**
   * Callable directly, without providers, when both dependencies are already at hand.
   */
  public static OrdersViewModel newInstance(OrdersRepository repository,
      PrinterController printerController) {
    return new OrdersViewModel(repository, printerController);
  }
}
