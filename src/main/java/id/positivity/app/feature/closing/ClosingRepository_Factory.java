/*
 * Builds ClosingRepository objects for Dagger from a daily closing API and an orders API. get
 * pulls one value from each stored provider and passes both to newInstance, which calls the
 * constructor. Nothing is cached, so each get call returns a new repository. The two create
 * overloads differ only in provider type: javax.inject providers are wrapped first, and Dagger
 * providers are stored as given.
 */
package id.positivity.app.feature.closing;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.core.network.DailyClosingApi;
import id.positivity.app.core.network.OrdersApi;

public final class ClosingRepository_Factory implements Factory<ClosingRepository> {
  private final Provider<DailyClosingApi> dailyClosingApiProvider;

  private final Provider<OrdersApi> ordersApiProvider;

  public ClosingRepository_Factory(Provider<DailyClosingApi> dailyClosingApiProvider,
      Provider<OrdersApi> ordersApiProvider) {
    this.dailyClosingApiProvider = dailyClosingApiProvider;
    this.ordersApiProvider = ordersApiProvider;
  }

  @Override
  public ClosingRepository get() {
    // The providers are read in constructor order, daily closing API first and then orders API.
    return newInstance(dailyClosingApiProvider.get(), ordersApiProvider.get());
  }

  public static ClosingRepository_Factory create(
      javax.inject.Provider<DailyClosingApi> dailyClosingApiProvider,
      javax.inject.Provider<OrdersApi> ordersApiProvider) {
    // Wrapping both javax.inject providers means this overload stores the same Dagger Provider
    // type as the other create overload.
    return new ClosingRepository_Factory(Providers.asDaggerProvider(dailyClosingApiProvider), Providers.asDaggerProvider(ordersApiProvider));
  }

  public static ClosingRepository_Factory create(Provider<DailyClosingApi> dailyClosingApiProvider,
      Provider<OrdersApi> ordersApiProvider) {
    return new ClosingRepository_Factory(dailyClosingApiProvider, ordersApiProvider);
  }

  public static ClosingRepository newInstance(DailyClosingApi dailyClosingApi, OrdersApi ordersApi) {
    return new ClosingRepository(dailyClosingApi, ordersApi);
  }
}
