/*
 * Builds ExpensesViewModel objects for Dagger from an ExpensesRepository provider. get resolves
 * the repository on each call and hands it to newInstance, which calls the constructor, so no
 * instance is reused. The create overloads accept either provider type.
 */
package id.positivity.app.feature.expenses;

import dagger.internal.Factory;
import dagger.internal.Provider;
import dagger.internal.Providers;

public final class ExpensesViewModel_Factory implements Factory<ExpensesViewModel> {
  private final Provider<ExpensesRepository> repositoryProvider;

  public ExpensesViewModel_Factory(Provider<ExpensesRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public ExpensesViewModel get() {
    return newInstance(repositoryProvider.get());
  }

  public static ExpensesViewModel_Factory create(
      javax.inject.Provider<ExpensesRepository> repositoryProvider) {
    // Wrapping lets this overload share the Dagger-provider constructor with the other create.
    return new ExpensesViewModel_Factory(Providers.asDaggerProvider(repositoryProvider));
  }

  public static ExpensesViewModel_Factory create(
      Provider<ExpensesRepository> repositoryProvider) {
    return new ExpensesViewModel_Factory(repositoryProvider);
  }

  public static ExpensesViewModel newInstance(ExpensesRepository repository) {
    return new ExpensesViewModel(repository);
  }
}
