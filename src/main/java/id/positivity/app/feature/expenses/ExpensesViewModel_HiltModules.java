/*
 * Registers ExpensesViewModel with Hilt. BindsModule, installed in the ViewModel component, binds
 * the instance into a class-keyed ViewModel map. KeyModule, installed in the activity-retained
 * component, adds the same class key to a key set. Both entries share one lazy class key.
 */
package id.positivity.app.feature.expenses;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.internal.lifecycle.HiltViewModelMap;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class ExpensesViewModel_HiltModules {
  private ExpensesViewModel_HiltModules() {
  }

  @Module
  @InstallIn(ViewModelComponent.class)
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(ExpensesViewModel.class)
    @HiltViewModelMap
    public abstract ViewModel binds(ExpensesViewModel vm);
  }

  @Module
  @InstallIn(ActivityRetainedComponent.class)
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(ExpensesViewModel.class)
    @HiltViewModelMap.KeySet
    public static boolean provide() {
      // The entry's key is what matters; the value is fixed at true.
      return true;
    }
  }
}
