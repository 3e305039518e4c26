/*
 * Supplies OrdersRepository objects to Dagger from three API providers held as final fields. get()
 * asks each provider for its current instance, in the order orders, payments, reports, and passes
 * them straight to newInstance, which calls the three-argument constructor, so a new repository
 * results on every call. The static create overloads build the factory from either Dagger or
 * javax.inject providers.
 */
package id.positivity.app.feature.orders;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.core.network.OrdersApi;
import id.positivity.app.core.network.PaymentsApi;
import id.positivity.app.core.network.ReportsApi;

public final class OrdersRepository_Factory implements Factory<OrdersRepository> {
  private final Provider<OrdersApi> ordersApiProvider;

  private final Provider<PaymentsApi> paymentsApiProvider;

  private final Provider<ReportsApi> reportsApiProvider;

  public OrdersRepository_Factory(Provider<OrdersApi> ordersApiProvider,
      Provider<PaymentsApi> paymentsApiProvider, Provider<ReportsApi> reportsApiProvider) {
    this.ordersApiProvider = ordersApiProvider;
    this.paymentsApiProvider = paymentsApiProvider;
    this.reportsApiProvider = reportsApiProvider;
  }

  @Override
  public OrdersRepository get() {
    // Argument order must match the OrdersRepository constructor: orders, then payments, then
    // reports API.
    return newInstance(ordersApiProvider.get(), paymentsApiProvider.get(), reportsApiProvider.get());
  }

  public static OrdersRepository_Factory create(javax.inject.Provider<OrdersApi> ordersApiProvider,
      javax.inject.Provider<PaymentsApi> paymentsApiProvider,
      javax.inject.Provider<ReportsApi> reportsApiProvider) {
    // Each javax.inject provider is wrapped separately by Providers.asDaggerProvider so all three
    // fields keep one provider type.
    return new OrdersRepository_Factory(Providers.asDaggerProvider(ordersApiProvider), Providers.asDaggerProvider(paymentsApiProvider), Providers.asDaggerProvider(reportsApiProvider));
  }

  public static OrdersRepository_Factory create(Provider<OrdersApi> ordersApiProvider,
      Provider<PaymentsApi> paymentsApiProvider, Provider<ReportsApi> reportsApiProvider) {
    return new OrdersRepository_Factory(ordersApiProvider, paymentsApiProvider, reportsApiProvider);
  }

  public static OrdersRepository newInstance(OrdersApi ordersApi, PaymentsApi paymentsApi,
      ReportsApi reportsApi) {
    return new OrdersRepository(ordersApi, paymentsApi, reportsApi);
  }
}
