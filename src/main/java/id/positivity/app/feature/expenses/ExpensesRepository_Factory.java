/*
 * Builds ExpensesRepository objects for Dagger from an ExpensesApi. get reads the stored provider
 * and passes its value to newInstance, so every call constructs a new repository. The create
 * overloads accept either javax.inject or Dagger providers.
 */
package id.positivity.app.feature.expenses;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

import id.positivity.app.core.network.ExpensesApi;

public final class ExpensesRepository_Factory implements Factory<ExpensesRepository> {
  private final Provider<ExpensesApi> apiProvider;

  public ExpensesRepository_Factory(Provider<ExpensesApi> apiProvider) {
    this.apiProvider = apiProvider;
  }

  @Override
  public ExpensesRepository get() {
    return newInstance(apiProvider.get());
  }

  public static ExpensesRepository_Factory create(
      javax.inject.Provider<ExpensesApi> apiProvider) {
    // The javax.inject provider is wrapped so the constructor gets a Dagger Provider.
    return new ExpensesRepository_Factory(Providers.asDaggerProvider(apiProvider));
  }

  public static ExpensesRepository_Factory create(Provider<ExpensesApi> apiProvider) {
    return new ExpensesRepository_Factory(apiProvider);
  }

  public static ExpensesRepository newInstance(ExpensesApi api) {
    return new ExpensesRepository(api);
  }
}
