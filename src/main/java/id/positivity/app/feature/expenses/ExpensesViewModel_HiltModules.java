package id.positivity.app.feature.expenses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

/**
 * Registers ExpensesViewModel in two maps keyed by its class, which is resolved by name.
 */
public final class ExpensesViewModel_HiltModules {
  private ExpensesViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    /**
     * Puts ExpensesViewModel in the ViewModel map under its class key.
     */
    @Binds
    @IntoMap
    @LazyClassKey(ExpensesViewModel.class)
    public abstract ViewModel binds(ExpensesViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    /**
     * The value true only records that ExpensesViewModel has an entry.
     */
    @Provides
    @IntoMap
    @LazyClassKey(ExpensesViewModel.class)
    public static boolean provide() {
      return true;
    }
  }
}
